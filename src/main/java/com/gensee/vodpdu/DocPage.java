/*
 * Immutable, serializable pair of a page title and its start time, built by Docment from PduPage
 * data.
 */
package com.gensee.vodpdu;

import java.io.Serializable;

/**
 * 文档目录中的一页：标题和开始播放的时间点（毫秒）
 */
public class DocPage implements Serializable {
	private static final long serialVersionUID = 2467013431339811180L;

	private final String title;
	private final long timestamp;

	public DocPage(String title, long timestamp) {
		this.title = title;
		this.timestamp = timestamp;
	}

	@Override
	public String toString() {
		return "DocPage [title=" + title + ", timestamp=" + timestamp + "]";
	}
}
