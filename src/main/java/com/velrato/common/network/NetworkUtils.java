/*
 * Builds cache keys from request addresses and reads and writes cached response data in
 * preferences.
 */
package com.velrato.common.network;

import com.velrato.common.util.CommUtils;

/**
 * ETag 缓存：ETag 存在以格式化地址为key的首选项里，数据存在其 "data:" key 下
 */
public class NetworkUtils {

	private static final String DATA_KEY_PREFIX = "data:";

	public static String formatURL(String uri, boolean isUseCookie) {
		// E.g. "/list" used with cookies becomes "/list#cookie", so cookie and plain requests to
		// the same address are cached separately.
		return isUseCookie ? uri + "#cookie" : uri;
	}

	public static String readUrlCacheFromLocal(String formatUri) {
		// Returns null when nothing has been cached for this key.
		return CommUtils.getPreference(DATA_KEY_PREFIX + formatUri, null);
	}

	public static void saveUrlCacheToLocal(String formatUri, String eTag, String data) {
		CommUtils.savePreference(formatUri, eTag);
		CommUtils.savePreference(DATA_KEY_PREFIX + formatUri, data);
	}
}
