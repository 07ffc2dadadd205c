// Stand-in for the IM SDK's ECInitialize: login parameters (relay address, VoIP account, listener).
package com.speedtong.sdk;

public class ECInitialize {

	String serverIP;
	int serverPort;
	/** the user's VoIP account, the address messages are delivered to */
	String sid;
	String sidToken;
	String subId;
	String subToken;
	OnChatReceiveListener listener;

	public void setServerIP(String serverIP) {
		this.serverIP = serverIP;
	}

	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setSidToken(String sidToken) {
		this.sidToken = sidToken;
	}

	public void setSubId(String subId) {
		this.subId = subId;
	}

	public void setSubToken(String subToken) {
		this.subToken = subToken;
	}

	public void setOnChatReceiveListener(OnChatReceiveListener listener) {
		this.listener = listener;
	}
}
