/*
 * Parses "yyyy-MM-dd HH:mm:ss" text into a Date, with null for empty input.
 */
package com.gensee.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/**
	 * "yyyy-MM-dd HH:mm:ss" 格式的时间，无法解析时返回 null
	 */
	public static Date strToDateLong(String str) {
		if (StringUtil.isEmpty(str)) {
			return null;
		}
		// With a ParsePosition, a failed parse returns null instead of throwing, and text after a
		// valid prefix is ignored.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str, new ParsePosition(0));
	}
}
