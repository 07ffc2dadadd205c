/*
 * Live text message in the livetext module. onXmlNode reads the lang and timestamp attributes,
 * takes the node's text as the body, then broadcasts the txtcast action.
 */
package com.gensee.entity;

import android.content.Context;

import org.w3c.dom.Node;

public class LiveTextMsg extends BaseMsg {

	private static final long serialVersionUID = 7804672083999432738L;

	private long timestamp;
	private String lang;
	/**
	 * 图文直播文本内容
	 */
	private String text;

	public LiveTextMsg() {
		setModule("livetext");
		setType("livetext");
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	protected BaseMsg onXmlNode(Context context, Node xmlNode) {
		// A null node is passed on to the inherited onXmlNode instead of returning null here.
		if (null == xmlNode) {
			return super.onXmlNode(context, xmlNode);
		}

		lang = getNodeAttrString(xmlNode, "lang");
		timestamp = getNodeAttrLong(xmlNode, "timestamp");

		text = xmlNode.getTextContent();
		// Null text content becomes an empty string and surrounding whitespace is trimmed, so "
		// hi \n" is stored as "hi".
		text = null == text ? "" : text.trim();

		sendBroadCast(context, "gs.action.res.msg.txtcast");
		return this;
	}

	@Override
	public String toString() {
		return "LiveTextMsg [timestamp=" + timestamp + ", lang=" + lang + ", text=" + text + "," + super.toString() + "]";
	}

}
