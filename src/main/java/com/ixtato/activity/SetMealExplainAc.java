package com.ixtato.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.ixtato.R;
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

@InjectLayer(parent = R.id.rl_ba_main, value = R.layout.ac_set_meal_explain)
public class SetMealExplainAc extends BaseAc {

    @InjectView
    private BridgeWebView bwv_content;

    /**
     * Written by the bridge handler and read when the dialog is confirmed, so the confirm always
     * dials the last requested number.
     */
    private String tel = "";

    @Override
    public void initView() {

        setTitle("套餐介绍");

        // 开启JavaScript支持
        bwv_content.getSettings().setJavaScriptEnabled(true);
        bwv_content.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        bwv_content.getSettings().setLoadWithOverviewMode(true);
        bwv_content.getSettings().setDomStorageEnabled(true);
        bwv_content.setDefaultHandler(new DefaultHandler());
        bwv_content.setWebChromeClient(new WebChromeClient());
        bwv_content.setWebViewClient(new MyWebViewClient());

        // 页面请求拨打电话时弹出确认框
        bwv_content.registerHandler("package_Service", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The page's data is parsed as JSON, and its tel value is shown in a two-button
                // dialog with id 1.
                HashMap<String, Object> hashMap = JsonUtil.parseJsonFinal(data);
                tel = (String) hashMap.get("tel");
                showAlertDialogDouble("提示", "确定拨打电话：" + tel + "吗？", 1);
            }
        });

        bwv_content.loadUrl("http://backend.example/package/description");
    }

    @Override
    public void onAlertDialogConfirm() {
        // ACTION_DIAL only opens the dialer with the number filled in. The user still has to place
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            MyLogger.e("shouldOverrideUrlLoading url ==>" + url);
            try {
                // The URL is decoded before the prefix checks. If decoding fails, the raw URL is
                // checked instead.
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (url.startsWith("yy://return/")) {// 返回值
                // 处理web端app返回数据的函数
                bwv_content.handlerReturnData(url);
                return true;
            } else if (url.startsWith("yy://")) {// 调用js函数
                bwv_content.flushMessageQueue();
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // After the page finishes, the bridge script in toLoadJs is injected into it.
            if (bwv_content.toLoadJs != null) {
                BridgeUtil.webViewLoadLocalJs(view, bwv_content.toLoadJs);
            }

            if (bwv_content.startupMessage != null) {
                for (Message m : bwv_content.startupMessage) {
                    bwv_content.dispatchMessage(m);
                }
                // Messages queued before the page was ready are sent once. Clearing the list makes
                // the bridge stop queuing at this point and stops the next page load from sending
                // them again.
                bwv_content.startupMessage = null;
            }
        }
    }

    @Override
    public void onKeyDownBack() {

    }
}
