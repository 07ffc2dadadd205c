/*
 * Shared base for response handlers. It keeps the Android context, sends results and errors as
 * broadcasts under the "responsedata" extra, and offers lenient JSON helpers that return null, ""
 * or 0 instead of throwing. getPingArray and parseMainIDC turn parts of the login JSON into a
 * PingEntity list and LoginResEntity fields.
 */
package com.gensee.net;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.gensee.entity.LoginResEntity;
import com.gensee.entity.PingEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 返回处理的基类：广播（extra "responsedata"）、网络状态和 JSON 读取。
 * 错误码以 "errorres" 广播，连接错误以 "errorconnected" 广播。
 */
public abstract class AbsHandler implements IHttpHandler {
	protected Context context;

	public AbsHandler(Context context) {
		this.context = context;
	}

	@Override
	public boolean is3GOrWifi() {
		// True for any connected active network, whatever its type; a missing ConnectivityManager
		// or no active network gives false.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = null == cm ? null : cm.getActiveNetworkInfo();
		return null != info && info.isConnected();
	}

	@Override
	public void sendBroadCast(String action, Serializable data) {
		Intent intent = new Intent(action);
		intent.putExtra("responsedata", data);
		context.sendBroadcast(intent);
	}

	@Override
	public void sendError(String errCode) {
		sendBroadCast("errorres", errCode);
	}

	/**
	 * Only errorType is broadcast, boxed as an Integer, and errorInfo is dropped. AbsHttpAction
	 * passes 3 for IO failures.
	 */
	@Override
	public void onConnectError(int errorType, String errorInfo) {
		sendBroadCast("errorconnected", errorType);
	}

	protected JSONObject converToJson(String info) {
		try {
			// Null input and malformed JSON both yield null, so callers must check the result
			// before reading it.
			return null == info ? null : new JSONObject(info);
		} catch (JSONException e) {
			return null;
		}
	}

	protected JSONArray getJsonArray(String data) {
		try {
			return new JSONArray(data);
		} catch (JSONException e) {
			return null;
		}
	}

	/** 没有该项时为 "" */
	protected String getJsonString(JSONObject json, String key) {
		// optString gives "" for a missing key, while a present non-string value comes back in its
		// string form.
		return json.optString(key, "");
	}

	protected long getJsonLong(JSONObject json, String key) {
		// Missing or non-numeric values give 0.
		return json.optLong(key);
	}

	protected JSONArray getArray(JSONObject json, String key) {
		return json.optJSONArray(key);
	}

	protected JSONObject getJSONObj(JSONObject json, String key) {
		return json.optJSONObject(key);
	}

	protected JSONObject getJsonObj(JSONArray array, int index) {
		return array.optJSONObject(index);
	}

	/** 测速机房列表：[{"code":..,"pingUrl":..}] */
	protected List<PingEntity> getPingArray(JSONArray array) {
		List<PingEntity> list = new ArrayList<PingEntity>();
		// A null array gives an empty list, and entries that are not objects are skipped; for
		// example [{"code":"a"},5] yields one entity whose pingUrl is "".
		for (int i = 0; null != array && i < array.length(); i++) {
			JSONObject json = getJsonObj(array, i);
			if (null != json) {
				list.add(new PingEntity(getJsonString(json, "code"), getJsonString(json, "pingUrl")));
			}
		}
		return list;
	}

	/** 主机房：{"port":..}，port 为 alb 端口 */
	protected void parseMainIDC(LoginResEntity entity, JSONObject mainIdc) {
		if (null != mainIdc) {
			entity.setAblPort(getJsonString(mainIdc, "port"));
		}
	}
}
