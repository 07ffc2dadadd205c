// Stand-in for Umeng feedback's FeedbackAgent: one in-memory conversation per application context.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

import java.util.Map;
import java.util.WeakHashMap;

public class FeedbackAgent {

	private static final Map<Context, Conversation> conversations = new WeakHashMap<Context, Conversation>();

	private final Conversation conversation;

	public FeedbackAgent(Context context) {
		Context app = context.getApplicationContext();
		Conversation c = conversations.get(app);
		if (c == null) {
			c = new Conversation();
			conversations.put(app, c);
		}
		conversation = c;
	}

	public Conversation getDefaultConversation() {
		return conversation;
	}
}
