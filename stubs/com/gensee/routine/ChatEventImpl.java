package com.gensee.routine;

import com.gensee.chat.msg.AbstractChatMessage;
import com.gensee.chat.msg.PrivateChatMessage;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the video-class SDK's native chat routine (ChatEventImpl): each send gets the next
 * serial and is reported at once through OnTaskRet; a message with no text, or a private one with
 * no receiver, fails.
 */
public class ChatEventImpl {
	private final AtomicInteger serial = new AtomicInteger();

	public void chatWithPublic(AbstractChatMessage msg, IRoutineWork.OnTaskRet ret) {
		report(msg, true, ret);
	}

	public void chatWithPersion(PrivateChatMessage msg, IRoutineWork.OnTaskRet ret) {
		report(msg, msg.getReceiveUserId() != 0, ret);
	}

	private void report(AbstractChatMessage msg, boolean ok, IRoutineWork.OnTaskRet ret) {
		String text = msg.getText();
		ok = ok && text != null && text.length() > 0;
		if (ret != null) {
			ret.onTask(ok, serial.incrementAndGet(), ok ? text : "");
		}
	}
}
