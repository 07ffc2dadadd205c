/*
 * Holds a notice that a user was ejected. The constructor fixes the type to ejectUser. onXmlNode
 * fills the reason and the sender id from the node's attributes, then broadcasts the ejected
 * action and returns this message; a null node returns null with no broadcast.
 */
package com.gensee.entity;

import android.content.Context;

import org.w3c.dom.Node;

/**
 * @Package com.gensee.entity
 * @Description: 踢出用户消息
 */
public class EjectMsg extends EmsMsg {

	private static final long serialVersionUID = -6281521785734463356L;

	private String reason;

	public EjectMsg() {
		setType("ejectUser");
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	@Override
	protected BaseMsg onXmlNode(Context context, Node xmlNode) {
		if (null == xmlNode) {
			return null;
		}

		reason = getNodeAttrString(xmlNode, "reason");
		setSenderid(getNodeAttrString(xmlNode, "senderid"));

		sendBroadCast(context, "gs.action.res.msg.ejected");

		return this;
	}

	@Override
	public String toString() {
		return "EjectMsg [reason=" + reason + ", toString()=" + super.toString() + "]";
	}

}
