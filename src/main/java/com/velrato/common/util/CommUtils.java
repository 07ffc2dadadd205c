/*
 * Static helpers that share one application Context set by initUitls. They cover preferences in a
 * private file, connectivity checks, simple HTTP GET, stream-to-string conversion, MD5 hex,
 * toasts, and package and device info. Methods that use the stored context (preferences,
 * hasInternet, showTips, initScreen) throw NullPointerException until initUitls has run. The
 * others take a Context argument.
 */
package com.velrato.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 公共工具类：首选项、网络状态、HTTP GET、包信息等
 */
public class CommUtils {

	private static final String PREF_NAME = "velrato_pref";

	private static Context context;

	/** 屏幕宽度(px)，由 initScreen 设置 */
	public static int screenWidth;

	public static void initUitls(Context ctx) {
		// Storing the application context means a passed Activity is not held by this static
		// field.
		context = ctx.getApplicationContext();
		initScreen();
	}

	public static void initScreen() {
		// Captures the width at call time; nothing here updates it afterward.
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	private static SharedPreferences getPrefs() {
		// Every call fetches the same private preferences file by name.
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static String getPreference(String key) {
		return getPreference(key, "");
	}

	public static String getPreference(String key, String defValue) {
		return getPrefs().getString(key, defValue);
	}

	public static int getPreferenceInt(String key) {
		return getPreferenceInt(key, 0);
	}

	public static int getPreferenceInt(String key, int defValue) {
		return getPrefs().getInt(key, defValue);
	}

	public static void savePreference(String key, String value) {
		// commit writes synchronously, so the caller blocks until the write finishes.
		getPrefs().edit().putString(key, value).commit();
	}

	public static void savePreference(String key, int value) {
		getPrefs().edit().putInt(key, value).commit();
	}

	public static void savePreference(String key, boolean value) {
		getPrefs().edit().putBoolean(key, value).commit();
	}

	/** 当前是否有可用网络 */
	public static boolean hasInternet() {
		return isNetAvailable(context);
	}

	public static boolean checkNet(Context ctx) {
		return isNetAvailable(ctx);
	}

	public static boolean isNetAvailable(Context ctx) {
		NetworkInfo info = getActiveNetwork(ctx);
		// No active network, or one that is not connected, counts as unavailable.
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context ctx) {
		NetworkInfo info = getActiveNetwork(ctx);
		// Only Wi-Fi counts, so a connected mobile network returns false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo getActiveNetwork(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** Froyo 之前的 HttpURLConnection 复用连接有问题，需关闭 keepAlive */
	public static void disableConnectionReuseIfNecessary() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}
	}

	public static HttpResponse getResponseFromServerByGet(String url) throws IOException {
		// The response entity is left open for the caller to read.
		return new DefaultHttpClient().execute(new HttpGet(url));
	}

	/** 返回数据流，请求失败时返回null */
	public static InputStream getDataFromServerByGet(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Any status other than 200, e.g. 404, disconnects and returns null; on success the caller
		// owns the returned stream.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			return null;
		}
		return conn.getInputStream();
	}

	public static String convertStreamToString(InputStream is) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		try {
			// Reads until -1 and does not close the stream.
			while ((len = is.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			// The bytes are decoded as UTF-8 whatever encoding the source used.
			return out.toString("UTF-8");
		} catch (IOException e) {
			CommLogger.e("convertStreamToString", e);
			return null;
		}
	}

	public static String md5(String str) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"))) {
				// Each signed byte becomes two lowercase hex digits, e.g. -1 gives "ff" and 10
				// gives "0a", so a 16-byte digest yields 32 characters.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | IOException e) {
			// MD5 and UTF-8 are required on every Java platform, so these checked exceptions are
			// rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}

	public static void showTips(String tips) {
		// Toast.makeText needs a thread with a Looper, usually the main thread.
		Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
	}

	public static int getVersionCode(Context ctx) {
		PackageInfo info = getPackageInfo(ctx);
		// Gives 0, and "" for the version name, when the package lookup fails.
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context ctx) {
		PackageInfo info = getPackageInfo(ctx);
		return info == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** 读取清单中 meta-data 的渠道名 */
	public static String getChannelName(Context ctx, String metaKey) {
		try {
			ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA);
			// Returns null when the app has no meta-data or the key is absent.
			return info.metaData == null ? null : info.metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getDeviceInfo(Context ctx) {
		// Produces one line such as "model:X sdk:30 release:11 app:1.2(12)".
		return "model:" + Build.MODEL + " sdk:" + Build.VERSION.SDK_INT + " release:" + Build.VERSION.RELEASE
				+ " app:" + getVersionName(ctx) + "(" + getVersionCode(ctx) + ")";
	}
}
