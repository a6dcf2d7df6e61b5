/*
 * Runs a login screen where the user types a mobile number, requests a one-time code, then submits
 * both. initView prefills an optional number from the intent, scales widgets from screen width and
 * installs watchers that group the number as 3-4-4 digits and switch the code and login buttons
 * between active and grey. clicks either starts the _handler countdown and calls
 * DynamicPasswordController, or calls LoginController2. Each controller reports to a listener that
 * parses a JSON status; a full successful login fills MyApplication fields, persists them and
 * finishes with result 1.
 */
package com.ixtato.activity;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.view.listener.OnClick;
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

import java.util.Date;
import java.util.HashMap;

/**
 * 登录注册界面
 *
 */
@InjectLayer(parent = R.id.rl_ba_main, value = R.layout.ac_login)
public class LoginFastAc extends BaseAc {


    @InjectAll
    Views v;

    class Views {
        TextView tv_login_cloud;
        TextView tv_login_close;
        TextView tv_login_delect;
        TextView tv_login_code;
        TextView tv_login_delect_code;
        TextView tv_login_login;
        EditText et_login_phone;
        EditText et_login_code;
        TextView msg_word;
        TextView tv_login_img_code;
        TextView tv_login_img_phone;
    }

    /**
     * Colour state list applied to the code and login buttons when they become active, while
     * font_gray_light marks them inactive; uses are guarded by null checks.
     */
    private ColorStateList csl;
    /**
     * Vertical padding re-applied after each background swap on the login button, because setting
     * a background drawable can replace the view's padding with the drawable's.
     */
    private int padding;

    /**
     * Both controllers are created lazily on first use and then reused, each bound to its own
     * listener from sendDynamicPasswordListener or loginListener.
     */
    private DynamicPasswordController dynamicPasswordController;
    private LoginController2 loginController2;

    /**
     * Intent extra key; when present, its value is put in the phone field and the code button is
     * enabled at once.
     */
    public static final String MOBILE = "mobile";

    /**
     * Seconds left in the resend countdown run by _handler; 60 is both the start and the reset
     * value, and the first tick already shows 59.
     */
    private int surplus_second = 60;// 动态密码计时

    /**
     * Prefills and sizes widgets before addListener runs, so a prefilled number is neither
     * reformatted nor clears the code field; that is why the code button is enabled here by hand.
     */
    @Override
    public void initView() {
        csl=mResources.getColorStateList(R.color.selector_text_blue_);
        padding = mResources.getDimensionPixelSize(R.dimen.padding_top_bottom);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(MOBILE)) {
            String mobile = bundle.getString(MOBILE);
            v.et_login_phone.setText(mobile);
            v.et_login_phone.setSelection(mobile.length());
            v.et_login_phone.requestFocus();
            v.tv_login_code.setEnabled(true);
            v.tv_login_code.setTextColor(csl);
        }
        setTitle(mResources.getString(R.string.login_fast_title));
        SetTitleGone();

        ViewGroup.LayoutParams layoutParams = v.tv_login_cloud.getLayoutParams();
        // Sizes scale from a 720-pixel-wide design: on a 1080-pixel screen the cloud view becomes
        // 1080*175/720 = 262 px wide and 262*122/175 = 182 px high, keeping its 175:122 shape.
        layoutParams.width = (int) (MyApplication.screenWidth * 175.0 / 720.0);
        layoutParams.height = (int) (layoutParams.width * 122.0 / 175.0);

        // The close, clear and icon views below are square, sized 60, 44 and 39 design pixels out
        // of 720, e.g. 90 px for close on a 1080-pixel screen.
        layoutParams = v.tv_login_close.getLayoutParams();
        layoutParams.width = (int) (MyApplication.screenWidth * 60.0 / 720.0);
        layoutParams.height = layoutParams.width;

        layoutParams = v.tv_login_delect.getLayoutParams();
        layoutParams.width = (int) (MyApplication.screenWidth * 44.0 / 720.0);
        layoutParams.height = layoutParams.width;

        layoutParams = v.tv_login_delect_code.getLayoutParams();
        layoutParams.width = (int) (MyApplication.screenWidth * 44.0 / 720.0);
        layoutParams.height = layoutParams.width;

        layoutParams = v.tv_login_img_phone.getLayoutParams();
        layoutParams.width = (int) (MyApplication.screenWidth * 39.0 / 720.0);
        layoutParams.height = layoutParams.width;

        layoutParams = v.tv_login_img_code.getLayoutParams();
        layoutParams.width = (int) (MyApplication.screenWidth * 39.0 / 720.0);
        layoutParams.height = layoutParams.width;

        addListener();
    }

    /**
     * One click handler bound through the injection annotation to the five listed ids; the switch
     * tells them apart.
     */
    @InjectMethod({@InjectListener(ids = {R.id.tv_login_delect, R.id.tv_login_code, R.id.tv_login_login, R.id.tv_login_close,
            R.id.tv_login_delect_code}, listeners = OnClick.class)})
    private void clicks(View view) {
        // Each case is one of the injected ids; an id without a case has no effect.
        switch (view.getId()) {
            case R.id.tv_login_delect:
                v.et_login_phone.setText(null);
                v.et_login_phone.requestFocus();
                break;
            case R.id.tv_login_code:
                setViewNotClickable(v.tv_login_code);
                // Only a 13-character field (11 digits plus the two spaces the phone watcher
                // inserts) and a button showing the get or reget label, not a running countdown,
                // lead to a request.
                if (v.et_login_phone.getText().toString().length() == 13
                        && (v.tv_login_code.getText().toString().equals(mResources.getString(R.string.login_fast_code_get))
                        || v.tv_login_code.getText().toString().equals(mResources.getString(R.string.login_fast_code_reget)))) {
                    // Spaces are stripped before Tools.isMobileNO checks the number; a rejected
                    // number only shows a toast and leaves the countdown idle.
                    if (Tools.isMobileNO(v.et_login_phone.getText().toString().replace(" ", ""))) {
                        // The first countdown tick runs at once on _handler, then the button is
                        // disabled so repeated taps cannot start another request while the
                        // countdown shows.
                        _handler.sendEmptyMessage(0);
                        v.tv_login_code.setEnabled(false);
                        sendDynamicPassword();
                    } else {
                        toastMsg(mResources.getString(R.string.login_fast_phone_wrong));
                    }
                }
                // 获取验证码
                break;

            // The code watcher enables this button, but isCanLogin still re-checks the number
            // before anything is sent.
            case R.id.tv_login_login:
                if (isCanLogin()) {
                    // The server receives the number without the formatting spaces; the code field
                    // text is sent as typed.
                    String username = v.et_login_phone.getText().toString().replace(" ", "");
                    String password = v.et_login_code.getText().toString();
                    login(username, password, 2, 3);
                }
                break;
            case R.id.tv_login_delect_code:
                v.et_login_code.setText(null);
                v.et_login_code.requestFocus();

                break;
            // Closing only finishes the screen; no result is set on this path.
            case R.id.tv_login_close:
                finish();
                break;
        }

    }

    /**
     * Empty override; this screen takes no action in the base class's back-key hook.
     */
    @Override
    public void onKeyDownBack() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page tracking runs only when Constants.open is set; onPause ends the same page
        // name, so the two strings have to match.
        if (Constants.open) {
            MobclickAgent.onPageStart("登录界面二期");
            MobclickAgent.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (Constants.open) {
            MobclickAgent.onPageEnd("登录界面二期");
            MobclickAgent.onPause(mContext);
        }
    }

    // 添加监听
    private void addListener() {
        // Phone watcher: keeps the number in 3-4-4 groups, clears any typed code and syncs the
        // code button, login button and clear icon to the new text.
        TextWatcher textWatcherPhone = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any edit to the number drops the code typed for the old one; this setText also
                // fires the code watcher, which greys out the login button.
                v.et_login_code.setText(null);
                String contents = s.toString();

                // Formatting acts only at lengths 4 and 9. Typing 1381 becomes 138 1; deleting
                // back from 138 1 leaves 138 plus a space, which is cut to 138. The setText calls
                // re-enter this watcher, but the new length (5, 3, 10 or 8) matches neither case,
                // so there is no loop.
                int length = contents.length();
                if (length == 4) {
                    if (contents.substring(3).equals(new String(" "))) {
                        contents = contents.substring(0, 3);
                        v.et_login_phone.setText(contents);
                        // After each rewrite setSelection puts the cursor at the end of the new
                        // text.
                        v.et_login_phone.setSelection(contents.length());
                    } else {
                        contents = contents.substring(0, 3) + " "
                                + contents.substring(3);
                        v.et_login_phone.setText(contents);
                        v.et_login_phone.setSelection(contents.length());
                    }
                } else if (length == 9) {
                    if (contents.substring(8).equals(new String(" "))) {
                        contents = contents.substring(0, 8);
                        v.et_login_phone.setText(contents);
                        v.et_login_phone.setSelection(contents.length());
                    } else {
                        contents = contents.substring(0, 8) + " "
                                + contents.substring(8);
                        v.et_login_phone.setText(contents);
                        v.et_login_phone.setSelection(contents.length());
                    }
                }

                // Thirteen characters is a complete formatted number; the code button is only
                // toggled while it shows the get or reget label, so a running countdown label is
                // never overwritten.
                if (v.et_login_phone.getText().toString().length() == 13) {
                    if (v.tv_login_code.getText().equals(mResources.getString(R.string.login_fast_code_get))
                            || v.tv_login_code.getText().equals(mResources.getString(R.string.login_fast_code_reget))) {
                        v.tv_login_code.setEnabled(true);
                        if (csl != null) {
                            v.tv_login_code.setTextColor(csl);

                        }
                    }
                } else {
                    // A shorter number turns an idle code button back into a disabled grey get
                    // label and always disables login, matching the code watcher's rule that login
                    // needs a full number.
                    if (v.tv_login_code.getText().equals(mResources.getString(R.string.login_fast_code_get))
                            || v.tv_login_code.getText().equals(mResources.getString(R.string.login_fast_code_reget))) {
                        v.tv_login_code.setEnabled(false);
                        v.tv_login_code.setTextColor(mResources.getColor(R.color.font_gray_light));
                        v.tv_login_code.setText(mResources.getString(R.string.login_fast_code_get));

                    }
                    v.tv_login_login.setEnabled(false);
                    v.tv_login_login.setBackgroundDrawable(mResources.getDrawable(R.drawable.icon_btn_none_));
                    v.tv_login_login.setTextColor(mResources.getColor(R.color.font_gray_light));
                    v.tv_login_login.setPadding(0, padding, 0, padding);
                }
                // The clear icon shows only while the field is focused and non-empty; the focus
                // listener below applies the same rule when focus moves.
                if (v.et_login_phone.getText().toString().length() > 0
                        && v.et_login_phone.hasFocus()) {
                    v.tv_login_delect.setVisibility(View.VISIBLE);

                } else {
                    v.tv_login_delect.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        // Code watcher: login is enabled only for exactly 4 code characters together with a
        // 13-character number; every other length greys it out.
        TextWatcher textWatcherCode = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (v.et_login_code.getText().toString().length() == 4 && v.et_login_phone.getText().toString().length() == 13) {
                    v.tv_login_login.setEnabled(true);
                    v.tv_login_login.setBackgroundDrawable(mResources.getDrawable(R.drawable.selector_btn_login));
                    v.tv_login_login.setPadding(0, padding, 0, padding);
                    if (csl != null) {
                        v.tv_login_login.setTextColor(csl);
                    }
                } else if (v.et_login_code.getText().toString().length() > 0 && v.et_login_code.getText().toString().length() < 4) {
                    v.tv_login_login.setEnabled(false);
                    v.tv_login_login.setBackgroundDrawable(mResources.getDrawable(R.drawable.icon_btn_none_));
                    v.tv_login_login.setTextColor(mResources.getColor(R.color.font_gray_light));
                    v.tv_login_login.setPadding(0, padding, 0, padding);

                } else {
                    v.tv_login_login.setEnabled(false);
                    v.tv_login_login.setBackgroundDrawable(mResources.getDrawable(R.drawable.icon_btn_none_));
                    v.tv_login_login.setTextColor(mResources.getColor(R.color.font_gray_light));
                    v.tv_login_login.setPadding(0, padding, 0, padding);

                }

                if (v.et_login_code.getText().toString().length() > 0
                        && v.et_login_code.hasFocus()) {
                    v.tv_login_delect_code.setVisibility(View.VISIBLE);

                } else {
                    v.tv_login_delect_code.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        // Both watchers fire on every edit, including the programmatic setText calls made inside
        // them.
        v.et_login_phone.addTextChangedListener(textWatcherPhone);
        v.et_login_code.addTextChangedListener(textWatcherCode);

        // Focus listeners apply the same clear-icon rule as the watchers; the parameter named v
        // hides the field, so the field is reached as LoginFastAc.this.v.
        v.et_login_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus
                        && LoginFastAc.this.v.et_login_phone.getText().toString().length() > 0) {
                    LoginFastAc.this.v.tv_login_delect.setVisibility(View.VISIBLE);
                } else {
                    LoginFastAc.this.v.tv_login_delect.setVisibility(View.INVISIBLE);
                }
            }
        });
        v.et_login_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus
                        && LoginFastAc.this.v.et_login_code.getText().toString().length() > 0) {
                    LoginFastAc.this.v.tv_login_delect_code.setVisibility(View.VISIBLE);
                } else {
                    LoginFastAc.this.v.tv_login_delect_code.setVisibility(View.INVISIBLE);
                }

            }
        });

    }

    /**
     * Checked on the login click: true when the number without spaces passes Tools.isMobileNO and
     * Tools.isNull reports the code field as not null; the 4-character rule comes from the code
     * watcher, which keeps the button disabled otherwise.
     */
    private boolean isCanLogin() {

        if (Tools.isMobileNO(v.et_login_phone.getText().toString().replace(" ", "")) && !Tools.isNull(v.et_login_code)) {
            if (v.et_login_code.getText().toString().length() == 13 && v.et_login_code.getText().length() == 4) {
                return true;
            }
            return true;
        } else {

            return false;
        }
    }

    /**
     * 发送动态密码
     */
    private void sendDynamicPassword() {
        // Controller created once, bound to sendDynamicPasswordListener, and reused for later
        // resends.
        if (dynamicPasswordController == null) {
            dynamicPasswordController = new DynamicPasswordController(mContext,
                    this.sendDynamicPasswordListener());
        }

        String mobile = v.et_login_phone.getText().toString().replace(" ", "");
        // Sends the bare number, an empty string, 0 and the device's ANDROID_ID read from
        // Settings.Secure.
        dynamicPasswordController.getdata(mobile, "", 0, android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));

        // Loading state goes through the base class's setLoadingAnimTransparent and handler;
        // handler is a different object from _handler, which runs the countdown.
        setLoadingAnimTransparent();
        handler.sendEmptyMessage(0);

    }

    /**
     * 发送动态密码监听
     *
     * @return onGetDataListener
     */
    private OnDataGetListener sendDynamicPasswordListener() {
        // Both callbacks first send message 1 to handler before anything else.
        return new OnDataGetListener() {
            @Override
            public void onGetDataSuccesed(ResponseEntity status) {
                handler.sendEmptyMessage(1);

                // The body is logged in full, then parsed by JsonUtil into a map whose status
                // entry selects the outcome.
                String returnString = status.getContentAsString();

                MyLogger.e(getLocalClassName(), " returnString="
                        + returnString);
                HashMap<String, Object> hashMap = JsonUtil
                        .parseJsonFinal(returnString);

                if (hashMap != null && hashMap.containsKey("status")) {
                    // Status goes through Tools.formatString and Integer.valueOf; 0 means the code
                    // was sent, so focus moves to the code field and its cursor to the end.
                    if (Integer.valueOf(Tools.formatString(hashMap
                            .get("status"))) == 0) {
                        v.et_login_code.requestFocus();

                        if (!Tools.isNull(v.et_login_code)) {
                            // 光标移到动态密码输入框末尾
                            v.et_login_code.setSelection(v.et_login_code.getText().toString().length());
                        }
                    }
                    else if (-3 == Integer.valueOf(Tools.formatString(hashMap
                            .get("status")))) {
                        // The codes -3, -4, 101 and 131 each map to their own string resource; any
                        // other status, or a reply with no status, shows data_wrong.
                        toastMsg(mResources.getString(R.string.login_fast_dynamic_error_3));

                    }
                    else if (-4 == Integer.valueOf(Tools.formatString(hashMap
                            .get("status")))) {
                        toastMsg(mResources.getString(R.string.login_fast_dynamic_error_4));
                    }

                    else if (101 == Integer.valueOf(Tools.formatString(hashMap
                            .get("status")))) {
                        toastMsg(mResources.getString(R.string.login_fast_dynamic_error_101));
                    } else if (131 == Integer.valueOf(Tools.formatString(hashMap
                            .get("status")))) {
                        toastMsg(mResources.getString(R.string.login_fast_dynamic_error_131));
                    } else {
                        MyLogger.e("There is something wrong int LoginFastAc-sendDynamicPasswordListener-else");
                        toastMsg(mResources.getString(R.string.data_wrong));
                    }
                } else {
                    MyLogger.e("There is something wrong int LoginFastAc-sendDynamicPasswordListener-Status");
                    toastMsg(mResources.getString(R.string.data_wrong));
                }
            }

            // Failure shows no message here; it only sends message 1 to handler.
            @Override
            public void onGetDataFailed(ResponseEntity status) {
                handler.sendEmptyMessage(1);
            }
        };
    }

    /**
     * 登录
     */
    private void login(String username, String password, int type, int source) {
        // Controller created once with loginListener and reused for later attempts.
        if (loginController2 == null) {
            loginController2 = new LoginController2(mContext,
                    this.loginListener());
        }
        // The loading state starts before the request is issued.
        setLoadingAnimTransparent();
        handler.sendEmptyMessage(0);

        // The 2 and 3 passed from clicks are forwarded together with
        // MyApplication.registration_id.
        loginController2.getData(username, password, type, source,
                MyApplication.registration_id);
    }


    /**
     * 登录监听
     *
     * @return onGetDataListener
     */
    private OnDataGetListener loginListener() {
        return new OnDataGetListener() {
            @Override
            public void onGetDataSuccesed(ResponseEntity status) {
                handler.sendEmptyMessage(1);

                String returnString = status.getContentAsString();
                MyLogger.e(getLocalClassName(), " returnString received");
                HashMap<String, Object> hashMap = JsonUtil.parseJsonFinal(returnString);

                // Same parsing as the send-code listener; status 0 is success, each listed error
                // code shows its own message and an unlisted code reuses the 502 message.
                if (hashMap != null && hashMap.containsKey("status")) {
                    if (Integer.valueOf(Tools.formatString(hashMap.get("status"))) == 0) {
                        // 登录成功
                        if (hashMap.containsKey("meta")) {
                        }
                        // User data is applied only from a non-empty data map; whether or not one
                        // is present, status 0 then stores login_time in AppConfig and sets
                        // MyApplication.logined.
                        if (hashMap.containsKey("data")) {
                            HashMap<String, Object> data = (HashMap<String, Object>) hashMap.get("data");
                            if (data != null && data.size() > 0) {
                                // uin becomes MyApplication.cookies, is persisted under the
                                // cookies key and marks the session logged in; without uin finish
                                // is called, and the profile check below still runs.
                                if (data.containsKey("uin")) {
                                    MyApplication.cookies = Tools.formatString(data.get("uin"));
                                    MyApplication.logined = true;
                                    AppConfig.getInstance(mContext).putStringValue("cookies", MyApplication.cookies); // 存储cookies
                                } else {
                                    MyLogger.e("there is something wrong in LoginFastAc-loginListener-uin");
                                    finish();
                                }
                                // A profile is built only when id, username, nickname, photo and
                                // amount are all present; nickname fills showname, id and amount
                                // are parsed as Integer and Float, and package_order_num is read
                                // without a presence check. Success returns result code 1 before
                                // finishing; a missing key finishes without setting a result.
                                if (data.containsKey("id") && data.containsKey("username") && data.containsKey("nickname") && data.containsKey("photo") && data.containsKey("amount")) {
                                    MyApplication.userInfo = new UserInfo();
                                    MyApplication.userInfo.id = Integer.valueOf(Tools.formatString(data.get("id")));
                                    MyApplication.userInfo.username = Tools.formatString(data.get("username"));
                                    MyApplication.userInfo.showname = Tools.formatString(data.get("nickname"));
                                    MyApplication.userInfo.photo = Tools.formatString(data.get("photo"));
                                    MyApplication.userInfo.package_order_num = Tools.formatString(data.get("package_order_num"));
                                    MyApplication.userInfo.amount = Float.valueOf(Tools.formatString(data.get("amount")));
                                    MyApplication.userInfo.saveToXml(mContext);

                                    setResult(1);
                                    finish();
                                } else {
                                    MyLogger.e("there is something wrong in LoginFastAc-loginListener-id...");
                                    finish();
                                }
                            }
                        }
                        // 存储登录时间
                        AppConfig.getInstance(mContext).putLongValue("login_time", (new Date()).getTime());

                        MyApplication.logined = true;

                    } else if (101 == Integer.valueOf(Tools.formatString(hashMap
                            .get("status")))) {
                        toastMsg(mResources.getString(R.string.login_fast_login_error_101));
                    } else if (102 == Integer.valueOf(Tools.formatString(hashMap
                            .get("status")))) {
                        toastMsg(mResources.getString(R.string.login_fast_login_error_102));
                    } else if (131 == Integer.valueOf(Tools.formatString(hashMap
                            .get("status")))) {
                        toastMsg(mResources.getString(R.string.login_fast_login_error_131));
                    } else if (132 == Integer.valueOf(Tools.formatString(hashMap
                            .get("status")))) {
                        toastMsg(mResources.getString(R.string.login_fast_login_error_132));
                    } else if (133 == Integer.valueOf(Tools.formatString(hashMap
                            .get("status")))) {
                        toastMsg(mResources.getString(R.string.login_fast_login_error_133));
                    } else if (135 == Integer.valueOf(Tools.formatString(hashMap
                            .get("status")))) {
                        toastMsg(mResources.getString(R.string.login_fast_login_error_135));
                    } else if (134 == Integer.valueOf(Tools.formatString(hashMap
                            .get("status")))) {
                        toastMsg(mResources.getString(R.string.login_fast_login_error_134));
                    } else if (502 == Integer.valueOf(Tools.formatString(hashMap
                            .get("status")))) {
                        toastMsg(mResources.getString(R.string.login_fast_login_error_502));
                    } else {
                        toastMsg(mResources.getString(R.string.login_fast_login_error_502));
                        MyLogger.e("There is something wrong in LoginFastAc-loginListener-else");
                    }
                } else {
                    toastMsg(mResources.getString(R.string.data_wrong));
                    MyLogger.e("There is something wrong in LoginFastAc-loginListener-status");
                }

            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                // As with sending the code, failure only sends message 1 to handler.
                handler.sendEmptyMessage(1);
            }
        };
    }

    /**
     * handler 主要是一些view重新设置
     */
    @SuppressLint("HandlerLeak")
    private Handler _handler = new Handler() {
        // Countdown for the code button: message 0 is one tick, message 1 stops the countdown and
        // restores the button.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Each tick above 1 decrements, shows the remaining seconds and schedules the
                    // next tick one second later; removeMessages(0) first drops any queued tick so
                    // a second start cannot double the rate. From 60 the label shows 59 down to 1,
                    // and the tick after 1 resets.
                    if (surplus_second > 1) {
                        surplus_second--;
                        v.tv_login_code.setText(String.format(mResources.getString(R.string.login_fast_code_format), surplus_second));
                        v.tv_login_code.setTextColor(mResources.getColor(R.color.font_gray_light));
                        removeMessages(0);
                        sendEmptyMessageDelayed(0, 1000);
                    } else {
                        // At the end the counter returns to 60 and the button becomes an enabled
                        // reget if the number is still 13 characters, otherwise a disabled grey
                        // get.
                        surplus_second = 60;

                        if (v.et_login_phone.getText().toString().length() == 13) {
                            v.tv_login_code.setEnabled(true);
                            v.tv_login_code.setText(mResources.getString(R.string.login_fast_code_reget));
                            if (csl != null) {
                                v.tv_login_code.setTextColor(csl);
                            }
                        } else {
                            v.tv_login_code.setEnabled(false);
                            v.tv_login_code.setText(mResources.getString(R.string.login_fast_code_get));
                            v.tv_login_code.setTextColor(mResources.getColor(R.color.font_gray_light));

                        }
                        removeMessages(0);
                    }
                    break;
                case 1:
                    // Drops any pending tick, resets to 60 and restores the button by the same
                    // 13-character rule as the end of a countdown.
                    removeMessages(0);
                    surplus_second = 60;

                    if (v.et_login_phone.getText().toString().length() == 13) {
                        v.tv_login_code.setEnabled(true);
                        v.tv_login_code.setText(mResources.getString(R.string.login_fast_code_reget)); // 重获得验证码
                        if (csl != null) {
                            v.tv_login_code.setTextColor(csl);
                        }
                    } else {
                        v.tv_login_code.setEnabled(false);
                        v.tv_login_code.setText(mResources.getString(R.string.login_fast_code_get)); // 获得验证码
                        v.tv_login_code.setTextColor(mResources.getColor(R.color.font_gray_light));

                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void toastMsg(String text) {
        super.toastMsg(text);

    }

}
