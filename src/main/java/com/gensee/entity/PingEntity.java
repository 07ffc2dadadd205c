/*
 * Immutable pair of a room code and its ping URL, built by AbsHandler.getPingArray with "" for
 * keys missing from the JSON.
 */
package com.gensee.entity;

/**
 * 可测速的机房：code 为机房编码，pingUrl 为测速地址
 */
public class PingEntity {
	private final String code;
	private final String pingUrl;

	public PingEntity(String code, String pingUrl) {
		this.code = code;
		this.pingUrl = pingUrl;
	}

	public String getCode() {
		return code;
	}

	public String getPingUrl() {
		return pingUrl;
	}

	@Override
	public String toString() {
		return "PingEntity [code=" + code + ", pingUrl=" + pingUrl + "]";
	}
}
