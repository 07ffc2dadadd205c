/*
 * Vod login details layered on the play parameters, so one object carries the login fields
 * together with the inherited confId, documents and time range. All fields are strings except the
 * three public counters, which callers read and write directly without accessors.
 */
package com.gensee.entity;

/**
 * loginVod 返回的点播登录信息；startPlayTime、lastPlayTime、watchMaxDuration 由心跳统计观看时长。
 */
public class VodParam extends VodPlayParam {
	private static final long serialVersionUID = 8915706367958718812L;

	/**
	 * Separate from the inherited confId; each is set on its own.
	 */
	private String vodId;
	private String xmlUrl;
	private String userId;
	private String siteId;
	private String tid;
	private String nickName;
	private String connectSvr;
	private String albPort;
	private String domain;
	private String sessionId;

	/**
	 * Public fields updated in place; toString does not include them.
	 */
	public long startPlayTime;
	/**
	 * An int, unlike the two long counters beside it.
	 */
	public int lastPlayTime;
	public long watchMaxDuration;

	public String getVodId() {
		return vodId;
	}

	public void setVodId(String vodId) {
		this.vodId = vodId;
	}

	public String getXmlUrl() {
		return xmlUrl;
	}

	public void setXmlUrl(String xmlUrl) {
		this.xmlUrl = xmlUrl;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getConnectSvr() {
		return connectSvr;
	}

	public void setConnectSvr(String connectSvr) {
		this.connectSvr = connectSvr;
	}

	public String getAlbPort() {
		return albPort;
	}

	public void setAlbPort(String albPort) {
		this.albPort = albPort;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * Leaves out domain, sessionId and the three counters, then appends VodPlayParam's own text.
	 */
	@Override
	public String toString() {
		return "VodParam [vodId=" + vodId + ", xmlUrl=" + xmlUrl + ", userId=" + userId + ", siteId=" + siteId
				+ ", tid=" + tid + ", nickName=" + nickName + ", connectSvr=" + connectSvr + ", albPort=" + albPort
				+ ", " + super.toString() + "]";
	}
}
