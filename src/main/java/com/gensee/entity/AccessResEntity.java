/*
 * Serializable result of an access lookup: setters fill every field, but only webcastId can be
 * read back directly, and the other values show up only through toString.
 */
package com.gensee.entity;

import java.io.Serializable;

/**
 * accessInfo / accessUrlInfo 的结果
 */
public class AccessResEntity implements Serializable {
	private static final long serialVersionUID = -1517838402384384185L;

	private String result;
	private String webcastId;
	private String loginTag;
	private String watchword;
	private String subject;
	private String reason;
	private String code;
	/**
	 * Primitive, so it reads 0 until setStartTime is called.
	 */
	private long startTime;

	public void setResult(String result) {
		this.result = result;
	}

	public String getWebcastId() {
		return webcastId;
	}

	public void setWebcastId(String webcastId) {
		this.webcastId = webcastId;
	}

	public void setLoginTag(String loginTag) {
		this.loginTag = loginTag;
	}

	public void setWatchword(String watchword) {
		this.watchword = watchword;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * Lists all eight fields in declaration order, with unset strings printed as "null".
	 */
	@Override
	public String toString() {
		return "AccessResEntity [result=" + result + ", webcastId=" + webcastId + ", loginTag=" + loginTag
				+ ", watchword=" + watchword + ", subject=" + subject + ", reason=" + reason + ", code=" + code
				+ ", startTime=" + startTime + "]";
	}
}
