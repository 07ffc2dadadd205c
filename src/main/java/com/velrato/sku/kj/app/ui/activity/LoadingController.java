/*
 * Shows the loading screen for 2000 ms, then starts WelcomeActivity and finishes the current
 * activity; it registers no listeners and ignores clicks.
 */
package com.velrato.sku.kj.app.ui.activity;

import android.view.View;

import com.velrato.common.ui.BaseActivity;
import com.velrato.common.ui.BaseController;

public class LoadingController extends BaseController {

	public LoadingController(BaseActivity act) {
		super(act);
	}

	@Override
	protected void initView() {
		mainHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				currAct.startDataActivity(WelcomeActivity.class);
				currAct.finishDataActivity();
			}
		}, 2000);
	}

	@Override
	protected void initEventListener() {

	}

	@Override
	public void onViewClick(View v) {

	}

}
