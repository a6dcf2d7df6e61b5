/*
 * Shows one demand order, loaded by id, and lets the user act on it. initView reads the order id
 * from the intent extras. initData then asks OrderDemandController for the order, and the success
 * listener stores the returned "data" map in passData and hands it to dealData. dealData picks a
 * layout from the server "status" (kept in order_status) and calls showViewDetails, which fills
 * the shared rows according to "worktype". Actions follow one path: mhandler or the bottom button
 * sets flag_option and opens a confirm dialog, onAlertDialogConfirm sends ChangeOrderDemandStatus,
 * and a successful reply refetches the whole order and broadcasts order_list_refresh.
 * Pull-to-refresh reloads only the ayi list.
 */
package com.ixtato.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.ioc.view.listener.OnClick;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.ixtato.ChangeTabToMain;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.adapter.OrderOtherAyiAdapter;
import com.ixtato.data.OnDataGetListener;
import com.ixtato.data.thrid.ChangeOrderDemandStatus;
import com.ixtato.data.thrid.OrderDemandController;
import com.ixtato.internet.ResponseEntity;
import com.ixtato.utils.AppConfig;
import com.ixtato.utils.AppManager;
import com.ixtato.utils.Constants;
import com.ixtato.utils.DateUtils;
import com.ixtato.utils.JsonUtil;
import com.ixtato.utils.MyLogger;
import com.ixtato.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The screen's layout is injected into the rl_ba_main container of the BaseAc frame, so title,
 * left and right controls come from the base class.
 */
@InjectLayer(parent = R.id.rl_ba_main, value = R.layout.ac_details_others_)
public class DetailsOthersAc_ extends BaseAc {

    /**
     * Extra key for the order id. Both goToPage overloads write it, and initView reads it back.
     */
    private static final String ORDER_ID = "order_id";
    /**
     * Action strings sent as the second argument of ChangeOrderDemandStatus.getData.
     * onAlertDialogConfirm maps each flag_option value to exactly one of these four.
     */
    private static final String FLAG_CANCEL = "cancel";
    private static final String FLAG_RESERVE = "reserve";
    private static final String FLAG_EMPLOY = "employ";
    private static final String FLAG_UNEMPLOY = "unemploy";

    /**
     * Compared with a row's "ayi_status" parsed as an int. In this class only AYISTATUS_HAS_EMPLOY
     * is checked, in showAyiView.
     */
    public static final int AYISTATUS_HAS_ORDER = 0;
    public static final int AYISTATUS_NOT_EMPLOY = 1;
    public static final int AYISTATUS_HAS_EMPLOY = 2;
    public static final int AYISTATUS_CAN_ORDERED = 4;

    /**
     * mhandler message codes that share one switch with RESERVE, EMPLOY and UNEMPLOY, so they must
     * stay distinct from 1, 2 and 3.
     */
    public static final int LOCKLISTVIEW = 4;
    public static final int OPENLISTVIEW = 5;
    /**
     * These serve both as mhandler message codes and as flag_option values. CANCEL (0) is never
     * sent as a message here; the cancel popup item and the bottom button set it directly.
     */
    public static final int RESERVE = 1;
    public static final int EMPLOY = 2;
    public static final int UNEMPLOY = 3;
    public static final int CANCEL = 0;

    /**
     * -1 means no order. initView closes the activity when the extra carries -1, so every request
     * below runs with a real id.
     */
    private int order_id = -1;
    /**
     * Stays -1 until dealData parses the server "status". clicks and getPopupWindow branch on it,
     * so both act on the most recently loaded order.
     */
    private int order_status = -1;
    /**
     * Set by showViewDetails from the "worktype" string. Only 1, 2, 3, 4 and 6 lead to a layout;
     * any other value closes the screen.
     */
    private int worktype = -1;
    /**
     * ayi_id and store_id are copied from the chosen ayi row in mhandler and read by
     * onAlertDialogConfirm. They keep the last chosen row's values until another row is chosen. A
     * cancel request passes 0 for both, whatever they hold.
     */
    private int store_id = 0;
    private int ayi_id = 0;
    /**
     * Decides what onAlertDialogConfirm sends and how the status listener reacts. At -1 the
     * confirm switch matches no case and nothing is sent.
     */
    private int flag_option = -1;
    /**
     * Replaced, not edited in place, whenever a reply carries an "ayi" array. mhandler reads
     * ayiList.get(msg.arg1), so arg1 must be a valid index into the list held here at that moment.
     */
    private ArrayList<HashMap<String, Object>> ayiList = new ArrayList<HashMap<String, Object>>();
    /**
     * Menu shown under the right title control. It is null until the first build, and the touch
     * listeners set it back to null after dismissing.
     */
    PopupWindow popupWindow = null;
    /**
     * The last "data" map from a full order fetch; it is null until one succeeds. Both popup
     * detail items pass it to DetailsChooseAc_, and show a data_wrong toast while it is still
     * null.
     */
    private HashMap<String, Object> passData = null;

    /**
     * Taken from the "Receiver" extra. When true, back and the left title control go to MainAc
     * instead of just closing, and the comment page is opened through its four-argument overload.
     */
    private boolean isFromReceiver = false;

    /**
     * Created on the activity's thread with that thread's looper, so every case runs on the UI
     * thread. mhandler is given to OrderOtherAyiAdapter, which is how row actions and the list
     * lock reach this switch.
     */
    @SuppressLint("HandlerLeak") private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The three row actions share one shape. Record the option, parse "id" and
                // "store_id" through Tools.formatString and Integer.parseInt, then ask for
                // confirmation. flag_option is set before the key check, but when a key is missing
                // only a toast appears and no dialog opens, so nothing is sent.
                case RESERVE:
                    flag_option = RESERVE;
                    int postion1 = msg.arg1;
                    HashMap<String, Object> ayi1 = ayiList.get(postion1);
                    // Both keys are required because every row action sends ayi_id and store_id
                    // together in onAlertDialogConfirm.
                    if (ayi1.containsKey("id") && ayi1.containsKey("store_id")) {
                        ayi_id = Integer.parseInt(Tools.formatString(ayi1.get("id")));
                        store_id = Integer.parseInt(Tools.formatString(ayi1.get("store_id")));
                        showAlertDialogDouble(mContext.getResources().getString(R.string.details_other_reserve), 0);
                    } else {
                        toastMsg(mContext.getResources().getString(R.string.data_wrong));
                    }
                    break;
                // Same flow as RESERVE, with the employ confirmation text. The request goes out
                // with FLAG_EMPLOY only after the dialog is confirmed.
                case EMPLOY:
                    flag_option = EMPLOY;
                    int postion2 = msg.arg1;
                    HashMap<String, Object> ayi2 = ayiList.get(postion2);
                    if (ayi2.containsKey("id") && ayi2.containsKey("store_id")) {
                        ayi_id = Integer.parseInt(Tools.formatString(ayi2.get("id")));
                        store_id = Integer.parseInt(Tools.formatString(ayi2.get("store_id")));
                        showAlertDialogDouble(mContext.getResources().getString(R.string.details_other_employ_sure), 0);
                    } else {
                        toastMsg(mContext.getResources().getString(R.string.data_wrong));
                    }
                    break;
                // Same flow again, with the unemploy confirmation text and FLAG_UNEMPLOY.
                case UNEMPLOY:
                    flag_option = UNEMPLOY;
                    int postion3 = msg.arg1;
                    HashMap<String, Object> ayi3 = ayiList.get(postion3);
                    if (ayi3.containsKey("id") && ayi3.containsKey("store_id")) {
                        ayi_id = Integer.parseInt(Tools.formatString(ayi3.get("id")));
                        store_id = Integer.parseInt(Tools.formatString(ayi3.get("store_id")));
                        showAlertDialogDouble(mContext.getResources().getString(R.string.details_other_unemploy_sure), 0);
                    } else {
                        toastMsg(mContext.getResources().getString(R.string.data_wrong));
                    }
                    break;
                // Turns list taps off while refrashData's request is running. The refresh listener
                // sends OPENLISTVIEW on both success and failure, so the list is always
                // re-enabled.
                case LOCKLISTVIEW:
                    lv_details_other_ayi_.setClickable(false);
                    lv_details_other_ayi_.setEnabled(false);
                    break;
                case OPENLISTVIEW:
                    lv_details_other_ayi_.setClickable(true);
                    lv_details_other_ayi_.setEnabled(true);
                    break;
            }
        }
    };

    /**
     * Every show method reaches its widgets through v, so the injection must be done before
     * initView runs.
     */
    @InjectAll private Views v;

    /**
     * Declared outside Views with down = true. onRefresh only handles refresh type 2, which
     * reloads the ayi list.
     */
    @InjectView(down = true) ListView lv_details_other_ayi_;
    /**
     * Built in initView over the empty ayiList and rebuilt in showViewAreadyAccept. Other paths
     * call notifyDataSetChanged(list) on whichever instance the ListView currently holds.
     */
    OrderOtherAyiAdapter ayiadapter;

    /**
     * The adapter is attached before any request is made, so the first reply can already notify
     * it. If the ORDER_ID extra is missing, nothing loads and the screen stays open and empty. An
     * id of -1 is logged and the screen closes.
     */
    @Override public void initView() {
        setTitle(getResources().getString(R.string.details_other_title));
        initImage();
        ayiadapter = new OrderOtherAyiAdapter(ayiList, mContext, mhandler);
        lv_details_other_ayi_.setAdapter(ayiadapter);
        // 240 of 255 alpha gives about 94 percent opacity to the bottom button's background.
        v.btn_details_other_.getBackground().setAlpha(240);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(ORDER_ID)) {
            order_id = bundle.getInt(ORDER_ID);
            if (order_id == -1) {
                MyLogger.e("there is something wrong in initView order_id");
                finish();
            } else {
                // "Receiver" is read before initData, so the back and left-control handling and
                // clicks see the right flag once data arrives.
                if (bundle.containsKey("Receiver")) {
                    isFromReceiver = bundle.getBoolean("Receiver", false);
                }
                initData();
            }
        }
    }

    /**
     * Other refresh types are ignored. Type 2 goes through refrashData, which locks the list and
     * later clears the refresh indicator.
     */
    @InjectPullRefresh private void onRefresh(int type) {
        switch (type) {
            case 2:
                refrashData();
                break;
        }
    }

    /**
     * Unlike reFreshData, the reply goes to buildDateGetListenerRefreshAyi, which updates only the
     * list, or the status-0 form when there are no rows. order_status and passData are left
     * unchanged. The lock message goes first so rows can't start an action during the request.
     */
    public void refrashData() {
        mhandler.sendEmptyMessage(LOCKLISTVIEW);
        setLoadingAnimTransparent();
        handler.sendEmptyMessage(0);
        OrderDemandController orderDemandController = new OrderDemandController(mContext,
                buildDateGetListenerRefreshAyi());
        orderDemandController.getData(order_id);
    }

    /**
     * Ends both the header and the footer refresh states on the shared manager, since either one
     * may have started the reload.
     */
    public void clearRefreshView() {
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
    }

    /**
     * Sizes are given in units of a 750-wide design and scaled to MyApplication.screenWidth. On a
     * 1080-pixel screen, 187 units is 1080*187/750 = 269.28, which truncates to 269; the x/x ratio
     * makes height equal to width.
     */
    public void initImage() {
        /** 头像 **/
        ViewGroup.LayoutParams layoutParams = v.rl_details_other_ayi_photo_.getLayoutParams();
        layoutParams.width = (int) (MyApplication.screenWidth * (187.0) / 750);
        layoutParams.height = (int) ((layoutParams.width) * (187.0) / (187.0));
        // getLayoutParams returns the same object again, so these 180-unit values are what stay on
        // the photo container. On a 1080-pixel screen that is 259 by 259.
        layoutParams = v.rl_details_other_ayi_photo_.getLayoutParams();
        layoutParams.width = (int) (MyApplication.screenWidth * (180.0) / 750);
        layoutParams.height = (int) ((layoutParams.width) * (180.0) / (180.0));
        layoutParams = v.iv_details_other_ayi_circle_.getLayoutParams();
        layoutParams.width = (int) (MyApplication.screenWidth * (187.0) / 750);
        layoutParams.height = (int) ((layoutParams.width) * (187.0) / (187.0));
        // Badge for an employed ayi: 76 units, or 109 by 109 on a 1080-pixel screen.
        layoutParams = v.iv_details_other_employ.getLayoutParams();
        layoutParams.width = (int) (MyApplication.screenWidth * (76.0) / 750);
        layoutParams.height = (int) ((layoutParams.width) * (76.0) / (76.0));

        // Full-width banners with a 150:750 aspect. At 1080 wide the height is 1080*150/750 = 216.
        layoutParams = v.tv_details_other_top.getLayoutParams();
        layoutParams.width = (int) (MyApplication.screenWidth * (750.0) / 750);
        layoutParams.height = (int) ((layoutParams.width) * (150.0) / 750);
        layoutParams = v.tv_details_ayi_list_top.getLayoutParams();
        layoutParams.width = (int) (MyApplication.screenWidth * (750.0) / 750);
        layoutParams.height = (int) ((layoutParams.width) * (150.0) / 750);
    }

    /**
     * Analytics run only when Constants.open is set. The page name must match the one passed to
     * onPageEnd in onPause so the start and end pair up.
     */
    @Override protected void onResume() {
        super.onResume();
        if (Constants.open) {
            MobclickAgent.onPageStart("需求单详情页面/交易成功/交易失败/需求单待接单");
            MobclickAgent.onResume(mContext);
        }
    }

    /**
     * Mirrors onResume: the page end and pause events are sent only when Constants.open is set.
     */
    @Override protected void onPause() {
        super.onPause();
        if (Constants.open) {
            MobclickAgent.onPageEnd("需求单详情页面/交易成功/交易失败/需求单待接单");
            MobclickAgent.onPause(mContext);
        }
    }

    /**
     * Sends message 0 to the inherited handler before the request. The full-fetch listener sends 1
     * on both success and failure, which balances it.
     */
    private void initData() {
        handler.sendEmptyMessage(0);
        OrderDemandController orderDemandController = new OrderDemandController(mContext,
                buildDateGetListenerDemandController());
        orderDemandController.getData(order_id);
    }

    /**
     * Used after a status change succeeds. It reuses the full-fetch listener, so dealData redraws
     * the page for the new status. It sends no 0 of its own: onAlertDialogConfirm already sent
     * one, and the status listener's success branches send no 1.
     */
    private void reFreshData() {
        OrderDemandController orderDemandController = new OrderDemandController(mContext,
                buildDateGetListenerDemandController());
        orderDemandController.getData(order_id);
    }

    /**
     * Two-item menu used for order_status 1. The fourth constructor argument makes the popup
     * focusable.
     */
    public void initPopuptWindowDouble() {
        View popupWindow_view = getLayoutInflater().inflate(R.layout.pop_order_other_, null, false);
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Returning false leaves the event unconsumed. The listener only dismisses the popup and
        // clears the field.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    // The next right-button tap builds a new popup for the current status.
                    popupWindow = null;
                }
                return false;
            }
        });
        TextView tv_pop_top_arrow = (TextView) popupWindow_view.findViewById(R.id.tv_pop_top_arrow);
        ViewGroup.LayoutParams layoutParams = tv_pop_top_arrow.getLayoutParams();
        // Arrow is 32 by 14 units. At 1080 wide that is 46 pixels (46.08 truncated) and 46*14/32 =
        // 20.125, which becomes 20.
        layoutParams.width = (int) (MyApplication.screenWidth * (32.0) / 750);
        layoutParams.height = (int) ((layoutParams.width) * (14.0) / (32.0));

        TextView tv_dia_details_other_details = (TextView) popupWindow_view
                .findViewById(R.id.tv_dia_details_other_details);
        // Opens the detail page with the last fetched order map. The popup is dismissed whether or
        // not passData was available.
        tv_dia_details_other_details.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (passData != null) {
                    DetailsChooseAc_.goToPage(mContext, passData);
                } else {
                    toastMsg(mContext.getResources().getString(R.string.data_wrong));
                }
                // getPopupWindow builds a new instance for the current status on the next tap.
                popupWindow.dismiss();
            }
        });
        TextView tv_dia_details_other_cancel = (TextView) popupWindow_view
                .findViewById(R.id.tv_dia_details_other_cancel);
        // flag_option is set right after the dialog is requested. That is early enough, because
        // the confirm callback can only come from a later tap.
        tv_dia_details_other_cancel.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                showAlertDialogDouble(
                        mContext.getResources().getString(R.string.details_other_sure_cancel), 0);
                flag_option = CANCEL;
                popupWindow.dismiss();
            }
        });
    }

    /**
     * One-item menu used for order_status 2. It offers only the detail page, with the same
     * passData check as the two-item menu.
     */
    public void initPopuptWindowSingle() {
        View popupWindow_view = getLayoutInflater().inflate(R.layout.pop_order_other_single, null,
                false);
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Same dismiss-and-clear behaviour as the two-item menu.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
        TextView tv_pop_one_top_arrow = (TextView) popupWindow_view
                .findViewById(R.id.tv_pop_one_top_arrow);
        ViewGroup.LayoutParams layoutParams = tv_pop_one_top_arrow.getLayoutParams();
        // Same 32 by 14 unit arrow sizing as the two-item menu.
        layoutParams.width = (int) (MyApplication.screenWidth * (32.0) / 750);
        layoutParams.height = (int) ((layoutParams.width) * (14.0) / (32.0));
        TextView tv_pop_single_text_ = (TextView) popupWindow_view
                .findViewById(R.id.tv_pop_single_text_);
        tv_pop_single_text_.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (passData != null) {
                    DetailsChooseAc_.goToPage(mContext, passData);
                } else {
                    toastMsg(mContext.getResources().getString(R.string.data_wrong));
                }
                // The dismissed instance stays in popupWindow; getPopupWindow dismisses it again
                // and replaces it on the next tap.
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Only order_status 1 (details and cancel items) and 2 (details item only) build a popup. An
     * existing instance is dismissed here, and a new one is built for the current status, which
     * onRightTvClick then shows.
     */
    private void getPopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (order_status == 1) {
            initPopuptWindowDouble();

        } else if (order_status == 2) {
            initPopuptWindowSingle();
        }
    }

    /** 右上角的按钮 **/
    @Override public void onRightTvClick() {
        // The popup is anchored to ll_ba_right from the base frame, and an x offset of a full
        // screen width pushes it to the right. dealData hides tv_ba_right for statuses 3 and 4.
        // Statuses 1 and 2 set its drawable when ayi rows exist.
        getPopupWindow();
        popupWindow.showAsDropDown(ll_ba_right, MyApplication.screenWidth, 0);
    }

    /**
     * Works only when the map has "status". That value must be a String holding an int, because it
     * is cast and then parsed. A missing "status_description" calls finish, but finish does not
     * return, so the switch below still runs.
     */
    private void dealData(HashMap<String, Object> returnHashMap) {
        if (returnHashMap != null && returnHashMap.containsKey("status")) {
            order_status = Integer.parseInt((String) returnHashMap.get("status"));
            if (returnHashMap.containsKey("status_description")) {
                v.tv_details_other_status_.setText((String) returnHashMap.get("status_description"));
            } else {
                toastMsg(mContext.getResources().getString(R.string.data_wrong));
                finish();
            }
            MyLogger.e("order_status in this show ==============" + order_status);
            // Layouts by status. 0 is the form with a cancel button; 1 is the candidate list, or
            // the form if there are no rows; 2 is the list only; 3 is details plus the first ayi
            // card; 4 is details with the closed notice; any other value closes the screen.
            switch (order_status) {
                // The right menu icon is not set here, so for status 0 getPopupWindow builds no
                // popup.
                case 0:
                    v.sv_details_other_.setVisibility(View.VISIBLE);
                    v.tv_details_other_close_.setVisibility(View.GONE);
                    v.view_details_other_not_close_.setVisibility(View.VISIBLE);
                    v.btn_details_other_.setVisibility(View.VISIBLE);
                    v.view_details_other_above_btn_.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the hint's space, so the button keeps its
                    // position in this layout.
                    v.btn_details_other_hint.setVisibility(View.INVISIBLE);
                    v.btn_details_other_.setText(
                            mContext.getResources().getString(R.string.details_other_cancel));
                    v.rl_details_other_ayi_info.setVisibility(View.GONE);
                    v.ll_details_list_ayi_.setVisibility(View.GONE);
                    showViewDetails(returnHashMap);
                    break;
                case 1:
                    showViewWaitAccept(returnHashMap);
                    break;
                // The scroll view is hidden, so only the ayi list from showViewAreadyAccept is
                // visible for this status.
                case 2:
                    v.tv_details_other_close_.setVisibility(View.GONE);
                    v.view_details_other_not_close_.setVisibility(View.VISIBLE);
                    v.btn_details_other_.setVisibility(View.GONE);
                    v.view_details_other_above_btn_.setVisibility(View.GONE);
                    v.btn_details_other_hint.setVisibility(View.GONE);
                    v.rl_details_other_ayi_info.setVisibility(View.GONE);
                    v.sv_details_other_.setVisibility(View.GONE);
                    showViewAreadyAccept(returnHashMap);
                    break;
                // Status 3 shows the order details and, when the server sends at least one ayi, a
                // card for the first one only.
                case 3:
                    tv_ba_right.setVisibility(View.GONE);
                    v.sv_details_other_.setVisibility(View.VISIBLE);
                    v.ll_details_list_ayi_.setVisibility(View.GONE);
                    v.tv_details_other_close_.setVisibility(View.GONE);
                    v.view_details_other_not_close_.setVisibility(View.VISIBLE);
                    showViewDetails(returnHashMap);
                    if (returnHashMap.containsKey("ayi")) {
                        // ayiList is replaced with the server list, so later mhandler positions
                        // refer to this list.
                        ayiList = (ArrayList<HashMap<String, Object>>) returnHashMap.get("ayi");
                        if (ayiList.size() >= 1) {
                            HashMap<String, Object> ayiInfo = ayiList.get(0);
                            if (ayiInfo != null) {
                                showAyiView(ayiInfo);
                                // Only the exact string "0" shows the review button and ayi card.
                                // A missing key or any other value hides the button group.
                                if (returnHashMap.containsKey("is_review") && "0".equals(
                                        (String) returnHashMap.get("is_review"))) {
                                    v.btn_details_other_.setVisibility(View.VISIBLE);
                                    v.view_details_other_above_btn_.setVisibility(View.VISIBLE);
                                    v.btn_details_other_hint.setVisibility(View.VISIBLE);
                                    v.rl_details_other_ayi_info.setVisibility(View.VISIBLE);
                                    v.btn_details_other_.setText(mContext.getResources()
                                            .getString(R.string.details_other_go_apprise));
                                } else {
                                    v.btn_details_other_.setVisibility(View.GONE);
                                    v.view_details_other_above_btn_.setVisibility(View.GONE);
                                    v.btn_details_other_hint.setVisibility(View.GONE);
                                }
                            } else {
                                v.btn_details_other_.setVisibility(View.GONE);
                                v.view_details_other_above_btn_.setVisibility(View.GONE);
                                v.btn_details_other_hint.setVisibility(View.GONE);
                                v.rl_details_other_ayi_info.setVisibility(View.GONE);
                            }
                        } else {
                            v.btn_details_other_.setVisibility(View.GONE);
                            v.view_details_other_above_btn_.setVisibility(View.GONE);
                            v.btn_details_other_hint.setVisibility(View.GONE);
                            v.rl_details_other_ayi_info.setVisibility(View.GONE);
                        }
                    } else {
                        v.btn_details_other_.setVisibility(View.GONE);
                        v.view_details_other_above_btn_.setVisibility(View.GONE);
                        v.btn_details_other_hint.setVisibility(View.GONE);
                        v.rl_details_other_ayi_info.setVisibility(View.GONE);
                    }
                    break;
                // Only this status shows tv_details_other_close_ and hides
                // view_details_other_not_close_. The bottom button group is removed.
                case 4:
                    v.sv_details_other_.setVisibility(View.VISIBLE);
                    tv_ba_right.setVisibility(View.GONE);
                    v.tv_details_other_close_.setVisibility(View.VISIBLE);
                    v.view_details_other_not_close_.setVisibility(View.GONE);
                    v.rl_details_other_ayi_info.setVisibility(View.GONE);
                    v.ll_details_list_ayi_.setVisibility(View.GONE);
                    v.btn_details_other_.setVisibility(View.GONE);
                    v.view_details_other_above_btn_.setVisibility(View.GONE);
                    v.btn_details_other_hint.setVisibility(View.GONE);
                    showViewDetails(returnHashMap);
                    break;
                default:
                    toastMsg(
                            mContext.getResources().getString(R.string.fg_order_cener_get_status_fails));
                    finish();
                    break;
            }
        }
    }

    /**
     * With at least one row, the page switches to list mode and enables the right menu icon. With
     * an empty or missing "ayi" it falls back to the same form as status 0, including the cancel
     * button.
     */
    private void showViewWaitAccept(HashMap<String, Object> returnHashMap) {
        if (returnHashMap.containsKey("ayi")) {
            ayiList = (ArrayList<HashMap<String, Object>>) returnHashMap.get("ayi");
            if (ayiList.size() > 0) {
                setRightTvDrawable(mContext.getResources().getDrawable(R.drawable.icon_detials_other_right_));
                v.btn_details_other_.setVisibility(View.GONE);
                v.view_details_other_above_btn_.setVisibility(View.GONE);
                v.sv_details_other_.setVisibility(View.GONE);
                v.ll_details_list_ayi_.setVisibility(View.VISIBLE);
                lv_details_other_ayi_.setVisibility(View.VISIBLE);
                MyLogger.e("\tlv_details_other_ayi_.setVisibility(View.VISIBLE);");
                // The adapter's own overload is given the new list, since ayiList now points to a
                // different object than the one passed to its constructor.
                ayiadapter.notifyDataSetChanged(ayiList);

            } else {
                v.sv_details_other_.setVisibility(View.VISIBLE);
                v.tv_details_other_close_.setVisibility(View.GONE);
                v.view_details_other_not_close_.setVisibility(View.VISIBLE);
                v.btn_details_other_.setVisibility(View.VISIBLE);
                v.view_details_other_above_btn_.setVisibility(View.VISIBLE);
                v.btn_details_other_hint.setVisibility(View.INVISIBLE);
                v.rl_details_other_ayi_info.setVisibility(View.GONE);
                v.btn_details_other_.setText(
                        mContext.getResources().getString(R.string.details_other_cancel));
                v.ll_details_list_ayi_.setVisibility(View.GONE);
                showViewDetails(returnHashMap);
            }
        } else {
            v.sv_details_other_.setVisibility(View.VISIBLE);
            v.tv_details_other_close_.setVisibility(View.GONE);
            v.view_details_other_not_close_.setVisibility(View.VISIBLE);
            v.btn_details_other_.setVisibility(View.VISIBLE);
            v.view_details_other_above_btn_.setVisibility(View.VISIBLE);
            v.btn_details_other_hint.setVisibility(View.INVISIBLE);
            v.rl_details_other_ayi_info.setVisibility(View.GONE);
            v.btn_details_other_.setText(
                    mContext.getResources().getString(R.string.details_other_cancel));
            v.ll_details_list_ayi_.setVisibility(View.GONE);
            showViewDetails(returnHashMap);
        }

    }

    /**
     * The right menu icon is set before the list is checked. An empty or missing list counts as
     * bad data and closes the screen.
     */
    private void showViewAreadyAccept(HashMap<String, Object> returnHashMap) {
        setRightTvDrawable(mContext.getResources().getDrawable(R.drawable.icon_detials_other_right_));
        if (returnHashMap.containsKey("ayi")) {
            ayiList = (ArrayList<HashMap<String, Object>>) returnHashMap.get("ayi");
            if (ayiList.size() > 0) {
                lv_details_other_ayi_.setVisibility(View.VISIBLE);
                v.ll_details_list_ayi_.setVisibility(View.VISIBLE);
                // Here a fresh adapter becomes ayiadapter on the ListView, so a later pull refresh
                // updates the adapter that is shown.
                ayiadapter = new OrderOtherAyiAdapter(ayiList, mContext, mhandler);
                lv_details_other_ayi_.setAdapter(ayiadapter);
            } else {
                toastMsg(mContext.getResources().getString(R.string.data_wrong));
                finish();
            }
        } else {
            toastMsg(mContext.getResources().getString(R.string.data_wrong));
            finish();
        }
    }

    /**
     * Each field is optional and falls back to an empty text. The photo loads only for a non-empty
     * URL; otherwise the ImageView keeps its current drawable.
     */
    public void showAyiView(HashMap<String, Object> ayi) {
        if (ayi.containsKey("url_photo")) {
            String url_photo = (String) ayi.get("url_photo");
            if (url_photo != null && !"".equals(url_photo)) {
                Glide.with(mContext).load(url_photo)
                        .placeholder(R.drawable.icon_ayi_photo_default_).into(v.iv_details_other_ayi_photo_);
            }
        }
        if (ayi.containsKey("name") && ayi.get("name") != null) {
            v.tv_details_other_ayi_name_.setText((String) ayi.get("name"));
        } else {
            v.tv_details_other_ayi_name_.setText("");
        }
        if (ayi.containsKey("hometown") && ayi.containsKey("age") && ayi.containsKey("education")) {
            // The three values fill the format string in the order hometown, age, education. All
            // three keys must be present, or the line is blanked.
            v.tv_details_other_ayi_info_.setText(String
                    .format(mContext.getResources().getString(R.string.details_other_ayi_info_detial_),
                            (String) ayi.get("hometown"),
                            (String) ayi.get("age"),
                            (String) ayi.get("education")));
        } else {
            v.tv_details_other_ayi_info_.setText("");
        }
        if (ayi.containsKey("work_experience")) {
            v.tv_details_other_ayi_exper.setText(String
                    .format(mContext.getResources().getString(R.string.details_other_ayi_exper_),
                            (String) ayi.get("work_experience")));
        } else {
            v.tv_details_other_ayi_exper.setText("");
        }
        if (ayi.containsKey("salary")) {
            v.tv_details_other_ayi_price.setText((String) ayi.get("salary"));
        } else {
            v.tv_details_other_ayi_price.setText("");
        }
        // The badge gets the employ drawable only when "ayi_status" parses to AYISTATUS_HAS_EMPLOY
        // (2); every other value hides it. Its visibility is not set here when shown, so it keeps
        // whatever the layout gave it.
        if (ayi.containsKey("ayi_status")) {
            int ayi_status = Integer.parseInt((String) ayi.get("ayi_status"));
            if (ayi_status == AYISTATUS_HAS_EMPLOY) {
                v.iv_details_other_employ.setBackgroundDrawable(
                        mContext.getResources().getDrawable(R.drawable.icon_details_other_employ_));
            } else {
                v.iv_details_other_employ.setVisibility(View.GONE);
            }
        } else {
            v.iv_details_other_employ.setVisibility(View.GONE);
        }
    }

    /**
     * "worktype" is cast to String and parsed, for example "6" leads to showViewOld. Values 1, 2,
     * 3, 4 and 6 have layouts; any other value, 5 included, logs, toasts and closes the screen.
     */
    private void showViewDetails(HashMap<String, Object> returnHashMap) {
        worktype = Integer.parseInt((String) returnHashMap.get("worktype"));
        if (returnHashMap.containsKey("worktype_name")) {
            v.tv_details_other_worktype_.setText((String) returnHashMap.get("worktype_name"));
        } else {
            v.tv_details_other_worktype_.setText("");
        }
        switch (worktype) {
            case 1:
                showViewMoon(returnHashMap);
                break;
            case 2: // 长期
                showViewLong(returnHashMap);
                break;
            case 3:
                showViewStay(returnHashMap);
                break;
            case 4: // 育儿
                showViewChild(returnHashMap);
                break;
            case 6: // 养老
                showViewOld(returnHashMap);
                break;
            default:
                MyLogger.e("there is something worng in worktype ");
                toastMsg(mContext.getResources().getString(R.string.data_wrong));
                finish();
                break;
        }
    }

    /**
     * Worktype 2 is the only layout that fills service content and service time. Missing
     * "order_no", "created" or "reservation_content" toasts and calls finish, but the method keeps
     * going with the keys that do exist.
     */
    private void showViewLong(HashMap<String, Object> returnHashMap) {
        v.view_details_other_service_below.setVisibility(View.GONE);
        v.ll_details_other_self_take_.setVisibility(View.GONE);
        if (returnHashMap.containsKey("order_no")) {
            v.tv_details_other_num_.setText((String) returnHashMap.get("order_no"));
        } else {
            toastMsg(mContext.getResources().getString(R.string.data_wrong));
            finish();
        }
        if (returnHashMap.containsKey("created")) {
            v.tv_details_other_create_time
                    .setText(DateUtils.longToDate(returnHashMap.get("created")));
        } else {
            toastMsg(mContext.getResources().getString(R.string.data_wrong));
            finish();
        }
        if (returnHashMap.containsKey("reservation_content")) {
            HashMap<String, Object> reservation_content = (HashMap<String, Object>) returnHashMap
                    .get("reservation_content");
            if (reservation_content.containsKey("service_content")) {
                v.tv_details_other_content_
                        .setText((String) reservation_content.get("service_content"));
            } else {
                toastMsg(mContext.getResources().getString(R.string.data_wrong));
                finish();
            }
            if (reservation_content.containsKey("service_time")) {
                ArrayList<String> service_time = (ArrayList<String>) reservation_content
                        .get("service_time");
                // Entries are joined with newlines and no trailing break. For example
                // ["a","b","c"] becomes "a\nb\nc", and an empty array gives an empty text.
                if (service_time.size() > 0) {
                    int length = service_time.size();
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < length; i++) {
                        String temp = service_time.get(i);
                        if (i == 0) {
                            sb.append(temp);
                        } else {
                            sb.append("\n");
                            sb.append(temp);
                        }
                    }
                    v.tv_details_other_service_time_.setText(sb);
                } else {
                    v.tv_details_other_service_time_.setText("");
                }
            } else {
                v.tv_details_other_service_time_.setText("");
            }
            if (reservation_content.containsKey("name")) {
                v.tv_details_other_contacts_
                        .setText((String) reservation_content.get("name"));
            } else {
                v.tv_details_other_contacts_.setText("");
            }
            if (reservation_content.containsKey("telephone")) {
                v.tv_details_other_phone_
                        .setText((String) reservation_content.get("telephone"));
            } else {
                v.tv_details_other_phone_.setText("");
            }
            if (reservation_content.containsKey("addr")) {
                v.tv_details_other_addr_.setText((String) reservation_content.get("addr"));
            } else {
                v.tv_details_other_addr_.setText("");
            }
            if (reservation_content.containsKey("psychological_price")) {
                v.tv_details_other_expect_price_.setText(
                        (String) reservation_content.get("psychological_price"));
            } else {
                v.tv_details_other_expect_price_.setText("");
            }
            if (reservation_content.containsKey("house_area")) {
                String area = (String) reservation_content.get("house_area");
                // A null or empty area hides the whole row instead of showing a blank value. Pet
                // and other needs, by contrast, are blanked but stay visible.
                if (area != null && !"".equals(area)) {
                    v.tv_details_other_area_
                            .setText((String) reservation_content.get("house_area"));
                } else {
                    v.ll_details_other_area_.setVisibility(View.GONE);
                }
            } else {
                v.ll_details_other_area_.setVisibility(View.GONE);
            }
            if (reservation_content.containsKey("cooking_taste")) {
                String cooking = (String) reservation_content.get("cooking_taste");
                // Cooking taste follows the same rule as area: a null or empty value removes the
                // row.
                if (cooking != null && !"".equals(cooking)) {
                    v.tv_details_other_cookies_
                            .setText((String) reservation_content.get("cooking_taste"));
                } else {
                    v.ll_details_other_cookies_.setVisibility(View.GONE);
                }
            } else {
                v.ll_details_other_cookies_.setVisibility(View.GONE);
            }
            if (reservation_content.containsKey("has_pet")) {
                v.tv_details_other_pet_
                        .setText((String) reservation_content.get("has_pet"));
            } else {
                v.tv_details_other_pet_.setText("");
            }
            if (reservation_content.containsKey("other")) {
                v.tv_details_other_other_need_
                        .setText((String) reservation_content.get("other"));
            } else {
                v.tv_details_other_other_need_.setText("");
            }
        } else {
            toastMsg(mContext.getResources().getString(R.string.data_wrong));
            finish();
        }
    }

    /**
     * Worktype 1 hides service time, content and the self-care row, and reuses three rows with new
     * labels. The expect row shows "edd" as a date, the area row shows "whether_home", and the
     * cookies row shows "psychological_price".
     */
    private void showViewMoon(HashMap<String, Object> returnHashMap) {
        v.view_details_other_service_below.setVisibility(View.VISIBLE);
        v.ll_details_other_service_time_.setVisibility(View.GONE);
        v.ll_details_other_content_.setVisibility(View.GONE);
        v.ll_details_other_self_take_.setVisibility(View.GONE);
        if (returnHashMap.containsKey("order_no")) {
            v.tv_details_other_num_.setText((String) returnHashMap.get("order_no"));
        } else {
            toastMsg(mContext.getResources().getString(R.string.data_wrong));
            finish();
        }
        if (returnHashMap.containsKey("created")) {
            v.tv_details_other_create_time
                    .setText(DateUtils.longToDate(returnHashMap.get("created")));
        } else {
            toastMsg(mContext.getResources().getString(R.string.data_wrong));
            finish();
        }
        if (returnHashMap.containsKey("reservation_content")) {
            HashMap<String, Object> reservation_content = (HashMap<String, Object>) returnHashMap
                    .get("reservation_content");
            if (reservation_content.containsKey("name")) {
                v.tv_details_other_contacts_
                        .setText((String) reservation_content.get("name"));
            } else {
                v.tv_details_other_contacts_.setText("");
            }

            if (reservation_content.containsKey("telephone")) {
                v.tv_details_other_phone_
                        .setText((String) reservation_content.get("telephone"));
            } else {
                v.tv_details_other_phone_.setText("");
            }

            if (reservation_content.containsKey("addr")) {
                v.tv_details_other_addr_.setText((String) reservation_content.get("addr"));
            } else {
                v.tv_details_other_addr_.setText("");
            }
            /** 该步的某些控件值得重用 **/
            v.tv_details_other_expect_left_
                    .setText(mContext.getResources().getString(R.string.details_other_expect_birth));
            if (reservation_content.containsKey("edd")) {
                // longToDateNoHour drops the time of day, so the expected date shows without
                // hours.
                v.tv_details_other_expect_price_
                        .setText(DateUtils.longToDateNoHour(reservation_content.get("edd")));
            } else {
                v.tv_details_other_expect_price_.setText("");
            }

            v.tv_details_other_area_left_
                    .setText(mContext.getResources().getString(R.string.detials_other_is_stay_home));
            if (reservation_content.containsKey("whether_home")) {
                v.tv_details_other_area_
                        .setText((String) reservation_content.get("whether_home"));
            } else {
                v.tv_details_other_area_.setText("");
            }

            v.tv_details_other_cookies_left_
                    .setText(mContext.getResources().getString(R.string.details_other_expect_price_));
            if (reservation_content.containsKey("psychological_price")) {
                v.tv_details_other_cookies_.setText(
                        (String) reservation_content.get("psychological_price"));
            } else {
                v.tv_details_other_cookies_.setText("");
            }

            if (reservation_content.containsKey("has_pet")) {
                v.tv_details_other_pet_
                        .setText((String) reservation_content.get("has_pet"));
            } else {
                v.tv_details_other_pet_.setText("");
            }

            if (reservation_content.containsKey("other")) {
                v.tv_details_other_other_need_
                        .setText((String) reservation_content.get("other"));
            } else {
                v.tv_details_other_other_need_.setText("");
            }
        } else {
            toastMsg(mContext.getResources().getString(R.string.data_wrong));
            finish();
        }
    }

    /**
     * Worktype 3 hides the same three rows as worktype 1 but keeps the layout's own labels. House
     * area and cooking taste are written as they come, including empty values.
     */
    private void showViewStay(HashMap<String, Object> returnHashMap) {
        v.view_details_other_service_below.setVisibility(View.VISIBLE);
        v.ll_details_other_service_time_.setVisibility(View.GONE);
        v.ll_details_other_content_.setVisibility(View.GONE);
        v.ll_details_other_self_take_.setVisibility(View.GONE);

        if (returnHashMap.containsKey("order_no")) {
            v.tv_details_other_num_.setText((String) returnHashMap.get("order_no"));
        } else {
            toastMsg(mContext.getResources().getString(R.string.data_wrong));
            finish();
        }
        if (returnHashMap.containsKey("created")) {
            v.tv_details_other_create_time
                    .setText(DateUtils.longToDate(returnHashMap.get("created")));
        } else {
            toastMsg(mContext.getResources().getString(R.string.data_wrong));
            finish();
        }

        if (returnHashMap.containsKey("reservation_content")) {
            HashMap<String, Object> reservation_content = (HashMap<String, Object>) returnHashMap
                    .get("reservation_content");
            if (reservation_content.containsKey("name")) {
                v.tv_details_other_contacts_
                        .setText((String) reservation_content.get("name"));
            } else {
                v.tv_details_other_contacts_.setText("");
            }
            if (reservation_content.containsKey("telephone")) {
                v.tv_details_other_phone_
                        .setText((String) reservation_content.get("telephone"));
            } else {
                v.tv_details_other_phone_.setText("");
            }
            if (reservation_content.containsKey("addr")) {
                v.tv_details_other_addr_.setText((String) reservation_content.get("addr"));
            } else {
                v.tv_details_other_addr_.setText("");
            }
            if (reservation_content.containsKey("psychological_price")) {
                v.tv_details_other_expect_price_.setText(
                        (String) reservation_content.get("psychological_price"));
            } else {
                v.tv_details_other_expect_price_.setText("");
            }
            if (reservation_content.containsKey("house_area")) {
                v.tv_details_other_area_
                        .setText((String) reservation_content.get("house_area"));
            } else {
                v.tv_details_other_area_.setText("");
            }
            if (reservation_content.containsKey("cooking_taste")) {
                v.tv_details_other_cookies_
                        .setText((String) reservation_content.get("cooking_taste"));
            } else {
                v.tv_details_other_cookies_.setText("");
            }
            if (reservation_content.containsKey("has_pet")) {
                v.tv_details_other_pet_
                        .setText((String) reservation_content.get("has_pet"));
            } else {
                v.tv_details_other_pet_.setText("");
            }
            if (reservation_content.containsKey("other")) {
                v.tv_details_other_other_need_
                        .setText((String) reservation_content.get("other"));
            } else {
                v.tv_details_other_other_need_.setText("");
            }
        } else {
            toastMsg(mContext.getResources().getString(R.string.data_wrong));
            finish();
        }
    }

    /**
     * Worktype 4 leaves the self-care row untouched and relabels it for baby age. The expect row
     * shows "service_target_people", the area row the price, and the cookies row "whether_home".
     */
    private void showViewChild(HashMap<String, Object> returnHashMap) {
        v.view_details_other_service_below.setVisibility(View.VISIBLE);
        v.ll_details_other_service_time_.setVisibility(View.GONE);
        v.ll_details_other_content_.setVisibility(View.GONE);
        if (returnHashMap.containsKey("order_no")) {
            v.tv_details_other_num_.setText((String) returnHashMap.get("order_no"));
        } else {
            toastMsg(mContext.getResources().getString(R.string.data_wrong));
            finish();
        }
        if (returnHashMap.containsKey("created")) {
            v.tv_details_other_create_time
                    .setText(DateUtils.longToDate(returnHashMap.get("created")));
        } else {
            toastMsg(mContext.getResources().getString(R.string.data_wrong));
            finish();
        }
        if (returnHashMap.containsKey("reservation_content")) {
            HashMap<String, Object> reservation_content = (HashMap<String, Object>) returnHashMap
                    .get("reservation_content");
            if (reservation_content.containsKey("name")) {
                v.tv_details_other_contacts_
                        .setText((String) reservation_content.get("name"));
            } else {
                v.tv_details_other_contacts_.setText("");
            }
            if (reservation_content.containsKey("telephone")) {
                v.tv_details_other_phone_
                        .setText((String) reservation_content.get("telephone"));
            } else {
                v.tv_details_other_phone_.setText("");
            }
            if (reservation_content.containsKey("addr")) {
                v.tv_details_other_addr_.setText((String) reservation_content.get("addr"));
            } else {
                v.tv_details_other_addr_.setText("");
            }
            v.tv_details_other_expect_left_.setText(
                    mContext.getResources().getString(R.string.details_other_baby_gender_left));
            if (reservation_content.containsKey("service_target_people")) {
                v.tv_details_other_expect_price_.setText(
                        (String) reservation_content.get("service_target_people"));
            } else {
                v.tv_details_other_expect_price_.setText("");
            }
            v.tv_details_other_self_left_
                    .setText(mContext.getResources().getString(R.string.details_other_baby_age_left));
            if (reservation_content.containsKey("baby_age")) {
                v.tv_details_other_self_take_
                        .setText((String) reservation_content.get("baby_age"));
            } else {
                v.tv_details_other_self_take_.setText("");
            }

            v.tv_details_other_area_left_
                    .setText(mContext.getResources().getString(R.string.details_other_expect_price_));
            if (reservation_content.containsKey("psychological_price")) {
                v.tv_details_other_area_.setText(
                        (String) reservation_content.get("psychological_price"));
            } else {
                v.tv_details_other_area_.setText("");
            }

            v.tv_details_other_cookies_left_
                    .setText(mContext.getResources().getString(R.string.details_other_stay_home_left));
            if (reservation_content.containsKey("whether_home")) {
                v.tv_details_other_cookies_
                        .setText((String) reservation_content.get("whether_home"));
            } else {
                v.tv_details_other_cookies_.setText("");
            }

            if (reservation_content.containsKey("has_pet")) {
                v.tv_details_other_pet_
                        .setText((String) reservation_content.get("has_pet"));
            } else {
                v.tv_details_other_pet_.setText("");
            }

            if (reservation_content.containsKey("other")) {
                v.tv_details_other_other_need_
                        .setText((String) reservation_content.get("other"));
            } else {
                v.tv_details_other_other_need_.setText("");
            }
        } else {
            toastMsg(mContext.getResources().getString(R.string.data_wrong));
            finish();
        }
    }

    /**
     * Worktype 6 fills the same rows as worktype 4 but with old-care labels. The self-care row
     * shows "selfcare_level" in place of the baby's age.
     */
    private void showViewOld(HashMap<String, Object> returnHashMap) {
        v.view_details_other_service_below.setVisibility(View.VISIBLE);
        v.ll_details_other_service_time_.setVisibility(View.GONE);
        v.ll_details_other_content_.setVisibility(View.GONE);
        if (returnHashMap.containsKey("order_no")) {
            v.tv_details_other_num_.setText((String) returnHashMap.get("order_no"));
        } else {
            toastMsg(mContext.getResources().getString(R.string.data_wrong));
            finish();
        }
        if (returnHashMap.containsKey("created")) {
            v.tv_details_other_create_time
                    .setText(DateUtils.longToDate(returnHashMap.get("created")));
        } else {
            toastMsg(mContext.getResources().getString(R.string.data_wrong));
            finish();
        }

        if (returnHashMap.containsKey("reservation_content")) {
            HashMap<String, Object> reservation_content = (HashMap<String, Object>) returnHashMap
                    .get("reservation_content");
            if (reservation_content.containsKey("name")) {
                v.tv_details_other_contacts_
                        .setText((String) reservation_content.get("name"));
            } else {
                v.tv_details_other_contacts_.setText("");
            }
            if (reservation_content.containsKey("telephone")) {
                v.tv_details_other_phone_
                        .setText((String) reservation_content.get("telephone"));
            } else {
                v.tv_details_other_phone_.setText("");
            }
            if (reservation_content.containsKey("addr")) {
                v.tv_details_other_addr_.setText((String) reservation_content.get("addr"));
            } else {
                v.tv_details_other_addr_.setText("");
            }
            v.tv_details_other_expect_left_.setText(
                    mContext.getResources().getString(R.string.details_other_old_gender_left));
            if (reservation_content.containsKey("service_target_people")) {
                v.tv_details_other_expect_price_.setText(
                        (String) reservation_content.get("service_target_people"));
            } else {
                v.tv_details_other_expect_price_.setText("");
            }
            v.tv_details_other_self_left_
                    .setText(mContext.getResources().getString(R.string.details_other_take_care_left));
            if (reservation_content.containsKey("selfcare_level")) {
                v.tv_details_other_self_take_
                        .setText((String) reservation_content.get("selfcare_level"));
            } else {
                v.tv_details_other_self_take_.setText("");
            }

            v.tv_details_other_area_left_
                    .setText(mContext.getResources().getString(R.string.details_other_expect_price_));
            if (reservation_content.containsKey("psychological_price")) {
                v.tv_details_other_area_.setText(
                        (String) reservation_content.get("psychological_price"));
            } else {
                v.tv_details_other_area_.setText("");
            }

            v.tv_details_other_cookies_left_
                    .setText(mContext.getResources().getString(R.string.details_other_stay_home_left));
            if (reservation_content.containsKey("whether_home")) {
                v.tv_details_other_cookies_
                        .setText((String) reservation_content.get("whether_home"));
            } else {
                v.tv_details_other_cookies_.setText("");
            }

            if (reservation_content.containsKey("has_pet")) {
                v.tv_details_other_pet_
                        .setText((String) reservation_content.get("has_pet"));
            } else {
                v.tv_details_other_pet_.setText("");
            }

            if (reservation_content.containsKey("other")) {
                v.tv_details_other_other_need_
                        .setText((String) reservation_content.get("other"));
            } else {
                v.tv_details_other_other_need_.setText("");
            }
        } else {
            toastMsg(mContext.getResources().getString(R.string.data_wrong));
            finish();
        }
    }

    /**
     * Bound to the bottom button. setViewNotClickable from BaseAc runs first, then the action
     * depends on the last loaded order_status.
     */
    @InjectMethod(@InjectListener(ids = {R.id.btn_details_other_}, listeners = {OnClick.class})) private void clicks(
            View view) {
        setViewNotClickable(view);
        switch (order_status) {
            // Statuses 0 and 1 both ask to confirm a cancel. FLAG_CANCEL is sent with 0 for the
            // ayi and store ids.
            case 0:
                showAlertDialogDouble(
                        mContext.getResources().getString(R.string.details_other_sure_cancel), 0);
                flag_option = CANCEL;
                break;
            case 1:
                showAlertDialogDouble(
                        mContext.getResources().getString(R.string.details_other_sure_cancel), 0);
                flag_option = CANCEL;
                break;
            // Statuses 2 and 4 do nothing here; the button is GONE in both layouts.
            case 2:
                break;
            case 3:
                // When opened from the receiver, the four-argument overload passes isFromReceiver
                // and false on to the comment page.
                if (isFromReceiver) {
                    CommentAyiAc_.goToPage(mContext, order_id, isFromReceiver, false);
                } else {
                    CommentAyiAc_.goToPage(mContext, order_id);
                }
                break;
            case 4:
                break;
            // Only reached if order_status is -1 or outside 0 to 4, which means no valid order has
            // been loaded.
            default:
                toastMsg(
                        mContext.getResources().getString(R.string.fg_order_cener_get_status_fails));
                break;
        }

    }

    /**
     * Closes only this activity, without the receiver handling that onKeyDown applies to the back
     * key.
     */
    @Override public void onKeyDownBack() {
        finish();
    }

    /**
     * When the screen came from the receiver, back closes every activity except the main one and
     * starts MainAc. Starting from the application context requires FLAG_ACTIVITY_NEW_TASK.
     * Returning true consumes the key, so super is not called.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        if (keyCode == KeyEvent.KEYCODE_BACK && isFromReceiver) {
            AppManager.getAppManager().finishAllActivityExcludeMain();
            Intent i = new Intent(MyApplication.context, MainAc.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            MyApplication.context.startActivity(i);
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Same receiver handling as the back key. Otherwise the base class decides what the left
     * control does.
     */
    @Override public void onLeftTvClick() {
        if (isFromReceiver) {
            AppManager.getAppManager().finishAllActivityExcludeMain();
            Intent i = new Intent(MyApplication.context, MainAc.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            MyApplication.context.startActivity(i);
        } else {
            super.onLeftTvClick();
        }
    }

    /**
     * Sends one status request for the recorded flag_option. Each branch sends handler message 0
     * and starts the transparent loading animation first, and the status listener answers.
     */
    @Override public void onAlertDialogConfirm() {
        switch (flag_option) {
            case CANCEL:
                handler.sendEmptyMessage(0);
                setLoadingAnimTransparent();
                ChangeOrderDemandStatus changgstatus_cancel = new ChangeOrderDemandStatus(mContext,
                        buildDateGetListenerStatus());
                // A cancel names no ayi, so 0 is passed for both ayi and store.
                changgstatus_cancel.getData(order_id, FLAG_CANCEL, 0, 0);
                break;
            case RESERVE:
                handler.sendEmptyMessage(0);
                setLoadingAnimTransparent();
                ChangeOrderDemandStatus changgstatus_reserve = new ChangeOrderDemandStatus(mContext,
                        buildDateGetListenerStatus());
                changgstatus_reserve.getData(order_id, FLAG_RESERVE, ayi_id, store_id);
                break;
            case EMPLOY:
                handler.sendEmptyMessage(0);
                setLoadingAnimTransparent();
                ChangeOrderDemandStatus changgstatus_employ = new ChangeOrderDemandStatus(mContext,
                        buildDateGetListenerStatus());
                changgstatus_employ.getData(order_id, FLAG_EMPLOY, ayi_id, store_id);
                break;
            case UNEMPLOY:
                handler.sendEmptyMessage(0);
                setLoadingAnimTransparent();
                ChangeOrderDemandStatus changgstatus_unemploy = new ChangeOrderDemandStatus(mContext,
                        buildDateGetListenerStatus());
                changgstatus_unemploy.getData(order_id, FLAG_UNEMPLOY, ayi_id, store_id);
                break;
        }
    }

    /**
     * Success requires "status" to be the String "0", a "data" map, and a "msg" key in it; an
     * Integer 0 would not match. Any other outcome sends handler message 1 to balance the 0 from
     * onAlertDialogConfirm.
     */
    private OnDataGetListener buildDateGetListenerStatus() {
        OnDataGetListener listener = new OnDataGetListener() {
            @Override public void onGetDataSuccesed(ResponseEntity status) {
                String returnString = status.getContentAsString();
                MyLogger.e("OrderCenterFragment", " returnString=" + returnString);
                HashMap<String, Object> hashMap = JsonUtil.parseJsonFinal(returnString);
                if (hashMap != null && hashMap.containsKey("status") && "0".equals(
                        hashMap.get("status"))) {
                    if (hashMap.containsKey("data")) {
                        HashMap<String, Object> returnHashMap = (HashMap<String, Object>) hashMap
                                .get("data");
                        if (returnHashMap != null && returnHashMap.containsKey("msg")) {
                            // Only CANCEL shows a success toast. Every action refetches the whole
                            // order, which also answers the pending message 0, and broadcasts
                            // order_list_refresh so registered receivers can reload their lists.
                            switch (flag_option) {
                                case CANCEL:
                                    toastMsg(mContext.getResources()
                                            .getString(R.string.details_other_cancel_success));
                                    reFreshData();
                                    Intent intentCancel = new Intent();
                                    intentCancel.setAction(
                                            mContext.getString(R.string.order_list_refresh));
                                    sendBroadcast(intentCancel);
                                    break;
                                case RESERVE:
                                    reFreshData();
                                    Intent intentReserve = new Intent();
                                    intentReserve.setAction(
                                            mContext.getString(R.string.order_list_refresh));
                                    sendBroadcast(intentReserve);
                                    break;
                                case EMPLOY:
                                    reFreshData();
                                    Intent intentEmploy = new Intent();
                                    intentEmploy.setAction(
                                            mContext.getString(R.string.order_list_refresh));
                                    sendBroadcast(intentEmploy);
                                    break;
                                case UNEMPLOY:
                                    reFreshData();
                                    Intent intentUnemploy = new Intent();
                                    intentUnemploy.setAction(
                                            mContext.getString(R.string.order_list_refresh));
                                    sendBroadcast(intentUnemploy);
                                    break;
                                default:
                                    handler.sendEmptyMessage(1);
                                    break;
                            }
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    handler.sendEmptyMessage(1);
                    // Status "-2" ends the session. It turns off remenber_pass, resets the login
                    // fields on MyApplication, stores empty cookies, closes all but the main
                    // activity, and posts ChangeTabToMain on the EventBus.
                    if (hashMap != null && hashMap.containsKey("status") && "-2".equals(
                            hashMap.get("status"))) {
                        toastMsg(mContext.getResources().getString(R.string.login_faild_need_login));
                        AppConfig.getInstance(mContext).putBoolleanValue("remenber_pass", false);
                        MyApplication.logined = false;
                        MyApplication.user_photo = null;
                        MyApplication.userInfo = null;
                        MyApplication.cookies = "";
                        AppConfig.getInstance(mContext).putStringValue("cookies", "");
                        AppManager.getAppManager().finishAllActivityExcludeMain();
                        EventBus.getDefault().post(new ChangeTabToMain());
                    } else {
                        toastMsg(mContext.getResources()
                                .getString(R.string.fg_order_cener_get_status_fails));
                    }

                }
            }

            @Override public void onGetDataFailed(ResponseEntity status) {
                handler.sendEmptyMessage(1);
            }
        };
        return listener;
    }

    /**
     * Sends handler message 1 first, whatever the outcome. passData is set before dealData so the
     * popup detail items see the same map that drew the page. A failed request closes the screen.
     */
    private OnDataGetListener buildDateGetListenerDemandController() {
        OnDataGetListener listener = new OnDataGetListener() {
            @Override public void onGetDataSuccesed(ResponseEntity status) {
                handler.sendEmptyMessage(1);
                String returnString = status.getContentAsString();
                MyLogger.e("buildDateGetListenerDemandController", " returnString=" + returnString);
                HashMap<String, Object> hashMap = JsonUtil.parseJsonFinal(returnString);
                if (hashMap != null && hashMap.containsKey("status") && "0".equals(
                        hashMap.get("status"))) {
                    if (hashMap.containsKey("data")) {
                        HashMap<String, Object> returnHashMap = (HashMap<String, Object>) hashMap
                                .get("data");
                        // This is the only place passData is written, so pull-to-refresh replies
                        // never change it.
                        passData = returnHashMap;
                        dealData(returnHashMap);
                    } else {
                        toastMsg(mContext.getResources()
                                .getString(R.string.fg_order_cener_get_status_fails));
                    }
                } else {
                    // Same "-2" session reset as the status listener. Other failures show only a
                    // toast and leave the page as it was.
                    if (hashMap != null && hashMap.containsKey("status") && "-2".equals(
                            hashMap.get("status"))) {
                        toastMsg(mContext.getResources().getString(R.string.login_faild_need_login));
                        AppConfig.getInstance(mContext).putBoolleanValue("remenber_pass", false);
                        MyApplication.logined = false;
                        MyApplication.user_photo = null;
                        MyApplication.userInfo = null;
                        MyApplication.cookies = "";
                        AppConfig.getInstance(mContext).putStringValue("cookies", "");
                        AppManager.getAppManager().finishAllActivityExcludeMain();
                        EventBus.getDefault().post(new ChangeTabToMain());
                    } else {
                        toastMsg(mContext.getResources()
                                .getString(R.string.fg_order_cener_get_status_fails));
                    }
                }
            }

            @Override public void onGetDataFailed(ResponseEntity status) {
                handler.sendEmptyMessage(1);
                finish();
            }
        };
        return listener;
    }

    /**
     * Clears the refresh indicator and re-enables the list before parsing, so both happen even
     * when the reply is bad. Rows update the current adapter. No rows, or no "ayi" key, switches
     * to the status-0 form with the cancel button.
     */
    private OnDataGetListener buildDateGetListenerRefreshAyi() {
        OnDataGetListener listener = new OnDataGetListener() {
            @Override public void onGetDataSuccesed(ResponseEntity status) {
                handler.sendEmptyMessage(1);
                String returnString = status.getContentAsString();
                clearRefreshView();
                mhandler.sendEmptyMessage(OPENLISTVIEW);
                MyLogger.e("buildDateGetListenerDemandController", " returnString=" + returnString);
                HashMap<String, Object> hashMap = JsonUtil.parseJsonFinal(returnString);
                if (hashMap != null && hashMap.containsKey("status") && "0".equals(
                        hashMap.get("status"))) {
                    if (hashMap.containsKey("data")) {
                        HashMap<String, Object> returnHashMap = (HashMap<String, Object>) hashMap
                                .get("data");
                        if (returnHashMap.containsKey("ayi")) {
                            ayiList = (ArrayList<HashMap<String, Object>>) returnHashMap.get("ayi");
                            // An empty array leaves ayiList pointing to that empty list, so no row
                            // position can reach mhandler until the next reload fills it.
                            if (ayiList.size() > 0) {
                                setRightTvDrawable(mContext.getResources()
                                        .getDrawable(R.drawable.icon_detials_other_right_));
                                ayiadapter.notifyDataSetChanged(ayiList);
                            } else {
                                v.sv_details_other_.setVisibility(View.VISIBLE);
                                v.tv_details_other_close_.setVisibility(View.GONE);
                                v.view_details_other_not_close_.setVisibility(View.VISIBLE);
                                v.btn_details_other_.setVisibility(View.VISIBLE);
                                v.view_details_other_above_btn_.setVisibility(View.VISIBLE);
                                v.btn_details_other_hint.setVisibility(View.INVISIBLE);
                                v.rl_details_other_ayi_info.setVisibility(View.GONE);
                                v.btn_details_other_.setText(mContext.getResources()
                                        .getString(R.string.details_other_cancel));
                                v.ll_details_list_ayi_.setVisibility(View.GONE);
                                showViewDetails(returnHashMap);
                            }
                        } else {
                            v.sv_details_other_.setVisibility(View.VISIBLE);
                            v.tv_details_other_close_.setVisibility(View.GONE);
                            v.view_details_other_not_close_.setVisibility(View.VISIBLE);
                            v.btn_details_other_.setVisibility(View.VISIBLE);
                            v.view_details_other_above_btn_.setVisibility(View.VISIBLE);
                            v.btn_details_other_hint.setVisibility(View.INVISIBLE);
                            v.rl_details_other_ayi_info.setVisibility(View.GONE);
                            v.btn_details_other_.setText(
                                    mContext.getResources().getString(R.string.details_other_cancel));
                            v.ll_details_list_ayi_.setVisibility(View.GONE);
                            showViewDetails(returnHashMap);
                        }
                    } else {
                        toastMsg(mContext.getResources()
                                .getString(R.string.fg_order_cener_get_status_fails));
                    }
                } else {
                    if (hashMap != null && hashMap.containsKey("status") && "-2".equals(
                            hashMap.get("status"))) {
                        toastMsg(mContext.getResources().getString(R.string.login_faild_need_login));
                        AppConfig.getInstance(mContext).putBoolleanValue("remenber_pass", false);
                        MyApplication.logined = false;
                        MyApplication.user_photo = null;
                        MyApplication.userInfo = null;
                        MyApplication.cookies = "";
                        AppConfig.getInstance(mContext).putStringValue("cookies", "");
                        AppManager.getAppManager().finishAllActivityExcludeMain();
                        EventBus.getDefault().post(new ChangeTabToMain());
                    } else {
                        toastMsg(mContext.getResources()
                                .getString(R.string.fg_order_cener_get_status_fails));
                    }
                }
            }

            // On failure the indicator is cleared and the list unlocked before the screen closes.
            @Override public void onGetDataFailed(ResponseEntity status) {
                clearRefreshView();
                mhandler.sendEmptyMessage(OPENLISTVIEW);
                handler.sendEmptyMessage(1);
                finish();
            }
        };
        return listener;
    }

    /**
     * Opens the screen without the "Receiver" extra, so isFromReceiver stays false and back only
     * closes this screen.
     */
    public static void goToPage(Context context, int order_id) {
        Intent intent = new Intent(context, DetailsOthersAc_.class);
        intent.putExtra(ORDER_ID, order_id);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows a context that is not an Activity to start the screen. The
     * "Receiver" extra is read in initView only when the order id is valid.
     */
    public static void goToPage(Context context, int order_id, boolean isFromReceiver) {
        Intent intent = new Intent(context, DetailsOthersAc_.class);
        intent.putExtra(ORDER_ID, order_id);
        intent.putExtra("Receiver", isFromReceiver);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    class Views {
        /**
         * 头顶状态
         **/
        TextView tv_details_other_status_;
        /**
         * 编号
         **/
        TextView tv_details_other_num_;
        /**
         * 阿姨列表
         **/
        LinearLayout ll_details_list_ayi_;
        /**
         * 创建时间
         **/
        TextView tv_details_other_create_time;
        /**
         * 几种类型
         **/
        TextView tv_details_other_worktype_;
        /**
         * Separator that worktypes 1, 3, 4 and 6 make visible and worktype 2 hides.
         */
        View view_details_other_service_below;
        /**
         * 服务内容
         **/
        LinearLayout ll_details_other_content_;
        TextView tv_details_other_content_;
        /**
         * 服务时间容器和时间文本
         **/
        LinearLayout ll_details_other_service_time_;
        TextView tv_details_other_service_time_;
        /**
         * 希望阿姨 出生年月
         * ，月子中心是否在家，其他都是服务对象，在下面都要使用
         **/
        TextView tv_details_other_expect_left_;
        /**
         * Value beside tv_details_other_expect_left_. It holds the price for worktypes 2 and 3,
         * "edd" for 1, and "service_target_people" for 4 and 6.
         */
        TextView tv_details_other_expect_price_;
        /**
         * 能自理吗, 婴儿年龄
         **/
        TextView tv_details_other_self_left_;
        TextView tv_details_other_self_take_;
        /**
         * Hidden by worktypes 1, 2 and 3. No method here makes it visible; worktypes 4 and 6 only
         * write its text.
         */
        LinearLayout ll_details_other_self_take_;
        /**
         * 是否在家 , 面积容器与文本
         **/
        TextView tv_details_other_area_left_;
        /**
         * Holds house area for 2 and 3, "whether_home" for 1, and the price for 4 and 6. Only
         * worktype 2 hides ll_details_other_area_.
         */
        TextView tv_details_other_area_;
        LinearLayout ll_details_other_area_;
        /**
         * 菜品口味，心理价格，是否在家
         **/
        TextView tv_details_other_cookies_left_;
        /**
         * Holds cooking taste for 2 and 3, the price for 1, and "whether_home" for 4 and 6. Only
         * worktype 2 hides ll_details_other_cookies_.
         */
        TextView tv_details_other_cookies_;
        LinearLayout ll_details_other_cookies_;
        /**
         * 有无宠物和一些公共的约束框
         **/
        TextView tv_details_other_pet_left_;
        TextView tv_details_other_pet_;
        /**
         * Changes visibility together with btn_details_other_ in every layout branch.
         */
        View view_details_other_above_btn_;
        View view_details_other_not_close_;
        /**
         * 其他需求
         **/
        TextView tv_details_other_other_need_;
        /**
         * 底部按钮
         **/
        Button btn_details_other_;
        /**
         * INVISIBLE in the cancel layouts, so its space is kept. VISIBLE only with the status-3
         * review button, and GONE otherwise.
         */
        Button btn_details_other_hint;
        /**
         * 输入联系人和电话格式
         **/
        TextView tv_details_other_contacts_;
        TextView tv_details_other_phone_;
        TextView tv_details_other_addr_;
        /**
         * Visible only for status 4; the other statuses hide it and show
         * view_details_other_not_close_ instead.
         */
        TextView tv_details_other_close_;
        TextView tv_details_other_top;
        TextView tv_details_ayi_list_top;
        /**
         * Hidden in list mode (status 1 with rows, and status 2); shown for the form and detail
         * layouts.
         */
        ScrollView sv_details_other_;
        /**
         * Made visible only for status 3 when "is_review" is "0"; every other branch that touches
         * it hides it.
         */
        RelativeLayout rl_details_other_ayi_info;
        RelativeLayout rl_details_other_ayi_photo_;
        ImageView iv_details_other_ayi_circle_;
        ImageView iv_details_other_ayi_photo_;
        TextView tv_details_other_ayi_name_;
        TextView tv_details_other_ayi_info_;
        TextView tv_details_other_ayi_exper;
        TextView tv_details_other_ayi_price;
        /**
         * Sized in initImage. showAyiView sets its drawable or hides it, depending on
         * "ayi_status".
         */
        ImageView iv_details_other_employ;
    }

}
