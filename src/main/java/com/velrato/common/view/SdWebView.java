package com.velrato.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * webview控件
 */
public class SdWebView extends WebView {

	/**
	 * 事件调用类
	 */
	public DoJSAction action;
	/**
	 * 挂接事件调用类的页面的主机
	 */
	private String jsHost;
	
	/**
	 * Instantiates a new web view.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public SdWebView(Context context, AttributeSet attrs) {
		// Only this constructor and the three-argument one enable JavaScript and install
		// MyWebViewClient; the single-argument constructor leaves the WebView defaults.
		super(context, attrs);
		setWebViewClient(new MyWebViewClient());
		// 键脚本有效
		getSettings().setJavaScriptEnabled(true);
	}

	/**
	 * Instantiates a new web view.
	 * 
	 * @param context
	 *            the context
	 */
	public SdWebView(Context context) {
		super(context);
	}

	
	/**
	 * Instantiates a new web view.
	 * 
	 * @param context
	 *            the context
	 * @param bottomPadding
	 *            the bottom padding
	 * @param isOverView
	 *            the is over view
	 */
	public SdWebView(Context context, Integer bottomPadding, Boolean isOverView) {
		super(context);
		getSettings().setSupportZoom(true);
		getSettings().setBuiltInZoomControls(true);
		getSettings().setUseWideViewPort(true); 
		getSettings().setLoadWithOverviewMode(isOverView);
		
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new MyWebViewClient());
		 //获取屏幕的高度
        DisplayMetrics dm = new DisplayMetrics();
        // The context must be an Activity, because the view attaches itself to that Activity's
        // content; any other Context fails this cast.
        Activity activity = (Activity) context;      
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int pageHeight = dm.heightPixels;
        // The view fills the width and its height is the screen height minus bottomPadding, for
        // example 1920 - 100 = 1820 pixels. A null bottomPadding fails on unboxing.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,pageHeight - bottomPadding);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        getSettings().setJavaScriptEnabled(true);
        // The constructor adds the view to the Activity, so callers must not add it to a layout
        // again.
        activity.addContentView(this, params);
	}

	/**
	 * 控制web客户端.
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 未挂接事件调用类，或与挂接的页面同一主机时返回false，由WebView自行加载该URL
			if (action == null || TextUtils.equals(Uri.parse(url).getHost(), jsHost)) {
				return false;
			}
			// 站外链接交给浏览器打开，站外页面的脚本调用不到 "android"
			view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return true;
		}

	}
	

	/**
	 * 加载相关事件
	 * 
	 * @param url
	 *            the url
	 * @param action
	 *            the action
	 */
	public void loadUrl(String url,DoJSAction action) {
		// The action is stored in a field and exposed to page scripts under the name "android";
		// MyWebViewClient keeps navigation inside this page's host.
		this.action = action;
		this.jsHost = Uri.parse(url).getHost();
		loadUrl(url);
		this.addJavascriptInterface(action, "android");
	}

	/**
	 * 加载url并设置web客户端
	 * 
	 * @param url
	 *            the url
	 * @param client
	 *            the client
	 */
	public void loadUrl(String url, WebViewClient client) {
		// The client passed in replaces the current client only after loading starts, so it takes
		// over from that point.
		loadUrl(url);
		setWebViewClient(client);
	}
	

	/**
	 * 事件处理类
	 * 
	 */
	public static class DoJSAction {

		/**
		 * 事件
		 * 
		 * @param lable
		 *            the lable
		 * @param value
		 *            the value
		 */
		@JavascriptInterface
		public void startFunction(String lable, String value) {
			// Only the "login" label is handled; a null label or any other label is ignored.
			if (lable != null) {
				if (lable.equals("login")) {
					login(value);
				} 
			}
		}

		/**
		 * 登录动作.
		 * 
		 * @param userInfo
		 *            the user info
		 */
		public void login(String userInfo) {
		}
	}
}
