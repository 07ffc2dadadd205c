/*
 * Runs the ask panel of a fragment, which is a chat list, a text input and a send button inside
 * ll_ask. initView binds the views, hides the panel and calls initData. initData reads the current
 * class's stored chat records on a worker thread through ConsultationChatDao; when there are none,
 * it registers DownChatListBroadReceiver and starts DownChatRecordService, and a later
 * MSG_LIVE_REC_UPDATESERVICE_DONE message on the main handler reloads the records. Typed text and
 * incoming messages both go through insertAndNotifyData, which writes a ChatRecordVo on a worker
 * thread and appends it to askListData on the UI thread. chatDao is the lock held by both the
 * database read and the database write.
 */
package com.velrato.sku.kj.app.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.velrato.common.ui.BaseController;
import com.velrato.common.ui.BaseFragment;
import com.velrato.common.ui.BaseFragmentActivity;
import com.velrato.common.util.CommLogger;
import com.velrato.common.util.CommUtils;
import com.velrato.mobile.sku.kj.app.R;
import com.velrato.sku.kj.app.DataCenter;
import com.velrato.sku.kj.app.SkuKjApp;
import com.velrato.sku.kj.app.adapter.AskListAdapter;
import com.velrato.sku.kj.app.broadcast.DownChatListBroadReceiver;
import com.velrato.sku.kj.app.service.DownChatRecordService;
import com.velrato.sku.kj.app.ui.view.SignInPopupWindow;
import com.velrato.sku.kj.model.Const;
import com.velrato.sku.kj.model.dao.ConsultationChatDao;
import com.velrato.sku.kj.model.vo.ChatRecordVo;
import com.speedtong.sdk.ECChatManager;
import com.speedtong.sdk.im.ECMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 说明:提问Fragment控制器
 */
public class AskFragController extends BaseController {

    public AskFragController(BaseFragmentActivity baseFragmentActivity, BaseFragment frag, View currFragView) {
        super(baseFragmentActivity, frag, currFragView);
}
    /**
     * 初始化控件
     */
    protected void initView() {
        // The views are looked up inside ll_ask, so the fragment layout must contain that
        // container with these children.
        mAskLayout = (LinearLayout) currFragView.findViewById(R.id.ll_ask);
        mChatList = (ListView) mAskLayout.findViewById(R.id.lv_chat_list);
        mInput = (EditText) mAskLayout.findViewById(R.id.et_chat_input);
        mSendBtn = (Button) mAskLayout.findViewById(R.id.iv_chat_send_btn);
        mChatTop = (LinearLayout) mAskLayout.findViewById(R.id.ll_common_chat_top);
        mChatTop.setVisibility(View.GONE);
        mInput.clearFocus();
        // The panel starts hidden and only shows after showAskLayout, while initData loads the
        // records in the background either way.
        hiddenAskLayout();
        // initData runs after every view is bound, because its worker thread later reaches
        // mChatList through initAdapter.
        initData();
    }

    public void showAskLayout(){
        mAskLayout.setVisibility(View.VISIBLE);
    }

    public void hiddenAskLayout(){
        mAskLayout.setVisibility(View.GONE);
    }

    /**
     * 获取聊天数据，本地没有数据时启动服务下载聊天记录
     */
    public void initData() {
        // The lookup and the service start run off the UI thread; every list view change is posted
        // back through initAdapter with runOnUiThread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The DAO is made once and kept, because it is also the lock in loadStoredRecords
                // and insertAndNotifyData and must exist before either runs.
                if (chatDao == null)
                    chatDao = new ConsultationChatDao(currFragAct);
                // Loads the stored records while the list is still empty.
                if (askListData == null || askListData.size() == 0)
                    loadStoredRecords();
                // Still empty after the read, as when a class has no stored records yet: the
                // download is requested and no adapter is set here, and the list is built when
                // MSG_LIVE_REC_UPDATESERVICE_DONE reaches processMainHandleMessage.
                if (askListData == null || askListData.size() == 0) {
                    IntentFilter intentFilter = new IntentFilter("com.velrato.mobile.sku.kj.receiver.updatechatlist.done");
                    receiver = new DownChatListBroadReceiver(mainHandler, DownChatListBroadReceiver.FROM_LISTEN_GENSEECHAT_CONTROLLER);
                    // The receiver is registered on the application context and is unregistered
                    // through the same context in onDestroy.
                    SkuKjApp.context.registerReceiver(receiver, intentFilter);
                    SkuKjApp.context.startService(new Intent() {{
                        setClass(currFragAct, DownChatRecordService.class);
                        // The service gets the class id from the same preference key that
                        // loadStoredRecords filters on.
                        putExtra("classVideoId", CommUtils.getPreferenceInt("PREF_KEY_CURRENT_CLASS_VIDEO_ID"));
                    }});

                    return;
                }
                initAdapter();
            }
        });
        thread.start();
    }

    /**
     * 在UI线程中重新赋值adapter并滚动到最后一条
     */
    private void initAdapter()
    {
        // ListView and adapter are only touched on the UI thread, yet this is called from both the
        // worker thread and the handler path.
        currFragAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (askAdapter == null)
                    askAdapter = new AskListAdapter(currFragAct, mainHandler);
                // Each reload replaces askListData with a new list, so the adapter's reference is
                // reset here every time; appends in insertAndNotifyData then reach the adapter
                // through this shared object.
                askAdapter.askListData = askListData;
                askAdapter.notifyDataSetChanged();
                mChatList.setAdapter(askAdapter);
                // Scrolls to the newest record; with 12 records the selection is index 11.
                mChatList.setSelection(askListData.size() - 1);
            }
        });
    }

    @Override
    public void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            // 2201 is posted once the chat record download is done: the stored records are read again.
            case Const.MSG_LIVE_REC_UPDATESERVICE_DONE:
                // loadStoredRecords locks on chatDao, so this path relies on initData having
                // created the DAO before the download was requested.
                loadStoredRecords();
                initAdapter();
                break;
        }
    }

    protected void initEventListener() {
        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        mChatList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the touch-down hides the keyboard, so the input method manager is not
                // called again for each move event of a drag.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    InputMethodManager inputMethodManager = (InputMethodManager)
                            currFragAct.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                // Returning false leaves the event unconsumed, so the list still scrolls and
                // handles its own touches.
                return false;
            }
        });
    }

    /**
     * Incoming messages keep the caller's discussion flag and playback progress, while sent
     * messages are stored in ask mode with progress 0.
     */
    public void OnReceivedRLMessage(ECMessage ecMessage, boolean isFromDisscus, long genseeProgress) {
        CommLogger.d("ASK OnReceivedRLMessage");
        insertAndNotifyData(ecMessage, isFromDisscus, genseeProgress);
    }

    public void onViewClick(View v) {
        String input = mInput.getText().toString().trim();
        // Whitespace-only text counts as empty because it was trimmed first.
        if (TextUtils.isEmpty(input))
        {
            Toast.makeText(currFragAct, R.string.common_chat_noinput_tips, Toast.LENGTH_SHORT).show();
        } else {
            // A guest may send while getChatCount returns 3 or less; at 4 or more the sign-in
            // popup opens instead and the typed text stays in the box.
            if(!DataCenter.isLogined && DataCenter.getChatCount() > 3) {
                SignInPopupWindow loginPopup = new SignInPopupWindow(currFragAct);
                loginPopup.showPopupWindow(currFragView);
            } else {
                // The count advances before the send, and the input is cleared only on this path.
                DataCenter.setChatCount();
                handleSendTextMessage(input);
                mInput.clearComposingText();
                mInput.setText("");
            }
        }
    }

    /**
     * Builds a text ECMessage from the user's VoIP account to the service sub-account, lists it
     * locally and hands it to the SDK; null text does nothing.
     */
    private void handleSendTextMessage(CharSequence msgs) {
        if (msgs != null) {
            com.speedtong.sdk.im.ECMessage msg = com.speedtong.sdk.im.ECMessage
                    .createECMessage(com.speedtong.sdk.im.ECMessage.Type.TXT);
            // DataCenter.userAccountVo and serviceAccountVo must be set by now, because these
            // reads run before the try block.
            msg.setForm(DataCenter.userAccountVo.userVoipAccount);
            msg.setMsgTime(System.currentTimeMillis());
            msg.setTo(DataCenter.serviceAccountVo.serviceSubVoipId);
            msg.setUserData(DataCenter.userAccountVo.userAccountName);
            // Direction SEND is what makes insertAndNotifyData store the row as MESSAGE_TYPE_SEND.
            msg.setDirection(com.speedtong.sdk.im.ECMessage.Direction.SEND);
            // 创建一个文本消息体，并添加到消息对象中
            com.speedtong.sdk.im.ECTextMessageBody msgBody = new com.speedtong.sdk.im.ECTextMessageBody(
                    msgs.toString());
            msg.setBody(msgBody);
            try {
                ECChatManager chatMgr = com.speedtong.sdk.ECDevice
                        .getECChatManager();
                // The message is stored and listed before sending, so it appears even if
                // sendMessage throws; the failure is then shown in a toast.
                insertAndNotifyData(msg, false, 0);
                chatMgr.sendMessage(msg, new ECChatManager.OnSendMessageListener() {

                    @Override
                    public void onSendMessageComplete(com.speedtong.sdk.ECError ecError, com.speedtong.sdk.im.ECMessage ecMessage) {
                        // The completion callback only logs the addresses; the row already listed
                        // is not changed afterwards.
                        CommLogger.d("ECMessage发送成功 to: form:" + ecMessage.getForm() + "to:" + ecMessage.getTo());
                    }

                    @Override
                    public void onProgress(int arg0, int arg1) {

                    }

                    @Override
                    public void onComplete(com.speedtong.sdk.ECError ecError) {

                    }
                });
            } catch (Exception e) {
                // Only exceptions thrown directly by getECChatManager or sendMessage land here,
                // and the row added just before stays in the list.
                Toast.makeText(currFragAct, "发送失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Turns an ECMessage into a ChatRecordVo, saves it and appends it to the list; the body must
     * be an ECTextMessageBody, or the cast below throws ClassCastException.
     */
    private void insertAndNotifyData(final com.speedtong.sdk.im.ECMessage ecMessage, final boolean isFromDisscus, final long genseeProgress) {
        CommLogger.e("insertAndNotifyData");
        final ChatRecordVo chatRecordVo = new ChatRecordVo();
        chatRecordVo.message = ((com.speedtong.sdk.im.ECTextMessageBody) ecMessage.getBody()).getMessage();
        chatRecordVo.serviceSubId = DataCenter.serviceAccountVo.serviceSubAccountSid;
        chatRecordVo.serviceSubName = DataCenter.serviceAccountVo.serviceSubAccountName;
        // Any direction other than SEND, including null, is stored as a received message.
        chatRecordVo.messageType = ECMessage.Direction.SEND.equals(ecMessage.getDirection()) ? ChatRecordVo.MESSAGE_TYPE_SEND : ChatRecordVo.MESSAGE_TYPE_RECE;
        chatRecordVo.createTime = ecMessage.getMsgTime();
        // The discussion flag chooses MODE_DISSCUS, otherwise MODE_ASK, and genseeTime keeps the
        // playback position that was passed in.
        chatRecordVo.type = isFromDisscus ? ChatRecordVo.MODE_DISSCUS : ChatRecordVo.MODE_ASK;
        chatRecordVo.genseeTime = genseeProgress;
        chatRecordVo.fkYtxServiceId = DataCenter.serviceAccountVo.serviceId;
        chatRecordVo.userSubId = DataCenter.userAccountVo.userSubAccountSid;

        // The database write runs on a background thread, one thread at a time on chatDao; the
        // row is listed and shown on the UI thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (chatDao) {
                    // Opening and closing around each write means the DAO is not left open between
                    // calls.
                    chatDao.open();
                    chatDao.addData(chatRecordVo);
                    chatDao.close();
                }
            }
        });
        thread.start();
        // The UI append does not wait for the write thread, so the row can appear before it is
        // stored.
        currFragAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                askListData.add(chatRecordVo);
                if (askAdapter != null)
                    askAdapter.notifyDataSetChanged();
                mChatList.setSelection(askListData.size() - 1);
            }
        });
    }

    /**
     * Replaces askListData with the records for the class id in PREF_KEY_CURRENT_CLASS_VIDEO_ID;
     * holding the chatDao lock keeps this read from overlapping a write in insertAndNotifyData.
     */
    private void loadStoredRecords() {
        synchronized (chatDao) {
            askListData = chatDao.selectChatRecordVoByClassId(CommUtils.getPreferenceInt("PREF_KEY_CURRENT_CLASS_VIDEO_ID"));
        }
    }
    /**
     * 获取消息适配器的最后一条消息时间
     *
     * @return
     */
    private long getMessageAdapterLastMessageTime() {
        // Stays 0 when there is no adapter, the adapter is empty or its last item is null.
        long lastTime = 0;
        if (askAdapter != null
                && askAdapter.getCount() > 0) {
            ECMessage message = (ECMessage) askAdapter.getItem(askAdapter.getCount() - 1);
            lastTime = (message == null) ? 0L : message.getMsgTime();
        }
        return lastTime;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skipped when initData found stored records and never registered a receiver, because
        // unregistering one that is not registered throws IllegalArgumentException.
        if (receiver != null) {
            SkuKjApp.context.unregisterReceiver(receiver);
        }
    }

    ListView mChatList;
    LinearLayout mAskLayout;
    EditText mInput;
    Button mSendBtn;
    LinearLayout mChatTop;
    ConsultationChatDao chatDao;
    DownChatListBroadReceiver receiver;

    //提问适配器
    AskListAdapter askAdapter;
    /**
     * Starts empty rather than null so the first check in initData leads to the database read;
     * loadStoredRecords then swaps in the DAO's list.
     */
    private List<ChatRecordVo> askListData = new ArrayList<ChatRecordVo>();
}
