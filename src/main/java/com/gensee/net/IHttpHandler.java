/*
 * Declares the callbacks that turn raw server replies into result objects and report results or
 * errors to the app, plus the three listener shapes used by text, stream and ping-image requests.
 * The methods that take reply text return a parsed object, while the void methods deliver finished
 * results, errors or broadcasts.
 */
package com.gensee.net;

import com.gensee.entity.PingEntity;

import java.io.InputStream;
import java.io.Serializable;

/**
 * 处理各请求的返回：解析结果并以广播通知应用。
 */
public interface IHttpHandler {

	boolean is3GOrWifi();

	Object onAccessInfoRes(String info);

	Object onAccessUrlInfoRes(String info);

	Object onLoginInfoRes(String loginInfo, boolean isNeedErr);

	Object onAlbRes(String info);

	Object onJoinRes(String info);

	Object onKeepLive(String info);

	Object onAccessVod(String info);

	Object onLoginVod(String info);

	void onLoginFinish(Serializable resEntity);

	void onVodInitEnd(Serializable resEntity);

	void onConnectError(int errorType, String errorInfo);

	void onErr(int errCode);

	void sendError(String errCode);

	void sendBroadCast(String action, Serializable data);

	/** 文本请求的回调，在工作线程中调用 */
	interface Response {
		void onRes(String res);

		void onConnectError(int errorType, String errorInfo);
	}

	/** 流请求的回调，在工作线程中调用；流在 onRes 返回后关闭 */
	interface StreamResponse {
		void onRes(InputStream is);

		void onConnectError(int errorType, String errorInfo);
	}

	interface OnPingPic {
		void onPingPicRes(PingEntity entity);

		void onPingError(int errorType, String errorInfo);
	}
}
