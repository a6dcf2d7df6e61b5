/*
 * Lets the user choose or bind a coupon. A logged-in user sees a list of bound coupons, loaded ten
 * at a time, and can bind a new code; the list is then rebuilt from the start out of the bind
 * response. A logged-out user's code is only checked, and the coupon is handed straight back to
 * the caller. Callers build the launch Intent with a getIntent factory and read the outcome from
 * setResult: code 1 carries a list position, amount and coupon number, code 2 means nothing was
 * selected, and code 3 carries a checked code and its amount. Server replies arrive in listener
 * objects that rebuild list_data, advance offset and notify BindCouponAdapter2, while _handler
 * switches the loading view and the list's enabled state. The current selection is kept in static
 * fields, so it outlives one instance of the screen.
 */
package com.ixtato.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.ioc.view.listener.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.adapter.BindCouponAdapter2;
import com.ixtato.data.OnDataGetListener;
import com.ixtato.data.second.BindingCouponController;
import com.ixtato.data.second.GetCouponListController;
import com.ixtato.data.thrid.CheckCouponController;
import com.ixtato.internet.ResponseEntity;
import com.ixtato.utils.AppManager;
import com.ixtato.utils.Constants;
import com.ixtato.utils.JsonUtil;
import com.ixtato.utils.MyLogger;
import com.ixtato.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *绑定优惠券
 */

@InjectLayer(parent = R.id.rl_ba_main, value = R.layout.ac_bind_coupon)
public class BindCouponAc extends BaseAc {
    /**
     * Keys for extras in both the launch Intent and the result Intent; COUPON carries a whole
     * coupon map rather than a single value.
     */
    public static final String SELECT_POSITION = "select_position";
    public static final String COUPON_NO = "coupon_no";
    public static final String AMOUNT = "amount";
    public static final String COUPON = "coupon";
    /**
     * Points at the most recent instance: initView sets it, and onDestroy clears it only while it
     * still refers to the instance being destroyed.
     */
    public static BindCouponAc activity;

    /**
     * Selected row index, where -1 means none, and that row's coupon number. Both are static, so a
     * launch without both the SELECT_POSITION and COUPON_NO extras keeps the values left by the
     * previous screen.
     */
    public static int select = -1;
    public static String coupon_no = "";
    /**
     * list_data is the adapter's backing list; list_data1 is scratch space used while each row is
     * tagged and the list is refilled.
     */
    private ArrayList<HashMap<String, Object>> list_data = new ArrayList<HashMap<String, Object>>();
    private ArrayList<HashMap<String, Object>> list_data1 = new ArrayList<HashMap<String, Object>>();

    private BindCouponAdapter2 adapter;

    /**
     * When true, the title changes and no item click listener is registered, so rows cannot be
     * picked.
     */
    protected boolean fromMe = false;
    public static final String FROMPAGE = "FROMPAGE";
    /**
     * Read from the "Receiver" extra; when set, the back key and the left title button leave to
     * MainAc instead of returning a result.
     */
    private boolean isFromReceiver = false;

    /**
     * 工种ID以及时间
     */
    private int workTypeId, hour;

    class Views {
        TextView tv_login_delect;
        TextView tv_bind_change;
        EditText et_bind_code;
        LinearLayout ll_bind_delect;
        TextView check_outof_date_coupon;
        RelativeLayout bind_empty;

    }

    @InjectAll
    Views v;
    /**
     * Both pull directions on this list arrive in onRefresh as type 1 or type 2.
     */
    @InjectView(down = true, pull = true)
    private ListView lv_bind;
    /**
     * Server index at which the next page starts; it is reset to 0 whenever the list must be
     * rebuilt from the first page.
     */
    private int offset;

    private GetCouponListController getCouponListController;
    private BindingCouponController bindingCouponController;
    private CheckCouponController checkCouponController;
    private AnimationDrawable animationDrawable;
    /**
     * While true, the back key posts what 1 to _handler instead of leaving the screen.
     */
    private boolean isAnimationShow = false;
    /**
     * Gates the loading view shown for _handler message 0; the list is disabled either way.
     */
    private boolean needShowLoadingDialog = true;
    /**
     * Passed to the adapter with every notify. It turns true after a page shorter than ten rows or
     * after any bind that returns rows, and a pull-down refresh resets it to false.
     */
    private boolean state = false;
    /**
     * Set in onDestroy so that _handler messages 0 and 1 arriving late leave the views alone.
     */
    private boolean isWindowFinished = false;

    @Override
    public void initView() {
        MyLogger.e("BindCouponAc  initView");
        setTitle(mResources.getString(R.string.bind_title));
        activity = this;

        // Extras decide which entry path this is, and therefore how the title, the preselection
        // and the back behaviour work.
        Intent retrunIntent = getIntent();
        if (retrunIntent != null) {
            Bundle bundle = retrunIntent.getExtras();
            /** 从多个方向进这个页面 处理不同的情况*/
            if (bundle.containsKey(SELECT_POSITION) && retrunIntent.getExtras().containsKey(COUPON_NO)) {
                select = retrunIntent.getExtras().getInt(SELECT_POSITION, -1);
                coupon_no = retrunIntent.getExtras().getString(COUPON_NO);
                hour = retrunIntent.getExtras().getInt("hour");
                workTypeId = retrunIntent.getExtras().getInt("worktype_id");
            }
            // The caller's current coupon. It is later put first in the list on a first-page load,
            // but only if it has amount, coupon_end_date and coupon_no.
            if (bundle.containsKey("coupon")) {
                passcoupon = (HashMap<String, Object>) bundle.get(COUPON);
            }

            if (bundle.containsKey(FROMPAGE)) {
                fromMe = retrunIntent.getExtras().getBoolean(FROMPAGE, false);
                if (fromMe) {
                    setTitle(mResources
                            .getString(R.string.bind_title_from_me));
                }
            }
            if (bundle.containsKey("Receiver")) {
                isFromReceiver = bundle.getBoolean("Receiver", false);
            }

        }


        ViewGroup.LayoutParams layoutParams = v.tv_login_delect.getLayoutParams();
        // The clear icon is sized as a square, 44/750 of the screen width; on a 1080-pixel-wide
        // screen that is 1080*44/750 = 63.36, truncated to 63.
        layoutParams.width = (int) (MyApplication.screenWidth * 44.0 / 750.0);
        layoutParams.height = layoutParams.width;

        // The bind button starts disabled; the watcher below enables it once the code field holds
        // any text.
        v.tv_bind_change.setEnabled(false);
        v.et_bind_code.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (v.et_bind_code.getText().toString().length() > 0) {
                    v.tv_bind_change.setEnabled(true);
                } else {
                    v.tv_bind_change.setEnabled(false);
                }

                // The clear control shows only while the field has both focus and text; here it is
                // hidden with GONE.
                if (v.et_bind_code.hasFocus()
                        && v.et_bind_code.getText().toString().length() > 0) {
                    v.ll_bind_delect.setVisibility(View.VISIBLE);
                } else {
                    v.ll_bind_delect.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        v.et_bind_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Same rule on focus change, but the hidden state is INVISIBLE, which keeps its
                // layout space.
                if (v.et_bind_code.getText().toString().length() > 0 && hasFocus) {
                    v.ll_bind_delect.setVisibility(View.VISIBLE);
                } else {
                    v.ll_bind_delect.setVisibility(View.INVISIBLE);
                }
            }
        });
        // The adapter gets list_data itself; later rebuilds pass the list and state again through
        // notifyDataSetChanged(list_data, state).
        adapter = new BindCouponAdapter2(mContext, list_data, fromMe, state);
        adapter.select = select;

        // The list is still empty here, so the first request starts at offset 0.
        offset = list_data.size();
        lv_bind.setAdapter(adapter);
        lv_bind.setEmptyView(v.bind_empty);

        v.check_outof_date_coupon.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        if (select < list_data.size() && select != -1) {
            adapter.select = select;
            adapter.couponNo = coupon_no;
            adapter.notifyDataSetChanged(list_data, state);
        }
        if (!fromMe) {
            lv_bind.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    // Debounce: the list is disabled and re-enabled 300 ms later by _handler
                    // message 2, so a quick double tap cannot act twice.
                    lv_bind.setEnabled(false);
                    _handler.sendEmptyMessageDelayed(2, 300);

                    // Tapping a different row selects it, returns result code 1 and closes the
                    // screen. For example, an amount of "15" becomes the float 15.0 in the AMOUNT
                    // extra, and the row's coupon number goes along with it.
                    if (select != position) {
                        adapter.select = position;
                        select = position;

                        Intent intent = new Intent();
                        intent.putExtra(SELECT_POSITION, position);
                        float price = Float.valueOf(Tools
                                .formatString(list_data.get(position).get(
                                        AMOUNT)));

                        intent.putExtra(AMOUNT, price);
                        intent.putExtra(
                                BindCouponAc.COUPON_NO,
                                Tools.formatString(list_data.get(position).get(
                                        BindCouponAc.COUPON_NO)));
                        setResult(1, intent);
                        finish();
                    } else {
                        // Tapping the already selected row clears the selection, including the
                        // static coupon_no, and the screen stays open.
                        adapter.select = -1;
                        select = -1;
                        coupon_no = "";
                        adapter.couponNo = "";
                    }

                    // Runs in both branches, including right after finish() in the select branch.
                    adapter.notifyDataSetChanged(list_data, state);

                }
            });

        }

        // Any touch on the list hides the keyboard; returning false lets the list still handle the
        // touch as usual.
        lv_bind.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                hindSoftKey(v);
                return false;
            }
        });
        // Only logged-in users load bound coupons; a logged-out user sees the empty view until a
        // code is checked.
        if (MyApplication.logined) {
            getcouponlist();
        }

    }

    @InjectMethod(@InjectListener(ids = {R.id.tv_bind_change,
            R.id.ll_bind_delect, R.id.check_outof_date_coupon}, listeners = OnClick.class))
    private void clicks(View v) {

        // The bind button, the clear control and the expired-coupons link share this handler.
        switch (v.getId()) {
            case R.id.tv_bind_change:
                hindSoftKey(v);
                // offset is reset so that the bind response replaces the list from the first page
                // rather than appending to it.
                if (MyApplication.logined) {
                    offset = 0;
                    bindingCoupon(offset, 10, this.v.et_bind_code
                            .getText().toString().trim());
                } else {
                    // Without a login the code is only checked; on success checkCouponListListener
                    // returns it to the caller with result code 3.
                    checkCoupon(this.v.et_bind_code.getText().toString().trim());
                }
                break;
            case R.id.ll_bind_delect:
                // Clearing the field disables the bind button at once; the text watcher then also
                // hides the clear control.
                this.v.tv_bind_change.setEnabled(false);
                this.v.et_bind_code.setText(null);
                break;
            case R.id.check_outof_date_coupon:
                startActivity(new Intent(mContext, ExpiredCouponAc.class));
                break;

            default:
                break;
        }
    }

    /**
     * Left without a body; this screen handles the back key in onKeyDown.
     */
    @Override
    public void onKeyDownBack() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page tracking runs only while Constants.open is set; onPause ends the same
        // page name.
        if (Constants.open) {
            MobclickAgent.onPageStart("绑定优惠劵");
            MobclickAgent.onResume(mContext);
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
        if (Constants.open) {
            MobclickAgent.onPageEnd("绑定优惠劵");
            MobclickAgent.onPause(mContext);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marked before clearing activity so that pending _handler work skips the views from here
        // on.
        isWindowFinished = true;
        // A newer instance may already have replaced activity, so only a self-reference is
        // cleared.
        if (activity == this) {
            activity = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Entered from a receiver: every activity except the main one is finished, and
                // MainAc is started from the application context, which needs
                // FLAG_ACTIVITY_NEW_TASK because that context is not an activity.
                if (isFromReceiver) {
                    AppManager.getAppManager().finishAllActivityExcludeMain();
                    Intent i = new Intent(MyApplication.context, MainAc.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    MyApplication.context.startActivity(i);
                    flag = true;
                } else if (isAnimationShow) {
                    _handler.sendEmptyMessage(1);
                    flag = true;
                } else if (event.getRepeatCount() == 0) {
                    if (select == -1) {
                        setResult(2);
                        finish();
                    } else {
                        finish();
                    }
                    flag = true;
                } else {
                    // Auto-repeated back presses fall through to the default handling.
                    flag = super.onKeyDown(keyCode, event);
                }
                break;

            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        // True means the key was consumed by one of the branches above.
        return flag;
    }

    @Override
    public void onLeftTvClick() {
        // Mirrors the back key, except that there is no isAnimationShow check and, with a
        // selection, the base class's left-button handling runs.
        if (isFromReceiver) {
            AppManager.getAppManager().finishAllActivityExcludeMain();
            Intent i = new Intent(MyApplication.context, MainAc.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            MyApplication.context.startActivity(i);
        } else {
            if (select == -1) {
                setResult(2);
                finish();
            } else {
                super.onLeftTvClick();
            }
        }

    }

    @InjectPullRefresh
    private void onRefresh(int type) {
        // Type 1 loads the next page at the current offset. Type 2 resets offset and state and
        // reloads from the first page. Any other type is ignored.
        switch (type) {
            case 1: {// 上拉刷新
                getcouponlist();
                break;
            }

            case 2: {// 下拉刷新
                offset = 0;
                state = false;
                getcouponlist();
                break;
            }
            default:
                break;
        }
    }

    public void clearRefreshView() {
        // Called after every list response, so both are ended whichever gesture started the load.
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
    }

    /**
     * 获取未登录用户绑定优惠券接口
     */
    private void checkCoupon(String couponNo) {

        // A new controller is built for each check, unlike the list and bind controllers, which
        // are created once and reused.
        checkCouponController = new CheckCouponController(mContext, checkCouponListListener());
        checkCouponController.getData(couponNo);
    }


    /**
     * 获取已绑定优惠券列表
     */
    private void getcouponlist() {

        // Created on first use and kept, so every later page goes through the same controller and
        // listener.
        if (getCouponListController == null) {
            getCouponListController = new GetCouponListController(mContext,
                    getCouponListListener());
        }
        // The start signal goes to the inherited handler, not _handler; the success callback below
        // posts what 1 to that same handler.
        handler.sendEmptyMessage(0);
        // Asks for ten rows starting at offset; the third argument is always passed as 1.
        getCouponListController.getData(offset, 10, 1);


    }

    private void hindSoftKey(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard for the window of the given view, and only while the input method
        // reports it is active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Builds the callback for bound-coupon pages. It rebuilds list_data, updates the paging footer
     * and moves offset forward.
     */
    private OnDataGetListener getCouponListListener() {
        OnDataGetListener odl = new OnDataGetListener() {


            @Override
            public void onGetDataSuccesed(ResponseEntity status) {
                // Loading and pull refresh are ended before parsing, so they stop even when the
                // response is rejected below.
                handler.sendEmptyMessage(1);
                clearRefreshView();
                String returnString = status.getContentAsString();
                Log.e("tester", returnString);
                HashMap<String, Object> hashMap = JsonUtil
                        .parseJsonFinal(returnString);
                // Only status 0 with a non-empty data map holding couponList changes the list; any
                // other shape is only logged and the list stays as it was.
                if (hashMap != null && hashMap.containsKey("status")) {
                    int status2 = Integer.valueOf(Tools.formatString(hashMap
                            .get("status")));

                    if (0 == status2) {
                        if (hashMap.containsKey("data")) {
                            HashMap<String, Object> data = (HashMap<String, Object>) hashMap
                                    .get("data");
                            if (data != null && data.size() > 0) {
                                if (data.containsKey("couponList")) {
                                    ArrayList<HashMap<String, Object>> arrayList_server = (ArrayList<HashMap<String, Object>>) data
                                            .get("couponList");
                                    if (arrayList_server != null
                                            && arrayList_server.size() > 0) {

                                        PullToRefreshManager.getInstance().headerEnable();

                                        // A page shorter than ten rows counts as the last one: the
                                        // footer is disabled and state turns true. For example, 7
                                        // rows turn the footer off, while exactly 10 leave it on
                                        // even if nothing follows.
                                        if (arrayList_server.size() < 10) {
                                            PullToRefreshManager.getInstance().footerUnable();
                                            state = true;
                                        } else {
                                            PullToRefreshManager.getInstance().footerEnable();
                                        }
                                        // offset 0 means a first-page load, so the list is
                                        // replaced and passcoupon goes first when it is complete.
                                        if (offset == 0) {
                                            list_data.clear();
                                            if (passcoupon != null && passcoupon.containsKey("amount")
                                                    && passcoupon.containsKey("coupon_end_date")
                                                    && passcoupon.containsKey("coupon_no")) {
                                                list_data.add(passcoupon);
                                            }

                                        }


                                        list_data.addAll(arrayList_server);

                                        // Every row, including passcoupon and rows from earlier
                                        // pages, gets state 1 and isChange 1 written into its own
                                        // map. list_data1 then holds the same map objects in the
                                        // same order, and list_data is refilled from it.
                                        list_data1.clear();
                                        for (int index = 0; index < list_data
                                                .size(); index++) {
                                            HashMap<String, Object> hashMap2 = list_data
                                                    .get(index);
                                            hashMap2.put("state", 1);
                                            hashMap2.put("isChange", 1);
                                            list_data1.add(hashMap2);
                                        }


                                        list_data.clear();
                                        list_data.addAll(list_data1);


                                        // The next page starts after every server row already
                                        // held, passcoupon excluded. For example, passcoupon plus
                                        // 10 server rows gives offset 10, so the following request
                                        // asks from 10.
                                        offset += arrayList_server.size();

                                        // The adapter is notified after the rebuild; select and
                                        // couponNo are then reapplied so the highlighted row is
                                        // kept.
                                        adapter.notifyDataSetChanged(list_data, state);
                                        adapter.select = select;
                                        adapter.couponNo = coupon_no;
                                        lv_bind.setVisibility(View.VISIBLE);

                                    } else {
                                        // An empty page only matters on a first load: the list
                                        // becomes just the tagged passcoupon, or empty, and offset
                                        // becomes 1 or 0 to match. An empty later page leaves
                                        // everything as it was.
                                        if (offset == 0) {
                                            list_data.clear();
                                            if (passcoupon != null && passcoupon.containsKey("amount")
                                                    && passcoupon.containsKey("coupon_end_date")
                                                    && passcoupon.containsKey("coupon_no")) {
                                                passcoupon.put("state", 1);
                                                passcoupon.put("isChange", 1);
                                                list_data.add(passcoupon);
                                            }

                                            offset = list_data.size();

                                            adapter.notifyDataSetChanged(list_data, state);
                                            adapter.select = select;
                                            adapter.couponNo = coupon_no;
                                            lv_bind.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } else {
                                    MyLogger.e("There is something wrong in BindCouponAc-getCouponListListener- COUPONLIST");
                                }
                            } else {
                                MyLogger.e("There is something wrong in BindCouponAc-getCouponListListener- data.size");
                            }
                        } else {
                            MyLogger.e("There is something wrong in BindCouponAc-getCouponListListener- data");
                        }
                    } else {
                        MyLogger.e("There is something wrong in BindCouponAc-getCouponListListener- status");
                    }
                } else {
                    MyLogger.e("There is something wrong in BindCouponAc-getCouponListListener- hashMap");
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                // On failure the loading view is ended through _handler and the refresh indicators
                // stop; the list keeps its rows.
                _handler.sendEmptyMessage(1);
                clearRefreshView();
            }
        };
        return odl;
    }

    /**
     * 绑定优惠券
     */
    private void bindingCoupon(int offset, int count, String couponno) {
        // The controller is created once. The offset argument is forwarded, and the page size sent
        // is always 10, whatever count holds.
        if (bindingCouponController == null) {
            bindingCouponController = new BindingCouponController(mContext,
                    bindingCouponListener());
        }
        // Here what 0 goes to _handler, which shows the loading view and disables the list until
        // what 1 arrives.
        _handler.sendEmptyMessage(0);
        bindingCouponController.getData(offset, 10, couponno);
    }

    /**
     * 绑定优惠券返回后执行的操作
     */
    private OnDataGetListener bindingCouponListener() {
        OnDataGetListener odl = new OnDataGetListener() {

            @Override
            public void onGetDataSuccesed(ResponseEntity status) {
                // Loading ends before parsing, so every outcome below runs with the list enabled
                // again.
                _handler.sendEmptyMessage(1);
                String returnString = status.getContentAsString();
                MyLogger.e(getLocalClassName(), "returnString=" + returnString);
                HashMap<String, Object> hashMap = JsonUtil
                        .parseJsonFinal(returnString);
                if (hashMap != null && hashMap.containsKey("status")) {
                    int status2 = Integer.valueOf(Tools.formatString(hashMap
                            .get("status")));// 0为业务回调成功

                    if (0 == status2) {
                        if (hashMap.containsKey("data")) {
                            HashMap<String, Object> data = (HashMap<String, Object>) hashMap
                                    .get("data");
                            if (data != null && data.size() > 0) {
                                if (data.containsKey("couponList")) {
                                    ArrayList<HashMap<String, Object>> arrayList_server = (ArrayList<HashMap<String, Object>>) data
                                            .get("couponList");
                                    if (arrayList_server != null
                                            && arrayList_server.size() > 0) {

                                        PullToRefreshManager.getInstance().headerEnable();
                                        state = true;
                                        if (arrayList_server.size() < 10) {
                                            PullToRefreshManager.getInstance().footerUnable();
                                        } else {
                                            PullToRefreshManager.getInstance().footerEnable();
                                        }
                                        if (offset == 0) {
                                            list_data.clear();
                                            if (passcoupon != null && passcoupon.containsKey("amount")
                                                    && passcoupon.containsKey("coupon_end_date")
                                                    && passcoupon.containsKey("coupon_no")) {
                                                list_data.add(passcoupon);
                                            }
                                        }


                                        list_data.addAll(arrayList_server);

                                        list_data1.clear();
                                        for (int index = 0; index < list_data
                                                .size(); index++) {
                                            HashMap<String, Object> hashMap2 = list_data
                                                    .get(index);
                                            hashMap2.put("state", 1);
                                            hashMap2.put("isChange", 1);
                                            list_data1.add(hashMap2);
                                        }

                                        list_data.clear();
                                        list_data.addAll(list_data1);

                                        offset += arrayList_server.size();

                                        adapter.notifyDataSetChanged(list_data, state);
                                        lv_bind.setVisibility(View.VISIBLE);
                                        // The input is cleared and success is shown only when the
                                        // response carries rows.
                                        v.et_bind_code.setText(null);
                                        toastMsg(mResources
                                                .getString(R.string.bind_success));
                                    } else {
                                        // An empty list on a first load appends the tagged
                                        // passcoupon without clearing list_data first, then sets
                                        // offset to the list's size.
                                        if (offset == 0) {
                                            if (passcoupon != null && passcoupon.containsKey("amount")
                                                    && passcoupon.containsKey("coupon_end_date")
                                                    && passcoupon.containsKey("coupon_no")) {
                                                passcoupon.put("state", 1);
                                                passcoupon.put("isChange", 1);
                                                list_data.add(passcoupon);
                                            }

                                            offset = list_data.size();

                                            adapter.notifyDataSetChanged(list_data, state);
                                            adapter.select = select;
                                            adapter.couponNo = coupon_no;
                                            lv_bind.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } else {
                                    // Malformed success replies show data_wrong as well as being
                                    // logged.
                                    toastMsg(mResources
                                            .getString(R.string.data_wrong));
                                    MyLogger.e("There is something wrong in BindCouponAc-getCouponListListener- COUPONLIST");
                                }
                            } else {
                                MyLogger.e("There is something wrong in BindCouponAc-getCouponListListener- data.size");
                                toastMsg(mResources
                                        .getString(R.string.data_wrong));
                            }
                        } else {
                            toastMsg(mResources
                                    .getString(R.string.data_wrong));
                            MyLogger.e("There is something wrong in BindCouponAc-getCouponListListener- data");
                        }
                    }

                    // 绑定时会检查的一些状态值

                    else if (500 == Integer.valueOf(Tools.formatString(hashMap
                            .get("status")))) {
                        toastMsg(mResources
                                .getString(R.string.bind_error_500));
                        MyLogger.e("There is something wrong in BindCouponAc-getCouponListListener- status-500");
                    } else if (501 == Integer.valueOf(Tools.formatString(hashMap
                            .get("status")))) {
                        toastMsg(mResources
                                .getString(R.string.bind_error_501));
                        MyLogger.e("There is something wrong in BindCouponAc-getCouponListListener- status-501");
                    } else if (502 == Integer.valueOf(Tools.formatString(hashMap
                            .get("status")))) {
                        toastMsg(mResources
                                .getString(R.string.bind_error_502));
                        MyLogger.e("There is something wrong in BindCouponAc-getCouponListListener- status-502");
                    } else {
                        toastMsg(mResources.getString(R.string.bind_fail));
                        MyLogger.e("There is something wrong in BindCouponAc-getCouponListListener- status");
                    }
                } else {
                    toastMsg(mResources.getString(R.string.data_wrong));
                    MyLogger.e("There is something wrong in BindCouponAc-getCouponListListener- hashMap");
                }

            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                // Network failure only ends the loading view; unlike the check listener, no
                // message is shown.
                _handler.sendEmptyMessage(1);

            }
        };
        return odl;
    }

    /**
     * 未登录时检测优惠券返回后执行的操作
     */
    private OnDataGetListener checkCouponListListener() {
        // Handles the logged-out check. A valid coupon is returned to the caller with result code
        // 3 and the screen closes; every other outcome shows a toast and the screen stays open.
        OnDataGetListener odl = new OnDataGetListener() {

            @Override
            public void onGetDataSuccesed(ResponseEntity status) {
                _handler.sendEmptyMessage(1);
                String returnString = status.getContentAsString();
                MyLogger.e(getLocalClassName(), "returnString=" + returnString);
                HashMap<String, Object> hashMap = JsonUtil
                        .parseJsonFinal(returnString);

                if (hashMap != null && hashMap.containsKey("status")) {
                    int status2 = Integer.valueOf(Tools.formatString(hashMap
                            .get("status")));
                    if (0 == status2) {
                        if (hashMap.containsKey("data")) {
                            HashMap<String, Object> data = (HashMap<String, Object>) hashMap
                                    .get("data");
                            // Success needs a data map holding both coupon_no and amount as
                            // non-empty strings; the local coupon_no here shadows the static
                            // field.
                            if (data.containsKey(COUPON_NO)
                                    && data.containsKey(AMOUNT)) {
                                String coupon_no = (String) data.get(COUPON_NO);
                                String returnAmou = (String) data.get(AMOUNT);
                                if (!Tools.isNull(coupon_no) && !Tools.isNull(returnAmou)) {
                                    // The amount must parse to a non-zero float. For example, "25"
                                    // returns 25.0 with result code 3, while "0" shows data_wrong
                                    // and keeps the screen open.
                                    float coupon_price = Float.parseFloat(returnAmou);
                                    if (!Tools.isNull(coupon_no) && coupon_price != (float)0) {
                                        Intent intent = new Intent();
                                        intent.putExtra(COUPON_NO, coupon_no);
                                        intent.putExtra(AMOUNT, coupon_price);
                                        toastMsg("绑定成功");
                                        setResult(3, intent);
                                        finish();


                                    } else {
                                        toastMsg(mResources
                                                .getString(R.string.data_wrong));
                                        MyLogger.e("There is something wrong in BindCouponAc-checkCouponListListener- coupon_price ");

                                    }
                                } else {
                                    toastMsg(mResources
                                            .getString(R.string.data_wrong));
                                    MyLogger.e("There is something wrong in BindCouponAc-checkCouponListListener- coupon_no ");
                                }
                            } else {
                                toastMsg(mResources
                                        .getString(R.string.data_wrong));
                                MyLogger.e("There is something wrong in BindCouponAc-checkCouponListListener- data no COUPON_NO ");
                            }
                        } else {
                            toastMsg(mResources
                                    .getString(R.string.data_wrong));
                            MyLogger.e("There is something wrong in BindCouponAc-checkCouponListListener- data ");

                        }
                    } else if (-3 == Integer.valueOf(Tools.formatString(hashMap
                            .get("status")))) {
                        toastMsg("该优惠劵已经被绑定");
                        MyLogger.e("There is something wrong in BindCouponAc-checkCouponListListener- status--4 ");
                    } else if (-4 == Integer.valueOf(Tools.formatString(hashMap
                            .get("status")))) {
                        toastMsg("无效的优惠券");
                        MyLogger.e("There is something wrong in BindCouponAc-checkCouponListListener- status--4 ");
                    } else if (-5 == Integer.valueOf(Tools.formatString(hashMap
                            .get("status")))) {
                        toastMsg("优惠券不存在");
                        MyLogger.e("There is something wrong in BindCouponAc-checkCouponListListener- status--5");
                    } else if (-6 == Integer.valueOf(Tools.formatString(hashMap
                            .get("status")))) {
                        toastMsg("优惠券已使用");
                        MyLogger.e("There is something wrong in BindCouponAc-checkCouponListListener- status--6");
                    } else if (-7 == Integer.valueOf(Tools.formatString(hashMap
                            .get("status")))) {
                        toastMsg("优惠券已过期");
                        MyLogger.e("There is something wrong in BindCouponAc-checkCouponListListener- status--7");
                    } else {
                        toastMsg("检测失败");
                        MyLogger.e("There is something wrong in BindCouponAc-checkCouponListListener- status");
                    }
                } else {
                    toastMsg(mResources.getString(R.string.data_wrong));
                    MyLogger.e("There is something wrong in BindCouponAc-checkCouponListListener- hashMap");

                }

            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                _handler.sendEmptyMessage(1);
                // A transport failure ends the loading view and shows the http_fail message.
                toastMsg(mResources.getString(R.string.http_fail));
            }
        };
        return odl;
    }


    /**
     * Main-thread switch for loading state. Message 0 starts loading, message 1 ends it, and
     * message 2 re-enables the list after a row tap.
     */
    private Handler _handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Messages 0 and 1 touch views only while the screen is alive; the loading
                    // view appears only if needShowLoadingDialog allows it.
                    if (!isWindowFinished) {
                        if (needShowLoadingDialog) {
                            showLoadingView(mContext);
                        }
                        lv_bind.setEnabled(false);
                    }
                    break;
                case 1:
                    if (!isWindowFinished) {
                        // A start message still pending on the inherited handler is dropped before
                        // the loading view is ended and the list re-enabled.
                        handler.removeMessages(0);
                        endLoadingView();
                        lv_bind.setEnabled(true);
                    }

                    break;
                case 2:
                    // Unconditional, because it only undoes the short disable from onItemClick.
                    lv_bind.setEnabled(true);
                    break;

            }
            super.handleMessage(msg);
        }

    };

    /**
     * The caller's current coupon from the COUPON extra. It may be null; the list code uses it
     * only when it has amount, coupon_end_date and coupon_no.
     */
    HashMap<String, Object> passcoupon;

    /**
     * 跳转页面：临时保洁
     */
    public void enterTmpClean() {
        // Each of these jump methods closes this screen and opens a booking page only when a city
        // is chosen, meaning city_id is not -1; otherwise it shows main_city_none and stays here.
        if (MyApplication.city_id != -1) {
            finish();
            BookTempAc.goToPage(mContext);
        } else
            toastMsg(mResources.getString(R.string.main_city_none));
    }

    /**
     * 跳转页面：月嫂
     */
    public void enterMoonAc() {
        if (MyApplication.city_id != -1) {
            // Same city check; opens the OrderMoonAc page.
            finish();
            OrderMoonAc.goToPage(mContext);
        } else
            toastMsg(mResources.getString(R.string.main_city_none));
    }

    /**
     * 跳转页面：长期保姆
     */
    public void enterLongTimeAc() {
        if (MyApplication.city_id != -1) {
            // Same city check; opens the OrderLongAc page.
            finish();
            OrderLongAc.goToPage(mContext);
        } else
            toastMsg(mResources.getString(R.string.main_city_none));

    }

    /**
     * 跳转页面：住家保姆
     */
    public void enterHomeStayAc() {
        if (MyApplication.city_id != -1) {
            // Same city check; opens the OrderStayAc page.
            finish();
            OrderStayAc.goToPage(mContext);
        } else
            toastMsg(mResources.getString(R.string.main_city_none));
    }

    /**
     * 跳转页面：育婴
     */
    public void enterChildAc() {
        if (MyApplication.city_id != -1) {
            // Same city check; opens the OrderChildAc page.
            finish();
            OrderChildAc.goToPage(mContext);
        } else
            toastMsg(mResources.getString(R.string.main_city_none));
    }

    /**
     * 跳转页面：老人陪护
     */
    public void enterOldAc() {
        if (MyApplication.city_id != -1) {
            // Same city check; opens the OrderOldAc page.
            finish();
            OrderOldAc.goToPage(mContext);
        } else
            toastMsg(mResources.getString(R.string.main_city_none));
    }

    /**
     * 跳转页面：闪电保洁
     */
    public void enterFlashClean() {
        if (MyApplication.city_id != -1) {
            // Same city check; opens the BookFastAc page.
            finish();
            BookFastAc.goToPage(mContext);
        } else
            toastMsg(mResources.getString(R.string.main_city_none));
    }

    /**
     * Launch with a preselected position and coupon number plus the caller's coupon map, which
     * becomes passcoupon.
     */
    public static Intent getIntent(Context currentContext, int select, String coupon_no, HashMap<String, Object> coupon) {
        Intent intent = new Intent(currentContext, BindCouponAc.class);
        intent.putExtra(SELECT_POSITION, select);
        intent.putExtra(COUPON_NO, coupon_no);
        intent.putExtra(COUPON, coupon);
        return intent;
    }

    /**
     * Launch with a preselection, work type and hour but no coupon map, so passcoupon stays null.
     */
    public static Intent getIntent(Context currentContext, int select, String coupon_no, int workType_id, int hour) {
        Intent intent = new Intent(currentContext, BindCouponAc.class);
        intent.putExtra(SELECT_POSITION, select);
        intent.putExtra(COUPON_NO, coupon_no);
        intent.putExtra("worktype_id", workType_id);
        intent.putExtra("hour", hour);
        return intent;
    }

    /**
     * Launch with everything: preselection, the coupon map, work type and hour.
     */
    public static Intent getIntent(Context currentContext, int select, String coupon_no, HashMap<String, Object> coupon, int workType_id, int hour) {
        Intent intent = new Intent(currentContext, BindCouponAc.class);
        intent.putExtra(SELECT_POSITION, select);
        intent.putExtra(COUPON_NO, coupon_no);

        intent.putExtra(COUPON, coupon);
        intent.putExtra("worktype_id", workType_id);
        intent.putExtra("hour", hour);
        return intent;
    }

    /**
     * Launch for viewing only. There are no selection extras, so the static select and coupon_no
     * keep earlier values, and fromMe true turns off row picking.
     */
    public static Intent getIntent(Context currentContext, boolean fromMe) {
        Intent intent = new Intent(currentContext, BindCouponAc.class);
        intent.putExtra(FROMPAGE, fromMe);
        return intent;
    }

}
