/*
 * Describes a cancellable HTTP request that reports through IRequestCallBack and exposes the
 * response body as a string afterward.
 */
package com.velrato.common.network;

/**
 * 网络请求接口
 */
public interface IRequest {

	void request(HttpIntent intent, IRequestCallBack callBack);

	void requestByPost(HttpIntent intent, IRequestCallBack callBack);

	void cancel();

	String getDataString();

	boolean isCancel();

	/**
	 * 请求回调，在主线程中执行
	 */
	interface IRequestCallBack {

		void onSuccess(RequestManager request);

		void onFailed(String failReason);

		/** 无网络时使用本地缓存的数据，默认与成功一样处理 */
		default void onLocalLoad(RequestManager request) {
			// A callback that overrides only onSuccess therefore also handles loads from the local
			// cache.
			onSuccess(request);
		}

		default void setHttpRequestManager(RequestManager request) {
		}
	}
}
