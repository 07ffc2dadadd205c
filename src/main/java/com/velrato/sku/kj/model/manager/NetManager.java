/*
 * Builds and sends the HTTP requests of this module. Each static request method packs its
 * arguments into name/value pairs, wraps them with a URL in an HttpIntent and hands the intent to
 * a fresh RequestManager, which delivers the reply straight to the caller's IRequestCallBack. The
 * manager classes call these methods and parse the replies themselves; nothing here reads a
 * response. Most requests are POSTs to paths under URLContainer.getRequestUrl. Payment uses
 * getPayUrl, the update check uses getRequestUpdateUrl, and the teacher voice call fetches a
 * caller-given URL by GET.
 */
package com.velrato.sku.kj.model.manager;

import com.velrato.common.network.HttpIntent;
import com.velrato.common.network.IRequest;
import com.velrato.common.network.RequestManager;
import com.velrato.common.util.CommLogger;
import com.velrato.common.util.CommUtils;
import com.velrato.sku.kj.model.SkuModelApp;
import com.velrato.sku.kj.model.URLContainer;
import com.velrato.sku.kj.model.vo.ChatRecordVo;
import com.velrato.sku.kj.model.vo.RLAccountInfoVo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 网络请求管理类
 */
class NetManager {

	/**
	 * 获取基础的POST请求参数
	 * 
	 * @return 基础的POST请求参数
	 */
	private static List<NameValuePair> getBasePostData() {
		// Returns a new empty list on each call, so requests never share parameters; any pair
		// added here would appear in every request built from this list.
		return new ArrayList<NameValuePair>();
	}
	
	/**
	 * 随机生成注册验证码
	 * 
	 * @param skuId
	 * @param mobileNumber
	 * @param callBack
	 */
	public static void requestRegisterUserInfo(String skuId,String mobileNumber, IRequest.IRequestCallBack callBack) {
		List<NameValuePair> params	= getBasePostData();
		params.add(new BasicNameValuePair("skuId", skuId));
		params.add(new BasicNameValuePair("mobileNumber", mobileNumber));
		// The mobile number and skuId go to the action that sends a validation code; the code
		// comes back later as validateCode in requestRegisterValidateInfo.
		HttpIntent i = new HttpIntent(URLContainer.getRequestUrl("/appsCluster/mobileUser/sendValidateCode.action"),params);
		CommLogger.d("-----------------------------" + i.getStringExtra("urL"));
		RequestManager rm = new RequestManager();				
		rm.requestByPost(i, callBack);	
	}
	
	/**
	 * 验证注册信息
	 * 
	 * @param vo
	 * @param callBack
	 */
	public static void requestRegisterValidateInfo(String skuId,String mobileNumber,String validateCode,RLAccountInfoVo vo, IRequest.IRequestCallBack callBack) {
		List<NameValuePair> params	= getBasePostData();
		params.add(new BasicNameValuePair("skuId", skuId));
		params.add(new BasicNameValuePair("mobileNumber", mobileNumber));
		params.add(new BasicNameValuePair("validateCode", validateCode));
		
		// vo must not be null, because its five account fields are read directly and sent as the
		// userSub and userVoip pairs beside the validation code.
		params.add(new BasicNameValuePair("userSubId", vo.userSubAccountSid));
		params.add(new BasicNameValuePair("userSubName", vo.userAccountName));
		params.add(new BasicNameValuePair("userSubToken", vo.userSubToken));
		params.add(new BasicNameValuePair("userVoipId", vo.userVoipAccount));
		params.add(new BasicNameValuePair("userVoipPwd", vo.userVoipPwd));
		
		HttpIntent i = new HttpIntent(URLContainer.getRequestUrl("/appsCluster/mobileUser/checkValidateCode.action"),params);
		CommLogger.d("-----------------------------" + i.getStringExtra("urL"));
		RequestManager rm = new RequestManager();				
		rm.requestByPost(i, callBack);	
	}
	/**
	 * 老师语音弹幕
	 * 
	 * @param msgUrl
	 * @param callBack
	 */
	public static void requestClassVideoChatMsg(String msgUrl,IRequest.IRequestCallBack callBack) {
		
		// The URL is used exactly as given rather than through URLContainer, and no parameter list
		// is attached.
		HttpIntent i = new HttpIntent(msgUrl);
		// Set as extras on the intent, this GET method and the false is_cache_data flag travel
		// with it, and rm.request is used below instead of requestByPost.
		i.putExtra("method", "GET");
		i.putExtra("is_cache_data", false);
		CommLogger.d("-----------------------------" + i.getStringExtra("urL"));
		RequestManager rm = new RequestManager();
		
		// 回调
		rm.request(i, callBack);
	}
	
	/**
	 * 获取课堂视频列表
	 * 
	 * @param skuId
	 * @param callBack
	 */
	public static void requestClassVideoList(String skuId, IRequest.IRequestCallBack callBack){
		List<NameValuePair> params	= getBasePostData();
		params.add(new BasicNameValuePair("skuId", skuId));
		HttpIntent i = new HttpIntent(URLContainer.getRequestUrl("/appsCluster/mobileProduct/classVideoList.action"),params);
		CommLogger.d("-----------------------------" + i.getStringExtra("urL"));
		RequestManager rm = new RequestManager();				
		rm.requestByPost(i, callBack);	
	}

	/**
	 * 保存聊天记录
	 * 
	 */
	public static void requestSaveChatRecord(String chatRecordJson, IRequest.IRequestCallBack callBack) {
		List<NameValuePair> params	= getBasePostData();
		// The whole batch of chat messages goes as one JSON string in a single field, so the
		// caller must serialise it first; ChatRecordManager passes its argument through unchanged.
		params.add(new BasicNameValuePair("userMessageListJson", chatRecordJson));
		
		HttpIntent i = new HttpIntent(URLContainer.getRequestUrl("/appsCluster/mobileUser/saveChatRecord.action"),params);
		CommLogger.d("-----------------------------" + i.getStringExtra("urL"));
		RequestManager rm = new RequestManager();				
		rm.requestByPost(i, callBack);	
	}

	/**
	 * 获取产品列表
	 * 
	 * @param userId
	 * @param skuId
	 * @param callBack
	 */
	public static void requestProductList(String userId,String skuId, IRequest.IRequestCallBack callBack) {
		List<NameValuePair> params	= getBasePostData();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("skuId", skuId));
		
		HttpIntent i = new HttpIntent(URLContainer.getRequestUrl("/appsCluster/mobileProduct/productList.action"),params);
		CommLogger.d("-----------------------------" + i.getStringExtra("urL"));
		RequestManager rm = new RequestManager();				
		rm.requestByPost(i, callBack);
	}
	
	/**
	 * 获取我的产品信息
	 * 
	 * @param userId
	 * @param skuId
	 * @param callBack
	 */
	public static void requestMyProduct(String userId,String skuId, IRequest.IRequestCallBack callBack) {
		List<NameValuePair> params	= getBasePostData();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("skuId", skuId));
		
		HttpIntent i = new HttpIntent(URLContainer.getRequestUrl("/appsCluster/mobileUser/myProduct.action"),params);
		CommLogger.d("-----------------------------" + i.getStringExtra("urL"));
		RequestManager rm = new RequestManager();				
		rm.requestByPost(i, callBack);
	}
	
	/**
	 * 查询课堂聊天记录
	 * 
	 * @param userId
	 * @param skuId
	 * @param vo
	 * @param callBack
	 */
	public static void requestSelectChatRecord(String userId,String skuId,ChatRecordVo vo, IRequest.IRequestCallBack callBack) {
		List<NameValuePair> params	= getBasePostData();
		// Values are read from vo, so vo must not be null, and each value is turned into text by
		// appending it to an empty string: a numeric classVideoId of 15 is sent as "15", and a
		// null object field would be sent as "null".
		params.add(new BasicNameValuePair("skuId", vo.skuId+""));
		params.add(new BasicNameValuePair("classVideoId", vo.classVideoId+""));
		params.add(new BasicNameValuePair("searchTime", vo.searchTime+""));
		params.add(new BasicNameValuePair("second", vo.second+""));
		params.add(new BasicNameValuePair("type", vo.type+""));
		
		HttpIntent i = new HttpIntent(URLContainer.getRequestUrl("/appsCluster/mobileUser/selectChatRecord.action"),params);
		CommLogger.d("requestSelectChatRecord-----------------------------" + i.getStringExtra("urL"));
		RequestManager rm = new RequestManager();				
		rm.requestByPost(i, callBack);
	}
	
	/**
	 * 行为统计
	 * 
	 * @param behaviorListJson
	 * @param callBack
	 */
	public static void requestBehaviorStatistics(String behaviorListJson,IRequest.IRequestCallBack callBack) {
		List<NameValuePair> params	= getBasePostData();
		// As with chat saving, all behaviour rows travel as one pre-built JSON string.
		params.add(new BasicNameValuePair("behaviorListJson", behaviorListJson));
		
		HttpIntent i = new HttpIntent(URLContainer.getRequestUrl("/appsCluster/mobileUser/behaviorStatistics.action"),params);
		CommLogger.d("-----------------------------" + i.getStringExtra("urL"));
		RequestManager rm = new RequestManager();				
		rm.requestByPost(i, callBack);
	}
	
	/**
	 * 获取用户子账号信息
	 * 
	 * @param callBack
	 */
	public static void requestUserSubAccountInfo(IRequest.IRequestCallBack callBack) {
		List<NameValuePair> params	= getBasePostData();
		// A POST with an empty parameter list, so the reply depends only on the URL.
		HttpIntent i = new HttpIntent(URLContainer.getRequestUrl("/appsCluster/consultation/subAccountList.action"),params);
		CommLogger.d("-----------------------------" + i.getStringExtra("urL"));
		RequestManager rm = new RequestManager();
		
		// 回调
		rm.requestByPost(i, callBack);
	}
	
	/**
	 * 获取客服信息
	 * 
	 * @param userId
	 * @param skuId
	 * @param callBack
	 */
	public static void requestCustomServiceInfo(String userId,String skuId, IRequest.IRequestCallBack callBack) {
		List<NameValuePair> params	= getBasePostData();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("skuId", skuId));
		HttpIntent i = new HttpIntent(URLContainer.getRequestUrl("/appsCluster/consultation/customServiceInfo.action"),params);
		CommLogger.d("-----------------------------" + i.getStringExtra("urL"));
		RequestManager rm = new RequestManager();
			
		// 回调
		rm.requestByPost(i, callBack);		
	}

	/**
	 * 获取课表信息
	 * 
	 * @param userId
	 * @param skuId
	 * @param callBack
	 */
	public static void requestLessonSchedule(String userId,String skuId, IRequest.IRequestCallBack callBack) {
		List<NameValuePair> params	= getBasePostData();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("skuId", skuId));
		
		HttpIntent i = new HttpIntent(URLContainer.getRequestUrl("/appsCluster/mobileProduct/classVideoDone.action"),params);
		CommLogger.d("-----------------------------" + i.getStringExtra("urL"));
		RequestManager rm = new RequestManager();				
		rm.requestByPost(i, callBack);			
	}
	
	/**
	 * 支付产品
	 * @param paymentMessage 支付信息
	 * @param callBack 回调方法
	 */
	public static void requestPay(String paymentMessage, IRequest.IRequestCallBack callBack) {
		List<NameValuePair> params	= getBasePostData();
		params.add(new BasicNameValuePair("paymentMessage", paymentMessage));
		
		// Payment goes to a separate base address from getPayUrl; every other call in this class
		// except the voice and update requests uses getRequestUrl.
		HttpIntent i = new HttpIntent(URLContainer.getPayUrl("/epay-war/ep_pay/epayMobilePay/epayMobilePay.action"),params);
		CommLogger.d("-----------------------------" + i.getStringExtra("urL"));
		RequestManager rm = new RequestManager();
		
		// 回调
		rm.requestByPost(i, callBack);
	}
	
	/**
	 * 获取订单号
	 * 
	 * @param skuId	SKU标识
	 * @param productId	产品id
	 * @param userId	用户标识
	 * @param mobileNumber	手机号
	 * @param orderTime	订购时间
	 * @param orderFee	订单金额
	 * @param productNumber	产品数量
	 * @param callBack	网络请求回调
	 */
	public static void requestOrderNumber(String skuId, int productId, String userId, String mobileNumber, String orderTime, int orderFee, int productNumber, IRequest.IRequestCallBack callBack) {
		List<NameValuePair> params	= getBasePostData();
		
		params.add(new BasicNameValuePair("skuId", skuId));
		// The int arguments become decimal text, e.g. productId 7, orderFee 1999 and productNumber
		// 1 are sent as "7", "1999" and "1".
		params.add(new BasicNameValuePair("productId", productId+""));
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("mobileNumber", mobileNumber));
		params.add(new BasicNameValuePair("orderTime", orderTime));
		params.add(new BasicNameValuePair("orderFee", orderFee+""));
		params.add(new BasicNameValuePair("productNumber", productNumber+""));
		
		HttpIntent i = new HttpIntent(URLContainer.getRequestUrl("/appsCluster/mobileOrder/createOrder.action"),params);
		CommLogger.d("-----------------------------" + i.getStringExtra("urL"));
		RequestManager rm = new RequestManager();
		
		// 回调
		rm.requestByPost(i, callBack);
	}		
	
	// 获取更新地址
	public static void requestUpdate(String appEnName, int versionCode, String channelName, IRequest.IRequestCallBack callBack) {
		
		// When offline, isHasNet has already called callBack.onFailed, so no request is built and
		// nothing else is reported.
		if(isHasNet(callBack)) {
			List<NameValuePair> tmpParams	= getBasePostData();
			tmpParams.add(new BasicNameValuePair("appCode", appEnName));
			tmpParams.add(new BasicNameValuePair("versionCode", "" + versionCode));
			tmpParams.add(new BasicNameValuePair("channelCode", channelName));
			// The check sends the app code, the numeric version as text and the channel name to
			// the update base URL.
			HttpIntent i = new HttpIntent(URLContainer.getRequestUpdateUrl("/mobileLesson/ajaxSelectMobileVersionByConditions.action"),tmpParams);
			CommLogger.d("requestUpdate====" + i.getStringExtra("urL"));
			RequestManager rm = new RequestManager();
			rm.requestByPost(i, callBack);
		}
	}	
	
	// 判断是否有网络
	public static boolean isHasNet(IRequest.IRequestCallBack callBack) {
		// Defaults to true and turns false only when the connectivity check fails. In that case
		// the no-network message is sent to callBack before returning, so the callback must not be
		// null, and callers should not report a second failure.
		boolean hasNet	= true;
		
		if(!CommUtils.isNetAvailable(SkuModelApp.context)) {
			callBack.onFailed("亲,当前无网络啦！");
			hasNet = false;
		}
		
		return hasNet;
	}
	
	
}
