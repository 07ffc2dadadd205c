/*
 * A chat message in the ems module. onXmlNode reads the group and sender attributes, joins the
 * node's direct text and CDATA children into trimmed content, keeps any richtext child separately,
 * and broadcasts the chat action. getXml builds the outgoing chat module xml from group and
 * content alone.
 */
package com.gensee.entity;

import android.content.Context;

import com.gensee.common.ReceiveConfig;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 聊天消息，文本为节点内容，富文本在子节点 richtext 中。
 */
public class ChatMsg extends EmsMsg {
	private static final long serialVersionUID = 4213378150424066129L;

	private String group;
	private String content;
	private String richText;

	public ChatMsg() {
		super("chat");
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public void setRichText(String richText) {
		this.richText = richText;
	}

	/** 与 setSenderid 同一个值 */
	public void setSenderId(String senderId) {
		setSenderid(senderId);
	}

	/**
	 * Replaces EmsMsg's parsing without calling it, so only the chat action is broadcast, not the
	 * cast status one.
	 */
	@Override
	protected BaseMsg onXmlNode(Context context, Node xmlNode) {
		if (null == xmlNode) {
			return null;
		}
		group = getNodeAttrString(xmlNode, "group");
		setSender(getNodeAttrString(xmlNode, "sender"));
		setSenderid(getNodeAttrString(xmlNode, "senderid"));
		StringBuilder text = new StringBuilder();
		NodeList nodes = xmlNode.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			// When there are several richtext children, the last one wins.
			if ("richtext".equals(n.getNodeName())) {
				richText = n.getTextContent();
			} else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
				text.append(n.getNodeValue());
			}
		}
		// Example: text "  hi " followed by CDATA "there" joins to "  hi there", which trims to
		// "hi there".
		content = text.toString().trim();
		sendBroadCast(context, ReceiveConfig.GS_ACTION_REC_MSG_CHAT);
		return this;
	}

	@Override
	public String getXml() {
		return "<module name=\"ems\"><ems type=\"chat\" group=\"" + escape(group)
				+ "\">" + escape(content) + "</ems></module>";
	}

	@Override
	public String toString() {
		return "ChatMsg [group=" + group + ", content=" + content + ", richText=" + richText + ", " + super.toString() + "]";
	}
}
