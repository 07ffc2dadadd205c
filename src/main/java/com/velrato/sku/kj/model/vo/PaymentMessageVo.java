/*
 * Collects the fields of a payment order request and serialises them to a JSON string through
 * toString. The constructor presets fixed merchant, currency, category and business values, builds
 * the callback URL through URLContainer, and reads the user's mobile number and name from
 * preferences. It also fills client_ip from the device's network interfaces. Order-specific fields
 * such as orderNumber, amount and signData are left for callers to set before toString.
 */
package com.velrato.sku.kj.model.vo;

import com.velrato.common.util.CommUtils;
import com.velrato.sku.kj.model.URLContainer;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentMessageVo {
	public String merId;
	public String appId; //appId应用ID
	public String appPaymentKey;
	public String payNumber; //支付系统订单(不同于业务系统订单)
	public String orderNumber; //业务系统订单号
	public String subject; //商品标题
	public String orderProduct; //商品描述
	public double amount; //支付金额
	public double couponAmount; //优惠金额
	public String payAmount; //支付金额
	public String currency; //币种，默认cny
	public String userNumber; //支付人帐号
	public String userName; //用户姓名
	public String category1; //商品分类
	public String category2; //商品分组  项目名称(英文简称)
	public String category3; //商品细分   项目名称
	public String category4; //产品名额
	public String category5; //主备课
	public String businessType; //业务类型
	public String costType; //费用类型
	public String backEndUrl; //支付后台回调url
	public String salesCity; //出售城市
	public String introducer; //代购人
	public String channel;
	public String client_ip;
	public String metadata;
	public String signData; //签名数据

	/**
	 * getIP runs here, so every instance lists the network interfaces once when it is created.
	 */
	public PaymentMessageVo() {
		this.merId = "FREEAPP";
		this.appId = "YOUR_APP_ID";
		this.appPaymentKey = "YOUR_PAYMENT_KEY";
		this.currency = "CNY";
		this.category1 = "APP";
		this.category2 = "FREEAPP";
		this.category3 = "免费会计";
		this.businessType = "报名";
		this.costType = "正常";
		this.backEndUrl = URLContainer.getRequestUrl("/appsCluster/mobileOrder/updateOrderStatus.action");
		this.client_ip = getIP();
		this.userNumber = CommUtils.getPreference("PREF_KEY_USER_MOBILE");
		this.userName = CommUtils.getPreference("PREF_KEY_USER_NAME");
	}

	@Override
	public String toString() {
		// org.json drops a key when put receives a null value, so unset String fields are missing
		// from the output rather than written as null.
		JSONObject o = new JSONObject();
		try {
			o.put("merId", merId);
			o.put("appId", appId);
			o.put("appPaymentKey", appPaymentKey);
			o.put("payNumber", payNumber);
			o.put("orderNumber", orderNumber);
			o.put("subject", subject);
			o.put("orderProduct", orderProduct);
			// put with a double throws JSONException for NaN or infinite values. The catch then
			// prints the error and returns the object built so far.
			o.put("amount", amount);
			o.put("couponAmount", couponAmount);
			o.put("payAmount", payAmount);
			o.put("currency", currency);
			o.put("userNumber", userNumber);
			o.put("userName", userName);
			o.put("category1", category1);
			o.put("category2", category2);
			o.put("category3", category3);
			o.put("category4", category4);
			o.put("category5", category5);
			o.put("businessType", businessType);
			o.put("costType", costType);
			o.put("backEndUrl", backEndUrl);
			o.put("salesCity", salesCity);
			o.put("introducer", introducer);
			o.put("channel", channel);
			o.put("client_ip", client_ip);
			o.put("metadata", metadata);
			o.put("signData", signData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return o.toString();
	}

	/**
	 * Collects every address that is site-local and neither loopback nor link-local, each followed
	 * by a newline. So two matching addresses give "a\nb\n". A SocketException, or no match, gives
	 * the empty string.
	 */
	private String getIP() {
		StringBuilder IPStringBuilder = new StringBuilder();
		try {
			Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces();
			while (networkInterfaceEnumeration.hasMoreElements()) {
				NetworkInterface networkInterface = networkInterfaceEnumeration.nextElement();
				Enumeration<InetAddress> inetAddressEnumeration = networkInterface.getInetAddresses();
				while (inetAddressEnumeration.hasMoreElements()) {
					InetAddress inetAddress = inetAddressEnumeration.nextElement();
					if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()
							&& inetAddress.isSiteLocalAddress()) {
						IPStringBuilder.append(inetAddress.getHostAddress().toString() + "\n");
					}
				}
			}
		} catch (SocketException e) {
		}
		String IP = IPStringBuilder.toString();
		if (IP.contains("10.0.2.15")) {
			IP = IP.replace("10.0.2.15", "");
		}
		return IP;
	}
}
