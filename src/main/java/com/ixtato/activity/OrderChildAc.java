/*
 * Runs a booking form for a baby-care worker. The user sets the baby's sex and age, whether the
 * worker lives in, a salary range on a seek bar, pet options, an address and contact details, then
 * submits. initView sizes the icons, wires the text and focus listeners, and asks
 * InfantNurseController for the option lists. The success callback stores each list in a field and
 * fills its widgets through an init/set pair of methods. Click handlers change selection fields
 * such as isChildBoy, mChildAgeSelected and mHasPetSelected, and these fields are only meaningful
 * once those lists have arrived. On submit, isCanContinue validates the form, addValueToParams
 * copies the selections into params, and the order is either sent through SubmitOrderController or
 * the login dialog opens first.
 */
package com.ixtato.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.view.listener.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.bean.GenerateOrderParams;
import com.ixtato.data.OnDataGetListener;
import com.ixtato.data.thrid.InfantNurseController;
import com.ixtato.data.thrid.SubmitOrderController;
import com.ixtato.internet.ResponseEntity;
import com.ixtato.utils.Constants;
import com.ixtato.utils.JsonUtil;
import com.ixtato.utils.MyLogger;
import com.ixtato.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发起预约-长期钟点工登记页面类
 */
@InjectLayer(
        parent = R.id.rl_ba_main,
        value = R.layout.ac_order_child)
public class OrderChildAc extends BaseAc {
    /* 控件相关 */
    @InjectAll
    Views v;

    class Views {
        /**
         * 你预计的宝宝生日
         */
        ScrollView sv_order;
        LinearLayout ll_order_long_edd;

        /**
         * 宝宝的性别
         */
        TextView tv_order_moon_boy;
        TextView tv_order_moon_girl;

        /**
         * 月嫂需要入住
         */
        TextView tv_order_moon_stay_yes;
        TextView tv_order_moon_stay_not;

        /**
         * 选择月嫂的日薪
         */
        LinearLayout ll_order_long_seekbar_price;
        SeekBar sk_order_long_price;
        TextView tv_order_long_price_1;
        TextView tv_order_long_price_2;
        TextView tv_order_long_price_3;
        TextView tv_order_long_price_img;
        TextView tv_order_long_price;
        TextView tv_order_long_price1;

        /**
         * 进驻家庭是否含有宠物
         */
        TextView tv_order_long_pet_1;
        TextView tv_order_long_pet_2;
        TextView tv_order_long_pet_3;
        TextView tv_order_long_pet_img;

        /**
         * 用户家庭填写
         */
        LinearLayout ll_order_long_address;
        TextView tv_order_long_address;
        TextView tv_order_long_address_img;

        /**
         * 快速预约:联系人、手机号
         */
        TextView tv_icon_order_fast_contact;
        EditText et_order_fast_contact;
        TextView tv_order_fast_delect_contact;
        TextView tv_icon_order_fast_phone;
        EditText et_order_fast_mobile;
        TextView tv_order_fast_delect_phone;

        /**
         * 其他要求
         */
        LinearLayout ll_order_long_other;
        TextView tv_order_long_other;

        /**
         * 发起预约
         */
        TextView tv_order_long_order;

        /**
         * 宝宝年龄增加、减少按钮
         */
        RelativeLayout rl_order_child_add;
        RelativeLayout rl_order_child_sub;
        TextView tv_order_child_add;
        TextView tv_order_child_sub;

        /**
         * 宝宝年龄
         */
        TextView tv_order_child_age_middle;
    }

    /**
     * Baby age options from the "baby_age" key of the server data. Each map has an "item" entry
     * for the label and a "value" entry for the request. The list stays null until the option data
     * has been loaded.
     */
    private ArrayList<HashMap<String, Object>> arrayChildAge;

    /**
     * 宝宝年龄：集合index，0为最小的，依此递增
     */
    public static final int CHILD_AGE_1 = 0;
    /**
     * setChildAge has a case only for the indices 0 to 6. An index past the seventh entry
     * therefore leaves both the label and arrayChildAgeVaule unchanged.
     */
    public static final int CHILD_AGE_2 = 1;
    public static final int CHILD_AGE_3 = 2;
    public static final int CHILD_AGE_4 = 3;
    public static final int CHILD_AGE_5 = 4;
    public static final int CHILD_AGE_6 = 5;
    public static final int CHILD_AGE_7 = 6;

    /**
     * 宝宝年龄request值
     */
    private String arrayChildAgeVaule;

    /**
     * Sex options from "service_target_people". Index CHILD_BOY and index CHILD_GIRL give the
     * labels and the "value" entries that addValueToParams sends, chosen by isChildBoy.
     */
    private ArrayList<HashMap<String, Object>> arrayChildSex;

    /**
     * 宝宝性别：0为男宝，即集合中索引0位置上的元素;1为女宝，即集合中索引1位置上的元素
     */
    public static final int CHILD_BOY = 0;
    public static final int CHILD_GIRL = 1;

    /**
     * 入住状态集合
     */
    private ArrayList<HashMap<String, Object>> mArrayListStay = new ArrayList<HashMap<String, Object>>();
    /**
     * Indices into mArrayListStay. The empty list set at construction is replaced by the server's
     * "whether_home" list in the load callback.
     */
    public static final int STAY_YES = 0;
    public static final int STAY_NOT = 1;

    /**
     * 进驻家庭是否含有宠物
     */
    public static final int FLAG_HAS_PET_0 = 0;
    /**
     * Pet option indices. They map to tv_order_long_pet_1..3 in initHasPet and setHasPet and to
     * the matching entries of arrayHasPet.
     */
    public static final int FLAG_HAS_PET_1 = 1;
    public static final int FLAG_HAS_PET_2 = 2;
    private ArrayList<HashMap<String, Object>> arrayHasPet;
    /**
     * Selected pet indices, kept in step with mHasPetSelectedValue. setHasPet adds or removes the
     * index and its "value" entry together, so both lists hold entries in tap order.
     */
    private ArrayList<Integer> mHasPetSelected = new ArrayList<Integer>();
    private ArrayList<String> mHasPetSelectedValue = new ArrayList<String>();

    /**
     * 宝宝价位集合
     */
    private ArrayList<ArrayList<String>> arrayPsychologicalPrice;

    /**
     * 日薪的显示集合与请求集合
     */
    private ArrayList<String> mArrayListPriceItem;
    /**
     * Set by setSeekBarPriceTitle from the first two lists of "psychological_price". Labels are
     * read by position, while values are read by part index, and a part can run from 0 up to the
     * label count. Labels "2000" and "3000" give parts 0, 1 and 2, so three values are used.
     */
    private ArrayList<String> mArrayListPriceValue;

    /**
     * 日薪对应的值
     */
    private int mPsychologicalPriceValue = -1;

    /**
     * 月嫂是否入住
     */
    private boolean isStayIn = true;


    /**
     * 宝宝性别
     */
    private boolean isChildBoy = true;

    /**
     * 预约参数
     */
    private GenerateOrderParams params;

    /**
     * 数据控制器类：钟点工登记参数
     */
    private InfantNurseController controller;

    /**
     * 数据控制器类：提交预约
     */
    private SubmitOrderController submitOrderController;

    /* 静态常量 */
    public static int REQUEST_LOGIN = 1;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     */
    public static int REQUEST_ADDRESS = 2;
    public static int REQUEST_OTHER = 3;
    public static int PART_HOUSE = 2;
    public static int PART_PRICE = 1;
    /**
     * Progress steps per unit of the numbers taken from the price labels. With label numbers 20 to
     * 40, the bar's maximum is (40 - 20) * 1000 = 20000.
     */
    private int seekbarX = 1000;
    /**
     * Position in arrayChildAge that the add and subtract buttons move. It starts at 0, so the
     * first age is the default.
     */
    private int mChildAgeSelected = 0;
    /**
     * Height of the add button, captured at the first pre-draw. It stays -1 until then, and the
     * load callback resizes the buttons only when it has been captured.
     */
    private int mSubBtnHeight = -1;
    /**
     * Padding values in pixels, set in initView before any selection method runs. setChildSex,
     * setStayStatus and the pet methods reapply them after every background change.
     */
    private int paading;
    private int padding_left_right;

    /**
     * 家庭住址与门牌号
     */
    private String address = "";
    /**
     * Address parts, empty until set from the server's default contact data or from the address
     * screen's result. The label shows them joined, while addValueToParams sends them as separate
     * fields.
     */
    private String house_number = "";

    /**
     * Intent Package 使用的值
     */
    public static final String ADDRESS = "address";

    /**
     * Builds the screen and starts the option request. All option widgets stay unfilled until
     * buildHourlyWorkerListener's success callback runs.
     */
    @Override
    public void initView() {
        // TITLE
        setTitle(mResources.getString(R.string.order_child_title));
        setRightTvText(mResources.getString(R.string.service_content_title));

        // PARAMS
        params = new GenerateOrderParams();
        // isCanContinue rejects a city id of -1 and closes the screen.
        params.city_id = MyApplication.city_id;
        params.worktype_name = Constants.WORKTYPE_NAME[3];

        // LAYOUT
        android.view.ViewGroup.LayoutParams layoutParams;

        // 日薪、宠物图标
        layoutParams = v.tv_order_long_price_img.getLayoutParams();
        // Icons are sized as 40/750 of the screen width and kept square. On a 1080 px wide screen,
        // 1080 * 40 / 750 = 57.6, which is truncated to 57 px.
        layoutParams.width = (int) (MyApplication.screenWidth * 40.0 / 750.0);
        layoutParams.height = layoutParams.width;

        layoutParams = v.tv_order_long_pet_img.getLayoutParams();
        layoutParams.width = (int) (MyApplication.screenWidth * 40.0 / 750.0);
        layoutParams.height = layoutParams.width;

        // 家庭住址
        layoutParams = v.tv_order_long_address_img.getLayoutParams();
        layoutParams.width = (int) (MyApplication.screenWidth * 40.0 / 750.0);
        layoutParams.height = layoutParams.width;

        // 联系人手机
        layoutParams = v.tv_icon_order_fast_contact.getLayoutParams();
        layoutParams.width = (int) (MyApplication.screenWidth * 40.0 / 750.0);
        layoutParams.height = layoutParams.width;

        layoutParams = v.tv_icon_order_fast_phone.getLayoutParams();
        layoutParams.width = (int) (MyApplication.screenWidth * 40.0 / 750.0);
        layoutParams.height = layoutParams.width;

        layoutParams = v.tv_order_fast_delect_contact.getLayoutParams();
        // The clear buttons use 44/750 of the width, for example 1080 * 44 / 750 = 63.36,
        // truncated to 63 px.
        layoutParams.width = (int) (MyApplication.screenWidth * 44.0 / 750.0);
        layoutParams.height = layoutParams.width;

        layoutParams = v.tv_order_fast_delect_phone.getLayoutParams();
        layoutParams.width = (int) (MyApplication.screenWidth * 44.0 / 750.0);
        layoutParams.height = layoutParams.width;

        // DATA
        paading = Tools.DPtoPX(10, mContext);
        // The paddings are converted from dp here because every background swap below resets them.
        // Setting a background drawable can replace the view's padding with the drawable's own.
        padding_left_right = Tools.DPtoPX(9, mContext);

        // LISTENER
        addListener();

        // The listener runs before every frame and returns true so drawing goes on. The -1 check
        // keeps only the first measured height, which later sets both age buttons to a square of
        // that size.
        ViewTreeObserver viewTreeObserver = v.rl_order_child_add.getViewTreeObserver();
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (mSubBtnHeight == -1) {
                    mSubBtnHeight = v.rl_order_child_add.getHeight();
                }
                return true;
            }

        });
        // 请求数据
        getHourlyWorker(MyApplication.city_id);
    }

    /**
     * A single click handler serves all the listed ids, dispatching on the id of the clicked view.
     */
    @InjectMethod(@InjectListener(ids = {R.id.tv_order_moon_boy, R.id.tv_order_moon_girl, R.id.rl_order_child_sub,
            R.id.rl_order_child_add, R.id.tv_order_moon_stay_yes, R.id.tv_order_moon_stay_not, R.id.tv_order_long_pet_1,
            R.id.tv_order_long_pet_2, R.id.tv_order_long_pet_3, R.id.ll_order_long_other, R.id.ll_order_long_address,
            R.id.tv_order_fast_delect_contact, R.id.tv_order_fast_delect_phone, R.id.tv_order_long_order}, listeners = OnClick.class))
    private void clicks(View view) {
        switch (view.getId()) {
            case R.id.tv_order_moon_boy: {
                setChildSex(CHILD_BOY);
                break;

            }
            case R.id.tv_order_moon_girl: {
                setChildSex(CHILD_GIRL);
                break;

            }
            case R.id.rl_order_child_sub: {
                // Stops at index 0, so repeated taps on the first age do nothing.
                if (mChildAgeSelected != 0) {
                    mChildAgeSelected--;
                    setChildAge(mChildAgeSelected);
                }
                break;
            }
            case R.id.rl_order_child_add: {
                // Stops at the last index of the loaded age list. This reads arrayChildAge, which
                // is set by the load callback.
                if (mChildAgeSelected < arrayChildAge.size() - 1) {
                    mChildAgeSelected++;
                    setChildAge(mChildAgeSelected);
                }
                break;
            }
            case R.id.tv_order_moon_stay_yes: {
                setStayStatus(STAY_YES);
                break;

            }
            case R.id.tv_order_moon_stay_not: {
                setStayStatus(STAY_NOT);
                break;

            }
            case R.id.tv_order_long_pet_1: {
                setHasPet(FLAG_HAS_PET_0);
                break;

            }
            case R.id.tv_order_long_pet_2: {
                setHasPet(FLAG_HAS_PET_1);
                break;

            }
            case R.id.tv_order_long_pet_3: {
                setHasPet(FLAG_HAS_PET_2);
                break;

            }
            case R.id.ll_order_long_other: {
                setViewNotClickable(v.ll_order_long_other);
                // Passes the current text of the other-requirements field so the editor can show
                // it. The edited text comes back under REQUEST_OTHER as the "other" extra.
                startActivityForResult(OtherRequestAc.getIntent(mContext, v.tv_order_long_other.getText().toString()),
                        REQUEST_OTHER);
                break;

            }
            case R.id.ll_order_long_address: {
                setViewNotClickable(v.ll_order_long_address);
                // "".endsWith(address) holds only when address is empty. If either part is empty,
                // the address screen opens blank; otherwise it opens with the saved address and
                // house number.
                if ("".endsWith(address) || "".equals(house_number)) {
                    startActivityForResult(AddrAc.getIntent(mContext), REQUEST_ADDRESS);
                } else {
                    startActivityForResult(AddrAc.getIntent(mContext, address, house_number), REQUEST_ADDRESS);
                }
                break;
            }
            case R.id.tv_order_fast_delect_contact: {
                // Clearing the text runs the text watcher with length 0, which hides this clear
                // button. The field is then focused again for new input.
                v.et_order_fast_contact.setText(null);
                v.et_order_fast_contact.requestFocus();
                break;
            }
            case R.id.tv_order_fast_delect_phone: {
                v.et_order_fast_mobile.setText(null);
                v.et_order_fast_mobile.requestFocus();
                break;
            }
            case R.id.tv_order_long_order: {
                setViewNotClickable(v.tv_order_long_order);
                // Validation runs first, and params is filled before the login branch. params
                // therefore already holds the form data whichever path follows.
                if (isCanContinue()) {
                    addValueToParams();
                    if (MyApplication.logined) {
                        submitOrder();
                    } else {
                        // A valid typed number, with the watcher's spaces removed, is passed to
                        // the login dialog so it can show it. Otherwise the dialog opens without a
                        // number.
                        if (!Tools.isNull(v.et_order_fast_mobile)
                                && Tools.isMobileNO(v.et_order_fast_mobile.getText().toString().replace(" ", ""))) {
                            startActivityForResult(LoginDialogAc.getIntent(mContext,
                                    v.et_order_fast_mobile.getText().toString()), REQUEST_LOGIN);
                        } else {
                            startActivityForResult(LoginDialogAc.getIntent(mContext), REQUEST_LOGIN);
                        }

                    }
                }
                break;
            }
        }
    }

    @Override
    public void onRightTvClick() {
        super.onRightTvClick();
        // The right title button shows a service-content dialog built by OrderFastAc with this
        // screen's content string.
        OrderFastAc.getServiceContent(mContext, mResources.getString(R.string.service_content_child)).show();
    }

    @Override
    public void onKeyDownBack() {
        // Closes at once, without the confirmation dialog that onKeyDown and onLeftTvClick show.
        finish();
    }

    @Override
    public void onLeftTvClick() {
        // Asks for confirmation before leaving. onAlertDialogConfirm finishes the screen.
        showAlertDialogDouble(mResources.getString(R.string.dg_order_title),
                mResources.getString(R.string.dg_order_content), mResources.getString(R.string.dg_order_not),
                mResources.getString(R.string.dg_order_yes), 1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // When isAnimationShow is false, the back key opens the confirmation dialog and
                // the event is consumed. When it is true, the case falls through to default and
                // the base class handles the key.
                if (!isAnimationShow) {
                    showAlertDialogDouble(mResources.getString(R.string.dg_order_title),
                            mResources.getString(R.string.dg_order_content), mResources.getString(R.string.dg_order_not),
                            mResources.getString(R.string.dg_order_yes), 1);
                    break;
                }
                // 动画显示时交由父类处理
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    public void onAlertDialogConfirm() {
        // The confirm button of the leave dialog closes this screen before the base class handling
        // runs.
        finish();
        super.onAlertDialogConfirm();
    }

    @Override
    public void onAlertDialogCancel() {
        super.onAlertDialogCancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing is reported to the analytics agent only when Constants.open is set, and
        // onPause ends the same page name.
        if (Constants.open) {
            MobclickAgent.onPageStart("发起预约-长期钟点工");
            MobclickAgent.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Constants.open) {
            MobclickAgent.onPageEnd("发起预约-长期钟点工");
            MobclickAgent.onPause(mContext);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_LOGIN && resultCode == 1) {

        } else if (requestCode == REQUEST_ADDRESS && (resultCode == 1)) {
            // The address screen returns one of two shapes. With linkman and linkmobile present,
            // the contact fields are filled too and the cursor ends in the mobile field. With only
            // address and house number, focus moves to the contact field and the cursor goes to
            // the end of any existing text.
            Bundle bundle = data.getExtras();
            if (bundle != null && bundle.containsKey("address") && bundle.containsKey("house_number")
                    && bundle.containsKey("linkman") && bundle.containsKey("linkmobile")) {
                address = data.getExtras().getString("address");
                house_number = data.getExtras().getString("house_number");
                v.tv_order_long_address.setText(address + house_number);

                String linkman = data.getExtras().getString("linkman");
                v.et_order_fast_contact.setText(linkman);
                // The returned mobile passes through Tools.getYjzPhone before display. Setting it
                // runs the phone watcher, and the cursor is then put at the end of the text.
                String linkmobile = Tools.getYjzPhone(data.getExtras().getString("linkmobile"));
                v.et_order_fast_mobile.setText(linkmobile);
                v.et_order_fast_mobile.requestFocus();
                v.et_order_fast_mobile.setSelection(linkmobile.length());

            } else if (bundle != null && bundle.containsKey("address") && bundle.containsKey("house_number")) {
                address = data.getExtras().getString("address");
                house_number = data.getExtras().getString("house_number");
                v.tv_order_long_address.setText(address + house_number);

                v.et_order_fast_contact.requestFocus();
                if (!Tools.isNull(v.et_order_fast_contact))
                    v.et_order_fast_contact.setSelection(v.et_order_fast_contact.getText().toString().length());
            }
        } else if (requestCode == REQUEST_OTHER && (resultCode == 1)) {
            // Replaces the other-requirements label with the text returned by the editor.
            // addValueToParams reads this label later.
            v.tv_order_long_other.setText(data.getExtras().getString("other"));
        }
    }

    /**
     * 添加Listener
     */
    private void addListener() {
        // TextWatcher
        TextWatcher textWatcherPhone = new TextWatcher() {

            // Formats the mobile as 3-4-4 groups by reacting only at lengths 4 and 9. Typing the
            // fourth digit turns "1381" into "138 1", and deleting back to "138 " trims it to
            // "138". Likewise "138 12345" becomes "138 1234 5". Each setText runs this method
            // again with length 3, 5, 8 or 10, which matches neither branch, so the recursion
            // stops. Pasting a whole number skips these lengths and leaves it unformatted.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String contents = s.toString();
                int length = contents.length();
                if (length == 4) {
                    if (contents.substring(3).equals(new String(" "))) {// -
                        contents = contents.substring(0, 3);
                        v.et_order_fast_mobile.setText(contents);
                        v.et_order_fast_mobile.setSelection(contents.length());
                    } else {// +
                        contents = contents.substring(0, 3) + " " + contents.substring(3);
                        v.et_order_fast_mobile.setText(contents);
                        v.et_order_fast_mobile.setSelection(contents.length());
                    }
                } else if (length == 9) {
                    if (contents.substring(8).equals(new String(" "))) {// -
                        contents = contents.substring(0, 8);
                        v.et_order_fast_mobile.setText(contents);
                        v.et_order_fast_mobile.setSelection(contents.length());
                    } else {// +
                        contents = contents.substring(0, 8) + " " + contents.substring(8);
                        v.et_order_fast_mobile.setText(contents);
                        v.et_order_fast_mobile.setSelection(contents.length());
                    }
                }

                // The clear button shows only while the field has text and has focus. The focus
                // listener below covers focus changes that leave the text as it is.
                if (v.et_order_fast_mobile.getText().toString().length() > 0 && v.et_order_fast_mobile.hasFocus()) {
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

        // The contact watcher does no formatting. It only toggles the contact clear button by text
        // length and focus.
        TextWatcher textWatcherContact = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (v.et_order_fast_contact.getText().toString().length() > 0 && v.et_order_fast_contact.hasFocus()) {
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

        // mobile
        v.et_order_fast_mobile.addTextChangedListener(textWatcherPhone);
        v.et_order_fast_contact.addTextChangedListener(textWatcherContact);

        // focus
        v.et_order_fast_mobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            // The parameter v shadows the widget holder field, so the holder is reached through
            // OrderChildAc.this.v.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && OrderChildAc.this.v.et_order_fast_mobile.getText().toString().length() > 0) {
                    OrderChildAc.this.v.tv_order_fast_delect_phone.setVisibility(View.VISIBLE);
                } else {
                    OrderChildAc.this.v.tv_order_fast_delect_phone.setVisibility(View.INVISIBLE);
                }
            }
        });

        // This mirrors the mobile focus rule for the contact field: its clear button is visible
        // only while the field is focused and non-empty.
        v.et_order_fast_contact.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && OrderChildAc.this.v.et_order_fast_contact.getText().toString().length() > 0) {
                    OrderChildAc.this.v.tv_order_fast_delect_contact.setVisibility(View.VISIBLE);
                } else {
                    OrderChildAc.this.v.tv_order_fast_delect_contact.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    /**
     * 宝宝年龄初始化
     *
     * @param array 数据源
     */
    private void initChildAge(ArrayList<HashMap<String, Object>> array) {
        // Shows the label at mChildAgeSelected, which is 0 on first load. Lists with fewer than
        // two entries leave the text untouched.
        if (array.size() >= 2) {
            v.tv_order_child_age_middle.setText(Tools.formatString(array.get(mChildAgeSelected).get("item")));
        }
    }

    /**
     * 设置宝宝年龄
     *
     * @param index 年龄索引
     */
    private void setChildAge(int index) {
        // Stores both the request value and the label of the chosen entry. For example, index 2
        // reads entry 2's "value" into arrayChildAgeVaule and its "item" into the middle label.
        // addValueToParams later sends arrayChildAgeVaule.
        switch (index) {
            case CHILD_AGE_1:
                arrayChildAgeVaule = Tools.formatString(arrayChildAge.get(0).get("value"));
                v.tv_order_child_age_middle.setText(Tools.formatString(arrayChildAge.get(0).get("item")));
                break;
            case CHILD_AGE_2:
                arrayChildAgeVaule = Tools.formatString(arrayChildAge.get(1).get("value"));
                v.tv_order_child_age_middle.setText(Tools.formatString(arrayChildAge.get(1).get("item")));
                break;
            case CHILD_AGE_3:
                arrayChildAgeVaule = Tools.formatString(arrayChildAge.get(2).get("value"));
                v.tv_order_child_age_middle.setText(Tools.formatString(arrayChildAge.get(2).get("item")));
                break;
            case CHILD_AGE_4:
                arrayChildAgeVaule = Tools.formatString(arrayChildAge.get(3).get("value"));
                v.tv_order_child_age_middle.setText(Tools.formatString(arrayChildAge.get(3).get("item")));
                break;
            case CHILD_AGE_5:
                arrayChildAgeVaule = Tools.formatString(arrayChildAge.get(4).get("value"));
                v.tv_order_child_age_middle.setText(Tools.formatString(arrayChildAge.get(4).get("item")));
                break;
            case CHILD_AGE_6:
                arrayChildAgeVaule = Tools.formatString(arrayChildAge.get(5).get("value"));
                v.tv_order_child_age_middle.setText(Tools.formatString(arrayChildAge.get(5).get("item")));
                break;
            case CHILD_AGE_7:
                arrayChildAgeVaule = Tools.formatString(arrayChildAge.get(6).get("value"));
                v.tv_order_child_age_middle.setText(Tools.formatString(arrayChildAge.get(6).get("item")));
                break;
            default:
                break;
        }
    }

    /**
     * 初始化宝宝性别
     *
     * @param array 数据源
     */
    private void initChildSex(ArrayList<HashMap<String, Object>> array) {
        // Labels come from entries 0 and 1. Fewer than two entries leave the layout's own texts.
        if (array.size() >= 2) {
            v.tv_order_moon_boy.setText(Tools.formatString(array.get(0).get("item")));
            v.tv_order_moon_girl.setText(Tools.formatString(array.get(1).get("item")));
        }
    }

    /**
     * 设置宝宝性别
     *
     * @param flag 性别索引
     */
    private void setChildSex(int flag) {
        // The chosen side gets the checked drawable, and the other side gets its left or right
        // radio background. Padding is reapplied after each swap, and isChildBoy records the
        // choice for addValueToParams.
        switch (flag) {
            case CHILD_BOY:
                isChildBoy = true;
                v.tv_order_moon_boy.setBackgroundDrawable(mResources.getDrawable(R.drawable.icon_order_checkbox_on));
                v.tv_order_moon_boy.setPadding(padding_left_right, paading, padding_left_right, paading);
                v.tv_order_moon_girl.setBackgroundDrawable(mResources.getDrawable(R.drawable.bg_radio_right));
                v.tv_order_moon_girl.setPadding(padding_left_right, paading, padding_left_right, paading);
                break;
            case CHILD_GIRL:
                isChildBoy = false;
                v.tv_order_moon_girl.setBackgroundDrawable(mResources.getDrawable(R.drawable.icon_order_checkbox_on));
                v.tv_order_moon_girl.setPadding(padding_left_right, paading, padding_left_right, paading);
                v.tv_order_moon_boy.setBackgroundDrawable(mResources.getDrawable(R.drawable.bg_radio_left));
                v.tv_order_moon_boy.setPadding(padding_left_right, paading, padding_left_right, paading);
                break;

            default:
                break;
        }
    }

    /**
     * 初始化月嫂入住状态
     *
     * @param array 数据源
     */
    private void initStayStatus(ArrayList<HashMap<String, Object>> array) {
        // Needs two entries to set the labels. The load callback accepts a list with a single
        // entry, in which case the layout's texts remain.
        if (array.size() >= 2) {
            v.tv_order_moon_stay_yes.setText(Tools.formatString(array.get(0).get("item")));
            v.tv_order_moon_stay_not.setText(Tools.formatString(array.get(1).get("item")));
        }
    }

    /**
     * 设置月嫂入住状态
     *
     * @param stay_status 入住状态索引
     */
    private void setStayStatus(int stay_status) {
        // Works like setChildSex: isStayIn later picks entry 0 or 1 of mArrayListStay in
        // addValueToParams.
        switch (stay_status) {
            case STAY_YES:
                isStayIn = true;
                v.tv_order_moon_stay_yes.setBackgroundDrawable(mResources.getDrawable(R.drawable.icon_order_checkbox_on));
                v.tv_order_moon_stay_yes.setPadding(padding_left_right, paading, padding_left_right, paading);
                v.tv_order_moon_stay_not.setBackgroundDrawable(mResources.getDrawable(R.drawable.bg_radio_right));
                v.tv_order_moon_stay_not.setPadding(padding_left_right, paading, padding_left_right, paading);
                break;
            case STAY_NOT:
                isStayIn = false;
                v.tv_order_moon_stay_not.setBackgroundDrawable(mResources.getDrawable(R.drawable.icon_order_checkbox_on));
                v.tv_order_moon_stay_not.setPadding(padding_left_right, paading, padding_left_right, paading);
                v.tv_order_moon_stay_yes.setBackgroundDrawable(mResources.getDrawable(R.drawable.bg_radio_left));
                v.tv_order_moon_stay_yes.setPadding(padding_left_right, paading, padding_left_right, paading);
                break;

            default:
                break;
        }
    }

    /**
     * 初始化月嫂日薪
     *
     * @param mArrayListAll 数据源
     * @param ll_seekbar    日薪布局
     * @param sb            日薪SEEKBAR
     */
    private void initSeekBarPrice(ArrayList<ArrayList<String>> mArrayListAll, LinearLayout ll_seekbar, SeekBar sb) {
        // 设置SeekBar顶部数量
        setSeekBarPriceTitle(mArrayListAll, ll_seekbar, sb);

        // 设置SeekBar变化监听
        setSeekBarPriceListener(sb, mArrayListPriceItem, mArrayListPriceValue);

        // Builds the labels, fixes the bar's range and listener, then sets the default to the
        // middle of part PART_PRICE. With label numbers [20, 30, 40], sum = 30 + 20 = 50 and d =
        // 25 - 20 = 5, so progress is 5000 out of 20000. getPart maps that back to part 1.
        ArrayList<String> mArrayListItemNum = Tools.getSeekbarNum(mArrayListPriceItem);
        // 请求值塞进去，以及设置初始化SeekBar位置显示
        if (mArrayListPriceItem.size() > PART_PRICE) {
            v.tv_order_long_price.setText(getPartPriceNote(mArrayListPriceItem, PART_PRICE));
            v.tv_order_long_price1.setText(getPartPriceNote1(mArrayListPriceItem, PART_PRICE));
            int sum = (Integer.valueOf(mArrayListItemNum.get(PART_PRICE)) + Integer.valueOf(mArrayListItemNum.get(PART_PRICE - 1)));
            double d = 0.5 * sum - Integer.valueOf(mArrayListItemNum.get(0));
            sb.setProgress((int) (d * seekbarX));

            // The value is set here as well as in the listener, so the default part has a value
            // even if the progress change does not reach the listener.
            mPsychologicalPriceValue = Integer.valueOf(mArrayListPriceValue.get(PART_PRICE));
        } else {
            // With a single label, the bar stays at 0 and part 0 is the default, so the first
            // value is used.
            v.tv_order_long_price.setText(getPartPriceNote(mArrayListPriceItem, 0));
            sb.setProgress(0);

            mPsychologicalPriceValue = Integer.valueOf(mArrayListPriceValue.get(0));
        }

    }

    /**
     * 设置SeekBar顶部数量
     */
    private void setSeekBarPriceTitle(ArrayList<ArrayList<String>> mArrayListAll, LinearLayout ll_seekbar, SeekBar sb) {
        // Assigns mArrayListPriceItem and mArrayListPriceValue. It must run before
        // setSeekBarPriceListener in initSeekBarPrice, which receives these fields as arguments.
        if (mArrayListAll != null && (mArrayListAll.size() >= 2)) {
            mArrayListPriceItem = mArrayListAll.get(0);
            mArrayListPriceValue = mArrayListAll.get(1);

            int length = mArrayListPriceItem.size() - 1;

            // Each label except the last is followed by a zero-width spacer with weight 1, and the
            // last label is added alone. Three labels give label, spacer, label, spacer, label,
            // which spreads them from edge to edge above the bar.
            for (int i = 0; i < length; i++) {
                TextView textView = new TextView(mContext);
                textView.setText(mArrayListPriceItem.get(i));
                textView.setTextColor(mResources.getColor(R.color.font_gray));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(lp);
                View view = new View(mContext);
                LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                ll_seekbar.addView(textView);
                ll_seekbar.addView(view, params0);
            }

            TextView textView = new TextView(mContext);
            textView.setText(mArrayListPriceItem.get(length));
            textView.setTextColor(mResources.getColor(R.color.font_gray));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(lp);
            ll_seekbar.addView(textView);
        }
    }

    /**
     * 设置SeekBar变化监听
     *
     * @param seekBar    SeekBar
     * @param itemList   显示集合
     * @param valueList: 请求集合
     */
    private void setSeekBarPriceListener(SeekBar seekBar, final ArrayList<String> itemList,
                                         final ArrayList<String> valueList) {
        if (itemList.size() >= 1 && valueList.size() >= 1) {
            int length = itemList.size();
            ArrayList<String> mArrayListItemNum = Tools.getSeekbarNum(itemList);
            // The maximum is the span between the first and last label numbers times seekbarX.
            // With 20 and 40 it is 20000, and progress 0 stands for the first label.
            int max = (Integer.valueOf(mArrayListItemNum.get(length - 1)) - Integer.valueOf(mArrayListItemNum.get(0))) * seekbarX;
            seekBar.setMax(max);

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Every progress change recomputes the part. It then updates both price texts
                    // and the value that addValueToParams sends as psychological_price.
                    int part = getPart(progress, itemList, valueList);
                    v.tv_order_long_price.setText(getPartPriceNote(itemList, part));
                    v.tv_order_long_price1.setText(getPartPriceNote1(itemList, part));
                    mPsychologicalPriceValue = Integer.valueOf(mArrayListPriceValue.get(part));
                }
            });
        }
    }

    /**
     * 获取seekbar值对应的是本来的index,seekbar的值是start第一个从0开始
     *
     * @param seekBar       seekBar当前的值:StartNumber为第一个Item的值，0为StartNumber=0的情况
     * @param limitProgress seekBar的最大值
     * @param arrayListItem 显示集合
     * @return SeekBar对应的部分如:8到18之间为第一个部分
     */
    public static int getPoint(int seekBar, int limitProgress, ArrayList<String> arrayListItem) {
        // Splits the range into pointNumber equal slices by the fraction q. With three labels,
        // pointNumber is 2: 0 gives 0, q = 0.3 gives 1, q = 0.5 and q = 0.7 give 2, and the exact
        // limit gives 3.
        int point = 0;
        int pointNumber = arrayListItem.size() - 1;
        double q = seekBar / (double) (limitProgress * 1.0);
        System.out.println(seekBar / (double) (limitProgress * 1.0));
        if (seekBar == 0) {
            point = 0;
        } else if (seekBar == limitProgress) {
            point = pointNumber + 1;
        } else {
            for (int i = 1; i <= pointNumber; i++) {
                if (q < i / (double) (pointNumber * 1.0)) {
                    point = i;
                    break;
                }
            }
        }
        return point;
    }

    /**
     * 获取SeekBar所在部分
     *
     * @param progress             SeekBar当前的值
     * @param mArrayListPriceItem  显示集合
     * @param mArrayListPriceValue 请求集合
     * @return 所在部分，无法确定时为-1
     */
    private int getPart(int progress, ArrayList<String> mArrayListPriceItem, ArrayList<String> mArrayListPriceValue) {
        // Shifts progress by the first label number times seekbarX and finds the part for that
        // position. With numbers [20, 30, 40]: 20000 gives part 0, 25000 gives 1, exactly 30000
        // gives 2, and 40000 gives 3, the part above the last label. A matching inner label opens
        // the next part, because the equality check on i+1 comes before the range check.
        if (mArrayListPriceItem.size() >= 1 && mArrayListPriceValue.size() >= 1) {
            int length = mArrayListPriceItem.size();
            ArrayList<String> mArrayListItemNum = Tools.getSeekbarNum(mArrayListPriceItem);
            int start = Integer.valueOf(mArrayListItemNum.get(0)) * seekbarX;

            int part = -1;
            for (int i = 0; i < length - 1; i++) {
                if (progress + start == Integer.valueOf(mArrayListItemNum.get(i)) * seekbarX) {
                    part = i;
                    break;
                }
                if (progress + start == Integer.valueOf(mArrayListItemNum.get(i + 1)) * seekbarX) {
                    part = i + 2;
                    break;
                }
                if ((progress + start > Integer.valueOf(mArrayListItemNum.get(i)) * seekbarX)
                        && (progress + start <= Integer.valueOf(mArrayListItemNum.get(i + 1)) * seekbarX)) {
                    part = i + 1;
                    break;
                }
            }
            // -1 is returned only when the shifted progress lies outside the first-to-last span,
            // or when either list is empty.
            return part;

        }
        return -1;
    }

    /**
     * 根据SeekBar不同的部分设置Textview显示
     * 如下所示：
     * 月嫂日薪：2000元以下
     * 月嫂日薪：2000--3000元
     * 月嫂日薪：3000元以上
     * <p/>
     * 第几部分：1 : 2000--3000元
     */
    private String getPartPriceNote(ArrayList<String> mArrayListItem, int part) {
        // Part 0 fills the "below" format with the first label, and a part equal to the label
        // count fills the "above" format with the last label. Any other part fills the middle
        // format with its two neighbours, so part 1 of ["2000", "3000"] uses "2000" and "3000".
        if (part == 0) {
            return String.format(mResources.getString(R.string.order_old_price_below), mArrayListItem.get(part));
        } else if (part == mArrayListItem.size()) {
            return String.format(mResources.getString(R.string.order_old_price_above),
                    mArrayListItem.get(part - 1));
        } else {
            return String.format(mResources.getString(R.string.order_old_price_middle),
                    mArrayListItem.get(part - 1), mArrayListItem.get(part));
        }
    }

    /**
     * Picks the second price text by the same three cases as getPartPriceNote, but without format
     * arguments.
     */
    private String getPartPriceNote1(ArrayList<String> mArrayListItem, int part) {
        if (part == 0) {
            return (mResources.getString(R.string.order_old_price_below1));
        } else if (part == mArrayListItem.size()) {
            return (mResources.getString(R.string.order_old_price_above1));
        } else {
            return (mResources.getString(R.string.order_old_price_middle1));
        }
    }

    /**
     * 初始化家庭宠物
     */
    private void initHasPet() {
        // Only the first three entries have widgets. Any further entries are ignored, and missing
        // ones leave their labels as laid out.
        int length = arrayHasPet.size();
        for (int i = 0; i < length; i++) {
            if (i == FLAG_HAS_PET_0) {
                v.tv_order_long_pet_1.setText(Tools.formatString(arrayHasPet.get(i).get("item")));
                v.tv_order_long_pet_1.setPadding(0 , paading, 0, paading);
            } else if (i == FLAG_HAS_PET_1) {
                v.tv_order_long_pet_2.setText(Tools.formatString(arrayHasPet.get(i).get("item")));
                v.tv_order_long_pet_2.setPadding(0, paading, 0, paading);
            } else if (i == FLAG_HAS_PET_2) {
                v.tv_order_long_pet_3.setText(Tools.formatString(arrayHasPet.get(i).get("item")));
                v.tv_order_long_pet_3.setPadding(0, paading, 0, paading);
            }
        }
    }

    /**
     * 设置家庭宠物
     *
     * @param pet 0--1--2
     */
    private void setHasPet(int pet) {
        // Toggles a pet option. remove(Integer.valueOf(pet)) needs the boxed form, because
        // remove(int) would remove by position instead of by value. The value list changes in
        // step, so tapping 2 and then 0 later sends "value2,value0".
        if (mHasPetSelected.contains(pet)) {
            mHasPetSelected.remove(Integer.valueOf(pet));
            mHasPetSelectedValue.remove(Tools.formatString(arrayHasPet.get(pet).get("value")));

            switch (pet) {
                case FLAG_HAS_PET_0:
                    v.tv_order_long_pet_1.setBackgroundDrawable(mResources.getDrawable(R.drawable.icon_order_checkbox));
                    v.tv_order_long_pet_1.setPadding(0, paading, 0, paading);
                    break;
                case FLAG_HAS_PET_1:
                    v.tv_order_long_pet_2.setBackgroundDrawable(mResources.getDrawable(R.drawable.icon_order_checkbox));
                    v.tv_order_long_pet_2.setPadding(0, paading, 0, paading);
                    break;
                case FLAG_HAS_PET_2:
                    v.tv_order_long_pet_3.setBackgroundDrawable(mResources.getDrawable(R.drawable.icon_order_checkbox));
                    v.tv_order_long_pet_3.setPadding(0, paading, 0, paading);
                    break;

                default:
                    break;
            }
        } else {
            mHasPetSelected.add(pet);
            mHasPetSelectedValue.add(Tools.formatString(arrayHasPet.get(pet).get("value")));
            switch (pet) {
                case FLAG_HAS_PET_0:
                    v.tv_order_long_pet_1.setBackgroundDrawable(
                            mResources.getDrawable(R.drawable.icon_order_checkbox_on));
                    v.tv_order_long_pet_1.setPadding(0, paading, 0, paading);
                    break;
                case FLAG_HAS_PET_1:
                    v.tv_order_long_pet_2.setBackgroundDrawable(
                            mResources.getDrawable(R.drawable.icon_order_checkbox_on));
                    v.tv_order_long_pet_2.setPadding(0, paading, 0, paading);
                    break;
                case FLAG_HAS_PET_2:
                    v.tv_order_long_pet_3.setBackgroundDrawable(
                            mResources.getDrawable(R.drawable.icon_order_checkbox_on));
                    v.tv_order_long_pet_3.setPadding(0, paading, 0, paading);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 是否可以继续请求
     *
     * @return 输入校验通过时为true
     */
    private boolean isCanContinue() {
        // Checks run in order and the first failure shows its toast. A missing city, work type or
        // price value also closes the screen, while the remaining checks keep it open for
        // correction. The contact name must have 2 to 10 characters, and the mobile is checked
        // with the watcher's spaces removed.
        boolean result = false;
        if (params.city_id == -1) {
            toastMsg("请重新设置服务城市");
            finish();
            /* 开发错误处理 */
        } else if (Tools.isNull(params.worktype_name)) {
            toastMsg("请重新选择工种");
            finish();
            /* 开发错误处理 */
        } else if (mPsychologicalPriceValue == -1) {
            toastMsg("请选择心里价位");
            finish();
        } else if (Tools.isNull(v.tv_order_long_address)) {
            // Checks the address label rather than the address field. The label is filled only by
            // the server defaults or by the address screen.
            toastMsg("请选择地址");
        } else if (Tools.isNull(v.et_order_fast_contact)) {
            toastMsg(mResources.getString(R.string.order_fast_toast_contact_length));
        } else if (v.et_order_fast_contact.getText().toString().length() > 10
                || v.et_order_fast_contact.getText().toString().length() < 2) {
            toastMsg(mResources.getString(R.string.order_fast_toast_contact_length));
        } else if (Tools.isNull(v.et_order_fast_mobile)) {
            toastMsg(mResources.getString(R.string.order_fast_mobile_hint));
            /* 检验手机号码 */
        } else if (!Tools.isMobileNO(v.et_order_fast_mobile.getText().toString().replace(" ", ""))) {
            toastMsg(mResources.getString(R.string.order_fast_toast_phone));
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 预约参数添加
     */
    private void addValueToParams() {
        // 月嫂是否入住
        if (isStayIn) {
            // Entry 0 or 1 of the server's stay list is chosen by isStayIn, which setStayStatus
            // sets.
            params.whether_home = Tools.formatString(mArrayListStay.get(0).get("value"));
        } else {
            params.whether_home = Tools.formatString(mArrayListStay.get(1).get("value"));
        }

        // 性别
        if (isChildBoy) {
            // Entry 0 or 1 of the sex list is chosen by isChildBoy.
            params.service_target_people = Tools.formatString(arrayChildSex.get(0).get("value"));
        } else {
            params.service_target_people = Tools.formatString(arrayChildSex.get(1).get("value"));
        }
        // 宝宝年龄
        params.baby_age = arrayChildAgeVaule;
        // 心里价位
        params.psychological_price = mPsychologicalPriceValue;
        // 家庭宠物
        params.has_pet = Tools.arrayToString(mHasPetSelectedValue, ",");
        // 其他要求
        params.other = v.tv_order_long_other.getText().toString();
        // 家庭住址
        params.addr = address;
        // Address and house number are sent as separate parameters, although the label shows them
        // joined.
        params.house_number = house_number;
        // 手机号码
        params.telephone = v.et_order_fast_mobile.getText().toString().replace(" ", "");
        // 联系人
        params.name = v.et_order_fast_contact.getText().toString();
    }

    /**
     * 获取钟点工登记参数
     *
     * @param city_id 城市Id
     */
    private void getHourlyWorker(int city_id) {
        // The controller is created once and reused for later requests. Message 0 goes to the
        // inherited handler before the request, and the success callback sends message 1 after a
        // 100 ms delay.
        if (controller == null) {
            controller = new InfantNurseController(mContext, buildHourlyWorkerListener());
        }
        handler.sendEmptyMessage(0);
        controller.getData(city_id);
    }

    /**
     * Parses the option response. A status of 0 with a data map fills defaults and the five option
     * groups; any other shape shows an error and closes the screen.
     */
    private OnDataGetListener buildHourlyWorkerListener() {
        return new OnDataGetListener() {

            @Override
            public void onGetDataSuccesed(ResponseEntity status) {
                handler.sendEmptyMessageDelayed(1, 100L);
                // When the add button's height has been captured, both age buttons get that height
                // as their width and height, which makes them square.
                if (mSubBtnHeight != -1) {
                    v.rl_order_child_add.getLayoutParams().height = mSubBtnHeight;
                    v.rl_order_child_add.getLayoutParams().width = mSubBtnHeight;
                    v.rl_order_child_sub.getLayoutParams().height = mSubBtnHeight;
                    v.rl_order_child_sub.getLayoutParams().width = mSubBtnHeight;
                }
                // 获取成功
                String content = status.getContentAsString();
                MyLogger.e(getLocalClassName(), content);
                HashMap<String, Object> hashMap = JsonUtil.parseJsonFinal(content);
                // 判断是否含有status
                if (hashMap != null && hashMap.containsKey("status")) {
                    // 判断正确无错
                    if (Integer.valueOf(Tools.formatString(hashMap.get("status"))) == 0) {
                        // 判断是否含有data
                        HashMap<String, Object> dataHashMap = (HashMap<String, Object>) hashMap.get("data");
                        if (dataHashMap != null) {
                            // 初始化值
                            if (MyApplication.logined && dataHashMap.containsKey(ADDRESS)
                                    && dataHashMap.containsKey("linkmobile")
                                    && dataHashMap.containsKey("linkman")
                                    && dataHashMap.containsKey("house_number")) {
                                address = Tools.formatString(dataHashMap.get(ADDRESS));
                                house_number = Tools.formatString(dataHashMap.get("house_number"));
                                String linkmobile = Tools.getYjzPhone(Tools.formatString(dataHashMap.get("linkmobile")));
                                String linkman = Tools.formatString(dataHashMap.get("linkman"));

                                // 初始化值
                                if (!Tools.isNull(address) && !Tools.isNull(house_number))
                                    v.tv_order_long_address.setText(address + house_number);
                                if (!Tools.isNull(linkman)) {
                                    v.et_order_fast_contact.setText(linkman);
                                    v.et_order_fast_contact.setSelection(linkman.length());
                                    v.et_order_fast_contact.requestFocus();
                                }

                                if (!Tools.isNull(linkmobile)) {
                                    v.et_order_fast_mobile.setText(linkmobile);
                                    v.et_order_fast_mobile.setSelection(linkmobile.length());
                                    v.et_order_fast_mobile.requestFocus();
                                }
                            }

                            // 宝宝性别
                            if (dataHashMap.containsKey("service_target_people")) {
                                // Each option group that is missing or too short shows a toast,
                                // logs and calls finish(). The method does not return there, so
                                // the later groups are still processed.
                                arrayChildSex = (ArrayList<HashMap<String, Object>>) dataHashMap.get("service_target_people");
                                if (arrayChildSex != null && arrayChildSex.size() >= 2) {
                                    // 初始化值
                                    initChildSex(arrayChildSex);
                                    // 默认选中男宝
                                    setChildSex(CHILD_BOY);
                                } else {
                                    /* 开发错误处理 */
                                    toastMsg(mResources.getString(R.string.data_wrong));
                                    MyLogger.e("There is something wrong int OrderChildAc-buildHourlyWorkerListener-SERVICE_TARGET_PEOPLE_else2");
                                    finish();
                                }
                            } else {
                                /* 开发错误处理 */
                                toastMsg(mResources.getString(R.string.data_wrong));
                                MyLogger.e("There is something wrong int OrderChildAc-buildHourlyWorkerListener-SERVICE_TARGET_PEOPLE_else");
                                finish();
                            }

                            // 宝宝年龄
                            if (dataHashMap.containsKey("baby_age")) {
                                arrayChildAge = (ArrayList<HashMap<String, Object>>) dataHashMap.get("baby_age");
                                // The age list needs at least two entries. Selecting CHILD_AGE_1
                                // sets the default request value as well as the label.
                                if (arrayChildAge != null && arrayChildAge.size() >= 2) {
                                    // 初始化值
                                    initChildAge(arrayChildAge);
                                    // 默认选中
                                    setChildAge(CHILD_AGE_1);
                                } else {
                                    /* 开发错误处理 */
                                    toastMsg(mResources.getString(R.string.data_wrong));
                                    MyLogger.e("There is something wrong int OrderChildAc-buildHourlyWorkerListener-BABY_AGE_else2");
                                    finish();
                                }
                            } else {
                                /* 开发错误处理 */
                                toastMsg(mResources.getString(R.string.data_wrong));
                                MyLogger.e("There is something wrong int OrderChildAc-buildHourlyWorkerListener- BABY_AGE_else");
                                finish();
                            }

                            // 月嫂需要入住
                            if (dataHashMap.containsKey("whether_home")) {
                                mArrayListStay = (ArrayList<HashMap<String, Object>>) dataHashMap.get("whether_home");
                                // The stay list is accepted with one entry. STAY_YES is then
                                // selected by default.
                                if (mArrayListStay != null && mArrayListStay.size() > 0) {
                                    // 初始化值
                                    initStayStatus(mArrayListStay);
                                    // 默认选中
                                    setStayStatus(STAY_YES);
                                } else {
                                    /* 开发错误处理 */
                                    toastMsg(mResources.getString(R.string.data_wrong));
                                    MyLogger.e("There is something wrong int OrderChildAc-buildHourlyWorkerListener-WHETHER_HOME_else2");
                                    finish();
                                }
                            } else {
                                /* 开发错误处理 */
                                toastMsg(mResources.getString(R.string.data_wrong));
                                MyLogger.e("There is something wrong int OrderChildAc-buildHourlyWorkerListener-WHETHER_HOME_else");
                                finish();
                            }
                            // 心理价位
                            if (dataHashMap.containsKey("psychological_price")) {
                                arrayPsychologicalPrice = (ArrayList<ArrayList<String>>) dataHashMap.get("psychological_price");
                                // A non-empty price list is passed on, and setSeekBarPriceTitle
                                // handles it only when it holds at least the label list and the
                                // value list.
                                if (arrayPsychologicalPrice != null && arrayPsychologicalPrice.size() > 0) {
                                    // 初始化值
                                    initSeekBarPrice(arrayPsychologicalPrice,
                                            v.ll_order_long_seekbar_price, v.sk_order_long_price);
                                } else {
                                    /* 开发错误处理 */
                                    toastMsg(mResources.getString(R.string.data_wrong));
                                    MyLogger.e("There is something wrong int OrderChildAc-buildHourlyWorkerListener-HOUSE_AREA_else2");
                                    finish();
                                }
                            } else {
                                /* 开发错误处理 */
                                toastMsg(mResources.getString(R.string.data_wrong));
                                MyLogger.e("There is something wrong int OrderChildAc-buildHourlyWorkerListener-HOUSE_AREA_else1");
                                finish();
                            }

                            // 进驻家庭是否含有宠物
                            if (dataHashMap.containsKey("has_pet")) {
                                arrayHasPet = (ArrayList<HashMap<String, Object>>) dataHashMap.get("has_pet");
                                // Pet options start with nothing selected, so has_pet is sent as
                                // the join of an empty list unless the user taps an option.
                                if (arrayHasPet != null && arrayHasPet.size() > 0) {
                                    // 初始化值
                                    initHasPet();
                                } else {
                                    /* 开发错误处理 */
                                    toastMsg(mResources.getString(R.string.data_wrong));
                                    MyLogger.e("There is something wrong int OrderChildAc-buildHourlyWorkerListener-SERVICE_FREQUENCY_else2");
                                    finish();
                                }
                            } else {
                                /* 开发错误处理 */
                                toastMsg(mResources.getString(R.string.data_wrong));
                                MyLogger.e("There is something wrong int OrderChildAc-buildHourlyWorkerListener-SERVICE_FREQUENCY_else1");
                                finish();
                            }
                        } else {
                            /* 开发错误处理 */
                            toastMsg(mResources.getString(R.string.data_wrong));
                            MyLogger.e("There is something wrong int OrderChildAc-buildHourlyWorkerListener-data_else");
                            finish();
                        }

                        // The focus requests above can scroll the form. The scroll back to the top
                        // is posted so it runs after the queued layout work.
                        v.et_order_fast_contact.post(new Runnable() {
                            @Override
                            public void run() {
                            	v.sv_order.scrollTo(0, 0);
                            }
                        });
                    } else {
                        // 获取符合条件失败
                        /* 开发错误处理 */
                        toastMsg(mResources.getString(R.string.data_wrong));
                        MyLogger.e("There is something wrong int OrderChildAc-buildHourlyWorkerListener-else");
                        finish();
                    }
                } else {
                    /* 开发错误处理 */
                    toastMsg(mResources.getString(R.string.data_wrong));
                    MyLogger.e("There is something wrong int OrderChildAc-buildSubmitOrderListener-Status");
                    finish();
                }
            }

            // A failed load closes the screen, because the form cannot work without the option
            // lists.
            @Override
            public void onGetDataFailed(ResponseEntity status) {
                finish();
            }
        };
    }

    /**
     * 提交预约参数
     */
    private void submitOrder() {
        // Lazily created and reused. params must already have been filled by addValueToParams,
        // which the submit click does before calling this.
        if (submitOrderController == null) {
            submitOrderController = new SubmitOrderController(mContext, buildSubmitOrderListener());
        }
        // 设置无动画Loading
        setLoadingAnimTransparent();
        handler.sendEmptyMessage(0);
        submitOrderController.getData(params);
    }

    private OnDataGetListener buildSubmitOrderListener() {
        return new OnDataGetListener() {

            @Override
            public void onGetDataSuccesed(ResponseEntity status) {
                // Message 1 is sent before the response is parsed, and the failure callback sends
                // it too.
                handler.sendEmptyMessage(1);
                // 获取成功
                String content = status.getContentAsString();
                MyLogger.e(getLocalClassName(), content);
                HashMap<String, Object> hashMap = JsonUtil.parseJsonFinal(content);
                // 判断是否含有status
                if (hashMap != null && hashMap.containsKey("status")) {
                    // 判断正确无错
                    if (Integer.valueOf(Tools.formatString(hashMap.get("status"))) == 0) {
                        // A status of 0 opens PaySuccessAc, and this screen is not finished here.
                        // Any other status shows the data-error toast and leaves the form as
                        // entered.
                        PaySuccessAc.goToPage(mContext, 1);
                    } else {
                        // 获取符合条件失败
                        /* 开发错误处理 */
                        toastMsg(mResources.getString(R.string.data_wrong));
                        MyLogger.e("There is something wrong int OrderChildAc-buildSubmitOrderListener-else");
                    }
                } else {
                    /* 开发错误处理 */
                    toastMsg(mResources.getString(R.string.data_wrong));
                    MyLogger.e("There is something wrong int OrderChildAc-buildSubmitOrderListener-Status");
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                handler.sendEmptyMessage(1);
            }
        };
    }

    /**
     * 页面跳转使用
     *
     * @param context 上下文
     */
    public static void goToPage(Context context) {
        // Starts the screen without extras. Every option and default is loaded from the server in
        // initView.
        Intent intent = new Intent(context, OrderChildAc.class);
        context.startActivity(intent);
    }
}
