/*
 * Message of the ems module that records who sent it. The base parse reads the sender attributes
 * and broadcasts the cast status action; subclasses such as ChatMsg replace that parse.
 */
package com.gensee.entity;

import android.content.Context;

import com.gensee.common.ReceiveConfig;

import org.w3c.dom.Node;

/**
 * ems 模块的消息（直播状态、聊天、点名等），记录发送者。
 */
public class EmsMsg extends BaseMsg {
	private static final long serialVersionUID = -2300863725553476406L;

	private String sender;
	private String senderid;

	public EmsMsg() {
		setModule("ems");
	}

	/**
	 * Runs the no-arg constructor first, so module is "ems" before type is set.
	 */
	public EmsMsg(String type) {
		this();
		setType(type);
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public void setSenderid(String senderid) {
		this.senderid = senderid;
	}

	/** resume/pause/close 等直播状态消息 */
	@Override
	protected BaseMsg onXmlNode(Context context, Node xmlNode) {
		if (null == xmlNode) {
			return null;
		}
		sender = getNodeAttrString(xmlNode, "sender");
		senderid = getNodeAttrString(xmlNode, "senderid");
		sendBroadCast(context, ReceiveConfig.GS_ACTION_RES_MSG_CAST_STATUS);
		return this;
	}

	@Override
	public String toString() {
		return "EmsMsg [sender=" + sender + ", senderid=" + senderid + ", " + super.toString() + "]";
	}
}
