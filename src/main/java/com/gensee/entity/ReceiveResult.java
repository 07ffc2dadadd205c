/*
 * Immutable login outcome with all ids kept as strings. It is serializable so it can be placed in
 * an Intent extra, and its values are readable only through toString.
 */
package com.gensee.entity;

import java.io.Serializable;

/**
 * 直播登录完成的结果，随 "gsreceiveres" 广播
 */
public class ReceiveResult implements Serializable {
	private static final long serialVersionUID = -3598962425367733187L;

	private final String userId;
	private final String siteId;
	private final String webcastId;
	private final String nickName;

	public ReceiveResult(String userId, String siteId, String webcastId, String nickName) {
		this.userId = userId;
		this.siteId = siteId;
		this.webcastId = webcastId;
		this.nickName = nickName;
	}

	@Override
	public String toString() {
		return "ReceiveResult [userId=" + userId + ", siteId=" + siteId + ", webcastId=" + webcastId + ", nickName="
				+ nickName + "]";
	}
}
