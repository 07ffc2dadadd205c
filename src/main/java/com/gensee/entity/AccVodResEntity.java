/*
 * Serializable holder for a single vod id, filled through its setter and read by getVodId.
 */
package com.gensee.entity;

import java.io.Serializable;

/**
 * accessVodInfo 的结果：按点播编号查到的点播 id
 */
public class AccVodResEntity implements Serializable {
	private static final long serialVersionUID = 6011414926180442251L;

	private String vodId;

	public String getVodId() {
		return vodId;
	}

	public void setVodId(String vodId) {
		this.vodId = vodId;
	}
}
