/*
 * Builds an order page where the user sets a house area and a price band on two sliders, toggles
 * cooking-taste and pet options, picks an address, and types a contact name and mobile number
 * before placing the order. initView sizes the icons, attaches the text and focus listeners and
 * requests the per-city configuration. The success callback for that request fills the sliders and
 * option buttons, and for a logged-in user it may also prefill the address and contact. The user's
 * choices stay in activity fields (mHouseAreaValue, mPsychologicalPriceValue, the selected-value
 * lists, address and house_number) until the order button runs isCanContinue, copies them into
 * params with addValueToParams, and then either submits or opens the login dialog. Address, notes
 * and login results come back through onActivityResult, matched by the REQUEST_ codes.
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
import com.ixtato.data.thrid.HomeBonneController;
import com.ixtato.data.thrid.SubmitOrderController;
import com.ixtato.internet.ResponseEntity;
import com.ixtato.utils.Constants;
import com.ixtato.utils.JsonUtil;
import com.ixtato.utils.MyLogger;
import com.ixtato.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The annotation names ac_order_stay as this page's layout, with rl_ba_main as its parent view id.
 * mContext, mResources, handler, toastMsg and the confirm dialog are inherited rather than
 * declared here.
 */
@InjectLayer(parent = R.id.rl_ba_main, value = R.layout.ac_order_stay)
public class OrderStayAc extends BaseAc {

    public static final int FLAG_SERVICE_CONTENT_CLEAN = 0;

    public static final int FLAG_SERVICE_CONTENT_COOK = 1;

    /**
     * These are the request codes for the three child pages. onActivityResult tells the results
     * apart by these values, so they must stay distinct. Each child page reports success with
     * result code 1.
     */
    public static int REQUEST_LOGIN = 1;

    public static int REQUEST_ADDRESS = 2;

    public static int REQUEST_OTHER = 3;

    /**
     * Created on the first getHourlyWorker call and reused after that, so its listener is built
     * only once.
     */
    private HomeBonneController controller;

    /**
     * Server configuration for the house-area slider. Index 0 holds the labels and index 1 the
     * values; setSeekBarTitle needs both and reads nothing past index 1.
     */
    private ArrayList<ArrayList<String>> arrayHouseArea;

    /**
     * Server configuration for the price slider, with the same label and value layout as
     * arrayHouseArea.
     */
    private ArrayList<ArrayList<String>> arrayPsychologicalPrice;

    /**
     * Each map holds an "item" label and a "value" string. A map's position in the list is the
     * taste flag that selects it.
     */
    private ArrayList<HashMap<String, Object>> arrayCookingTaste;

    /**
     * Pet options, with the same "item" and "value" layout as the taste list. A map's position is
     * the pet flag.
     */
    private ArrayList<HashMap<String, Object>> arrayHasPet;

    /**
     * A taste flag serves both as the index into arrayCookingTaste and as the selector for buttons
     * tv_order_long_tast_1 to tv_order_long_tast_5 in setCookTaste.
     */
    public static final int FLAG_COOK_TASTE_0 = 0;

    public static final int FLAG_COOK_TASTE_1 = 1;

    public static final int FLAG_COOK_TASTE_2 = 2;

    public static final int FLAG_COOK_TASTE_3 = 3;

    public static final int FLAG_COOK_TASTE_4 = 4;

    /**
     * A pet flag serves both as the index into arrayHasPet and as the selector for buttons
     * tv_order_long_pet_1 to tv_order_long_pet_3 in setHasPet.
     */
    public static final int FLAG_HAS_PET_0 = 0;

    public static final int FLAG_HAS_PET_1 = 1;

    public static final int FLAG_HAS_PET_2 = 2;

    /**
     * Created on the first submitOrder call and reused for later submissions.
     */
    private SubmitOrderController submitOrderController;

    /**
     * House-slider labels and values, set by setSeekBarTitle. Values are read at the part index
     * from getPart, which can range from 0 up to the label count. The value list therefore needs
     * one more entry than the label list to cover the top part.
     */
    private ArrayList<String> mArrayListItem;

    private ArrayList<String> mArrayListValue;

    /**
     * Price-slider labels and values, set by setSeekBarPriceTitle. They are indexed by part in the
     * same way as the house lists.
     */
    private ArrayList<String> mArrayListPriceItem;

    private ArrayList<String> mArrayListPriceValue;

    /**
     * Value of the house-area part currently shown. It stays null until initSeekBarHouse runs.
     */
    private String mHouseAreaValue;

    /**
     * Order parameters. City and work type are set in initView; every other field is written only
     * by addValueToParams, just before a submit or a login.
     */
    private GenerateOrderParams params;

    /**
     * Selected taste flags and their values, kept in step by setCookTaste. The value list keeps
     * the order of selection, which becomes the order inside the comma-joined cooking_taste.
     */
    private ArrayList<Integer> mLikeSelected = new ArrayList<Integer>();

    private ArrayList<String> mLikeSelectedValue = new ArrayList<String>();

    /**
     * Selected pet flags and their values, kept in step by setHasPet in the same way.
     */
    private ArrayList<Integer> mHasPetSelected = new ArrayList<Integer>();

    private ArrayList<String> mHasPetSelectedValue = new ArrayList<String>();

    /**
     * -1 means no price part has been applied yet. isCanContinue rejects the order in that state.
     */
    private int mPsychologicalPriceValue = -1;

    /**
     * Controls the house-area check in isCanContinue. While it is false, an unset mHouseAreaValue
     * does not block the order.
     */
    private boolean isCleanChecked = false;

    /**
     * Number of progress units per slider unit. A slider from 50 to 150 gets max (150 - 50) * 1000
     * = 100000, and progress p stands for p / 1000 + 50. The span times 1000 must fit in an int.
     */
    private int seekbarX = 1000;

    /**
     * Filled from the address page or the server prefill, and empty until then. These are copied
     * to params.addr and params.house_number at order time.
     */
    private String address = "";

    private String house_number = "";

    /**
     * Extras key under which the address page returns the address.
     */
    public static final String ADDRESS = "address";

    /**
     * Holder whose fields are populated by injection. Every view access in this class goes through
     * it.
     */
    @InjectAll
    Views v;

    @Override
    public void initView() {
        setTitle(mResources.getString(R.string.order_stay_title));
        setRightTvText(mResources.getString(R.string.service_content_title));
        // A fresh params object is created for each page. The city comes from the application-wide
        // selection, and the work type is fixed to the first WORKTYPE_NAME entry.
        params = new GenerateOrderParams();
        params.city_id = MyApplication.city_id;
        params.worktype_name = Constants.WORKTYPE_NAME[0];
        // Icons are sized as a share of the screen width, on a 750-unit design width. On a 1080 px
        // wide screen, 40 * 1080 / 750 = 57.6, which truncates to 57 px. The height is copied from
        // the width so each icon stays square.
        ViewGroup.LayoutParams v_lp = v.tv_order_long_house_img.getLayoutParams();
        v_lp.width = (int)(40.0 * MyApplication.screenWidth / 750);
        v_lp.height = v_lp.width;

        v_lp = v.tv_order_long_price_img.getLayoutParams();
        v_lp.width = (int)(40.0 * MyApplication.screenWidth / 750);
        v_lp.height = v_lp.width;

        v_lp = v.tv_order_long_pet_img.getLayoutParams();
        v_lp.width = (int)(40.0 * MyApplication.screenWidth / 750);
        v_lp.height = v_lp.width;

        v_lp = v.tv_order_long_like_img.getLayoutParams();
        v_lp.width = (int)(40.0 * MyApplication.screenWidth / 750);
        v_lp.height = v_lp.width;

        v_lp = v.tv_order_long_address_img.getLayoutParams();
        v_lp.width = (int)(40.0 * MyApplication.screenWidth / 750);
        v_lp.height = v_lp.width;

        v_lp = v.tv_icon_order_fast_contact.getLayoutParams();
        v_lp.width = (int)(40.0 * MyApplication.screenWidth / 750);
        v_lp.height = v_lp.width;

        v_lp = v.tv_icon_order_fast_phone.getLayoutParams();
        v_lp.width = (int)(40.0 * MyApplication.screenWidth / 750);
        v_lp.height = v_lp.width;

        // The two delete buttons use 44 units instead of 40, which gives 63 px on a 1080 px wide
        // screen.
        v_lp = v.tv_order_fast_delect_contact.getLayoutParams();
        v_lp.width = (int)(44.0 * MyApplication.screenWidth / 750);
        v_lp.height = v_lp.width;

        v_lp = v.tv_order_fast_delect_phone.getLayoutParams();
        v_lp.width = (int)(44.0 * MyApplication.screenWidth / 750);
        v_lp.height = v_lp.width;

        // Ten dp converted to pixels, used as vertical padding whenever a taste or pet button gets
        // new text or a new background. It is set before the request starts so the callback can
        // rely on it.
        paading = Tools.DPtoPX(10.0F, mContext);
        // Listeners are attached before the server data arrives. Prefilled contact and phone text
        // therefore already pass through the phone formatter and the delete-button logic.
        addListener();
        // Starts the asynchronous configuration request. Sliders and option buttons stay unfilled
        // until its success callback runs.
        getHourlyWorker(MyApplication.city_id);
    }

    /**
     * Field names are matched to layout views by the injection on v. initView and every handler
     * dereference these fields directly, so they must be populated before initView runs.
     */
    class Views {

        TextView tv_order_long_other;

        TextView tv_order_long_order;

        LinearLayout ll_order_long_other;

        RelativeLayout rl_order_long_house_area;

        RelativeLayout rl_order_long_like;

        SeekBar sk_order_long_house;

        LinearLayout ll_order_long_seekbar_house;

        LinearLayout ll_order_long_seekbar_price;

        TextView tv_order_long_house_1;

        TextView tv_order_long_house_2;

        TextView tv_order_long_house_3;

        TextView tv_order_long_house_4;

        TextView tv_order_long_house_5;

        TextView tv_order_long_house_6;

        TextView tv_order_long_hour_area;

        TextView tv_order_long_hour_area1;

        TextView tv_order_long_price;

        TextView tv_order_long_price1;

        TextView tv_order_long_price_1;

        TextView tv_order_long_price_2;

        TextView tv_order_long_price_3;

        TextView tv_order_long_pet_1;

        TextView tv_order_long_pet_2;

        TextView tv_order_long_pet_3;

        SeekBar sk_order_long_price;

        TextView tv_order_long_tast_1;

        TextView tv_order_long_tast_2;

        TextView tv_order_long_tast_3;

        TextView tv_order_long_tast_4;

        TextView tv_order_long_tast_5;

        TextView tv_order_long_pet_img;

        TextView tv_order_long_like_img;

        TextView tv_order_long_house_img;

        TextView tv_order_long_price_img;

        TextView tv_order_long_address_img;

        TextView tv_order_long_address;

        ScrollView sv_order;

        TextView tv_icon_order_fast_contact;

        EditText et_order_fast_contact;

        TextView tv_icon_order_fast_phone;

        EditText et_order_fast_mobile;

        LinearLayout ll_order_long_address;

        TextView tv_order_fast_delect_contact;

        TextView tv_order_fast_delect_phone;
    }

    /**
     * One click handler serves every view id listed in the annotation. An id that matches no case
     * falls through the switch and does nothing.
     */
    @InjectMethod(@InjectListener(ids = {
            2131624559, 2131624560, 2131624573, 2131624574, 2131624575, 2131624577,
            2131624578, 2131624584, 2131624585, 2131624586, 2131624588, 2131624589,
            2131624590, 2131624592, 2131624593, 2131624595, 2131624517, 2131624519,
            2131624514, 2131624515, 2131624516, 2131624528, 2131624524, 2131624527
    }, listeners = OnClick.class))
    private void clicks(View v) {
        switch (v.getId()) {
            // Pet and taste buttons toggle an option. The flag they pass is also the index into
            // the server list, so that list must have an entry at that index.
            case R.id.tv_order_long_pet_1:
                setHasPet(FLAG_HAS_PET_0);
                break;
            case R.id.tv_order_long_pet_2:
                setHasPet(FLAG_HAS_PET_1);
                break;
            case R.id.tv_order_long_pet_3:
                setHasPet(FLAG_HAS_PET_2);
                break;
            case R.id.tv_order_long_tast_1:
                setCookTaste(FLAG_COOK_TASTE_0);
                break;
            case R.id.tv_order_long_tast_2:
                setCookTaste(FLAG_COOK_TASTE_1);
                break;
            case R.id.tv_order_long_tast_3:
                setCookTaste(FLAG_COOK_TASTE_2);
                break;
            case R.id.tv_order_long_tast_4:
                setCookTaste(FLAG_COOK_TASTE_3);
                break;
            case R.id.tv_order_long_tast_5:
                setCookTaste(FLAG_COOK_TASTE_4);
                break;
            case R.id.ll_order_long_other:
                // The current notes text is passed to the notes page as its starting point. The
                // edited text comes back under REQUEST_OTHER.
                setViewNotClickable(this.v.ll_order_long_other);
                startActivityForResult(OtherRequestAc.getIntent(mContext, this.v.tv_order_long_other.getText().toString()), REQUEST_OTHER);
                break;
            case R.id.ll_order_long_address:
                setViewNotClickable(this.v.ll_order_long_address);
                if (!"".endsWith(address) && !"".equals(house_number)) {
                    // Passes the stored address and house number to the address page as its
                    // starting point. The choice comes back under REQUEST_ADDRESS.
                    startActivityForResult(AddrAc.getIntent(mContext, address, house_number), REQUEST_ADDRESS);
                } else {
                    // Opens the address page with no starting address. The choice still comes back
                    // under REQUEST_ADDRESS.
                    startActivityForResult(AddrAc.getIntent(mContext), REQUEST_ADDRESS);
                }
                break;
            case R.id.tv_order_fast_delect_contact:
                // Setting null empties the field. The text watcher then sees length 0 and hides
                // this delete button, and focus returns to the field for typing.
                this.v.et_order_fast_contact.setText(null);
                this.v.et_order_fast_contact.requestFocus();
                break;
            case R.id.tv_order_fast_delect_phone:
                // The phone field is cleared the same way as the contact field. Its watcher hides
                // the phone delete button.
                this.v.et_order_fast_mobile.setText(null);
                this.v.et_order_fast_mobile.requestFocus();
                break;
            case R.id.tv_order_long_order:
                setViewNotClickable(this.v.tv_order_long_order);
                // Values are copied into params only after every check in isCanContinue passes.
                if (isCanContinue()) {
                    addValueToParams();
                    // A logged-in user submits straight away. Otherwise the login dialog opens,
                    // and onActivityResult does nothing with its result, so the order goes out on
                    // a later tap once MyApplication.logined is true.
                    if (MyApplication.logined) {
                        submitOrder();
                    } else {
                        // A typed number that passes Tools.isMobileNO with its spaces removed is
                        // handed to the login dialog in its spaced display form. An empty or
                        // invalid number opens the dialog without one.
                        if (!Tools.isNull(this.v.et_order_fast_mobile) && Tools.isMobileNO(this.v.et_order_fast_mobile.getText().toString().replace(" ", ""))) {
                            startActivityForResult(LoginDialogAc.getIntent(mContext, this.v.et_order_fast_mobile.getText().toString()), REQUEST_LOGIN);
                        } else {
                            startActivityForResult(LoginDialogAc.getIntent(mContext), REQUEST_LOGIN);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onRightTvClick() {
        super.onRightTvClick();
        // The right title button shows the service-content dialog built by OrderFastAc, filled
        // with this page's service text.
        OrderFastAc.getServiceContent(mContext, mResources.getString(R.string.service_content_stay)).show();
    }

    @Override
    public void onKeyDownBack() {
        // Closes the page directly, without the confirm dialog that the back key and the left
        // title button show.
        finish();
    }

    @Override
    public void onLeftTvClick() {
        // Asks the user before leaving. The final argument 1 goes to BaseAc's dialog, and
        // confirming leads to onAlertDialogConfirm, which closes the page.
        showAlertDialogDouble(mResources.getString(R.string.dg_order_title), mResources.getString(R.string.dg_order_content), mResources.getString(R.string.dg_order_not),
                              mResources.getString(R.string.dg_order_yes), 1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key with no loading animation showing opens the leave dialog and returns true,
        // which consumes the key. While the animation shows, the key falls through to the default
        // branch and BaseAc handles it. All other keys go straight to BaseAc.
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (!isAnimationShow) {
                    showAlertDialogDouble(mResources.getString(R.string.dg_order_title), mResources.getString(R.string.dg_order_content),
                                          mResources.getString(R.string.dg_order_not), mResources.getString(R.string.dg_order_yes), 1);
                    break;
                }
                // 动画显示时交给父类处理
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    public void onAlertDialogConfirm() {
        // finish() only schedules the close, so BaseAc's confirm handling still runs after it.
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
        // Page analytics are sent only when Constants.open is set. The page name must match the
        // one passed in onPause so the start and end events pair up.
        if (Constants.open) {
            MobclickAgent.onPageStart("发起预约-长期钟点工"); // 统计页面
            MobclickAgent.onResume(this); // 统计时长
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The same flag and page name as in onResume. The page end is recorded before the session
        // pause.
        if (Constants.open) {
            MobclickAgent.onPageEnd("发起预约-长期钟点工"); // onPageEnd在onPause之前调用
            MobclickAgent.onPause(mContext); // 保存信息到友盟
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch requires result code 1, and any other code leaves the page unchanged. A
        // finished login needs no work here, because MyApplication.logined is read again on the
        // next order tap.
        if (requestCode == REQUEST_LOGIN && resultCode == 1) {
            // 登录返回时不做处理
        } else if (requestCode == REQUEST_ADDRESS && resultCode == 1) {
            Bundle b = data.getExtras(); // data为回传的Intent
            // When contact details are included, the address, contact name and phone all come from
            // the address page. This branch is tested first because its keys include those of the
            // address-only branch below.
            if (b != null && b.containsKey(ADDRESS) && b.containsKey("house_number") && b.containsKey("linkman") && b.containsKey("linkmobile")) {
                address = data.getExtras().getString(ADDRESS);
                house_number = data.getExtras().getString("house_number");
                this.v.tv_order_long_address.setText(address + house_number);
                String linkman = data.getExtras().getString("linkman");
                this.v.et_order_fast_contact.setText(linkman);
                // Tools.getYjzPhone produces the phone's display form. setText runs it through the
                // formatting watcher, then focus and an end cursor make the phone delete button
                // visible through the focus listener.
                String linkmobile = Tools.getYjzPhone(data.getExtras().getString("linkmobile"));
                this.v.et_order_fast_mobile.setText(linkmobile);

                this.v.et_order_fast_mobile.requestFocus();
                this.v.et_order_fast_mobile.setSelection(linkmobile.length());
            } else if (b != null && b.containsKey(ADDRESS) && b.containsKey("house_number")) {
                // 在地址页面选择地址后会返回的信息
                address = data.getExtras().getString(ADDRESS);
                // Only the address came back, so the contact and phone are kept. Focus moves to
                // the contact field, with the cursor placed at the end when the field has text.
                house_number = data.getExtras().getString("house_number");
                this.v.tv_order_long_address.setText(address + house_number);
                this.v.et_order_fast_contact.requestFocus();
                if (!Tools.isNull(this.v.et_order_fast_contact)) {
                    this.v.et_order_fast_contact.setSelection(this.v.et_order_fast_contact.getText().toString().length());
                }

            }
        } else if (requestCode == REQUEST_OTHER && resultCode == 1) {
            // The notes page returns its text under the "other" extra.
            this.v.tv_order_long_other.setText(data.getExtras().getString("other"));
        }
    }

    /**
     * Attaches phone formatting and delete-button visibility to the two input fields. A delete
     * button is visible only while its field has focus and contains text. Otherwise it is set to
     * INVISIBLE rather than GONE, so the row keeps its space.
     */
    private void addListener() {

        TextWatcher textWatcherPhone = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String contents = s.toString();
                int length = contents.length();

                // Keeps the number grouped as three, four and four digits by reacting only at
                // lengths 4 and 9. Typing a fourth digit turns 1234 into 123 4, and deleting back
                // to a trailing space turns "123 " into 123. The second gap works the same way, so
                // 123 45678 becomes 123 4567 8. Each setText re-enters this method at length 5, 3,
                // 10 or 8, which match neither case, so the nesting stops after one level.
                if (length == 4) {
                    if (contents.substring(3).equals(new String(" "))) {// 末尾为空格时（删除操作），去掉该空格
                        contents = contents.substring(0, 3);
                        OrderStayAc.this.v.et_order_fast_mobile.setText(contents);
                        // The rewrite moves the cursor to the end, including after an edit in the
                        // middle of the number.
                        OrderStayAc.this.v.et_order_fast_mobile.setSelection(contents.length());
                    } else {// 输入其他字符时，加上空格
                        contents = contents.substring(0, 3) + " " + contents.substring(3);
                        OrderStayAc.this.v.et_order_fast_mobile.setText(contents);
                        OrderStayAc.this.v.et_order_fast_mobile.setSelection(contents.length());
                    }
                } else if (length == 9) {
                    if (contents.substring(8).equals(new String(" "))) {// 末尾为空格时（删除操作），去掉该空格
                        contents = contents.substring(0, 8);
                        OrderStayAc.this.v.et_order_fast_mobile.setText(contents);
                        OrderStayAc.this.v.et_order_fast_mobile.setSelection(contents.length());
                    } else {// 输入其他字符时，加上空格
                        contents = contents.substring(0, 8) + " " + contents.substring(8);
                        OrderStayAc.this.v.et_order_fast_mobile.setText(contents);
                        OrderStayAc.this.v.et_order_fast_mobile.setSelection(contents.length());
                    }
                }
                // 控制删除按键显示问题
                if (OrderStayAc.this.v.et_order_fast_mobile.getText().toString().length() > 0 && OrderStayAc.this.v.et_order_fast_mobile.hasFocus()) {
                    OrderStayAc.this.v.tv_order_fast_delect_phone.setVisibility(View.VISIBLE);
                } else {
                    OrderStayAc.this.v.tv_order_fast_delect_phone.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        // The name field gets no reformatting. Its watcher only toggles the contact delete button.
        TextWatcher textWatcherContact = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 控制删除按键显示问题
                if (OrderStayAc.this.v.et_order_fast_contact.getText().toString().length() > 0 && OrderStayAc.this.v.et_order_fast_contact.hasFocus()) {
                    OrderStayAc.this.v.tv_order_fast_delect_contact.setVisibility(View.VISIBLE);
                } else {
                    OrderStayAc.this.v.tv_order_fast_delect_contact.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        this.v.et_order_fast_mobile.addTextChangedListener(textWatcherPhone);
        this.v.et_order_fast_contact.addTextChangedListener(textWatcherContact);
        // The focus listeners cover moving into or out of a field whose text has not changed.
        // Their parameter v shadows the field v, so the views are reached through
        // OrderStayAc.this.v.
        this.v.et_order_fast_mobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && OrderStayAc.this.v.et_order_fast_mobile.getText().toString().length() > 0) {
                    OrderStayAc.this.v.tv_order_fast_delect_phone.setVisibility(View.VISIBLE);
                } else {
                    OrderStayAc.this.v.tv_order_fast_delect_phone.setVisibility(View.INVISIBLE);
                }
            }
        });
        this.v.et_order_fast_contact.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && OrderStayAc.this.v.et_order_fast_contact.getText().toString().length() > 0) {
                    OrderStayAc.this.v.tv_order_fast_delect_contact.setVisibility(View.VISIBLE);
                } else {
                    OrderStayAc.this.v.tv_order_fast_delect_contact.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * 
     * @param array
     *            房屋面积的分段标题及对应值
     * @param container
     *            用来填充分段标题视图的父View
     * @param seekbar
     *            房屋面积滑块
     */
    private void initSeekBarHouse(ArrayList<ArrayList<String>> array, LinearLayout container, SeekBar seekbar) {
        // setSeekBarTitle stores the label and value lists in mArrayListItem and mArrayListValue,
        // and those fields are then passed to setSeekBarListener. Reversing the two calls would
        // pass lists from an earlier call, or null.
        setSeekBarTitle(array, container, seekbar);
        // !!!!!必须先setSeekBarTitle(array, container, seekbar);
        // 其次，再setSeekBarListener(seekbar,mArrayListItem,mArrayListValue);
        setSeekBarListener(seekbar, mArrayListItem, mArrayListValue);
        // The slider starts at the middle of part PART_HOUSE, between labels PART_HOUSE - 1 and
        // PART_HOUSE. With numbers 50, 100, 150: (0.5 * (150 + 100) - 50) * 1000 = 75000, which
        // getPart maps to part 2. The text, the slider position and mHouseAreaValue therefore
        // agree.
        ArrayList<String> arrayListItemNum = Tools.getSeekbarNum(mArrayListItem);
        // There must be more labels than PART_HOUSE for both bounds to exist. Otherwise the slider
        // starts at 0 in part 0, and the second text line is left as it was.
        if (mArrayListItem.size() > PART_HOUSE) {
            v.tv_order_long_hour_area.setText(getPartNote(mArrayListItem, PART_HOUSE));
            this.v.tv_order_long_hour_area1.setText(getPartNote1(mArrayListItem, PART_HOUSE));
            int max = Integer.valueOf(arrayListItemNum.get(PART_HOUSE));
            int min = Integer.valueOf(arrayListItemNum.get(PART_HOUSE - 1));
            double setVlaue = (0.5 * (max + min) - Integer.valueOf(arrayListItemNum.get(0))) * seekbarX;
            // The listener is already attached, so this setProgress can call onProgressChanged,
            // which writes the same part again.
            seekbar.setProgress((int)setVlaue);
            mHouseAreaValue = mArrayListValue.get(PART_HOUSE);
        } else {
            v.tv_order_long_hour_area.setText(getPartNote(mArrayListItem, 0));
            seekbar.setProgress(0);
            mHouseAreaValue = mArrayListValue.get(0);
        }
    }

    /**
     * 
     * @param array
     *            心理价位的分段标题及对应值
     * @param container
     *            用来填充分段标题视图的父View
     * @param seekbar
     *            心理价位滑块
     */
    private void initSeekBarPrice(ArrayList<ArrayList<String>> array, LinearLayout container, SeekBar seekbar) {
        // Follows the same steps as the house slider but uses PART_PRICE = 1. Numbers 100, 200,
        // 300 give (0.5 * (200 + 100) - 100) * 1000 = 50000, which lies inside part 1. The price
        // value is parsed as an int, so the value list must hold numeric strings.
        setSeekBarPriceTitle(array, container, seekbar);
        ArrayList<String> arrayListItemNum = Tools.getSeekbarNum(mArrayListPriceItem);
        setSeekBarPriceListener(seekbar, mArrayListPriceItem, mArrayListPriceValue);

        if (mArrayListPriceItem.size() > PART_PRICE) {
            this.v.tv_order_long_price.setText(getPartPriceNote(mArrayListPriceItem, PART_PRICE));
            this.v.tv_order_long_price1.setText(getPartPriceNote1(mArrayListPriceItem, PART_PRICE));
            int max = Integer.valueOf(arrayListItemNum.get(PART_PRICE));
            int min = Integer.valueOf(arrayListItemNum.get(PART_PRICE - 1));
            double setVlaue = (0.5 * (max + min) - Integer.valueOf(arrayListItemNum.get(0))) * seekbarX;
            seekbar.setProgress((int)setVlaue);
            mPsychologicalPriceValue = Integer.valueOf(mArrayListPriceValue.get(PART_PRICE));
        } else {
            this.v.tv_order_long_price.setText(getPartPriceNote(mArrayListPriceItem, 0));
            seekbar.setProgress(0);
            mPsychologicalPriceValue = Integer.valueOf(mArrayListPriceValue.get(0));
        }
    }

    /**
     * 首次加载中设置title
     * 
     * @param array
     * @param container
     * @param seekbar
     */
    private void setSeekBarTitle(ArrayList<ArrayList<String>> array, LinearLayout container, SeekBar seekbar) {
        // Both the label list and the value list are needed. With fewer than two entries the
        // method returns and leaves the fields untouched.
        if (array == null || (array.size() < 2))
            return;
        mArrayListItem = array.get(0);
        mArrayListValue = array.get(1);

        // Labels run left to right, with a weight-1 empty view after every label except the last.
        // This spreads them evenly and leaves the last label at the right edge; three labels give
        // label, gap, label, gap, label. The container is not cleared first, so each call appends
        // another set.
        int len = mArrayListItem.size() - 1;
        for (int i = 0; i < len; i++) {
            // 往容器内加TextView
            TextView child = new TextView(mContext);
            child.setText(mArrayListItem.get(i));
            child.setTextColor(mResources.getColor(R.color.font_gray));
            child.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            child.setLayoutParams(lp);
            // 加间隔距离
            View view = new View(mContext);
            LinearLayout.LayoutParams lp_view = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            container.addView(child);
            container.addView(view, lp_view);
        }
        TextView child = new TextView(mContext);
        child.setText(mArrayListItem.get(len));
        child.setTextColor(mResources.getColor(R.color.font_gray));
        child.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        child.setLayoutParams(lp);
        container.addView(child);
    }

    /**
     * 设置监听，更新title
     * 
     * @param seekbar
     * @param arrayListItem
     * @param arrayListValue
     */
    private void setSeekBarListener(SeekBar seekbar, final ArrayList<String> arrayListItem, final ArrayList<String> arrayListValue) {
        // Returns without setting max or a listener when either list is empty.
        if (arrayListItem.size() < 1 || arrayListValue.size() < 1)
            return;
        ArrayList<String> arrayListItemNum = Tools.getSeekbarNum(arrayListItem);
        int itemSize = arrayListItemNum.size();
        final ArrayList<String> arrayListItemNum2 = arrayListItemNum;
        // The range runs from the first to the last numeric label. Numbers 50 and 150 with
        // seekbarX 1000 give max 100000.
        int max = Integer.valueOf(arrayListItemNum.get(itemSize - 1));
        int min = Integer.valueOf(arrayListItemNum.get(0));
        seekbar.setMax((max - min) * seekbarX);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Each move maps the progress to a part index and refreshes both text lines and
            // mHouseAreaValue. The value list therefore needs an entry at every index that getPart
            // can return.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int i = getPart(progress, arrayListItemNum2, arrayListValue);
                OrderStayAc.this.v.tv_order_long_hour_area.setText(getPartNote(arrayListItem, i));
                OrderStayAc.this.v.tv_order_long_hour_area1.setText(getPartNote1(arrayListItem, i));
                mHouseAreaValue = mArrayListValue.get(i);
            }
        });
    }

    /**
     * 首次加载中设置title
     * 
     * @param array
     * @param container
     * @param seekbar
     */
    private void setSeekBarPriceTitle(ArrayList<ArrayList<String>> array, LinearLayout container, SeekBar seekbar) {
        // Builds the same evenly spaced label row as setSeekBarTitle, filling the price fields and
        // using 15 sp text instead of 13 sp.
        if (array == null || (array.size() < 2))
            return;
        mArrayListPriceItem = array.get(0);
        mArrayListPriceValue = array.get(1);
        int len = mArrayListPriceItem.size() - 1;
        for (int i = 0; i < len; i++) {
            // 往容器内加TextView
            TextView child = new TextView(mContext);
            child.setText(mArrayListPriceItem.get(i));
            child.setTextColor(mResources.getColor(R.color.font_gray));
            child.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            child.setLayoutParams(lp);
            // 加间隔距离
            View view = new View(mContext);
            LinearLayout.LayoutParams lp_view = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            container.addView(child);
            container.addView(view, lp_view);
        }
        TextView child = new TextView(mContext);
        child.setText(mArrayListPriceItem.get(len));
        child.setTextColor(mResources.getColor(R.color.font_gray));
        child.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        child.setLayoutParams(lp);
        container.addView(child);
    }

    /**
     * 设置监听，更新title
     * 
     * @param seekbar
     * @param arrayListItem
     * @param arrayListValue
     */
    private void setSeekBarPriceListener(SeekBar seekbar, final ArrayList<String> arrayListItem, final ArrayList<String> arrayListValue) {
        // Unlike the house listener, getPart here receives the raw labels and converts them itself
        // through Tools.getSeekbarNum.
        if (arrayListItem.size() < 1 || arrayListValue.size() < 1)
            return;
        int itemSize = arrayListItem.size();
        ArrayList<String> arrayListItemNum = Tools.getSeekbarNum(arrayListItem);
        int max = Integer.valueOf(arrayListItemNum.get(itemSize - 1));
        int min = Integer.valueOf(arrayListItemNum.get(0));
        seekbar.setMax((max - min) * seekbarX);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Refreshes both price text lines on every move. The value at the part index is parsed
            // to an int each time.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int i = getPart(progress, arrayListItem, arrayListValue);
                OrderStayAc.this.v.tv_order_long_price.setText(getPartPriceNote(arrayListItem, i));
                OrderStayAc.this.v.tv_order_long_price1.setText(getPartPriceNote1(arrayListItem, i));
                mPsychologicalPriceValue = Integer.valueOf(mArrayListPriceValue.get(i));
            }
        });
    }

    /**
     * Maps a length within maxLength to one of array.size() - 1 equal sections. It returns 0 at
     * the start, array.size() at the end, and otherwise the first y where the fraction is below y
     * / len. With four entries (len 3), 50 of 100 gives 0.5, which is not below 1/3 but is below
     * 2/3, so the result is 2. With currLength and maxLength both 0, the division gives NaN
     * without throwing and the result is 0.
     */
    public static int getPoint(int currLength, int maxLength, ArrayList<String> array) {
        int len = array.size() - 1;
        int i = 0;
        double j = currLength / (maxLength * 1.0);
        System.out.println(currLength / (maxLength * 1.0));
        if (currLength == 0) {
            i = 0;
        } else if (currLength == maxLength) {
            i = len + 1;
        } else {
            for (int y = 1; y <= len; y++) {
                if (j < y / (len * 1.0)) {
                    i = y;
                    break;
                }
            }
        }
        return i;
    }

    // 0,1/2/3head/mid/tail
    private int getPart(int progress, ArrayList<String> arrayListItem, ArrayList<String> arrayListValue) {
        if (arrayListItem.size() < 1 || arrayListValue.size() < 1)
            return -1;
        int partNum = arrayListItem.size();
        ArrayList<String> arrayListItemNum = Tools.getSeekbarNum(arrayListItem);
        int min = Integer.valueOf(arrayListItemNum.get(0)) * seekbarX;
        for (int i = 0; i < partNum - 1; i++) {
            if (progress + min == Integer.valueOf(arrayListItemNum.get(i)) * seekbarX)
                return i;
            else if (progress + min == Integer.valueOf(arrayListItemNum.get(i + 1)) * seekbarX)
                return i + 1 + 1;
            else if (progress + min > Integer.valueOf(arrayListItemNum.get(i)) * seekbarX && progress + min <= Integer.valueOf(arrayListItemNum.get(i + 1)) * seekbarX) {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * Part shown when the house slider first loads. Part 2 lies between the second and third
     * labels.
     */
    public static int PART_HOUSE = 2;

    /**
     * Part shown when the price slider first loads. Part 1 lies between the first and second
     * labels.
     */
    public static int PART_PRICE = 1;

    /**
     * 返回相应房屋面积的注解
     * 
     * @param arrayListItem
     * @param i
     * @return
     */
    private String getPartNote(ArrayList<String> arrayListItem, int i) {

        // Part 0 fills the "below" text with the first label, and part size fills the "above" text
        // with the last label. Any other part i fills the "middle" text with labels i - 1 and i,
        // so with labels 50, 100, 150, part 2 shows 100 and 150.
        return i == 0 ? String.format(mResources.getString(R.string.order_long_square_below), arrayListItem.get(i)) : (i == arrayListItem.size() ? String.format(mResources
            .getString(R.string.order_long_square_above), arrayListItem.get(i - 1)) : String.format(mResources.getString(R.string.order_long_square_middle), arrayListItem
            .get(i - 1), arrayListItem.get(i)));
    }

    /**
     * 返回相应房屋面积的描述
     * 
     * @param arrayListItem
     * @param i
     * @return
     */
    private String getPartNote1(ArrayList<String> arrayListItem, int i) {

        // Uses the same part rule as getPartNote but returns one of three fixed descriptions
        // without formatting.
        return i == 0 ? mResources.getString(R.string.order_long_square_below1) : (i == arrayListItem.size() ? mResources.getString(R.string.order_long_square_above1)
            : mResources.getString(R.string.order_long_square_middle1));
    }

    // 0,1/2/3head/mid/tail
    private String getPartPriceNote(ArrayList<String> arrayListItem, int i) {

        // Uses the same part rule as getPartNote, with the price texts. With labels 100, 200, 300,
        // part 1 shows 100 and 200.
        return i == 0 ? String.format(mResources.getString(R.string.order_old_price_below), arrayListItem.get(i)) : (i == arrayListItem.size() ? String.format(mResources
            .getString(R.string.order_old_price_above), arrayListItem.get(i - 1)) : String.format(mResources.getString(R.string.order_old_price_middle), arrayListItem
            .get(i - 1), arrayListItem.get(i)));
    }

    // 0,1/2/3head/mid/tail
    private String getPartPriceNote1(ArrayList<String> arrayListItem, int i) {
        // Returns one of three fixed price descriptions, chosen by the same part rule as
        // getPartNote.
        return i == 0 ? mResources.getString(R.string.order_old_price_below1) : (i == arrayListItem.size() ? mResources.getString(R.string.order_old_price_above1)
            : mResources.getString(R.string.order_old_price_middle1));
    }

    /**
     * Pixel value of 10 dp, set in initView. It is zero before that.
     */
    private int paading;

    /**
     * 设置口味
     * 
     * @param like
     */
    private void setCookTaste(int like) {
        // Each click toggles the option. A selected flag is removed along with its value and the
        // button gets the plain checkbox background; otherwise both are added and the button gets
        // the checked background.
        if (mLikeSelected.contains(like)) {
            // The Integer cast selects remove(Object), which removes the flag itself. Without the
            // cast, remove(int) would remove by position.
            mLikeSelected.remove((Integer)like);
            // Removes the first equal value string. The value is looked up from the same server
            // entry as when it was added.
            mLikeSelectedValue.remove(Tools.formatString(arrayCookingTaste.get(like).get("value")));
            switch (like) {
                case FLAG_COOK_TASTE_0:
                    // Setting a background can replace the view's padding with the drawable's own,
                    // so the vertical padding is set again after every swap.
                    v.tv_order_long_tast_1.setBackgroundDrawable(mResources.getDrawable(R.drawable.icon_order_checkbox));
                    v.tv_order_long_tast_1.setPadding(0, paading, 0, paading);
                    break;
                case FLAG_COOK_TASTE_1:
                    v.tv_order_long_tast_2.setBackgroundDrawable(mResources.getDrawable(R.drawable.icon_order_checkbox));
                    v.tv_order_long_tast_2.setPadding(0, paading, 0, paading);
                    break;
                case FLAG_COOK_TASTE_2:
                    v.tv_order_long_tast_3.setBackgroundDrawable(mResources.getDrawable(R.drawable.icon_order_checkbox));
                    v.tv_order_long_tast_3.setPadding(0, paading, 0, paading);
                    break;
                case FLAG_COOK_TASTE_3:
                    v.tv_order_long_tast_4.setBackgroundDrawable(mResources.getDrawable(R.drawable.icon_order_checkbox));
                    v.tv_order_long_tast_4.setPadding(0, paading, 0, paading);
                    break;
                case FLAG_COOK_TASTE_4:
                    v.tv_order_long_tast_5.setBackgroundDrawable(mResources.getDrawable(R.drawable.icon_order_checkbox));
                    v.tv_order_long_tast_5.setPadding(0, paading, 0, paading);
                    break;
            }
        } else {
            mLikeSelected.add(like);
            mLikeSelectedValue.add(Tools.formatString(arrayCookingTaste.get(like).get("value")));
            switch (like) {
                case FLAG_COOK_TASTE_0:
                    v.tv_order_long_tast_1.setBackgroundDrawable(mResources.getDrawable(R.drawable.icon_order_checkbox_on));
                    v.tv_order_long_tast_1.setPadding(0, paading, 0, paading);
                    break;
                case FLAG_COOK_TASTE_1:
                    v.tv_order_long_tast_2.setBackgroundDrawable(mResources.getDrawable(R.drawable.icon_order_checkbox_on));
                    v.tv_order_long_tast_2.setPadding(0, paading, 0, paading);
                    break;
                case FLAG_COOK_TASTE_2:
                    v.tv_order_long_tast_3.setBackgroundDrawable(mResources.getDrawable(R.drawable.icon_order_checkbox_on));
                    v.tv_order_long_tast_3.setPadding(0, paading, 0, paading);
                    break;
                case FLAG_COOK_TASTE_3:
                    v.tv_order_long_tast_4.setBackgroundDrawable(mResources.getDrawable(R.drawable.icon_order_checkbox_on));
                    v.tv_order_long_tast_4.setPadding(0, paading, 0, paading);
                    break;
                case FLAG_COOK_TASTE_4:
                    v.tv_order_long_tast_5.setBackgroundDrawable(mResources.getDrawable(R.drawable.icon_order_checkbox_on));
                    v.tv_order_long_tast_5.setPadding(0, paading, 0, paading);
                    break;
            }
        }
    }

    /**
     * Labels the five taste buttons from the server list, in order. Entries past the fifth are
     * ignored, and buttons with no entry keep their layout text. Selection state is not changed.
     */
    private void initCookTaste() {
        int len = arrayCookingTaste.size();
        for (int i = 0; i < len; i++) {
            if (i == 0) {
                v.tv_order_long_tast_1.setText(Tools.formatString(arrayCookingTaste.get(i).get("item")));
                v.tv_order_long_tast_1.setPadding(0, paading, 0, paading);
            } else if (i == 1) {
                v.tv_order_long_tast_2.setText(Tools.formatString(arrayCookingTaste.get(i).get("item")));
                v.tv_order_long_tast_2.setPadding(0, paading, 0, paading);
            } else if (i == 2) {
                v.tv_order_long_tast_3.setText(Tools.formatString(arrayCookingTaste.get(i).get("item")));
                v.tv_order_long_tast_3.setPadding(0, paading, 0, paading);
            } else if (i == 3) {
                v.tv_order_long_tast_4.setText(Tools.formatString(arrayCookingTaste.get(i).get("item")));
                v.tv_order_long_tast_4.setPadding(0, paading, 0, paading);
            } else if (i == 4) {
                v.tv_order_long_tast_5.setText(Tools.formatString(arrayCookingTaste.get(i).get("item")));
                v.tv_order_long_tast_5.setPadding(0, paading, 0, paading);
            }

        }
    }

    /**
     * Labels the three pet buttons from the server list. Entries past the third are ignored.
     */
    private void initHasPet() {
        int len = arrayHasPet.size();
        for (int i = 0; i < len; i++) {
            if (i == 0) {
                v.tv_order_long_pet_1.setText(Tools.formatString(arrayHasPet.get(i).get("item")));
                v.tv_order_long_pet_1.setPadding(0, paading, 0, paading);
            } else if (i == 1) {
                v.tv_order_long_pet_2.setText(Tools.formatString(arrayHasPet.get(i).get("item")));
                v.tv_order_long_pet_2.setPadding(0, paading, 0, paading);
            } else if (i == 2) {
                v.tv_order_long_pet_3.setText(Tools.formatString(arrayHasPet.get(i).get("item")));
                v.tv_order_long_pet_3.setPadding(0, paading, 0, paading);
            }

        }
    }

    /**
     * Toggles the three pet buttons the same way setCookTaste toggles tastes, keeping
     * mHasPetSelected and mHasPetSelectedValue in step. The Integer cast again selects
     * remove(Object).
     */
    private void setHasPet(int pet) {
        if (mHasPetSelected.contains(pet)) {
            mHasPetSelected.remove((Integer)pet);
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
            }
        } else {
            mHasPetSelected.add(pet);
            mHasPetSelectedValue.add(Tools.formatString(arrayHasPet.get(pet).get("value")));
            switch (pet) {
                case FLAG_HAS_PET_0:
                    v.tv_order_long_pet_1.setBackgroundDrawable(mResources.getDrawable(R.drawable.icon_order_checkbox_on));
                    v.tv_order_long_pet_1.setPadding(0, paading, 0, paading);
                    break;
                case FLAG_HAS_PET_1:
                    v.tv_order_long_pet_2.setBackgroundDrawable(mResources.getDrawable(R.drawable.icon_order_checkbox_on));
                    v.tv_order_long_pet_2.setPadding(0, paading, 0, paading);
                    break;
                case FLAG_HAS_PET_2:
                    v.tv_order_long_pet_3.setBackgroundDrawable(mResources.getDrawable(R.drawable.icon_order_checkbox_on));
                    v.tv_order_long_pet_3.setPadding(0, paading, 0, paading);
                    break;
            }
        }
    }

    /**
     * Checks one field at a time and stops at the first failure, which shows a toast and returns
     * false. Failures on city, work type, house area and price also finish the page. Failures on
     * address, contact and phone leave the page open so the user can correct them.
     */
    private boolean isCanContinue() {
        boolean result = false;
        // A city id of -1 counts as no city selected.
        if (params.city_id == -1) {
            toastMsg("请重新设置服务城市");
            finish();
        } else if (Tools.isNull(params.worktype_name)) {
            toastMsg("请重新选择工种");
            finish();
        } else if (isCleanChecked && Tools.isNull(mHouseAreaValue)) {
            toastMsg("请选择房屋面积");
            finish();
        } else if (mPsychologicalPriceValue == -1) {
            toastMsg("请选择心里价位");
            finish();
        } else if (Tools.isNull(this.v.tv_order_long_address)) {// 地址为空
            toastMsg("请选择地址");
        } else if (Tools.isNull(this.v.et_order_fast_contact)) {// 联系人为空
            toastMsg(mResources.getString(R.string.order_fast_toast_contact_length));
        } else if (this.v.et_order_fast_contact.getText().toString().length() > 10 || this.v.et_order_fast_contact.getText().toString().length() < 2) {// 联系人长度不正确
            toastMsg(mResources.getString(R.string.order_fast_toast_contact_length));
        } else if (Tools.isNull(this.v.et_order_fast_mobile)) {// 手机为空
            toastMsg(mResources.getString(R.string.order_fast_mobile_hint));
        } else if (!Tools.isMobileNO(this.v.et_order_fast_mobile.getText().toString().trim().replace(" ", ""))) {// 手机号格式不正确
            toastMsg(mResources.getString(R.string.order_fast_toast_phone));
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Copies the page state into params just before a submit or a login. Selected taste and pet
     * values are joined with commas in the order they were chosen, so values a then c give "a,c".
     * The phone loses its display spaces, while the contact name is sent as typed.
     */
    private void addValueToParams() {
        params.house_area = mHouseAreaValue;
        params.cooking_taste = Tools.arrayToString(mLikeSelectedValue, ",");
        params.psychological_price = mPsychologicalPriceValue;
        params.has_pet = Tools.arrayToString(mHasPetSelectedValue, ",");
        params.other = this.v.tv_order_long_other.getText().toString();
        params.addr = address;
        params.house_number = house_number;
        params.telephone = this.v.et_order_fast_mobile.getText().toString().replace(" ", "");
        params.name = this.v.et_order_fast_contact.getText().toString();
    }

    /**
     * One controller is reused for the page. Message 0 goes to the inherited handler before the
     * request, and the success callback answers it with message 1.
     */
    private void getHourlyWorker(int city_id) {
        if (controller == null) {
            controller = new HomeBonneController(mContext, buildHomeBonneController());
        }
        handler.sendEmptyMessage(0);
        controller.getData(city_id);
    }

    /**
     * Handles the per-city configuration reply, which counts only when its JSON has status 0 and a
     * data map. It may then prefill a logged-in user's address and contact, and it loads the
     * house-area, price, taste and pet sections in that order. A missing or empty section or a bad
     * status shows a data-error toast and finishes the page, while a failed request just finishes
     * it.
     */
    private OnDataGetListener buildHomeBonneController() {
        OnDataGetListener listener = new OnDataGetListener() {
            @Override
            public void onGetDataSuccesed(ResponseEntity status) {
                handler.sendEmptyMessageDelayed(1, 100);
                String temp = status.getContentAsString();
                MyLogger.e(getLocalClassName(), temp);
                HashMap<String, Object> map = JsonUtil.parseJsonFinal(temp);
                if (map != null && map.containsKey("status")) {
                    int statu = Integer.valueOf(Tools.formatString(map.get("status")));
                    if (statu == 0) {
                        HashMap<String, Object> data = (HashMap<String, Object>)map.get("data");
                        if (data != null) {
                            // Prefill needs a logged-in user and all four keys. The fields address
                            // and house_number take the server values in every case, but the
                            // address line is shown only when both are non-empty. The phone is
                            // focused last, so it keeps focus when both contact and phone are
                            // filled.
                            if (MyApplication.logined && data.containsKey("address") && data.containsKey("linkmobile") && data.containsKey("linkman") && data.containsKey("house_number")) {
                                address = Tools.formatString(data.get("address"));
                                house_number = Tools.formatString(data.get("house_number"));
                                String linkmobile = Tools.getYjzPhone(Tools.formatString(data.get("linkmobile")));
                                String linkman = Tools.formatString(data.get("linkman"));
                                if (!Tools.isNull(address) && !Tools.isNull(house_number)) {
                                    OrderStayAc.this.v.tv_order_long_address.setText(address + house_number);
                                }
                                if (!Tools.isNull(linkman)) {
                                    OrderStayAc.this.v.et_order_fast_contact.setText(linkman);
                                    OrderStayAc.this.v.et_order_fast_contact.setSelection(linkman.length());
                                    OrderStayAc.this.v.et_order_fast_contact.requestFocus();
                                }
                                if (!Tools.isNull(linkmobile)) {
                                    OrderStayAc.this.v.et_order_fast_mobile.setText(linkmobile);
                                    OrderStayAc.this.v.et_order_fast_mobile.setSelection(linkmobile.length());
                                    OrderStayAc.this.v.et_order_fast_mobile.requestFocus();
                                }
                            }
                            // Each section is checked on its own. finish() only schedules the
                            // close, so later sections are still parsed after an earlier one
                            // fails.
                            if (data.containsKey("house_area")) {
                                // This cast checks only the ArrayList type. Element types stay
                                // unchecked until the elements are read.
                                arrayHouseArea = (ArrayList<ArrayList<String>>)data.get("house_area");
                                if (arrayHouseArea != null && arrayHouseArea.size() > 0) {
                                    initSeekBarHouse(arrayHouseArea, OrderStayAc.this.v.ll_order_long_seekbar_house, OrderStayAc.this.v.sk_order_long_house);
                                } else {
                                    toastMsg(mResources.getString(R.string.data_wrong));
                                    MyLogger.e("There is something wrong int OrderLongAc-buildHomeBonneController-HOUSE_AREA_else2");
                                    finish();
                                }
                            } else {
                                toastMsg(mResources.getString(R.string.data_wrong));
                                MyLogger.e("There is something wrong int OrderLongAc-buildHomeBonneController-HOUSE_AREA_else1");
                                finish();
                            }
                            if (data.containsKey("psychological_price")) {
                                arrayPsychologicalPrice = (ArrayList<ArrayList<String>>)data.get("psychological_price");
                                if (arrayPsychologicalPrice != null && arrayPsychologicalPrice.size() > 0) {
                                    initSeekBarPrice(arrayPsychologicalPrice, OrderStayAc.this.v.ll_order_long_seekbar_price, OrderStayAc.this.v.sk_order_long_price);
                                } else {
                                    toastMsg(mResources.getString(R.string.data_wrong));
                                    MyLogger.e("There is something wrong int OrderLongAc-buildHomeBonneController-HOUSE_AREA_else2");
                                    finish();
                                }
                            } else {
                                toastMsg(mResources.getString(R.string.data_wrong));
                                MyLogger.e("There is something wrong int OrderLongAc-buildHomeBonneController-HOUSE_AREA_else1");
                                finish();
                            }
                            if (data.containsKey("cooking_taste")) {
                                arrayCookingTaste = (ArrayList<HashMap<String, Object>>)data.get("cooking_taste");
                                if (arrayCookingTaste != null && arrayCookingTaste.size() > 0) {
                                    initCookTaste();
                                } else {
                                    toastMsg(mResources.getString(R.string.data_wrong));
                                    MyLogger.e("There is something wrong int OrderLongAc-buildHomeBonneController-COOKING_TASTE_else2");
                                    finish();
                                }
                            } else {
                                toastMsg(mResources.getString(R.string.data_wrong));
                                MyLogger.e("There is something wrong int OrderLongAc-buildHomeBonneController-COOKING_TASTE_else1");
                                finish();
                            }
                            if (data.containsKey("has_pet")) {
                                arrayHasPet = (ArrayList<HashMap<String, Object>>)data.get("has_pet");
                                if (arrayHasPet != null && arrayHasPet.size() > 0) {
                                    initHasPet();
                                } else {
                                    toastMsg(mResources.getString(R.string.data_wrong));
                                    MyLogger.e("There is something wrong int OrderLongAc-buildHomeBonneController-SERVICE_FREQUENCY_else2");
                                    finish();
                                }
                            } else {
                                toastMsg(mResources.getString(R.string.data_wrong));
                                MyLogger.e("There is something wrong int OrderLongAc-buildHomeBonneController-SERVICE_FREQUENCY_else1");
                                finish();
                            }

                        } else {
                            toastMsg(mResources.getString(R.string.data_wrong));
                            MyLogger.e("There is something wrong int OrderLongAc-buildHomeBonneController-data_else");
                            finish();
                        }

                        // 使最上层scrollview 向上滚动
                        v.sk_order_long_house.post(new Runnable() {
                            public void run() {
                                OrderStayAc.this.v.sv_order.scrollTo(0, 0);
                            }
                        });
                    } else {
                        toastMsg(mResources.getString(R.string.data_wrong));
                        MyLogger.e("There is something wrong int OrderLongAc-buildHomeBonneController-else");
                        finish();
                    }
                } else {
                    toastMsg(mResources.getString(R.string.data_wrong));
                    MyLogger.e("There is something wrong int OrderLongAc-buildSubmitOrderListener-Status");
                    finish();
                }

            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                // Any failed configuration request closes the page.
                finish();
            }
        };

        return listener;
    }

    private void submitOrder() {
        // One submit controller is created per page and reused. The loading overlay is set up and
        // message 0 sent before params go out.
        if (submitOrderController == null) {
            submitOrderController = new SubmitOrderController(mContext, buildSubmitOrderListener());
        }
        setLoadingAnimTransparent();
        handler.sendEmptyMessage(0);
        submitOrderController.getData(params);
    }

    private OnDataGetListener buildSubmitOrderListener() {
        // Status 0 in the JSON reply counts as success and opens PaySuccessAc with argument 1,
        // without finishing this page. Any other reply shows a data-error toast and keeps the
        // form, so the user can tap again.
        OnDataGetListener listener = new OnDataGetListener() {
            @Override
            public void onGetDataSuccesed(ResponseEntity status) {
                // Message 1 answers the message 0 sent in submitOrder, and is sent before the
                // reply is examined.
                handler.sendEmptyMessage(1);
                String temp = status.getContentAsString();
                MyLogger.e(getLocalClassName(), temp);
                HashMap<String, Object> map = JsonUtil.parseJsonFinal(temp);
                if (map != null && map.containsKey("status")) {
                    int statu = Integer.valueOf(Tools.formatString(map.get("status")));
                    if (statu == 0) {
                        PaySuccessAc.goToPage(mContext, 1);

                    } else {
                        toastMsg(mResources.getString(R.string.data_wrong));
                        MyLogger.e("There is something wrong int OrderLongAc-buildSubmitOrderListener-else");
                    }
                } else {
                    toastMsg(mResources.getString(R.string.data_wrong));
                    MyLogger.e("There is something wrong int OrderLongAc-buildSubmitOrderListener-Status");
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                // A failed submission only sends message 1. The form stays as it was, with no
                // toast.
                handler.sendEmptyMessage(1);
            }
        };

        return listener;
    }

    /**
     * 页面跳转
     * 
     * @param mContext
     */
    public static void goToPage(Context mContext) {
        // Starts the page with no extras. Everything it needs comes from MyApplication and from
        // the request made in initView.
        Intent intent = new Intent(mContext, OrderStayAc.class);
        mContext.startActivity(intent);
    }
}
