/*
 * Gathers messages across keep-alive polls, together with timestamps and the latest publish
 * status. addMsgs appends each batch and, for the ems module, takes publishStatus from close,
 * pause or resume messages. clean drops the list so the next batch starts fresh.
 */
package com.gensee.entity;

import java.util.List;

/**
 * @Package com.gensee.entity
 * <p>
 * 数据封装
 */
public class KeepLiveEntity {

	private String timestamp = "";
	private String lasttimestamp = "-1";
	private String publishStatus = "";

	private List<BaseMsg> msgs;

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getLasttimestamp() {
		return lasttimestamp;
	}

	public void setLasttimestamp(String lasttimestamp) {
		this.lasttimestamp = lasttimestamp;
	}

	public String getPublishStatus() {
		return publishStatus;
	}

	public void setPublishStatus(String publishStatus) {
		this.publishStatus = publishStatus;
	}

	public List<BaseMsg> getMsgs() {
		return msgs;
	}

	public void setMsgs(List<BaseMsg> msgs) {
		this.msgs = msgs;
	}

	/**
	 * The first non-null batch is kept as the list itself, not copied. Later batches are appended
	 * into that same list, and clean() empties it. Within the new batch the last close, pause or
	 * resume wins, and null entries are skipped.
	 */
	public void addMsgs(List<BaseMsg> msgs, String module) {
		if (null == msgs) {
			return;
		}

		if (null == this.msgs) {
			this.msgs = msgs;
		} else {
			this.msgs.addAll(msgs);
		}

		if ("ems".equals(module)) {
			for (BaseMsg msg : msgs) {
				if (null == msg) {
					continue;
				}
				String type = msg.getType();
				if ("close".equals(type) || "pause".equals(type) || "resume".equals(type)) {
					publishStatus = type;
				}
			}
		}

	}

	public void clean() {
		if (null != msgs) {
			msgs.clear();
			msgs = null;
		}
	}

	@Override
	public String toString() {
		return "KeepLiveEntity [timestamp=" + timestamp + ", lasttimestamp=" + lasttimestamp + ", publishStatus=" + publishStatus + "]";
	}

}
