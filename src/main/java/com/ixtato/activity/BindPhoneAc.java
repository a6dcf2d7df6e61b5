/*
 * Binds a phone number to the current account with an SMS code, then waits for the server to
 * finish merging accounts. The code button starts a 60-second countdown on _handler and asks the
 * server to send a code. The two text watchers enable the submit button only when an 11-character
 * number and a 4-character code are present. A bind reply of status 0 clears the local session and
 * starts the merge wait on mHandler: a poll after 1 s, repeated every 2 s while replies are 104,
 * plus a 15 s timeout that ends polling with a dialog. The same wait starts directly from initView
 * when the launching intent carries status 104, and a merge success or any other poll status
 * leaves for the main screen.
 */
package com.ixtato.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.umeng.analytics.MobclickAgent;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.bean.UserInfo;
import com.ixtato.data.OnDataGetListener;
import com.ixtato.data.second.DynamicPasswordController;
import com.ixtato.data.second.LoginController2;
import com.ixtato.internet.ResponseEntity;
import com.ixtato.utils.AppConfig;
import com.ixtato.utils.Constants;
import com.ixtato.utils.JsonUtil;
import com.ixtato.utils.MyLogger;
import com.ixtato.utils.Tools;
import com.ixtato.volley.VolleyHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 绑定手机号
 */
@InjectLayer(parent = R.id.rl_ba_main, value = R.layout.ac_bind_phone)
public class BindPhoneAc extends BaseAc implements View.OnClickListener {

    /**
     * Runs the merge wait on the looper of the thread that creates the activity. Message 0 is the
     * one-shot 15 s timeout and message 1 is a single checkIsMerge poll. Both are always scheduled
     * together, in initView for status 104 and after a successful bind.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int status = msg.what;
            switch (status) {
                case 0:
                    // Drop any queued poll before showing this dialog, so polling stops here.
                    mHandler.removeMessages(1);
                    showAlertDialog("合并时间有点长呢，稍后再来吧。成功后我们会短信通知您。", 0);
                    break;
                case 1:
                    Log.e("minrui","mUnionId="+mUnionId);
                    // Each poll sends the unionId taken from the launching intent and branches on
                    // the reply's status field.
                    VolleyHelper.checkIsMerge(mContext, mUnionId, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            Log.e("minrui","jsonObject="+jsonObject.toString());
                            // A missing or non-numeric status becomes -1 and falls into the
                            // default branch, which is handled as a server error.
                            int status = jsonObject.optInt("status", -1);
                            switch (status) {
                                case 0:
                                    Toast.makeText(mContext, "账户合并成功", Toast.LENGTH_SHORT).show();
                                    // Both pending messages are removed before leaving, so neither
                                    // a further poll nor the timeout dialog can fire after
                                    // finish().
                                    mHandler.removeMessages(1);
                                    mHandler.removeMessages(0);
                                    goToMain();
                                    finish();
                                    break;
                                case 104:
                                    // 104 means the merge is still running; poll again in 2 s, but
                                    // only while the 15 s timer set when polling began is pending.
                                    if (mHandler.hasMessages(0)) {
                                        mHandler.sendEmptyMessageDelayed(1, 2000);
                                    }
                                    break;
                                default:
                                    Toast.makeText(mContext, "啊哦，服务器出错了，请重新尝试！", Toast.LENGTH_SHORT).show();
                                    // Errors are handled like success here, except for the toast
                                    // text: the wait is stopped and the user is sent to the main
                                    // screen.
                                    mHandler.removeMessages(1);
                                    mHandler.removeMessages(0);
                                    goToMain();
                                    finish();
                                    break;
                            }
                        }
                    }, errorListener);
                    break;
                default:
                    break;

            }
        }
    };

    private EditText mVeriEdit;
    private TextView tv_login_code, tv_login_img_phone, tv_login_img_code, tv_login_login, bind_phone_pass;
    private TextView mErroText;
    private EditText et_login_phone,et_login_code;
    private View mDlgContentView;
    private ImageView gif_img;
    private RelativeLayout mask_load_layout;
    private ImageView bind_img;

    /**
     * Comes from the intent's "unionId" extra and is null when that extra is absent. It is passed
     * unchanged to every merge poll.
     */
    private String  mUnionId;

    /**
     * Seconds left before another SMS code can be requested. _handler counts it down, and it goes
     * back to 60 whenever the countdown ends or setVeriBtnEnable(true) runs.
     */
    private int surplus_second = 60;
    private Dialog dialog;
    /**
     * Created on the first login call and reused afterwards, so its listener is bound once.
     */
    private LoginController2 loginController2;
    private DynamicPasswordController dynamicPasswordController;


    @Override
    public void initView() {
        setTitle("绑定手机号");
        tv_login_img_phone = (TextView) findViewById(R.id.tv_login_img_phone);
        et_login_phone = (EditText) findViewById(R.id.et_login_phone);
        tv_login_code = (TextView) findViewById(R.id.tv_login_code);
        tv_login_img_code = (TextView) findViewById(R.id.tv_login_img_code);
        et_login_code = (EditText) findViewById(R.id.et_login_code);
        tv_login_login = (TextView) findViewById(R.id.tv_login_login);
        bind_phone_pass = (TextView) findViewById(R.id.bind_phone_pass);
        gif_img = (ImageView) findViewById(R.id.gif_img);
        mask_load_layout = (RelativeLayout) findViewById(R.id.mask_load_layout);
        bind_img = (ImageView) findViewById(R.id.bind_img);

        tv_login_code.setOnClickListener(this);
        tv_login_login.setOnClickListener(this);
        bind_phone_pass.setOnClickListener(this);

        et_login_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    // On focus the label rises by its own height plus 12 px, moves 12 px left and
                    // shrinks to 85 %. The field slides left by the label's width. All of this
                    // runs over 500 ms, and losing focus animates everything back to zero offset
                    // and full scale.
                    ViewCompat.animate(tv_login_img_phone).translationY(-(tv_login_img_phone.getHeight() + 12)).translationX(-12).scaleY(0.85f).scaleX(0.85f).setDuration(500).start();
                    ViewCompat.animate(et_login_phone).translationX(-tv_login_img_phone.getWidth()).setDuration(500).start();
                } else {
                    ViewCompat.animate(tv_login_img_phone).translationY(0).scaleY(1).translationX(0).scaleX(1).setDuration(500).start();
                    ViewCompat.animate(et_login_phone).translationX(0).setDuration(500).start();
                }
            }
        });
        et_login_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    // Same floating-label motion as the phone field, applied to the code label and
                    // code field.
                    ViewCompat.animate(tv_login_img_code).translationY(-(tv_login_img_code.getHeight() + 12)).translationX(-12).scaleY(0.85f).scaleX(0.85f).setDuration(500).start();
                    ViewCompat.animate(et_login_code).translationX(-tv_login_img_code.getWidth()).setDuration(500).start();
                } else {
                    ViewCompat.animate(tv_login_img_code).translationY(0).scaleY(1).translationX(0).scaleX(1).setDuration(500).start();
                    ViewCompat.animate(et_login_code).translationX(0).setDuration(500).start();
                }
            }
        });

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("mobile")) {
            String mobile = bundle.getString("mobile");
            // The number shown is Tools.getYjzPhone's form of the extra. The cursor goes to the
            // end of that formatted text and the field takes focus.
            et_login_phone.setText(Tools.getYjzPhone(mobile));
            et_login_phone.setSelection(Tools.getYjzPhone(mobile).length());
            et_login_phone.requestFocus();
            //获取验证码按钮可以使用
            setVeriBtnEnable(true);
        } else {
            setVeriBtnEnable(false);
        }

        mUnionId =getIntent().getStringExtra("unionId");
        // A missing "status" extra reads as 0, and only 104 changes behaviour below.
        int status= getIntent().getIntExtra("status",0);
        // Submit stays off until the watchers in addListener see valid input, even when the phone
        // was pre-filled.
        tv_login_login.setEnabled(false);

        dialog = new Dialog(mContext, R.style.dialog);

        addListener();

        // Reads merge_img_url from the global user info, so MyApplication.userInfo must be
        // non-null when this screen opens.
        Glide.with(mContext).load(MyApplication.userInfo.merge_img_url).into(bind_img);

        // Status 104 means a merge is already under way. The loading overlay and GIF cover the
        // form, and the wait starts with the same timings used after a successful bind.
        if (status==104){
            mask_load_layout.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(R.drawable.bind_anim).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gif_img);
            // Worked timing: the first poll runs at 1 s. Each 104 reply queues the next poll 2 s
            // later, so polls run at about 1, 3, 5 … s plus request time. Once the 15 s timeout
            // fires, case 0 removes the queued poll and any later 104 reply sees no pending
            // timeout and stops.
            mHandler.sendEmptyMessageDelayed(0, 15000);
            mHandler.sendEmptyMessageDelayed(1, 1000);
        }

    }

    @Override
    public void onKeyDownBack() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears every pending message on both handlers, so no poll, timeout dialog or countdown
        // tick runs against the destroyed activity.
        mHandler.removeMessages(0);
        mHandler.removeMessages(1);
        _handler.removeMessages(0);
    }

    @Override
    public void onAlertDialogSingleConfirm() {
        super.onAlertDialogSingleConfirm();
        Intent intent = new Intent();
        intent.setClass(mContext, MainAc.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void addListener() {
        et_login_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The phone must trim to exactly 11 characters and pass Tools.isMobileNO. A valid
                // number enables the code button, and it also enables submit if the code field
                // already holds 4 characters. Any other input turns both buttons off.
                if (charSequence.toString().trim().length() == 11 && Tools.isMobileNO(charSequence.toString().trim())) {
                    setVeriBtnEnable(true);
                    // Example: when the phone becomes valid while the code field holds "1234",
                    // submit is enabled straight away without editing the code again.
                    if (et_login_code.getText().toString().trim().length() == 4) {
                        tv_login_login.setEnabled(true);
                    }
                } else {
                    setVeriBtnEnable(false);
                    tv_login_login.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        et_login_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This watcher checks only the phone's trimmed length, not isMobileNO, so
                // isCanLogin repeats the full number check when submit is pressed.
                if (editable.toString().trim().length() == 4 && et_login_phone.getText().toString().trim().length() == 11) {
                    tv_login_login.setEnabled(true);
                } else {
                    tv_login_login.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Click dispatch for the three buttons: skip, request code and submit.
        switch (view.getId()) {
            case R.id.bind_phone_pass:
                // Leaves the screen without binding.
                finish();
                break;
            case R.id.tv_login_code:
                hideWindow(view);
                // Hides the keyboard first so the countdown text and toasts are not covered. The
                // argument to sendDynamicPassword is not read.
                sendDynamicPassword(null);
                break;
            case R.id.tv_login_login:
                hideWindow(view);
                if (isCanLogin()) {
                    // Submitting cancels any running countdown. setVeriBtnEnable(true) also puts
                    // the count back to 60 and restores the button label.
                    setVeriBtnEnable(true);
                    _handler.removeMessages(0);
                    // Spaces are removed from the phone number, while the code is sent exactly as
                    // typed.
                    String username = et_login_phone.getText().toString().replace(" ", "");
                    String password = et_login_code.getText().toString();
                    // Message 0 on the inherited handler is sent before the request and message 1
                    // when its reply arrives. The success listener always sends message 1 before
                    // checking the status.
                    handler.sendEmptyMessage(0);
                    VolleyHelper.bindMobile(mContext, username, password, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            handler.sendEmptyMessage(1);
                            int status = jsonObject.optInt("status",-1);
                            Log.e("minrui","jsonObject="+jsonObject.toString());
                            switch (status){
                                case 0:
                                    // A successful bind clears the local session: login flag,
                                    // photo, user info and the stored cookies. Any other reply
                                    // keeps it, so the bind can be retried.
                                    MyApplication.logined = false;
                                    MyApplication.user_photo = null;
                                    MyApplication.userInfo = null;
                                    MyApplication.cookies = "";
                                    AppConfig.getInstance(mContext).putStringValue("cookies", "");
                                    // This starts the same overlay and merge wait as initView uses
                                    // for status 104, with a 15 s timeout and the first poll at 1
                                    // s.
                                    mask_load_layout.setVisibility(View.VISIBLE);
                                    Glide.with(mContext).load(R.drawable.bind_anim).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gif_img);
                                    mHandler.sendEmptyMessageDelayed(0, 15000);
                                    mHandler.sendEmptyMessageDelayed(1, 1000);
                                    break;
                                // Every non-zero status only shows a toast and leaves the form as
                                // it is, so the user can correct the input and submit again.
                                case 101:
                                    Toast.makeText(mContext,"微信id不能为空",Toast.LENGTH_SHORT).show();
                                    break;
                                case 102:
                                    Toast.makeText(mContext,"手机号不能为空",Toast.LENGTH_SHORT).show();
                                    break;
                                case 103:
                                    Toast.makeText(mContext,"微信用户不存在或未注册",Toast.LENGTH_SHORT).show();
                                    break;
                                case 104:
                                    Toast.makeText(mContext,"当前微信用户已成功绑定手机号,请勿重复绑定",Toast.LENGTH_SHORT).show();
                                    break;
                                case 105:
                                    Toast.makeText(mContext,"当前微信用户已申请绑定手机号,请勿重复操作",Toast.LENGTH_SHORT).show();
                                    break;
                                case 106:
                                    Toast.makeText(mContext,"已和别的微信用户绑定",Toast.LENGTH_SHORT).show();
                                    break;
                                case 107:
                                    Toast.makeText(mContext,"正在绑定中",Toast.LENGTH_SHORT).show();
                                    break;
                                case 108:
                                    Toast.makeText(mContext,"操作失败",Toast.LENGTH_SHORT).show();
                                    break;
                                case 111:
                                    Toast.makeText(mContext,"验证码错误",Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    Toast.makeText(mContext,"服务器繁忙",Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    }, errorListener);
                }
                break;
        }
    }

    private void login(String username, String password, int pwdType, int loginType) {
        // loginListener() receives the result of each call made here.
        if (loginController2 == null) {
            loginController2 = new LoginController2(mContext, loginListener());
        }
        setLoadingAnimTransparent();
        handler.sendEmptyMessage(0);
        // Re-enabling the code button before the request resets the countdown to 60 and restores
        // the button label.
        setVeriBtnEnable(true);
        // The stored push registration id is sent along with the credentials, password type and
        // login type.
        loginController2.getData(username, password, pwdType, loginType, MyApplication.registration_id);
    }

    private OnDataGetListener loginListener() {
        return new OnDataGetListener() {
            @Override
            public void onGetDataSuccesed(ResponseEntity status) {
                handler.sendEmptyMessage(1);
                String returnString = status.getContentAsString();
                Log.e("minrui", " returnString=" + returnString);
                // The reply is parsed into nested maps. A null map or a map without "status" shows
                // the data_wrong toast at the end of this method.
                HashMap<String, Object> hashMap = JsonUtil.parseJsonFinal(returnString);
                if (hashMap != null && hashMap.containsKey("status")) {
                    // Integer.valueOf on the formatted status throws NumberFormatException when
                    // the value is not numeric.
                    if (Integer.valueOf(Tools.formatString(hashMap.get("status"))).intValue() == 0) {
                        if (hashMap.containsKey("meta")) {
                        }
                        if (Constants.open) {
                            Map<String, String> map = new HashMap<>();
                            map.put("type", "mobile");
                            MobclickAgent.onEvent(mContext, "login", map);
                        }
                        //设置cookies，表示用户已经登录
                        if (hashMap.containsKey("data")) {
                            // The "data" value is cast to a map without a type check, so it must
                            // be a nested JSON object.
                            HashMap<String, Object> objHashMap = (HashMap<String, Object>) hashMap.get("data");
                            if (objHashMap != null && objHashMap.size() > 0) {
                                if (objHashMap.containsKey("uin")) {
                                    // The "uin" value becomes the session cookie, both in memory
                                    // and in AppConfig, which marks the user as logged in.
                                    MyApplication.cookies = Tools.formatString(objHashMap.get("uin"));
                                    MyApplication.logined = true;
                                    AppConfig.getInstance(mContext).putStringValue("cookies", MyApplication.cookies);
                                } else {
                                    MyLogger.e("there is something wrong in LoginFastAc-loginListener-uin");
                                    // finish() does not return from this method, so the user-info
                                    // check below still runs.
                                    finish();
                                }
                                // A UserInfo is built only when all five of id, username,
                                // nickname, photo and amount are present. package_order_num is
                                // read without a key check.
                                if (objHashMap.containsKey("id") && objHashMap.containsKey("username") && objHashMap.containsKey("nickname") && objHashMap.containsKey("photo") && objHashMap.containsKey("amount")) {
                                    MyApplication.userInfo = new UserInfo();
                                    MyApplication.userInfo.id = Integer.valueOf(Tools.formatString(objHashMap.get("id")));
                                    MyApplication.userInfo.username = Tools.formatString(objHashMap.get("username"));
                                    MyApplication.userInfo.showname = Tools.formatString(objHashMap.get("nickname"));
                                    MyApplication.userInfo.photo = Tools.formatString(objHashMap.get("photo"));
                                    MyApplication.userInfo.package_order_num = Tools.formatString(objHashMap.get("package_order_num"));
                                    MyApplication.logined = true;
                                    MyApplication.userInfo.amount = Float.valueOf(Tools.formatString(objHashMap.get("amount")));
                                    TalkingDataAppCpa.onLogin(MyApplication.userInfo.username);
                                    MyApplication.userInfo.saveToXml(mContext);
                                    // Result code 1 tells the caller the login succeeded before
                                    // this screen closes.
                                    setResult(1);
                                    finish();
                                } else {
                                    MyLogger.e("there is something wrong in LoginFastAc-loginListener-id...");
                                    finish();
                                }
                            }
                        }
                        // Runs for every status 0 reply, even when "data" was absent, and stores
                        // the login time in milliseconds since the epoch.
                        AppConfig.getInstance(mContext).putLongValue("login_time", new Date().getTime());
                        MyApplication.logined = true;
                    } else if (101 == Integer.valueOf(Tools.formatString(hashMap.get("status"))).intValue()) {
                        Toast.makeText(mContext, mResources.getString(R.string.login_fast_login_error_101), Toast.LENGTH_SHORT).show();
                    } else if (102 == Integer.valueOf(Tools.formatString(hashMap.get("status"))).intValue()) {
                        Toast.makeText(mContext, mResources.getString(R.string.login_fast_login_error_102), Toast.LENGTH_SHORT).show();
                    } else if (131 == Integer.valueOf(Tools.formatString(hashMap.get("status"))).intValue()) {
                        Toast.makeText(mContext, mResources.getString(R.string.login_fast_login_error_131), Toast.LENGTH_SHORT).show();
                    } else if (132 == Integer.valueOf(Tools.formatString(hashMap.get("status"))).intValue()) {
                        Toast.makeText(mContext, mResources.getString(R.string.login_fast_login_error_132), Toast.LENGTH_SHORT).show();
                    } else if (133 == Integer.valueOf(Tools.formatString(hashMap.get("status"))).intValue()) {
                        Toast.makeText(mContext, mResources.getString(R.string.login_fast_login_error_133), Toast.LENGTH_SHORT).show();
                    } else if (135 == Integer.valueOf(Tools.formatString(hashMap.get("status"))).intValue()) {
                        Toast.makeText(mContext, mResources.getString(R.string.login_fast_login_error_135), Toast.LENGTH_SHORT).show();
                    } else if (134 == Integer.valueOf(Tools.formatString(hashMap.get("status"))).intValue()) {
                        Toast.makeText(mContext, mResources.getString(R.string.login_fast_login_error_134), Toast.LENGTH_SHORT).show();
                    } else if (502 == Integer.valueOf(Tools.formatString(hashMap.get("status"))).intValue()) {
                        Toast.makeText(mContext, mResources.getString(R.string.login_fast_login_error_502), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, mResources.getString(R.string.login_fast_login_error_502), Toast.LENGTH_SHORT).show();
                        MyLogger.e("There is something wrong in LoginFastAc-loginListener-else");
                    }
                } else {
                    Toast.makeText(mContext, mResources.getString(R.string.data_wrong), Toast.LENGTH_SHORT).show();
                    MyLogger.e("There is something wrong in LoginFastAc-loginListener-status");
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                handler.sendEmptyMessage(1);
            }
        };
    }

    /**
     * Returns true only when the phone, with spaces removed, passes isMobileNO and the code field
     * is not empty according to Tools.isNull. The code's length is not checked here because the
     * 4-character watcher already gates the button.
     */
    private boolean isCanLogin() {
        boolean b = false;
        if (!Tools.isMobileNO(et_login_phone.getText().toString().replace(" ", ""))) {
            // The wrong-number toast appears only when the field holds 13 characters. Shorter or
            // longer invalid input fails silently.
            if (et_login_phone.getText().length() == 13) {
                toastMsg(mResources.getString(R.string.login_fast_phone_wrong));
            }
        } else if (Tools.isNull(et_login_code)) {
            b = false;
        } else {
            b = true;
        }
        return b;
    }


    private void sendDynamicPassword(String flag) {
        String mobile = et_login_phone.getText().toString().trim();
        // The countdown starts before the request is sent. The first tick drops the count from 60
        // to 59 and disables the button immediately, so a second tap cannot send another request
        // while this one is pending.
        _handler.sendEmptyMessage(0);
        handler.sendEmptyMessage(0);
        VolleyHelper.sendDynamicMsg(mContext, mobile, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                handler.sendEmptyMessage(1);
                // On success the countdown keeps running and the button stays disabled until it
                // ends. On failure the pending tick is cancelled and the button re-enabled, which
                // also resets the count to 60.
                int status = jsonObject.optInt("status");
                if (status == 0) {
                    Toast.makeText(mContext, "验证码已发出，请查看短息。", Toast.LENGTH_SHORT).show();
                    setVeriBtnEnable(false);
                } else {
                    Toast.makeText(mContext, "获取短信验证码失败", Toast.LENGTH_SHORT).show();
                    _handler.removeMessages(0);
                    setVeriBtnEnable(true);
                }
            }
        }, errorListener);
    }

    /**
     * An OnDataGetListener variant of the code request. On status 0 it moves focus and the cursor
     * to the end of the code field, recolours the button and starts the countdown. A failure only
     * sends the inherited handler's message 1.
     */
    private OnDataGetListener sendDynamicPasswordListener() {
        return new OnDataGetListener() {
            @Override
            public void onGetDataSuccesed(ResponseEntity status) {
                handler.sendEmptyMessage(1);
                String returnString = status.getContentAsString();
                Log.e("minrui", " returnString=" + returnString);
                HashMap<String, Object> hashMap = JsonUtil.parseJsonFinal(returnString);
                if (hashMap != null && hashMap.containsKey("status")) {
                    if (Integer.valueOf(Tools.formatString(hashMap.get("status"))).intValue() == 0) {
                        et_login_code.requestFocus();
                        if (!Tools.isNull(et_login_code)) {
                            et_login_code.setSelection(et_login_code.getText().toString().length());
                        }
                        Toast.makeText(mContext, "验证码已发出，请查看短息。", Toast.LENGTH_SHORT).show();
                        tv_login_code.setTextColor(getResources().getColor(R.color.login_gree));
                        _handler.sendEmptyMessage(0);
                    }
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                handler.sendEmptyMessage(1);
            }
        };
    }

    @SuppressLint("HandlerLeak")
    private Handler _handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (surplus_second > 1) {
                        surplus_second--;
                        tv_login_code.setEnabled(false);
                        tv_login_code.setText(String.format(mResources.getString(R.string.login_fast_code_format), surplus_second + ""));
                        setVeriBtnEnable(false);
                        // Removing before re-sending keeps at most one tick pending, even if
                        // message 0 was sent twice, such as once from sendDynamicPassword and once
                        // from a listener.
                        removeMessages(0);
                        sendEmptyMessageDelayed(0, 1000);
                    } else {
                        surplus_second = 60;
                        // The button comes back only when the phone field trims to 11 characters.
                        // isMobileNO is not checked here, unlike in the phone watcher.
                        if (et_login_phone.getText().toString().trim().length() == 11) {
                            setVeriBtnEnable(true);
                        } else {
                            setVeriBtnEnable(false);
                        }
                        removeMessages(0);
                    }
                    break;
            }
        }
    };

    /**
     * Enabling also resets the count to 60 and restores the "get code" label. Disabling only
     * changes the colour and leaves the countdown text as it is.
     */
    private void setVeriBtnEnable(boolean enable) {
        tv_login_code.setEnabled(enable);
        if (enable) {
            surplus_second = 60;
            tv_login_code.setText("获取验证码");
            tv_login_code.setTextColor(getResources().getColor(R.color.add_normal));
        } else {
            tv_login_code.setTextColor(getResources().getColor(R.color.login_gree));
        }
    }

    private void hideWindow(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard for the window of the clicked view, using no extra flags.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
