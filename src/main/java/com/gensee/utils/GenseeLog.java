/*
 * Writes SDK log lines under one fixed tag, putting the caller's tag in front as "tag -> msg".
 * Because of String.valueOf, a null message logs as "null" rather than throwing.
 */
package com.gensee.utils;

import android.util.Log;

/**
 * SDK 日志：所有级别都写到同一个 tag 下。方法为静态且可被子类（RTLog）隐藏。
 */
public class GenseeLog {
	private static final String TAG = "GenseeLog";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		d(tag + " -> " + msg);
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		i(tag + " -> " + msg);
	}

	public static void w(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		e(tag + " -> " + msg);
	}

	public static void e(Exception e) {
		Log.e(TAG, String.valueOf(e), e);
	}

	public static void e(String tag, Exception e) {
		// Passing the exception as the throwable argument makes Log print its stack trace after
		// the message.
		Log.e(TAG, tag + " -> " + e, e);
	}
}
