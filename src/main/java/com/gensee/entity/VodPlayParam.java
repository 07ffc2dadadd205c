/*
 * Serializable play parameters. The Docment list is serialized along with the object, so its
 * elements must also be serializable for the object to go into a broadcast.
 */
package com.gensee.entity;

import com.gensee.vodpdu.Docment;

import java.io.Serializable;
import java.util.List;

/**
 * 点播初始化完成后交给应用的播放参数（随 "gsvodinitres" 广播）：点播记录的 id、文档目录与起止时间。
 */
public class VodPlayParam implements Serializable {
	private static final long serialVersionUID = -4004727419914245383L;

	private String confId;
	private List<Docment> docments;
	/**
	 * Both times stay 0 until their setters run.
	 */
	private long startTime;
	private long endTime;

	public String getConfId() {
		return confId;
	}

	public void setConfId(String confId) {
		this.confId = confId;
	}

	public void setDocments(List<Docment> docments) {
		this.docments = docments;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/**
	 * Prints the list through its own toString, so each Docment's text appears.
	 */
	@Override
	public String toString() {
		return "VodPlayParam [confId=" + confId + ", docments=" + docments + ", startTime=" + startTime + ", endTime="
				+ endTime + "]";
	}
}
