package com.velrato.common.manager;

/**
 * 描述回调接口  所有的需要回掉判断的 请求处理 实现此接口类
 */
public interface ICallBack {
	/**
	 * 请求返回数据成功时回调
	 * @param param
	 */
 public void onSuccess(Object... param);
 
	/**
	 * 请求返回数据失败时回调
	 * @param param
	 */
 public void onFailed(Object... param);

	
}
