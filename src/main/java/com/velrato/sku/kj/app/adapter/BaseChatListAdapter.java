/*
 * Base adapter for chat lists that inflates common_chat_list_item and caches its views in a
 * ChatViewHolder stored as the row's tag. getView puts the current row's holder into the shared
 * holder field and then calls initViewData, which subclasses override to fill that holder.
 * Subclasses therefore must read holder only inside initViewData. On its own the base adapter
 * reports zero rows and draws nothing.
 */
package com.velrato.sku.kj.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrato.common.ui.MyBaseAdapter;
import com.velrato.mobile.sku.kj.app.R;

public class BaseChatListAdapter extends MyBaseAdapter {

	/**
	 * Set anew on every getView call and read by subclasses only during the initViewData call that
	 * follows, so it always belongs to the row being drawn.
	 */
	ChatViewHolder holder;
	
	public BaseChatListAdapter(Context context, Handler mHandler) {
		super(context, mHandler);
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {
		// With zero rows getView is never reached, so subclasses must override this together with
		// initViewData.
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context,R.layout.common_chat_list_item, null);
		}
		// The holder has to be assigned before initViewData runs, because subclasses dereference
		// it there.
		holder = getHolder(convertView);
		initViewData(position);
		return convertView;
	}

	public void initViewData(int position) {
	}

	public ChatViewHolder getHolder(View convertView) {
		// The tag is null only on a freshly inflated row, so the lookups run once per inflated
		// view and are reused afterwards.
		ChatViewHolder holder = (ChatViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ChatViewHolder(convertView);
			convertView.setTag(holder);
		}
		return holder;
	}

	/**
	 * Every view of the row is looked up once, both the received and the sent halves, and
	 * subclasses choose which half to show.
	 */
	class ChatViewHolder {
		
		LinearLayout mReceive;
		LinearLayout mSend;
		LinearLayout mLinearUser;
		TextView mReceUserName;
		TextView mReceContent;
		TextView mSendUserName;
		TextView mSendContent;
		TextView mReceUserRoleTeacher;
		ImageView mHomeVTag;

		public ChatViewHolder(View convertView) {
			mReceive = (LinearLayout) convertView.findViewById(R.id.ll_receive);
			mSend = (LinearLayout) convertView.findViewById(R.id.ll_send);
			mLinearUser = (LinearLayout) convertView.findViewById(R.id.ll_receive_username);
			mReceUserName = (TextView) convertView.findViewById(R.id.tv_receive_username);
			mReceContent = (TextView) convertView.findViewById(R.id.tv_receive_content);
			mSendUserName = (TextView) convertView.findViewById(R.id.tv_send_username);
			mSendContent = (TextView) convertView.findViewById(R.id.tv_send_content);
			mReceUserRoleTeacher = (TextView) convertView.findViewById(R.id.tv_receive_role_teacher);
			mHomeVTag = (ImageView) convertView.findViewById(R.id.iv_home_chat_vip);
		}
	}
	
}
