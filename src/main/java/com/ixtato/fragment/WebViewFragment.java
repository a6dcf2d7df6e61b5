package com.ixtato.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.pc.ioc.inject.InjectView;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.activity.FeedbackAc;
import com.ixtato.activity.LoginDialogAc;
import com.ixtato.activity.PaySuccessAc;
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
import java.util.HashMap;

@SuppressLint("InflateParams")
public class WebViewFragment extends BaseFragment {

    public static final String ISNEEDSHARE = "isNeedShare";

    @InjectView
    private BridgeWebView bwv_content;

    public static final int FLAG_BTN_GRAY = 1;
    public static final String TITLE = "title";

    private String pay_url = null;

    private boolean isFromReceiver = false;
    public static final int REQUEST_LOGIN = 1;
    private String content = "";

    @Override
    public View inflateMainView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.ac_bridge_webview, container, false);
    }

    @Override
    public void initView() {

        // Fixed address of the page shown here.
        pay_url = "http://app-backend-node.homeservice.example/cgi/reviewh5/custom";
        // JavaScript and DOM storage are enabled for the page and the bridge script, and scripts
        // may open windows on their own.
        bwv_content.getSettings().setJavaScriptEnabled(true);
        bwv_content.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        bwv_content.getSettings().setLoadWithOverviewMode(true);
        bwv_content.getSettings().setDomStorageEnabled(true);
        bwv_content.setDefaultHandler(new DefaultHandler());

        bwv_content.setWebChromeClient(new WebChromeClient());
        bwv_content.setWebViewClient(new MyWebViewClient());

        //拨打电话
        bwv_content.registerHandler("onDialClick", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The page sends JSON with a tel key, and its value is put into a tel: URI.
                // ACTION_DIAL only opens the dialer with the number filled in, so no CALL_PHONE
                // permission is needed.
                HashMap hashMap = JsonUtil.parseJsonFinal(data);
                final String tel = (String) hashMap.get("tel");
                final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        bwv_content.registerHandler("onFeedbackClick", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Guests get the login dialog instead; the page receives no answer through
                // function either way.
                if (MyApplication.logined) {
                    FeedbackAc.goToPage(mActivity);
                } else {
                    LoginDialogAc.goToPage(mActivity);
                }
            }
        });

        bwv_content.loadUrl(pay_url);
    }

    class webViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // An exact match on the payment failure or success URL calls
            // finishAllActivityExcludeMain and opens the result screen, with code 2 for failure
            // and 0 for success. The URL is then still loaded in this web view.
            if ("http://app-backend-new.homeservice.example/payment/payFail".equals(url)) {
                AppManager.getAppManager().finishAllActivityExcludeMain();
                //跳转支付失败
                PaySuccessAc.goToPage(mActivity, 2);
            } else if ("http://app-backend-new.homeservice.example/payment/paySuccess".equals(url)) {
                AppManager.getAppManager().finishAllActivityExcludeMain();
                //跳转支付成功
                PaySuccessAc.goToPage(mActivity, 0);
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
        }
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            MyLogger.e("shouldOverrideUrlLoading url ==>" + url);
            try {
                // The URL is decoded before the prefix checks; if decoding throws, the undecoded
                // URL is used.
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (url.startsWith("yy://return/")) { // 如果是返回数据
                bwv_content.handlerReturnData(url);
                return true;
            } else if (url.startsWith("yy://")) {
                bwv_content.flushMessageQueue();
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Runs after every finished page and injects the local bridge script named by toLoadJs
            // when one is set.
            if (bwv_content.toLoadJs != null) {
                BridgeUtil.webViewLoadLocalJs(view, bwv_content.toLoadJs);
            }

            // Queued startup messages are dispatched once, then the queue is set to null so later
            // page loads do not send them again.
            if (bwv_content.startupMessage != null) {
                for (Message m : bwv_content.startupMessage) {
                    bwv_content.dispatchMessage(m);
                }
                bwv_content.startupMessage = null;
            }
        }
    }
}
