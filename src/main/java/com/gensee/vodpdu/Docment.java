/*
 * Copies a PduDoc's name and each page's title and start time into serializable DocPage entries. A
 * null page list leaves the list empty, and later changes to the PduDoc do not affect this copy.
 */
package com.gensee.vodpdu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 交给应用的文档目录（随播放参数序列化）：文档名和各页的标题、开始时间。
 */
public class Docment implements Serializable {
	private static final long serialVersionUID = -7700829520264312113L;

	private final String docName;
	private final List<DocPage> pages = new ArrayList<DocPage>();

	public Docment(PduDoc doc) {
		docName = doc.getDocName();
		if (null != doc.getPages()) {
			for (PduPage p : doc.getPages()) {
				pages.add(new DocPage(p.getTitleText(), p.getStartTs()));
			}
		}
	}

	@Override
	public String toString() {
		return "Docment [docName=" + docName + ", pages=" + pages + "]";
	}
}
