/*
 * Drives the feedback screen. initView creates the feedback agent and finds the text field, the
 * submit button and the back button, and initEventListener wires their clicks. Submitting
 * non-empty trimmed text appends the stored user mobile number, adds the text to the agent's
 * default conversation and syncs it. When the sync reports sent replies, the field is cleared and
 * the activity finishes. Empty text only shows a prompt toast.
 */
package com.velrato.sku.kj.app.ui.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.velrato.common.ui.BaseActivity;
import com.velrato.common.ui.BaseController;
import com.velrato.common.util.CommUtils;
import com.velrato.mobile.sku.kj.app.R;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

import java.util.List;

/**
 * 反馈
 */
public class FeedbackController extends BaseController {

	private EditText feedbackView;

	private Button feedbackSubButton;
	
	private ImageView returnBackButton;
	
	private FeedbackAgent agent;
	
	private Conversation defaultConversation;
	
	/**
	 * 传入BaseActivity的继承类
	 * @param act
	 */
	public FeedbackController(BaseActivity act) {
		super(act);
	}
	
	@Override
	protected void initView() {
		agent = new FeedbackAgent(currAct);
		feedbackView = (EditText) currAct.findViewById(R.id.feedbackView);
		feedbackSubButton = (Button) currAct.findViewById(R.id.feedbackSubButton);
		returnBackButton = (ImageView) currAct.findViewById(R.id.returnBackButton);
	}

	@Override
	protected void initEventListener() {
		returnBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currAct.finishDataActivity();
			}
		});
		
		feedbackSubButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = feedbackView.getText().toString().trim();
				if (!TextUtils.isEmpty(content)) {
					// Trimming happens first, so input made only of whitespace counts as empty;
					// otherwise the sender's stored mobile preference is appended in parentheses.
					content += "(消息来自：" + CommUtils.getPreference("PREF_KEY_USER_MOBILE") + ")";
					// The default conversation is fetched again on every submit and kept in
					// defaultConversation.
					defaultConversation = agent.getDefaultConversation();
					defaultConversation.addUserReply(content);
					defaultConversation.sync(new SyncCallBack());
				}else {
					currAct.toast("请输入反馈信息");
				}
			}
		});
	}

	@Override
	public void processMainHandleMessage(Message msg) {}

	@Override
	public void onViewClick(View v) {}
	
	/**
	 * 发送反馈回调
	 */
	class SyncCallBack implements Conversation.SyncListener {

		@Override
		public void onReceiveDevReply(List<DevReply> devReplies) {}

		@Override
		public void onSendUserReply(List<Reply> userReplies) {
			// Clearing the field and finishing the activity depend on currAct; the success toast
			// below is shown outside that check.
			if (currAct != null) {
				feedbackView.setText("");
				currAct.finishDataActivity();
			}
			Toast.makeText(currAct, "反馈成功！", Toast.LENGTH_SHORT).show();
		}
		
	}

}
