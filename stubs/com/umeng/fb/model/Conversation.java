// Stand-in for Umeng feedback's Conversation: keeps the replies in memory; sync reports unsent user replies as sent.
package com.umeng.fb.model;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

	public interface SyncListener {
		void onReceiveDevReply(List<DevReply> devReplies);

		void onSendUserReply(List<Reply> userReplies);
	}

	private final List<Reply> replies = new ArrayList<Reply>();

	public void addUserReply(String content) {
		replies.add(new Reply(content));
	}

	/** All user replies so far, in order; Reply.sent tells which went out. */
	public List<Reply> getReplyList() {
		return replies;
	}

	/** On the main thread: marks the unsent replies sent and hands them to onSendUserReply. */
	public void sync(final SyncListener listener) {
		// This stub sends nothing and never calls onReceiveDevReply, unlike Umeng's, which syncs
		// with its server.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				List<Reply> sent = new ArrayList<Reply>();
				for (Reply reply : replies) {
					if (!reply.sent) {
						reply.sent = true;
						sent.add(reply);
					}
				}
				listener.onSendUserReply(sent);
			}
		});
	}
}
