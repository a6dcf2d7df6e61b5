/*
 * Shows one set-meal package. initView reads package_id and title from the Intent, fetches the
 * package detail, fills the price labels, and renders the detail HTML both in the scrolling
 * WebView and in a text view. The prices, validity dates, share URL and image from that response
 * stay in fields. The order submit and the share buttons read them later. Submitting goes through
 * SubmitOnceCleanController, and on status 0 it opens PaymentAc with the returned order id and
 * number. The share icon opens a share sheet (meal_detail_rl), and tapping the sheet or its cancel
 * button closes it.
 */
package com.ixtato.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.volley.Response;
import com.umeng.analytics.MobclickAgent;
import com.ixtato.ChangeTabToMain;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.data.OnDataGetListener;
import com.ixtato.data.thrid.SubmitOnceCleanController;
import com.ixtato.interfaces.OnShareListener;
import com.ixtato.internet.ResponseEntity;
import com.ixtato.utils.AppConfig;
import com.ixtato.utils.AppManager;
import com.ixtato.utils.AppUtil;
import com.ixtato.utils.Constants;
import com.ixtato.utils.DateUtils;
import com.ixtato.utils.JsonUtil;
import com.ixtato.utils.MyLogger;
import com.ixtato.utils.Tools;
import com.ixtato.volley.VolleyHelper;
import com.ixtato.web.ScrollWebView;
import com.ixtato.wxapi.PaymentAc;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 套餐详情
 */
@InjectLayer(parent = R.id.rl_ba_main, value = R.layout.ac_set_meal_detail)
@SuppressLint("SetJavaScriptEnabled")
public class SetMealDetailAc extends BaseAc {

    private LinearLayout meal_detail_back;
    private TextView meal_detail_title;
    private ImageView meal_detail_share;
    private ImageView meal_detail_up;
    /**
     * Screen metrics, filled in initView before the scroll listener is registered, because the
     * listener uses heightPixels for its threshold.
     */
    DisplayMetrics dm;

    /**
     * Share inputs. title comes from the launching Intent, and imgUrl and shareurl come from the
     * detail response. Each stays an empty string until it is assigned.
     */
    private String title = "";
    private String content = "";
    private String imgUrl = "";
    private String shareurl = "";

    @InjectAll
    Views v;
    private ScrollWebView meal_detail_img;
    /**
     * Order inputs copied from the detail response and passed unchanged to the submit controller.
     * Before the response arrives they keep these initial values.
     */
    private String sellprice = "";
    private String amount = "";
    private String startTime = "";
    private String endTime = "";
    private String remark = "";
    /**
     * Starts at -1. initView replaces it with the Intent extra (0 when absent), and a successful
     * response replaces it again with its own package_id (-1 when that field is missing).
     */
    private int package_id = -1;
    /**
     * Set only by a successful submit response, then forwarded to PaymentAc together with
     * order_no.
     */
    private int order_id;
    private String order_no = "";
    /**
     * Created lazily on the first logged-in submit and reused for every later submit.
     */
    SubmitOnceCleanController submitController;
    /**
     * Request code used when submitOrder opens the login dialog.
     */
    public static final int REQUEST_SUBMIT = 1;

    @SuppressLint("NewApi")
    @Override
    public void initView() {
        title = getIntent().getStringExtra("title");
        // The shared title bar is hidden because this layout carries its own back button, title
        // text and share icon.
        SetTitleGone();
        meal_detail_back = (LinearLayout) findViewById(R.id.meal_detail_back);
        meal_detail_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        meal_detail_title = (TextView) findViewById(R.id.meal_detail_title);
        meal_detail_title.setText("详情");

        meal_detail_share = (ImageView) findViewById(R.id.meal_detail_share);
        meal_detail_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the share sheet only makes it visible. The clicks method hides it again.
                v.meal_detail_rl.setVisibility(View.VISIBLE);
            }
        });
        meal_detail_up = (ImageView) findViewById(R.id.meal_detail_up);
        meal_detail_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps the WebView back to the top. The scroll listener then hides the button
                // once the top is reached.
                meal_detail_img.scrollTo(0, 0);
            }
        });
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        meal_detail_img = (ScrollWebView) findViewById(R.id.meal_detail_img);
        meal_detail_img.setOnScrollChangeListener(new ScrollWebView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                Log.e("minrui", "l=>" + l + ",t=>" + t + ",oldl=>" + oldl + ",oldt=>" + oldt);
                // The up button appears past one third of the screen height. For example, with
                // heightPixels 1920 the threshold is 640, so t = 700 shows it and t = 600 hides
                // it.
                if (t > dm.heightPixels / 3) {
                    meal_detail_up.setVisibility(View.VISIBLE);
                } else {
                    meal_detail_up.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageTop(int l, int t, int oldl, int oldt) {
                // At the top the button is hidden, and at the end it is shown, whatever the
                // threshold test said.
                meal_detail_up.setVisibility(View.GONE);
            }

            @Override
            public void onPageEnd(int l, int t, int oldl, int oldt) {
                meal_detail_up.setVisibility(View.VISIBLE);
            }
        });

        // Default 0 when the caller passes no id. The response may overwrite this value.
        package_id = getIntent().getIntExtra("package_id", 0);
        // Message 0 is sent before the request, and message 1 is sent at the end of onResponse, so
        // the two bracket the fetch.
        handler.sendEmptyMessage(0);
        //获取
        VolleyHelper.getPackageDetail(mContext, MyApplication.cookies, package_id, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // An expired login toasts, goes to login and returns early, so message 1 is not
                // sent on this path.
                if (isCookieUnUsed(response)) {
                    Toast.makeText(mContext, "登录失效", Toast.LENGTH_SHORT).show();
                    goToLogin();
                    return;
                }
                if (isSuccess(response)) {
                    Log.e("minrui", response.toString());
                    JSONObject obj = response.optJSONObject("data");
                    // Falls back to -1 when the response has no package_id, and later orders use
                    // this value.
                    package_id = obj.optInt("package_id", -1);
                    v.meal_detail_num.setText("编号:" + obj.optString("code"));
                    sellprice = obj.optString("sellprice");
                    amount = obj.optString("amount");
                    v.meal_detail_curr_price.setText(sellprice);
                    v.meal_detail_original_price.setText("￥" + amount);
                    // Draws the original price struck through so it reads as the price before the
                    // discount.
                    v.meal_detail_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    imgUrl = obj.optString("backgroud");
                    shareurl = obj.optString("shareurl");
                    // Validity dates are converted by DateUtils.longToDateNoHour and kept as
                    // strings for the order submit.
                    startTime = DateUtils.longToDateNoHour(obj.optString("valid_time1"));
                    endTime = DateUtils.longToDateNoHour(obj.optString("valid_time2"));
                    remark = obj.optString("remark");
                    Log.e("minrui", "content>>>>>>>>>" + "<header><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no\"><style>p,body{margin:0;padding:0}img {max-width: 100%;}</style></header><body>" +
                            obj.optString("detail") +
                            "</body>");
                    // The detail fragment is wrapped in a viewport meta tag and a small style that
                    // removes body and paragraph margins and caps images at 100% width, so the
                    // content fits the screen without zoom. The base URL is about:blank.
                    meal_detail_img.loadDataWithBaseURL("about:blank",
                            "<header><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no\"><style>p,body{margin:0;padding:0}img {max-width: 100%;}</style></header><body>" +
                                    obj.optString("detail") +
                                    "</body>", "text/html", "utf-8", null);
                    Log.e("minrui", obj.optString("detail"));
                    // The same detail HTML is also rendered as styled text into meal_detail_tv.
                    v.meal_detail_tv.setText(Html.fromHtml(obj.optString("detail")));
                }
                // Sent after both success and non-success statuses, closing the message 0 sent
                // before the request.
                handler.sendEmptyMessage(1);
            }
        }, errorListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the WebView's state, including its history, into the same bundle as the activity
        // state.
        meal_detail_img.saveState(outState);
    }

    @Override
    public void onRightTvClick() {

    }


    private void submitOrder(){
        // Only a logged-in user reaches the controller. Otherwise the login dialog opens for a
        // result, and no order is sent on that path.
        if(MyApplication.logined){
            if(submitController == null){
                submitController = new SubmitOnceCleanController(mContext,submitOrderListener());
            }
            // Besides the fixed contact and time arguments, this passes the package id, validity
            // dates and prices taken from the detail response.
            submitController.getData(MyApplication.city_id, "示例用户", "13900000000", "示例地址", "示例门牌", "2016-02-24 13:00:00", "2", "", "", 0, "", 0, 11, 0,package_id,startTime,endTime,amount,sellprice);
            setLoadingAnimTransparent();
            // Message 0 is sent here, and message 1 is sent as the first step of either listener
            // callback.
            handler.sendEmptyMessage(0);
        }else{
            startActivityForResult(LoginDialogAc.getIntent(mContext),REQUEST_SUBMIT);
        }
    }


    private OnDataGetListener submitOrderListener() {
        return new OnDataGetListener() {
            @Override
            public void onGetDataSuccesed(ResponseEntity status) {
                // Sent before the response is parsed, so it runs whatever the status turns out to
                // be.
                handler.sendEmptyMessage(1);
                String returnString = status.getContentAsString();
                Log.e("minrui", " returnString="+returnString);
                HashMap<String, Object> hashMap = JsonUtil.parseJsonFinal(returnString);
                if (null != hashMap && hashMap.containsKey("status")) {
                    // Status 0 means the order was created. Its data map must carry order_id as a
                    // String, because a non-numeric value makes Integer.parseInt throw.
                    if (Integer.valueOf(Tools.formatString(hashMap.get("status"))) == 0) {
                        if (hashMap.containsKey("data")) {
                            HashMap<String, Object> data = (HashMap) hashMap.get("data");
                            order_id = Integer.parseInt((String)data.get("order_id"));
                            order_no = (String) data.get("order_no");

                            // The analytics event is recorded only when Constants.open is true,
                            // keyed by the package title.
                            if (Constants.open) {
                                Map<String, String> type = new HashMap<String, String>();
                                type.put("title", title);
                                MobclickAgent.onEvent(mContext, "set_meal_order", type);
                            }
                            //到支付界面
                            Intent it = new Intent(mContext, PaymentAc.class);
                            it.putExtra("package_id", package_id);
                            it.putExtra("order_id",order_id);
                            it.putExtra("order_no",order_no);
                            startActivity(it);

                        } else {
                            showAlertDialog(mResources.getString(R.string.data_wrong), 0);
                            MyLogger.e("There is something wrong in OrderFastAc-orderSignInListener-status");
                        }
                    } else if (-2 == Integer.valueOf(Tools.formatString(hashMap.get("status")))) {
                        toastMsg(mContext.getResources().getString(R.string.login_faild_need_login));
                        AppConfig.getInstance(mContext).putBoolleanValue("remenber_pass", false);
                        MyApplication.logined = false;
                        MyApplication.user_photo = null;
                        MyApplication.userInfo = null;
                        MyApplication.cookies = "";
                        AppConfig.getInstance(mContext).putStringValue("cookies", "");

                        AppManager.getAppManager().finishAllActivityExcludeMain();
                        EventBus.getDefault().post(new ChangeTabToMain());
                    } else if (550 == Integer.valueOf(Tools.formatString(hashMap.get("status")))) {
                        showAlertDialog("订单生成失败", 0);
                    } else if (504 == Integer.valueOf(Tools.formatString(hashMap.get("status")))) {
                        showAlertDialog("保存用户地址失败", 0);
                    } else if (505 == Integer.valueOf(Tools.formatString(hashMap.get("status")))) {
                        showAlertDialog("订单的服务开始时间不对", 0);
                    }else if(-10==Integer.valueOf(Tools.formatString(hashMap.get("status")))){
                        showAlertDialog("优惠劵绑定失败",0);
                    }else {
                        showAlertDialog(mResources.getString(R.string.data_wrong), 0);
                        MyLogger.e("There is something wrong in OrderFastAc-orderSignInListener-status");
                    }
                } else {
                    // Reached when parsing gives null or the map has no status key.
                    showAlertDialog(mResources.getString(R.string.data_wrong), 0);
                    MyLogger.e("There is something wrong in OrderFastAc-orderSignInListener-status");
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                // On a transport failure a dialog is shown and message 1 is still sent.
                showAlertDialog(mResources.getString(R.string.http_fail), 0);
                handler.sendEmptyMessage(1);
            }
        };
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("minrui", url);
            //当发生跳转事件进行站内跳转。
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            handler.sendEmptyMessage(0);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            handler.sendEmptyMessage(1);
        }
    }


    /**
     * View holder filled by injection. meal_detail_rl is the share sheet, meal_detail_weixin,
     * meal_detail_qq and meal_detail_friend are its targets, and the price and number labels are
     * filled from the detail response.
     */
    class Views {
        TextView meal_detail_tv;
        RelativeLayout meal_detail_rl;
        LinearLayout meal_detail_weixin, meal_detail_qq, meal_detail_friend;
        TextView meal_detail_cancel;
        TextView meal_detail_submit;
        TextView meal_detail_num;
        TextView meal_detail_curr_price;
        TextView meal_detail_original_price;
    }

    @Override
    public void onKeyDownBack() {

    }

    /**
     * One injected click handler for the submit button, the share sheet and each of its buttons.
     */
    @InjectMethod(@InjectListener(ids = {R.id.meal_detail_submit, R.id.meal_detail_rl, R.id.meal_detail_qq, R.id.meal_detail_weixin, R.id.meal_detail_friend, R.id.meal_detail_cancel}, listeners = OnClick.class))
    private void clicks(View view) {
        switch (view.getId()) {
            case R.id.meal_detail_submit:
                submitOrder();
                break;
            case R.id.meal_detail_rl: {
                // Tapping the sheet's own background closes it, just as cancel does.
                v.meal_detail_rl.setVisibility(View.GONE);
                break;
            }
            //分享到朋友圈
            case R.id.meal_detail_friend:
                AppUtil.shareToCircel(mContext, title, content, shareurl, imgUrl, new PlatformActionListener() {

                    @Override
                    public void onError(Platform arg0, int arg1, Throwable arg2) {
                        // Share errors show the cancel message, and onCancel does nothing.
                        toastMsg(mResources.getString(R.string.errcode_cancel));
                    }

                    @Override
                    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                        if (Constants.open) {
                            Map<String, String> type = new HashMap<String, String>();
                            type.put("type", "circel");
                            type.put("name", title);
                            MobclickAgent.onEvent(mContext, "set_meal_share", type);
                        }
                        toastMsg(mResources.getString(R.string.errcode_success));
                    }

                    @Override
                    public void onCancel(Platform arg0, int arg1) {
                    }
                });
                break;
            //分享到微信好友
            case R.id.meal_detail_weixin:
                AppUtil.shareToFriend(mContext, title, content, shareurl, imgUrl, new PlatformActionListener() {

                    @Override
                    public void onError(Platform arg0, int arg1, Throwable arg2) {
                        toastMsg(mResources.getString(R.string.errcode_cancel));
                    }

                    @Override
                    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                        if (Constants.open) {
                            Map<String, String> type = new HashMap<String, String>();
                            type.put("type", "friend");
                            type.put("name", title);
                            MobclickAgent.onEvent(mContext, "set_meal_share", type);
                        }
                        toastMsg(mResources.getString(R.string.errcode_success));
                    }

                    @Override
                    public void onCancel(Platform arg0, int arg1) {
                    }
                });
                break;
            //分享到QQ
            case R.id.meal_detail_qq:
                // QQ sharing takes the activity itself and reports through OnShareListener instead
                // of a ShareSDK platform listener.
                AppUtil.shareToQQ(this, title, content, shareurl, imgUrl, new OnShareListener() {

                    @Override
                    public void onShareSuccess() {
                        if (Constants.open) {
                            Map<String, String> type = new HashMap<String, String>();
                            type.put("type", "qq");
                            type.put("name", title);
                            MobclickAgent.onEvent(mContext, "set_meal_share", type);
                        }
                        toastMsg(mResources.getString(R.string.errcode_success));
                    }

                    @Override
                    public void onShareFail() {
                        toastMsg(mResources.getString(R.string.errcode_cancel));
                    }
                });
                break;
            //取消
            case R.id.meal_detail_cancel:
                v.meal_detail_rl.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history. Only when it cannot go back does the activity
        // handle the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && meal_detail_img.canGoBack()) {
            meal_detail_img.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
