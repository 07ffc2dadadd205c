/*
 * Base for xml-driven messages: a subclass parses its node in onXmlNode with the static attribute
 * helpers, then broadcasts itself under the action for its kind. Messages that can be sent
 * override getXml. The subclasses shown here set type and module in their constructors.
 */
package com.gensee.entity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.w3c.dom.Node;

import java.io.Serializable;

/**
 * 消息基类：由 xml 节点解析而来，解析后以广播（extra "data" 为消息本身）通知应用。
 */
public class BaseMsg implements Serializable {
	private static final long serialVersionUID = 5270329547624451035L;

	private String type;
	private String module;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setModule(String module) {
		this.module = module;
	}

	/**
	 * 由 xml 节点填充本消息；基类不读属性，节点为空时返回 null
	 */
	protected BaseMsg onXmlNode(Context context, Node xmlNode) {
		return null == xmlNode ? null : this;
	}

	/**
	 * 发送到服务器的 xml，不能发送的消息返回 null
	 */
	public String getXml() {
		return null;
	}

	protected void sendBroadCast(Context context, String action) {
		// A null context skips the broadcast silently; the message itself travels as the
		// serializable extra.
		if (null != context) {
			Intent intent = new Intent(action);
			intent.putExtra("data", this);
			context.sendBroadcast(intent);
		}
	}

	/** xml 属性/文本转义，null 为空串 */
	protected static String escape(String value) {
		return null == value ? "" : TextUtils.htmlEncode(value);
	}

	/**
	 * Returns null when the node has no attribute map or lacks the attribute.
	 */
	protected static String getNodeAttrString(Node node, String name) {
		Node attr = null == node.getAttributes() ? null : node.getAttributes().getNamedItem(name);
		return null == attr ? null : attr.getNodeValue();
	}

	protected static long getNodeAttrLong(Node node, String name) {
		// A missing attribute (null) and non-numeric text both end in 0; for example " 42 " gives
		// 42 after trim, while "abc" gives 0.
		try {
			return Long.parseLong(getNodeAttrString(node, name).trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	protected static int getNodeAttrInt(Node node, String name) {
		// The narrowing cast keeps the low 32 bits, so values outside int range wrap.
		return (int) getNodeAttrLong(node, name);
	}

	/** "true" 或 "1" 为真 */
	protected static boolean getNodeAttrBool(Node node, String name) {
		String v = getNodeAttrString(node, name);
		return "true".equalsIgnoreCase(v) || "1".equals(v);
	}

	@Override
	public String toString() {
		return "BaseMsg [type=" + type + ", module=" + module + "]";
	}
}
