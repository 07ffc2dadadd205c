/*
 * Pulls on-demand Q&A and chat history out of a reply by reusing KeepLiveParse's module regex.
 * Each module is tried first as "qa" and then as "ems", and the resulting messages are sorted by
 * type. The chat list lives in a field, so getChatMsgs reflects only the most recent parseQa call.
 */
package com.gensee.parse;

import com.gensee.entity.BaseModule;
import com.gensee.entity.BaseMsg;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.QAMsg;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * 点播问答/聊天历史：返回中的 <module name="qahistroy"> 含 qa 节点，
 * <module name="ems"> 含 type="chat" 的 ems 节点。
 */
public class MsgParse {
	private List<ChatMsg> chatMsgs;

	/**
	 * 解析问答列表，同时收集聊天（getChatMsgs）；没有时均为 null
	 */
	public List<QAMsg> parseQa(String res) {
		List<QAMsg> qaMsgs = null;
		// Reset here so chats from an earlier call never appear in this call's result.
		chatMsgs = null;
		Matcher m = KeepLiveParse.MODULE.matcher(res);
		while (m.find()) {
			List<BaseMsg> msgs = BaseModule.parse("qa", m.group(), null);
			if (null == msgs) {
				// "ems" is tried only when "qa" returns null, so a module that yields a list for
				// "qa" is never read as ems.
				msgs = BaseModule.parse("ems", m.group(), null);
			}
			for (int i = 0; null != msgs && i < msgs.size(); i++) {
				BaseMsg msg = msgs.get(i);
				if (msg instanceof QAMsg) {
					if (null == qaMsgs) {
						qaMsgs = new ArrayList<QAMsg>();
					}
					qaMsgs.add((QAMsg) msg);
				} else if (msg instanceof ChatMsg) {
					if (null == chatMsgs) {
						chatMsgs = new ArrayList<ChatMsg>();
					}
					chatMsgs.add((ChatMsg) msg);
				}
			}
		}
		return qaMsgs;
	}

	public List<ChatMsg> getChatMsgs() {
		return chatMsgs;
	}
}
