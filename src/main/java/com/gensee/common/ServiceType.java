/*
 * Service types, each carrying the path segment placed in request URLs; only one is defined.
 */
package com.gensee.common;

/**
 * 服务类型，getValue() 是请求地址中的路径段，例如 http://domain/webcast/site/loginVod
 */
public enum ServiceType {
	ST_CASTLINE("webcast");

	private final String value;

	private ServiceType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
