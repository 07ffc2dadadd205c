package com.gensee.room;

import com.gensee.routine.ChatEventImpl;

/**
 * Stand-in for the video-class SDK's native live-room engine (RTRoom): only the room singleton and
 * its chat routine that PublicChatMessage/PrivateChatMessage send through.
 */
public class RTRoom {
	private static RTRoom ins;
	private final ChatEventImpl chatEvent = new ChatEventImpl();

	public static synchronized RTRoom getIns() {
		if (ins == null) {
			ins = new RTRoom();
		}
		return ins;
	}

	public ChatEventImpl getChatEvent() {
		return chatEvent;
	}
}
