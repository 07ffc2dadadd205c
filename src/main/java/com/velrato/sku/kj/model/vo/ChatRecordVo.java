/*
 * Models one chat message and builds lists of them from two JSON shapes. parseJSONObject reads
 * server chat records and marks them as asks. parseJSONObjectByGenseeChagMsg reads snake_case
 * gensee messages and marks them as received gensee chat. Each new instance first takes skuId,
 * userId, classVideoId and mobileNumber from SkuModelApp and stored preferences, and parsed fields
 * then overwrite some of these. toString renders a JSON-like string.
 */
package com.velrato.sku.kj.model.vo;

import com.velrato.common.util.CommUtils;
import com.velrato.common.vo.BaseInfo;
import com.velrato.sku.kj.model.SkuModelApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatRecordVo extends BaseInfo<ChatRecordVo> {
	public static final int CR_UNUPLOAD = 0;
	public static final int CR_UPLOADED = 1;
	public static final int MESSAGE_TYPE_RECE = 1;
	public static final int MESSAGE_TYPE_SEND = 0;
	public static final int MODE_ASK = 1;
	public static final int MODE_DISSCUS = 0;
	public static final int ROLE_STUDENT = 0;
	public static final int ROLE_TEACHER =1 ;
	public int id;
	public int skuId;
	public int classVideoId;
	public long createTime;
	public long genseeTime;
	public long timestamp;
	public String message;
	public String richText;
	public String serviceSubId;
	public String serviceSubName;
	public int messageType;
	public int type;
	public int roleType;
	public int chatStatus;
	public long searchTime;
	public long second;
	public int userId;
	public String userSubId;
	public int fkYtxServiceId;
	public String mobileNumber;
	public String sender;
	public int vTag;
	public boolean isGenseeChat = false;

	/**
	 * Every instance, including each one made while parsing, starts with the current sku, user,
	 * class video and mobile number. Integer.parseInt throws if SkuModelApp.skuId is not numeric.
	 */
	public ChatRecordVo() {
		this.skuId = Integer.parseInt(SkuModelApp.skuId);
		this.userId = CommUtils.getPreferenceInt("userId");
		this.classVideoId = CommUtils.getPreferenceInt("PREF_KEY_CURRENT_CLASS_VIDEO_ID");
		this.mobileNumber = CommUtils.getPreference("PREF_KEY_USER_MOBILE");
	}

	@Override
	public ChatRecordVo parseJSONObject(String jsonString) {
		return null;
	}

	@Override
	public JSONObject toJSONObject() {
		return null;
	}

	@Override
	public List<ChatRecordVo> parseJSONObject(JSONArray jsonArray) throws JSONException {
		List<ChatRecordVo> voList = new ArrayList<>();
		for (int i = 0; i < jsonArray.length(); i++) {
			ChatRecordVo chatRecordVo = new ChatRecordVo();
			JSONObject obj = jsonArray.getJSONObject(i);
			// The long field is read with getInt, so values must fit in an int; a missing or null
			// key gives 0.
			chatRecordVo.genseeTime = obj.isNull("genseeTime") ? 0 : obj.getInt("genseeTime");
			chatRecordVo.userSubId = obj.isNull("userSubId") ? "" : obj.getString("userSubId");
			chatRecordVo.serviceSubId = obj.isNull("serviceSubId") ? "" : obj.getString("serviceSubId");
			// The sender name comes from the "userName" key in this shape.
			chatRecordVo.sender = obj.isNull("userName") ? "" : obj.getString("userName"); //不为空就用，为空则取空串
			chatRecordVo.serviceSubName = (obj.isNull("serviceSubName") || "null".equals(obj.getString("serviceSubName"))) ? "" : obj.getString("serviceSubName");
			// messageType is required here; a missing key throws and stops parsing of the whole
			// array.
			chatRecordVo.messageType = obj.getInt("messageType"); //messageType只有0和1 分别表示自己的消息和对方消息
			chatRecordVo.message = (obj.isNull("message") || "null".equals(obj.getString("message"))) ? "" : obj.getString("message");
			chatRecordVo.createTime = obj.getLong("createTime");
			// This replaces the mobile number the constructor took from preferences, and sets it
			// to the empty string when the key is missing.
			chatRecordVo.mobileNumber = obj.isNull("mobileNumber") ? "" : obj.getString("mobileNumber");
			// Every record from this parser is tagged MODE_ASK, whatever the JSON holds.
			chatRecordVo.type = MODE_ASK;
			voList.add(chatRecordVo);
		}
		return voList;
	}

	/**
	 * 解析gensee的聊天消息
	 */
	public List<ChatRecordVo> parseJSONObjectByGenseeChagMsg(JSONArray jsonArray) throws JSONException {
		// Unlike the other parser, message here is not checked against the literal "null", and
		// messageType is fixed to MESSAGE_TYPE_RECE.
		List<ChatRecordVo> voList = new ArrayList<>();
		for (int i = 0; i < jsonArray .length() ; i++) {
			ChatRecordVo chatRecordVo = new ChatRecordVo();
			JSONObject obj = jsonArray.getJSONObject(i);
			chatRecordVo.isGenseeChat = true;
			chatRecordVo.sender = obj.isNull("sender") ? "" : obj.getString("sender"); //不为空就用，为空则取空串
			chatRecordVo.genseeTime = obj.isNull("gensee_time") ? 0 : obj.getInt("gensee_time");
			chatRecordVo.message =  obj.isNull("message") ?  "" : obj.getString("message");
			chatRecordVo.richText =  obj.isNull("richText") ?  "" : obj.getString("richText");
			chatRecordVo.vTag =  obj.isNull("v_tag") ?  0 : obj.getInt("v_tag");
			// A missing role_type defaults to 0, which equals ROLE_STUDENT.
			chatRecordVo.roleType =  obj.isNull("role_type") ?  0 : obj.getInt("role_type");
			chatRecordVo.messageType = MESSAGE_TYPE_RECE;
			voList.add(chatRecordVo);
		}
		return voList;
	}

	@Override
	public String toString() {
		// Only message goes through JSONObject.quote, which adds quotes and escapes it. The other
		// strings are put between literal quotes as they are. id, timestamp, richText, roleType,
		// sender and vTag are not included.
		return "{\"skuId\":" + skuId +", \"classVideoId\":" + classVideoId + ", \"createTime\":" + createTime +", \"genseeTime\":" + genseeTime + ", \"message\": " + JSONObject.quote(message) + ", \"serviceSubId\":\"" + serviceSubId + "\", \"serviceSubName\":\"" + serviceSubName +"\", \"messageType\":" + messageType +", \"type\":" + type +", \"userId\":" + userId + ", \"userSubId\":\"" + userSubId + "\", \"fkYtxServiceId\":" + fkYtxServiceId + ", \"mobileNumber\":\"" + mobileNumber +"\"}";
	}
}
