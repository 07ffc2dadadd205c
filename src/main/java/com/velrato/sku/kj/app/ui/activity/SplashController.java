/*
 * Splash-screen controller. In initView it finds the logo image and posts a task on the main
 * handler that opens MainActivity two seconds later and finishes the current activity.
 * initEventListener registers this controller as the logo's click listener.
 */
package com.velrato.sku.kj.app.ui.activity;

import android.view.View;
import android.widget.ImageView;

import com.velrato.common.ui.BaseActivity;
import com.velrato.common.ui.BaseController;
import com.velrato.mobile.sku.kj.app.R;

public class SplashController extends BaseController implements View.OnClickListener {

	ImageView mStart;

	public SplashController(BaseActivity act) {
		super(act);
	}

	@Override
	protected void initView() {
		mStart = (ImageView) currAct.findViewById(R.id.iv_splash_start_logo);
		mainHandler.postDelayed(new Runnable() {
			public void run() {
				currAct.startDataActivity(MainActivity.class);
				currAct.finishDataActivity();
			}
		}, 2000);
	}

	@Override
	protected void initEventListener() {
		mStart.setOnClickListener(SplashController.this);
	}

	@Override
	public void onViewClick(View v) {

	}

	@Override
	public void onClick(View v) {

	}

}
