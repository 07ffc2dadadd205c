/*
 * Parses the on-demand access and login replies into result objects, with checkResult as the gate
 * both share. When the gate passes, each reply field is copied into the entity as a string. When
 * it fails, the error is reported and null is returned. onVodInitEnd only rebroadcasts the
 * finished result under a fixed action.
 */
package com.gensee.net;

import android.content.Context;

import com.gensee.entity.AccVodResEntity;
import com.gensee.entity.VodParam;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 点播返回处理：accessVodInfo/loginVod 的 JSON（result 为 "1" 时成功），初始化完成广播
 * "gsvodinitres"（extra "responsedata" 为 VodParam）。
 * 失败结果转为应用的错误码：0 点播不存在 -> 15，4 点播口令错误 -> 16，5 帐号或密码错误 -> 17，其他 -> 14。
 */
public class VodHttpHandler extends RecHttpHandler {

	public VodHttpHandler(Context context) {
		super(context);
	}

	@Override
	public AccVodResEntity onAccessVod(String info) {
		// checkResult has already reported any failure, so a null here needs no extra error
		// handling by the caller.
		JSONObject json = checkResult(info);
		if (null == json) {
			return null;
		}
		AccVodResEntity entity = new AccVodResEntity();
		entity.setVodId(getJsonString(json, "vodId"));
		return entity;
	}

	@Override
	public VodParam onLoginVod(String info) {
		JSONObject json = checkResult(info);
		if (null == json) {
			return null;
		}
		VodParam param = new VodParam();
		// Every field, albPort included, is read through getJsonString and stored as a string
		// without conversion.
		param.setVodId(getJsonString(json, "vodId"));
		param.setXmlUrl(getJsonString(json, "xmlUrl"));
		param.setUserId(getJsonString(json, "userId"));
		param.setSiteId(getJsonString(json, "siteId"));
		param.setTid(getJsonString(json, "tid"));
		param.setNickName(getJsonString(json, "nickName"));
		param.setConnectSvr(getJsonString(json, "connectSvr"));
		param.setAlbPort(getJsonString(json, "albPort"));
		return param;
	}

	@Override
	public void onVodInitEnd(Serializable resEntity) {
		sendBroadCast("gsvodinitres", resEntity);
	}

	/** 成功时返回 JSON，否则发出错误并返回 null */
	private JSONObject checkResult(String info) {
		JSONObject json = converToJson(info);
		if (null == json) {
			// A reply that does not convert to JSON is reported as connect error type 3 with empty
			// info, not through sendError.
			onConnectError(3, "");
			return null;
		}
		String result = getJsonString(json, "result");
		if ("1".equals(result)) {
			return json;
		}
		if ("0".equals(result)) {
			sendError("15");
		} else if ("4".equals(result)) {
			sendError("16");
		} else if ("5".equals(result)) {
			sendError("17");
		} else {
			// Any other result value falls through here, e.g. result "2" sends "14", as does a
			// value that is neither "0", "1", "4" nor "5".
			sendError("14");
		}
		return null;
	}
}
