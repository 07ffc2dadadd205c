/*
 * Shows the app-rating screen: the back button closes it, and any change on the rating bar shows a
 * thank-you toast and then closes it.
 */
package com.velrato.sku.kj.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;

import com.velrato.common.ui.BaseActivity;
import com.velrato.mobile.sku.kj.app.R;

/**
 * 给应用评分
 */
public class JudgeAppActivity extends BaseActivity implements RatingBar.OnRatingBarChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_judge);
		findViewById(R.id.ib_judge_back_btn).setOnClickListener(this);
		((RatingBar) findViewById(R.id.rb_judge_score)).setOnRatingBarChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	/**
	 * Runs on every change of the bar, whatever the rating or the fromUser flag, so a single
	 * change ends the screen.
	 */
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		toast(R.string.judge_thanks);
		finish();
	}
}
