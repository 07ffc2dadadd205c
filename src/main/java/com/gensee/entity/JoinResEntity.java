/*
 * Serializable result of a join call, holding the result text, the HTTP session id, the stream URL
 * and the audio-only URL.
 */
package com.gensee.entity;

import java.io.Serializable;

/**
 * @Package com.gensee.entity
 * @Description: 加入接口返回的实体类.
 */
public class JoinResEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 返回结果
	 */
	String result;
	/**
	 * httpSessionId
	 */
	String sessionId;
	/**
	 * 流媒体连接地址
	 */
	String streamUrl;
	/**
	 * 纯音频连接地址
	 */
	String audioonlyurl;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getStreamUrl() {
		return streamUrl;
	}

	public void setStreamUrl(String streamUrl) {
		this.streamUrl = streamUrl;
	}

	public String getAudioonlyurl() {
		return audioonlyurl;
	}

	public void setAudioonlyurl(String audioonlyurl) {
		this.audioonlyurl = audioonlyurl;
	}

	@Override
	public String toString() {
		return "JoinResEntity [result=" + result + ", sessionId=" + sessionId + ", streamUrl=" + streamUrl + ", audioonlyurl=" + audioonlyurl + "]";
	}

	/**
	 * Identity rests on sessionId alone, matching equals. Two entities with the same session id
	 * but different URLs are equal and hash alike. A null id hashes to 31 * 1 + 0 = 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((sessionId == null) ? 0 : sessionId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Needs an exact class match, so an instance of a subclass is never equal to a plain
		// JoinResEntity.
		if (getClass() != obj.getClass())
			return false;
		JoinResEntity other = (JoinResEntity) obj;
		// Comparison that handles null: two null session ids count as equal, but a null and a
		// non-null id do not.
		if (sessionId == null) {
			if (other.sessionId != null)
				return false;
		} else if (!sessionId.equals(other.sessionId))
			return false;
		return true;
	}

}
