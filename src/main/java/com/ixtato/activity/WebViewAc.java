/*
 * A general-purpose in-app web page that can also offer a share button driving a coupon flow.
 * initView needs pay_url, isNeedShare and title in the extras, sets up the WebView and registers
 * with EventBus. Navigation watches for two payment-result URLs and opens PaySuccessAc for them.
 * The share button runs isGetCoupon when logged in, or opens LoginDialogAc when not. A successful
 * check stores content and calls shareToCircel. A completed share, signalled by either the
 * callback or a ShareSuccess event, calls getCoupon. Both server calls clear the login state on
 * status -2 and reopen login with REQUEST_LOGIN, and a successful login re-runs isGetCoupon.
 */
package com.ixtato.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.umeng.analytics.MobclickAgent;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.ShareFaild;
import com.ixtato.ShareSuccess;
import com.ixtato.data.OnDataGetListener;
import com.ixtato.data.thrid.GetCouponController;
import com.ixtato.data.thrid.IsGetCouponController;
import com.ixtato.internet.ResponseEntity;
import com.ixtato.utils.AppConfig;
import com.ixtato.utils.AppManager;
import com.ixtato.utils.AppUtil;
import com.ixtato.utils.Constants;
import com.ixtato.utils.JsonUtil;
import com.ixtato.utils.MyLogger;
import com.ixtato.utils.Tools;

import java.util.HashMap;

/**
 * 通用的网页
 */
@InjectLayer(parent = R.id.rl_ba_main, value = R.layout.ac_webview)
public class WebViewAc extends BaseAc {
    /**
     * Extra keys written by goToPage and getIntent. The URL itself travels under the literal key
     * "pay_url".
     */
    public static final String TITLE = "title";

    public static final String ISNEEDSHARE = "isNeedShare";

    /**
     * Request code shared by every login launch on this screen. onActivityResult uses it to resume
     * the coupon check after login.
     */
    public static final int REQUEST_LOGIN = 1;
    @InjectView
    private WebView wv_webview;

    private boolean isNeedShare = false;

    private String pay_url = null;

    /**
     * Used only when the extras are incomplete. Otherwise it is overwritten with the title passed
     * in.
     */
    private String title = "示例应用";

    private GetCouponController getCouponController;
    /**
     * Read from the "Receiver" extra that only getIntent sets. It decides whether leaving this
     * page also relaunches MainAc.
     */
    private boolean isFromReceiver = false;

    /**
     * This is the same default instance that initView registers with, which lets onDestroy
     * unregister it.
     */
    private EventBus mEventBus = EventBus.getDefault();

    /**
     * Filled from the coupon-check response. shareToCircel refuses to share while it is null or
     * empty.
     */
    private String content = "";

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void initView() {
        // All three keys must be present. A missing key, or an empty pay_url, shows the data-error
        // toast and calls finish(). finish() does not stop initView, so the remaining setup and
        // loadUrl still run.
        Bundle bundle = getIntent().getExtras();
        /**
         * 如果有传入title，才设置，否则默认
         * */
        if (bundle != null && bundle.containsKey("pay_url")
                && bundle.containsKey(ISNEEDSHARE)
                && bundle.containsKey(TITLE)) {
            pay_url = bundle.getString("pay_url");
            if (Tools.isNull(pay_url)) {
                toastMsg(mResources.getString(R.string.data_wrong));
                finish();
            }
            isNeedShare = bundle.getBoolean(ISNEEDSHARE);
            title = bundle.getString(TITLE);
            // getIntent stores "Receiver" with intent.putExtra, which places it in the same extras
            // bundle read here.
            if (bundle.containsKey("Receiver")) {
                isFromReceiver = bundle.getBoolean("Receiver", false);
            }
        } else {
            toastMsg(mResources.getString(R.string.data_wrong));
            finish();
        }
        setTitle(title);
        // The right-hand "share" text is added only when sharing was requested. Tapping it is what
        // starts the coupon flow in onRightTvClick.
        if (isNeedShare) {
            setRightTvText("分享");
        }

        wv_webview.getSettings().setJavaScriptEnabled(true);
        wv_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv_webview.getSettings().setLoadWithOverviewMode(true);

        wv_webview.setWebViewClient(new webViewClient());
        wv_webview.getSettings().setUseWideViewPort(true);
        wv_webview.getSettings().setDomStorageEnabled(true);
        // 8 * 1024 * 1024 = 8,388,608 bytes is the maximum application cache size. The cache is
        // stored under the app's cache directory.
        wv_webview.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = getApplicationContext().getCacheDir()
                .getAbsolutePath();
        wv_webview.getSettings().setAppCachePath(appCachePath);
        // File access is turned off for page content, and pages loaded from file URLs cannot reach
        // other file or cross-origin resources.
        wv_webview.getSettings().setAllowFileAccess(false);
        wv_webview.getSettings().setAllowFileAccessFromFileURLs(false);
        wv_webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
        wv_webview.getSettings().setAppCacheEnabled(true);
        wv_webview.loadUrl(pay_url);
        // Registering here is what routes ShareSuccess and ShareFaild events to the
        // onEventMainThread methods below.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onKeyDownBack() {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Page analytics are reported only when Constants.open is set. onPause closes the same
        // page name.
        if (Constants.open) {
            MobclickAgent.onPageStart("所有网址的查看器");
            MobclickAgent.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Constants.open) {
            MobclickAgent.onPageEnd("所有网址的查看器");
            MobclickAgent.onPause(mContext);
        }
    }

    @Override
    protected void onDestroy() {
        MyLogger.e("WebViewAc onDestroy");
        super.onDestroy();
        mEventBus.unregister(this);
    }

    /**
     * Back is always consumed, since ret stays true, and closes every activity except the main
     * one. When the page was opened via getIntent with isFromReceiver set, MainAc is also started
     * from the application context, which needs FLAG_ACTIVITY_NEW_TASK; CLEAR_TOP brings an
     * existing main screen forward.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (isFromReceiver) {
                    AppManager.getAppManager().finishAllActivityExcludeMain();
                    //跳到首页
                    Intent i = new Intent(MyApplication.context, MainAc.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    MyApplication.context.startActivity(i);
                } else {
                    AppManager.getAppManager().finishAllActivityExcludeMain();
                }

                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }

        return ret;
    }

    @Override
    public void onLeftTvClick() {
        // Mirrors the back-key handling so that the title bar's left button and the hardware back
        // key leave the page the same way.
        if (isFromReceiver) {
            AppManager.getAppManager().finishAllActivityExcludeMain();
            //跳到首页
            Intent i = new Intent(MyApplication.context, MainAc.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            MyApplication.context.startActivity(i);
        } else {
            AppManager.getAppManager().finishAllActivityExcludeMain();
        }
    }

    @Override
    public void onRightTvClick() {
        // The share flow first asks the server whether a coupon can be claimed. A user who is not
        // logged in is sent to login first, and the flow continues in onActivityResult.
        if (MyApplication.logined) { //登录状态
            isGetCoupon();
        } else {//未登录 登录页
            startActivityForResult(LoginDialogAc.getIntent(mContext),
                    REQUEST_LOGIN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 from the login dialog resumes the flow. Any other result leaves the
        // page idle.
        if (requestCode == REQUEST_LOGIN && resultCode == 1) { //本页登录
            isGetCoupon();
        }
    }

    /**
     * Shares reported through the event bus end the same way as shareToCircel's onComplete
     * callback: by claiming the coupon.
     */
    public void onEventMainThread(ShareSuccess shareSuccess) {
        getCoupon();
    }

    public void onEventMainThread(ShareFaild shareFaild) {
        toastMsg(mResources.getString(R.string.errcode_cancel));
    }

    class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Exact string matches for the payment fail and success pages open PaySuccessAc with
            // page type 2 or 0 after closing the other non-main activities. In every case the URL
            // is still loaded into this WebView, and returning true keeps the load inside the app.
            if ("http://app-backend-new.sample.example/payment/payFail".equals(url)) {
                AppManager.getAppManager().finishAllActivityExcludeMain();
                PaySuccessAc.goToPage(mContext, 2);
            } else if ("http://app-backend-new.sample.example/payment/paySuccess".equals(url)) {
                AppManager.getAppManager().finishAllActivityExcludeMain();
                PaySuccessAc.goToPage(mContext, 0);
            }
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Start and finish send the same 0 and 1 pair used around the network calls.
            handler.sendEmptyMessage(0);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            handler.sendEmptyMessage(1);
        }
    }

    private void shareToCircel() {
        // Guards against sharing before a coupon check has supplied content.
        if (content == null || content.length() == 0) {
            Toast.makeText(mContext, "内容为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The title and content are shared with an empty third argument. An error shows the cancel
        // message, completion claims the coupon, and a cancel does nothing.
        AppUtil.shareToCircel(mContext, title, content, "", new PlatformActionListener() {

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                toastMsg(mResources.getString(R.string.errcode_cancel));
            }

            @Override
            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                getCoupon();
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
            }
        });
    }

    private IsGetCouponController isGetCouponController;

    /**
     * 检测是否领取过优惠券
     */
    private void isGetCoupon() {
        // The controller is created on the first check and reused afterwards, so its listener is
        // also bound only once.
        if (isGetCouponController == null) {
            isGetCouponController = new IsGetCouponController(mContext, isGetCouponListener());
        }
        handler.sendEmptyMessage(0);
        isGetCouponController.getData();
    }

    private OnDataGetListener isGetCouponListener() {
        return new OnDataGetListener() {

            @Override
            public void onGetDataSuccesed(ResponseEntity status) {
                handler.sendEmptyMessage(1);
                String returnString = status.getContentAsString();
                MyLogger.e(getLocalClassName(), " returnString=" + returnString);
                Log.e("applog", returnString);
                HashMap<String, Object> hashMap = JsonUtil.parseJsonFinal(returnString);
                // A response that cannot be parsed, or that has no "status", shows the data-error
                // toast. A missing "data" object ends silently once message 1 has been sent.
                if (hashMap != null && hashMap.containsKey("status")) {
                    int httpStatus = Integer.valueOf(Tools
                            .formatString(hashMap.get("status")));
                    HashMap<String, Object> data = (HashMap<String, Object>) hashMap.get("data");
                    if (data != null) {
                        if (httpStatus == 0) {
                            // If "content" is absent, content keeps its previous value, which
                            // starts as "", and shareToCircel then reports empty content. A
                            // present but empty value closes the page instead.
                            if (data.containsKey("content")) {
                                content = Tools.formatString(data.get("content"));
                                if (Tools.isNull(content)) {
                                    finish();
                                    toastMsg(mResources.getString(R.string.data_wrong));
                                    return;
                                }
                            }
                            shareToCircel();

                        } else if (httpStatus == -2) {
                            // Status -2 marks the session as expired. The remembered-password
                            // flag, the global login fields and the stored cookies are all cleared
                            // before login is reopened with REQUEST_LOGIN.
                            toastMsg(mContext.getString(R.string.web_login_faild));
                            AppConfig.getInstance(mContext)
                                    .putBoolleanValue("remenber_pass", false);
                            MyApplication.logined = false;
                            MyApplication.user_photo = null;
                            MyApplication.userInfo = null;
                            MyApplication.cookies = "";
                            AppConfig.getInstance(mContext).putStringValue("cookies", "");
                            //登录页
                            startActivityForResult(LoginDialogAc.getIntent(mContext), REQUEST_LOGIN);
                        } else if (httpStatus == -129) {
                            showAlertDialog("", Tools.formatString(data.get("msg")), 1);

                        } else if (httpStatus == -130) {
                            showAlertDialog("", Tools.formatString(data.get("msg")), 1);

                        } else if (httpStatus == -131) {
                            PaySuccessAc.goToPage(mContext, 6);

                        } else if (httpStatus == -132) {
                            PaySuccessAc.goToPage(mContext, 7);

                        } else {
                            toastMsg(mResources.getString(R.string.data_wrong));
                        }
                    }
                } else {
                    MyLogger.e("There is something wrong int LoginFastAc-sendDynamicPasswordListener-Status");
                    toastMsg(mResources.getString(R.string.data_wrong));
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                // A failed request only ends the loading state, with no message to the user.
                handler.sendEmptyMessage(1);
            }
        };
    }

    /**
     * 领取优惠券
     */
    private void getCoupon() {
        // Like the check controller, this one is created lazily and then reused for every later
        // share.
        if (getCouponController == null) {
            getCouponController = new GetCouponController(mContext, getCouponListener());
        }
        handler.sendEmptyMessage(0);
        getCouponController.getData();
    }

    private OnDataGetListener getCouponListener() {
        return new OnDataGetListener() {

            @Override
            public void onGetDataSuccesed(ResponseEntity status) {
                handler.sendEmptyMessage(1);
                String returnString = status.getContentAsString();
                MyLogger.e(getLocalClassName(), " returnString=" + returnString);
                HashMap<String, Object> hashMap = JsonUtil.parseJsonFinal(returnString);
                if (hashMap != null && hashMap.containsKey("status")) {
                    int httpStatus = Integer.valueOf(Tools
                            .formatString(hashMap.get("status")));
                    HashMap<String, Object> data = (HashMap<String, Object>) hashMap.get("data");
                    // On success, PaySuccessAc opens with page type 5 and the claimed
                    // "coupon_amount". Unlike the check, this branch reads data without first
                    // checking it for null.
                    if (httpStatus == 0) {
                        PaySuccessAc.goToPage(mContext, 5, Tools.formatString(data.get
                                ("coupon_amount")));
                    } else if (httpStatus == -2) {
                        toastMsg(mContext.getString(R.string.web_login_faild));
                        AppConfig.getInstance(mContext)
                                .putBoolleanValue("remenber_pass", false);
                        MyApplication.logined = false;
                        MyApplication.user_photo = null;
                        MyApplication.userInfo = null;
                        MyApplication.cookies = "";
                        AppConfig.getInstance(mContext).putStringValue("cookies", "");
                        //登录页
                        startActivityForResult(LoginDialogAc.getIntent(mContext), REQUEST_LOGIN);
                    } else if (httpStatus == -129) {
                        showAlertDialog("", Tools.formatString(data.get("msg")), 1);

                    } else if (httpStatus == -130) {
                        showAlertDialog("", Tools.formatString(data.get("msg")), 1);

                    } else if (httpStatus == -131) {
                        PaySuccessAc.goToPage(mContext, 6);

                    } else if (httpStatus == -132) {
                        PaySuccessAc.goToPage(mContext, 7);

                    } else {
                        toastMsg(mResources.getString(R.string.data_wrong));
                    }
                } else {
                    MyLogger.e("There is something wrong int LoginFastAc-sendDynamicPasswordListener-Status");
                    toastMsg(mResources.getString(R.string.data_wrong));
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                handler.sendEmptyMessage(1);
            }
        };
    }

    /**
     * 跳转到这个页面
     */
    public static void goToPage(Context context, String pay_url, boolean isNeedShare, String title) {
        // Starts the page from the caller's context without the "Receiver" extra, so
        // isFromReceiver stays false and back only closes activities.
        Intent intent = new Intent(context, WebViewAc.class);
        Bundle bundle = new Bundle();
        bundle.putString("pay_url", pay_url);
        bundle.putBoolean("isNeedShare", isNeedShare);
        bundle.putString("title", title);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Builds, but does not start, an intent based on the application context with
     * FLAG_ACTIVITY_NEW_TASK, so it can be launched from outside an activity. The isFromReceiver
     * flag is stored under "Receiver".
     */
    public static Intent getIntent(Context context, String pay_url, boolean isNeedShare, String title, boolean isFromReceiver) {
        Intent intent = new Intent(MyApplication.context, WebViewAc.class);
        Bundle bundle = new Bundle();
        bundle.putString("pay_url", pay_url);
        bundle.putBoolean("isNeedShare", isNeedShare);
        bundle.putString("title", title);
        intent.putExtra("Receiver", isFromReceiver);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        return intent;
    }
}
