package com.velrato.sku.kj.model.manager;

import com.velrato.common.manager.ICallBack;

/**
 * Product, class video and schedule queries; every result arrives asynchronously through the
 * callback.
 */
public interface IProductManager {
	
	/**
	 * 获取产品列表
	 * 
	 * @param callBack 回调方法
	 */
	void getProductList(final ICallBack callBack);
	
	/**
	 * 获取我的产品信息
	 * 
	 * @param callBack 回调方法
	 */
	void getProductInfoByUserId(final ICallBack callBack);
	
	/**
	 * 获取课堂视频列表
	 * 
	 * @param callBack 回调方法
	 */
	void getClassVideoList(final ICallBack callBack);
	
	/**
	 * 获取课堂视频语音弹幕列表
	 * @param callBack
	 */
	void getClassVideoGenseeMsgList(String msgUrl,final ICallBack callBack);
	
	/**
	 * 获取课表信息
	 * 
	 * @param callBack 回调方法
	 */
	void getLessonSchedule(final ICallBack callBack);

}
