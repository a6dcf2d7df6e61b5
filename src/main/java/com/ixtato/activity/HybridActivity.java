package com.ixtato.activity;

import android.annotation.SuppressLint;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.ixtato.R;
import com.ixtato.action.Forward;
import com.ixtato.utils.Tools;

/**
 * 网页：打开 Intent 里 "data"（Forward.ForwardParam）指定的页面
 */
@InjectLayer(value = R.layout.ac_webview, parent = R.id.rl_ba_main)
public class HybridActivity extends BaseAc {
	class Views {
		WebView wv_webview;
	}
	@InjectAll
	Views v;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void initView() {
		Forward.ForwardParam param = (Forward.ForwardParam) getIntent().getSerializableExtra("data");
		if (param == null || Tools.isNull(param.getTopage())) {
			toastMsg(mResources.getString(R.string.data_wrong));
			finish();
			return;
		}
		v.wv_webview.getSettings().setJavaScriptEnabled(true);
		v.wv_webview.getSettings().setDomStorageEnabled(true);
		// 页面内的链接仍在本页打开
		v.wv_webview.setWebViewClient(new WebViewClient());
		v.wv_webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				setTitle(title);
			}
		});
		v.wv_webview.loadUrl(param.getTopage());
	}

	@Override
	public void onKeyDownBack() {

	}
}
