// Stand-in for Umeng analytics' MobclickAgent: plain, records and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	/**
	 * Every method here is empty, unlike Umeng's agent, which records sessions and pages and
	 * uploads them.
	 */
	public static void updateOnlineConfig(Context context) {
	}

	public static void openActivityDurationTrack(boolean enabled) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}
}
