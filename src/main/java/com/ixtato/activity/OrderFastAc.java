/*
 * Runs the quick-cleaning order screen: on start it sizes the icons, wires the input listeners and
 * asks OnceCleanController for the city's base order data. The success callback stores the hourly
 * price, picks a default duration of 2 hours (or the re-order hours), refreshes the cached balance
 * and coupon count, and prefills address and contact fields when the user is logged in. The
 * duration buttons, the time-picker dialog and the address screen each write into the shared
 * params object. The order button first runs isCanContinue, which validates every field in a fixed
 * order and copies the form into params before the login screen is opened.
 */
package com.ixtato.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.view.listener.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.bean.FastOrderParams;
import com.ixtato.data.OnDataGetListener;
import com.ixtato.data.second.OnceCleanController;
import com.ixtato.fragment.MeFragment_;
import com.ixtato.internet.ResponseEntity;
import com.ixtato.utils.Constants;
import com.ixtato.utils.JsonUtil;
import com.ixtato.utils.MyLogger;
import com.ixtato.utils.Tools;
import com.ixtato.view.wheelview.ArrayMapWheelAdapter;
import com.ixtato.view.wheelview.NumericWheelAdapter;
import com.ixtato.view.wheelview.OnWheelChangedListener;
import com.ixtato.view.wheelview.StringWheelAdapter;
import com.ixtato.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * The layout is injected into the base activity's container view, so initView runs against views
 * that already exist in the v holder.
 */
@InjectLayer(value = R.layout.ac_order_fast_, parent = R.id.rl_ba_main)
public class OrderFastAc extends BaseAc {

    /**
     * Request code for the login dialog activity, started from the order button.
     */
    public static final int REQUEST_LOGIN = 1;
    /**
     * KEY_YEAR, KEY_MOUTH, KEY_DAY, KEY_WEEK and KEY_CONTENT are the map keys of each day entry
     * built by getCalendarList. The confirm button of the time dialog reads these keys back, so
     * the two must use the same names.
     */
    public static final String KEY_YEAR = "key_year";
    public static final String KEY_MOUTH = "key_mouth";
    public static final String KEY_CONTENT = "key_content";
    public static final String KEY_DAY = "key_day";
    public static final String KEY_WEEK = "week";

    /**
     * ADDRESS is the extra key read from the address screen's result. The REORDER_* keys must all
     * be present in the launching intent for the screen to switch into re-order mode.
     */
    public static final String ADDRESS = "address";
    public static final String REORDER_HOUR = "reorder_hour";
    public static final String REORDER_ADDRESS = "reorder_address";
    public static final String REORDER_CONTACT = "reorder_contact";
    public static final String REORDER_MOBILE = "reorder_mobile";
    /**
     * Request code for AddrAc. onActivityResult only accepts it together with result code 1.
     */
    public static final int REQUEST_ADDRESS = 2;

    @InjectAll
    Views v;
    /**
     * Collects the order as the user edits it: clean_hours and userPrice from the duration choice
     * and server data, begin_time from the time dialog, and the remaining fields from
     * isCanContinue.
     */
    private FastOrderParams params = new FastOrderParams();
    /**
     * Both stay -1 until the base-data response supplies user_price and balance.
     */
    private float user_price = -1, balance = -1;
    /**
     * Set only in initView, when all four REORDER_* extras are present. Once set, it swaps the
     * default duration and the prefill source in the base-data callback.
     */
    private boolean isReorder = false;
    private int reorder_hour;
    private String reorder_address;
    private String reorder_contact;
    private String reorder_mobile;
    /**
     * Start empty and are filled either by the address screen result or by the server's saved
     * address. The address click uses them to decide whether to pass the current address on to
     * AddrAc.
     */
    private String address = "";
    private String house_number = "";

    /**
     * Reads the re-order extras before any view work, because the base-data callback started at
     * the end depends on isReorder and the reorder_* values.
     */
    @Override
    public void initView() {
        Bundle data = getIntent().getExtras();
        // Re-order mode needs all four extras, and a missing one leaves every reorder_* field
        // unset. The mobile value goes through Tools.getYjzPhone before it is shown, the same as
        // the other mobile sources on this screen.
        if (data != null && data.containsKey(REORDER_HOUR)
                && data.containsKey(REORDER_ADDRESS)
                && data.containsKey(REORDER_CONTACT)
                && data.containsKey(REORDER_MOBILE)) {
            isReorder = true;
            reorder_hour = data.getInt(REORDER_HOUR);
            reorder_address = data.getString(REORDER_ADDRESS);
            reorder_contact = data.getString(REORDER_CONTACT);
            reorder_mobile = Tools.getYjzPhone(data.getString(REORDER_MOBILE));
        }
        // The right-hand title text opens the service-content dialog; see onRightTvClick.
        setTitle(mResources.getString(R.string.order_fast_title));
        setRightTvText(mResources.getString(R.string.service_content_title));
        // 设置iconwidth和height
        ViewGroup.LayoutParams layoutParams = v.tv_icon_order_fast_long.getLayoutParams();
        // Icons are sized relative to a 750-unit-wide design. For example, on a 1080 px screen
        // 1080 × 40 / 750 = 57.6, which truncates to 57 px. The height copies the width so each
        // icon stays square.
        layoutParams.width = (int) (MyApplication.screenWidth * 40.0 / 750);
        layoutParams.height = layoutParams.width;
        layoutParams = v.tv_icon_order_fast_time.getLayoutParams();
        layoutParams.width = (int) (MyApplication.screenWidth * 40.0 / 750);
        layoutParams.height = layoutParams.width;
        layoutParams = v.tv_icon_order_fast_location.getLayoutParams();
        layoutParams.width = (int) (MyApplication.screenWidth * 40.0 / 750);
        layoutParams.height = layoutParams.width;
        layoutParams = v.tv_icon_order_fast_contact.getLayoutParams();
        layoutParams.width = (int) (MyApplication.screenWidth * 40.0 / 750);
        layoutParams.height = layoutParams.width;
        layoutParams = v.tv_icon_order_fast_phone.getLayoutParams();
        layoutParams.width = (int) (MyApplication.screenWidth * 40.0 / 750);
        layoutParams.height = layoutParams.width;
        layoutParams = v.tv_order_fast_delect_contact.getLayoutParams();
        // The two clear buttons use 44 design units, so 1080 × 44 / 750 = 63.36 gives 63 px.
        layoutParams.width = (int) (MyApplication.screenWidth * 44.0 / 750);
        layoutParams.height = layoutParams.width;
        layoutParams = v.tv_order_fast_delect_phone.getLayoutParams();
        layoutParams.width = (int) (MyApplication.screenWidth * 44.0 / 750);
        layoutParams.height = layoutParams.width;
        // Listeners are attached before the request starts, so the prefill from the base-data
        // callback already goes through the phone formatter and the clear-button visibility logic.
        addListener();
        // Loads the hourly price, balance, coupon count and saved contact for the current city.
        // The second argument is passed straight to OnceCleanController.getData as its os value.
        getOrderBase(MyApplication.city_id, 3);
    }

    /**
     * The listed ids are routed by the injection library to this one click method. The switch
     * below selects the action by R.id, so a view only reacts here if its id is both in this list
     * and handled by a case.
     */
    @InjectMethod(@InjectListener(ids = {2131624554, 2131624556, 2131624546, 2131624551, 2131624552, 2131624553,
            2131624524, 2131624527}, listeners = OnClick.class))
    private void clicks(View v) {
        // Inside this method the parameter v shadows the Views field, so widgets are reached
        // through this.v.
        switch (v.getId()) {
            case R.id.tv_order_fast_delect_contact:
                this.v.et_order_fast_contact.setText(null);
                break;
            case R.id.tv_order_fast_delect_phone:
                this.v.et_order_fast_mobile.setText(null);
                break;
            // The three duration buttons map to 2, 3 and 4 hours. setTimeState takes the button
            // index (1–3), while clean_hours and setTotalMoney take the hour count. For example,
            // tapping the second button highlights index 2, stores 3 hours and shows 3 ×
            // userPrice.
            case R.id.tv_order_fast_long1:
                setTimeState(1);
                params.clean_hours = 2;
                setTotalMoney(2, params.userPrice);
                break;
            case R.id.tv_order_fast_long2:
                setTimeState(2);
                params.clean_hours = 3;
                setTotalMoney(3, params.userPrice);
                break;
            case R.id.tv_order_fast_long3:
                setTimeState(3);
                params.clean_hours = 4;
                setTotalMoney(4, params.userPrice);
                break;
            // Opens, or re-opens, the start-time wheel dialog, which writes params.begin_time and
            // the time text.
            case R.id.ll_order_fast_time:
                showSelectReviewDateDg_();
                break;
            // "".endsWith(address) is true only when address is the empty string. So the current
            // address and house number are passed to AddrAc only when both are non-empty;
            // otherwise AddrAc opens with no prefill.
            case R.id.ll_order_fast_address:
                setViewNotClickable(this.v.ll_order_fast_address);
                if ("".endsWith(address) || "".equals(house_number)) {
                    startActivityForResult(AddrAc.getIntent(mContext), REQUEST_ADDRESS);
                } else {
                    startActivityForResult(AddrAc.getIntent(mContext, address, house_number), REQUEST_ADDRESS);
                }
                break;
            // The analytics event is sent on every tap, before validation. isCanContinue shows a
            // toast for the first failing field and fills params only on success.
            case R.id.tv_order_fast_order:
                MobclickAgent.onEvent(mContext, "click_main_fast");
                if (isCanContinue()) {
                    // For a logged-out user the login screen is opened. The typed mobile is passed
                    // on only when it is non-empty and valid once spaces are removed. In that case
                    // the raw text, spaces included, is what is passed.
                    if (!MyApplication.logined) {
                        if (Tools.isNull(this.v.et_order_fast_mobile)
                                || !Tools.isMobileNO(this.v.et_order_fast_mobile.getText().toString().replace(" ", ""))) {
                            startActivityForResult(LoginDialogAc.getIntent(mContext), REQUEST_LOGIN);
                        } else {
                            startActivityForResult(LoginDialogAc.getIntent(mContext, this.v.et_order_fast_mobile.getText().toString()), REQUEST_LOGIN);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Shows the service description text in the static dialog built by getServiceContent.
     */
    @Override
    public void onRightTvClick() {
        super.onRightTvClick();
        Dialog dialog = getServiceContent(mContext, mResources.getString(R.string.service_content_fast));
        dialog.show();
    }

    /**
     * The base activity's back hook closes the screen directly. The hardware back key is instead
     * handled in onKeyDown, which asks for confirmation first.
     */
    @Override
    public void onKeyDownBack() {
        finish();
    }

    /**
     * The left title button asks whether to abandon the order. Dialog type 1 leads to
     * onAlertDialogConfirm, which finishes the activity.
     */
    @Override
    public void onLeftTvClick() {
        showAlertDialogDouble(mResources.getString(R.string.dg_order_title),
                mResources.getString(R.string.dg_order_content),
                mResources.getString(R.string.dg_order_not),
                mResources.getString(R.string.dg_order_yes), 1);
    }

    /**
     * Back shows the abandon dialog and consumes the key (returns true) only while no animation is
     * showing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (!isAnimationShow) {
                    showAlertDialogDouble(mResources.getString(R.string.dg_order_title),
                            mResources.getString(R.string.dg_order_content),
                            mResources.getString(R.string.dg_order_not),
                            mResources.getString(R.string.dg_order_yes), 1);
                    // This break leaves the switch so the method returns true. When
                    // isAnimationShow is true, control instead falls through into default and the
                    // base class handles the key.
                    break;
                }
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Confirming the abandon dialog closes this screen before the base handler runs.
     */
    @Override
    public void onAlertDialogConfirm() {
        finish();
        super.onAlertDialogConfirm();
    }

    @Override
    public void onAlertDialogCancel() {
        super.onAlertDialogCancel();
    }

    /**
     * Page timing and session analytics are only reported while Constants.open is true. onPause
     * ends the same page name that is started here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Constants.open) {
            MobclickAgent.onPageStart("发起预约-宅速洁");
            MobclickAgent.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Constants.open) {
            MobclickAgent.onPageEnd("发起预约-宅速洁");
            MobclickAgent.onPause(mContext);
        }
    }

    /**
     * AddrAc reports success with result code 1. Any other code, including a cancelled pick,
     * leaves the form unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ADDRESS && resultCode == 1) {
            Bundle bundle = data.getExtras();
            // Full result: address, house number, contact name and mobile. The mobile is
            // reformatted with Tools.getYjzPhone, and the cursor is put after the last character
            // of the mobile field.
            if (bundle != null && bundle.containsKey(ADDRESS)
                    && bundle.containsKey("house_number")
                    && bundle.containsKey("linkman") && bundle.containsKey("linkmobile")) {
                address = data.getExtras().getString(ADDRESS);
                house_number = data.getExtras().getString("house_number");
                v.tv_order_fast_address.setText(address + house_number);
                String linkman = data.getExtras().getString("linkman");
                v.et_order_fast_contact.setText(linkman);
                String linkmobile = Tools.getYjzPhone(data.getExtras().getString("linkmobile"));
                v.et_order_fast_mobile.setText(linkmobile);
                // Focus moves to the mobile field so the user can check the number that came back
                // with the address.
                v.et_order_fast_mobile.requestFocus();
                v.et_order_fast_mobile.setSelection(linkmobile.length());
            } else
                // 只有地址和门牌号
                if (bundle != null && bundle.containsKey(ADDRESS)
                        && bundle.containsKey("house_number")) {
                    // Address-only result: the contact fields are kept and focus moves to the
                    // contact field, with the cursor placed at the end of any existing text.
                    address = data.getExtras().getString(ADDRESS);
                    house_number = data.getExtras().getString("house_number");
                    v.tv_order_fast_address.setText(address + house_number);
                    v.et_order_fast_contact.requestFocus();
                    if (!Tools.isNull(v.et_order_fast_contact))
                        v.et_order_fast_contact.setSelection(v.et_order_fast_contact.getText().toString().length());
                }
        }
    }

    /**
     * Installs text and focus listeners on the mobile and contact fields. Together these keep the
     * mobile in "xxx xxxx xxxx" grouping and show each clear button only while its field is
     * focused and non-empty.
     */
    private void addListener() {
        // Groups the mobile number as it is typed. Calling setText inside onTextChanged triggers
        // this watcher again, but the new length is never 4 or 9, so there is no loop.
        TextWatcher textWatcherPhone = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String contents = s.toString();
                int length = contents.length();
                // At length 4, either the user has typed a fourth digit or has deleted back to the
                // trailing space. Typing: "1381" becomes "138 1". Deleting from "138 1" leaves
                // "138 ", which is trimmed to "138" so the space does not stay behind.
                if (length == 4) {
                    if (contents.substring(3).equals(new String(" "))) {
                        contents = contents.substring(0, 3);
                        v.et_order_fast_mobile.setText(contents);
                        v.et_order_fast_mobile.setSelection(contents.length());
                    } else {
                        contents = contents.substring(0, 3) + " " + contents.substring(3);
                        v.et_order_fast_mobile.setText(contents);
                        v.et_order_fast_mobile.setSelection(contents.length());
                    }
                } else if (length == 9) {
                    // The same rule at the second group boundary. "138 12345" becomes "138 1234
                    // 5", and deleting back to "138 1234 " trims the trailing space to give "138
                    // 1234".
                    if (contents.substring(8).equals(new String(" "))) {
                        contents = contents.substring(0, 8);
                        v.et_order_fast_mobile.setText(contents);
                        v.et_order_fast_mobile.setSelection(contents.length());
                    } else {
                        contents = contents.substring(0, 8) + " "
                                + contents.substring(8);
                        v.et_order_fast_mobile.setText(contents);
                        v.et_order_fast_mobile.setSelection(contents.length());
                    }
                }

                // Visibility is checked against the field's current text after any reformatting
                // above. INVISIBLE keeps the layout space of the clear button.
                if (v.et_order_fast_mobile.getText().toString().length() > 0
                        && v.et_order_fast_mobile.hasFocus()) {
                    v.tv_order_fast_delect_phone.setVisibility(View.VISIBLE);
                } else {
                    v.tv_order_fast_delect_phone.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        // The contact field has no formatting; it only toggles its own clear button the same way.
        TextWatcher textWatcherContact = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (v.et_order_fast_contact.getText().toString().length() > 0
                        && v.et_order_fast_contact.hasFocus()) {
                    v.tv_order_fast_delect_contact.setVisibility(View.VISIBLE);
                } else {
                    v.tv_order_fast_delect_contact.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        v.et_order_fast_mobile.addTextChangedListener(textWatcherPhone);
        v.et_order_fast_contact.addTextChangedListener(textWatcherContact);

        // Text watchers alone are not enough: a field can lose focus with text still in it. These
        // focus listeners hide or show the clear buttons as focus moves between the fields.
        v.et_order_fast_mobile
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus
                                && OrderFastAc.this.v.et_order_fast_mobile
                                .getText().toString().length() > 0) {
                            OrderFastAc.this.v.tv_order_fast_delect_phone
                                    .setVisibility(View.VISIBLE);
                        } else {
                            OrderFastAc.this.v.tv_order_fast_delect_phone
                                    .setVisibility(View.INVISIBLE);
                        }
                    }
                });
        v.et_order_fast_contact
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus
                                && OrderFastAc.this.v.et_order_fast_contact
                                .getText().toString().length() > 0) {
                            OrderFastAc.this.v.tv_order_fast_delect_contact
                                    .setVisibility(View.VISIBLE);
                        } else {
                            OrderFastAc.this.v.tv_order_fast_delect_contact
                                    .setVisibility(View.INVISIBLE);
                        }
                    }
                });
    }

    /**
     * The time dialog is cached so it can be re-shown with its previous wheel positions. Its wheel
     * listeners share the start_hour, start_min, hour, addedHour and calendarArrayList fields
     * below.
     */
    private Dialog dialog;
    /**
     * start_hour and start_min hold the currently selected start time and are read by the confirm
     * button. hour is the hour of day used to build today's hour range.
     */
    private int year, month, day, hour, start_hour, start_min;
    /**
     * The day-wheel entries from getCalendarList. The selected wheel index is used as an index
     * into this list at confirm.
     */
    private ArrayList<HashMap<String, Object>> calendarArrayList;
    /**
     * Extra hours (19 minus the current hour, at least 0) that widen the earliest hour on the
     * first listed day when today can no longer be booked.
     */
    private int addedHour = 0;

    /**
     * Builds the start-time picker with day, hour and minute wheels. The latest start is 19:00,
     * and a start on the current day must be at least 3 hours ahead.
     */
    @SuppressLint("InflateParams")
    private void showSelectReviewDateDg_() {// 选择服务时间

        // A cached, hidden dialog is simply shown again, keeping its wheels and start values. The
        // else branch builds a fresh dialog, recomputes everything from the current time, and also
        // runs when the cached dialog is still showing.
        if ((dialog != null) && !(dialog.isShowing())) {
            dialog.show();
        } else {
            dialog = new Dialog(mContext, R.style.dialog);
            View contentView = mInflater.inflate(R.layout.dg_select_date, null);
            TextView tv_dg_province_confirm = (TextView) contentView
                    .findViewById(R.id.tv_dg_date_confirm);
            TextView tv_dg_province_cancel = (TextView) contentView
                    .findViewById(R.id.tv_dg_date_cancel);
            TextView tv_dg_select_date_title = (TextView) contentView
                    .findViewById(R.id.tv_dg_select_date_title);
            tv_dg_select_date_title.setText(mResources.getString(R.string.service_info_begin_hint));

            tv_dg_province_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            // Captures the current time once. All day labels and hour ranges in this build are
            // derived from this instant.
            final Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            // 配置滚轮
            WheelView.TEXT_SIZE = Tools.SPtoPX(mContext, 17.0F);
            // WheelView.TEXT_SIZE and ADDITIONAL_ITEM_HEIGHT are static, so they apply to every
            // wheel. The item padding is 3/5 of the text size, for example 50 px text gives 30 px.
            WheelView.ADDITIONAL_ITEM_HEIGHT = (int) (1.0 * WheelView.TEXT_SIZE * 3 / 5);
            final WheelView wv_day = (WheelView) contentView.findViewById(R.id.wv_dg_date_day);
            final WheelView wv_hours = (WheelView) contentView.findViewById(R.id.wv_dg_date_hour);
            final WheelView wv_mins = (WheelView) contentView.findViewById(R.id.wv_dg_date_min);
            // Three hours ahead must not pass 19:00, so from 17:00 onward today is dropped and the
            // day list starts tomorrow. At 16:00, 16 + 3 = 19 still allows a 19:00 start today.
            if ((hour + 3) > 19) {
                // The first bookable hour tomorrow is 11 - addedHour. At 17:00 addedHour is 2,
                // giving 9; at 18:00 it gives 10; from 19:00 on addedHour is 0, giving 11.
                addedHour = Math.max(19 - hour, 0);
                // Moving the calendar forward one day keeps the hour of day. The moved calendar
                // then feeds getCalendarList, whose first entry is therefore tomorrow.
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
                hour = calendar.get(Calendar.HOUR_OF_DAY);
                start_hour = 11 - addedHour;
                start_min = Constants.mins[0];
                // With isToday false the list holds tomorrow, the next two days and four more,
                // seven entries in all.
                calendarArrayList = getCalendarList(calendar, false);
                ArrayMapWheelAdapter arrayMapWheelAdapter = new ArrayMapWheelAdapter(calendarArrayList, 16);
                wv_day.setAdapter(arrayMapWheelAdapter);
                wv_day.setCurrentItem(0);

                // The hour wheel runs from 11 - addedHour to 19, so index 0 is the same value as
                // start_hour.
                NumericWheelAdapter mNumericWheelAdapter = new NumericWheelAdapter(11 - addedHour, 19, "%1$s时");
                wv_hours.setAdapter(mNumericWheelAdapter);
                wv_hours.setCurrentItem(0);

                // The minute wheel index selects Constants.mins. start_min is reset to
                // Constants.mins[0] whenever the wheel is rebuilt at index 0.
                String[] mins = new String[]{"00分", "30分"};
                StringWheelAdapter mStringWheelAdapter = new StringWheelAdapter(mins, 4);
                wv_mins.setAdapter(mStringWheelAdapter);
                wv_mins.setCurrentItem(0);
                // Switching days rebuilds the hour and minute wheels, because the first entry
                // (tomorrow) has a narrower hour range than the later days, which start at 8.
                final OnWheelChangedListener wheelListener_date = new OnWheelChangedListener() {

                    @Override
                    public void onChanged(WheelView wheel, int oldValue,
                                          int newValue) {
                        //明天
                        if (wv_day.getCurrentItem() == 0) {
                            // Back on tomorrow: the hour range and start_hour return to 11 -
                            // addedHour, and the minutes are reset.
                            NumericWheelAdapter mNumericWheelAdapter = new NumericWheelAdapter(11 - addedHour, 19, "%1$s时");
                            wv_hours.setAdapter(mNumericWheelAdapter);
                            wv_hours.setCurrentItem(0);
                            start_hour = 11 - addedHour;
                            String[] mins = new String[]{"00分", "30分"};
                            StringWheelAdapter mStringWheelAdapter = new StringWheelAdapter(mins, 4);
                            wv_mins.setAdapter(mStringWheelAdapter);
                            wv_mins.setCurrentItem(0);
                            start_min = Constants.mins[0];
                        } else {//后天及以后
                            // Any later day offers 8:00–19:00, and the selection is reset to 8:00
                            // with the first minute entry.
                            NumericWheelAdapter mNumericWheelAdapter = new NumericWheelAdapter(8, 19, "%1$s时");
                            wv_hours.setAdapter(mNumericWheelAdapter);
                            wv_hours.setCurrentItem(0);
                            start_hour = 8;
                            String[] mins = new String[]{"00分", "30分"};
                            StringWheelAdapter mStringWheelAdapter = new StringWheelAdapter(mins, 4);
                            wv_mins.setAdapter(mStringWheelAdapter);
                            wv_mins.setCurrentItem(0);
                            start_min = Constants.mins[0];
                        }
                    }
                };
                // Turns the hour-wheel index back into an hour using the same base as the adapter
                // for the current day.
                final OnWheelChangedListener wheelListener_hour = new OnWheelChangedListener() {

                    @Override
                    public void onChanged(WheelView wheel, int oldValue,
                                          int newValue) {
                        if (wv_day.getCurrentItem() == 0) {
                            // 8 + 3 - addedHour equals the tomorrow adapter's start of 11 -
                            // addedHour. For example, with addedHour 2, index 3 gives 3 + 9 = 12.
                            start_hour = newValue + 8 + 3 - addedHour;
                        } else {
                            start_hour = newValue + 8;
                        }
                        // 19:00 is the last allowed start, so only the first minute option is
                        // offered; every other hour offers two.
                        if (start_hour == 19) {
                            String[] mins = new String[]{"00分"};
                            StringWheelAdapter mStringWheelAdapter = new StringWheelAdapter(mins, 4);
                            wv_mins.setAdapter(mStringWheelAdapter);
                            wv_mins.setCurrentItem(0);
                            start_min = Constants.mins[0];
                        } else {
                            String[] mins = new String[]{"00分", "30分"};
                            StringWheelAdapter mStringWheelAdapter = new StringWheelAdapter(mins, 4);
                            wv_mins.setAdapter(mStringWheelAdapter);
                            wv_mins.setCurrentItem(0);
                            start_min = Constants.mins[0];
                        }
                    }
                };
                // Copies the minute chosen by index from Constants.mins into start_min. The index
                // is valid because each minute wheel has no more items than the two labels.
                final OnWheelChangedListener wheelListener_mins = new OnWheelChangedListener() {

                    @Override
                    public void onChanged(WheelView wheel, int oldValue,
                                          int newValue) {
                        int mins_num = Constants.mins[newValue];
                        start_min = mins_num;
                    }
                };
                // Changing-listeners fire as the wheels move, so start_hour and start_min follow
                // the visible selection before confirm is pressed.
                wv_day.addChangingListener(wheelListener_date);
                wv_hours.addChangingListener(wheelListener_hour);
                wv_mins.addChangingListener(wheelListener_mins);
            } else {
                // In this branch hour is at most 16, so addedHour is at least 3. It is taken
                // before clamping hour, for example 6:00 gives 13.
                addedHour = Math.max(19 - hour, 0);
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
                hour = calendar.get(Calendar.HOUR_OF_DAY);
                // Before 8:00 the current day is treated as 8:00, so the earliest start today is
                // 11:00. At 10:00 the range is 13–19, and at 16:00 it is only 19.
                if (hour < 8) {
                    hour = 8;
                }
                start_hour = hour + 3;
                NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(start_hour, 19, "%1$s时");
                wv_hours.setAdapter(numericWheelAdapter);
                wv_hours.setCurrentItem(0);
                if (start_hour == 19) {
                    String[] mins = new String[]{"00分"};
                    StringWheelAdapter mStringWheelAdapter = new StringWheelAdapter(mins, 4);
                    wv_mins.setAdapter(mStringWheelAdapter);
                    wv_mins.setCurrentItem(0);
                    start_min = Constants.mins[0];
                } else {
                    String[] mins = new String[]{"00分", "30分"};
                    StringWheelAdapter mStringWheelAdapter = new StringWheelAdapter(mins, 4);
                    wv_mins.setAdapter(mStringWheelAdapter);
                    wv_mins.setCurrentItem(0);
                    start_min = Constants.mins[0];
                }
                // With isToday true the list holds today, tomorrow, the day after and four more,
                // seven entries. The passed calendar is advanced six days by this call.
                calendarArrayList = getCalendarList(calendar, true);
                ArrayMapWheelAdapter arrayMapWheelAdapter = new ArrayMapWheelAdapter(calendarArrayList, 16);
                wv_day.setAdapter(arrayMapWheelAdapter);
                wv_day.setCurrentItem(0);

                // Returning to today restores the hour + 3 range. Any other day starts at max(11 -
                // addedHour, 8), which in this branch is always 8 because addedHour is at least 3.
                final OnWheelChangedListener wheelListener_date = new OnWheelChangedListener() {

                    @Override
                    public void onChanged(WheelView wheel, int oldValue, int newValue) {
                        if (wv_day.getCurrentItem() == 0) {
                            start_hour = hour + 3;
                            NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(start_hour, 19, "%1$s时");
                            wv_hours.setAdapter(numericWheelAdapter);
                            wv_hours.setCurrentItem(0);
                            if (start_hour == 19) {
                                String[] mins = new String[]{"00分"};
                                StringWheelAdapter mStringWheelAdapter = new StringWheelAdapter(mins, 4);
                                wv_mins.setAdapter(mStringWheelAdapter);
                                wv_mins.setCurrentItem(0);
                                start_min = Constants.mins[0];
                            } else {
                                String[] mins = new String[]{"00分", "30分"};
                                StringWheelAdapter mStringWheelAdapter = new StringWheelAdapter(mins, 4);
                                wv_mins.setAdapter(mStringWheelAdapter);
                                wv_mins.setCurrentItem(0);
                                start_min = Constants.mins[0];
                            }
                        } else {
                            // For example, at 10:00 addedHour is 9, so 11 - 9 = 2 and the max
                            // gives 8.
                            start_hour = Math.max(11 - addedHour, 8);
                            start_min = Constants.mins[0];
                            NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(start_hour, 19, "%1$s时");
                            wv_hours.setAdapter(numericWheelAdapter);
                            wv_hours.setCurrentItem(0);

                            String[] mins = new String[]{"00分", "30分"};
                            StringWheelAdapter mStringWheelAdapter = new StringWheelAdapter(mins, 4);
                            wv_mins.setAdapter(mStringWheelAdapter);
                            wv_mins.setCurrentItem(0);
                        }
                    }
                };
                // Recovers the hour from the wheel index using the base that matches the adapter
                // for the selected day.
                final OnWheelChangedListener wheelListener_hour = new OnWheelChangedListener() {

                    @Override
                    public void onChanged(WheelView wheel, int oldValue,
                                          int newValue) {
                        if (wv_day.getCurrentItem() == 0) {
                            // Today's adapter starts at hour + 3. With hour 10, index 2 gives 10 +
                            // 2 + 3 = 15.
                            start_hour = hour + newValue + 3;
                        } else {
                            // The same base as the later-day adapter above, so index 0 gives 8.
                            start_hour = Math.max(11 - addedHour, 8) + newValue;
                        }
                        if (start_hour == 19) {
                            String[] mins = new String[]{"00分"};
                            StringWheelAdapter mStringWheelAdapter = new StringWheelAdapter(mins, 4);
                            wv_mins.setAdapter(mStringWheelAdapter);
                            wv_mins.setCurrentItem(0);
                            start_min = Constants.mins[0];
                        } else {
                            String[] mins = new String[]{"00分", "30分"};
                            StringWheelAdapter mStringWheelAdapter = new StringWheelAdapter(mins, 4);
                            wv_mins.setAdapter(mStringWheelAdapter);
                            wv_mins.setCurrentItem(0);
                            start_min = Constants.mins[0];
                        }
                    }
                };
                // Same index-to-minute mapping as in the other branch.
                final OnWheelChangedListener wheelListener_mins = new OnWheelChangedListener() {

                    @Override
                    public void onChanged(WheelView wheel, int oldValue,
                                          int newValue) {
                        int mins_num = Constants.mins[newValue];
                        start_min = mins_num;
                    }
                };

                wv_day.addChangingListener(wheelListener_date);
                wv_hours.addChangingListener(wheelListener_hour);
                wv_mins.addChangingListener(wheelListener_mins);
            }
            // On confirm, builds the chosen moment from the selected day entry plus start_hour and
            // start_min. It stores the moment as epoch seconds in params.begin_time and shows it
            // as text.
            tv_dg_province_confirm
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The day wheel index selects an entry from calendarArrayList, whose
                            // order matches the adapter built from the same list.
                            int index = wv_day.getCurrentItem();
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.YEAR, Integer.valueOf(Tools.formatString(calendarArrayList.get(index).get(KEY_YEAR))));
                            // Entries store the month 1-based for display, so one is subtracted
                            // for Calendar.MONTH.
                            calendar.set(Calendar.MONTH, Integer.valueOf(Tools.formatString(calendarArrayList.get(index).get(KEY_MOUTH))) - 1);
                            calendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(Tools.formatString(calendarArrayList.get(index).get(KEY_DAY))));
                            calendar.set(Calendar.HOUR_OF_DAY, start_hour);
                            calendar.set(Calendar.MINUTE, start_min);
                            calendar.set(Calendar.SECOND, 0);
                            // Dividing by 1000 gives whole seconds, which also drops the leftover
                            // milliseconds of getInstance. The value is then narrowed to int.
                            params.begin_time = (int) (calendar.getTimeInMillis() / 1000);
                            String week = Tools.formatString(calendarArrayList.get(index).get(KEY_WEEK));
                            // Produces text such as "5月3日 <week> 09时30分". Hour and minute are
                            // zero-padded to two digits and the week text comes from the entry.
                            StringBuilder sb = new StringBuilder();
                            sb.append(Tools.formatString(calendarArrayList.get(index).get(KEY_MOUTH)))
                                    .append("月")
                                    .append(Tools.formatString(calendarArrayList.get(index).get(KEY_DAY)))
                                    .append("日").append(" ").append(week).append(" ")
                                    .append(String.format("%02d", start_hour)).append("时")
                                    .append(String.format("%02d", start_min)).append("分");
                            OrderFastAc.this.v.tv_order_fast_time.setText(sb.toString());
                            dialog.cancel();
                        }
                    });
            // The dialog is anchored at the bottom with the slide animation style, and stretched
            // to the full screen width below.
            dialog.setContentView(contentView);

            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_anim);

            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = MyApplication.screenWidth;

            dialog.getWindow().setAttributes(lp);
            dialog.show();
        }
    }

    /**
     * Returns seven day entries with year, 1-based month, day, week text and a label. isToday true
     * starts at the calendar's day labelled today, tomorrow and the day after. false starts at the
     * calendar's day labelled tomorrow, the day after and then a formatted date. The passed
     * calendar is advanced in place six days.
     */
    private ArrayList<HashMap<String, Object>> getCalendarList(Calendar calendar, boolean isToday) {
        ArrayList<HashMap<String, Object>> calendarList = new ArrayList<HashMap<String, Object>>();
        if (isToday) {
            HashMap<String, Object> hashMap0 = new HashMap<String, Object>();
            hashMap0.put(KEY_YEAR, calendar.get(Calendar.YEAR));
            hashMap0.put(KEY_MOUTH, calendar.get(Calendar.MONTH) + 1);
            hashMap0.put(KEY_DAY, calendar.get(Calendar.DAY_OF_MONTH));
            hashMap0.put(KEY_WEEK, Tools.getWeekCalendarText(calendar.get(Calendar.DAY_OF_WEEK)));
            hashMap0.put(KEY_CONTENT, "今天");
            calendarList.add(hashMap0);

            // Each step moves the shared calendar forward one day before reading it. Calendar
            // handles month and year rollover, for example 31 Dec to 1 Jan.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put(KEY_YEAR, calendar.get(Calendar.YEAR));
            hashMap.put(KEY_MOUTH, calendar.get(Calendar.MONTH) + 1);
            hashMap.put(KEY_DAY, calendar.get(Calendar.DAY_OF_MONTH));
            hashMap.put(KEY_WEEK, Tools.getWeekCalendarText(calendar.get(Calendar.DAY_OF_WEEK)));
            hashMap.put(KEY_CONTENT, "明天");
            calendarList.add(hashMap);

            calendar.add(Calendar.DAY_OF_MONTH, 1);
            HashMap<String, Object> hashMap2 = new HashMap<String, Object>();
            hashMap2.put(KEY_YEAR, calendar.get(Calendar.YEAR));
            hashMap2.put(KEY_MOUTH, calendar.get(Calendar.MONTH) + 1);
            hashMap2.put(KEY_DAY, calendar.get(Calendar.DAY_OF_MONTH));
            hashMap2.put(KEY_WEEK, Tools.getWeekCalendarText(calendar.get(Calendar.DAY_OF_WEEK)));
            hashMap2.put(KEY_CONTENT, "后天");
            calendarList.add(hashMap2);
        } else {
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put(KEY_YEAR, calendar.get(Calendar.YEAR));
            hashMap.put(KEY_MOUTH, calendar.get(Calendar.MONTH) + 1);
            hashMap.put(KEY_DAY, calendar.get(Calendar.DAY_OF_MONTH));
            hashMap.put(KEY_WEEK, Tools.getWeekCalendarText(calendar.get(Calendar.DAY_OF_WEEK)));
            hashMap.put(KEY_CONTENT, "明天");
            calendarList.add(hashMap);

            calendar.add(Calendar.DAY_OF_MONTH, 1);
            HashMap<String, Object> hashMap2 = new HashMap<String, Object>();
            hashMap2.put(KEY_YEAR, calendar.get(Calendar.YEAR));
            hashMap2.put(KEY_MOUTH, calendar.get(Calendar.MONTH) + 1);
            hashMap2.put(KEY_DAY, calendar.get(Calendar.DAY_OF_MONTH));
            hashMap2.put(KEY_WEEK, Tools.getWeekCalendarText(calendar.get(Calendar.DAY_OF_WEEK)));
            hashMap2.put(KEY_CONTENT, "后天");
            calendarList.add(hashMap2);

            calendar.add(Calendar.DAY_OF_MONTH, 1);
            HashMap<String, Object> hashMap0 = new HashMap<String, Object>();
            hashMap0.put(KEY_YEAR, calendar.get(Calendar.YEAR));
            hashMap0.put(KEY_MOUTH, calendar.get(Calendar.MONTH) + 1);
            hashMap0.put(KEY_DAY, calendar.get(Calendar.DAY_OF_MONTH));
            hashMap0.put(KEY_WEEK, Tools.getWeekCalendarText(calendar.get(Calendar.DAY_OF_WEEK)));
            // From the third entry on in this branch, the label is the formatted week/month/day
            // text from getWheelContent instead of a fixed word.
            hashMap0.put(KEY_CONTENT, getWheelContent(hashMap0));
            calendarList.add(hashMap0);
        }
        // The last four entries are the same in both branches and use the formatted label.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put(KEY_YEAR, calendar.get(Calendar.YEAR));
        hashMap.put(KEY_MOUTH, calendar.get(Calendar.MONTH) + 1);
        hashMap.put(KEY_DAY, calendar.get(Calendar.DAY_OF_MONTH));
        hashMap.put(KEY_WEEK, Tools.getWeekCalendarText(calendar.get(Calendar.DAY_OF_WEEK)));
        hashMap.put(KEY_CONTENT, getWheelContent(hashMap));
        calendarList.add(hashMap);

        calendar.add(Calendar.DAY_OF_MONTH, 1);
        HashMap<String, Object> hashMap2 = new HashMap<String, Object>();
        hashMap2.put(KEY_YEAR, calendar.get(Calendar.YEAR));
        hashMap2.put(KEY_MOUTH, calendar.get(Calendar.MONTH) + 1);
        hashMap2.put(KEY_DAY, calendar.get(Calendar.DAY_OF_MONTH));
        hashMap2.put(KEY_WEEK, Tools.getWeekCalendarText(calendar.get(Calendar.DAY_OF_WEEK)));
        hashMap2.put(KEY_CONTENT, getWheelContent(hashMap2));
        calendarList.add(hashMap2);

        calendar.add(Calendar.DAY_OF_MONTH, 1);
        HashMap<String, Object> hashMap0 = new HashMap<String, Object>();
        hashMap0.put(KEY_YEAR, calendar.get(Calendar.YEAR));
        hashMap0.put(KEY_MOUTH, calendar.get(Calendar.MONTH) + 1);
        hashMap0.put(KEY_DAY, calendar.get(Calendar.DAY_OF_MONTH));
        hashMap0.put(KEY_WEEK, Tools.getWeekCalendarText(calendar.get(Calendar.DAY_OF_WEEK)));
        hashMap0.put(KEY_CONTENT, getWheelContent(hashMap0));
        calendarList.add(hashMap0);

        calendar.add(Calendar.DAY_OF_MONTH, 1);
        HashMap<String, Object> hashMap1 = new HashMap<String, Object>();
        hashMap1.put(KEY_YEAR, calendar.get(Calendar.YEAR));
        hashMap1.put(KEY_MOUTH, calendar.get(Calendar.MONTH) + 1);
        hashMap1.put(KEY_DAY, calendar.get(Calendar.DAY_OF_MONTH));
        hashMap1.put(KEY_WEEK, Tools.getWeekCalendarText(calendar.get(Calendar.DAY_OF_WEEK)));
        hashMap1.put(KEY_CONTENT, getWheelContent(hashMap1));
        calendarList.add(hashMap1);

        // Always seven entries. The confirm handler and the day wheel rely on the selected index
        // being inside this list.
        return calendarList;
    }

    /**
     * Fills the order_fast_wheel_content resource with week, month and day, in that argument
     * order, for the day wheel label.
     */
    private String getWheelContent(HashMap<String, Object> hashMap) {
        return String.format(mResources.getString(R.string.order_fast_wheel_content), Tools.formatString(hashMap.get(KEY_WEEK)), Tools.formatString(hashMap.get(KEY_MOUTH)), Tools.formatString(hashMap.get(KEY_DAY)));
    }

    /**
     * Highlights duration button setI (1–3) and clears the other two. Any other index matches no
     * case and changes nothing.
     */
    private void setTimeState(int setI) {
        // The 10 dp padding is reapplied to all three buttons after the background swap, since a
        // new background drawable can replace a view's padding.
        int padding = Tools.DPtoPX(10, mContext);
        switch (setI) {
            case 1:
                v.tv_order_fast_long1.setBackgroundDrawable(mResources.getDrawable(R.drawable.icon_order_checkbox_on));
                v.tv_order_fast_long2.setBackgroundDrawable(mResources.getDrawable(R.drawable.icon_order_checkbox));
                v.tv_order_fast_long3.setBackgroundDrawable(mResources.getDrawable(R.drawable.icon_order_checkbox));
                v.tv_order_fast_long1.setPadding(padding, padding, padding, padding);
                v.tv_order_fast_long2.setPadding(padding, padding, padding, padding);
                v.tv_order_fast_long3.setPadding(padding, padding, padding, padding);
                break;
            case 2:
                v.tv_order_fast_long2.setBackgroundDrawable(mResources.getDrawable(R.drawable.icon_order_checkbox_on));
                v.tv_order_fast_long1.setBackgroundDrawable(mResources.getDrawable(R.drawable.icon_order_checkbox));
                v.tv_order_fast_long3.setBackgroundDrawable(mResources.getDrawable(R.drawable.icon_order_checkbox));
                v.tv_order_fast_long1.setPadding(padding, padding, padding, padding);
                v.tv_order_fast_long2.setPadding(padding, padding, padding, padding);
                v.tv_order_fast_long3.setPadding(padding, padding, padding, padding);
                break;
            case 3:
                v.tv_order_fast_long3.setBackgroundDrawable(mResources.getDrawable(R.drawable.icon_order_checkbox_on));
                v.tv_order_fast_long1.setBackgroundDrawable(mResources.getDrawable(R.drawable.icon_order_checkbox));
                v.tv_order_fast_long2.setBackgroundDrawable(mResources.getDrawable(R.drawable.icon_order_checkbox));
                v.tv_order_fast_long1.setPadding(padding, padding, padding, padding);
                v.tv_order_fast_long2.setPadding(padding, padding, padding, padding);
                v.tv_order_fast_long3.setPadding(padding, padding, padding, padding);
                break;
        }
    }

    /**
     * Shows the chosen hours and the total price, hour × userPrice. For example, 3 hours at 35.0
     * shows 105.0, formatted by the order_fast_float resource.
     */
    private void setTotalMoney(int hour, float userPrice) {
        v.tv_order_fast_total_long.setText(String.format(mResources.getString(R.string.order_fast_hour_select), hour));
        v.tv_order_fast_total_money.setText(String.format(mResources.getString(R.string.order_fast_float), hour * userPrice));
    }

    /**
     * Checks time, duration, address, contact and mobile in that order and toasts for the first
     * failure only. Only when every check passes does it fill the rest of params, so a false
     * result leaves those fields unchanged.
     */
    private boolean isCanContinue() {
        boolean result = false;
        if (Tools.isNull(v.tv_order_fast_time)) {
            toastMsg(mResources.getString(R.string.service_info_begin_hint));
        } else if (params.clean_hours == -1) {
            toastMsg(mResources.getString(R.string.order_fast_how_long_pleace));
        } else if (Tools.isNull(v.tv_order_fast_address)) {
            toastMsg(mResources.getString(R.string.address_null));
        } else if (Tools.isNull(v.et_order_fast_contact)) {
            toastMsg(mResources.getString(R.string.order_fast_toast_contact_length));
        } else if (v.et_order_fast_contact.getText().toString().length() > 10
                || v.et_order_fast_contact.getText().toString().length() < 2) {
            // The contact name must be 2 to 10 characters, counted after the empty check above.
            toastMsg(mResources.getString(R.string.order_fast_toast_contact_length));
        } else if (Tools.isNull(v.et_order_fast_mobile)) {
            toastMsg(mResources.getString(R.string.order_fast_mobile_hint));
        } else if (!Tools.isMobileNO(v.et_order_fast_mobile.getText().toString().replace(" ", ""))) {
            // The mobile is checked with the grouping spaces removed, matching what is stored in
            // params.linkmobile.
            toastMsg(mResources.getString(R.string.order_fast_toast_phone));
        } else {
            // category_id 1 is set here together with the city and the current form values. The
            // address and house number come from the fields set by AddrAc or the server, not from
            // the displayed text.
            result = true;
            params.category_id = 1;
            params.city_id = MyApplication.city_id;
            params.address = address;
            params.house_number = house_number;
            params.linkman = v.et_order_fast_contact.getText().toString();
            params.linkmobile = v.et_order_fast_mobile.getText().toString().replace(" ", "");
        }
        return result;
    }

    /**
     * Builds, but does not show, a cancelable service-description dialog on a transparent window.
     * The close button is 60/750 of the screen width and square, for example 86 px on a 1080 px
     * screen.
     */
    @SuppressLint("InflateParams")
    public static Dialog getServiceContent
            (final Context context, String serviceContent) {
        final Dialog dialog = new Dialog(context, R.style.dialog_update);
        dialog.getWindow()
                .setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(true);
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.dg_service_content, null);
        TextView tv_dg_service_content = (TextView) contentView
                .findViewById(R.id.tv_dg_service_content);
        TextView tv_dg_servicer_content_close = (TextView) contentView
                .findViewById(R.id.tv_dg_servicer_content_close);
        tv_dg_service_content.setText(serviceContent);
        ViewGroup.LayoutParams layoutParams = tv_dg_servicer_content_close
                .getLayoutParams();
        layoutParams.width = (int) (MyApplication.screenWidth * 60.0 / 750);
        layoutParams.height = layoutParams.width;
        tv_dg_servicer_content_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(contentView);
        // The window attributes are handed to MeFragment_.setParams, which may change them in
        // place. They are not applied again here.
        ViewGroup.LayoutParams lay = dialog.getWindow().getAttributes();
        MeFragment_.setParams(context, lay);
        return dialog;
    }

    /**
     * Created lazily on the first request and kept, so it is bound to the listener from that first
     * call.
     */
    public OnceCleanController onceCleanController;

    private void getOrderBase(int city_id, int os) {
        if (onceCleanController == null) {
            onceCleanController = new OnceCleanController(mContext, getOrderBaseListener());
        }
        // Message 0 goes to the base handler before the request and message 1 on success. The
        // failure callback finishes the screen without sending 1.
        handler.sendEmptyMessage(0);
        onceCleanController.getData(city_id, os);
    }

    /**
     * Parses the base-data reply. A status of 0 with a non-empty data map is needed; any missing
     * required part toasts data_wrong and finishes the activity. finish() does not return from the
     * callback, so later checks in it still run.
     */
    private OnDataGetListener getOrderBaseListener() {
        return new OnDataGetListener() {

            @Override
            public void onGetDataSuccesed(ResponseEntity status) {
                // Signals the handler before parsing, so it is sent even when the reply turns out
                // to be malformed.
                handler.sendEmptyMessage(1);
                String returnString;
                returnString = status.getContentAsString();
                MyLogger.e(getLocalClassName(), " returnString=" + returnString);
                HashMap<String, Object> hashMap = JsonUtil.parseJsonFinal(returnString);
                if (hashMap != null && hashMap.containsKey("status")) {
                    // The status is converted through its string form, so both numeric and string
                    // values from the JSON parser are accepted.
                    if (Integer.valueOf(Tools.formatString(hashMap.get("status"))) == 0) {    //请求结果成功
                        if (hashMap.containsKey("data")) {
                            HashMap<String, Object> data = (HashMap<String, Object>) hashMap.get("data");
                            if (data != null && data.size() > 0) {
                                // The price is needed before any duration can be priced, so the
                                // default duration is chosen here. Re-order hours of 2–4 select
                                // buttons 1–3; a higher value stores the hours but highlights
                                // none.
                                if (data.containsKey("user_price")) {
                                    user_price = Float.valueOf(Tools.formatString(data.get("user_price")));
                                    params.userPrice = user_price;
                                    if (isReorder && reorder_hour >= 2) {
                                        setTimeState(reorder_hour - 1);
                                        params.clean_hours = reorder_hour;
                                        setTotalMoney(reorder_hour, params.userPrice);
                                    } else {
                                        setTimeState(1);
                                        params.clean_hours = 2;
                                        setTotalMoney(2, params.userPrice);
                                    }
                                } else {
                                    toastMsg(mResources.getString(R.string.data_wrong));
                                    MyLogger.e("There is something wrong in OrderFastAc-orderSignInListener-USER_PRICE");
                                    finish();
                                }
                                // The balance and coupon count update the cached user info only
                                // when a user is logged in and userInfo exists. When either key is
                                // missing the screen closes.
                                if (data.containsKey("balance")) {
                                    balance = Float.valueOf(Tools.formatString(data.get("balance")));
                                    if (MyApplication.logined && MyApplication.userInfo != null) {
                                        MyApplication.userInfo.amount = balance;
                                    }
                                } else {
                                    toastMsg(mResources.getString(R.string.data_wrong));
                                    finish();
                                }
                                if (data.containsKey("coupon_count")) {
                                    String coupon_count = Tools.formatString(data.get("coupon_count"));
                                    if (MyApplication.logined && MyApplication.userInfo != null) {
                                        MyApplication.userInfo.coupon_count = coupon_count;
                                    }
                                } else {
                                    toastMsg(mResources.getString(R.string.data_wrong));
                                    finish();
                                }
                                // Logged in, new order: the saved address and contact from the
                                // server fill the form. The address text is set only when both
                                // address and house number are non-empty; the contact and mobile
                                // are set only when non-empty.
                                if (MyApplication.logined && !isReorder) {//如果已登陆
                                    if (data.containsKey("address") && data.containsKey("linkmobile")
                                            && data.containsKey("linkman") && data.containsKey("house_number")) {
                                        address = Tools.formatString(data.get("address"));
                                        house_number = Tools.formatString(data.get("house_number"));
                                        if (!Tools.isNull(address) && !Tools.isNull(house_number)) {
                                            v.tv_order_fast_address.setText(address + house_number);
                                        }
                                        String linkman = Tools.formatString(data.get("linkman"));
                                        if (!Tools.isNull(linkman)) {
                                            v.et_order_fast_contact.setText(linkman);
                                            v.et_order_fast_contact.setSelection(linkman.length());
                                        }
                                        String linkmobile = Tools.getYjzPhone(Tools.formatString(data.get("linkmobile")));
                                        if (!Tools.isNull(linkmobile)) {
                                            v.et_order_fast_mobile.setText(linkmobile);
                                            v.et_order_fast_mobile.setSelection(linkmobile.length());//让输入框光标移到最后
                                        }
                                    }
                                } else if (MyApplication.logined && isReorder) {//如果已登陆
                                    // Logged in, re-order: the form takes the values from the
                                    // launching intent. house_number stays as it was, and the
                                    // address text shows reorder_address alone.
                                    address = reorder_address;
                                    v.tv_order_fast_address.setText(reorder_address);
                                    v.et_order_fast_contact.setText(reorder_contact);
                                    v.et_order_fast_contact.setSelection(reorder_contact.length());
                                    v.et_order_fast_mobile.setText(reorder_mobile);
                                    v.et_order_fast_mobile.setSelection(reorder_mobile.length());//让输入框光标移到最后
                                }
                            } else {
                                toastMsg(mResources.getString(R.string.data_wrong));
                                MyLogger.e("There is something wrong in OrderFastAc-orderSignInListener-data_size");
                                finish();
                            }
                        } else {
                            toastMsg(mResources.getString(R.string.data_wrong));
                            MyLogger.e("There is something wrong in OrderFastAc-orderSignInListener -data_contain");
                            finish();
                        }
                    } else {
                        toastMsg(mResources.getString(R.string.data_wrong));
                        MyLogger.e("There is something wrong in OrderFastAc-orderSignInListener-error");
                        finish();
                    }
                } else {
                    toastMsg(mResources.getString(R.string.data_wrong));
                    MyLogger.e("There is something wrong in OrderFastAc-orderSignInListener-status");
                    finish();
                }
            }

            // Any request failure closes the screen, since there is no price to order with.
            @Override
            public void onGetDataFailed(ResponseEntity status) {
                finish();
            }
        };
    }

    class Views {
        TextView tv_icon_order_fast_long;
        TextView tv_order_fast_long1;
        TextView tv_order_fast_long2;
        TextView tv_order_fast_long3;
        TextView tv_order_fast_total_long;
        TextView tv_order_fast_total_money;
        TextView tv_icon_order_fast_time;
        LinearLayout ll_order_fast_time;
        TextView tv_order_fast_time;
        TextView tv_icon_order_fast_location;
        TextView tv_order_fast_address;
        LinearLayout ll_order_fast_address;
        TextView tv_icon_order_fast_contact;
        EditText et_order_fast_contact;
        TextView tv_order_fast_delect_contact;
        TextView tv_icon_order_fast_phone;
        EditText et_order_fast_mobile;
        TextView tv_order_fast_delect_phone;
        TextView tv_order_fast_order;
    }
}
