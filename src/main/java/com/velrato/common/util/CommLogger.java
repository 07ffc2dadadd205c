/*
 * Static logger writing every level under one settable tag, with a global switch checked before
 * each write.
 */
package com.velrato.common.util;

import android.util.Log;

/**
 * 日志工具类，所有日志使用同一个tag，可整体关闭
 */
public class CommLogger {

	/**
	 * initLogger replaces this tag for every later call from anywhere.
	 */
	private static String tag = "CommLogger";

	private static boolean isShowLog = true;

	public static void initLogger(String logTag) {
		tag = logTag;
	}

	public static void setShowLog(boolean showLog) {
		isShowLog = showLog;
	}

	public static void d(String msg) {
		if (isShowLog) {
			// "" + msg turns a null message into "null" rather than throwing.
			Log.d(tag, "" + msg);
		}
	}

	public static void d(String subTag, String msg) {
		d(subTag + ": " + msg);
	}

	public static void v(String msg) {
		if (isShowLog) {
			Log.v(tag, "" + msg);
		}
	}

	public static void v(String subTag, String msg) {
		v(subTag + ": " + msg);
	}

	public static void e(String msg) {
		if (isShowLog) {
			Log.e(tag, "" + msg);
		}
	}

	public static void e(String msg, Exception e) {
		if (isShowLog) {
			Log.e(tag, "" + msg, e);
		}
	}
}
