/*
 * Carries an on/off switch whose meaning depends on the type passed to the constructor. onXmlNode
 * reads the sender id, then chooses by type how to read the flag and which action to broadcast.
 */
package com.gensee.entity;

import android.content.Context;

import org.w3c.dom.Node;

/**
 * @Title:EnableMsg.java
 * @Description: 启用、禁止消息
 */
public class EnableMsg extends EmsMsg {

	private static final long serialVersionUID = -8824929860751264615L;

	private boolean isEnable;

	public EnableMsg(String type) {
		super(type);
	}

	public boolean isEnable() {
		return isEnable;
	}

	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}

	@Override
	protected BaseMsg onXmlNode(Context context, Node xmlNode) {
		if (null == xmlNode) {
			return null;
		}

		setSenderid(getNodeAttrString(xmlNode, "senderid"));

		// Only muteChat, qaenable and chatenable are recognised. Any other type leaves isEnable
		// unchanged, sends nothing and still returns this. muteChat reads an integer, so on="1"
		// enables and on="0" or any other number disables.
		String type = getType();
		if ("muteChat".equals(type)) {
			// 属性 on 为 1 时启用
			isEnable = (1 == getNodeAttrInt(xmlNode, "on"));
			sendBroadCast(context, "gs.action.res.msg.mutechat");
		} else if ("qaenable".equals(type)) {
			isEnable = getNodeAttrBool(xmlNode, "enable");
			sendBroadCast(context, "gs.action.res.msg.qaenable");
		} else if ("chatenable".equals(type)) {
			// 聊天启用和禁用消息
			isEnable = getNodeAttrBool(xmlNode, "enable");
			sendBroadCast(context, "gs.action.res.msg.chatenable");
		}

		return this;
	}

	@Override
	public String toString() {
		return "EnableMsg [isEnable=" + isEnable + "," + super.toString() + "]";
	}

}
