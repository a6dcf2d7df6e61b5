/*
 * Runs a booking form for one service type: it loads the option lists for the current city from
 * the server, turns them into choice widgets, collects an address and free-text notes from child
 * activities, validates the contact fields and submits the order. initView sets up the request
 * parameters and listeners, then starts the option load, whose callback fills the option lists and
 * selects a default in each group. Click handlers and the price slider listener write the
 * selection fields, and addValueToParams later reads them to index back into those same lists, so
 * a submit is only meaningful after the load has succeeded. When the user is not logged in, the
 * order button opens a login screen instead of submitting.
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
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.ixtato.data.thrid.CareElderlyController;
import com.ixtato.data.thrid.SubmitOrderController;
import com.ixtato.internet.ResponseEntity;
import com.ixtato.utils.Constants;
import com.ixtato.utils.JsonUtil;
import com.ixtato.utils.MyLogger;
import com.ixtato.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;

@InjectLayer(value = R.layout.ac_order_old, parent = R.id.rl_ba_main)
public class OrderOldAc extends BaseAc {

    /**
     * Options for the stay-in choice as delivered under whether_home. Index 0 pairs with STAY_YES
     * and index 1 with STAY_NOT, and addValueToParams reads the "value" entry of whichever one
     * isStayIn selects. The load callback replaces this list and only accepts it with at least two
     * entries.
     */
    private ArrayList<HashMap<String, Object>> mArrayListStay = new ArrayList<HashMap<String, Object>>();

    /**
     * Options for the self-care choice from selfcare_level. mSelfSelected indexes straight into
     * this list, so the load callback only accepts it with at least three entries.
     */
    private ArrayList<HashMap<String, Object>> mArrayListSelf = new ArrayList<HashMap<String, Object>>();

    /**
     * Indexes of the pet options that are currently toggled on, kept in tap order; setHasPet adds
     * or removes an index on each tap.
     */
    private ArrayList<Integer> mHasPetSelected = new ArrayList<Integer>();
    /**
     * Server values of the toggled pet options, kept in step with mHasPetSelected and joined with
     * commas into params.has_pet.
     */
    private ArrayList<String> mHasPetSelectedValue = new ArrayList<String>();

    /**
     * seekbar labels and their values, both taken from the server data
     */
    private ArrayList<String> mArrayListPriceItem;
    /**
     * Values that belong to the price bands. The band index from the slider selects an entry here,
     * and that entry becomes mPsychologicalPriceValue.
     */
    private ArrayList<String> mArrayListPriceValue;
    /**
     * Pet options from has_pet. Only the first three entries get a view, but setHasPet accepts any
     * index smaller than the list size.
     */
    private ArrayList<HashMap<String, Object>> arrayHasPet;
    /**
     * Price data from psychological_price: entry 0 holds the labels and entry 1 the values, and
     * setSeekBarPriceTitle splits the two into the fields above.
     */
    private ArrayList<ArrayList<String>> arrayPsychologicalPrice;
    /**
     * Options for the two-way choice sent as service_target_people. Index 0 pairs with CHILD_BOY
     * and index 1 with CHILD_GIRL.
     */
    private ArrayList<HashMap<String, Object>> arrayChildSex;

    /**
     * Price value chosen with the slider. It stays -1 until initSeekBarPrice runs, and
     * isCanContinue closes the screen while it is still -1.
     */
    private int mPsychologicalPriceValue = -1;

    /**
     * Index of the selected self-care option. It starts at 0 and setSelf only writes SELF_SELF,
     * SELF_HALF or SELF_NONE, which are 0, 1 and 2.
     */
    private int mSelfSelected = 0;
    public final static int SELF_SELF = 0;
    public final static int SELF_HALF = 1;
    public final static int SELF_NONE = 2;

    /**
     * True selects entry 0 of mArrayListStay and false selects entry 1. setStayStatus keeps this
     * flag in step with the highlighted view.
     */
    private boolean isStayIn = true;
    public final static int STAY_YES = 0;
    public final static int STAY_NOT = 1;

    /**
     * True selects entry 0 of arrayChildSex and false selects entry 1. setChildSex keeps this flag
     * in step with the highlighted view.
     */
    private boolean isChildBoy = true;
    public final static int CHILD_BOY = 0;
    public final static int CHILD_GIRL = 1;

    /**
     * Indexes into arrayHasPet for the three pet views tv_order_long_pet_1, tv_order_long_pet_2
     * and tv_order_long_pet_3.
     */
    public final static int FLAG_HAS_PET_0 = 0;
    public final static int FLAG_HAS_PET_1 = 1;
    public final static int FLAG_HAS_PET_2 = 2;

    /**
     * Request codes for startActivityForResult. onActivityResult acts on a result only when
     * resultCode is 1.
     */
    public static int REQUEST_LOGIN = 1;
    public static int REQUEST_ADDRESS = 2;
    public static int REQUEST_OTHER = 3;

    /**
     * Bundle key for the street address. The same key is used in the address result and in the
     * loaded server data.
     */
    public final static String ADDRESS = "address";
    public static int PART_HOUSE = 2;
    /**
     * Index of the price band that initSeekBarPrice selects at start when there are enough labels.
     */
    public static int PART_PRICE = 1;

    /**
     * Scale factor between label numbers and slider progress. The slider works in integers, so
     * each label unit becomes 1000 steps; labels 20 and 50, for example, span 30000 steps.
     */
    private int seekbarX = 1000;

    /**
     * Address text and house number. Both start empty, are filled from the loaded data or the
     * address screen, and are shown joined in tv_order_long_address.
     */
    private String address = "";
    private String house_number = "";

    /**
     * Created lazily on first use and kept for later requests, so each one keeps the listener it
     * was built with.
     */
    private CareElderlyController controller;
    private SubmitOrderController submitOrderController;

    @InjectAll
    Views v;

    /**
     * Views injected from the layout by matching field names. initView and every handler reach
     * them through the field v.
     */
    class Views {
        TextView tv_order_moon_stay_yes, tv_order_moon_stay_not, tv_order_moon_boy, tv_order_moon_girl,
                tv_order_long_pet_1, tv_order_long_pet_2, tv_order_long_pet_3, tv_order_long_price, tv_order_long_price1,
                tv_icon_order_fast_phone, tv_icon_order_fast_contact, tv_order_long_address_img, tv_order_long_price_img,
                tv_order_long_pet_img, tv_order_moon_self, tv_order_moon_self_half, tv_order_moon_self_none, tv_order_long_address, tv_order_long_other, tv_order_long_order, tv_order_fast_delect_contact, tv_order_fast_delect_phone;

        EditText et_order_fast_mobile, et_order_fast_contact;

        LinearLayout ll_order_long_other, ll_order_long_address, ll_order_long_seekbar_price;

        SeekBar sk_order_long_price;

        ScrollView sv_order;
    }

    @Override
    public void initView() {
        // The right-hand title text opens the service-content dialog in onRightTvClick.
        setTitle(mResources.getString(R.string.order_old_title));
        setRightTvText(mResources.getString(R.string.service_content_title));

        // A new parameter object is built for each screen. City and work type are set now, and
        // everything else is copied in by addValueToParams just before submitting.
        params = new GenerateOrderParams();
        params.city_id = MyApplication.city_id;
        params.worktype_name = Constants.WORKTYPE_NAME[1];

        ViewGroup.LayoutParams param;

        // Icons are sized as a fraction of the screen width on a 750-unit design. On a
        // 1080-pixel-wide screen, 1080 * 40 / 750 = 57.6, which truncates to 57 pixels; the clear
        // buttons use 44/750, which gives 63 pixels. Height is set equal to width so the icons
        // stay square.
        param = v.tv_order_long_price_img.getLayoutParams();
        param.width = (int) (MyApplication.screenWidth * 40.0 / 750.0);
        param.height = param.width;

        param = v.tv_order_long_pet_img.getLayoutParams();
        param.width = (int) (MyApplication.screenWidth * 40.0 / 750.0);
        param.height = param.width;

        param = v.tv_order_long_address_img.getLayoutParams();
        param.width = (int) (MyApplication.screenWidth * 40.0 / 750.0);
        param.height = param.width;

        param = v.tv_icon_order_fast_contact.getLayoutParams();
        param.width = (int) (MyApplication.screenWidth * 40.0 / 750.0);
        param.height = param.width;

        param = v.tv_icon_order_fast_phone.getLayoutParams();
        param.width = (int) (MyApplication.screenWidth * 40.0 / 750.0);
        param.height = param.width;

        param = v.tv_order_fast_delect_contact.getLayoutParams();
        param.width = (int) (MyApplication.screenWidth * 44.0 / 750.0);
        param.height = param.width;

        param = v.tv_order_fast_delect_phone.getLayoutParams();
        param.width = (int) (MyApplication.screenWidth * 44.0 / 750.0);
        param.height = param.width;

        // Vertical and horizontal padding reused by the option views. It is set here, before any
        // setChildSex, setSelf, setStayStatus or initHasPet call can run.
        paading = Tools.DPtoPX(10, mContext);
        padding_left_right = Tools.DPtoPX(9, mContext);

        // Listeners are attached before the load starts, so the text the load callback puts into
        // the contact and mobile fields already updates the clear buttons.
        addListener();

        // Starts the option load. Every option list and default selection comes from its success
        // callback.
        getHourlyWorker(MyApplication.city_id);

    }

    /**
     * One handler for all option views, the two launcher rows, the order button and the two clear
     * buttons; each case is keyed by the view id.
     */
    @InjectMethod({@InjectListener(listeners = OnClick.class, ids = {R.id.tv_order_moon_boy, R.id.tv_order_moon_girl,
            R.id.tv_order_moon_self, R.id.tv_order_moon_self_half, R.id.tv_order_moon_self_none,
            R.id.tv_order_moon_stay_yes, R.id.tv_order_moon_stay_not, R.id.tv_order_long_pet_1,
            R.id.tv_order_long_pet_2, R.id.tv_order_long_pet_3, R.id.ll_order_long_other, R.id.ll_order_long_address,
            R.id.tv_order_long_order,R.id.tv_order_fast_delect_contact,R.id.tv_order_fast_delect_phone})})
    private void clicks(View v) {

        switch (v.getId()) {
            case R.id.tv_order_moon_boy:// 男孩,女孩点击需要加边框
                setChildSex(CHILD_BOY);
                break;
            case R.id.tv_order_moon_girl:// 女孩
                setChildSex(CHILD_GIRL);
                break;
            case R.id.tv_order_moon_stay_yes:
                setStayStatus(STAY_YES);
                break;
            case R.id.tv_order_moon_stay_not:
                setStayStatus(STAY_NOT);
                break;
            case R.id.tv_order_long_pet_1:
                setHasPet(FLAG_HAS_PET_0);
                break;
            case R.id.tv_order_long_pet_2:
                setHasPet(FLAG_HAS_PET_1);
                break;
            case R.id.tv_order_long_pet_3:
                setHasPet(FLAG_HAS_PET_2);
                break;
            case R.id.ll_order_long_other:// 其它
                // The current notes text is passed to the notes screen so it opens pre-filled; its
                // result comes back in onActivityResult under REQUEST_OTHER.
                setViewNotClickable(this.v.ll_order_long_other);
                startActivityForResult(
                        OtherRequestAc.getIntent(mContext, this.v.tv_order_long_other.getText().toString()),
                        REQUEST_OTHER);
                break;
            case R.id.ll_order_long_address:// 地址
                setViewNotClickable(this.v.ll_order_long_address);
                // "".endsWith(address) is true only when address is empty, so the address screen
                // gets the current address and house number only when both are non-empty.
                if ("".endsWith(address) || "".equals(house_number)) {
                    startActivityForResult(AddrAc.getIntent(mContext), REQUEST_ADDRESS);
                } else {
                    startActivityForResult(AddrAc.getIntent(mContext, address, house_number), REQUEST_ADDRESS);
                }
                break;
            case R.id.tv_order_long_order:// 订单
                setViewNotClickable(this.v.tv_order_long_order);
                // isCanContinue shows a toast for the first failing field (and closes the screen
                // for missing configuration), so nothing is copied or sent unless every check
                // passes.
                if (isCanContinue()) {
                    addValueToParams();
                    // A logged-in user submits straight away. Otherwise the login screen opens,
                    // and onActivityResult only receives its result and does not submit.
                    if (MyApplication.logined) {
                        submitOrder();
                    } else {
                        // The typed mobile number is handed to the login screen only when it is
                        // non-empty and valid once the display spaces are removed; otherwise the
                        // login screen opens blank.
                        if (!Tools.isNull(this.v.et_order_fast_mobile)
                                && Tools.isMobileNO(this.v.et_order_fast_mobile.getText().toString().replace(" ", ""))) {
                            startActivityForResult(
                                    LoginDialogAc.getIntent(mContext, this.v.et_order_fast_mobile.getText().toString()),
                                    REQUEST_LOGIN);
                        } else {
                            startActivityForResult(LoginDialogAc.getIntent(mContext), REQUEST_LOGIN);
                        }
                    }
                }
                break;
            case R.id.tv_order_moon_self://无需协助
                setSelf(SELF_SELF);
                break;
            case R.id.tv_order_moon_self_half://偶尔协助
                setSelf(SELF_HALF);
                break;
            case R.id.tv_order_moon_self_none://必须协助
                setSelf(SELF_NONE);
                break;
            case R.id.tv_order_fast_delect_contact:
                // Clearing the text also fires the field's watcher, which hides this clear button
                // again because the text is now empty.
                this.v.et_order_fast_contact.setText(null);
                this.v.et_order_fast_contact.requestFocus();
                break;
            case R.id.tv_order_fast_delect_phone:
                this.v.et_order_fast_mobile.setText(null);
                this.v.et_order_fast_mobile.requestFocus();
                break;
        }
    }

    @Override
    public void onRightTvClick() {
        super.onRightTvClick();
        // The dialog content comes from this screen's own string resource, shown through the
        // helper OrderFastAc offers.
        OrderFastAc.getServiceContent(mContext, mResources.getString(R.string.service_content_old)).show();
    }

    @Override
    public void onKeyDownBack() {
        finish();
    }

    @Override
    public void onLeftTvClick() {
        // The back button in the title bar asks for confirmation. onAlertDialogConfirm closes the
        // screen and onAlertDialogCancel keeps it open.
        showAlertDialogDouble(mResources.getString(R.string.dg_order_title),
                mResources.getString(R.string.dg_order_content), mResources.getString(R.string.dg_order_not),
                mResources.getString(R.string.dg_order_yes), 1);
    }

    /**
     * @see back asks for confirmation unless an animation is showing
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true when the back key was handled here by opening the confirmation dialog.
        // Other keys, and back while an animation is showing, go to the superclass and return
        // whatever it returns.
        boolean flag = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (!isAnimationShow) {
                    showAlertDialogDouble(mResources.getString(R.string.dg_order_title),
                            mResources.getString(R.string.dg_order_content),
                            mResources.getString(R.string.dg_order_not), mResources.getString(R.string.dg_order_yes), 1);
                    break;
                }
                // falls through to the default handling while an animation is showing
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }

    @Override
    public void onAlertDialogConfirm() {
        // The screen is closed before the base handler runs, so confirming the dialog always ends
        // this screen.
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
        // Page tracking runs only when Constants.open is set. The page name passed to onPageStart
        // must match the one passed to onPageEnd in onPause so the two calls pair up.
        if (com.ixtato.utils.Constants.open) {
            MobclickAgent.onPageStart("发起预约-长期钟点工");
            MobclickAgent.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (com.ixtato.utils.Constants.open) {
            MobclickAgent.onPageEnd("发起预约-长期钟点工");
            MobclickAgent.onPause(mContext);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful login needs no action here, and results whose resultCode is not 1 are
        // ignored for every request.
        if (requestCode == REQUEST_LOGIN && resultCode == 1) {
            // a successful login needs no handling here
        } else if (requestCode == REQUEST_ADDRESS && resultCode == 1) {
            Bundle bundle = data.getExtras();
            // The address screen can return two bundle shapes. With linkman and linkmobile
            // present, the contact and mobile fields are filled too; with only the address keys,
            // just the address is updated and focus moves to the contact field.
            if (bundle != null && bundle.containsKey(ADDRESS) && bundle.containsKey("house_number")
                    && bundle.containsKey("linkman") && bundle.containsKey("linkmobile")) {
                address = data.getExtras().getString(ADDRESS);
                house_number = data.getExtras().getString("house_number");
                v.tv_order_long_address.setText(address + house_number);
                String contact = data.getExtras().getString("linkman");
                v.et_order_fast_contact.setText(contact);
                String phone = data.getExtras().getString("linkmobile");
                // The phone string goes through Tools.getYjzPhone before it is shown. Its length
                // after that call is used to put the cursor at the end.
                phone = Tools.getYjzPhone(phone);
                v.et_order_fast_mobile.setText(phone);
                v.et_order_fast_mobile.requestFocus();
                v.et_order_fast_mobile.setSelection(phone.length());
            } else if (bundle != null && bundle.containsKey(ADDRESS) && bundle.containsKey("house_number")) {
                address = data.getExtras().getString(ADDRESS);
                house_number = data.getExtras().getString("house_number");
                v.tv_order_long_address.setText(address + house_number);
                v.et_order_fast_contact.requestFocus();
                if (!Tools.isNull(v.et_order_fast_contact)) {
                    v.et_order_fast_contact.setSelection(v.et_order_fast_contact.getText().toString().length());
                }
            }
        } else if (requestCode == REQUEST_OTHER && resultCode == 1) {
            // Replaces the notes text with what the notes screen returned under the key "other".
            v.tv_order_long_other.setText(data.getExtras().getString("other"));
        }

    }


    /**
     * Padding in pixels, computed from 10dp and 9dp in initView. It is re-applied after every
     * background change on the option views.
     */
    private int paading;
    private int padding_left_right;
    private GenerateOrderParams params;

    /**
     * @see fast order listener
     */
    private void addListener() {

        // Formats the mobile field as groups of 3, 4 and 4 digits while typing. At length 4,
        // "1381" becomes "138 1", but "138 " (left when deleting back) becomes "138". At length 9,
        // "138 12345" becomes "138 1234 5". setText fires this watcher again, but the new length
        // is 5, 3, 10 or 8, so the call does not repeat.
        TextWatcher watcherMobile = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phoneNum = s.toString();
                int length = phoneNum.length();// 获取当前字符长度
                if (length == 4) {
                    // 删减操作
                    if (phoneNum.substring(3).equals(new String(" "))) {
                        phoneNum = phoneNum.substring(0, 3);
                        v.et_order_fast_mobile.setText(phoneNum);
                        v.et_order_fast_mobile.setSelection(phoneNum.length());
                    } else {
                        // 添加空格
                        phoneNum = phoneNum.substring(0, 3) + " " + phoneNum.substring(3);
                        v.et_order_fast_mobile.setText(phoneNum);
                        v.et_order_fast_mobile.setSelection(phoneNum.length());
                    }
                } else if (length == 9) {
                    if (phoneNum.substring(8).equals(new String(" "))) {
                        phoneNum = phoneNum.substring(0, 8);
                        v.et_order_fast_mobile.setText(phoneNum);
                        v.et_order_fast_mobile.setSelection(phoneNum.length());
                    } else {
                        phoneNum = phoneNum.substring(0, 8) + " " + phoneNum.substring(8);
                        v.et_order_fast_mobile.setText(phoneNum);
                        v.et_order_fast_mobile.setSelection(phoneNum.length());
                    }
                }
                // 有内容且有焦点时显示删除按钮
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


        // Only toggles the contact field's clear button, using the same rule as the mobile field:
        // text present and field focused.
        TextWatcher watcherContact = new TextWatcher() {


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

        v.et_order_fast_mobile.addTextChangedListener(watcherMobile);
        v.et_order_fast_contact.addTextChangedListener(watcherContact);

        // The text watchers only run when the text changes, so the focus listeners also update the
        // clear buttons when the user moves between the two fields.
        v.et_order_fast_mobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && OrderOldAc.this.v.et_order_fast_mobile.getText().toString().length() > 0) {
                    OrderOldAc.this.v.tv_order_fast_delect_phone.setVisibility(View.VISIBLE);
                } else {
                    OrderOldAc.this.v.tv_order_fast_delect_phone.setVisibility(View.INVISIBLE);
                }
            }
        });

        v.et_order_fast_contact.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && OrderOldAc.this.v.et_order_fast_contact.getText().toString().length() > 0) {
                    OrderOldAc.this.v.tv_order_fast_delect_contact.setVisibility(View.VISIBLE);
                } else {
                    OrderOldAc.this.v.tv_order_fast_delect_contact.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * @see no input then initialize like this
     * @param mArrayList
     */
    private void initChildSex(ArrayList<HashMap<String, Object>> mArrayList) {
        // Sets the two option labels from the "item" entries of the first two list items; with
        // fewer than two items the labels keep their layout text.
        if (mArrayList.size() >= 2) {
            v.tv_order_moon_boy.setText(Tools.formatString(mArrayList.get(0).get("item")));
            v.tv_order_moon_girl.setText(Tools.formatString(mArrayList.get(1).get("item")));
        }
    }

    /**
     * @see:1:changeBackground,2:setPadding
     * @param childSex
     */
    private void setChildSex(int childSex) {
        // Highlights the chosen option and gives the other one its plain left or right background,
        // and sets isChildBoy to match. Setting a background can replace a view's padding with the
        // drawable's own, so padding is set again after each change. Values other than CHILD_BOY
        // and CHILD_GIRL change nothing.
        switch (childSex) {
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
        }

    }
    /**
     * @see no input then initialize like this
     * @param mArrayList
     */
    private void initSelf(ArrayList<HashMap<String, Object>> mArrayList) {
        // Labels the three self-care views from the first three "item" entries; with fewer than
        // three items nothing changes.
        if (mArrayList.size() >= 3) {
            v.tv_order_moon_self.setText(Tools.formatString(mArrayList.get(0).get("item")));
            v.tv_order_moon_self_half.setText(Tools.formatString(mArrayList.get(1).get("item")));
            v.tv_order_moon_self_none.setText(Tools.formatString(mArrayList.get(2).get("item")));
        }
    }
    /**
     * @see:1:changeBackground,2:setPadding
     * @param self
     */
    private void setSelf(int self) {
        // Highlights the view for the given index and gives the other two a plain background, then
        // records the index in mSelfSelected. The index later selects the matching entry of
        // mArrayListSelf in addValueToParams.
        switch (self) {
            case SELF_SELF:
                mSelfSelected = SELF_SELF;
                v.tv_order_moon_self.setBackgroundDrawable(mResources.getDrawable(R.drawable.icon_order_checkbox_on));
                v.tv_order_moon_self.setPadding(padding_left_right, paading, padding_left_right, paading);

                v.tv_order_moon_self_half.setBackgroundDrawable(mResources.getDrawable(R.drawable.bg_radio_right));
                v.tv_order_moon_self_half.setPadding(padding_left_right, paading, padding_left_right, paading);

                v.tv_order_moon_self_none.setBackgroundDrawable(mResources.getDrawable(R.drawable.bg_radio_right));
                v.tv_order_moon_self_none.setPadding(padding_left_right, paading, padding_left_right, paading);
                break;
            case SELF_HALF:
                mSelfSelected = SELF_HALF;
                v.tv_order_moon_self.setBackgroundDrawable(mResources.getDrawable(R.drawable.bg_radio_left));
                v.tv_order_moon_self.setPadding(padding_left_right, paading, padding_left_right, paading);

                v.tv_order_moon_self_half.setBackgroundDrawable(mResources.getDrawable(R.drawable.icon_order_checkbox_on));
                v.tv_order_moon_self_half.setPadding(padding_left_right, paading, padding_left_right, paading);

                v.tv_order_moon_self_none.setBackgroundDrawable(mResources.getDrawable(R.drawable.bg_radio_right));
                v.tv_order_moon_self_none.setPadding(padding_left_right, paading, padding_left_right, paading);
                break;
            case SELF_NONE:
                mSelfSelected = SELF_NONE;
                v.tv_order_moon_self.setBackgroundDrawable(mResources.getDrawable(R.drawable.bg_radio_left));
                v.tv_order_moon_self.setPadding(padding_left_right, paading, padding_left_right, paading);

                v.tv_order_moon_self_half.setBackgroundDrawable(mResources.getDrawable(R.drawable.bg_radio_left));
                v.tv_order_moon_self_half.setPadding(padding_left_right, paading, padding_left_right, paading);

                v.tv_order_moon_self_none.setBackgroundDrawable(mResources.getDrawable(R.drawable.icon_order_checkbox_on));
                v.tv_order_moon_self_none.setPadding(padding_left_right, paading, padding_left_right, paading);
                break;
        }

    }

    /**
     * @see no input then initialize like this
     * @param mArrayList
     */
    private void initStayStatus(ArrayList<HashMap<String, Object>> mArrayList) {
        // Labels the stay-in views from the first two "item" entries; with fewer than two items
        // nothing changes.
        if (mArrayList.size() >= 2) {
            v.tv_order_moon_stay_yes.setText(Tools.formatString(mArrayList.get(0).get("item")));
            v.tv_order_moon_stay_not.setText(Tools.formatString(mArrayList.get(1).get("item")));
        }
    }

    /**
     * @see:1:changeBackground,2:setPadding
     * @param stay_status
     */
    private void setStayStatus(int stay_status) {
        // Same pattern as setChildSex: highlights the chosen view, gives the other its plain
        // background, re-applies padding and sets isStayIn to match.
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
        }

    }
    /**
     * @see init SeekBarPrice listener & set default value
     * @param mArrayList_price
     * @param ll_order_long_seekbar_price2
     * @param sk_order_long_price2
     */
    private void initSeekBarPrice(ArrayList<ArrayList<String>> mArrayList_price,
                                  LinearLayout ll_order_long_seekbar_price2, SeekBar sk_order_long_price2) {
        // Builds the labels, sets the slider range and listener, then places the thumb in a
        // starting band. With label numbers 20, 30, 40, 50 and seekbarX 1000, the thumb goes to
        // (0.5 * (30 + 20) - 20) * 1000 = 5000, halfway between the first two labels, and band 1
        // supplies the note texts and mPsychologicalPriceValue. With a single label, band 0 is
        // used and the thumb starts at 0.
        setSeekBarPriceTitle(mArrayList_price, ll_order_long_seekbar_price2, sk_order_long_price2);
        setSeekBarPriceListener(sk_order_long_price2, mArrayListPriceItem, mArrayListPriceValue);

        // Numeric forms of the labels from Tools.getSeekbarNum. They are parsed with
        // Integer.valueOf, so every label must yield an integer string here.
        ArrayList<String> itemNum = Tools.getSeekbarNum(mArrayListPriceItem);
        if (mArrayListPriceItem.size() > PART_PRICE) {
            v.tv_order_long_price.setText(getPartPriceNote(mArrayListPriceItem, PART_PRICE));
            v.tv_order_long_price1.setText(getPartPriceNote1(mArrayListPriceItem, PART_PRICE));
            int result = (int) ((0.5 * (Integer.valueOf(itemNum.get(PART_PRICE))
                    + Integer.valueOf(itemNum.get(PART_PRICE - 1))) - Integer.valueOf(itemNum
                    .get(0))) * seekbarX);
            sk_order_long_price2.setProgress(result);
            mPsychologicalPriceValue = Integer.valueOf(mArrayListPriceValue.get(PART_PRICE));
        } else {
            v.tv_order_long_price.setText(getPartPriceNote(mArrayListPriceItem, 0));
            sk_order_long_price2.setProgress(0);
            mPsychologicalPriceValue = Integer.valueOf(mArrayListPriceValue.get(0));
        }
    }

    /**
     * @see SeekBar
     * @param mArrayList_price labels and values; the labels are added to the LinearLayout
     *            with stretching spacers between them
     * @param ll
     */
    private void setSeekBarPriceTitle(ArrayList<ArrayList<String>> mArrayList_price, LinearLayout ll, SeekBar sk) {

        // With n labels this adds n text views and n - 1 weight-1 spacers in alternating order, so
        // the first label sits at the left edge, the last at the right and the spacers share the
        // space between. Four labels give label, spacer, label, spacer, label, spacer, label. Data
        // with fewer than two lists adds nothing and leaves the label and value fields unset.
        if (mArrayList_price == null || mArrayList_price.size() < 2)
            return;
        mArrayListPriceItem = mArrayList_price.get(0);
        mArrayListPriceValue = mArrayList_price.get(1);
        int size = mArrayListPriceItem.size() - 1;
        for (int i = 0; i < size; i++) {
            TextView tv = new TextView(mContext);
            tv.setText(mArrayListPriceItem.get(i));
            tv.setTextColor(mResources.getColor(R.color.font_gray));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(params);
            View v = new View(mContext);
            ViewGroup.LayoutParams params2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);

            ll.addView(tv);
            ll.addView(v, params2);
        }
        TextView tv = new TextView(mContext);
        tv.setText(mArrayListPriceItem.get(size));
        tv.setTextColor(mResources.getColor(R.color.font_gray));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(params);
        ll.addView(tv);
    }

    /**
     * Turns slider progress back into a band index by adding the first label's scaled value and
     * comparing with each label's scaled value. With labels 20, 30, 40 and progress 15000, the
     * absolute value is 35000: it is not in (20000, 30000] but is in (30000, 40000], so the result
     * is 2. The result is -1 for empty lists or when no case matches.
     */
    private int getPart(int progress, ArrayList<String> item, ArrayList<String> value) {
        int part = -1;
        if (item.size() < 1 || value.size() < 1) {
            return part;
        }
        int size = item.size();
        ArrayList<String> itemNum = Tools.getSeekbarNum(item);
        // Progress 0 stands for the first label, so this offset moves progress onto the label
        // scale before the comparisons.
        int offset = Integer.valueOf(itemNum.get(0)) * seekbarX;
        for (int i = 0; i < size - 1; i++) {
            if (progress + offset == Integer.valueOf(itemNum.get(i)) * seekbarX) {
                return i;
            }
            if (progress + offset == Integer.valueOf(itemNum.get(i + 1)) * seekbarX) {
                return i + 2;
            }
            if (progress + offset > Integer.valueOf(itemNum.get(i)) * seekbarX
                    && progress + offset <= Integer.valueOf(itemNum.get(i + 1)) * seekbarX) {
                return i + 1;
            }
        }
        return part;
    }
    /**
     *
     * @param mArrayList_item
     * @see note
     * @return
     */
    private String getPartPriceNote(ArrayList<String> mArrayList_item, int system) {
        // Note text for a band index. Band 0 fills the "below" format with label 0, a band equal
        // to the label count fills the "above" format with the last label, and any other band i
        // fills the "middle" format with labels i - 1 and i.
        if (system == 0)
            return String.format(mResources.getString(R.string.order_old_price_below), mArrayList_item.get(system));
        else if (system == mArrayList_item.size())
            return String.format(mResources.getString(R.string.order_old_price_above),
                    mArrayList_item.get(system - 1));
        else {
            return String.format(mResources.getString(R.string.order_old_price_middle), mArrayList_item.get(system - 1),
                    mArrayList_item.get(system));
        }
    }

    /**
     * Picks the second note text for the same three cases as getPartPriceNote. It returns a fixed
     * string and formats nothing.
     */
    private String getPartPriceNote1(ArrayList<String> mArrayList_item, int system) {
        if (system == 0)
            return mResources.getString(R.string.order_old_price_below1);
        else if (system == mArrayList_item.size())
            return mResources.getString(R.string.order_old_price_above1);
        else {
            return mResources.getString(R.string.order_old_price_middle1);
        }
    }

    private void setSeekBarPriceListener(SeekBar sk_order_long_price2, final ArrayList<String> mArrayListPriceItem2,
                                         final ArrayList<String> mArrayListPriceValue2) {
        if (mArrayListPriceItem2.size() < 1 || mArrayListPriceValue2.size() < 1) {
            return;
        }
        int size = mArrayListPriceItem2.size();
        ArrayList<String> itemNum = Tools.getSeekbarNum(mArrayListPriceItem2);
        // The slider range is the gap between the first and last label numbers times seekbarX, so
        // labels 20 to 50 give a maximum of 30000.
        int max = (int) (((Integer.valueOf(itemNum.get(size - 1)) - Integer.valueOf(itemNum.get(0))) * seekbarX));
        sk_order_long_price2.setMax(max);
        sk_order_long_price2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean arg2) {
                // On each progress change the band is recomputed, both notes are refreshed and the
                // band's value becomes the current price. Changes made by code, such as the
                // setProgress call in initSeekBarPrice, also run this listener.
                int part = getPart(progress, mArrayListPriceItem2, mArrayListPriceValue2);
                v.tv_order_long_price.setText(getPartPriceNote(mArrayListPriceItem2, part));
                v.tv_order_long_price1.setText(getPartPriceNote1(mArrayListPriceItem2, part));
                mPsychologicalPriceValue = Integer.valueOf(mArrayListPriceValue.get(part));

            }
        });

    }

    /**
     * Maps length out of max onto equal bands, where size is the list size minus 1. Length 0 gives
     * 0, length equal to max gives size + 1, and otherwise the result is the first i where
     * length/max < i/size. For example, length 30, max 100 and four items give size 3 and ratio
     * 0.3, which is below 1/3, so the result is 1. The ratio is also printed to standard output.
     */
    public static int getPoint(int length, int max, ArrayList<String> item2) {
        int size = item2.size() - 1;
        int part = 0;
        double temp = length / (max * 1.0);
        System.out.println(length / (max * 1.0));
        if (length == 0) {
            part = 0;
        } else if (length == max) {
            part = size + 1;
        } else {

            for (int i = 1; i <= size; i++) {
                if (temp < (i / (size * 1.0))) {
                    part = i;
                    break;
                }
            }

        }
        return part;
    }

    /**
     * Labels at most the first three pet options; later entries in arrayHasPet get no view. The
     * vertical padding is set again after the text changes.
     */
    private void initHasPet() {
        int size = arrayHasPet.size();
        for (int i = 0; i < size; i++) {
            if (i == FLAG_HAS_PET_0) {
                v.tv_order_long_pet_1.setText(Tools.formatString(arrayHasPet.get(i).get("item")));
                v.tv_order_long_pet_1.setPadding(0, paading, 0, paading);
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
     * Toggles one pet option: a selected index is removed together with its value and the view
     * gets the plain checkbox, otherwise both are added and the view gets the checked background.
     * Indexes at or beyond the list size are ignored, which also covers views whose option was
     * never loaded.
     */
    private void setHasPet(int hasPet) {
        if (hasPet >= arrayHasPet.size()) {
            return;
        }
        if (mHasPetSelected.contains(hasPet)) {
            // Boxing the index makes this remove the matching element; remove(int) on an
            // ArrayList<Integer> would remove by position.
            mHasPetSelected.remove(Integer.valueOf(hasPet));
            mHasPetSelectedValue.remove(Tools.formatString(arrayHasPet.get(hasPet).get("value")));
            switch (hasPet) {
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
            }
        } else {
            mHasPetSelected.add(hasPet);
            mHasPetSelectedValue.add(Tools.formatString(arrayHasPet.get(hasPet).get("value")));
            switch (hasPet) {
                case FLAG_HAS_PET_0:
                    v.tv_order_long_pet_1
                            .setBackgroundDrawable(mResources.getDrawable(R.drawable.icon_order_checkbox_on));
                    v.tv_order_long_pet_1.setPadding(0, paading, 0, paading);
                    break;
                case FLAG_HAS_PET_1:
                    v.tv_order_long_pet_2
                            .setBackgroundDrawable(mResources.getDrawable(R.drawable.icon_order_checkbox_on));
                    v.tv_order_long_pet_2.setPadding(0, paading, 0, paading);
                    break;
                case FLAG_HAS_PET_2:
                    v.tv_order_long_pet_3
                            .setBackgroundDrawable(mResources.getDrawable(R.drawable.icon_order_checkbox_on));
                    v.tv_order_long_pet_3.setPadding(0, paading, 0, paading);
                    break;
            }
        }
    }
    /**
     * @see can order here?
     * @return
     */
    private boolean isCanContinue() {
        // Returns true only when every check passes, and reports only the first failure. A missing
        // city, work type, self-care choice or price closes the screen, since those come from
        // configuration or loaded data; address and contact problems only show a toast so the user
        // can correct them.
        boolean result = false;
        if (params.city_id == -1) {
            toastMsg("请重新设置服务城市");
            finish();
        } else if (Tools.isNull(params.worktype_name)) {
            toastMsg("请重新选择工种");
            finish();
        } else if (mSelfSelected == -1) {
            toastMsg("请选择自理情况");
            finish();
        } else if (mPsychologicalPriceValue == -1) {
            toastMsg("请选择心里价位");
            finish();
        } else if (Tools.isNull(v.tv_order_long_address)) {
            toastMsg("请选择地址");
        } else if (Tools.isNull(this.v.et_order_fast_contact)) {
            toastMsg(mResources.getString(R.string.order_fast_toast_contact_length));
        } else if (!(this.v.et_order_fast_contact.getText().toString().length() <= 10)
                || !(this.v.et_order_fast_contact.getText().toString().length() >= 2)) {
            toastMsg(mResources.getString(R.string.order_fast_toast_contact_length));
        } else if (Tools.isNull(this.v.et_order_fast_mobile)) {
            toastMsg(mResources.getString(R.string.order_fast_mobile_hint));
        } else if (!(Tools.isMobileNO(this.v.et_order_fast_mobile.getText().toString().trim().replace(" ", "")))) {
            toastMsg(mResources.getString(R.string.order_fast_toast_phone));
        } else {
            result = true;
        }
        return result;
    }

    private void addValueToParams() {
        // Copies the current selections into params. Each boolean or index selects an entry of the
        // option list loaded from the server, and that entry's "value" is what gets sent.
        if (isStayIn) {
            params.whether_home = Tools.formatString(mArrayListStay.get(0).get("value"));
        } else {
            params.whether_home = Tools.formatString(mArrayListStay.get(1).get("value"));
        }

        if (isChildBoy) {
            params.service_target_people = Tools.formatString(arrayChildSex.get(0).get("value"));
        } else {
            params.service_target_people = Tools.formatString(arrayChildSex.get(1).get("value"));
        }

        // mSelfSelected is 0, 1 or 2 and the load callback requires at least three self-care
        // options, so the index stays inside the list once data has loaded.
        params.selfcare_level = Tools.formatString(mArrayListSelf.get(mSelfSelected).get("value"));

        params.psychological_price = mPsychologicalPriceValue;
        // Pet values are joined in tap order with a comma; with nothing selected, the empty list
        // is passed to Tools.arrayToString.
        params.has_pet = Tools.arrayToString(mHasPetSelectedValue, ",");
        params.other = v.tv_order_long_other.getText().toString();
        params.addr = address;
        params.house_number = house_number;

        // Spaces added by the mobile watcher are removed so the number is stored as bare digits.
        params.telephone = v.et_order_fast_mobile.getText().toString().replace(" ", "");
        params.name = v.et_order_fast_contact.getText().toString();

    }

    /**
     * Reuses the controller across calls and sends handler message 0 before the request; the
     * success callback sends message 1.
     */
    private void getHourlyWorker(int city_id) {
        if (controller == null) {
            controller = new CareElderlyController(mContext, buildHourlyWorkerListener());
        }
        handler.sendEmptyMessage(0);
        controller.getData(city_id);
    }

    private OnDataGetListener buildHourlyWorkerListener() {
        return new OnDataGetListener() {
            @Override
            public void onGetDataSuccesed(ResponseEntity p) {
                // Message 1 is sent after 100 ms on success, while the failure path only closes
                // the screen without sending it.
                handler.sendEmptyMessageDelayed(1, 100);
                String content = p.getContentAsString();
                MyLogger.e(getLocalClassName(), content);
                HashMap<String, Object> map = JsonUtil.parseJsonFinal(content);
                if (map != null && map.containsKey("status")) {
                    // A status of 0 means success. Any other status, a missing status or
                    // unparseable content shows the data-error toast and closes the screen.
                    if (Integer.valueOf(Tools.formatString(map.get("status"))) == 0) {
                        HashMap<String, Object> mapData = (HashMap<String, Object>) map.get("data");
                        if (mapData != null) {
                            // Saved contact details fill the form only for a logged-in user and
                            // only when all four keys are present. Each field is filled only when
                            // its own value is non-empty, and the mobile field is focused last, so
                            // it ends up with focus when both are filled.
                            if (MyApplication.logined && mapData.containsKey(ADDRESS)
                                    && mapData.containsKey("linkmobile")
                                    && mapData.containsKey("linkman")
                                    && mapData.containsKey("house_number")) {
                                address = Tools.formatString(mapData.get(ADDRESS));
                                house_number = Tools.formatString(mapData.get("house_number"));
                                String phone = Tools.formatString(mapData.get("linkmobile"));
                                phone = Tools.getYjzPhone(phone);
                                String contact = Tools.formatString(mapData.get("linkman"));
                                if (!Tools.isNull(address) && !Tools.isNull(house_number)) {
                                    v.tv_order_long_address.setText(address + house_number);
                                }
                                if (!Tools.isNull(contact)) {
                                    v.et_order_fast_contact.setText(contact);
                                    v.et_order_fast_contact.setSelection(contact.length());
                                    v.et_order_fast_contact.requestFocus();
                                }
                                if (!Tools.isNull(phone)) {
                                    v.et_order_fast_mobile.setText(phone);
                                    v.et_order_fast_mobile.setSelection(phone.length());
                                    v.et_order_fast_mobile.requestFocus();
                                }

                            }
                            // Each section below is checked the same way: the key must be present
                            // and the list large enough, or the screen shows the data-error toast
                            // and closes. A valid list labels its views and, for the single-choice
                            // groups, selects option 0 as the default.
                            if (mapData.containsKey("service_target_people")) {
                                arrayChildSex = (ArrayList<HashMap<String, Object>>) mapData
                                        .get("service_target_people");
                                if (arrayChildSex != null && arrayChildSex.size() >= 2) {
                                    initChildSex(arrayChildSex);
                                    setChildSex(CHILD_BOY);
                                } else {
                                    toastMsg(mResources.getString(R.string.data_wrong));
                                    MyLogger.e("There is something wrong int OrderChildAc-buildHourlyWorkerListener-SERVICE_TARGET_PEOPLE_else2");
                                    finish();
                                }
                            } else {
                                toastMsg(mResources.getString(R.string.data_wrong));
                                MyLogger.e("There is something wrong int OrderChildAc-buildHourlyWorkerListener-SERVICE_TARGET_PEOPLE_else");
                                finish();
                            }
                            if (mapData.containsKey("selfcare_level")) {
                                mArrayListSelf = (ArrayList<HashMap<String, Object>>) mapData
                                        .get("selfcare_level");
                                if (mArrayListSelf != null && mArrayListSelf.size() >= 3) {
                                    initSelf(mArrayListSelf);
                                    setSelf(SELF_SELF);
                                } else {
                                    toastMsg(mResources.getString(R.string.data_wrong));
                                    MyLogger.e("There is something wrong int OrderOldAc-buildHourlyWorkerListener-SELFCARE_LEVEL_else2");
                                    finish();
                                }
                            } else {
                                toastMsg(mResources.getString(R.string.data_wrong));
                                MyLogger.e("There is something wrong int OrderOldAc-buildHourlyWorkerListener-SELFCARE_LEVEL_else");
                                finish();
                            }

                            if (mapData.containsKey("whether_home")) {
                                mArrayListStay = (ArrayList<HashMap<String, Object>>) mapData
                                        .get("whether_home");
                                if (mArrayListStay != null && mArrayListStay.size() >= 2) {
                                    initStayStatus(mArrayListStay);
                                    setStayStatus(STAY_YES);
                                } else {
                                    toastMsg(mResources.getString(R.string.data_wrong));
                                    MyLogger.e("There is something wrong int OrderOldAc-buildHourlyWorkerListener-WHETHER_HOME_else2");
                                    finish();
                                }
                            } else {
                                toastMsg(mResources.getString(R.string.data_wrong));
                                MyLogger.e("There is something wrong int OrderOldAc-buildHourlyWorkerListener-WHETHER_HOME_else");
                                finish();
                            }

                            if (mapData.containsKey("psychological_price")) {
                                arrayPsychologicalPrice = (ArrayList<ArrayList<String>>) mapData
                                        .get("psychological_price");
                                if (arrayPsychologicalPrice != null && arrayPsychologicalPrice.size() > 0) {
                                    initSeekBarPrice(arrayPsychologicalPrice, v.ll_order_long_seekbar_price,
                                            v.sk_order_long_price);
                                } else {
                                    toastMsg(mResources.getString(R.string.data_wrong));
                                    MyLogger.e("There is something wrong int OrderOldAc-buildHourlyWorkerListener-HOUSE_AREA_else2");
                                    finish();
                                }
                            } else {
                                toastMsg(mResources.getString(R.string.data_wrong));
                                MyLogger.e("There is something wrong int OrderOldAc-buildHourlyWorkerListener-HOUSE_AREA_else1");
                                finish();
                            }

                            if (mapData.containsKey("has_pet")) {
                                arrayHasPet = (ArrayList<HashMap<String, Object>>) mapData.get("has_pet");
                                if (arrayHasPet != null && arrayHasPet.size() > 0) {
                                    initHasPet();
                                } else {
                                    toastMsg(mResources.getString(R.string.data_wrong));
                                    MyLogger.e("There is something wrong int OrderOldAc-buildHourlyWorkerListener-SERVICE_FREQUENCY_else2");
                                    finish();
                                }
                            } else {
                                toastMsg(mResources.getString(R.string.data_wrong));
                                MyLogger.e("There is something wrong int OrderOldAc-buildHourlyWorkerListener-SERVICE_FREQUENCY_else1");
                                finish();
                            }

                        } else {
                            toastMsg(mResources.getString(R.string.data_wrong));
                            MyLogger.e("There is something wrong int OrderOldAc-buildHourlyWorkerListener-data_else");
                            finish();
                        }
                        // Focusing the contact and mobile fields above can scroll the form. The
                        // scroll back to the top is posted so it runs after those focus changes
                        // have been handled.
                        v.et_order_fast_contact.post(new Runnable() {
                            @Override
                            public void run() {
                                OrderOldAc.this.v.sv_order.scrollTo(0, 0);
                            }
                        });
                    } else {
                        toastMsg(mResources.getString(R.string.data_wrong));
                        MyLogger.e("There is something wrong int OrderOldAc-buildHourlyWorkerListener-else");
                        finish();
                    }
                } else {
                    toastMsg(mResources.getString(R.string.data_wrong));
                    MyLogger.e("There is something wrong int OrderOldAc-buildSubmitOrderListener-Status");
                    finish();
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity p) {
                // Any failed load closes the screen, since the form cannot be built without its
                // option lists.
                finish();
            }
        };
    }

    /**
     * Sends the params filled by addValueToParams. The controller is reused, and message 0 goes to
     * the handler before the request, matching the message 1 that both callbacks send.
     */
    private void submitOrder() {
        if (submitOrderController == null) {
            submitOrderController = new SubmitOrderController(mContext, buildSubmitOrderListener());
        }
        setLoadingAnimTransparent();
        handler.sendEmptyMessage(0);
        submitOrderController.getData(params);
    }

    private OnDataGetListener buildSubmitOrderListener() {
        return new OnDataGetListener() {
            @Override
            public void onGetDataSuccesed(ResponseEntity p) {
                handler.sendEmptyMessage(1);
                String content = p.getContentAsString();
                MyLogger.e(getLocalClassName(), content);
                HashMap<String, Object> map = JsonUtil.parseJsonFinal(content);
                if (map != null && map.containsKey("status")) {
                    if (Integer.valueOf(Tools.formatString(map.get("status"))) == 0) {
                        // Status 0 opens the success page with argument 1. Other statuses only
                        // show a toast and keep the form open so the user can try again.
                        PaySuccessAc.goToPage(mContext, 1);
                    } else {
                        toastMsg(mResources.getString(R.string.data_wrong));
                        MyLogger.e("There is something wrong int OrderOldAc-buildSubmitOrderListener-else");
                    }
                } else {
                    toastMsg(mResources.getString(R.string.data_wrong));
                    MyLogger.e("There is something wrong int OrderOldAc-buildSubmitOrderListener-Status");
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity p) {
                // A failed submit only sends message 1 to the handler; no toast is shown and the
                // form stays as it was.
                handler.sendEmptyMessage(1);
            }
        };
    }

    /**
     * Starts this screen from any context with no extras; city and login state come from
     * MyApplication.
     */
    public static void goToPage(Context context) {
        Intent intent = new Intent(context, OrderOldAc.class);
        context.startActivity(intent);
    }

}
