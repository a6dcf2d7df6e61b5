package com.ixtato.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.volley.Response;
import com.ixtato.ChangeTabToOrder;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.ShareFaild;
import com.ixtato.ShareSuccess;
import com.ixtato.activity.BaseAc;
import com.ixtato.activity.BindCouponAc;
import com.ixtato.activity.FeedbackAc;
import com.ixtato.interfaces.OnShareListener;
import com.ixtato.utils.AppConfig;
import com.ixtato.utils.AppManager;
import com.ixtato.utils.AppUtil;
import com.ixtato.utils.JsonUtil;
import com.ixtato.utils.MyLogger;
import com.ixtato.volley.VolleyHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Places the ac_bridge_webview layout inside the base layout's rl_ba_main container.
 */
@InjectLayer(parent = R.id.rl_ba_main, value = R.layout.ac_bridge_webview)
public class MainActivity extends BaseAc {

    /**
     * Extra keys written by goToPage and read back in initView.
     */
    private static final String URL = "url";
    private static final String TITLE = "title";

    @InjectView
    private BridgeWebView bwv_content;

    private String url;
    private boolean needSetCookies;
    private String title;
    private String callback_url;
    private ImageView mShareImg;
    private View mShareLayout;

    @Override
    public void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Both extras must be present; if either is missing, neither is read, so url and title
            // stay null.
            if (bundle.containsKey(URL) && bundle.containsKey(TITLE)) {
                url = (String) bundle.get(URL);
                title = (String) bundle.get(TITLE);
            }
        }

        mShareLayout = findViewById(R.id.share_layout);
        mShareImg = (ImageView) findViewById(R.id.share_img);
        // Tapping the share result overlay hides it again.
        mShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareLayout.setVisibility(View.GONE);
            }
        });

        setTitle(title);

        // JavaScript and DOM storage are enabled because the bridge talks to page script.
        bwv_content.getSettings().setJavaScriptEnabled(true);
        bwv_content.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        bwv_content.getSettings().setLoadWithOverviewMode(true);
        bwv_content.getSettings().setDomStorageEnabled(true);

        bwv_content.setDefaultHandler(new DefaultHandler());

        bwv_content.setWebChromeClient(new WebChromeClient());

        bwv_content.setWebViewClient(new MyWebViewClient());

        // The same handler receives 0 here and at each page start, and 1 when a page finishes.
        handler.sendEmptyMessage(0);

        bwv_content.registerHandler("setTitle", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Each handler replies with a fixed string through function.onCallBack, so the
                // page script always gets an answer.
                setTitle(data);
                function.onCallBack("标题设置完毕");
            }

        });

        bwv_content.registerHandler("goBack", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // finish() does not end this method, so the reply below is still sent.
                finish();
                function.onCallBack("回退");
            }

        });

        // 去优惠券
        bwv_content.registerHandler("seeCoupon", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Closes this page first, then opens the coupon screen.
                finish();
                startActivity(BindCouponAc.getIntent(mContext, true));
                function.onCallBack("去看优惠劵");
            }

        });

        // 查看订单
        bwv_content.registerHandler("seeOrder", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Closes every activity except the main one, then posts ChangeTabToOrder for
                // EventBus subscribers.
                AppManager.getAppManager().finishAllActivityExcludeMain();
                EventBus.getDefault().post(new ChangeTabToOrder());
                function.onCallBack("查看订单");
            }

        });
        // 改变订单状态成功
        bwv_content.registerHandler("changeStatus", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Intent intentFast = new Intent();
                // Broadcasts an Intent whose action comes from the order_list_refresh string, so
                // receivers registered for that action can reload the order list.
                intentFast.setAction(mContext.getString(R.string.order_list_refresh));
                sendBroadcast(intentFast);

                function.onCallBack("改变订单状态成功");
            }

        });

        // 分享
        bwv_content.registerHandler("onShareClick", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // data must be JSON whose "type" is a numeric string; otherwise the cast or
                // Integer.parseInt throws before anything is shared.
                HashMap<String, Object> hashMap = JsonUtil.parseJsonFinal(data);
                int type = Integer.parseInt((String) hashMap.get("type"));
                Log.e("shareDebug", "hashMap=" + hashMap.toString());

                // callback_url and stars are kept in fields because the share listeners and the
                // rating check read them after this handler returns.
                callback_url = (String) hashMap.get("callback_url");
                String title = (String) hashMap.get("title");
                String desc = (String) hashMap.get("desc");
                String imgUrl = (String) hashMap.get("imgUrl");
                String url = (String) hashMap.get("share_url");

                stars = (String) hashMap.get("stars");
                Log.e("shareDebug", "stars>>>>>>>" + stars);

                // 复制内容到剪贴板
                String content = (String) hashMap.get("content");
                // The "content" value goes to the clipboard before sharing, whatever the type.
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(content);

                // The share callback request is sent before the share itself and whatever its
                // outcome; its response is ignored, and failures go to errorListener.
                VolleyHelper.shareSuccess(mContext, MyApplication.cookies,
                        "http://app-backend.cleaning.example" + callback_url, new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                            }
                        }, errorListener);

                // A type other than 1, 2 or 3 only copies the content and sends the callback
                // request.
                switch (type) {
                /** 分享到微信好友 */
                case 1:
                    AppUtil.shareToFriend(mContext, title, desc, url, new PlatformActionListener() {

                        @Override
                        public void onError(Platform plat, int action, Throwable arg2) {
                            // A failed share shows the failure image in the overlay.
                            mShareImg.setImageResource(R.drawable.share_fail);
                            mShareLayout.setVisibility(View.VISIBLE);
                        }

                        @SuppressWarnings("unused")
                        @Override
                        public void onComplete(Platform plat, int action, HashMap<String, Object> arg2) {
                            // The rating dialog appears only while the "isCancel" preference is
                            // true (it defaults to true) and stars is "4" or "5"; for example,
                            // stars "5" with the dialog never closed shows it.
                            if (AppConfig.getInstance(mContext).getBoolleanValue("isCancel", true)) {
                                if ("5".equals(stars) || "4".equals(stars)) {
                                    showAlertDialog();
                                }

                            }
                        }

                        @Override
                        public void onCancel(Platform arg0, int arg1) {

                        }
                    });

                    break;
                /** 分享到QQ */
                case 2:

                    // This path casts mContext to Activity and is the only one that passes imgUrl.
                    AppUtil.shareToQQ((Activity) mContext, title, desc, url, imgUrl, new OnShareListener() {

                        @Override
                        public void onShareSuccess() {
                            if (AppConfig.getInstance(mContext).getBoolleanValue("isCancel", true)) {
                                if ("5".equals(stars) || "4".equals(stars)) {
                                    showAlertDialog();
                                }

                            }
                        }

                        @Override
                        public void onShareFail() {
                            mShareImg.setImageResource(R.drawable.share_fail);
                            mShareLayout.setVisibility(View.VISIBLE);
                        }
                    });

                    break;
                /** 分享到朋友圈 */
                case 3:

                    AppUtil.shareToCircel(mContext, title, desc, url, new PlatformActionListener() {

                        @Override
                        public void onError(Platform plat, int action, Throwable arg2) {
                            mShareImg.setImageResource(R.drawable.share_fail);
                            mShareLayout.setVisibility(View.VISIBLE);
                        }

                        @SuppressWarnings("unused")
                        @Override
                        public void onComplete(Platform plat, int action, HashMap<String, Object> arg2) {
                            if (AppConfig.getInstance(mContext).getBoolleanValue("isCancel", true)) {
                                if ("5".equals(stars) || "4".equals(stars)) {
                                    showAlertDialog();
                                }
                            }
                        }

                        @Override
                        public void onCancel(Platform arg0, int arg1) {

                        }
                    });
                    break;

                default:
                    break;
                }

            }

        });

        // Sends "hello" to the page through the bridge before the page is loaded.
        bwv_content.send("hello");

        MyLogger.e("url+mainActivity" + url);

        // needSetCookies is set true just before the check, so the cookie is synced on every call.
        needSetCookies = true;

        if (needSetCookies) {
            // The cookie is set before loadUrl so that the first request already carries the
            // session id.
            synCookies(mContext, url);
        }
        bwv_content.loadUrl(url);
        // Registering enables the onEventMainThread share result methods; onDestroy unregisters.
        EventBus.getDefault().register(this);

    }

    class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // The URL is decoded first; if decoding throws, the raw URL is kept.
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (url.startsWith("yy://return/")) {// 如果是返回数据
                bwv_content.handlerReturnData(url);
                return true;
            } else if (url.startsWith("yy://")) {
                bwv_content.flushMessageQueue();
                return true;
            }

            // Other URLs get the default WebViewClient handling.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            handler.sendEmptyMessage(0);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            super.onPageFinished(view, url);

            // After each page finishes, the script named by toLoadJs is injected into the page,
            // when set.
            if (bwv_content.toLoadJs != null) {
                BridgeUtil.webViewLoadLocalJs(view, bwv_content.toLoadJs);
            }

            // 分发启动时缓存的消息后清空
            if (bwv_content.startupMessage != null) {
                // Queued startup messages are dispatched, then the list is set to null, so they go
                // out only once and later pages skip this step.
                for (Message m : bwv_content.startupMessage) {
                    bwv_content.dispatchMessage(m);
                }
                bwv_content.startupMessage = null;
            }

            handler.sendEmptyMessage(1);

        }
    }

    private void synCookies(Context context, String url) {
        // createInstance must come before CookieSyncManager.getInstance() is used below.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // All cookies are removed first, so only the PHPSESSID cookie from MyApplication.cookies
        // remains for this URL.
        cookieManager.removeAllCookie();
        cookieManager.removeSessionCookie();// 移除
        cookieManager.setCookie(url, "PHPSESSID=" + MyApplication.cookies);
        CookieSyncManager.getInstance().sync();
        MyLogger.e("PHPSESSID set");
    }

    @Override
    public void onKeyDownBack() {
    }

    /**
     * Page types understood by getUrlFromType and setDefaultTitle; TYPE_CONTENT and
     * TYPE_FAST_CONTENT share a title but have different URLs.
     */
    public static final int TYPE_COMMENT = 2;
    public static final int TYPE_INSURANCE = 3;
    public static final int TYPE_CONTENT = 4;// 服务内容
    public static final int TYPE_FAST_CONTENT = 5;// 闪电清洁的服务内容

    /**
     * An unknown type returns "". Only TYPE_COMMENT uses the ids, adding job_id, worktype_id and
     * order_id as query parameters in that order, so job 7, worktype 3 and order 9 give
     * job_id=7&worktype_id=3&order_id=9.
     */
    public static String getUrlFromType(int type, int job_id, int worktype_id, int order_id) {
        String url = "";
        switch (type) {
        case TYPE_COMMENT:
            url = "http://app-backend.cleaning.example" + "/cgi/reviewh5V2/review?job_id=" + job_id + "&worktype_id=" + worktype_id
                    + "&order_id=" + order_id;
            break;
        case TYPE_INSURANCE:
            url = "http://app-backend.cleaning.example" + "/cgi/oncecleaningh5/insurance";
            break;
        case TYPE_CONTENT:
            url = "http://app-backend.cleaning.example" + "/cgi/oncecleaningh5/service";
            break;
        case TYPE_FAST_CONTENT:
            url = "http://app-backend.cleaning.example" + "/Flashcleaningh5/servicedesc";
            break;
        }
        return url;
    }

    /**
     * An unknown type returns an empty title.
     */
    public static String setDefaultTitle(int type) {
        String title = "";
        switch (type) {
        case TYPE_COMMENT:
            title = "评价阿姨";
            break;
        case TYPE_INSURANCE:
            title = "保险内容";
            break;
        case TYPE_CONTENT:
        case TYPE_FAST_CONTENT:
            title = "服务内容";
            break;
        }
        return title;
    }

    public static void goToPage(Context context, String url, String title) {
        // Puts both extras, which initView needs before it reads either one.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(TITLE, title);
        context.startActivity(intent);
    }

    /**
     * Share results posted on EventBus show the success or failure image; a tap on the overlay
     * hides it.
     */
    public void onEventMainThread(ShareSuccess shareSuccess) {

        mShareImg.setImageResource(R.drawable.share_success);
        mShareLayout.setVisibility(View.VISIBLE);

    }

    public void onEventMainThread(ShareFaild shareFail) {

        mShareImg.setImageResource(R.drawable.share_fail);
        mShareLayout.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Starts as "", so the rating check fails until a share message sets stars.
     */
    private String stars = "";

    public void showAlertDialog() {
        // The dialog is non-cancelable and offers three choices. Only the close icon sets
        // "isCancel" to false, so agreeing or disagreeing leaves the prompt enabled for later
        // shares.
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        View contentView = mInflater.inflate(R.layout.dg_wv, null);
        ImageView wv_del = (ImageView) contentView.findViewById(R.id.wv_del);
        TextView wv_agree = (TextView) contentView.findViewById(R.id.wv_agree);
        View wv_unagree = contentView.findViewById(R.id.wv_unagree);
        wv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.getInstance(mContext).putBoolleanValue("isCancel", false);

                dialog.cancel();
            }
        });
        wv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent localIntent = new Intent("android.intent.action.VIEW");
                // Opens the market details page for this app's own package name.
                localIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
                startActivity(localIntent);
                dialog.cancel();
            }
        });
        wv_unagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the feedback screen.
                FeedbackAc.goToPage(mContext);
                dialog.cancel();
            }
        });
        dialog.setContentView(contentView);
        if(mContext != null){
            dialog.show();
        }
    }

}
