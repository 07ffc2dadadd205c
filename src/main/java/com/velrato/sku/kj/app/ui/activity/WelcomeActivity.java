/*
 * Launch activity. It initialises application data and Umeng analytics settings, shows the welcome
 * layout and hands the startup sequence to a WelcomeController. Pressing back halts that sequence:
 * it clears the controller's continue flag and removes the controller's pending tasks from the
 * main handler, then normal back handling runs.
 */
package com.velrato.sku.kj.app.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.velrato.common.ui.BaseActivity;
import com.velrato.common.util.CommLogger;
import com.velrato.common.util.CommUtils;
import com.velrato.mobile.sku.kj.app.R;
import com.velrato.sku.kj.app.SkuKjApp;
import com.umeng.analytics.MobclickAgent;

public class WelcomeActivity extends BaseActivity {

	WelcomeController welcomeController;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommLogger.d("PortalApp.isUMengDebugMode:" + SkuKjApp.isUMengDebugMode);
		((SkuKjApp) getApplication()).initData();
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.openActivityDurationTrack(false);
		CommLogger.d(CommUtils.getDeviceInfo(this));
		setContentView(R.layout.welcome_act);
		CommLogger.v("Welcome onCreate: ");
		// The controller is kept in the base-class field and also in a typed field, so onKeyDown
		// can reach the controller's package-level flag and Runnables.
		baseController = new WelcomeController(this);
		welcomeController = (WelcomeController) baseController;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CommLogger.v("welcome:onKeyDown:KEYCODE_BACK");
			// The flag is cleared first so that callbacks already in flight also stop, because the
			// controller's guarded callbacks and its message handling return early once it is
			// false.
			welcomeController.isCheckAndForward = false;
			if (mainHandler != null) {
				if (welcomeController.checkStart != null) {
					mainHandler.removeCallbacks(welcomeController.checkStart);
				}
				if (welcomeController.forwardMain != null) {
					mainHandler.removeCallbacks(welcomeController.forwardMain);
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	};
}
