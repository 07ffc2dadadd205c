/*
 * Uses an Intent as a carrier for request data. GET and POST put the address under extra keys that
 * differ only in case, so a reader must use the key that matches the constructor it used. params
 * stays null for GET.
 */
package com.velrato.common.network;

import android.content.Intent;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 网络请求参数：GET 的地址放在 "uri"，POST 的地址放在 "urL" 并带表单参数
 */
public class HttpIntent extends Intent {

	public List<NameValuePair> params;

	public HttpIntent(String uri) {
		putExtra("uri", uri);
	}

	public HttpIntent(String url, List<NameValuePair> params) {
		putExtra("urL", url);
		this.params = params;
	}
}
