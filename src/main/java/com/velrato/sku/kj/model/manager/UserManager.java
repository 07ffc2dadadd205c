/*
 * Handles user account requests for the current SKU. These cover registering a mobile number and
 * reporting the SMS result, validating that number to get user data, uploading behavior
 * statistics, and fetching account info for the student or for customer service. Each public
 * method gives NetManager an anonymous IRequestCallBack whose success branch parses the reply with
 * a private helper and forwards the result to the caller's ICallBack. A JSONException or a network
 * failure becomes onFailed with a fixed message that drops the original reason. callBack is used
 * without null checks, so it must be non-null.
 */
package com.velrato.sku.kj.model.manager;

import com.velrato.common.manager.ICallBack;
import com.velrato.common.network.IRequest;
import com.velrato.common.network.RequestManager;
import com.velrato.common.util.CommLogger;
import com.velrato.common.util.CommUtils;
import com.velrato.sku.kj.model.SkuModelApp;
import com.velrato.sku.kj.model.vo.RLAccountInfoVo;
import com.velrato.sku.kj.model.vo.UserInfoVo;

import org.json.JSONException;
import org.json.JSONObject;

class UserManager implements IUserManager {

	@Override
	public void addUserInfo(String mobileNumber,
			final ICallBack callBack) {
		String skuId = SkuModelApp.skuId;
		NetManager.requestRegisterUserInfo(skuId,mobileNumber,new IRequest.IRequestCallBack() {
			@Override
			public void onSuccess(RequestManager request) {
				String jsonStr  = request.getDataString();
				// The reply is matched as exact raw text, not parsed. {"code":0} succeeds and
				// codes 1 and 2 map to their own messages. Any other text, including the same JSON
				// with spaces or extra fields, falls through to the last branch.
				if(jsonStr.equals("{\"code\":0}")){
					callBack.onSuccess("短信发送成功");
				}else if(jsonStr.equals("{\"code\":1}")){
					callBack.onFailed("短信发送失败");
				}else if(jsonStr.equals("{\"code\":2}")){
					callBack.onFailed("当前手机号当天发送次数已超过三次");
				}else{
					callBack.onFailed("手机号未成功上传");
				}
			}
			
			@Override
			public void onFailed(String failReason) {
				callBack.onFailed("获取验证码数据失败");
			}
		});
	}
	
	@Override
	public void getUserInfo(String mobileNumber, String validateCode,
			RLAccountInfoVo vo, final ICallBack callBack) {
		String skuId = SkuModelApp.skuId;
		NetManager.requestRegisterValidateInfo(skuId,mobileNumber,
				validateCode,vo,new IRequest.IRequestCallBack() {
					@Override
					public void onSuccess(RequestManager request) {
						String jsonStr = request.getDataString();
						try {
							callBack.onSuccess(processUserInfoJSONData(jsonStr));
						} catch(JSONException e) {
							callBack.onFailed("解析用户数据异常");
						}
					}
					
					@Override
					public void onFailed(String failReason) {
						callBack.onFailed("获取用户数据失败");
					}
				});
	}

	@Override
	public void uploadBehaviorStatistics(String behaviorListJson,final ICallBack callBack) {
		NetManager.requestBehaviorStatistics(behaviorListJson,new IRequest.IRequestCallBack() {
			@Override
			public void onSuccess(RequestManager request) {
				String jsonStr = request.getDataString();
				try {
					callBack.onSuccess(processBehaviorStatisticsJSONData(jsonStr));
				} catch(JSONException e) {
					callBack.onFailed("解析行为统计数据异常");
				}
			}

			@Override
			public void onFailed(String failReason) {
				callBack.onFailed("获取行为统计数据失败");
			}
		});
	}

	@Override
	public void requestUserSubAccountInfo(final ICallBack callBack){
		NetManager.requestUserSubAccountInfo(new IRequest.IRequestCallBack() {
			@Override
			public void onSuccess(RequestManager request) {
				String jsonStr = request.getDataString();
				try {
					// This shares processRLAccountInfoJSONData with requestCustomServiceInfo, so
					// both replies are parsed into RLAccountInfoVo the same way.
					callBack.onSuccess(processRLAccountInfoJSONData(jsonStr));
				} catch(JSONException e) {
					callBack.onFailed("解析学员信息数据异常");
				}
			}

			@Override
			public void onFailed(String failReason) {
				callBack.onFailed("获取学员信息数据失败");
			}
		});
	}

	@Override
	public void requestCustomServiceInfo(final ICallBack callBack) {
		String skuId = SkuModelApp.skuId;
		String userId = CommUtils.getPreferenceInt("userId") +"";
		// A stored userId of 0 turns into "0" here and is then passed to the request as null
		// instead of "0".
		if("0".equals(userId)){
			userId = null;
		}
		NetManager.requestCustomServiceInfo(userId, skuId,new IRequest.IRequestCallBack() {
			@Override
			public void onSuccess(RequestManager request) {
				String jsonStr = request.getDataString();
				try {
					callBack.onSuccess(processRLAccountInfoJSONData(jsonStr));
				} catch(JSONException e) {
					callBack.onFailed("解析客服信息数据异常");
				}
			}
			
			@Override
			public void onFailed(String failReason) {
				callBack.onFailed("获取客服信息数据失败");
			}
		});
	}
	
	/**
	 * 解析用户数据
	 * 
	 * @param jsonData
	 * @throws JSONException
	 */
	private UserInfoVo processUserInfoJSONData(String jsonData)
			throws JSONException {
		CommLogger.d("解析前----用户数据：：："+jsonData);
		JSONObject jsonObject = new JSONObject(jsonData);
		UserInfoVo userInfoVo = new UserInfoVo();
		// The whole reply object is parsed with no code check, so error replies are handed to
		// UserInfoVo as well.
		userInfoVo = userInfoVo.parseJSONObject(jsonObject);
		CommLogger.d("解析后----用户数据：：："+userInfoVo);
		return userInfoVo;
	}

	/**
	 * 解析行为统计数据
	 *
	 * @param jsonData
	 * @throws JSONException
	 */
	private String processBehaviorStatisticsJSONData(String jsonData)
			throws JSONException {
		CommLogger.d("解析前----行为统计数据：：："+jsonData);
		JSONObject jsonObject = new JSONObject(jsonData);
		String code = "";
		// For example, {"code":1} returns "1". A missing code, a JSON null or the literal string
		// "null" all return "".
		if (!jsonObject.isNull("code")&&!"null".equals(jsonObject.getString("code"))) {
			code = jsonObject.getString("code");
		}
		CommLogger.d("解析后----行为统计数据：：："+code);
		return code;
	}

	/**
	 * 解析客服信息数据
	 *
	 * @param jsonData
	 * @throws JSONException
	 */
	private RLAccountInfoVo processRLAccountInfoJSONData(String jsonData)
			throws JSONException {
		CommLogger.d("解析前----客服信息数据：：："+jsonData);
		JSONObject jsonObject = new JSONObject(jsonData);
		RLAccountInfoVo rlAccountInfoVo = new RLAccountInfoVo();
		// The instance is replaced by whatever parseJSONObject returns, and that value is what the
		// callback receives.
		rlAccountInfoVo = rlAccountInfoVo.parseJSONObject(jsonObject);
		CommLogger.d("解析后----客服信息数据：：："+rlAccountInfoVo);
		return rlAccountInfoVo;
	}

}
