/*
 * Contract for user operations: registration, uploading behaviour statistics, fetching account
 * details by mobile number and validation code, and requesting sub-account and customer-service
 * information. Each operation answers through an ICallBack instead of a return value.
 */
package com.velrato.sku.kj.model.manager;

import com.velrato.common.manager.ICallBack;
import com.velrato.sku.kj.model.vo.RLAccountInfoVo;

public interface IUserManager {
	
	/**
	 * 注册验证
	 */
	void addUserInfo(String mobileNumber, final ICallBack callBack);
	
	/**
	 * 行为统计
	 */
	void uploadBehaviorStatistics(String behaviorListJson, final ICallBack callBack);
	
	/**
	 * 获取用户账号信息
	 */
	void getUserInfo(String mobileNumber, String validateCode, RLAccountInfoVo rlAccountInfoVo, final ICallBack callBack);

	/**
	 * 请求用户子账号信息
	 */
	void requestUserSubAccountInfo(final ICallBack callBack);
	
	/**
	 * 请求客服信息
	 */
	void requestCustomServiceInfo(final ICallBack callBack);
}
