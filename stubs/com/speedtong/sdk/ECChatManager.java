// Stand-in for the IM SDK's ECChatManager: posts a message to the IM relay (POST /im/send) off the main thread.
package com.speedtong.sdk;

import android.os.AsyncTask;

import com.speedtong.sdk.im.ECMessage;

import org.json.JSONObject;

public class ECChatManager {

	public interface OnSendMessageListener {
		void onSendMessageComplete(ECError error, ECMessage message);

		void onProgress(int progress, int total);

		void onComplete(ECError error);
	}

	/** Calls onSendMessageComplete then onComplete on the main thread; errorCode 0 when the relay took it. */
	public void sendMessage(final ECMessage message, final OnSendMessageListener listener) {
		new AsyncTask<Void, Void, ECError>() {
			@Override
			protected ECError doInBackground(Void... params) {
				try {
					JSONObject res = new JSONObject(ECDevice.request("/im/send", ECDevice.form(
							"from", message.getForm(), "to", message.getTo(),
							"text", message.getBody().getMessage(), "userData", message.getUserData(),
							"msgTime", String.valueOf(message.getMsgTime()))));
					int code = res.getInt("code");
					return new ECError(code, code == 0 ? "success" : res.optString("msg"));
				} catch (Exception e) {
					return new ECError(-1, e.toString());
				}
			}

			@Override
			protected void onPostExecute(ECError error) {
				listener.onSendMessageComplete(error, message);
				listener.onComplete(error);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
