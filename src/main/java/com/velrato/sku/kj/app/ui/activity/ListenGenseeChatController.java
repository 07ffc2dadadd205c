/*
 * Drives a chat panel that follows playback progress: it shows stored discussion records as
 * progress arrives, sends typed text through the ECChatManager SDK, and runs a rotating top
 * banner. Progress arrives as MSG_LIVE_REC_UPDATE_CHAT_LIST messages on mainHandler, and their
 * arg1 selects records from DiscussionChatDao. Each record is appended once to chatListData, the
 * same list the DiscussListAdapter renders. Sent and received SDK messages are appended to that
 * list directly and also posted as MSG_CHAT_SAVE_TO_ASK. initView must run first, because initData
 * creates the list, the DAOs and the thread pool the other methods use; onDestroy ends the banner
 * loop.
 */
package com.velrato.sku.kj.app.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gensee.api.ReceiveCast;
import com.gensee.entity.ChatMsg;
import com.velrato.common.ui.BaseController;
import com.velrato.common.ui.BaseFragmentActivity;
import com.velrato.common.util.CommLogger;
import com.velrato.common.util.CommUtils;
import com.velrato.mobile.sku.kj.app.R;
import com.velrato.sku.kj.app.DataCenter;
import com.velrato.sku.kj.app.adapter.DiscussListAdapter;
import com.velrato.sku.kj.app.ui.view.SignInPopupWindow;
import com.velrato.sku.kj.model.Const;
import com.velrato.sku.kj.model.dao.ConsultationChatDao;
import com.velrato.sku.kj.model.dao.DiscussionChatDao;
import com.velrato.sku.kj.model.vo.ChatRecordVo;
import com.speedtong.sdk.ECChatManager;
import com.speedtong.sdk.ECDevice;
import com.speedtong.sdk.ECError;
import com.speedtong.sdk.im.ECMessage;
import com.speedtong.sdk.im.ECTextMessageBody;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ListenGenseeChatController extends BaseController {

	private View replayViewTalkLayout;

	EditText mInput;
	Button mSendBtn;
	ListView mChatListView;
	DiscussListAdapter discussListAdapter;
	/**
	 * Private id for the banner refresh message; onDestroy removes any pending copy from
	 * mainHandler.
	 */
	private static final int MSG_CHAGE_CHAT_TOP_TEXT = 12315;
	/**
	 * Shared by reference with discussListAdapter.chatListData, so an append here shows after
	 * notifyDataSetChanged; records appended from SDK messages are not added to listedIds.
	 */
	private List<ChatRecordVo> chatListData;
	// ids of the stored records already in chatListData
	private Set<Integer> listedIds;
	// view
	LinearLayout mChatTop;
	View mAskLayout;
	/**
	 * Last progress taken from an update message's arg1; receiveIntent reuses it for the messages
	 * it posts.
	 */
	public long genseeProgress;
	// db
	ConsultationChatDao chatDao;
	DiscussionChatDao discussDao;

	public ListenGenseeChatController(BaseFragmentActivity act) {
		super(act);
	}

	@Override
	protected void initView() {
		// The views are looked up inside ll_ask before initData runs, because initData configures
		// mChatListView and mChatTop.
		mAskLayout = currFragAct.findViewById(R.id.ll_ask);
		mAskLayout.setVisibility(View.VISIBLE);
		mChatListView = (ListView) mAskLayout.findViewById(R.id.lv_chat_list);
		mInput = (EditText) mAskLayout.findViewById(R.id.et_chat_input);
		mSendBtn = (Button) mAskLayout.findViewById(R.id.iv_chat_send_btn);
		mChatTop = (LinearLayout) mAskLayout
				.findViewById(R.id.ll_common_chat_top);
		mInput.clearFocus();
		initData();
	}

	/**
	 * 保存讨论组信息
	 */
	public void saveGenseeChatMsg(List<ChatRecordVo> genseeChatListData) {
		// Deleting the rows for the current class video id first means a repeated save replaces
		// the stored set instead of adding to it; discussDao exists only after initData.
		discussDao.deleteAll(CommUtils.getPreferenceInt("PREF_KEY_CURRENT_CLASS_VIDEO_ID"));
		discussDao.addListData(genseeChatListData);
	}

	/**
	 * Banner names, picked uniformly by index; a name listed twice is drawn twice as often.
	 */
	String[] nameArr = { "学员01", "学员02", "学员03", "学员04", "学员05", "学员06", "学员07", "学员08",
			"学员09", "学员10", "学员11", "学员12", "学员13", "学员14", "学员15", "学员16", "学员17", "学员18", "学员19",
			"学员20", "学员21", "学员01", "学员22", "学员23", "学员24", "学员25", "学员26", "学员27", "学员28", "学员29",
			"学员30", "学员31", "学员32", "学员33", "学员23", "学员34", "学员35", "学员36", "学员37", "学员38", "学员39", "学员40",
			"学员41", "学员42", "学员43", "学员44", "学员45", "学员46", "学员47", "学员48" };
	int index = 0;

	public void initData() {
		// Both collections start empty here, so records listed before a second initData call are
		// dropped from view.
		chatListData = new ArrayList<ChatRecordVo>();
		listedIds = new HashSet<Integer>();
		discussListAdapter = new DiscussListAdapter(currFragAct, mainHandler);
		discussListAdapter.chatListData = chatListData;
		chatDao = new ConsultationChatDao(currFragAct);
		discussDao = new DiscussionChatDao(currFragAct);
		mChatListView.setAdapter(discussListAdapter);
		((TextView) mChatTop.getChildAt(0)).setText("开始上课");
		// The second banner child stays hidden until the first banner message shows it.
		mChatTop.getChildAt(1).setVisibility(View.GONE);
		executorService = Executors.newFixedThreadPool(10);
		changeUIRunnable = new ChangeUIRunnable();
		// Starts the banner loop. Each MSG_CHAGE_CHAT_TOP_TEXT handled on the main thread submits
		// this runnable again, until onDestroy ends the loop and shuts the pool down.
		executorService.execute(changeUIRunnable);
	}
	ExecutorService executorService;
	ChangeUIRunnable changeUIRunnable;
	// 随机延时后通知主线程刷新顶部提示
	class ChangeUIRunnable implements Runnable{

		@Override
		public void run() {
			// Math.random() is in [0,1), so the delay is 1 to 60000 ms after the cast truncates;
			// for example 0.5 gives 30001 ms. Each run posts one message, and each handled message
			// submits one run, so only one banner update is pending at a time.
			mainHandler.sendEmptyMessageDelayed(MSG_CHAGE_CHAT_TOP_TEXT, (long
					) (Math.random() * 60000 + 1));
		}

	}
	public void showAskLayout() {
		mAskLayout.setVisibility(View.VISIBLE);
	}

	public void hiddenAskLayout() {
		mAskLayout.setVisibility(View.GONE);
	}

	@Override
	public void processMainHandleMessage(Message msg) {
		// The base class handles the message before the cases below.
		super.processMainHandleMessage(msg);
		switch (msg.what) {
		// arg1 carries the playback progress. Records at that second for the current class video
		// id that are not listed yet are appended to the list, and the list scrolls to the end.
		case Const.MSG_LIVE_REC_UPDATE_CHAT_LIST: {
			// 上课成功时候进行一次消息是只是上线/上课
			if (!DataCenter.isFirstLoginRL) {
				// The flag is set before sending, so the online notice goes out only while it is
				// false. If that notice is the first send, handleSendTextMessage sends it without
				// listing it.
				DataCenter.isFirstLoginRL = true;
				CommLogger.d("DataCenter.isFirstLoginRL:"
						+ DataCenter.isFirstLoginRL);
				handleSendTextMessage(DataCenter.userAccountVo.userVoipAccount
						+ " " + "上线");
			}

			// Read on every update, so a changed class video id takes effect at the next progress
			// message.
			int classVideoId = CommUtils.getPreferenceInt("PREF_KEY_CURRENT_CLASS_VIDEO_ID");
			genseeProgress = msg.arg1;
			List<ChatRecordVo> listData = discussDao
					.selectChatRecordVoByClassIdAndTime(
							classVideoId,
							genseeProgress);
			// A null or empty result leaves the list unchanged and does not scroll.
			if (listData != null && listData.size() != 0) {
				for (ChatRecordVo vo : listData) {
					// Set.add returns false for an id already listed, so repeated updates at the
					// same progress, such as those posted by receiveIntent, append nothing new.
					if (listedIds.add(vo.id)) {
						chatListData.add(vo);
					}
				}
				discussListAdapter.notifyDataSetChanged();
				mChatListView.setSelection(mChatListView.getCount() - 1);
			}
			break;
		}
		case MSG_CHAGE_CHAT_TOP_TEXT:
			// Scales Math.random() to 0..length-1; with 50 names, 0.999 gives 49.95, truncated to
			// 49.
			index = (int) (Math.random() * nameArr.length);
			((TextView) mChatTop.getChildAt(0)).setText("某某已购买机考专家班 ¥ 498"
					.replace("某某", nameArr[index]));
			mChatTop.getChildAt(1).setVisibility(View.VISIBLE);
			// After onDestroy the pool rejects new tasks, so this check ends the loop. A run
			// already in progress may still post one last message, which updates the text without
			// resubmitting.
			if (!executorService.isShutdown()) {
				executorService.execute(changeUIRunnable);
			}
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops new submissions first, then drops the banner message already queued.
		executorService.shutdown();
		mainHandler.removeMessages(MSG_CHAGE_CHAT_TOP_TEXT);
	}

	@Override
	protected void initEventListener() {
		mSendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String input = mInput.getText().toString().trim();
				// Set on every click, before the input is checked.
				MainController.isDiscuss = true;
				if (TextUtils.isEmpty(input)) {
					Toast.makeText(currFragAct, R.string.common_chat_noinput_tips,
							Toast.LENGTH_SHORT).show();
				} else {
					CommLogger.d(" DataCenter.getChatCount()"
							+ DataCenter.getChatCount()
							+ " DataCenter.isLogined:" + DataCenter.isLogined);
					if (DataCenter.isLogined) {
						handleSendTextMessage(input);
						mInput.clearComposingText();
						mInput.setText("");
					} else {
						// Without login, a send goes ahead while getChatCount() is at most 3,
						// calling setChatCount() first. Otherwise the sign-in popup is shown and
						// the typed text is kept.
						if (DataCenter.getChatCount() > 3) {
							SignInPopupWindow loginPopup = new SignInPopupWindow(
									currFragAct);
							loginPopup.showPopupWindow(currFragAct
									.findViewById(R.id.ll_main));
						} else {
							DataCenter.setChatCount();
							handleSendTextMessage(input);
							mInput.clearComposingText();
							mInput.setText("");
						}
					}
				}
			}
		});

		mChatListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN hides the keyboard; returning false lets the list still handle
				// the touch and scroll.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) currFragAct
							.getSystemService(currFragAct.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				return false;
			}
		});
	}

	@Override
	public void onViewClick(View v) {

	}

	/**
	 * Incoming messages take the same path as sent ones, so they are listed and also posted as
	 * MSG_CHAT_SAVE_TO_ASK with arg1 = 1.
	 */
	public void OnReceivedRLMessage(ECMessage ecMessage) {
		CommLogger.d("Gensee Chat OnReceivedRLMessage");
		insertAndNotifyData(ecMessage);
	}

	private void handleSendTextMessage(CharSequence text) {
		// A null text sends nothing and lists nothing.
		if (text == null) {
			return;
		}
		ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
		msg.setForm(DataCenter.userAccountVo.userVoipAccount);
		msg.setMsgTime(System.currentTimeMillis());
		// 多人会话的对方电话，应为服务号VOIP账号
		msg.setTo(DataCenter.serviceAccountVo.serviceSubVoipId);

		msg.setUserData(DataCenter.userAccountVo.userAccountName);// 我的姓名

		msg.setDirection(ECMessage.Direction.SEND);
		ECTextMessageBody msgBody = new ECTextMessageBody(text.toString());
		msg.setBody(msgBody);
		// Captured before the flag is changed below, so it records whether this call lists the
		// message.
		boolean listed = DataCenter.isFirstLoginRLSendSuccess;
		try {
			ECChatManager chatManager = ECDevice.getECChatManager();

			CommLogger.d("ECMessage----------->chatManager:" + chatManager);

			// The first send in a session only flips the flag and goes out unlisted; every later
			// send is listed before sendMessage is called, so it appears before any send result.
			if (!DataCenter.isFirstLoginRLSendSuccess) {
				DataCenter.isFirstLoginRLSendSuccess = true;
				CommLogger.d("DataCenter.isFirstLoginRL:========>"
						+ DataCenter.isFirstLoginRL);
			} else {
				insertAndNotifyData(msg);
			}
			// Callbacks only log the result. A failed send leaves the already-inserted record in
			// the list; a listed message whose send throws is shown in a toast.
			chatManager.sendMessage(msg, new ECChatManager.OnSendMessageListener() {
				@Override
				public void onSendMessageComplete(ECError ecError,
						ECMessage ecMessage) {
					CommLogger.d("ECMessage----------->onSendMessageComplete发送成功 DataCenter.isFirstLoginRLSend:"
							+ DataCenter.isFirstLoginRLSendSuccess);
				}

				@Override
				public void onProgress(int i, int i1) {

				}

				@Override
				public void onComplete(ECError error) {
					CommLogger.d("ECMessage---" + error.errorCode + " "
							+ error.errorMsg.toString());
				}
			});
		} catch (Exception e) {
			CommLogger.d("e------------" + e.toString());
			if (listed) {
				Toast.makeText(currFragAct, "发送失败", Toast.LENGTH_SHORT).show();
			}
		}

	}

	public void OnReceivedRLInsertAndNotifyData(ECMessage ecMessage) {
		ChatRecordVo chatRecordVo = new ChatRecordVo();
		// The body is cast to ECTextMessageBody, so a non-text message throws here. The "@我 "
		// prefix marks the record, and unlike insertAndNotifyData nothing is posted to the
		// handler.
		chatRecordVo.message = "@我 "
				+ ((ECTextMessageBody) ecMessage.getBody()).getMessage();
		chatRecordVo.serviceSubId = DataCenter.serviceAccountVo.serviceSubAccountSid;
		chatRecordVo.serviceSubName = DataCenter.serviceAccountVo.serviceSubAccountName;
		// 应该由对方决定而不是自己决定
		chatRecordVo.messageType = ECMessage.Direction.SEND.equals(ecMessage
				.getDirection()) ? 0 : 1;
		chatRecordVo.createTime = ecMessage.getMsgTime();
		chatRecordVo.type = 0;
		chatListData.add(chatRecordVo);
		discussListAdapter.notifyDataSetChanged();
		mChatListView.setSelection(mChatListView.getCount() - 1);
		CommLogger.d("ECMessage  insertAndNotifyData................");
	}

	private void insertAndNotifyData(ECMessage ecMessage) {
		CommLogger.e("insertAndNotifyData");
		ChatRecordVo chatRecordVo = new ChatRecordVo();
		chatRecordVo.message = ((ECTextMessageBody) ecMessage.getBody())
				.getMessage();
		chatRecordVo.serviceSubId = DataCenter.serviceAccountVo.serviceSubAccountSid;
		chatRecordVo.serviceSubName = DataCenter.serviceAccountVo.serviceSubAccountName;
		// 应该由对方决定而不是自己决定
		chatRecordVo.messageType = ECMessage.Direction.SEND.equals(ecMessage
				.getDirection()) ? 0 : 1;
		chatRecordVo.createTime = ecMessage.getMsgTime();
		chatRecordVo.type = 0;
		// The save message is handled later on the main thread, after this record has already been
		// appended below.
		Message message = mainHandler.obtainMessage();
		message.what = MainController.MSG_CHAT_SAVE_TO_ASK;
		message.obj = ecMessage;
		message.arg1 = 1;// 证明此Message主动发送消息的
		mainHandler.sendMessage(message);
		chatListData.add(chatRecordVo);
		discussListAdapter.notifyDataSetChanged();
		mChatListView.setSelection(mChatListView.getCount() - 1);
		CommLogger.d("ECMessage  insertAndNotifyData................");
	}

	// =======================高思中心聊天

	public void receiveIntent(Intent intent, ReceiveCast receCast) {
		// One 2200 message is posted per history entry, each with the current progress.
		List<ChatMsg> chatHistory = (List<ChatMsg>) (intent
				.getSerializableExtra("responsedata"));
		// A null or empty history posts nothing. Entry contents are not read; for example, three
		// entries at progress 125 post three identical updates, and only the first appends
		// records.
		if (chatHistory != null && chatHistory.size() > 0) {
			for (ChatMsg chatMsg : chatHistory) {
				Message mes = currFragAct.getMainHandler().obtainMessage();
				mes.what = Const.MSG_LIVE_REC_UPDATE_CHAT_LIST;
				mes.arg1 = (int) genseeProgress;
				mainHandler.sendMessage(mes);
			}

		}
	}

	class test implements Serializable {

	}

	@Override
	public void chatReceiver(Intent intent, ReceiveCast receCast) {
		super.chatReceiver(intent, receCast);
		CommLogger.d("ListenFragController chatReceiver initChat start...");
		initChat(intent, receCast);
	}

	/**
	 * 处理聊天消息
	 * 
	 * @param intent
	 * @param receCast
	 */
	private void initChat(Intent intent, ReceiveCast receCast) {

		List<ChatMsg> chatHistory = (List<ChatMsg>) (intent
				.getSerializableExtra("responsedata"));
		// Only the first entry's content is logged; a null or empty history does nothing.
		if (chatHistory != null && chatHistory.size() > 0) {
			CommLogger.d(chatHistory.get(0).getContent());
			for (ChatMsg chatMsg : chatHistory) {
				Message mes = currFragAct.getMainHandler().obtainMessage();
				mes.what = Const.MSG_LIVE_REC_UPDATE_CHAT_LIST;
			}
		}
	}
}
