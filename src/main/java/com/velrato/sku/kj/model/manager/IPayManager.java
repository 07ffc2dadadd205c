package com.velrato.sku.kj.model.manager;

import com.velrato.common.manager.ICallBack;

/**
 * Payment and order creation; both report asynchronously through ICallBack.
 */
public interface IPayManager {
	
	/**
	 * 支付产品
	 * 
	 * @param paymentMessage
	 * @param callBack
	 */
	public void pay(String paymentMessage , final ICallBack callBack);
	
	/**
	 * 获取订单号
	 * 
	 * @param productId	产品id
	 * @param orderTime	订购时间
	 * @param orderFee	订单金额
	 * @param productNumber	产品数量
	 * @param callBack 回调方法
	 */
	public void getOrderNumber(int productId , String orderTime , int orderFee , int productNumber, final ICallBack callBack);
	
}
