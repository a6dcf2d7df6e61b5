/*
 * Shows the user's current orders as a paged, pull-to-refresh list, with an empty-state panel that
 * takes its place when there are no orders. Each load goes through initData, which sends a list
 * request for the page number held in page; categoryListListener appends or replaces adapterData,
 * adjusts the footer and redraws. Row taps open a detail screen chosen by the order's class id.
 * Row buttons arrive as CILCKBUTTON messages on listNewHandler, which stores orderId and operation
 * for the confirm dialog; confirming sends a status change whose listener reloads page one. The
 * flags isRequest and canClickView, set and cleared through delayed handler messages, stop
 * repeated requests and clicks.
 */
package com.ixtato.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.ioc.view.listener.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.ixtato.ChangeTabToMain;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.activity.CommentAyiAc_;
import com.ixtato.activity.DetailsChooseAc_;
import com.ixtato.activity.DetailsFastAc_;
import com.ixtato.activity.DetailsOthersAc_;
import com.ixtato.activity.MainAc;
import com.ixtato.adapter.OrderCenterAdapter;
import com.ixtato.data.OnDataGetListener;
import com.ixtato.data.thrid.ChangeOrderOnceStatus;
import com.ixtato.data.thrid.GetCategoryListController;
import com.ixtato.internet.ResponseEntity;
import com.ixtato.utils.AppConfig;
import com.ixtato.utils.AppManager;
import com.ixtato.utils.Constants;
import com.ixtato.utils.JsonUtil;
import com.ixtato.utils.MyLogger;
import com.ixtato.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 订单中心的现有订单fragment
 */
public class OrderListNowFragment_ extends BaseFragment {
    class Views {
        ImageView iv_order_center_none_;
        RelativeLayout rl_order_center_none_;
        TextView tv_order_center_none_;
    }

    @InjectAll
    Views v;
    /**
     * The same list instance is handed to OrderCenterAdapter, so clearing or appending here
     * changes what the adapter shows once it is notified.
     */
    private ArrayList<HashMap<String, Object>> adapterData = new ArrayList<HashMap<String, Object>>();
    /**
     * Pull-to-refresh is enabled in both directions for this list; the gestures arrive in
     * onRefresh.
     */
    @InjectView(down = true, pull = true)
    ListView lv_fg_order;
    private MainAc mMainAc;
    private OrderCenterAdapter orderCenterAdapter;
    // 分页的 页数
    private int page = -1;
    /**
     * Set when a list or status request starts and cleared only by a delayed CANREQUEST message,
     * so it stays true for 500 to 800 ms after a response.
     */
    private boolean isRequest = false;// 请求中为true
    /**
     * 为false时不响应点击
     */
    private boolean canClickView = true;

    /**
     * Supplies the root layout that the base fragment injects views from and later hands to
     * initView.
     */
    @Override
    public View inflateMainView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fg_order_center_now_, container, false);
    }

    IntentFilter intentFilter;

    /**
     * mMainAc must be set here before initData or the broadcast receiver run, because both use it.
     * Any old rows are dropped and page is forced to 1, so recreating the view always starts from
     * the first page.
     */
    @Override
    public void initView() {
        mMainAc = (MainAc) getActivity();
        if (adapterData.size() > 0) {
            adapterData.clear();
        }
        page = 1;
        initBroadCast();
        // 设置无订单图片的长，宽
        ViewGroup.LayoutParams layoutParams = v.iv_order_center_none_.getLayoutParams();
        // Sizes the empty-state image from the screen width; on a 1080 px screen the width is 1080
        // * 133 / 750 = 191 and the height 191 * 134 / 133 = 192, using integer division.
        layoutParams.width = MyApplication.screenWidth * 133 / 750;
        layoutParams.height = layoutParams.width * 134 / 133;
        // The adapter gets listNewHandler so it can post messages back to this fragment.
        orderCenterAdapter = new OrderCenterAdapter(adapterData, mActivity, listNewHandler);
        lv_fg_order.setAdapter(orderCenterAdapter);
        lv_fg_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // CANCEL has the same value as LOCKLISTVIEW (2), so this message locks the list;
                // OPENLISTVIEW 300 ms later unlocks it, blocking a second tap in that time.
                listNewHandler.sendEmptyMessage(CANCEL);
                HashMap<String, Object> temp = adapterData.get(position);
                dealWithItemClick(temp);
                listNewHandler.sendEmptyMessageDelayed(OPENLISTVIEW, 300);
            }
        });
        // 请求列表数据
        v.rl_order_center_none_.setVisibility(View.VISIBLE);
        lv_fg_order.setVisibility(View.GONE);
        v.iv_order_center_none_.setVisibility(View.GONE);
        v.tv_order_center_none_.setVisibility(View.GONE);
        initData();
    }

    /**
     * 根据数据显示界面
     */
    private void showViewAccordData() {
        // Chooses between the list and the empty-state panel from the size of adapterData; an
        // empty list also sets the no-current-orders text.
        if (adapterData != null && adapterData.size() > 0) {
            orderCenterAdapter.notifyDataSetChanged(adapterData);
            v.rl_order_center_none_.setVisibility(View.GONE);
            v.iv_order_center_none_.setVisibility(View.GONE);
            v.tv_order_center_none_.setVisibility(View.GONE);
            lv_fg_order.setVisibility(View.VISIBLE);
        } else {
            v.rl_order_center_none_.setVisibility(View.VISIBLE);
            v.iv_order_center_none_.setVisibility(View.VISIBLE);
            v.tv_order_center_none_.setVisibility(View.VISIBLE);
            lv_fg_order.setVisibility(View.GONE);
            v.tv_order_center_none_.setText(mActivity.getResources().getString(R.string.order_center_no_now));
        }
    }

    /**
     * Type 1 loads the next page and type 2 reloads from page one; other values are ignored.
     */
    @InjectPullRefresh
    private void onRefresh(int type) {
        switch (type) {
        case 1:
            getNextData();
            break;
        case 2:
            getData();
            break;

        default:
            break;
        }
    }

    /**
     * 获得下一页数据
     */
    public void getNextData() {
        // The page number is bumped before the request; if the response fails or is bad, the
        // listener steps it back, so the next pull asks for the same page again.
        listNewHandler.sendEmptyMessage(CANCEL);
        page++;
        initData();
    }

    /**
     * 获得最新数据
     */
    public void getData() {
        // Re-enables the footer because a previous short page may have disabled it.
        listNewHandler.sendEmptyMessage(CANCEL);
        page = 1;
        initData();
        PullToRefreshManager.getInstance().footerEnable();
    }

    /**
     * 取消header和footer刷新的loading
     */
    public void clearRefreshView() {
        // Both header and footer spinners are stopped, since this fragment does not track which
        // one started the load.
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
    }

    /**
     * Shared by every load path. page == -1 means no load has run yet and is treated as page one.
     * Message 0 goes to the activity's handler here, and each listener sends message 1 when the
     * response returns.
     */
    private void initData() {
        if (page == -1) {
            page = 1;
        }
        if (page == 1) {
            PullToRefreshManager.getInstance().footerEnable();
        }
        mMainAc.handler.sendEmptyMessage(0);
        isRequest = true;
        GetCategoryListController categoryListController = new GetCategoryListController(mActivity,
                categoryListListener());
        // The second argument is the current page; results are handled by the listener from
        // categoryListListener.
        categoryListController.getData(1, page);
    }

    /**
     * 注册刷新列表的广播
     */
    private void initBroadCast() {
        // A non-null intentFilter marks the receiver as registered, so repeated initView calls do
        // not register it twice.
        if (intentFilter == null) {
            intentFilter = new IntentFilter();
            intentFilter.addAction(mMainAc.getString(R.string.order_list_refresh));
            mMainAc.registerReceiver(mIntentFilterReciver, intentFilter);
        }
    }

    /**
     * Called from onDestroyView. Clearing intentFilter lets initBroadCast register again when the
     * view is rebuilt.
     */
    public void unregisterMyReceiver() {
        try {
            if (mIntentFilterReciver != null) {
                mMainAc.unregisterReceiver(mIntentFilterReciver); // 取消注册broadcast接受者
                intentFilter = null;
            }
        } catch (IllegalArgumentException e) {
            // Only the "Receiver not registered" case is swallowed; any other
            // IllegalArgumentException is rethrown.
            if (e.getMessage().contains("Receiver not registered")) {
            } else {
                throw e;
            }
        }
    }

    /**
     * On the order-list refresh broadcast it drops all rows and loads page one again, the same way
     * a fresh view does.
     */
    private BroadcastReceiver mIntentFilterReciver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String actionIntent = intent.getAction();
            if (actionIntent.equals(mMainAc.getString(R.string.order_list_refresh))) {
                adapterData.clear();
                page = 1;
                isRequest = true;
                MyLogger.e("广播接收，刷新界面");
                initData();
            }
        }
    };

    /**
     * Unregisters here because registration happens in initView, which runs with each new view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterMyReceiver();
    }

    /**
     * Tapping the empty-state area retries the first page, but only when no request is marked as
     * running in isRequest.
     */
    @InjectMethod(value = { @InjectListener(ids = { R.id.rl_order_center_none_ }, listeners = OnClick.class) })
    private void clicks(View v) {
        if (!isRequest) {
            adapterData.clear();
            page = 1;
            initData();
        }
    }

    /**
     * The page name passed to onPageStart must match the one in onPause so the analytics start and
     * end calls pair up; both run only when Constants.open is true.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Constants.open) {
            MobclickAgent.onPageStart("当前订单fragment");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Constants.open) {
            MobclickAgent.onPageEnd("当前订单fragment");
        }
    }

    /**
     * Rows without both "order_id" and "show_api_classid" are ignored. Class ids 1 and 4 open
     * DetailsChooseAc_, 2 opens DetailsOthersAc_, 5 opens DetailsFastAc_, and 3 opens
     * DetailsFastAc_ only when the row's status is not 0; any other id shows a data-error toast.
     * For example class id 3 with status "0" does nothing.
     */
    private void dealWithItemClick(HashMap<String, Object> item) {
        if (item.containsKey("order_id") && item.containsKey("show_api_classid")) {
            int show_api_classid = Tools.StringToInt((String) item.get("show_api_classid"));
            int order_id = Tools.StringToInt((String) item.get("order_id"));
            int status = Integer.parseInt((String) item.get("status"));
            switch (show_api_classid) {
            case 1:
                DetailsChooseAc_.goToPage(mMainAc, order_id, show_api_classid);
                break;
            case 2:
                DetailsOthersAc_.goToPage(mMainAc, order_id);
                break;
            case 3:
                if (status != 0) {
                    DetailsFastAc_.goToPage(mMainAc, order_id, show_api_classid);
                }
                break;
            case 4:
                DetailsChooseAc_.goToPage(mMainAc, order_id, show_api_classid);
                break;
            case 5:
                DetailsFastAc_.goToPage(mMainAc, order_id, show_api_classid);
                break;
            default:
                toastMsg(mMainAc.getString(R.string.data_wrong));
                break;
            }
        }
    }

    // 0支付 2取消 3服务完成 4阿姨未到 5给阿姨评分
    public static final int PAY = 0;
    /**
     * These operation codes are read from the message bundle under OPERATION, not from msg.what,
     * so their overlap with the handler's what values (CANCEL = LOCKLISTVIEW, SERVICEDONE =
     * OPENLISTVIEW, AYINOTCOME = CANREQUEST) only matters when one is sent directly as a message.
     */
    public static final int CANCEL = 2;
    public static final int SERVICEDONE = 3;
    public static final int APPRISE = 5;
    public static final int AYINOTCOME = 4;

    /**
     * 列表中按钮被点击
     */
    public static final int CILCKBUTTON = 1;
    /**
     * 锁定列表，禁止点击
     */
    private static final int LOCKLISTVIEW = 2;
    /**
     * 开启列表点击
     */
    private static final int OPENLISTVIEW = 3;
    /**
     * Clears isRequest; always sent with a delay after a response so taps right after a load do
     * not start another request.
     */
    private static final int CANREQUEST = 4;

    /**
     * Runs on the main thread and is the only place canClickView is changed. CILCKBUTTON is acted
     * on only while canClickView is true, then locks the list and queues an unlock 500 ms later,
     * so taps on a button within that window are dropped.
     */
    public Handler listNewHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case CILCKBUTTON:
                if (canClickView) {
                    listNewHandler.sendEmptyMessage(LOCKLISTVIEW);
                    Bundle mbudle = msg.getData();
                    // orderId and operation are stored in fields because the confirm listener and
                    // the status-change listener read them later, after this message has been
                    // handled.
                    orderId = (int) mbudle.getInt(ORDER_ID);
                    operation = mbudle.getInt(OPERATION);
                    listNewHandler.sendEmptyMessageDelayed(OPENLISTVIEW, 500);
                    switch (operation) {
                    // PAY opens no dialog and does nothing further here.
                    case PAY:
                        break;
                    case CANCEL:
                        // The cancel prompt shows the tips text from the bundle when present,
                        // otherwise an empty body.
                        if (mbudle.containsKey(CANCEL_TIPS)) {
                            showAlertDialogDouble(mActivity.getResources().getString(R.string.order_center_sure_cancel),
                                    mbudle.getString(CANCEL_TIPS), "取消", "确定");
                        } else {
                            showAlertDialogDouble(mActivity.getResources().getString(R.string.order_center_sure_cancel),
                                    "", "取消", "确定");
                        }
                        break;
                    case SERVICEDONE:
                        showAlertDialogDouble(mActivity.getResources().getString(R.string.order_center_sure_service_done),
                                "", "取消", "确定");
                        break;
                    case APPRISE:
                        // 给阿姨评分
                        CommentAyiAc_.goToPage(mMainAc, orderId);
                        break;
                    case AYINOTCOME:
                        showAlertDialogDouble(mActivity.getResources().getString(R.string.order_center_sure_not_coming),
                                "", "取消", "拨打");
                        break;
                    }
                }
                break;
            case LOCKLISTVIEW:
                lv_fg_order.setEnabled(false);
                lv_fg_order.setClickable(false);
                canClickView = false;
                break;
            case OPENLISTVIEW:
                lv_fg_order.setEnabled(true);
                lv_fg_order.setClickable(true);
                canClickView = true;
                // Removes any queued lock so a delayed LOCKLISTVIEW cannot disable the list again
                // after this unlock.
                listNewHandler.removeMessages(LOCKLISTVIEW);
                break;
            case CANREQUEST:
                isRequest = false;
                break;
            }
        };
    };
    /**
     * 点击按钮时操作的参数 跳转参数 订单id
     */
    public static final String ORDER_ID = "order_id";
    /**
     * 点击按钮时操作的参数,操作类型
     * 0支付 2取消 3服务完成 4阿姨未到 5给阿姨评分
     */
    public static final String OPERATION = "operation";
    /**
     * 点击按钮时 取消订单的提示信息的key
     */
    public static final String CANCEL_TIPS = "cancel_tips";
    /**
     * INDEX and the two FLAG_ strings are not read here; the status requests pass the literals
     * "cancel" and "finish" directly.
     */
    public static final String INDEX = "index";
    private static final String FLAG_CANCEL = "cancel";
    private static final String FLAG_FINISH = "finish";
    private int orderId = 0;
    private int operation = 0;

    /**
     * Title and body rules: with no title but a body, the body is shown in the title view at 16 sp
     * and the body view is hidden; with no body, the body view is hidden and the divider shown;
     * the body text is set only when both are present. Styling and the confirm action depend on
     * the operation field stored by the CILCKBUTTON handler.
     */
    public void showAlertDialogDouble(String title, String content, String textLeft, String textRight) {
        final Dialog dialog = new Dialog(mActivity, R.style.dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(true);
        View contentView = mInflater.inflate(R.layout.dg_gray, null);
        TextView tv_title = (TextView) contentView.findViewById(R.id.tv_dg_double_title);
        TextView tv_content = (TextView) contentView.findViewById(R.id.tv_dg_double_content);
        View v_dg_blue_divider_20 = contentView.findViewById(R.id.v_dg_blue_divider_20);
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
        // 取消订单时提示信息左对齐并标红
        if (operation == CANCEL) {
            tv_content.setGravity(Gravity.LEFT);
            tv_content.setTextColor(mMainAc.getResources().getColor(R.color.font_red));
        } else {
            tv_content.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        ((LinearLayout) contentView.findViewById(R.id.ll_dg_blue_double)).setVisibility(View.VISIBLE);
        ((TextView) contentView.findViewById(R.id.tv_dg_blue_singel)).setVisibility(View.GONE);
        TextView tv_dg_blue_cancel = ((TextView) contentView.findViewById(R.id.tv_dg_blue_cancel));
        TextView tv_dg_blue_confirm = ((TextView) contentView.findViewById(R.id.tv_dg_blue_confirm));
        tv_dg_blue_cancel.setText(textLeft);
        tv_dg_blue_confirm.setText(textRight);
        tv_dg_blue_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        tv_dg_blue_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // orderId 0 means no order was stored, and PAY has no action, so both just close
                // the dialog.
                if ((operation == PAY) || (orderId == 0)) {
                    dialog.cancel();
                } else {
                    switch (operation) {
                    case CANCEL:
                        // Both status changes lock the list and mark a request running before
                        // calling ChangeOrderOnceStatus; the listener from
                        // buildDateGetListenerChangeStatus undoes both with delayed messages.
                        listNewHandler.sendEmptyMessage(LOCKLISTVIEW);
                        mMainAc.handler.sendEmptyMessage(0);
                        isRequest = true;
                        ChangeOrderOnceStatus changeOrderFastStatus = new ChangeOrderOnceStatus(mMainAc,
                                buildDateGetListenerChangeStatus());
                        changeOrderFastStatus.getData(orderId, "cancel");
                        break;
                    case SERVICEDONE:
                        listNewHandler.sendEmptyMessage(LOCKLISTVIEW);
                        mMainAc.handler.sendEmptyMessage(0);
                        isRequest = true;
                        ChangeOrderOnceStatus changeOrderFastStatusFinish = new ChangeOrderOnceStatus(mMainAc,
                                buildDateGetListenerChangeStatus());
                        changeOrderFastStatusFinish.getData(orderId, "finish");
                        break;
                    case AYINOTCOME:
                        // The "not arrived" case contacts customer service through the activity
                        // instead of changing the order.
                        mMainAc.contactServier();
                        break;
                    }
                    dialog.cancel();
                }
            }
        });
        dialog.setContentView(contentView);
        dialog.show();
    }

    /**
     * A status of "0" with a "task_list" array fills the list: a page of fewer than 10 rows
     * disables the footer (7 rows means there is no next page), and page one replaces old rows
     * while later pages append. An empty array on page one shows the empty panel, on later pages
     * it only disables the footer. A "0" reply without "data" changes nothing.
     */
    private OnDataGetListener categoryListListener() {

        return new OnDataGetListener() {

            @Override
            public void onGetDataSuccesed(ResponseEntity status) {
                // The unlock, the delayed isRequest reset and the spinner stop run before parsing,
                // so they happen whatever the reply contains.
                mMainAc.handler.sendEmptyMessage(1);
                listNewHandler.sendEmptyMessage(OPENLISTVIEW);
                Message msg = Message.obtain();
                msg.what = CANREQUEST;
                listNewHandler.sendMessageDelayed(msg, 800);
                clearRefreshView();
                String returnString = status.getContentAsString();
                MyLogger.e("categoryListListener", " returnString=" + returnString);
                HashMap<String, Object> hashMap = JsonUtil.parseJsonFinal(returnString);
                if (hashMap != null && hashMap.containsKey("status") && "0".equals(hashMap.get("status"))) {
                    if (hashMap.containsKey("data")) {
                        HashMap<String, Object> returnHashMap = (HashMap<String, Object>) hashMap.get("data");
                        if (returnHashMap != null && returnHashMap.containsKey("task_list")) {
                            ArrayList<HashMap<String, Object>> returnArray = (ArrayList<HashMap<String, Object>>) returnHashMap
                                    .get("task_list");
                            if (returnArray != null && returnArray.size() > 0) {
                                if (returnArray.size() < 10) {
                                    PullToRefreshManager.getInstance().footerUnable();
                                }
                                if (page == 1) {
                                    adapterData.clear();
                                }
                                for (HashMap<String, Object> temp : returnArray) {
                                    adapterData.add(temp);
                                }
                                // 有数据显示的界面
                                showViewAccordData();
                                orderCenterAdapter.notifyDataSetChanged(adapterData);
                            } else {
                                if (page == 1) {
                                    adapterData.clear();
                                    // 没有数据显示的界面
                                    showViewAccordData();
                                } else {
                                    PullToRefreshManager.getInstance().footerUnable();
                                }
                            }
                        } else {
                            // A missing or null task list counts as bad data, and the page counter
                            // is stepped back so the same page is asked for again.
                            if (page > 1) {
                                page--;
                            }
                            toastMsg(mMainAc.getResources().getString(R.string.data_wrong));
                        }
                    }
                } else if (hashMap != null && hashMap.containsKey("status") && "-2".equals(hashMap.get("status"))) {
                    // Status "-2" ends the session: it clears the saved remember-password flag,
                    // the in-memory user fields and the stored cookies, closes every activity but
                    // the main one, and posts ChangeTabToMain on the EventBus.
                    if (page > 1) {
                        page--;
                    }
                    toastMsg(mMainAc.getResources().getString(R.string.login_faild_need_login));
                    AppConfig.getInstance(mMainAc).putBoolleanValue("remenber_pass", false);
                    MyApplication.logined = false;
                    MyApplication.user_photo = null;
                    MyApplication.userInfo = null;
                    MyApplication.cookies = "";
                    AppConfig.getInstance(mActivity).putStringValue("cookies", "");
                    AppManager.getAppManager().finishAllActivityExcludeMain();
                    EventBus.getDefault().post(new ChangeTabToMain());
                } else {
                    if (page > 1) {
                        page--;
                    }
                    toastMsg(mMainAc.getResources().getString(R.string.data_wrong));
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                // On a failed request only the page counter is rolled back; the rows already shown
                // are kept.
                clearRefreshView();
                if (page > 1) {
                    page--;
                }
                Message msg = Message.obtain();
                msg.what = CANREQUEST;
                listNewHandler.sendMessageDelayed(msg, 800);
                mMainAc.handler.sendEmptyMessage(1);
                listNewHandler.sendEmptyMessage(OPENLISTVIEW);
            }
        };
    }

    /**
     * 改变订单状态的监听
     */
    private OnDataGetListener buildDateGetListenerChangeStatus() {
        // Handles the reply to a cancel or finish request. Its delayed unlock and isRequest reset
        // use 500 ms, shorter than the 800 ms of the list listener, and both are queued before the
        // reply is parsed.
        return new OnDataGetListener() {

            @Override
            public void onGetDataSuccesed(ResponseEntity status) {
                mMainAc.handler.sendEmptyMessage(1);
                Message msg = Message.obtain();
                msg.what = CANREQUEST;
                listNewHandler.sendMessageDelayed(msg, 500);
                listNewHandler.sendEmptyMessageDelayed(OPENLISTVIEW, 500);
                String returnString = status.getContentAsString();
                MyLogger.e("OrderCenterFragment", " returnString=" + returnString);
                HashMap<String, Object> hashMap = JsonUtil.parseJsonFinal(returnString);
                if (hashMap != null && hashMap.containsKey("status") && "0".equals(hashMap.get("status"))) {
                    // 清空数据
                    adapterData.clear();
                    // On success the list is rebuilt from page one, which starts a new list
                    // request and sets isRequest again.
                    page = 1;
                    initData();
                    if (hashMap.containsKey("data")) {
                        // The toast depends on the operation stored when the dialog opened; after
                        // "finish" succeeds the comment screen opens for the same orderId.
                        switch (operation) {
                        case CANCEL:
                            toastMsg("取消订单成功");
                            break;
                        case SERVICEDONE:
                            toastMsg("订单已完成");
                            // 评价阿姨
                            CommentAyiAc_.goToPage(mMainAc, orderId);
                            break;
                        }
                    }
                } else if (hashMap != null && hashMap.containsKey("status") && "-2".equals(hashMap.get("status"))) {
                    // Same session reset as in the list listener for status "-2".
                    toastMsg(mMainAc.getResources().getString(R.string.login_faild_need_login));
                    AppConfig.getInstance(mMainAc).putBoolleanValue("remenber_pass", false);
                    MyApplication.logined = false;
                    MyApplication.user_photo = null;
                    MyApplication.userInfo = null;
                    MyApplication.cookies = "";
                    AppConfig.getInstance(mMainAc).putStringValue("cookies", "");
                    AppManager.getAppManager().finishAllActivityExcludeMain();
                    EventBus.getDefault().post(new ChangeTabToMain());
                } else if (hashMap != null && hashMap.containsKey("status") && "-1".equals(hashMap.get("status"))) {
                    toastMsg(mMainAc.getResources().getString(R.string.data_wrong));
                } else if (hashMap != null && hashMap.containsKey("status") && "505".equals(hashMap.get("status"))) {

                    // Status "505" only shows a notice; the list is not reloaded.
                    showAlertDialogSingle(mMainAc.getResources().getString(R.string.details_fast_can_not_confirm), "",
                            "确定");

                } else if (hashMap != null && hashMap.containsKey("status") && "-129".equals(hashMap.get("status"))) {

                    showAlertDialogSingle(mMainAc.getResources().getString(R.string.details_fast_order_has_pass), "",
                            "确定");

                    // 重新请求订单数据
                    page = 1;
                    initData();
                } else if (hashMap != null && hashMap.containsKey("status") && "-130".equals(hashMap.get("status"))) {

                    showAlertDialogSingle(mMainAc.getResources().getString(R.string.details_fast_ayi_has_accept), "",
                            "确定");
                    // Status "-130" reloads without resetting page, so it asks again for whatever
                    // page was last loaded.
                    initData();
                } else {
                    toastMsg(mMainAc.getResources().getString(R.string.fg_order_cener_get_status_fails));
                }
            }

            @Override
            public void onGetDataFailed(ResponseEntity status) {
                // A failed status change only unlocks the list and clears the request flag; no
                // message is shown.
                listNewHandler.sendEmptyMessageDelayed(OPENLISTVIEW, 500);
                mMainAc.handler.sendEmptyMessage(1);
                Message msg = Message.obtain();
                msg.what = CANREQUEST;
                listNewHandler.sendMessageDelayed(msg, 500);
            }
        };
    }

    // 显示 信息 没有取消按钮的对话框
    public void showAlertDialogSingle(String title, String content, String textContent) {
        // Uses the same title and body rules as showAlertDialogDouble with a single button. It
        // cannot be dismissed with Back, so the button is the only way to close it.
        final Dialog dialog = new Dialog(mMainAc, R.style.dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        View contentView = mInflater.inflate(R.layout.dg_gray, null);
        TextView tv_title = (TextView) contentView.findViewById(R.id.tv_dg_double_title);
        TextView tv_content = (TextView) contentView.findViewById(R.id.tv_dg_double_content);
        View v_dg_blue_divider_20 = contentView.findViewById(R.id.v_dg_blue_divider_20);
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
        tv_dg_blue_singel.setText(textContent);

        tv_dg_blue_singel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setContentView(contentView);
        dialog.show();
    }
}
