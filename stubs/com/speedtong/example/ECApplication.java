// Stand-in for the IM SDK's ECApplication: the application base class; keeps the instance for ToastUtil.
package com.speedtong.example;

import android.app.Application;

public class ECApplication extends Application {

	private static ECApplication instance;

	public static ECApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
