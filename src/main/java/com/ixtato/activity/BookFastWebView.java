/*
 * Shows a service description page in a WebView, with a tickable text and a submit button under
 * it. Submitting saves the tick state under "wv_fast_state" and opens BookFastAc. A user who is
 * not logged in first goes through LoginDialogAc, and the same step runs when that returns. Page
 * start and finish post messages 0 and 1 to the inherited handler.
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

@InjectLayer(parent = R.id.rl_ba_main, value = R.layout.ac_temp_webview)
public class BookFastWebView extends BaseAc implements View.OnClickListener {

	private WebView wv_webview;
	private TextView wv_tv;
	private TextView wv_submit;
	private String url;
	/**
	 * Tick state, flipped by wv_tv and saved only on submit.
	 */
	private boolean state = false;

	@Override
	public void initView() {
		setTitle("宅速洁");
		wv_webview = (WebView) findViewById(R.id.wv_webview);
		wv_tv = (TextView) findViewById(R.id.wv_tv);
		wv_submit = (TextView) findViewById(R.id.wv_submit);

		wv_tv.setOnClickListener(this);
		wv_submit.setOnClickListener(this);

		wv_webview.getSettings().setJavaScriptEnabled(true);// 可用JS
		wv_webview.getSettings().setUseWideViewPort(false);
		wv_webview.getSettings().setLoadWithOverviewMode(true);// 按默认缩放大小显示
		wv_webview.getSettings().setDomStorageEnabled(true);
		wv_webview.setWebChromeClient(new MyWebChromeClient());
		wv_webview.setWebViewClient(new MyWebViewClient());

		url = "http://backend.example/Flashcleaningh5/servicedesc";
		wv_webview.loadUrl(url);
	}

	@Override
	public void onKeyDownBack() {
	}

	@Override
	public void onClick(View v) {
		if (v.equals(wv_tv)) {
			// Each tap flips the state and swaps the checked and unchecked drawables to match.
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
			if (MyApplication.logined) {
				AppConfig.getInstance(mContext).putBoolleanValue("wv_fast_state",
						state);
				BookFastAc.goToPage(mContext);
				finish();
			} else {
				// Login is started for a result so that onActivityResult can finish the submit.
				startActivityForResult(LoginDialogAc.getIntent(mContext),
						REQUEST_WEBVIEW);
			}
		}
	}

	public static final int REQUEST_WEBVIEW = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The submit finishes only when the login screen returns result code 1 for this request.
		// Any other result leaves the page open.
		if (resultCode == REQUEST_WEBVIEW) {
			switch (requestCode) {
			case REQUEST_WEBVIEW:
				AppConfig.getInstance(mContext).putBoolleanValue("wv_fast_state",
						state);
				BookFastAc.goToPage(mContext);
				finish();
				break;

			default:
				break;
			}
		}
	}

	class MyWebChromeClient extends WebChromeClient {

		/**
		 * Shows the alert text as a toast and confirms it so the page's script continues.
		 * Returning true suppresses the default dialog.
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

	class MyWebViewClient extends WebViewClient {
		// 在WebView中而不是默认浏览器中显示页面
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			MyLogger.e("shouldOverrideUrlLoading url= " + url);
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Also fires for each link followed inside the view, so message 0 is posted again on
			// every navigation.
			handler.sendEmptyMessage(0);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			handler.sendEmptyMessage(1);
		}
	}
}
