/*
 * Fetches course data for the current SKU through NetManager and turns each JSON reply into value
 * objects passed to an ICallBack. Each public method reads SkuModelApp.skuId, and some also read
 * the stored userId preference, then starts a request whose success callback runs a private
 * parser. A JSONException from that parser becomes onFailed with a fixed message. Most parsers
 * read the payload only when code equals "0", so an error reply still reaches onSuccess, carrying
 * an empty list, an empty map or a default object. callBack is invoked without null checks, so it
 * must be non-null.
 */
package com.velrato.sku.kj.model.manager;

import com.velrato.common.manager.ICallBack;
import com.velrato.common.network.IRequest;
import com.velrato.common.network.RequestManager;
import com.velrato.common.util.CommLogger;
import com.velrato.common.util.CommUtils;
import com.velrato.sku.kj.model.SkuModelApp;
import com.velrato.sku.kj.model.vo.ChatRecordVo;
import com.velrato.sku.kj.model.vo.ProductVo;
import com.velrato.sku.kj.model.vo.SkuInfoVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class ProductManager implements IProductManager {

	@Override
	public void getClassVideoGenseeMsgList(String msgUrl,
			final ICallBack callBack) {
		// The caller supplies the URL instead of it being built from skuId. Unlike the other
		// methods here, this one appends the network failure reason to the message it passes on.
		NetManager.requestClassVideoChatMsg(msgUrl,
				new IRequest.IRequestCallBack() {
					@Override
					public void onSuccess(RequestManager request) {
						String jsonStr = request.getDataString();
						try {
							callBack.onSuccess(processClassVideoChatMsgListJSONData(jsonStr));
						} catch (JSONException e) {
							callBack.onFailed("解析聊天数据异常");
						}
					}

					@Override
					public void onFailed(String failReason) {
						callBack.onFailed("解析聊天数据失败" + failReason);
					}
				});
	}

	@Override
	public void getClassVideoList(final ICallBack callBack) {
		// skuId is read when this method is called, so a later change to SkuModelApp.skuId does
		// not affect a request already started.
		String skuId = SkuModelApp.skuId;
		NetManager.requestClassVideoList(skuId,
				new IRequest.IRequestCallBack() {
					@Override
					public void onSuccess(RequestManager request) {
						String jsonStr = request.getDataString();
						try {
							callBack.onSuccess(processClassVideoListJSONData(jsonStr));
						} catch (JSONException e) {
							callBack.onFailed("解析课程列表数据异常");
						}
					}

					@Override
					public void onFailed(String failReason) {
						callBack.onFailed("获取课程列表数据失败");
					}
				});
	}

	@Override
	public void getProductList(final ICallBack callBack) {
		// The int preference becomes its decimal string, so 1234 is sent as "1234".
		String userId = CommUtils.getPreferenceInt("userId") + "";
		String skuId = SkuModelApp.skuId;
		NetManager.requestProductList(userId,skuId,new IRequest.IRequestCallBack() {
			@Override
			public void onSuccess(RequestManager request) {
				String jsonStr = request.getDataString();
				try {
					callBack.onSuccess(processProductListJSONData(jsonStr));
				} catch (JSONException e) {
					callBack.onFailed("解析课程包数据异常");
				}
			}

			@Override
			public void onFailed(String failReason) {
				// The network failure reason is dropped, and callers only see this fixed text.
				callBack.onFailed("获取课程包数据失败");
			}
		});
	}

	@Override
	public void getProductInfoByUserId(final ICallBack callBack) {
		String userId = CommUtils.getPreferenceInt("userId") + "";
		String skuId = SkuModelApp.skuId;
		NetManager.requestMyProduct(userId, skuId,new IRequest.IRequestCallBack() {
			@Override
			public void onSuccess(RequestManager request) {
				String jsonStr = request.getDataString();
				try {
					// The parser is the same shape as the product list parser: both read
					// productList only when code is "0".
					callBack.onSuccess(processMyProductJSONData(jsonStr));
				} catch(JSONException e) {
					callBack.onFailed("解析我的课程包数据异常");
				}
			}
			
			@Override
			public void onFailed(String failReason) {
				callBack.onFailed("获取我的课程包数据失败");
			}
		});
	}

	@Override
	public void getLessonSchedule(final ICallBack callBack) {
		String userId = CommUtils.getPreferenceInt("userId") + "";
		String skuId = SkuModelApp.skuId;
		NetManager.requestLessonSchedule(userId,skuId,new IRequest.IRequestCallBack() {
			@Override
			public void onSuccess(RequestManager request) {
				try {
					callBack.onSuccess(processLessonSchedule(request.getDataString()));
				}catch(JSONException e){
					// These failure texts match the ones used by getProductInfoByUserId.
					callBack.onFailed("解析我的课程包数据异常");
				}
			}
			
			@Override
			public void onFailed(String failReason) {
				callBack.onFailed("获取我的课程包数据失败");
			}
		});
	}

	/**
	 * 解析发送信息列表数据
	 * 
	 * @param jsonData
	 * @throws JSONException
	 */
	private List<ChatRecordVo> processClassVideoChatMsgListJSONData(
			String jsonData) throws JSONException {
		CommLogger.d("解析前----展示插播数据：");
		// result is read without checking code, so a reply with no result key throws
		// JSONException, which the callback turns into onFailed.
		JSONObject jsonObject = new JSONObject(jsonData);
		ChatRecordVo chatRecordVo = new ChatRecordVo();
		List<ChatRecordVo> chatRecordVoList = chatRecordVo
				.parseJSONObjectByGenseeChagMsg(jsonObject.getJSONArray("result"));
		CommLogger.d("解析后----展示插播数据：");

		return chatRecordVoList;
	}

	/**
	 * 解析课程列表数据
	 * 
	 * @param jsonData
	 * @throws JSONException
	 */
	private SkuInfoVo processClassVideoListJSONData(String jsonData)
			throws JSONException {
		CommLogger.d("解析前----课程列表数据：：："+jsonData);
		JSONObject jsonObject = new JSONObject(jsonData);
		SkuInfoVo skuInfoVo = new SkuInfoVo();
		// isNull is checked first, so a missing or JSON-null code skips parsing. Any code other
		// than "0" leaves the default SkuInfoVo, which still goes to onSuccess.
		if (!jsonObject.isNull("code")&&("0").equals(jsonObject.getString("code"))) {
			skuInfoVo = skuInfoVo.parseJSONObject(jsonObject.getJSONObject("mobileSkuDTO"));
		}
		CommLogger.d("解析后----课程列表数据：：："+skuInfoVo);
		return skuInfoVo;
	}

	/**
	 * 查询课程包数据
	 *
	 * @param jsonData
	 * @return
	 * @throws JSONException
     */
	private List<ProductVo> processProductListJSONData(String jsonData)throws JSONException{
		CommLogger.d("解析前----查询课程包数据：：："+jsonData);
		JSONObject jsonObject = new JSONObject(jsonData);
		List<ProductVo> productVoList = new ArrayList<ProductVo>();
		if (!jsonObject.isNull("code")&&("0").equals(jsonObject.getString("code"))) {
			ProductVo productVo = new ProductVo();
			// If code is "0" but productList is missing, JSONException is thrown and the call ends
			// in onFailed rather than returning an empty list.
			productVoList =  productVo.parseJSONObject(jsonObject.getJSONArray("productList"));
		}
		CommLogger.d("解析后----查询课程包数据：：："+productVoList);
		return productVoList;
	}

	/**
	 * 查询我的课程包数据
	 *
	 * @param jsonData
	 * @return
	 * @throws JSONException
     */
	private List<ProductVo> processMyProductJSONData(String jsonData)throws JSONException{
		CommLogger.d("解析前----查询我的课程包数据：：："+jsonData);
		JSONObject jsonObject = new JSONObject(jsonData);
		List<ProductVo> productVoList = new ArrayList<ProductVo>();
		if (!jsonObject.isNull("code")&&("0").equals(jsonObject.getString("code"))) {
			ProductVo productVo = new ProductVo();
			productVoList =  productVo.parseJSONObject(jsonObject.getJSONArray("productList"));
		}
		CommLogger.d("解析后----查询我的课程包数据：：："+productVoList);
		return productVoList;
	}

	/**
	 * 查询课程包进度
	 *
	 * @param jsonData
	 * @return
	 * @throws JSONException
     */
	private HashMap<String,Integer> processLessonSchedule(String jsonData)throws JSONException{
		CommLogger.d("解析前----查询我的课程包数据：：："+jsonData);
		JSONObject jsonObject = new JSONObject(jsonData);
		HashMap<String,Integer> result = new HashMap<String,Integer>();
		// For example, {"code":"0","skuTotalTime":120,"classDoneTime":30} yields
		// {skuTotalTime=120, classDoneTime=30}. Any other code yields an empty map, so callers
		// cannot assume either key is present.
		if (!jsonObject.isNull("code")&&("0").equals(jsonObject.getString("code"))) {
			result.put("skuTotalTime",jsonObject.getInt("skuTotalTime"));
			result.put("classDoneTime",jsonObject.getInt("classDoneTime"));
		}
		return result;
	}
}
