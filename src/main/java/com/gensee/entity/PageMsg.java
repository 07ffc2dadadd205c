/*
 * Document page message in the document module. It carries the page's width and height, a content
 * string and a start timestamp. onXmlNode fills these from the node's attributes and broadcasts
 * the docpage action. toString lists only these four fields, not the inherited ones.
 */
package com.gensee.entity;

import android.content.Context;

import org.w3c.dom.Node;

/**
 * @Package com.gensee.entity
 * @Description: 文档页面消息
 */
public class PageMsg extends BaseMsg {

	private static final long serialVersionUID = 3037981442312878882L;

	private int width;

	private int height;

	private String content;
	
	private long starttimestamp;

	public PageMsg() {
		setModule("document");
		setType("page");
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	public long getStarttimestamp() {
		return starttimestamp;
	}

	public void setStarttimestamp(long starttimestamp) {
		this.starttimestamp = starttimestamp;
	}

	@Override
	public String toString() {
		return "PageMsg [width=" + width + ", height=" + height + ", content=" + content + ", starttimestamp=" + starttimestamp + "]";
	}

	@Override
	protected BaseMsg onXmlNode(Context context, Node xmlNode) {
		// A null node returns null and leaves every field at its previous value, with no
		// broadcast.
		if (null == xmlNode) {
			return null;
		}

		width = getNodeAttrInt(xmlNode, "width");
		height = getNodeAttrInt(xmlNode, "height");
		// content is read from the hls attribute, not from an attribute named content, so the
		// field name and the wire name differ.
		content = getNodeAttrString(xmlNode, "hls");
		starttimestamp = getNodeAttrLong(xmlNode, "starttimestamp");
		sendBroadCast(context, "gs.action.res.msg.docpage");
		return this;
	}

}
