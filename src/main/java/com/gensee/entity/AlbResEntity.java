/*
 * Serializable holder for a response with result and reason strings plus connectsvr and topsvr
 * values, filled through setters and read back through getters.
 */
package com.gensee.entity;

import java.io.Serializable;

public class AlbResEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	private String result;
	private String reason;
	private String connectsvr;
	private String topsvr;

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getConnectsvr() {
		return connectsvr;
	}

	public void setConnectsvr(String connectsvr) {
		this.connectsvr = connectsvr;
	}

	public String getTopsvr() {
		return topsvr;
	}

	public void setTopsvr(String topsvr) {
		this.topsvr = topsvr;
	}

	@Override
	public String toString() {
		// The text lists result, connectsvr and topsvr; reason is not included.
		return "AlbResEntity [result=" + result + ", connectsvr=" + connectsvr + ", topsvr=" + topsvr + "]";
	}

}
