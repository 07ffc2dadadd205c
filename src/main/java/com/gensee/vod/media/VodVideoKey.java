/*
 * Holds a video keyframe's file position, config flag string and timestamp, set through setters
 * and shown only through toString.
 */
package com.gensee.vod.media;

/**
 * 视频关键帧：在录制文件中的位置和时间戳
 */
public class VodVideoKey {
	private int filepos;
	private String isconfig;
	private long timestamp;

	public void setFilepos(int filepos) {
		this.filepos = filepos;
	}

	public void setIsconfig(String isconfig) {
		this.isconfig = isconfig;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public String toString() {
		return "VodVideoKey [filepos=" + filepos + ", isconfig=" + isconfig + ", timestamp=" + timestamp + "]";
	}
}
