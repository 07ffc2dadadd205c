/*
 * Head-count message of type usernum. onXmlNode reads the num and timestamp attributes and
 * broadcasts the usernum action. The constructor sets no module.
 */
package com.gensee.entity;

import android.content.Context;

import org.w3c.dom.Node;

/**
 * @Title:UserNumMsg.java
 * @Description: 人数数量消息
 */
public class UserNumMsg extends BaseMsg {

	private static final long serialVersionUID = 1714018803925008553L;

	/**
	 * 到目前为止进入过的人数
	 */
	private int num;

	private long timestamp;

	public UserNumMsg() {
		setType("usernum");
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public String toString() {
		return "UserNumMsg [num=" + num + ", timestamp=" + timestamp + "," + super.toString() + "]";
	}

	@Override
	protected BaseMsg onXmlNode(Context context, Node xmlNode) {
		// A null node returns null with no broadcast and leaves num and timestamp unchanged.
		if (null == xmlNode) {
			return null;
		}

		num = getNodeAttrInt(xmlNode, "num");
		timestamp = getNodeAttrLong(xmlNode, "timestamp");
		sendBroadCast(context, "gs.action.res.msg.usernum");
		return this;
	}
}
