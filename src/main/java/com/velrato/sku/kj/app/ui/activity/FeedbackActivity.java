/*
 * Shows the act_feedback layout and hands all feedback handling to a FeedbackController that is
 * registered in baseControllers. The click handler only defers to BaseActivity.
 */
package com.velrato.sku.kj.app.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.velrato.common.ui.BaseActivity;
import com.velrato.mobile.sku.kj.app.R;

public class FeedbackActivity extends BaseActivity {
	
	FeedbackController feedbackController;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_feedback);
        feedbackController = new FeedbackController(this);
        //添加FeedbackController到BaseActivity，方便处理事务
        baseControllers.add(feedbackController);
    }
  
    @Override
    public void viewOnClick(View v) {
    	super.viewOnClick(v);
    }

}
