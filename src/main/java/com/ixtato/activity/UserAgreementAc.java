package com.ixtato.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.ixtato.R;
import com.ixtato.utils.MyLogger;
import com.ixtato.web.BridgeUtil;
import com.ixtato.web.BridgeWebView;
import com.ixtato.web.DefaultHandler;
import com.ixtato.web.Message;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

@InjectLayer(parent = R.id.rl_ba_main, value = R.layout.ac_user_agreement)
public class UserAgreementAc extends BaseAc {

    @InjectView
    private BridgeWebView agree_content;

    private String pay_url = null;

    @Override
    @SuppressLint("NewApi")
    public void initView() {
        setTitle("用户服务协议");
        pay_url = "http://app-backend-node.sample.example/cgi/reviewh5/custom";
        agree_content.getSettings().setJavaScriptEnabled(true);
        agree_content.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        agree_content.getSettings().setDomStorageEnabled(true);
        agree_content.setDefaultHandler(new DefaultHandler());
        agree_content.setWebChromeClient(new WebChromeClient());

        // The client is installed before loadUrl so that the first page's navigation and finish
        // callbacks already go through the bridge routing.
        agree_content.setWebViewClient(new MyWebViewClient());
        agree_content.loadUrl("file:///android_asset/lawprovision.html");
    }

    @Override
    public void onKeyDownBack() {

    }

    class webViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    class MyWebViewClient extends WebViewClient {

        public MyWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            MyLogger.e("shouldOverrideUrlLoading url ==>" + url);
            boolean ret = true;
            try {
                // Decoding happens before the prefix checks. If UTF-8 decoding throws, url keeps
                // its raw value and the checks run on that.
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (url.startsWith("yy://return/")) { // 如果是返回数据
                agree_content.handlerReturnData(url);
            } else if (url.startsWith("yy://")) {
                agree_content.flushMessageQueue();
            } else {
                ret = super.shouldOverrideUrlLoading(view, url);
            }

            return ret;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The local JS is injected before the queued startup messages are dispatched.
            if (agree_content.toLoadJs != null) {
                BridgeUtil
                        .webViewLoadLocalJs(view, agree_content.toLoadJs);
            }

            // 加载完毕后，分发未发送的js调用
            if (agree_content.startupMessage != null) {
                for (Message m : agree_content.startupMessage) {
                    agree_content.dispatchMessage(m);
                }
                // Clearing the list after dispatch means a later page finish, such as a reload,
                // does not send the same messages again.
                agree_content.startupMessage = null;
            }
        }

    }

}
