/*
 * Runs HTTP requests off the caller's thread. Each call starts a new thread that opens an
 * HttpURLConnection and POSTs form data when a body is given. The callback receives the UTF-8
 * response text, or for getStream the raw stream, on that worker thread. Any IOException is logged
 * and reported as connection error type 3 instead of a result.
 */
package com.gensee.net;

import com.gensee.utils.GenseeLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步 http 请求：每个请求在新线程中执行，结果或连接错误（类型 3）在该线程中回调。
 */
public abstract class AbsHttpAction {
	private static final String TAG = "AbsHttpAction";
	protected IHttpHandler mHttpHandler;

	public AbsHttpAction(IHttpHandler httpHandler) {
		mHttpHandler = httpHandler;
	}

	/**
	 * A null param turns this into a GET, since open posts only when the body is non-null.
	 */
	protected void doPostRequest(String url, String param, IHttpHandler.Response response) {
		request(url, param, response);
	}

	protected void doGetRequest(String url, IHttpHandler.Response response) {
		request(url, null, response);
	}

	private static void request(final String url, final String body, final IHttpHandler.Response response) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String res;
				try {
					InputStream is = open(url, body).getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					int len;
					// read returns -1 at end of stream, which ends the loop; the whole body is
					// buffered in memory before decoding.
					while ((len = is.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
					is.close();
					res = out.toString("UTF-8");
				} catch (IOException e) {
					GenseeLog.e(TAG, url + " " + e);
					response.onConnectError(3, e.toString());
					return;
				}
				// Called outside the try, so an exception thrown by onRes is not reported as a
				// connection error.
				response.onRes(res);
			}
		}).start();
	}

	/**
	 * GET 请求，以流的形式回调结果
	 */
	public static void getStream(final String url, final IHttpHandler.StreamResponse response) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				InputStream is;
				try {
					is = open(url, null).getInputStream();
				} catch (IOException e) {
					GenseeLog.e(TAG, url + " " + e);
					response.onConnectError(3, e.toString());
					return;
				}
				try {
					// The stream is closed as soon as onRes returns, so the callback must read
					// everything before returning.
					response.onRes(is);
				} finally {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
		}).start();
	}

	/** body 不为 null 时 POST 表单数据，否则 GET */
	private static HttpURLConnection open(String url, String body) throws IOException {
		GenseeLog.d(TAG, "request " + url);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Allows 10 s to connect and 20 s between reads; exceeding either throws and leads to
		// error type 3.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		if (null != body) {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(body.getBytes("UTF-8"));
			os.close();
		}
		return conn;
	}
}
