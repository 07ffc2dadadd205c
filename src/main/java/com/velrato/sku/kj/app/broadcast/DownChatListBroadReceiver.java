/*
 * Turns a received broadcast into a handler message. When it is built with
 * FROM_LISTEN_GENSEECHAT_CONTROLLER as the source, each broadcast sends an empty
 * MSG_LIVE_REC_UPDATESERVICE_DONE message to the given handler; any other source value does
 * nothing.
 */
package com.velrato.sku.kj.app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.velrato.sku.kj.model.Const;

/** 
 * 下载聊天信息广播 
 */
public class DownChatListBroadReceiver extends BroadcastReceiver {

	private Handler handler;
	private int from;
	public static final int FROM_LISTEN_GENSEECHAT_CONTROLLER = 88;
	
	/**
	 * The no-argument form sets from to 0, which matches no case, so onReceive does nothing.
	 */
	public DownChatListBroadReceiver(){
		this(null, 0);
	}
	
	public DownChatListBroadReceiver(Handler handler, int from){
		this.handler = handler;
		this.from = from;
	}
	
	/**
	 * 收到广播后下载聊天信息
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		switch (from) {
		case FROM_LISTEN_GENSEECHAT_CONTROLLER:
			handler.sendEmptyMessage(Const.MSG_LIVE_REC_UPDATESERVICE_DONE);
			break;
		}
	}

}
