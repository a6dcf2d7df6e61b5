package com.ixtato.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.utils.AppManager;
import com.ixtato.utils.JsonUtil;
import com.ixtato.utils.MyLogger;
import com.ixtato.web.BridgeHandler;
import com.ixtato.web.BridgeUtil;
import com.ixtato.web.BridgeWebView;
import com.ixtato.web.CallBackFunction;
import com.ixtato.web.DefaultHandler;
import com.ixtato.web.Message;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
@InjectLayer(parent = R.id.rl_ba_main, value = R.layout.activity_feedback)
public class FeedBackActivity extends BaseAc {

    private String pay_url;
    @InjectView
    private BridgeWebView bwv_content;
    @Override
    public void initView() {
        setTitle("反馈");
        pay_url="http://app-backend-node.example/cgi/reviewh5/custom";
        // JavaScript and DOM storage must be on for the page and for the injected bridge script to
        // run.
        bwv_content.getSettings().setJavaScriptEnabled(true);
        bwv_content.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        bwv_content.getSettings().setLoadWithOverviewMode(true);
        bwv_content.getSettings().setDomStorageEnabled(true);
        bwv_content.setDefaultHandler(new DefaultHandler());
        bwv_content.setWebChromeClient(new WebChromeClient());
        bwv_content.setWebViewClient(new MyWebViewClient());
        bwv_content.registerHandler("onDialClick", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Expects data to be JSON with a tel field; the value is appended to "tel:", so
                // the dialer opens prefilled without placing the call.
                Map map= JsonUtil.parseJsonFinal(data);
                String tel = (String) map.get("tel");
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+tel));
                // Starts the dialer in a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        bwv_content.registerHandler("onFeedbackClick", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The shared login flag decides the route on each click, so logging in elsewhere
                // changes the outcome on the next tap.
                if(MyApplication.logined){
                    FeedbackAc.goToPage(mContext);
                }else {
                    LoginDialogAc.goToPage(mContext);
                }
            }
        });
        bwv_content.loadUrl(pay_url);
        // Message 0 is sent after loading starts; message 1 is sent from onPageFinished in the
        // client.
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onKeyDownBack() {

    }

    class webViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only exact URL matches count: both outcomes close every activity except the main one
            // before opening PaySuccessAc, with 2 for failure and 0 for success, and every URL is
            // then loaded in this view.
            if ("http://app-backend-new.example/payment/payFail".equals(url)) {
                AppManager.getAppManager().finishAllActivityExcludeMain();
                PaySuccessAc.goToPage(mContext, 2);
            } else if ("http://app-backend-new.example/payment/paySuccess".equals(url)) {
                AppManager.getAppManager().finishAllActivityExcludeMain();
                PaySuccessAc.goToPage(mContext, 0);
            }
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
            handler.sendEmptyMessage(1);

        }
    }
    class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) { //处理js回调
            MyLogger.e("shouldOverrideUrlLoading url ==>" + url);
            try {
                // Decoding happens before the prefix checks, so percent-encoded bridge payloads
                // reach the view in readable form; if decoding throws, the raw url is kept.
                url= URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (url.startsWith("yy://return/")) {
                bwv_content.handlerReturnData(url);
                return true;
            } else if (url.startsWith("yy://")) {
                bwv_content.flushMessageQueue();
                return true;
            }

            // Ordinary links fall through to the default WebViewClient behaviour.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            handler.sendEmptyMessage(1);
            // Injects the bridge script on every finished page, so each newly loaded page gets the
            // bridge.
            if (bwv_content.toLoadJs != null) {
                BridgeUtil.webViewLoadLocalJs(view,bwv_content.toLoadJs);
            }
            if (bwv_content.startupMessage != null) {
                for (Message m : bwv_content.startupMessage) {
                    bwv_content.dispatchMessage(m);
                }
                // Clearing the queue after dispatch sends the startup messages only once, even
                // when later pages finish.
                bwv_content.startupMessage = null;
            }
        }
    }
}
