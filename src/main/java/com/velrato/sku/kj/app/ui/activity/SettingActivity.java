/*
 * Shows the settings screen. Once the layout is set and xUtils fills the annotated view fields,
 * initView registers this activity as the click listener on four views and writes the installed
 * version name into the version label. The back button closes the screen, and the two go rows open
 * JudgeAppActivity and FeedbackActivity.
 */
package com.velrato.sku.kj.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velrato.common.ui.BaseActivity;
import com.velrato.common.util.CommUtils;
import com.velrato.mobile.sku.kj.app.R;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.ib_setting_back_btn)
	ImageButton backBtn;
	@ViewInject(R.id.tv_wo_setting_ver_num)
	TextView versionNumView;
	@ViewInject(R.id.rl_setting_go_judge)
	RelativeLayout goJudgeBtn;
	@ViewInject(R.id.rl_setting_go_advice)
	RelativeLayout goAdviceBtn;
	@ViewInject(R.id.rl_setting_ver_info)
	RelativeLayout versionIfoBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setting);
		// Must follow setContentView, because injection looks up the @ViewInject ids in the layout
		// just set, and initView uses those fields straight away.
		ViewUtils.inject(this);
		initView();
	}

	// 初始化控件参数
	private void initView() {
		backBtn.setOnClickListener(this);
		goAdviceBtn.setOnClickListener(this);
		versionIfoBtn.setOnClickListener(this);
		goJudgeBtn.setOnClickListener(this);
		displayVerNum();

	}

	// 显示当前版本号
	private void displayVerNum() {
		String verName = CommUtils.getVersionName(this);
		// Only the placeholder text ver_num in the label is replaced by the version name. If the
		// label has no such placeholder, its text stays unchanged.
		versionNumView.setText(versionNumView.getText().toString().replace("ver_num", verName));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_setting_back_btn:
			finish();
			break;
		case R.id.rl_setting_go_judge:
			startActivity(new Intent(this, JudgeAppActivity.class));
			break;
		case R.id.rl_setting_go_advice:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		default:
			break;
		}
	}

}
