/*
 * Application entry point that runs the parent app's setup and then its data initialisation.
 */
package com.velrato.sku.kj.app;

import com.velrato.common.util.CommLogger;
import com.velrato.sku.kj.model.SkuModelApp;

/**
 * 应用程序类
 */
public class SkuKjApp extends SkuModelApp {
	@Override
	public void onCreate() {
		super.onCreate();
		CommLogger.d("SdkKj App init");
		super.initData(); //这里调用父类的方法初始化信息
	}
}
