/*
 * Roll call message of type rollCall. onXmlNode reads time as a long and timeout as an int, plus
 * the sender and sender id, then broadcasts the rollcall action and returns this.
 */
package com.gensee.entity;

import android.content.Context;

import org.w3c.dom.Node;

/**
 * @Title:RollCallMsg.java
 * @Package com.gensee.entity
 * @Description: 点名消息
 */
public class RollCallMsg extends EmsMsg {

	private static final long serialVersionUID = 8324051078995344015L;

	private int timeout;
	private long time;

	public RollCallMsg() {
		setType("rollCall");
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	@Override
	protected BaseMsg onXmlNode(Context context, Node xmlNode) {
		if (null == xmlNode) {
			// A null node is passed on to the inherited onXmlNode instead of returning null
			// directly.
			return super.onXmlNode(context, xmlNode);
		}

		time = getNodeAttrLong(xmlNode, "time");
		timeout = getNodeAttrInt(xmlNode, "timeout");

		setSender(getNodeAttrString(xmlNode, "sender"));
		setSenderid(getNodeAttrString(xmlNode, "senderid"));

		sendBroadCast(context, "gs.action.res.msg.rollcall");
		return this;
	}

	@Override
	public String toString() {
		return "RollCallMsg [timeout=" + timeout + ", time=" + time + ", " + super.toString() + "]";
	}

}
