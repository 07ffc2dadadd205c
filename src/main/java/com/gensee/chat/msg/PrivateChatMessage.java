/*
 * A chat message addressed to one user: it keeps the receiver's id, sends itself through the
 * room's chat event handler as a person-to-person chat, and adds that id to the equality and hash
 * of the base message.
 */
package com.gensee.chat.msg;

import com.gensee.room.RTRoom;
import com.gensee.routine.ChatEventImpl;
import com.gensee.routine.IRoutineWork;

public class PrivateChatMessage extends AbstractChatMessage {
	private long receiveUserId;

	@Override
	public void sendChatMessage(IRoutineWork.OnTaskRet t) {
		((ChatEventImpl) RTRoom.getIns().getChatEvent()).chatWithPersion(this, t);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!super.equals(o))
			return false;
		if (getClass() != o.getClass())
			return false;
		PrivateChatMessage other = (PrivateChatMessage) o;
		if (receiveUserId != other.receiveUserId)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// XOR of the id's high and low 32-bit halves folds the long into an int, so ids that
		// differ only in their upper bits still change the hash.
		result = prime * result + (int) (receiveUserId ^ (receiveUserId >>> 32));
		return result;
	}

	public long getReceiveUserId() {
		return receiveUserId;
	}

	public void setReceiveUserId(long receiveUserId) {
		this.receiveUserId = receiveUserId;
	}

}
