/*
 * Static factory that hands out each model manager through its interface. Every call builds a
 * fresh instance, so callers share no state through these getters.
 */
package com.velrato.sku.kj.model.manager;

public class SkuManager {

	/**
	 * 获取聊天记录数据管理接口
	 * 
	 * @return
	 */
	public static IChatRecordManager getChatRecordManager() {
		return new ChatRecordManager();
	}

	/**
	 * 获取产品数据管理接口
	 * 
	 * @return
	 */
	public static IProductManager getProductManager() {
		return new ProductManager();
	}

	/**
	 * 获取用户数据管理接口
	 *
	 * @return
	 */
	public static IUserManager getUserManager() {
		return new UserManager();
	}

	/**
	 * 获取支付数据管理接口
	 *
	 * @return
     */
	public static IPayManager getPayManager(){return new PayManager();}
}
