/*
 * Public message of type publicMsg. onXmlNode reads the sender, time and sender id attributes,
 * takes the trimmed node text as content (empty when null), and broadcasts its action.
 */
package com.gensee.entity;

import android.content.Context;

import org.w3c.dom.Node;

/**
 * @Title:PublicMsg.java
 * @Description: 公共消息
 */
public class PublicMsg extends EmsMsg {

	private static final long serialVersionUID = 6788081673135717036L;

	private String time;
	private String content;

	public PublicMsg() {
		setType("publicMsg");
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	protected BaseMsg onXmlNode(Context context, Node xmlNode) {
		if (null == xmlNode) {
			return null;
		}

		setSender(getNodeAttrString(xmlNode, "sender"));
		time = getNodeAttrString(xmlNode, "time");
		setSenderid(getNodeAttrString(xmlNode, "senderid"));

		content = xmlNode.getTextContent();
		content = null == content ? "" : content.trim();
		// This action string uses rec where the other messages use res, so receivers must register
		// this exact value.
		sendBroadCast(context, "gs.action.rec.msg.broad");

		return this;
	}

	@Override
	public String toString() {
		return "PublicMsg [time=" + time + ", content=" + content + ", " + super.toString() + "]";
	}

}
