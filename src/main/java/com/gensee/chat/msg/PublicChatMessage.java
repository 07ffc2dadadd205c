/*
 * A chat message for the whole room, sent by handing itself to the room's chat event handler as a
 * public chat.
 */
package com.gensee.chat.msg;

import com.gensee.room.RTRoom;
import com.gensee.routine.ChatEventImpl;
import com.gensee.routine.IRoutineWork;

public class PublicChatMessage extends AbstractChatMessage {

	@Override
	public void sendChatMessage(IRoutineWork.OnTaskRet t) {
		((ChatEventImpl) RTRoom.getIns().getChatEvent()).chatWithPublic(this, t);
	}

}
