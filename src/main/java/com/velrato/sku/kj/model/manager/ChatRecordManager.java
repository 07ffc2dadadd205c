/*
 * Connects chat-record callers to NetManager: each public method sends one request and, when the
 * reply arrives, parses its JSON body and reports to the caller's ICallBack. Saving yields the
 * server's code string, and querying yields a list that ChatRecordVo builds from the
 * chatRecordList array. Network failures and JSON parse errors both become fixed failure messages,
 * so the server's failReason is not passed on.
 */
package com.velrato.sku.kj.model.manager;

import com.velrato.common.manager.ICallBack;
import com.velrato.common.network.IRequest;
import com.velrato.common.network.RequestManager;
import com.velrato.common.util.CommLogger;
import com.velrato.common.util.CommUtils;
import com.velrato.sku.kj.model.SkuModelApp;
import com.velrato.sku.kj.model.vo.ChatRecordVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课堂聊天记录管理类
 */
class ChatRecordManager implements IChatRecordManager {

	/**
	 * 保存课堂聊天记录
	 */
	@Override
	public void saveChatRecord(String chatRecordJson, final ICallBack callBack) {
		NetManager.requestSaveChatRecord(chatRecordJson,
				new IRequest.IRequestCallBack() {
					@Override
					public void onSuccess(RequestManager request) {

						String jsonStr = request.getDataString();
						try {
							// A JSONException from the parser turns a transport success into
							// onFailed, so callBack receives exactly one of the two calls per
							// reply.
							callBack.onSuccess(processSaveChatRecordJSONData(jsonStr));
						} catch (JSONException e) {
							callBack.onFailed("解析保存聊天记录返回数据异常");
						}

					}

					@Override
					public void onFailed(String failReason) {
						callBack.onFailed("获取保存聊天记录返回数据失败");
					}
				});
	}

	/**
	 * 查询课堂聊天记录
	 */
	@Override
	public void getChatRecord(ChatRecordVo vo, final ICallBack callBack) {
		// The user id is stored as an int preference and sent as decimal text, e.g. 42 becomes
		// "42".
		String userId = ""+CommUtils.getPreferenceInt("userId");
		String skuId = SkuModelApp.skuId;
		NetManager.requestSelectChatRecord(userId, skuId, vo, new IRequest.IRequestCallBack() {
			@Override
			public void onSuccess(RequestManager request) {

				String jsonStr = request.getDataString();
				try {
					callBack.onSuccess(processGetChatRecordRecordJSONData(jsonStr));
				} catch (JSONException e) {
					callBack.onFailed("解析查询聊天记录数据异常");
				}

			}

			@Override
			public void onFailed(String failReason) {
				callBack.onFailed("获取查询聊天记录数据失败");
			}
		});
	}


	// 解析保存聊天记录JSON数据
	private String processSaveChatRecordJSONData(String jsonData)
			throws JSONException {
		CommLogger.d("解析前----保存聊天记录接口返回数据：：：" + jsonData);

		// Starting from "" means a missing code, a JSON null or the literal text "null" all return
		// "" instead of "null"; e.g. {"code":null} gives "".
		String code = "";

		JSONObject jsonObject = new JSONObject(jsonData);
		if (!jsonObject.isNull("code")
				&& !"null".equals(jsonObject.getString("code"))) {
			code = jsonObject.getString("code");
		}

		CommLogger.d("解析后----保存聊天记录接口返回数据：：：" + code);

		return code;
	}


	/**
	 * 解析查询记录列表
	 */
	private List<ChatRecordVo> processGetChatRecordRecordJSONData(String jsonData)
			throws JSONException {

		CommLogger.d("解析前----查询聊天记录数据：：：" + jsonData);
		// getJSONArray throws when chatRecordList is absent or not an array, which getChatRecord
		// reports as a parse failure.
		JSONObject jsonObject = new JSONObject(jsonData);

		List<ChatRecordVo> chatRecordVoList = new ArrayList<ChatRecordVo>();
		ChatRecordVo chatRecordVo = new ChatRecordVo();
		// The new ChatRecordVo exists only to call parseJSONObject, which produces the list that
		// is returned.
		chatRecordVoList = chatRecordVo.parseJSONObject(jsonObject
				.getJSONArray("chatRecordList"));

		CommLogger.d("解析后----查询聊天记录返回数据：：：" + chatRecordVoList);
		return chatRecordVoList;

	}
}
