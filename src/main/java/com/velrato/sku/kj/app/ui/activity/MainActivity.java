/*
 * Hosts the main screen: it inflates main_act, binds the annotated view fields through xUtils, and
 * hands screen logic and key handling to a MainController.
 */
package com.velrato.sku.kj.app.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velrato.common.ui.BaseFragmentActivity;
import com.velrato.mobile.sku.kj.app.R;
import com.velrato.sku.kj.app.ui.view.NoScrollViewPager;

public class MainActivity extends BaseFragmentActivity {

	// view
	@ViewInject(R.id.tv_wo_frag_setting)
	public TextView mSetting;
	@ViewInject(R.id.ib_title_back_btn)
	public ImageButton mTitleBackBtn;
	@ViewInject(R.id.tv_title_name)
	TextView mTitleName;

	@ViewInject(R.id.nvp_content)
	NoScrollViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_act);

		// Injection must follow setContentView, because the annotated ids are looked up in the
		// inflated layout.
		ViewUtils.inject(this);

		// Created after injection, so the view fields are already set when the controller is
		// built.
		baseController = new MainController(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void viewOnClick(View v) {
		super.viewOnClick(v);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The controller's result is returned as is and super.onKeyDown is never called, so every
		// key, including back, depends on MainController.
		return baseController.onKeyDown(keyCode, event);
	}

}
