/*
 * Adapter for the discussion chat list, filled from chatListData. It relies on BaseChatListAdapter
 * to provide the row holder before initViewData runs. Received messages are labelled differently
 * depending on whether isGenseeChat is set.
 */
package com.velrato.sku.kj.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.velrato.sku.kj.model.vo.ChatRecordVo;

import java.util.List;

public class DiscussListAdapter extends BaseChatListAdapter {
	
	public List<ChatRecordVo> chatListData;

	public DiscussListAdapter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public int getCount() {
		return chatListData.size();
	}
	
	@Override
	public Object getItem(int position) {
		return chatListData.get(position);
	}
	
	@Override
	public void initViewData(int position) {
		ChatRecordVo msg = chatListData.get(position);
		//1：接收到的消息，0:发送的消息
		if (ChatRecordVo.MESSAGE_TYPE_RECE == msg.messageType) {
			holder.mReceive.setVisibility(View.VISIBLE);
			holder.mSend.setVisibility(View.GONE);
			// Gensee messages show the sender's name. The VIP tag is shown when vTag is 1, and the
			// teacher check runs afterwards so a teacher gets the teacher label and never the VIP
			// tag.
			if (msg.isGenseeChat) {
				holder.mReceUserName.setText(msg.sender);
				if(msg.vTag==1){
					holder.mHomeVTag.setVisibility(View.VISIBLE);
				}else {
					holder.mHomeVTag.setVisibility(View.GONE);
				}
				if (msg.roleType == ChatRecordVo.ROLE_TEACHER) {
					holder.mReceUserRoleTeacher.setVisibility(View.VISIBLE);
					holder.mHomeVTag.setVisibility(View.GONE);
				}else {
					holder.mReceUserRoleTeacher.setVisibility(View.GONE);
				}
			} else {
				// Messages that are not from Gensee show serviceSubName and are always labelled as
				// teacher, without the VIP tag.
				holder.mReceUserName.setText(msg.serviceSubName);
				holder.mReceUserRoleTeacher.setVisibility(View.VISIBLE);
				holder.mHomeVTag.setVisibility(View.GONE);
			}
			holder.mReceContent.setText(msg.message);
		} else if (msg.messageType == ChatRecordVo.MESSAGE_TYPE_SEND){//自己的消息
			holder.mReceive.setVisibility(View.GONE);
			holder.mSend.setVisibility(View.VISIBLE);
			// Sent rows always show the fixed label "我" and do not touch the receive-side labels.
			holder.mSendUserName.setText("我");
			holder.mSendContent.setText(msg.message);
		}
	}
}
