/*
 * Runs the app's main screen: a bottom bar of four tabs that swaps fragments inside one container,
 * sends the order, package and me tabs through LoginDialogAc when no user is logged in, and
 * resumes the chosen tab from onActivityResult. Every tab switch goes changeTab → handleFragment →
 * hideAll → an ensure method, all sharing the one transaction held in mFragTransaction. The field
 * handler runs the loading overlay, re-enables briefly disabled views and performs delayed tab
 * switches, while EventBus events from other screens reach the same changeTab. The class also pops
 * coupon and update-download dialogs, whose download progress comes back as FileResultEntity
 * events.
 */
package com.ixtato.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;

import com.android.pc.ioc.download.FileLoaderManager;
import com.android.pc.ioc.download.FileResultEntity;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.umeng.analytics.MobclickAgent;
import com.ixtato.ChangeTabToMain;
import com.ixtato.ChangeTabToMainCity;
import com.ixtato.ChangeTabToMe;
import com.ixtato.ChangeTabToOrder;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.adapter.GiveCouponAdapter;
import com.ixtato.bean.GiveCoupon;
import com.ixtato.data.GetCitysController;
import com.ixtato.data.OnDataGetListener;
import com.ixtato.data.second.GetCouponListController;
import com.ixtato.fragment.DownLoadFragment;
import com.ixtato.fragment.EmptyFragment;
import com.ixtato.fragment.MainFragment;
import com.ixtato.fragment.MeFragment_;
import com.ixtato.fragment.OrderCenterFragment;
import com.ixtato.fragment.UpdateDlgFragment;
import com.ixtato.fragment.WebViewFragment;
import com.ixtato.internet.ResponseEntity;
import com.ixtato.utils.AppConfig;
import com.ixtato.utils.AppManager;
import com.ixtato.utils.AppUtil;
import com.ixtato.utils.Constants;
import com.ixtato.utils.JsonUtil;
import com.ixtato.utils.Tools;
import com.ixtato.volley.RequestManager;
import com.ixtato.volley.VolleyHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The screen layout comes from this annotation; no setContentView call appears in this class.
 */
@InjectLayer(R.layout.ac_main)
public class MainAc extends Activity {

    /**
     * Tags under which each tab fragment is added, so findFragment can look the instances up again
     * in the FragmentManager before each switch.
     */
    private final static String FRAGMENT_TAG_ORDER = "order";
    private final static String FRAGMENT_TAG_MAIN = "main";
    private final static String FRAGMENT_TAG_ME = "me";
    private final static String FRAGMENT_TAG_WEBVIEW = "webview";
    private final static String FRAGMENT_EMPTY = "empty";

    private Context mContext;
    /**
     * Static handle to the running instance, set first thing in init; used as the EventBus
     * subscriber and as the context for the MyMealAc intent.
     */
    public static Activity mActivity;

    /**
     * Message codes for handler: show or hide the spinning loading overlay.
     */
    public static final int FLAG_SHOWLOADING = 0;
    public static final int FLAG_ENDLOADING = 1;

    /**
     * Layout selector for the dialog methods: this value picks dg_blue, and any other value picks
     * dg_gray.
     */
    public static final int FLAG_BTN_BLUE = 0;
    public static final int FLAG_BTN_GRAY = 1;

    public static final int FLAG_NO_NEED = 0;
    public static final int FLAG_MUST = 2;

    public static final int FLAG_CAN = 1;

    /**
     * Milliseconds that setViewNotClickable keeps a view disabled; also the delay before a
     * ChangeTabToOrder event opens the order tab.
     */
    public static final int FLAG_UNABLE_TIME = 500;
    public static final int FLAG_UNABLE_VIEW = 2;

    /**
     * Message code that makes handler switch to the main tab.
     */
    public static final int FLAG_MAIN = 11;

    /**
     * Tab ids accepted by changeTab; MyApplication.defaultFragment holds one of them as the tab to
     * open on creation.
     */
    public static final int TAB_ORDER = 1;
    public static final int TAB_MAIN = 2;
    public static final int TAB_MEAL = 3;
    public static final int TAB_ME = 4;

    /**
     * Selects what the two-button dialog's buttons do: PHONE makes confirm open the dialer, CITY
     * makes cancel finish the activity, and CHANGE matches neither switch, so its buttons only
     * close the dialog.
     */
    public static final int TYPE_LISTENER_PHONE = 0;
    public static final int TYPE_LISTENER_CITY = 1;
    public static final int TYPE_LISTENER_CHANGE = 2;
    /**
     * Message code for a delayed switch to the order tab, posted by the ChangeTabToOrder handler.
     */
    static final int showTabOrder = 100;
    public LayoutInflater mInflater;
    public Resources mResources;

    /**
     * Tab currently shown; onStart, dispatchTouchEvent and showGiveCouponDg check it, and
     * changeTab's guard reads it before overwriting it.
     */
    public int mCurrentTab = TAB_MAIN;

    @InjectAll
    Views v;

    private OrderCenterFragment mOrderCenterFragment;
    private MainFragment mMainFragment;
    private EmptyFragment mEmptyFragment;
    private MeFragment_ mMeFragment_;
    private WebViewFragment webViewFragment;

    /**
     * Transaction shared by handleFragment, hideAll and the ensure methods: handleFragment begins
     * it, hideAll queues hides on it, and the ensure method commits it, so hideAll must never run
     * before beginTransaction.
     */
    private FragmentTransaction mFragTransaction;
    /**
     * Stays false until init's posted setup runs; while false, the back key falls through to the
     * default handling.
     */
    private boolean needCatchKeycodeBack = false;
    private Toast mToast;
    /**
     * Back presses counted inside the current 3-second exit window; a posted runnable resets it to
     * 0.
     */
    private int clickKeycodeBackNum = 0;
    private boolean needShowLoadingDialog = true;
    /**
     * True while the loading overlay is visible; the back key then closes the overlay instead of
     * counting toward exit.
     */
    private boolean isAnimationShow = false;
    public static int flag_viewpager_current_fragment = 0;
    private int index_in_citylist = -1;
    private GetCitysController getCitysController;
    /**
     * Static flag; when true, handler ignores show-loading, end-loading and re-enable messages.
     */
    public static boolean isWindowFinished = false;
    private int employee_id = -1;
    private int department_id = -1;
    private int num = 0;
    private UpdateDlgFragment mUpdateDlgFragment;
    /**
     * Coupons parsed from the pop-up check, rebuilt on each successful response and shown by
     * showGiveCouponDg through GiveCouponAdapter.
     */
    List<GiveCoupon> giveList = new ArrayList<>();
    /**
     * Address of the update package; startDownload and stopDownload both pass this same string to
     * FileLoaderManager.
     */
    String url = "http://www.homeservice.example/download/app-android.apk";

    private AnimationDrawable animationDrawable;

    /**
     * Last view handed to setViewNotClickable.
     */
    private View mView;

    /**
     * Created while the activity is being constructed, so it runs its messages on the main
     * thread's looper.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FLAG_SHOWLOADING:
                    // The overlay shows only when the window is not flagged finished and
                    // needShowLoadingDialog is set.
                    if (!isWindowFinished)
                        if (needShowLoadingDialog)
                            showLoadingView(mContext);
                    break;
                case FLAG_ENDLOADING:
                    if (!isWindowFinished) {
                        // Drops any still-queued show message, so a delayed FLAG_SHOWLOADING
                        // cannot reopen the overlay after it has been ended.
                        handler.removeMessages(FLAG_SHOWLOADING);
                        endLoadingView();
                    }
                    break;
                case FLAG_UNABLE_VIEW:
                    if (!isWindowFinished) {
                        // msg.obj is the view disabled by setViewNotClickable; Button and ListView
                        // are re-enabled and other views made clickable again, mirroring how they
                        // were disabled.
                        View view = (View) msg.obj;
                        if (view instanceof Button || view instanceof ListView)
                            view.setEnabled(true);
                        else
                            view.setClickable(true);
                        // Clears any other pending re-enable messages for this same view object,
                        // for example when it was disabled twice within 500 ms.
                        handler.removeMessages(FLAG_UNABLE_VIEW, view);
                    }
                    break;

                case FLAG_MAIN:
                    // Both delayed tab switches go through changeTab, so its loading-overlay guard
                    // still applies.
                    changeTab(TAB_MAIN);
                    break;

                case showTabOrder:
                    changeTab(TAB_ORDER);
                    break;
            }
        }

    };

    /**
     * 根据传入的payorder跳转到对应的界面
     */

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A payorder of 1 opens the order tab; 2 opens the main tab and pushes
        // MyApplication.city_name into it; 0 (no extra) or any other value leaves the tab
        // unchanged. mCurrentTab is set before changeTab, so for 1 the guard sees a non-main tab
        // and switches even while the overlay is visible.
        int payorder = intent.getIntExtra("payorder", 0);
        Log.e("devlog", "payorder>>" + payorder);

        if (payorder == 1) {
            mCurrentTab = TAB_ORDER;
            changeTab(TAB_ORDER);
        } else if (payorder == 2) {
            mCurrentTab = TAB_MAIN;
            changeTab(TAB_MAIN);
            // The main fragment may not exist yet, for example right after removeUserTabs.
            if (mMainFragment != null)
                mMainFragment.setCityName(MyApplication.city_name);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including returns from other activities, so a logged-in user on the
        // main tab gets the coupon pop-up check each time.
        if (mCurrentTab == TAB_MAIN) {
            checkPopupCoupon();
        }
    }


    @InjectInit
    private void init() {
        // Registers the instance with AppManager for AppExit and initializes Fresco before any
        // fragment can create image views.
        mActivity = this;
        AppManager.getAppManager().addActivity(this);
        Fresco.initialize(this);
        mContext = this;
        // the coupon pop-up of onStart may answer before the posted set-up below has run
        mInflater = LayoutInflater.from(mContext);
        // Everything in this runnable runs later on the UI thread, after init returns; until then
        // mResources is null, EventBus events are not delivered and the back key is not caught.
        getWindow().getDecorView().post(new Runnable() {

            @Override
            public void run() {
                MyApplication.getMainAc = true;
                mResources = mContext.getResources();
                JPushInterface.clearAllNotifications(mContext);
                setCatchKeycodeBack(true);
                EventBus.getDefault().register(mActivity);
                initView();
                // Opens whatever tab MyApplication.defaultFragment names, then resets it, so a
                // request such as TAB_ME (4) applies to this creation only and later creations
                // open on main.
                changeTab(MyApplication.defaultFragment);
                MyApplication.defaultFragment = TAB_MAIN;
                // Runs after the first tab is shown, so an update dialog appears on top of it.
                checkVersionDlg();

            }
        });

    }

    /**
     * 获取屏幕宽高
     */
    private void initView() {
        // Reads the window's visible frame, which leaves out the area covered by system decor, and
        // stores its size in MyApplication.
        Rect rect = new Rect();
        ((Activity) mContext).getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(rect);
        MyApplication.appHeigit = rect.height();
        MyApplication.appWidth = rect.width();


    }

    /**
     * Clicks on every id in this list reach clicks; an id that matches none of the cases below
     * does nothing.
     */
    @InjectMethod({@InjectListener(ids = {2131625048, 2131624456, 2131624459, 2131624462, 2131624465, 2131624469

    }, listeners = OnClick.class)})
    private void clicks(View v) {

        switch (v.getId()) {

// 首页

            case R.id.bottom_layout1:
                // Switches to the main tab, then checks for a coupon pop-up, the same check
                // onStart makes.
                changeTab(TAB_MAIN);
                checkPopupCoupon();
                break;

// 订单页
            case R.id.bottom_layout2:
                // Without a login, the login screen opens with REQUEST_ORDER, and onActivityResult
                // then decides which tab to show.
                if (MyApplication.logined) {
                    changeTab(TAB_ORDER);
                } else {
                    startActivityForResult(LoginDialogAc.getIntent(mContext), REQUEST_ORDER);
                }
                break;

// 打包页
            case R.id.bottom_layout3:
                if (MyApplication.logined) {
                    // The package order count is only logged; the package tab opens whatever its
                    // value.
                    String package_order_num = MyApplication.userInfo.package_order_num;
                    Log.e("devlog", "package_order_num>" + package_order_num);
                    changeTab(TAB_MEAL);
                } else {
                    startActivityForResult(LoginDialogAc.getIntent(mContext), REQUEST_COUPON);
                }
                break;

// 我的页
            case R.id.bottom_layout4:
                if (MyApplication.logined) {
                    changeTab(TAB_ME);
                } else {
                    startActivityForResult(LoginDialogAc.getIntent(mContext), REQUEST_ME);
                }

                break;

        }

    }

    // ------友盟统计方法开始------
    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking runs only when Constants.open is set; onResume and onPause test
        // the same flag so calls stay paired.
        if (Constants.open)
            MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Constants.open)
            MobclickAgent.onPause(this);
    }

    /**
     * Handles message 0 carrying a ShareSDK Platform: with arg2 equal to 1 the user id is read
     * from "unionid", otherwise from "_userID", and id, name and icon are only logged.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 0: {
                    int arg = msg.arg2;
                    Platform plat = (Platform) msg.obj;
                    String userName = plat.getDb().getUserName();
                    String userIcon = plat.getDb().getUserIcon();
                    String userId = null;
                    if (arg == 1) {
                        userId = plat.getDb().get("unionid");
                    } else {
                        userId = plat.getDb().get("_userID");
                    }

                    Log.e("devlog", "userId=" + userId);
                    Log.e("devlog", "userName=" + userName);
                    Log.e("devlog", "userIcon=" + userIcon);
                    break;
                }
            }
        }

    };

    @Override
    protected void onDestroy() {
        // Undoes init: removes the instance from AppManager, unregisters it from EventBus and
        // clears MyApplication.getMainAc.
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        EventBus.getDefault().unregister(this);
        MyApplication.getMainAc = false;
    }

    /**
     * Blocks repeat taps: the view is disabled now and a FLAG_UNABLE_VIEW message restores it
     * after FLAG_UNABLE_TIME; a tap at 0 ms is usable again around 500 ms. Buttons and ListViews
     * are toggled via enabled, other views via clickable.
     */
    public void setViewNotClickable(View view) {
        mView = view;
        if (mView instanceof Button || mView instanceof ListView)
            mView.setEnabled(false);
        else
            mView.setClickable(false);
        Message msg = Message.obtain();
        msg.what = FLAG_UNABLE_VIEW;
        msg.obj = view;
        handler.sendMessageDelayed(msg, FLAG_UNABLE_TIME);
    }


    /**
     * Single-button dialog with a title and no content.
     */
    public void showAlertDialog(String title, int type) {
        showAlertDialog(title, null, type);
    }

    @SuppressLint("InflateParams")
    public void showAlertDialog(String title, String content, int type) {
        // Uses the dialog style with a transparent window background, and back-key cancel is
        // allowed.
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(true);
        View contentView;
        if (type == FLAG_BTN_BLUE) {
            contentView = mInflater.inflate(R.layout.dg_blue, null);
        } else {
            contentView = mInflater.inflate(R.layout.dg_gray, null);
        }
        TextView tv_title = (TextView) contentView.findViewById(R.id.tv_dg_double_title);
        TextView tv_content = (TextView) contentView.findViewById(R.id.tv_dg_double_content);

        View v_dg_blue_divider_20 = (View) contentView.findViewById(R.id.v_dg_blue_divider_20);

        // With an empty title but some content, the content moves into the title view at 16sp and
        // the content view is hidden; a call with title "" and content "Saved" shows only "Saved".
        // Emptiness is decided by Tools.isNull.
        if (Tools.isNull(title) && !Tools.isNull(content)) {
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv_content.setVisibility(View.GONE);
            v_dg_blue_divider_20.setVisibility(View.VISIBLE);
            tv_title.setText(content);
        } else {
            tv_title.setText(title);
        }
        if (Tools.isNull(content)) {
            tv_content.setVisibility(View.GONE);
            v_dg_blue_divider_20.setVisibility(View.VISIBLE);
        } else if (!Tools.isNull(title)) {
            tv_content.setText(content);
        }
        TextView tv_dg_blue_singel = (TextView) contentView.findViewById(R.id.tv_dg_blue_singel);

        tv_dg_blue_singel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the subclass hook before closing; in this class the hook is empty.
                onAlertDialogSingleConfirm();
                dialog.cancel();
            }
        });

        dialog.setContentView(contentView);
        dialog.show();
    }


    /**
     * Two-button dialog without content whose cancel button, through TYPE_LISTENER_CITY, finishes
     * the activity.
     */
    public void showAlertDialogDouble(String title, int type) {
        showAlertDialogDouble(title, null, type, TYPE_LISTENER_CITY);
    }

    @SuppressLint("InflateParams")
    public void showAlertDialogDouble(String title, String content, int type, int type_listener) {
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Cannot be dismissed with back, so the user has to press cancel or confirm.
        dialog.setCancelable(false);
        View contentView;
        if (type == FLAG_BTN_BLUE) {
            contentView = mInflater.inflate(R.layout.dg_blue, null);
        } else {
            contentView = mInflater.inflate(R.layout.dg_gray, null);
        }
        TextView tv_title = (TextView) contentView.findViewById(R.id.tv_dg_double_title);
        TextView tv_content = (TextView) contentView.findViewById(R.id.tv_dg_double_content);

        View v_dg_blue_divider_20 = (View) contentView.findViewById(R.id.v_dg_blue_divider_20);

        if (Tools.isNull(title) && !Tools.isNull(content)) {
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv_content.setVisibility(View.GONE);
            v_dg_blue_divider_20.setVisibility(View.VISIBLE);
            tv_title.setText(content);
        } else {
            tv_title.setText(title);
        }
        // The divider shows in both cases; only the content view's visibility changes.
        if (Tools.isNull(content)) {
            tv_content.setVisibility(View.GONE);
            v_dg_blue_divider_20.setVisibility(View.VISIBLE);
        } else {
            tv_content.setText(content);
            v_dg_blue_divider_20.setVisibility(View.VISIBLE);
        }
        // Turns on the two-button row and hides the single button that both layouts contain.
        LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.ll_dg_blue_double);
        layout.setVisibility(View.VISIBLE);
        TextView tv_dg_blue_singel = (TextView) contentView.findViewById(R.id.tv_dg_blue_singel);
        tv_dg_blue_singel.setVisibility(View.GONE);
        TextView tv_dg_blue_cancel = (TextView) contentView.findViewById(R.id.tv_dg_blue_cancel);
        TextView tv_dg_blue_confirm = (TextView) contentView.findViewById(R.id.tv_dg_blue_confirm);

        tv_dg_blue_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button runs the action tied to type_listener first and then closes the
                // dialog.
                getAlertDialogCancelListener(type_listener);
                dialog.cancel();
            }
        });
        tv_dg_blue_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAlertDialogConfirmListener(type_listener);
                dialog.cancel();
            }
        });
        dialog.setContentView(contentView);
        // The dialog is shown only while mContext is set.
        if (mContext != null) {
            dialog.show();
        }
    }

    /**
     * Only TYPE_LISTENER_PHONE does anything on confirm: ACTION_DIAL opens the dialer with the
     * service number filled in but does not place the call.
     */
    private void getAlertDialogConfirmListener(int type_listener) {
        switch (type_listener) {
            case TYPE_LISTENER_PHONE:
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mContext.getString(R.string.main_service_phone)));
                startActivity(intent);
                break;

        }

    }

    /**
     * Only TYPE_LISTENER_CITY does anything on cancel: it finishes this activity.
     */
    private void getAlertDialogCancelListener(int type_listener) {
        switch (type_listener) {

            case TYPE_LISTENER_CITY:
                finish();
                break;
        }
    }


    /**
     * Empty hooks; of the three, only onAlertDialogSingleConfirm is called in this class, from the
     * single-button dialog.
     */
    public void onAlertDialogConfirm() {
    }

    public void onAlertDialogSingleConfirm() {
    }

    public void onAlertDialogCancel() {
    }


    /**
     * Always uses the gray layout; the title shows the service number and confirm, relabelled as
     * call, opens the dialer with that number.
     */
    @SuppressLint("InflateParams")
    public void showAlertDialogDoubleCall(int type) {
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        View contentView;
        contentView = mInflater.inflate(R.layout.dg_gray, null);
        TextView tv_title = (TextView) contentView.findViewById(R.id.tv_dg_double_title);

        View v_dg_blue_divider_20 = (View) contentView.findViewById(R.id.v_dg_blue_divider_20);

        TextView tv_content = (TextView) contentView.findViewById(R.id.tv_dg_double_content);
        v_dg_blue_divider_20.setVisibility(View.VISIBLE);

        tv_title.setText(getResources().getString(R.string.main_service_phone));
        tv_content.setVisibility(View.GONE);
        LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.ll_dg_blue_double);
        layout.setVisibility(View.VISIBLE);
        TextView tv_dg_blue_singel = (TextView) contentView.findViewById(R.id.tv_dg_blue_singel);
        tv_dg_blue_singel.setVisibility(View.GONE);
        TextView tv_dg_blue_cancel = (TextView) contentView.findViewById(R.id.tv_dg_blue_cancel);
        TextView tv_dg_blue_confirm = (TextView) contentView.findViewById(R.id.tv_dg_blue_confirm);
        tv_dg_blue_confirm.setText(getResources().getString(R.string.main_service_call));
        tv_dg_blue_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        tv_dg_blue_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mContext.getString(R.string.main_service_phone)));
                startActivity(intent);
                dialog.cancel();
            }
        });
        dialog.setContentView(contentView);
        dialog.show();
    }

    /**
     * EventBus calls onEventMainThread methods on the main thread. Queues the end of the loading
     * overlay, then switches to main unless main is already showing.
     */
    public void onEventMainThread(ChangeTabToMain changeTabToMain) {
        if (mCurrentTab != TAB_MAIN) {
            handler.sendEmptyMessage(FLAG_ENDLOADING);

            changeTab(TAB_MAIN);


        }
    }

    /**
     * Refreshes the city name shown by the main fragment from MyApplication.city_name.
     */
    public void onEventMainThread(ChangeTabToMainCity changeTabToMain) {
        mMainFragment.setCityName(MyApplication.city_name);

    }

    /**
     * The end-loading message is queued before the delayed switch, so the overlay is gone when
     * changeTab runs 500 ms later and its guard cannot block it.
     */
    public void onEventMainThread(ChangeTabToOrder changeTabToOrder) {
        if (MyApplication.logined) {
            handler.sendEmptyMessage(FLAG_ENDLOADING);
            handler.sendEmptyMessageDelayed(showTabOrder, FLAG_UNABLE_TIME);

        } else {
            startActivityForResult(LoginDialogAc.getIntent(mContext), REQUEST_ORDER);
        }
    }

    /**
     * Unlike the order event, this switches at once.
     */
    public void onEventMainThread(ChangeTabToMe changeTabToMe) {
        if (MyApplication.logined) {
            handler.sendEmptyMessage(FLAG_ENDLOADING);
            changeTab(TAB_ME);
        } else {
            startActivityForResult(LoginDialogAc.getIntent(mContext), REQUEST_ME);
        }
    }


    /**
     * Request codes for startActivityForResult; onActivityResult handles ORDER, ME, COUPON and
     * EXCHANGE.
     */
    public static final int REQUEST_ORDER = 7;
    public static final int REQUEST_CODE = 1;
    public static final int REQUEST_CITY = 2;
    public static final int REQUEST_LOGIN_SIGN = 3;
    public static final int REQUEST_ME = 8;
    public static final int REQUEST_COUPON = 9;
    public static final int REQUEST_EXCHANGE = 14;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("devlog", "onActivityResult arg0=" + requestCode + "onActivityResult arg1=" + resultCode);
        // A result code of 1 opens the requested tab; any other code re-runs changeTab with the
        // current tab, which re-applies its highlight and fragment.
        if (requestCode == REQUEST_ORDER) {
            if (resultCode == 1) {
                // Drops the existing tab fragments before showing the order tab, so every tab is
                // built anew when next shown.
                removeUserTabs();
                changeTab(TAB_ORDER);
            } else {
                changeTab(mCurrentTab);
            }
        } else if (requestCode == REQUEST_ME) {
            if (resultCode == 1) {
                changeTab(TAB_ME);
            } else {
                changeTab(mCurrentTab);
            }
        } else if (requestCode == REQUEST_COUPON) {
            if (resultCode == 1) {
                changeTab(TAB_MEAL);
            } else {
                changeTab(mCurrentTab);
            }
        } else if (requestCode == REQUEST_EXCHANGE) {
            // Shown for any result code of this request.
            Toast.makeText(this, "兑换套餐成功", Toast.LENGTH_SHORT).show();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Removes the order, main, empty and me fragments and nulls their fields;
     * executePendingTransactions runs the removal now, so the findFragmentByTag calls in the next
     * handleFragment no longer find them.
     */
    private void removeUserTabs() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
        if (mOrderCenterFragment != null) {
            fragTransaction.remove(mOrderCenterFragment);
            mOrderCenterFragment = null;
        }
        if (mMainFragment != null) {
            fragTransaction.remove(mMainFragment);
            mMainFragment = null;
        }

        if (mEmptyFragment != null) {
            fragTransaction.remove(mEmptyFragment);
            mEmptyFragment = null;
        }
        if (mMeFragment_ != null) {
            fragTransaction.remove(mMeFragment_);
            mMeFragment_ = null;
        }
        fragTransaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    /**
     * Swaps in a fresh MainFragment under the same tag; no other fragment is hidden and the
     * current tab stays as it is.
     */
    public void updateMain() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
        if (mMainFragment != null) {
            fragTransaction.remove(mMainFragment);
            mMainFragment = null;
        }
        mMainFragment = new MainFragment();
        fragTransaction.add(R.id.rl_main_body, mMainFragment, FRAGMENT_TAG_MAIN);
        fragTransaction.commitAllowingStateLoss();
    }

    /**
     * Fetches the coupon list through GetCouponListController and, when the response has status 0
     * and a data map, takes its couponList entry.
     */
    private void getCouponStatus() {
        GetCouponListController getCouponListController = new GetCouponListController(mContext, new OnDataGetListener() {

            @Override
            public void onGetDataSuccesed(ResponseEntity status) {
                String returnString = status.getContentAsString();
                HashMap<String, Object> hashMap = JsonUtil.parseJsonFinal(returnString);
                if (hashMap != null && hashMap.containsKey("status")) {
                    int loginStatus = Integer.valueOf(Tools.formatString(hashMap.get("status")));
                    if (loginStatus == 0) {
                        if (hashMap.containsKey("data")) {
                            HashMap<String, Object> data = (HashMap<String, Object>) hashMap.get("data");
                            ArrayList<HashMap<String, Object>> coupon_list = (ArrayList<HashMap<String, Object>>) data.get("couponList");
                        }

                    }
                }


            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {


            }
        });
        getCouponListController.getData(0, 10, 1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the overlay is visible only hides it. With back catching on, the first press
        // toasts and opens a 3-second window, and a second press inside it exits through AppExit
        // and returns false: presses at 0 s and 2 s exit, presses at 0 s and 4 s toast twice. With
        // MyApplication.enterInBaidu set, the first press exits.
        boolean flag = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (isAnimationShow) {
                    handler.sendEmptyMessage(FLAG_ENDLOADING);
                    break;
                }
                if (needCatchKeycodeBack) {
                    if (clickKeycodeBackNum < 1 && !MyApplication.enterInBaidu) {

                        clickKeycodeBackNum++;
                        toastMsg("再次点击将退出应用~");
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                clickKeycodeBackNum = 0;
                            }
                        }, 3000);
                    } else {
                        MyApplication.getMainAc = false;
                        AppManager.getAppManager().AppExit(mContext);
                        flag = false;
                    }
                    break;
                }
            // Reached by falling through from the back case when back catching is off, so the
            // system handling applies.
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }

    /**
     * Spins iv_ba_loading with the tip animation at constant speed through a linear interpolator
     * and shows the overlay; the context argument is not read.
     */
    public void showLoadingView(Context context) {
        Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        v.iv_ba_loading.startAnimation(operatingAnim);
        isAnimationShow = true;
        v.rl_main_loading.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses showLoadingView: stops the spin, hides the overlay and clears isAnimationShow.
     */
    public void endLoadingView() {
        v.iv_ba_loading.clearAnimation();
        v.rl_main_loading.setVisibility(View.GONE);
        isAnimationShow = false;
    }

    /**
     * 切换TAB
     *
     * @param currentTab 要切换到的TAB
     */
    public void changeTab(int currentTab) {
        // The switch is refused only when the main tab is current and the overlay is visible: on
        // main with the overlay up, changeTab(TAB_ME) does nothing and mCurrentTab stays main.
        // From any other tab it proceeds, and passing the current tab re-applies it.
        Log.e("devlog", "changeTab0");

        if (mCurrentTab != TAB_MAIN ||
                v.rl_main_loading.getVisibility() != View.VISIBLE) {
            mCurrentTab = currentTab;
            Log.e("devlog", "changeTab1");
            handleFragment();
        }
    }


    /**
     * findFragment first refreshes the fragment fields from the FragmentManager; then one
     * transaction is begun, queued by hideAll and committed by the ensure method. A tab value
     * outside the four cases leaves the transaction uncommitted, so nothing changes.
     */
    private void handleFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        findFragment(fragmentManager);
        mFragTransaction = fragmentManager.beginTransaction();
        switch (mCurrentTab) {

            case TAB_ORDER:
                hideAll();
                ensureTabOrder();
                break;

            case TAB_MAIN:
                hideAll();
                ensureTabMain();
                break;
            case TAB_MEAL:
                hideAll();
                ensureEmptyMeal();
                break;
            case TAB_ME:
                hideAll();
                ensureTabMe();
                break;

            default:
                break;
        }

    }

    /**
     * Highlights the package tab, then adds the empty fragment on first use or re-attaches it if
     * detached, shows it and commits. commitAllowingStateLoss lets the switch happen even after
     * state is saved, at the cost of the change being lost if the activity is restored.
     */
    private void ensureEmptyMeal() {
        v.meal_img.setBackgroundResource(R.drawable.meal_selected);
        v.meal_text.setTextColor(getResources().getColor(R.color.main_blue));
        if (mEmptyFragment == null) {
            mEmptyFragment = new EmptyFragment();
            mFragTransaction.add(R.id.rl_main_body, mEmptyFragment, FRAGMENT_EMPTY);
        } else {
            if (mEmptyFragment.isDetached()) {
                mFragTransaction.attach(mEmptyFragment);
            }
        }
        mFragTransaction.show(mEmptyFragment);
        mFragTransaction.commitAllowingStateLoss();
    }


    /**
     * Resets all four tab icons and text colors to the unselected look and queues a hide for every
     * existing tab fragment, so the ensure method that follows shows exactly one.
     */
    private void hideAll() {
        Resources res = getResources();
        v.home_img.setBackgroundResource(R.drawable.home_icon_normal);
        v.order_img.setBackgroundResource(R.drawable.order_normal);
        v.meal_img.setBackgroundResource(R.drawable.meal_normal);
        v.me_img.setBackgroundResource(R.drawable.me_normal);

        v.home_text.setTextColor(res.getColor(R.color.main_tab_text_color));
        v.home_text.setBackgroundResource(0);
        v.order_text.setTextColor(res.getColor(R.color.main_tab_text_color));
        v.order_text.setBackgroundResource(0);
        v.meal_text.setTextColor(res.getColor(R.color.main_tab_text_color));
        v.meal_text.setBackgroundResource(0);
        v.me_text.setTextColor(res.getColor(R.color.main_tab_text_color));
        v.me_text.setBackgroundResource(0);
        if (mMainFragment != null) {
            mFragTransaction.hide(mMainFragment);
        }
        if (mOrderCenterFragment != null) {
            mFragTransaction.hide(mOrderCenterFragment);
        }
        if (mMeFragment_ != null) {
            mFragTransaction.hide(mMeFragment_);
        }
        if (mEmptyFragment != null) {
            mFragTransaction.hide(mEmptyFragment);
        }


    }


    /**
     * Highlights the home tab, then adds the main fragment on first use or re-attaches it if
     * detached, shows it and commits.
     */
    private void ensureTabMain() {
        v.home_img.setBackgroundResource(R.drawable.home_icon_selected);
        v.home_text.setTextColor(getResources().getColor(R.color.main_blue));
        if (mMainFragment == null) {
            mMainFragment = new MainFragment();
            mFragTransaction.add(R.id.rl_main_body, mMainFragment, FRAGMENT_TAG_MAIN);
        } else {
            if (mMainFragment.isDetached()) {
                mFragTransaction.attach(mMainFragment);
            }
        }
        mFragTransaction.show(mMainFragment);
        mFragTransaction.commitAllowingStateLoss();
    }

    /**
     * Same create-or-attach, show and commit steps for the order fragment under the order tag.
     */
    private void ensureTabOrder() {
        v.order_img.setBackgroundResource(R.drawable.order_selected);
        v.order_text.setTextColor(getResources().getColor(R.color.main_blue));
        if (mOrderCenterFragment == null) {
            mOrderCenterFragment = new OrderCenterFragment();
            mFragTransaction.add(R.id.rl_main_body, mOrderCenterFragment, FRAGMENT_TAG_ORDER);
        } else {
            if (mOrderCenterFragment.isDetached()) {
                mFragTransaction.attach(mOrderCenterFragment);
            }
        }
        mFragTransaction.show(mOrderCenterFragment);
        mFragTransaction.commitAllowingStateLoss();
    }

    /**
     * Same steps for the me fragment under the me tag.
     */
    private void ensureTabMe() {
        v.me_img.setBackgroundResource(R.drawable.me_selected);
        v.me_text.setTextColor(getResources().getColor(R.color.main_blue));
        if (mMeFragment_ == null) {
            mMeFragment_ = new MeFragment_();
            mFragTransaction.add(R.id.rl_main_body, mMeFragment_, FRAGMENT_TAG_ME);
        } else {
            if (mMeFragment_.isDetached()) {
                mFragTransaction.attach(mMeFragment_);
            }
        }
        mFragTransaction.show(mMeFragment_);
        mFragTransaction.commitAllowingStateLoss();
    }

    /**
     * Adds the web fragment, attaches it if detached or shows it, all on mFragTransaction, and
     * leaves the commit to the caller.
     */
    private void ensureTabSevince() {

        if (webViewFragment == null) {
            webViewFragment = new WebViewFragment();
            mFragTransaction.add(R.id.rl_main_body, webViewFragment, FRAGMENT_TAG_WEBVIEW);
        } else {
            if (webViewFragment.isDetached()) {
                mFragTransaction.attach(webViewFragment);
            } else {
                mFragTransaction.show(webViewFragment);
            }
        }
    }

    /**
     * Re-reads the fragments by tag, so after the activity is recreated the fields point at the
     * restored fragments instead of new copies being added; each field becomes null when no
     * fragment carries its tag.
     */
    private void findFragment(FragmentManager fragmentManager) {
        mMainFragment = (MainFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG_MAIN);
        mOrderCenterFragment = (OrderCenterFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG_ORDER);
        mMeFragment_ = (MeFragment_) fragmentManager.findFragmentByTag(FRAGMENT_TAG_ME);
        webViewFragment = (WebViewFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG_WEBVIEW);
    }


    /**
     * Turns the double-press-to-exit handling of the back key on or off.
     */
    public void setCatchKeycodeBack(boolean needCatch) {
        needCatchKeycodeBack = needCatch;
    }


    /**
     * A showTime of 0 is Toast.LENGTH_SHORT.
     */
    public void toastMsg(String msg) {
        toastMsg(msg, 0);
    }

    @SuppressLint("InflateParams")
    public void toastMsg(String msg, int showTime) {
        // Empty messages, as judged by Tools.isNull, show nothing.
        if (!Tools.isNull(msg)) {
            View toastRoot;
            TextView message;
            // One Toast is reused and only its view is replaced; the duration is set only when the
            // Toast is created, so a first call with 1 (long) keeps later toasts long.
            if (mToast != null) {
                toastRoot = getLayoutInflater().inflate(R.layout.toast_my, null);
                message = (TextView) toastRoot.findViewById(R.id.tv_toast_my_content);
                message.setText(msg);
                mToast.setView(toastRoot);
            } else {
                toastRoot = getLayoutInflater().inflate(R.layout.toast_my, null);
                message = (TextView) toastRoot.findViewById(R.id.tv_toast_my_content);
                message.setText(msg);
                mToast = new Toast(this);
                mToast.setDuration(showTime);
                mToast.setView(toastRoot);
            }
            mToast.show();
        }

    }


    /**
     * Starts this activity from any context.
     */
    public static void goToPage(Context context) {
        Intent intent = new Intent(context, MainAc.class);
        context.startActivity(intent);
    }

    class Views {
        TextView me_text;
        ImageView me_img;
        RelativeLayout second_mask;
        RelativeLayout first_mask;
        TextView meal_text;
        TextView order_text;
        TextView home_text;
        ImageView meal_img;
        ImageView meal_bottom_mask;
        ImageView order_img;
        ImageView home_img;
        RelativeLayout mask_layout;
        RelativeLayout rl_main_body;
        RelativeLayout rl_main_loading;
        ImageView iv_ba_loading;
        ImageView iv_main_loading;

    }

    /**
     * Requires the posted setup in init to have run, since mResources is read. A SIM and service
     * hours give the call dialog; no SIM gives a single-button notice. Passing TYPE_LISTENER_CITY
     * (1) as the style picks the gray layout.
     */
    public void contactServier() {
        boolean isHaveSim = Tools.isHaveSIMCard(mContext);
        boolean isInTime = AppUtil.isInServiceTime(mContext);
        if (isHaveSim && isInTime) {
            showAlertDialogDoubleCall(TYPE_LISTENER_CITY);
        } else if (!isHaveSim) {
            showAlertDialog(mResources.getString(R.string.main_service_no_sim), TYPE_LISTENER_CITY);
        } else if (!isInTime) {
            // The service window comes from AppConfig with defaults of 8:00 to 20:00; each part is
            // zero-padded to two digits, so the defaults produce "08:00-20:00".
            int begin_hour = AppConfig.getInstance(mContext).getIntValue("begin_hour", 8);
            int begin_minute = AppConfig.getInstance(mContext).getIntValue("begin_minute", 0);
            int end_hour = AppConfig.getInstance(mContext).getIntValue("end_hour", 20);
            int end_minute = AppConfig.getInstance(mContext).getIntValue("end_minute", 0);
            String s = String.format("%02d", begin_hour);
            String s1 = String.format("%02d", begin_minute);
            String s2 = String.format("%02d", end_hour);
            String s3 = String.format("%02d", end_minute);
            showAlertDialog(String.format(mResources.getString(R.string.main_service_wrong_time),
                    s + ":" + s1 + "-" + s2 + ":" + s3), TYPE_LISTENER_CITY);
        }
    }

    /**
     * Does nothing unless a user is logged in; any earlier request under the same address is
     * cancelled through RequestManager before a new one is sent.
     */
    private void checkPopupCoupon() {
        if (MyApplication.logined) {
            String url = "http://app-backend-node.homeservice.example/Index/isPopupCoupon";
            RequestManager.cancelAll(url);
            VolleyHelper.isPopupCoupon(MainAc.this,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("devlog", "arg0--" + response.toString());
                            // On status 0, giveList is cleared and rebuilt from data.couponlist; a
                            // missing name or title becomes "", and an amount of 20 becomes the
                            // price "20". The dialog opens after the list is complete.
                            int status = response.optInt("status");
                            if (status == 0) {
                                giveList.clear();
                                JSONObject data = response.optJSONObject("data");
                                JSONArray array = data.optJSONArray("couponlist");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject json = array.optJSONObject(i);
                                    GiveCoupon coupon = new GiveCoupon();
                                    coupon.name = json.optString("name", "");
                                    coupon.content = json.optString("title", "");
                                    coupon.price = json.optInt("amount", 0) + "";
                                    giveList.add(coupon);
                                }
                                showGiveCouponDg();
                            }
                        }

                    }, new Response.ErrorListener() {


                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
        }
    }

    /**
     * Fewer than two coupons uses the single-coupon layout, so one coupon gets ac_give_coupon_once
     * and three get ac_give_coupon.
     */
    private void showGiveCouponDg() {
        final Dialog updateContentDg = new Dialog(this, R.style.dialog);
        View contentView;
        if (giveList.size() < 2) {
            contentView = mInflater.inflate(R.layout.ac_give_coupon_once, null);
        } else {
            contentView = mInflater.inflate(R.layout.ac_give_coupon, null);
        }

        ListView give_coupon_lv = (ListView) contentView.findViewById(R.id.give_coupon_lv);
        ImageView give_coupon_close = (ImageView) contentView.findViewById(R.id.give_coupon_close);
        TextView give_coupon_submit = (TextView) contentView.findViewById(R.id.give_coupon_submit);

        GiveCouponAdapter adapter = new GiveCouponAdapter(this, giveList);
        give_coupon_lv.setAdapter(adapter);
        give_coupon_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateContentDg.cancel();
            }
        });
        give_coupon_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Claims the coupons, then closes the dialog; the close icon only closes it.
                getPopupCoupon();
                updateContentDg.cancel();
            }
        });
        updateContentDg.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Not dismissable with back; the close icon or the submit button is needed.
        updateContentDg.setCancelable(false);
        updateContentDg.setContentView(contentView);
        // Shown only if the user is still on the main tab when the response arrives.
        if (mCurrentTab == TAB_MAIN) {
            updateContentDg.show();
        }

    }


    /**
     * Shows the overlay for the claim request and ends it on success, failure status and network
     * error alike. Status 0 toasts the server message, or a default, and opens MyMealAc; any other
     * status toasts the message with a failure default.
     */
    private void getPopupCoupon() {
        handler.sendEmptyMessage(FLAG_SHOWLOADING);
        VolleyHelper.getPopupCoupon(MainAc.this,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        handler.sendEmptyMessage(FLAG_ENDLOADING);
                        int status = response.optInt("status");
                        if (status == 0) {
                            String msg = response.optString("msg", "领取成功!");
                            toastMsg(msg);
                            Intent meal_intent = new Intent(mActivity, MyMealAc.class);
                            startActivity(meal_intent);
                        } else {
                            String msg = response.optString("msg", "领取失败!");
                            toastMsg(msg);
                        }
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        handler.sendEmptyMessage(FLAG_ENDLOADING);
                        toastMsg("领取失败!");
                    }
                });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // On the main tab, the raw touch point is checked by the main fragment: when
        // isNeedDisableXRefresh returns true, the event is also handed to the fragment's
        // dispatchTouchEvent; otherwise setXRefreshViewDisable(false) is called. The event then
        // goes through normal dispatch in both cases.
        if (mCurrentTab == TAB_MAIN && mMainFragment != null) {
            if (mMainFragment.isNeedDisableXRefresh((int) ev.getRawX(), (int) ev.getRawY()))
                mMainFragment.dispatchTouchEvent(ev);
            else
                mMainFragment.setXRefreshViewDisable(false);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The update notes in MyApplication.updateContent are joined with no separator, so ["a", "b"]
     * becomes "ab". OK opens the progress dialog and starts the download; cancel finishes the
     * activity only for a required update.
     */
    private void showUpdateContentDg(final boolean isMust) {
        int contentSize;
        String content = "";
        contentSize = MyApplication.updateContent.size();
        for (int i = 0; i < contentSize; i++) {
            content += MyApplication.updateContent.get(i);
        }
        DownLoadFragment frag = DownLoadFragment.getInstance(content, isMust);
        frag.setOnOkListener(new DownLoadFragment.OnOkClickListener() {
            @Override
            public void onOkClick() {
                showUpdataDialogNew();
                startDownload();
            }
        });
        frag.setOnCancelListener(new DownLoadFragment.OnCancelClickListener() {
            @Override
            public void onCancelClick() {
                if (isMust)
                    finish();
            }
        });
        frag.show(getFragmentManager(), "download");
    }


    /**
     * The progress dialog's start and stop buttons resume or stop the download for url, and
     * cancelling it also stops the download.
     */
    private void showUpdataDialogNew() {
        mUpdateDlgFragment = UpdateDlgFragment.getInstance();
        mUpdateDlgFragment.setListener(new UpdateDlgFragment.OnOperateClickListener() {
            @Override
            public void onStartClick() {
                startDownload();
            }

            @Override
            public void onStopClick() {
                stopDownload();
            }
        }, new UpdateDlgFragment.OnCancelClickListener() {
            @Override
            public void onCancelClick() {
                stopDownload();
            }
        });

        mUpdateDlgFragment.show(getFragmentManager(), "update");
    }


    private void startDownload() {
        FileLoaderManager.downloadUpdate(url, 3);
    }

    private void stopDownload() {
        FileLoaderManager.stop(url);
    }

    /**
     * Download events are ignored until the progress dialog exists. Status 3 fills the bar to 100
     * and toasts success, 2 toasts and pauses the dialog, 0 updates the progress, and other
     * statuses are ignored.
     */
    public void onEventMainThread(FileResultEntity entity) {
        if (mUpdateDlgFragment == null) return;
        if (entity.getStatus() == 3) {
            mUpdateDlgFragment.setProgress(100);
            toastMsg(mResources.getString(R.string.update_content_state_success));
        } else if (entity.getStatus() == 2) {
            toastMsg(mResources.getString(R.string.update_content_state_stop));
            mUpdateDlgFragment.pauseDownload();
        } else if (entity.getStatus() == 0) {
            mUpdateDlgFragment.setProgress(entity.getProgress());
        }
    }

    /**
     * MyApplication.flag 1 shows an optional update dialog, 2 a required one, and any other value
     * none.
     */
    private void checkVersionDlg() {
        if (MyApplication.flag == 1) {
            long updateTime = AppConfig.getInstance(mContext).getLongValue("updateTime");
            String versionName = AppConfig.getInstance(mContext).getStringValue("versionName");
            long currentTime = System.currentTimeMillis();
            long days = (currentTime - updateTime) / (1000 * 60 * 60 * 24);
            showUpdateContentDg(false);
        } else if (MyApplication.flag == 2) {
            showUpdateContentDg(true);
        }
    }


}
