// Stand-in for the IM SDK's ECError: result of a send, errorCode 0 when the relay accepted it.
package com.speedtong.sdk;

public class ECError {

	public int errorCode;

	public String errorMsg;

	public ECError(int errorCode, String errorMsg) {
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}
}
