/*
 * Shows the coupon list and lets the user type a coupon code that is either bound to the account
 * (when logged in) or only validated (when not). The text watcher and focus listener keep the bind
 * button and clear icon in step with the input field. The bind and refresh paths send requests
 * through controllers, and their callbacks parse the JSON reply into list_data, the list the
 * adapter shows. Shared state is offset (the paging position), state (true once a page came back
 * short), the static select and coupon_no (the chosen row), and passcoupon, which is pinned first
 * on a first-page load. Each request path sends message 0 to the activity handler first, and each
 * callback sends message 1 when a reply or failure arrives.
 */
package com.ixtato.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.ioc.view.listener.OnClick;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.activity.BookFastAc;
import com.ixtato.activity.BookTempAc;
import com.ixtato.activity.MainAc;
import com.ixtato.activity.OrderChildAc;
import com.ixtato.activity.OrderLongAc;
import com.ixtato.activity.OrderMoonAc;
import com.ixtato.activity.OrderOldAc;
import com.ixtato.activity.OrderStayAc;
import com.ixtato.adapter.BindCouponAdapter2;
import com.ixtato.data.OnDataGetListener;
import com.ixtato.data.second.BindingCouponController;
import com.ixtato.data.second.GetCouponListController;
import com.ixtato.data.thrid.CheckCouponController;
import com.ixtato.internet.ResponseEntity;
import com.ixtato.utils.JsonUtil;
import com.ixtato.utils.MyLogger;
import com.ixtato.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;

public class CouponFragment extends BaseFragment {
    /**
     * Set to this in inflateMainView, so it points at whichever instance last inflated its view.
     */
    public static CouponFragment activity;
    private boolean isAnimationShow = false;
    private AnimationDrawable animationDrawable;
    private BindCouponAdapter2 adapter;
    /**
     * Paging position sent as the first argument to each list or bind request. It is reset to 0 to
     * reload from the start, and set from the row count after each non-empty load.
     */
    private int offset;
    /**
     * Static, so the choice outlives this fragment instance. It is set by a row click and copied
     * into the adapter in initView and after each list load; -1 means no row is chosen.
     */
    public static int select = -1;// 选中的优惠卡位置
    /**
     * Handed to the adapter as couponNo together with select whenever the selection is restored.
     */
    public static String coupon_no = "";
    private boolean needShowLoadingDialog = true;
    private boolean isWindowFinished = false;
    @InjectView(down = true, pull = true)
    private ListView lv_bind;
    private RelativeLayout bind_empty;
    /**
     * The same list object is given to the adapter at construction and on every
     * notifyDataSetChanged call, so changes here are what the list shows.
     */
    private ArrayList<HashMap<String, Object>> list_data = new ArrayList<>();
    /**
     * Scratch list used only to rebuild list_data after every row has been tagged.
     */
    private ArrayList<HashMap<String, Object>> list_data1 = new ArrayList<>();

    /**
     * True only while a finger is dragging the list; a fling or idle state sets it back to false.
     */
    private boolean scrollFlag = false;// 标记是否滑动
    private int lastVisibleItemPosition = 0;// 标记上次滑动位置
    /**
     * Becomes true once a page returns fewer than 10 rows, and is passed to the adapter with each
     * refresh. Only a type 2 pull refresh resets it to false.
     */
    private boolean state = false;
    /**
     * Only pinned when it holds all of amount, coupon_end_date and coupon_no; otherwise first-page
     * loads leave it out.
     */
    HashMap<String, Object> passcoupon;
    @InjectAll
    Views v;
    private BindingCouponController bindingCouponController;// 绑定优惠卡

    private CheckCouponController checkCouponController;// 检测优惠卡

    private GetCouponListController getCouponListController;// 获取优惠卡列表

    private MainAc mainAc;

    @Override
    public View inflateMainView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the fragment host attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.ac_bind_coupon, container, false);
        bind_empty = (RelativeLayout) view.findViewById(R.id.bind_empty);
        activity = this;
        return view;
    }

    @Override
    public void initView() {
        mainAc = (MainAc) getActivity();
        // Makes the clear icon a square sized at 44/750 of the screen width. For example, a 1080
        // px wide screen gives 1080 * 44 / 750 = 63.36, cast down to 63 px.
        ViewGroup.LayoutParams lp = v.tv_login_delect.getLayoutParams();
        lp.width = (int) (MyApplication.screenWidth * 44.0 / 750);
        lp.height = lp.width;

        // The bind button starts disabled and is only enabled by the text watcher once the field
        // holds text.
        v.tv_bind_change.setEnabled(false);
        v.coupon_title.setVisibility(View.VISIBLE);
        v.et_bind_code.addTextChangedListener(new TextWatcher() {
            // text为输入框上有字符时，右侧出现清除按钮
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text enables the bind button. The clear icon also needs focus, so a field
                // filled while unfocused keeps the icon hidden.
                if (v.et_bind_code.getText().toString().length() > 0) {
                    v.tv_bind_change.setEnabled(true);
                } else {
                    v.tv_bind_change.setEnabled(false);
                }
                if (v.et_bind_code.hasFocus() && v.et_bind_code.getText().toString().length() > 0) {

                    v.ll_bind_delect.setVisibility(View.VISIBLE);
                } else {
                    v.ll_bind_delect.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        v.et_bind_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The parameter v shadows the Views field v, hence CouponFragment.this.v. Losing
                // focus hides the icon as INVISIBLE, keeping its layout space, while the text
                // watcher uses GONE.
                if (CouponFragment.this.v.et_bind_code.getText().toString().length() > 0 && hasFocus) {
                    CouponFragment.this.v.ll_bind_delect.setVisibility(View.VISIBLE);
                } else {
                    CouponFragment.this.v.ll_bind_delect.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Built over list_data itself, so later loads only need to notify the adapter.
        adapter = new BindCouponAdapter2(mainAc, list_data, true, state);
        adapter.select = select;
        // list_data is an instance field, so if this instance already holds rows from an earlier
        // view, paging resumes after them instead of at 0.
        offset = list_data.size();
        lv_bind.setAdapter(adapter);
        // A saved selection is restored only if it still points inside the list. For example,
        // select 3 with 2 rows present is ignored and the adapter keeps the value set just above.
        if (select < list_data.size() && select != -1) {
            adapter.select = select;
            adapter.couponNo = coupon_no;
            adapter.notifyDataSetChanged(list_data, state);
        }
        lv_bind.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Writes both the adapter field and the static select, so the choice is kept after
                // this fragment goes away.
                adapter.select = position;
                select = position;
                adapter.notifyDataSetChanged();
            }
        });
        lv_bind.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        scrollFlag = false;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        scrollFlag = false;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        scrollFlag = true;
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Any touch on the list hides the keyboard. Returning false leaves the event to the list,
        // so scrolling and item clicks still work.
        lv_bind.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hindSoftKey(v);
                return false;
            }
        });
        // Logged-out users get no list request; the field then only validates codes through
        // checkCoupon.
        if (MyApplication.logined)
            getcouponlist();
    }


    /**
     * Each enter method opens its booking page only when MyApplication.city_id is not -1.
     * Otherwise it shows a two-button alert with the main_city_none text through the main
     * activity.
     */
    public void enterTmpClean() {
        if (MyApplication.city_id != -1) {
            BookTempAc.goToPage(mActivity);
        } else {
            mainAc.showAlertDialogDouble(null, mResources.getString(R.string.main_city_none), 1, 1);
        }
    }

    /**
     * Same city check as enterTmpClean, opening the page through mainAc.
     */
    public void enterMoonAc() {
        if (MyApplication.city_id != -1) {
            OrderMoonAc.goToPage(mainAc);
        } else {
            mainAc.showAlertDialogDouble(null, mResources.getString(R.string.main_city_none), 1, 1);
        }
    }

    public void enterLongTimeAc() {
        if (MyApplication.city_id != -1) {
            OrderLongAc.goToPage(mainAc);
        } else {
            mainAc.showAlertDialogDouble(null, mResources.getString(R.string.main_city_none), 1, 1);
        }
    }

    public void enterHomeStayAc() {
        if (MyApplication.city_id != -1) {
            OrderStayAc.goToPage(mainAc);
        } else {
            mainAc.showAlertDialogDouble(null, mResources.getString(R.string.main_city_none), 1, 1);
        }
    }

    public void enterChildAc() {
        if (MyApplication.city_id != -1) {
            OrderChildAc.goToPage(mainAc);
        } else {
            mainAc.showAlertDialogDouble(null, mResources.getString(R.string.main_city_none), 1, 1);
        }
    }

    public void enterOldAc() {
        if (MyApplication.city_id != -1) {
            // Passes mActivity rather than mainAc to the page opener.
            OrderOldAc.goToPage(mActivity);
        } else {
            mainAc.showAlertDialogDouble(null, mResources.getString(R.string.main_city_none), 1, 1);
        }
    }

    public void enterFlashClean() {
        if (MyApplication.city_id != -1) {
            BookFastAc.goToPage(mActivity);
        } else {
            mainAc.showAlertDialogDouble(null, mResources.getString(R.string.main_city_none), 1, 1);
        }
    }

    /**
     * Clicks on both the bind button and the clear icon are routed here by the injection
     * annotation; v here is the clicked view.
     */
    @InjectMethod(@InjectListener(ids = {R.id.tv_bind_change, R.id.ll_bind_delect}, listeners = OnClick.class))
    private void clicks(View v) {
        switch (v.getId()) {
            case R.id.tv_bind_change:
                hindSoftKey(v);
                // Message 0 is sent before either branch. The check path sends no other 0, while
                // bindingCoupon sends another one itself.
                mainAc.handler.sendEmptyMessage(0);
                if (MyApplication.logined) {//登陆以后绑定优惠卡
                    // Resetting offset makes the bind reply replace the list instead of appending
                    // a page to it.
                    offset = 0;
                    bindingCoupon(offset, 10, this.v.et_bind_code.getText().toString().trim());
                } else {//登陆之前
                    checkCoupon(this.v.et_bind_code.getText()
                            .toString().trim());
                }
                break;
            case R.id.ll_bind_delect:
                // Disabling here is explicit, although setText(null) also fires the text watcher,
                // which disables the button for empty text.
                this.v.tv_bind_change.setEnabled(false);
                this.v.et_bind_code.setText(null);
                break;

            default:
                break;
        }
    }


    @InjectPullRefresh
    private void onRefresh(int type) {
        switch (type) {
            case 1:
                getcouponlist();
                break;
            case 2:
                offset = 0;
                state = false;
                getcouponlist();
                break;
        }
    }

    /**
     * Both indicators are closed because the callbacks do not track which one started the request.
     */
    public void clearRefreshView() {
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
    }

    /**
     * 检测优惠卡
     */
    private void checkCoupon(String coupon_no) {
        // A new controller is created for every check, unlike the list and bind controllers, which
        // are reused.
        checkCouponController = new CheckCouponController(mainAc, checkCouponListListener());
        checkCouponController.getData(coupon_no);
    }

    /**
     * 输入键盘隐藏
     */
    private void hindSoftKey(View v) {
        // The keyboard is hidden only when the input method is active, using the window token of
        // the view passed in.
        InputMethodManager imm = (InputMethodManager) mainAc.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 隐藏键盘
        }
    }

    /**
     * 获取优惠卡列表
     */
    private void getcouponlist() {
        mainAc.handler.sendEmptyMessage(0);
        // Created once and reused, so every list request shares one listener. Each request asks
        // for 10 rows from offset, with a third argument of 1.
        if (getCouponListController == null)
            getCouponListController = new GetCouponListController(mainAc, getCouponListListener());
        getCouponListController.getData(offset, 10, 1);
    }

    /**
     * 监听得到优惠卡列表
     */
    private OnDataGetListener getCouponListListener() {
        return new OnDataGetListener() {

            @Override
            public void onGetDataSuccesed(ResponseEntity status) {
                // The handler message and the refresh reset come before parsing, so they happen
                // even when the reply is malformed.
                mainAc.handler.sendEmptyMessage(1);
                clearRefreshView();
                String returnString = status.getContentAsString();
                Log.e("CouponFragment", returnString);
                HashMap<String, Object> hashMap = JsonUtil.parseJsonFinal(returnString);
                HashMap<String, Object> data;
                if (hashMap != null && hashMap.containsKey("status")) {
                    // Only status 0 is parsed further. Any other status, or a missing data or
                    // couponList entry, is logged and the list is left as it was.
                    int returnStatus = Integer.valueOf(Tools.formatString(hashMap.get("status")));
                    if (returnStatus == 0) {
                        //解析数据
                        if (hashMap.containsKey("data")) {
                            data = (HashMap<String, Object>) hashMap.get("data");
                            if (data != null && data.size() > 0) {
                                if (data.containsKey("couponList")) {
                                    ArrayList<HashMap<String, Object>> mlist_date = (ArrayList<HashMap<String, Object>>) data.get("couponList");
                                    if (mlist_date != null && mlist_date.size() > 0) {
                                        PullToRefreshManager.getInstance().headerEnable();
                                        // A page shorter than the page size of 10 is taken as the
                                        // last one. For example, 7 rows turn the footer off and
                                        // set state true, while exactly 10 keep the footer enabled
                                        // for another load.
                                        if (mlist_date.size() < 10) {
                                            PullToRefreshManager.getInstance().footerUnable();
                                            state = true;
                                        } else {
                                            PullToRefreshManager.getInstance().footerEnable();
                                        }
                                        // A first page replaces the list, with passcoupon at the
                                        // top when it carries all three required keys.
                                        if (offset == 0) {
                                            list_data.clear();
                                            if (passcoupon != null && passcoupon.containsKey("amount") && passcoupon.containsKey("coupon_end_date") &&
                                                    passcoupon.containsKey("coupon_no"))
                                                list_data.add(passcoupon);
                                        }
                                        list_data.addAll(mlist_date);
                                        list_data1.clear();
                                        // Tags every row with state 1 and isChange 1, including
                                        // rows from earlier pages and passcoupon, then refills
                                        // list_data with the same map objects in the same order.
                                        for (int i = 0; i < list_data.size(); i++) {
                                            HashMap<String, Object> mmap = list_data.get(i);
                                            mmap.put("state", 1);
                                            mmap.put("isChange", 1);
                                            list_data1.add(mmap);
                                        }
                                        list_data.clear();
                                        list_data.addAll(list_data1);
                                        // offset counts only the server rows shown, leaving out a
                                        // pinned passcoupon, so the next page starts after them. For
                                        // example, passcoupon plus 10 server rows gives offset 10.
                                        offset = list_data.size();
                                        if (passcoupon != null && list_data.get(0) == passcoupon)
                                            offset--;
                                        // select and couponNo are set after the notify call, so
                                        // they take effect the next time the adapter redraws rows.
                                        adapter.notifyDataSetChanged(list_data, state);
                                        adapter.select = select;
                                        adapter.couponNo = coupon_no;
                                        lv_bind.setVisibility(View.VISIBLE);
                                    } else {
                                        // An empty first page clears the list and keeps only
                                        // passcoupon. An empty later page leaves the list and offset
                                        // as they are.
                                        if (offset == 0) {
                                            list_data.clear();
                                            if (passcoupon != null && passcoupon.containsKey("amount") && passcoupon.containsKey("coupon_end_date") &&
                                                    passcoupon.containsKey("coupon_no")) {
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
                        // The empty view follows list_data's size after any status 0 reply,
                        // including ones whose data part was missing.
                        if (list_data.size() > 0) {
                            bind_empty.setVisibility(View.GONE);
                        } else {
                            bind_empty.setVisibility(View.VISIBLE);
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
                // On a network failure the list and offset stay as they were, so the next refresh
                // repeats the same page.
                mainAc.handler.sendEmptyMessage(1);
                clearRefreshView();

            }
        };
    }

    /**
     * 绑定优惠卡
     */
    private void bindingCoupon(int offset, int size, String coupon_no) {
        // The bind controller is also created once and reused. The request uses the offset
        // argument (0 from clicks) and always sends a page size of 10.
        if (bindingCouponController == null)
            bindingCouponController = new BindingCouponController(mainAc, bindingCouponListener());
        mainAc.handler.sendEmptyMessage(0);
        bindingCouponController.getData(offset, 10, coupon_no);
    }

    /**
     * 绑定优惠卡结果回调
     */
    private OnDataGetListener bindingCouponListener() {
        return new OnDataGetListener() {

            @Override
            public void onGetDataSuccesed(ResponseEntity status) {
                mainAc.handler.sendEmptyMessage(1);
                String returnString = status.getContentAsString();
                Log.e("CouponFragment", returnString);
                HashMap<String, Object> hashMap = JsonUtil.parseJsonFinal(returnString);
                HashMap<String, Object> data;
                if (hashMap != null && hashMap.containsKey("status")) {
                    int returnStatus = Integer.valueOf(Tools.formatString(hashMap.get("status")));
                    if (returnStatus == 0) {
                        //解析数据
                        if (hashMap.containsKey("data")) {
                            data = (HashMap<String, Object>) hashMap.get("data");
                            if (data != null && data.size() > 0) {
                                if (data.containsKey("couponList")) {
                                    ArrayList<HashMap<String, Object>> mlist_date = (ArrayList<HashMap<String, Object>>) data.get("couponList");
                                    if (mlist_date != null && mlist_date.size() > 0) {
                                        PullToRefreshManager.getInstance().headerEnable();
                                        if (mlist_date.size() < 10) {
                                            PullToRefreshManager.getInstance().footerUnable();
                                            state = true;
                                        } else {
                                            PullToRefreshManager.getInstance().footerEnable();
                                        }
                                        if (offset == 0) {
                                            list_data.clear();
                                            if (passcoupon != null && passcoupon.containsKey("amount") && passcoupon.containsKey("coupon_end_date") &&
                                                    passcoupon.containsKey("coupon_no"))
                                                list_data.add(passcoupon);
                                        }
                                        list_data.addAll(mlist_date);
                                        list_data1.clear();
                                        for (int i = 0; i < list_data.size(); i++) {
                                            HashMap<String, Object> mmap = list_data.get(i);
                                            mmap.put("state", 1);
                                            mmap.put("isChange", 1);
                                            list_data1.add(mmap);
                                        }
                                        list_data.clear();
                                        list_data.addAll(list_data1);
                                        // offset here counts every row, a pinned passcoupon
                                        // included, unlike the list-load path, which subtracts it.
                                        offset = list_data.size();
                                        adapter.notifyDataSetChanged(list_data, state);
                                        lv_bind.setVisibility(View.VISIBLE);
                                        // Clearing the field also disables the bind button through
                                        // the text watcher.
                                        v.et_bind_code.setText(null);
                                        toastMsg(mResources.getString(R.string.bind_success));
                                    } else {
                                        // An empty list on a first-page bind appends passcoupon
                                        // without clearing list_data first.
                                        if (offset == 0) {
                                            if (passcoupon != null && passcoupon.containsKey("amount") && passcoupon.containsKey("coupon_end_date") &&
                                                    passcoupon.containsKey("coupon_no")) {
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
                                    // Malformed data on a bind shows data_wrong as well as logging
                                    // it, whereas the list load only logs.
                                    toastMsg(mResources.getString(R.string.data_wrong));
                                    MyLogger.e("There is something wrong in BindCouponAc-getCouponListListener- COUPONLIST");
                                }
                            } else {
                                MyLogger.e("There is something wrong in BindCouponAc-getCouponListListener- data.size");
                                toastMsg(mResources.getString(R.string.data_wrong));
                            }
                        } else {
                            toastMsg(mResources.getString(R.string.data_wrong));
                            MyLogger.e("There is something wrong in BindCouponAc-getCouponListListener- data");
                        }
                        if (list_data.size() > 0) {
                            bind_empty.setVisibility(View.GONE);
                        } else {
                            bind_empty.setVisibility(View.VISIBLE);
                        }
                    } else if (500 == Integer.valueOf(Tools.formatString(hashMap.get("status")))) {
                        toastMsg(mResources.getString(R.string.bind_error_500));
                        MyLogger.e("There is something wrong in BindCouponAc-getCouponListListener- status-500");
                    } else if (501 == Integer.valueOf(Tools.formatString(hashMap.get("status")))) {
                        toastMsg(mResources.getString(R.string.bind_error_501));
                        MyLogger.e("There is something wrong in BindCouponAc-getCouponListListener- status-501");
                    } else if (502 == Integer.valueOf(Tools.formatString(hashMap.get("status")))) {
                        toastMsg(mResources.getString(R.string.bind_error_502));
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
                // A failed bind only sends message 1; no toast is shown and the input is kept.
                mainAc.handler.sendEmptyMessage(1);

            }
        };
    }

    /**
     * 验证优惠卡结果回调
     */
    private OnDataGetListener checkCouponListListener() {
        // Used only before login. A reply is accepted when status is 0, data holds a non-empty
        // coupon_no and amount, and the amount parses to a non-zero float. For example, an amount
        // of "0.00" parses to 0 and shows data_wrong.
        return new OnDataGetListener() {

            @Override
            public void onGetDataSuccesed(ResponseEntity status) {
                mainAc.handler.sendEmptyMessage(1);
                String returnString = status.getContentAsString();
                HashMap<String, Object> hashMap = JsonUtil.parseJsonFinal(returnString);
                HashMap<String, Object> data;
                if (hashMap != null && hashMap.containsKey("status")) {
                    if (Integer.valueOf(Tools.formatString(hashMap.get("status"))) == 0) {
                        if (hashMap.containsKey("data")) {
                            data = (HashMap<String, Object>) hashMap.get("data");
                            // data is read without a null check, relying on the containsKey test
                            // above for the key only.
                            if (data.containsKey("coupon_no") && data.containsKey("amount")) {
                                String coupon_no = (String) data.get("coupon_no");
                                String returnAmou = (String) data.get("amount");
                                if (Tools.isNull(coupon_no) || Tools.isNull(returnAmou)) {
                                    toastMsg(mResources.getString(R.string.data_wrong));
                                    MyLogger.e("There is something wrong in BindCouponAc-checkCouponListListener- coupon_no ");
                                    return;
                                }
                                float coupon_price = Float.parseFloat(returnAmou);
                                if (Tools.isNull(coupon_no) || coupon_price == 0) {
                                    toastMsg(mResources.getString(R.string.data_wrong));
                                    MyLogger.e("There is something wrong in BindCouponAc-checkCouponListListener- coupon_price ");
                                    return;
                                }
                                Intent intent = new Intent();
                                intent.putExtra("coupon_no", coupon_no);
                                intent.putExtra("amount", coupon_price);
                                toastMsg("绑定成功");
                            } else {
                                toastMsg(mResources.getString(R.string.data_wrong));
                                MyLogger.e("There is something wrong in BindCouponAc-checkCouponListListener- data no COUPON_NO ");
                            }
                        } else {
                            toastMsg(mResources.getString(R.string.data_wrong));
                            MyLogger.e("There is something wrong in BindCouponAc-checkCouponListListener- data ");
                        }
                    } else if (-3 == Integer.valueOf(Tools.formatString(hashMap.get("status")))) {
                        toastMsg("该优惠劵已经被绑定");
                        MyLogger.e("There is something wrong in BindCouponAc-checkCouponListListener- status--4 ");
                    } else if (-4 == Integer.valueOf(Tools.formatString(hashMap.get("status")))) {
                        toastMsg("无效的优惠券");
                        MyLogger.e("There is something wrong in BindCouponAc-checkCouponListListener- status--4 ");
                    } else if (-5 == Integer.valueOf(Tools.formatString(hashMap.get("status")))) {
                        toastMsg("优惠券不存在");
                        MyLogger.e("There is something wrong in BindCouponAc-checkCouponListListener- status--5");
                    } else if (-6 == Integer.valueOf(Tools.formatString(hashMap.get("status")))) {
                        toastMsg("优惠券已使用");
                        MyLogger.e("There is something wrong in BindCouponAc-checkCouponListListener- status--6");
                    } else if (-7 == Integer.valueOf(Tools.formatString(hashMap.get("status")))) {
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
                // Unlike the bind path, a failed check tells the user with the http_fail text.
                mainAc.handler.sendEmptyMessage(1);
                toastMsg(mResources.getString(R.string.http_fail));
            }
        };
    }


    /**
     * tv_bind_change and ll_bind_delect are the two views whose clicks reach clicks;
     * tv_login_delect is the one resized in initView.
     */
    class Views {
        TextView tv_bind_change;
        LinearLayout ll_bind_delect;
        ImageView iv_bind_coupon_loading;
        EditText et_bind_code;
        TextView coupon_title;
        TextView tv_login_delect;
    }
}
