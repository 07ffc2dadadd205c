/*
 * Chat list adapter that draws ask messages from askListData into the shared chat row layout.
 * BaseChatListAdapter.getView fills holder and then calls initViewData, which toggles the received
 * and sent halves of the row.
 */
package com.velrato.sku.kj.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.velrato.sku.kj.model.vo.ChatRecordVo;

import java.util.List;

public class AskListAdapter extends BaseChatListAdapter {
	
	/**
	 * Must be assigned before the list first asks for a count, because getCount and getItem read
	 * it directly.
	 */
	public List<ChatRecordVo> askListData;

	public AskListAdapter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public int getCount() {
		return askListData.size();
	}
	
	@Override
	public Object getItem(int position) {
		return askListData.get(position);
	}
	
	@Override
	public void initViewData(int position) {
		// Only the receive and send types change the row; a message with any other type leaves the
		// recycled views as they were.
		ChatRecordVo msg = askListData.get(position);
		//1：接收到的消息，0:发送的消息
		if (ChatRecordVo.MESSAGE_TYPE_RECE == msg.messageType) {
			// Received rows always hide the VIP tag, whereas the send branch leaves that view
			// untouched.
			holder.mReceive.setVisibility(View.VISIBLE);
			holder.mSend.setVisibility(View.GONE);
			holder.mHomeVTag.setVisibility(View.GONE);
			holder.mReceUserName.setText(msg.serviceSubName);
			holder.mReceContent.setText(msg.message);
		} else if (msg.messageType == ChatRecordVo.MESSAGE_TYPE_SEND){//自己的消息
			holder.mReceive.setVisibility(View.GONE);
			holder.mSend.setVisibility(View.VISIBLE);
			holder.mSendUserName.setText("我");
			holder.mSendContent.setText(msg.message);
		}
	}
}
