/*
 * Lottery message in the lottery module. onXmlNode parses the cmd, timestamp and info attributes
 * of the node, then broadcasts the lottery action.
 */
package com.gensee.entity;

import android.content.Context;

import org.w3c.dom.Node;

/**
 * @Title:LotteryMsg.java
 * @Description: 抽奖消息
 */
public class LotteryMsg extends BaseMsg {

	private static final long serialVersionUID = -7666337459058531513L;

	private int cmd;
	private long timestamp;
	private String info;

	public LotteryMsg() {
		setModule("lottery");
		setType("lottery");
	}

	public int getCmd() {
		return cmd;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	@Override
	protected BaseMsg onXmlNode(Context context, Node xmlNode) {
		if (null == xmlNode) {
			return super.onXmlNode(context, xmlNode);
		}

		// cmd is parsed from its string form, so a missing or empty attribute gives 0 and "3"
		// gives 3. Non-numeric text makes Integer.valueOf throw NumberFormatException before
		// timestamp, info or the broadcast are reached.
		String sCmd = getNodeAttrString(xmlNode, "cmd");
		if (null != sCmd && !"".equals(sCmd)) {
			cmd = Integer.valueOf(sCmd);
		} else {
			cmd = 0;
		}

		timestamp = getNodeAttrLong(xmlNode, "timestamp");
		info = getNodeAttrString(xmlNode, "info");
		sendBroadCast(context, "gs.action.res.msg.lottery");
		return this;
	}

	@Override
	public String toString() {
		return "LotteryMsg [cmd=" + cmd + ", timestamp=" + timestamp + ", info=" + info + "," + super.toString() + "]";
	}

}
