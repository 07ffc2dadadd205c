/*
 * Plain record of a remote path, its local path, a size and a status tag, with setters and
 * getters. toString prints "remote -> local" along with the size and tag for logging.
 */
package com.velrato.common.network;

/**
 * 下载文件信息
 */
public class DownloadFile {

	private String filePath;
	private String localFilePath;
	private long fileSize;
	/** 1：已下载完成 */
	private int tag;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getLocalFilePath() {
		return localFilePath;
	}

	public void setLocalFilePath(String localFilePath) {
		this.localFilePath = localFilePath;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	@Override
	public String toString() {
		return "DownloadFile[" + filePath + " -> " + localFilePath + ", size=" + fileSize + ", tag=" + tag + "]";
	}
}
