/*
 * Builds ClassVideoVo lists from a JSON array of class videos, mapping server keys such as "id",
 * "classvideoType" and "videoTotaltime" onto fields. Optional text fields become empty strings
 * when missing, null or the literal "null". The id, learnNumber, type and total time are required.
 * The single-object parse and toJSONObject return null.
 */
package com.velrato.sku.kj.model.vo;

import com.velrato.common.util.CommLogger;
import com.velrato.common.vo.BaseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassVideoVo extends BaseInfo<ClassVideoVo> {
	public int classVideoId;
	public String className;
	public String thumbImgurl;
	public int learnNumber;
	public String videoId;
	public String chapterName;
	public int classVideoType;
	public String msgUrl;
	public int videoTotalTime;

	@Override
	public ClassVideoVo parseJSONObject(String jsonString) {
		return null;
	}

	@Override
	public JSONObject toJSONObject() {
		return null;
	}

	@Override
	public List<ClassVideoVo> parseJSONObject(JSONArray jsonArray) throws JSONException {
		CommLogger.d("\u5230\u8fd9\u91cc\u4e86\u5417\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f");
		List<ClassVideoVo> voList = new ArrayList<>();
		for (int i = 0; i < jsonArray.length(); i++) {
			ClassVideoVo classVideoVo = new ClassVideoVo();
			JSONObject obj = jsonArray.getJSONObject(i);
			// The JSON key "id" fills classVideoId; a missing id throws and aborts the whole list.
			classVideoVo.classVideoId = obj.getInt("id");
			classVideoVo.className = (obj.isNull("className") || "null".equals(obj.getString("className"))) ? "" : obj.getString("className");
			classVideoVo.thumbImgurl = (obj.isNull("thumbImgurl") || "null".equals(obj.getString("thumbImgurl"))) ? "" : obj.getString("thumbImgurl");
			classVideoVo.learnNumber = obj.getInt("learnNumber");
			// The value is trimmed before the length check, so surrounding spaces do not count
			// toward the limit.
			classVideoVo.videoId = (obj.isNull("videoId") || "null".equals(obj.getString("videoId"))) ? "" : obj.getString("videoId").trim();
			// 只保留前32位
			if (classVideoVo.videoId.length() > 32) {
				// Example: a 40-character id keeps characters 0 to 31, giving 32; an id of 32 or
				// fewer is left as is.
				classVideoVo.videoId = classVideoVo.videoId.substring(0,32);
			}
			classVideoVo.chapterName = (obj.isNull("chapterName") || "null".equals(obj.getString("chapterName"))) ? "" : obj.getString("chapterName");
			// The key is spelled "classvideoType", with a lower-case v, and it is required.
			classVideoVo.classVideoType = obj.getInt("classvideoType");
			classVideoVo.msgUrl = (obj.isNull("msgUrl") || "null".equals(obj.getString("msgUrl"))) ? "" : obj.getString("msgUrl");
			// The key is spelled "videoTotaltime", and it is required; getInt throws if it is
			// absent.
			classVideoVo.videoTotalTime = obj.getInt("videoTotaltime");
			voList.add(classVideoVo);
		}
		return voList;
	}
}
