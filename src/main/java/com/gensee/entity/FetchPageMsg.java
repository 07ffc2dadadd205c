/*
 * Asks for one page of one document. The type is fixed to fetchPage. onXmlNode reads docId and
 * pageId as longs plus the sender id, then broadcasts the fetchpage action.
 */
package com.gensee.entity;

import android.content.Context;

import org.w3c.dom.Node;

public class FetchPageMsg extends EmsMsg {

	private static final long serialVersionUID = -6281521785734463356L;

	private long docId;
	private long pageId;

	public FetchPageMsg() {
		setType("fetchPage");
	}

	public long getDocId() {
		return docId;
	}

	public void setDocId(long docId) {
		this.docId = docId;
	}

	public long getPageId() {
		return pageId;
	}

	public void setPageId(long pageId) {
		this.pageId = pageId;
	}

	@Override
	protected BaseMsg onXmlNode(Context context, Node xmlNode) {
		// A null node returns null without touching the ids or broadcasting.
		if (null == xmlNode) {
			return null;
		}

		docId = getNodeAttrLong(xmlNode, "docId");
		pageId = getNodeAttrLong(xmlNode, "pageId");

		setSenderid(getNodeAttrString(xmlNode, "senderid"));

		sendBroadCast(context, "gs.action.res.msg.fetchpage");

		return this;
	}

	@Override
	public String toString() {
		return "FetchPageMsg [docId=" + docId + ", pageId=" + pageId + "," + super.toString() + "]";
	}

}
