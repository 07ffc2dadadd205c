// Stand-in for the IM SDK's ECMessage: a text message with sender, receiver, time, user data and direction.
package com.speedtong.sdk.im;

public class ECMessage {

	public enum Type {
		TXT
	}

	public enum Direction {
		SEND, RECEIVE
	}

	private String form;
	private String to;
	private long msgTime;
	private String userData;
	private Direction direction;
	private ECTextMessageBody body;

	/**
	 * The type argument is ignored and no type is kept, unlike the IM SDK, whose message keeps the
	 * type it was created with.
	 */
	public static ECMessage createECMessage(Type type) {
		return new ECMessage();
	}

	public String getForm() {
		return form;
	}

	public void setForm(String form) {
		this.form = form;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public String getUserData() {
		return userData;
	}

	public void setUserData(String userData) {
		this.userData = userData;
	}

	public Direction getDirection() {
		return direction;
	}

	public void setDirection(Direction direction) {
		this.direction = direction;
	}

	public ECTextMessageBody getBody() {
		return body;
	}

	public void setBody(ECTextMessageBody body) {
		this.body = body;
	}
}
