/*
 * Mutable holder for one document's id, name, type, timestamp and page list, filled through
 * setters. The page list is stored and returned as the same reference.
 */
package com.gensee.vodpdu;

import java.util.List;

/**
 * 点播记录中的一个文档及其页面
 */
public class PduDoc {
	private long docId;
	private String docName;
	private short type;
	private long timestamp;
	private List<PduPage> pages;

	public long getDocId() {
		return docId;
	}

	public void setDocId(long docId) {
		this.docId = docId;
	}

	public String getDocName() {
		return docName;
	}

	public void setDocName(String docName) {
		this.docName = docName;
	}

	public void setType(short type) {
		this.type = type;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public List<PduPage> getPages() {
		return pages;
	}

	public void setPages(List<PduPage> pages) {
		this.pages = pages;
	}

	@Override
	public String toString() {
		return "PduDoc [docId=" + docId + ", docName=" + docName + ", type=" + type + ", timestamp=" + timestamp
				+ ", pages=" + pages + "]";
	}
}
