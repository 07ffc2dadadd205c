/*
 * Collects chat messages delivered by intent into listMessage and refreshes
 * ReplayChatMessageAdapter through the main handler. chatReceiver and receiveIntent both read a
 * list of ChatMsg from the responsedata extra, append the non-null entries and post one
 * MSG_LIVE_REC_UPDATE_CHAT_LIST message per entry. processMainHandleMessage answers each of these
 * with notifyDataSetChanged on the handler's thread. The adapter reads listMessage directly, so
 * that list is the state shared between the receiving methods and the view.
 */
package com.velrato.sku.kj.app.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gensee.api.ReceiveCast;
import com.gensee.entity.ChatMsg;
import com.velrato.common.ui.BaseController;
import com.velrato.common.ui.BaseFragment;
import com.velrato.common.ui.BaseFragmentActivity;
import com.velrato.common.util.CommLogger;
import com.velrato.sku.kj.model.Const;

import java.util.ArrayList;
import java.util.List;

public class ChatFragController extends BaseController
{
    public ChatFragController(BaseFragmentActivity baseFragmentActivity, BaseFragment frag, View currFragView) {
        super(baseFragmentActivity, frag, currFragView);
    }

    private ListView replayListViewTalkMessge;
    private View replayViewTalkLayout;
    //聊天适配器
    private ReplayChatMessageAdapter chatMessageAdapter;
    //聊天数据源
    private ArrayList<ChatMsg> listMessage;


    /**
     * 初始化控件
     */
    protected void initView() {

        // listMessage is created before the adapter, whose count and items read it directly, so
        // both exist only after initView.
        listMessage = new ArrayList<ChatMsg>();
        chatMessageAdapter = new ReplayChatMessageAdapter(currFragAct.getBaseContext());


    }


    protected void initEventListener() {

    }


    public void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {

            case Const.MSG_LIVE_REC_UPDATE_CHAT_LIST:
                // Runs on the main handler's thread, so every refresh happens there; five received
                // entries mean five refreshes.
                chatMessageAdapter.notifyDataSetChanged();
                break;

        }
    }


    public void onViewClick(View v) {
        switch (v.getId()) {

            default:
                break;

        }

    }


    public void receiveIntent(Intent intent, ReceiveCast receCast) {

        List<ChatMsg> chatHistory = (List<ChatMsg>) intent.getSerializableExtra("responsedata");
        // A null or empty extra posts nothing; for three entries, three refresh messages are
        // posted.
        if (chatHistory != null && chatHistory.size() > 0) {
            for (ChatMsg chatMsg : chatHistory) {
                // Null entries are skipped but still post a refresh.
                if (chatMsg != null) listMessage.add(chatMsg);
                Message mes = currFragAct.getMainHandler().obtainMessage();
                mes.what = Const.MSG_LIVE_REC_UPDATE_CHAT_LIST;
                mainHandler.sendMessage(mes);
            }
        }

    }


    @Override
    public void chatReceiver(Intent intent, ReceiveCast receCast) {
        super.chatReceiver(intent, receCast);
        CommLogger.d("ListenFragController chatReceiver initChat start...");
        initChat(intent, receCast);
    }


    private void initChat(Intent intent, ReceiveCast receCast) {
        List<ChatMsg> chatHistory = (List<ChatMsg>) intent.getSerializableExtra("responsedata");

        if (chatHistory != null && chatHistory.size() > 0) {
            // The first entry's content is logged, so that first element must not be null.
            CommLogger.d(chatHistory.get(0).getContent());
            for (ChatMsg chatMsg : chatHistory) {
                if (chatMsg != null) listMessage.add(chatMsg);

                // As in receiveIntent, a 2200 refresh is sent for every entry.
                Message mes = currFragAct.getMainHandler().obtainMessage();
                mes.what = Const.MSG_LIVE_REC_UPDATE_CHAT_LIST;
                mainHandler.sendMessage(mes);
            }
        }
    }









    //聊天内容适配器
    class ReplayChatMessageAdapter extends BaseAdapter {


        Context ctx;

        public ReplayChatMessageAdapter(Context ctx) {

            this.ctx = ctx;

        }


        @Override
        public int getCount() {
            return listMessage.size();

        }

        @Override
        public Object getItem(int position) {
            return listMessage.get(position);

        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply the positions.
            return position;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Returns the view passed in unchanged; no row is inflated or bound here.
            return convertView;

        }

    }


    static class ViewHolder {
        TextView textDocCatalogTitle;
        TextView textDocCatalogPage;

        TextView viewTitle;
        TextView viewTime;
        TextView viewMessage;

    }



}
