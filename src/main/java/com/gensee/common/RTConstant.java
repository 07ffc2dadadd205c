/*
 * Holds the log directory path under external storage.
 */
package com.gensee.common;

import android.os.Environment;

public class RTConstant {
	/** 日志目录，以 "/" 结尾 */
	public static final String LOG_DIR = Environment.getExternalStorageDirectory().getPath() + "/gensee/log/";
}
