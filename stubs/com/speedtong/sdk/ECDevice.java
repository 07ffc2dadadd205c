// Stand-in for the IM SDK's ECDevice: logs the user's VoIP account in at the IM relay of the backend stand-in
// (POST /im/login, GET /im/poll) and hands each message addressed to it to the listener on the main thread.
package com.speedtong.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.speedtong.sdk.im.ECMessage;
import com.speedtong.sdk.im.ECTextMessageBody;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ECDevice {

	public interface InitListener {
		void onInitialized();

		void onError(Exception exception);
	}

	/** http://serverIP:serverPort of the relay, set by login */
	private static volatile String server;
	private static volatile Thread poller;
	private static final ECChatManager chatManager = new ECChatManager();

	public static void initial(Context context, final InitListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onInitialized();
			}
		});
	}

	/** Registers params' sid at the relay, then polls it about once a second until unInitial or the next login. */
	public static void login(final ECInitialize params) {
		server = "http://" + params.serverIP + ":" + params.serverPort;
		poller = new Thread() {
			@Override
			public void run() {
				boolean registered = false;
				while (poller == this) {
					try {
						if (!registered) {
							request("/im/login", form("account", params.sid));
							registered = true;
						}
						JSONArray list = new JSONArray(request("/im/poll?account=" + URLEncoder.encode(params.sid, "UTF-8"), null));
						for (int i = 0; i < list.length(); i++) {
							deliver(params.listener, list.getJSONObject(i));
						}
					} catch (Exception e) {
						// relay not reachable yet: try again next round
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		poller.setDaemon(true);
		poller.start();
	}

	private static void deliver(final OnChatReceiveListener listener, JSONObject o) {
		final ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
		msg.setForm(o.optString("from"));
		msg.setTo(o.optString("to"));
		msg.setBody(new ECTextMessageBody(o.optString("text")));
		msg.setUserData(o.optString("userData"));
		msg.setMsgTime(o.optLong("msgTime"));
		msg.setDirection(ECMessage.Direction.RECEIVE);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.OnReceivedMessage(msg);
			}
		});
	}

	public static ECChatManager getECChatManager() {
		return chatManager;
	}

	/** Stops polling; sends fail until the next login. */
	public static void unInitial() {
		Thread t = poller;
		poller = null;
		server = null;
		if (t != null) {
			t.interrupt();
		}
	}

	/** x-www-form-urlencoded body from name/value pairs */
	static String form(String... pairs) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2) {
			sb.append(i == 0 ? "" : "&").append(pairs[i]).append('=')
					.append(URLEncoder.encode(pairs[i + 1] == null ? "" : pairs[i + 1], "UTF-8"));
		}
		return sb.toString();
	}

	/** GET (form null) or POST form to the relay; returns the response body. */
	static String request(String path, String form) throws IOException {
		String base = server;
		if (base == null) {
			throw new IOException("not logged in");
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
		try {
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			if (form != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in == null) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
