/*
 * Runs the two payment steps through NetManager. getOrderNumber creates an order from stored user
 * details and returns its order number, and pay exchanges a payment message for a credential. Both
 * methods map the reply onto the caller's ICallBack. The order reply is JSON whose code selects
 * success or one of three failure messages. The pay reply is plain text split on '#'.
 */
package com.velrato.sku.kj.model.manager;

import com.velrato.common.manager.ICallBack;
import com.velrato.common.network.IRequest;
import com.velrato.common.network.RequestManager;
import com.velrato.common.util.CommLogger;
import com.velrato.common.util.CommUtils;
import com.velrato.sku.kj.model.SkuModelApp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付处理类
 */
class PayManager implements IPayManager {

	/**
	 * 支付
	 */
	@Override
	public void pay(String paymentMessage, final ICallBack callBack) {
		
		NetManager.requestPay(paymentMessage, new IRequest.IRequestCallBack() {
			@Override
			public void onSuccess(RequestManager request) {
				// The reply is read as status#value: "0#abc" gives onSuccess("abc"), and any other
				// first field gives onFailed. When the status is 0, a value after the '#' is
				// required.
				String[] strs	= request.getDataString().split("#");
				if("0".equals(strs[0])) {
					callBack.onSuccess(strs[1]);
				} else {
					callBack.onFailed("获取支付凭证失败");
				}
			}
			
			@Override
			public void onFailed(String failReason) {
				// The network's failReason is dropped in favour of a fixed message.
				callBack.onFailed("请求支付凭证失败");	
			}
		});
	}
	
	/**
	 * 获取订单号
	 */
	@Override
	public void getOrderNumber(int productId, String orderTime,
			int orderFee, int productNumber, final ICallBack callBack) {
		
		// The order is tied to the current sku and to the user id and mobile number saved in
		// preferences, so the user must have logged in before this is called.
		String skuId	= SkuModelApp.skuId;
		String userId	= ""+CommUtils.getPreferenceInt("userId");
		String mobileNumber	= CommUtils.getPreference("PREF_KEY_USER_MOBILE");
		NetManager.requestOrderNumber(skuId, productId, userId, mobileNumber, orderTime, orderFee, productNumber, new IRequest.IRequestCallBack() {
			@Override
			public void onSuccess(RequestManager request) {
				String jsonStr	= request.getDataString();
				try {
					// Codes 1, 2 and 3 map to failures. Every other result counts as success,
					// including the order number substituted for code 0, and also an empty or
					// unknown code: a reply with no code gives onSuccess("").
					String result	= processOrderNumberJSONData(jsonStr);
					if("1".equals(result)) {	// 生成订单号失败
						callBack.onFailed("生成订单号失败");
					} else if("2".equals(result)) {	// 该产品已购买
						callBack.onFailed("已购买");
					} else if("3".equals(result)) {	// 该产品已售完
						callBack.onFailed("已售完");
					} else {
						callBack.onSuccess(result);
					}
				} catch (JSONException e) {
					callBack.onFailed("解析订单号数据异常");
				}
			}
			
			@Override
			public void onFailed(String failReason) {
				callBack.onFailed("请求订单号失败");
			}
		});
		
	} 

	// 处理订单号数据
	private String processOrderNumberJSONData(String jsonData) throws JSONException {
		CommLogger.d("解析前----订单号数据：：："+jsonData);
		JSONObject jsonObject = new JSONObject(jsonData);		
		
		String code	= "";
		// A missing code, a JSON null or the text "null" leaves code as "", which is not one of
		// the failure codes.
		if(!jsonObject.isNull("code") && !"null".equals(jsonObject.getString("code"))) {
			code = jsonObject.getString("code");
		}
				
		// Only code 0 is replaced by the order number. If orderNumber is missing or null, "" is
		// returned in its place.
		if("0".equals(code)) {
			String orderNumber	= "";
			if(!jsonObject.isNull("orderNumber") && !"null".equals(jsonObject.getString("orderNumber"))) {
				orderNumber = jsonObject.getString("orderNumber");
			}
			CommLogger.d("解析后----订单号数据：：："+orderNumber);
			code = orderNumber;
		} 
		
		return code;
	}

}
