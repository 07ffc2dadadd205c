package com.velrato.sku.kj.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Reply;
import com.velrato.common.util.CommUtils;
import com.velrato.mobile.sku.kj.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingFeedbackTest {

	@Test
	public void settingsShowTheVersionAndOpenRatingAndFeedback() {
		SettingActivity act = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("当前版本 1.0.11", ((TextView) act.findViewById(R.id.tv_wo_setting_ver_num)).getText().toString());
		act.findViewById(R.id.rl_setting_go_judge).performClick();
		assertEquals(JudgeAppActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		act.findViewById(R.id.rl_setting_go_advice).performClick();
		assertEquals(FeedbackActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		act.findViewById(R.id.ib_setting_back_btn).performClick();
		assertTrue(act.isFinishing());

		JudgeAppActivity judge = Robolectric.buildActivity(JudgeAppActivity.class).setup().get();
		RatingBar rating = judge.findViewById(R.id.rb_judge_score);
		rating.getOnRatingBarChangeListener().onRatingChanged(rating, 5, true);
		assertEquals("感谢您的评价！", ShadowToast.getTextOfLatestToast());
		assertTrue(judge.isFinishing());

		SettingActivity done = Robolectric.buildActivity(SettingActivity.class).setup().get();
		done.finishDataActivity(Activity.RESULT_OK);
		assertTrue(done.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());
	}

	@Test
	public void feedbackRefusesEmptyTextAndSendsTheRestWithTheMobile() {
		CommUtils.savePreference("PREF_KEY_USER_MOBILE", "13800138000");
		FeedbackActivity act = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		EditText input = act.findViewById(R.id.feedbackView);
		input.setText("   ");
		act.findViewById(R.id.feedbackSubButton).performClick();
		assertEquals("请输入反馈信息", ShadowToast.getTextOfLatestToast());
		List<Reply> replies = new FeedbackAgent(act).getDefaultConversation().getReplyList();
		assertTrue(replies.isEmpty());

		input.setText("视频能否加快播放？");
		act.findViewById(R.id.feedbackSubButton).performClick();
		shadowOf(act.getMainLooper()).idle();
		assertEquals("视频能否加快播放？(消息来自：13800138000)", replies.get(0).content);
		assertTrue(replies.get(0).sent);
		assertEquals("反馈成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(act.isFinishing());
		assertEquals("", input.getText().toString());
	}
}
