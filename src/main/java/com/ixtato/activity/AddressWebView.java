/*
 * Hosts a web page for adding a service address and passes the login flag in the URL query. When
 * the user is logged in, it copies the session id into the WebView cookie store before loading. It
 * also exposes a JavaScript object named "App" through which the page can set the title bar text.
 * Page start and finish send 0 and 1 to the base handler, and JavaScript alerts become toasts.
 */
package com.ixtato.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import android.webkit.JavascriptInterface;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.utils.MyLogger;

/**
 * 添加服务地址 webview
 * 
 */
@InjectLayer(value = R.layout.ac_webview, parent = R.id.rl_ba_main)
public class AddressWebView extends BaseAc {
	/**
	 * Intent extra set by goToPage; when it is absent, isLogin stays false.
	 */
	private static final String ISLOGIN = "isLogin";
	@InjectView
	private WebView wv_webview;
	private boolean needSetCookies;
	private String url;
	private boolean isLogin;

	@Override
	public void initView() {
		Bundle extras = this.getIntent().getExtras();
		if (null != extras && extras.containsKey(ISLOGIN))
			isLogin = extras.getBoolean(ISLOGIN, false);
		wv_webview.getSettings().setJavaScriptEnabled(true);
		wv_webview.getSettings().setUseWideViewPort(false);
		wv_webview.getSettings().setLoadWithOverviewMode(true);
		wv_webview.getSettings().setDomStorageEnabled(true);
		wv_webview.setWebChromeClient(new MyWebChromeClient());
		wv_webview.setWebViewClient(new MyWebViewClient());
		url = "http://app-backend-node.example/cgi/addrh5/addnewaddr?islogin="
				+ isLogin;
		// The cookie and the bridge are set up only when logged in, and both happen before loadUrl
		// so the first request already carries the session.
		needSetCookies = isLogin;
		if (needSetCookies) {
			synCookies(mContext, url);
			sendObjToJS();
		}
		wv_webview.loadUrl(url);
	}

	/**
	 * 同步一下cookie
	 * 
	 * @param context
	 * @param url
	 */
	private void synCookies(Context context, String url) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Session cookies are cleared first, so the PHPSESSID built from MyApplication.cookies is
		// the value sent for this URL.
		cookieManager.removeSessionCookie();
		String cookie = "PHPSESSID=" + MyApplication.cookies;
		cookieManager.setCookie(url, cookie);
		CookieSyncManager.getInstance().sync();
		MyLogger.e("PHPSESSID synced");
	}

	@Override
	public void onKeyDownBack() {
	}

	@SuppressLint("JavascriptInterface")
	private void sendObjToJS() {
		wv_webview.addJavascriptInterface(new AndroidJavaScript(), "App");
	}

	public class AndroidJavaScript {

		@JavascriptInterface
		public void callHandler(final String title, final String opration) {
			MyLogger.e("title=====" + title);
			handler.post(new Runnable() {

				@Override
				public void run() {
					MyLogger.e("title=====" + title);
					if (title.equalsIgnoreCase("setTitle")) {
						tv_ba_title.setText(opration);
					}
				}
			});
		}

	}

	class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			MyLogger.e("shouldOverrideUrlLoading url= " + url);
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			handler.sendEmptyMessage(0);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			handler.sendEmptyMessage(1);
		}

	}

	class MyWebChromeClient extends WebChromeClient {
		/**
		 * Shows the alert text as a toast and confirms at once, so the page script continues
		 * without a dialog.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			MyLogger.e("webChromeClient onJsAlert");
			toastMsg(message);
			result.confirm();
			return true;
		}
	}

	public static void goToPage(Context context, boolean mIsLogin) {
		Intent intent = new Intent(context, AddressWebView.class);
		intent.putExtra(ISLOGIN, mIsLogin);
		context.startActivity(intent);
	}
}
