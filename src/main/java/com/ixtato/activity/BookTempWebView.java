/*
 * Shows a booking web page in a WebView, with a checkbox-style toggle and a submit button below
 * it. Page starts and finishes post messages 0 and 1 to the inherited handler, and JavaScript
 * alerts from the page appear as toasts. Submitting needs a login. A logged-in user has the toggle
 * saved under "wv_state" and moves on to BookTempAc. Anyone else goes through LoginDialogAc first,
 * and the flow resumes in onActivityResult.
 */
package com.ixtato.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectLayer;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.utils.AppConfig;
import com.ixtato.utils.MyLogger;

/**
 * @category 预约下单-网页
 */
@InjectLayer(value = R.layout.ac_temp_webview, parent = R.id.rl_ba_main)
public class BookTempWebView extends BaseAc implements View.OnClickListener {

	@SuppressWarnings("unused")
	private String url;

	private TextView wv_tv, wv_submit;
	public static final int REQUEST_WEBVIEW = 1;

	/**
	 * Flipped by taps on wv_tv and saved to AppConfig under "wv_state" when the user submits.
	 */
	private boolean state = false;

	private WebView wv_webview;

	@Override
	public void initView() {
		setTitle("临时保洁");
		wv_webview = (WebView) findViewById(R.id.wv_webview);
		wv_tv = (TextView) findViewById(R.id.wv_tv);
		wv_submit = (TextView) findViewById(R.id.wv_submit);

		wv_tv.setOnClickListener(this);
		wv_submit.setOnClickListener(this);

		// JavaScript and DOM storage are turned on so the page's scripts and local storage work
		// inside the view.
		wv_webview.getSettings().setJavaScriptEnabled(true);
		wv_webview.getSettings().setUseWideViewPort(false);
		wv_webview.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		wv_webview.getSettings().setDomStorageEnabled(true);
		wv_webview.setWebChromeClient(new MyWebChromeClient());
		wv_webview.setWebViewClient(new MyWebViewClient());

		url = "http://app-backend-node.example/cgi/oncecleaningh5/service";
		wv_webview.loadUrl(url);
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
			// show lodding
			handler.sendEmptyMessage(0);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// hidden lodding
			handler.sendEmptyMessage(1);
		}

	}

	class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// 拦截js的alert方法,将网页中 js的alert消息弹出
			MyLogger.e("webChromeClient onJsAlert");
			// Confirming the JsResult lets the page's waiting alert call return, and returning
			// true stops WebView from showing its own dialog, so the toast is the only display.
			toastMsg(message);
			result.confirm();
			return true;
		}
	}

	@Override
	public void onKeyDownBack() {

	}

	@Override
	public void onClick(View v) {
		if (v.equals(wv_tv)) {
			// Each tap flips state and swaps the left drawable to match, so the icon mirrors the
			// flag that will be saved.
			if (state) {
				state = false;
				wv_tv.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.wv_unchecked, 0, 0, 0);
			} else {
				state = true;
				wv_tv.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.wv_checked, 0, 0, 0);
			}

		} else if (v.equals(wv_submit)) {
			// A user who is not logged in is sent to the login dialog with REQUEST_WEBVIEW, and
			// the flow continues in onActivityResult.
			if (MyApplication.logined) {
				AppConfig.getInstance(mContext).putBoolleanValue("wv_state",
						state);
				BookTempAc.goToPage(mContext);
				finish();
			} else {
				Intent intent = LoginDialogAc.getIntent(mContext);
				startActivityForResult(intent, REQUEST_WEBVIEW);
			}

		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 is acted on. It repeats the logged-in branch of onClick, saving state
		// and opening BookTempAc before closing this screen.
		if (resultCode == 1) {
			switch (requestCode) {
			case REQUEST_WEBVIEW:
				AppConfig.getInstance(mContext).putBoolleanValue("wv_state",
						state);
				BookTempAc.goToPage(mContext);
				finish();
				break;
			}
		}
	}
}
