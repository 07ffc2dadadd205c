/*
 * Runs HTTP requests on an AsyncTask and reports the outcome through an IRequestCallBack. GET
 * requests go through HttpURLConnection with an optional ETag cache and cookie header, and POST
 * requests through DefaultHttpClient with form-encoded parameters. The background work records its
 * outcome in the instance fields state, dataString and fail_reason, and onPostExecute reads them
 * on the UI thread to choose onSuccess, onLocalLoad or onFailed. Each request method stores its
 * task in one field, so cancel only affects the task started last.
 */
package com.velrato.common.network;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.velrato.common.util.CommLogger;
import com.velrato.common.util.CommUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class RequestManager implements IRequest {

	/**
	 * Values of state: it starts at FAIL, and only an accepted response sets SUCCESS.
	 */
	private static final int SUCCESS = 1;
	private static final int FAIL = 2;

	public static final String STATE_ERROR_WITHOUT_NETWORK = "无网络连接";
	public static final String STATE_ERROR_IO_EXCEPTION = "IO异常哦";
	public static final String STATE_ERROR_MALFORMED_URL_EXCEPTION = "地址不合法哦";
	public static final String STATE_ERROR_PROTOCOL_EXCEPTION = "协议不正确哦";
	public static final String STATE_ERROR_REQUEST_DATA_FAIL = "请求失败，请稍后再试 ";
	public static final String STATE_ERROR_TIMEOUT = "网络不给力";

	private int state = FAIL;// 请求状态
	private String dataString;

	private AsyncTask<Object, Integer, Object> task;

	private String method = "GET";
	public HashMap<String, Object> dataObjects = new HashMap<String, Object>();
	private String uri;
	private String fail_reason;
	private static final String AD_COOKIE = "ad_cookie";
	public static final int CONN_TIMEOUT = 30000;
	public static final int READ_TIMEOUT = 30000;

	/**
	 * Read from the intent extra "is_cache_data" in request(); when true, downloadUri reads and
	 * writes the local ETag cache.
	 */
	private boolean isCacheData;

	private String eTag;

	/**
	 * Key under which the ETag preference and the cached body are stored, built from the uri and
	 * the cookie flag.
	 */
	private String formatUri;

	private static final String COOKIE = "Cookie";
	private static final String USER_AGENT = "User-Agent";

	private static final String ETAG = "Etag";
	private static final String IF_NONE_MATCH = "if-None-Match";

	/**
	 * Set by cancel() and reported by isCancel(); nothing else in this class reads it.
	 */
	private boolean IScancle = false;
	private boolean isSetCookie;
	private boolean isAdIntent;
	private int connect_timeout_millis;
	private int read_timout_millis;
	private boolean isSaveCookie;
	private boolean isParseErrorCode;
	private boolean isGoneRetried;// 410 已重试过一次
	/**
	 * Static, so a cookie saved by one manager is visible to every instance.
	 */
	public static String cookie;
	/**
	 * Static value sent as the User-Agent header on every GET.
	 */
	public static String User_Agent;

	/**
	 * 是否保存cookie
	 */
	public void setSaveCookie(boolean isSaveCookie) {
		this.isSaveCookie = isSaveCookie;
	}

	public void setParseErrorCode(boolean isParseErrorCode) {
		this.isParseErrorCode = isParseErrorCode;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	/**
	 * True only when dataString parses as a JSON object and either isAdIntent is set or the text
	 * has no "[]"; for example {"list":[]} counts as unavailable, so no If-None-Match header is
	 * sent and the server must return a full body.
	 */
	private boolean isLocalDataAvailable() {
		boolean flag = false;
		if (dataString != null) {
			try {
				new JSONObject(dataString);

				if (isAdIntent || !dataString.contains("[]")) {
					flag = true;
				}
			} catch (Exception e) {
			}
		}

		return flag;
	}

	/**
	 * 向服务器上请求数据 并转成json串
	 */
	private String downloadUri(String uri, String method, boolean is_use_cookie) throws NullPointerException {

		// 获取本地缓存
		if (isCacheData) {
			// The cached body is loaded only when an ETag is stored for this formatted uri, so a
			// stale body without an ETag is never reused.
			formatUri = NetworkUtils.formatURL(uri, is_use_cookie);
			eTag = CommUtils.getPreference(formatUri);
			if (eTag != null && eTag.length() != 0) {
				try {
					dataString = NetworkUtils.readUrlCacheFromLocal(formatUri);
				} catch (Exception e) {
					CommLogger.e("HttpRequestManager", e);
				}
			}
		}
		// 根据网络状态 确定请求数据来源
		if (!CommUtils.hasInternet()) {
			// Returns the cached body, which may be null, while state stays FAIL; onPostExecute
			// then uses onLocalLoad when that body is non-null.
			fail_reason = STATE_ERROR_WITHOUT_NETWORK;
			return dataString;
		}

		CommUtils.disableConnectionReuseIfNecessary();

		// 开始请求数据
		InputStream is = null;
		HttpURLConnection conn;
		try {
			URL url = new URL(uri);
			CommLogger.d("HttpRequestManager#downloadUri()", uri);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(read_timout_millis);
			conn.setConnectTimeout(connect_timeout_millis);
			conn.setRequestMethod(method);
			conn.setDoInput(true);// 设置是否从HttpURLConnection读入
			// Asks for 304 only when a usable cached body exists to fall back on.
			if (isCacheData && isLocalDataAvailable()) {// 可以缓存且有本地数据加IF_NONE_MATCH
				conn.setRequestProperty(IF_NONE_MATCH, eTag);
			}
			if (is_use_cookie) {
				conn.setRequestProperty(COOKIE, CommUtils.getPreference("cookie"));
			}
			conn.setRequestProperty(USER_AGENT, User_Agent);
			conn.connect();
			// 请求后服务器返回的状态码
			int response = conn.getResponseCode();

			// 获取服务器返回的ETAG字段信息
			eTag = conn.getHeaderField(ETAG);

			// eTag has just been overwritten by the response header, which may be null; on 200
			// that value is saved together with the freshly read body.
			if (response == HttpURLConnection.HTTP_OK) { // 表示请求成功 可以接收结果了

				saveLogin_cookie(conn);

				// 获取请求的信息
				is = conn.getInputStream();
				dataString = CommUtils.convertStreamToString(is);
				state = SUCCESS;

				// 把请求回来的数据进行缓存
				if (isCacheData) {
					NetworkUtils.saveUrlCacheToLocal(formatUri, eTag, dataString);
				}

			} else if (response == HttpURLConnection.HTTP_NO_CONTENT) {
				// 204 counts as success without reading a body, so dataString keeps any cached
				// body or stays null.
				saveLogin_cookie(conn);

				state = SUCCESS;
			} else if (response == HttpURLConnection.HTTP_NOT_MODIFIED) {
				// 304 leaves dataString holding the cached body loaded above, which becomes the
				// result.
				saveLogin_cookie(conn);
				state = SUCCESS;

			} else if (response == HttpURLConnection.HTTP_GONE && !isGoneRetried) {
				is = conn.getErrorStream();
				// Re-issues the request once with the uri field rather than the parameter, and state
				// and fail_reason come from that inner call; a second 410 fails like other codes.
				isGoneRetried = true;
				downloadUri(this.uri, method, is_use_cookie);
				isGoneRetried = false;
			} else {
				// For paths containing "/comment/add", or when setParseErrorCode(true) was called,
				// the server's error body decides fail_reason instead of the generic message.
				if (isCommentUrl(url) || isParseErrorCode) {
					compatibleWithCommentError(conn);
					return dataString;
				}
				// For example, a 500 response gives "错误500，请稍后再试。".
				fail_reason = "错误" + response + "，请稍后再试。";
			}

		} catch (MalformedURLException e) {
			// Every exception type, including a malformed URL, maps to the same timeout message,
			// so callers cannot tell them apart.
			e.printStackTrace();
			fail_reason = STATE_ERROR_TIMEOUT;
		} catch (ProtocolException e) {
			e.printStackTrace();
			fail_reason = STATE_ERROR_TIMEOUT;
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			fail_reason = STATE_ERROR_TIMEOUT;
		} catch (IOException e) {
			e.printStackTrace();
			fail_reason = STATE_ERROR_TIMEOUT;
		} catch (Exception e) {
			e.printStackTrace();
			fail_reason = STATE_ERROR_TIMEOUT;
		} finally {
			// The stream is also non-null after a 410, where the error stream was taken before the
			// retry.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return dataString;

	}

	/**
	 * Form-encodes params as UTF-8 and posts them; only a 200 stores the body in dataString and
	 * sets state to SUCCESS.
	 */
	@SuppressWarnings("deprecation")
	public String getJsonDataFromServerByPost(String url, List<NameValuePair> params) {
		// 1.初始化一个httpclient
		DefaultHttpClient httpClient = new DefaultHttpClient();

		// 2.设置连接和请求超时
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), CONN_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), READ_TIMEOUT);

		// 3.发送请求
		CommLogger.d("getJsonDataFromServerByPost =" + params.toString());
		// Timeouts here are the fixed 30000 ms constants, not the per-intent values GET requests
		// may set.
		HttpPost requestPost = new HttpPost(url);
		try {
			requestPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = httpClient.execute(requestPost);
			int respCode = response.getStatusLine().getStatusCode();
			// 获取状态码 判断是否请求数据成功
			if (respCode == HttpURLConnection.HTTP_OK) {
				// The whole entity is read into one string.
				dataString = EntityUtils.toString(response.getEntity());
				state = SUCCESS;

			} else {
				fail_reason = "联网错误，请稍后再试。" + respCode;
			}

		} catch (ProtocolException e) {
			e.printStackTrace();
			fail_reason = STATE_ERROR_TIMEOUT;
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			fail_reason = STATE_ERROR_TIMEOUT;
		} catch (IOException e) {
			e.printStackTrace();
			fail_reason = STATE_ERROR_TIMEOUT;
		} catch (Exception e) {
			e.printStackTrace();
			fail_reason = STATE_ERROR_WITHOUT_NETWORK;
		} finally {
			// A new client is built for each call, so its connection manager is shut down here on
			// every path.
			httpClient.getConnectionManager().shutdown();
		}
		return dataString;
	}

	/**
	 * fail_reason first becomes the raw error body, or "" when there is no error stream; a JSON
	 * body is reduced to its "code" field, e.g. {"code":403} gives "403", a body without "code"
	 * gives "0", and text that is not JSON gives the timeout message.
	 */
	private void compatibleWithCommentError(HttpURLConnection conn) {
		InputStream errorStream = conn.getErrorStream();
		String errorStreamString = errorStream == null ? "" : CommUtils.convertStreamToString(errorStream);
		fail_reason = errorStreamString;
		if (!TextUtils.isEmpty(errorStreamString)) {
			try {
				JSONObject errorJSONObject = new JSONObject(errorStreamString);
				// 请求失败
				int optInt = errorJSONObject.optInt("code");
				fail_reason = String.valueOf(optInt);
			} catch (JSONException e) {
				fail_reason = STATE_ERROR_TIMEOUT;
				CommLogger.e("HttpRequestManager#downloadUri()", e);
			}
		}
	}

	private boolean isCommentUrl(URL url) {
		return url.getPath().contains("/comment/add");
	}

	/**
	 * Runs after each 200, 204 and 304 response, but only when setSaveCookie(true) was called.
	 */
	public void saveLogin_cookie(HttpURLConnection conn) {
		// 存cookie字符串
		if (isSaveCookie) {
			Map<String, List<String>> headerFields = conn.getHeaderFields();
			StringBuilder cookieBuffer = new StringBuilder();
			for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
				String key = entry.getKey();
				for (String value : entry.getValue()) {
					// Exact-case match; the status line's null key never matches.
					if ("Set-Cookie".equals(key)) {
						cookieBuffer.append(value).append(";");
					}
				}
			}
			// Each value is followed by ";", so "a=1" and "b=2" become "a=1;b=2;", stored in the
			// static cookie field and the "cookie" preference that downloadUri sends back.
			String cookieString = cookieBuffer.toString();
			if (!TextUtils.isEmpty(cookieString)) {
				cookie = cookieString;
				CommUtils.savePreference("cookie", cookieString);
			}
		}
	}

	@Override
	public void request(final HttpIntent intent, final IRequestCallBack callBack) {
		// Extras are copied into fields on the calling thread before the task starts;
		// doInBackground reads them later.
		uri = intent.getStringExtra("uri");
		method = intent.getStringExtra("method");
		isSetCookie = intent.getBooleanExtra("is_set_cookie", false);
		isCacheData = intent.getBooleanExtra("is_cache_data", true);
		// Without these extras the same 30000 ms as POST requests apply.
		connect_timeout_millis = intent.getIntExtra("connect_timeout", CONN_TIMEOUT);
		read_timout_millis = intent.getIntExtra("read_timeout", READ_TIMEOUT);
		task = new AsyncTask<Object, Integer, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				// Gives the callback this manager so it can later read the body through
				// getDataString().
				if (callBack != null) {
					callBack.setHttpRequestManager(RequestManager.this);
				}
				return downloadUri(uri, method, isSetCookie);
			}

			@SuppressWarnings("deprecation")
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// onPostExecute decides only from state and fail_reason, not from the returned
				// result.
				switch (state) {
				case SUCCESS:
					if (null != callBack) {
						callBack.onSuccess(RequestManager.this);
					}
					break;
				case FAIL:
					CommLogger.d("HttpRequestManager.request(...).new YoukuAsyncTask() {...}#onPostExecute()",
							fail_reason);
					if (null != callBack) {
						// Cached data is delivered only for the no-network case; every other
						// failure reaches onFailed with the reason text.
						if (STATE_ERROR_WITHOUT_NETWORK.equals(fail_reason) && isCacheData && dataString != null) // if没网，
																													// 取缓存中的数据
							callBack.onLocalLoad(RequestManager.this);
						else
							callBack.onFailed(fail_reason);
					}

					break;
				}
			}
		};
		task.execute();

	}

	@Override
	public void requestByPost(final HttpIntent intent, final IRequestCallBack callBack) {

		// The URL comes from the extra "urL" and the fields from intent.params; with a null
		// callback no request is sent and state stays as it was.
		task = new AsyncTask<Object, Integer, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				String dataStr = "";
				if (callBack != null) {
					callBack.setHttpRequestManager(RequestManager.this);
					dataStr = getJsonDataFromServerByPost(intent.getStringExtra("urL"),
							intent.params);
				}
				return dataStr;
			}

			@SuppressWarnings("deprecation")
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				switch (state) {
				case SUCCESS:
					if (null != callBack) {
						callBack.onSuccess(RequestManager.this);
					}
					break;
				case FAIL:
					CommLogger.d("#onPostExecute()", fail_reason);
					if (null != callBack) {
						// Both branches call onFailed, so POST failures never reach onLocalLoad.
						if (STATE_ERROR_WITHOUT_NETWORK.equals(fail_reason) && isCacheData && dataString != null) {
							callBack.onFailed(fail_reason);
						} else {
							callBack.onFailed(fail_reason);
						}
					}

					break;
				}
			}
		};
		task.execute();
	}

	@Override
	public void cancel() {
		IScancle = true;
		if (task != null) {
			if (!task.isCancelled()) {
				task.cancel(true);
			}
		}
	}

	@Override
	public String getDataString() {
		// Never returns null; a request with no body gives "".
		return dataString != null ? dataString : "";
	}

	@Override
	public boolean isCancel() {
		return IScancle;
	}

	/**
	 * 公共的统一的错误提示方式
	 * 
	 * @param failReason 失败原因
	 */
	public static void showTipsFailReason(String failReason) {
		// Only the no-network reason is shown as is; every other reason, including server codes,
		// shows the timeout message.
		if (STATE_ERROR_WITHOUT_NETWORK.equals(failReason)) {
			CommUtils.showTips(failReason);
		} else {
			CommUtils.showTips(STATE_ERROR_TIMEOUT);
		}
	}

}
