/*
 * Shows a payment page in a WebView by POSTing the intent's "data" extra, encoded as gb2312, to
 * the intent's "url" extra after clearing all cookies. initView reads both extras, adds a
 * BridgeWebView to the layout, posts initWebView to run later on the UI thread and sends message 0
 * to the inherited handler; each finished page sends message 1. Each URL the page navigates to is
 * offered first to CMBKeyboardFunc.HandleUrlCall. If that call does not consume it, a URL with the
 * fixed order-detail prefix ends the activity with RESULT_OK, and any other URL takes the default
 * WebView handling.
 */
package com.ixtato.activity;

import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cmb.pb.util.CMBKeyboardFunc;

import com.android.pc.ioc.inject.InjectLayer;
import com.ixtato.R;
import com.ixtato.web.BridgeWebView;

import java.io.UnsupportedEncodingException;

@InjectLayer(value = R.layout.zhaohangpay, parent = R.id.rl_ba_main)
public class ZhaoHangPayActivity extends BaseAc {

	/**
	 * Created in initView and destroyed in onDestroy; initWebView configures it and starts the
	 * POST.
	 */
	private WebView webview;
	private String postUrl;
	private String postData;

	@Override
	public void initView() {
		setTitle("招行一网通支付");
		postUrl = getIntent().getStringExtra("url");
		postData = getIntent().getStringExtra("data");
		LinearLayout laout = (LinearLayout) findViewById(R.id.webview_layout);
		webview = new BridgeWebView(mContext);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		laout.addView(webview, layoutParams);
		// Deferred with post so the settings and the POST run on a later pass of the UI loop,
		// after the view was added to the layout; postUrl and postData are already read by then.
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				initWebView();
			}
		});
		handler.sendEmptyMessage(0);
	}

	private void initWebView() {
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setDomStorageEnabled(true);
		webview.setWebChromeClient(new WebChromeClient());
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.e("paydebug", "url=" + url);
				// A new CMBKeyboardFunc is built for every URL; HandleUrlCall returns true when it
				// has taken the URL for its keyboard input handling.
				CMBKeyboardFunc myOwn = new CMBKeyboardFunc(ZhaoHangPayActivity.this);
				// 开始接入控件-处理键盘输入回调
				boolean bHandleResult = myOwn.HandleUrlCall(webview, url);
				// Unhandled URLs split here: the order-detail prefix sets RESULT_OK and finishes,
				// returning true so the WebView does not load it; anything else goes to the
				// default handling.
				if (!bHandleResult) {
					if (url.startsWith("http://beta.wap.homeservice.example/order/orderDetail")) {
						setResult(RESULT_OK);
						finish();
					} else {
						return super.shouldOverrideUrlLoading(view, url);
					}
					return true;
				}
				return bHandleResult;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Sent after every page load, including redirects inside the payment flow, so the
				// handler may get message 1 more than once.
				handler.sendEmptyMessage(1);
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				return super.shouldInterceptRequest(view, url);
			}
		});
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSaveFormData(false);
		webSettings.setSavePassword(false);
		webSettings.setSupportZoom(false);
		// If gb2312 encoding throws, postD stays null and the POST is still made with that null
		// body.
		byte[] postD = null;
		try {
			postD = postData.toString().getBytes("gb2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		LoadUrl(postD);
	}

	private void LoadUrl(byte[] postD) {
		try {
			// Cookies are cleared before the POST so the page starts without cookies from an
			// earlier session; any exception is swallowed so the page still loads.
			CookieSyncManager.createInstance(getApplicationContext());
			CookieManager.getInstance().removeAllCookie();
			CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
		}
		Log.e("paydebug", "postUrl=" + postUrl);
		webview.postUrl(postUrl, postD);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// removeAllViews runs before destroy so child views are detached from the WebView before
		// its resources are released.
		if (webview != null) {
			webview.removeAllViews();
			webview.destroy();
		}
	}

	/**
	 * Overridden with an empty body, so this hook adds no back-key behaviour of its own.
	 */
	@Override
	public void onKeyDownBack() {

	}
}
