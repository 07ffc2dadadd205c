/*
 * A chat message holding only its text; subclasses implement sending and report the outcome
 * through the given callback.
 */
package com.gensee.chat.msg;

import com.gensee.routine.IRoutineWork;

/**
 * 通过直播房间发送的聊天消息；结果由 OnTaskRet 回执。
 */
public abstract class AbstractChatMessage {
	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public abstract void sendChatMessage(IRoutineWork.OnTaskRet t);

	/**
	 * Two messages are equal when they are the same class and hold equal text, with two null texts
	 * counting as equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		AbstractChatMessage other = (AbstractChatMessage) o;
		return text == null ? other.text == null : text.equals(other.text);
	}

	@Override
	public int hashCode() {
		return text == null ? 0 : text.hashCode();
	}
}
