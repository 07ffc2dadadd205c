// Stand-in for the IM SDK's ECTextMessageBody: the text of a message.
package com.speedtong.sdk.im;

public class ECTextMessageBody {

	private final String message;

	public ECTextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
