/*
 * Shows the current city's set-meal packages in a pull-to-refresh list, and sends the user on to
 * buy, exchange, log in, switch city or call customer service. initView wires the views and starts
 * the flow. accountInfo fetches the logged-in user's package count when a session exists, then
 * calls initData in every branch except an expired session. initData loads the package list for
 * MyApplication.city_id and rebuilds the shared list that the adapter reads. Results from the
 * city, login and exchange screens come back through onActivityResult, which sends handler message
 * 0 and reruns getData.
 */
package com.ixtato.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixtato.ChangeTabToMainCity;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.adapter.SetMealAdapter;
import com.ixtato.bean.SetMeal;
import com.ixtato.volley.VolleyHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 套餐页面
 */
@InjectLayer(parent = R.id.rl_ba_main, value = R.layout.ac_set_meal)
public class SetMealAc extends BaseAc implements View.OnClickListener {

    /**
     * Static handle to the live instance, set in initView; it is also the EventBus subscriber and
     * the context for the package request.
     */
    public static SetMealAc mActivity;

    /**
     * Page counter: -1 until the first initData sets it to 1, reset to 1 by getData and
     * incremented by getNextData; the package request shown does not send it.
     */
    private int page = -1;
    private TextView tv_meal_left;
    private TextView meal_exchange;
    private PullToRefreshListView meal_lv = null;
    private RelativeLayout meal_empty;

    /**
     * Backing list shared with SetMealAdapter by reference; initData clears and refills it in
     * place so that notifyDataSetChanged shows the new rows.
     */
    private List<SetMeal> list = new ArrayList<SetMeal>();
    private SetMealAdapter adapter;
    public static final int REQUEST_MEAL = 1;
    private RelativeLayout set_meal_city;    // 切换城市
    private TextView set_meal_city_name;     // 当前城市名
    public static final int REQUEST_CITY = 2;

    /**
     * Request codes for startActivityForResult; onActivityResult switches on these to decide
     * whether to reload.
     */
    public static final int REQUEST_LOGIN = 3;

    public static final int REQUEST_EXCHANGE = 14;

    private boolean state = true;//登录状态(true登录,false未登录)
    /**
     * Kept as the server's string and handed to the adapter; it stays "0" until accountInfo gets a
     * status 0 response.
     */
    private String package_order_num = "0";//0,1,2,3,...

    @Override
    public void initView() {
        mActivity = SetMealAc.this;
        SetTitleGone();

        tv_meal_left = (TextView) findViewById(R.id.tv_meal_left);
        meal_lv = (PullToRefreshListView) findViewById(R.id.meal_lv);
        meal_empty = (RelativeLayout) findViewById(R.id.meal_empty);
        meal_exchange = (TextView) findViewById(R.id.meal_exchange);

        set_meal_city = (RelativeLayout) findViewById(R.id.set_meal_city);
        set_meal_city_name = (TextView) findViewById(R.id.set_meal_city_name);
        // The city label is read from MyApplication here and refreshed only when REQUEST_CITY
        // returns with result 1.
        set_meal_city_name.setText("套餐-" + MyApplication.city_name);

        tv_meal_left.setOnClickListener(this);
        meal_exchange.setOnClickListener(this);
        set_meal_city.setOnClickListener(this);

        // The login flag is captured once for the adapter; later login changes reach the list only
        // through the header SetMeal whose state initData sets.
        state = MyApplication.logined;
        adapter = new SetMealAdapter(mContext, list, state, package_order_num);
        meal_lv.setEmptyView(meal_empty);
        meal_lv.setAdapter(adapter);
        meal_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            //pulldown
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData();
            }

            //pullup
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getNextData();
            }
        });
        // Only pull-down is enabled, so refreshing goes through getData; getNextData is wired to
        // the pull-up callback.
        meal_lv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        // Message 0 goes to the handler before any request starts; request responses and the
        // account error path send message 1.
        handler.sendEmptyMessage(0);

//        判断是否登录
        accountInfo();

        // Registered after the views exist; onDestroy unregisters the same instance.
        EventBus.getDefault().register(mActivity);
    }

    //    套餐账户信息
    private void accountInfo() {
        // Without a session no account request is made and only the package list is loaded.
        if (MyApplication.logined) {
            VolleyHelper.getAccountInfo(SetMealAc.this, MyApplication.userInfo.id + "", new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject arg0) {
                    Log.e("devtag", "arg0=" + arg0.toString());
                    // An expired session is checked before status is read; in that branch initData
                    // is not called and the user is sent to login.
                    if (isCookieUnUsed(arg0)) {
                        Toast.makeText(mContext, "登录失效", Toast.LENGTH_SHORT).show();
                        goToLogin();
                    } else if (arg0.optInt("status") == 0) {// success
                        JSONObject data = arg0.optJSONObject("data");
                        String coupon_count = data.optString("coupon_count");
                        package_order_num = data.optString("package_order_num");
                        String amount = data.optString("amount");

                        setMealNum(package_order_num);
                        initData();
                    } else {
                        toastMsg("接口返回错误，错误码：" + arg0.optInt("status"));
                        initData();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    // On a network error the package count keeps its previous value and the list
                    // is still requested.
                    handler.sendEmptyMessage(1);
                    initData();
                }
            });
        } else {
            initData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Stores the count and passes it to the adapter through setNotifyDataSetChanged.
     */
    public void setMealNum(String num) {
        package_order_num = num;
        adapter.setNotifyDataSetChanged(package_order_num);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        if (page == -1) {
            this.page = 1;
        }
        // The request reads the global cookies and city_id, so a city change must update
        // MyApplication before this is called.
        VolleyHelper.getPackageList(mActivity, MyApplication.cookies, MyApplication.city_id,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject arg0) {

                        handler.sendEmptyMessage(1);
                        // Session-expired responses skip the list update and never call
                        // clearRefreshView.
                        if (isCookieUnUsed(arg0)) {
                            Toast.makeText(mContext, "登录失效", Toast.LENGTH_SHORT).show();
                            goToLogin();
                        } else {
                            if (isSuccess(arg0)) {
                                // The list is cleared only on a successful response, so a failed
                                // request keeps the old rows on screen.
                                list.clear();

                                JSONObject data = arg0.optJSONObject("data");
                                JSONArray jsonArray = data.optJSONArray("list");
                                int ret_count = jsonArray.length();
                                // Rows are laid out as one header SetMeal carrying only the login
                                // flag, then one per package, then an empty trailer SetMeal. For 3
                                // packages the list holds 5 items; with 0 packages it stays empty,
                                // so meal_empty is shown.
                                if (ret_count > 0) {

                                    SetMeal setMeal_item = new SetMeal();
                                    setMeal_item.state=MyApplication.logined;
                                    list.add(setMeal_item);
                                    for (int i = 0; i < ret_count; i++) {
                                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                                        SetMeal setMeal = new SetMeal();
                                        setMeal.id = jsonObject.optInt("package_id");// 套餐ID
                                        setMeal.name = jsonObject.optString("title");// 套餐名称
                                        setMeal.buy = "立即购买>";
                                        setMeal.curr_price = "￥" + jsonObject.optString("sellprice");
                                        setMeal.original_price = "￥" + jsonObject.optString("amount");
                                        setMeal.update_time = jsonObject.optString("update_time");
                                        setMeal.backgroud = jsonObject.optString("backgroud");
                                        setMeal.sold_num = jsonObject.optString("sold_num");// 已售

                                        // mx lists the services in a package; at most two of them
                                        // are rendered into content.
                                        JSONArray mx = jsonObject.optJSONArray("mx");
                                        String product_str = "";
                                        // With two entries the text is the first, a newline, then
                                        // the second, e.g. 家庭保洁2小时    1次, newline, 衣物护理2小时    1次.
                                        // With one entry there is no newline, and with none
                                        // content is an empty string.
                                        if (mx.length() <= 2) {//totally <=2
                                            for (int j = 0; j < mx.length(); j++) {//[{"worktype_name":"家庭保洁","hour":"2","num":"1"},{"worktype_name":"衣物护理","hour":"2","num":"1"}]
                                                JSONObject product = mx.optJSONObject(j);
                                                String worktype_name = product.optString("worktype_name");
                                                String hour = product.optString("hour");
                                                String num = product.optString("num");

                                                product_str += (worktype_name + hour + "小时    " + num + "次");

                                                if (j == 0 && mx.length() == 2)//first<=2
                                                    product_str += "\n";
                                            }
                                        } else {// totally >2
                                            // With three or more entries the first two each end in
                                            // a newline and "..." follows on a third line, so
                                            // content never exceeds three lines.
                                            for (int j = 0; j < 2; j++) {//first=2
                                                JSONObject product = mx.optJSONObject(j);
                                                String worktype_name = product.optString("worktype_name");
                                                String hour = product.optString("hour");
                                                String num = product.optString("num");

                                                product_str += (worktype_name + hour + "小时    " + num + "次\n");
                                            }
                                            product_str += "...";
                                        }
                                        setMeal.content = product_str;

                                        list.add(setMeal);
                                    }
                                    SetMeal setMeal = new SetMeal();
                                    list.add(setMeal);
                                }

                                adapter.notifyDataSetChanged();

                            } else {
                                // Shows the server message on failure, falling back to a default
                                // text when msg is absent.
                                toastMsg(arg0.optString("msg", "请求失败"));
                            }
                            handler.sendEmptyMessage(1);
                            Log.e("devtag", "notifyDataSetChanged1");
                            adapter.notifyDataSetChanged();
                            //清空刷新控件
                            clearRefreshView();
                        }
                    }
                }

                , errorListener);
    }

    /**
     * 加载下一页数据
     */
    public void getNextData() {
        // Advances the page and reloads; initData clears the list on success, so this replaces
        // rows rather than appending them.
        this.page++;
        initData();
    }

    /**
     * 开始
     */
    public void getData() {
        // Resets to page 1 and refreshes both the account count and the package list.
        this.page = 1;
        accountInfo();
        initData();
    }

    /**
     * 清空刷新控件
     */
    public void clearRefreshView() {
        meal_lv.onRefreshComplete();
    }

    @Override
    public void onKeyDownBack() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CITY://切换城市
                // Result 1 means a city was chosen; any other result leaves the city label and the
                // list as they are.
                if (resultCode == 1) {
                    //切换到MainCityAc
                    EventBus.getDefault().post(new ChangeTabToMainCity());
                    set_meal_city_name.setText("套餐-" + MyApplication.city_name);
                    handler.sendEmptyMessage(0);
                    getData();
                }
                break;
            case REQUEST_LOGIN://登录注册

                // Login and exchange results reload whatever the resultCode, so a new login or an
                // exchange shows up in the count and the header row.
                handler.sendEmptyMessage(0);
                getData();
                break;
            case REQUEST_EXCHANGE:
                handler.sendEmptyMessage(0);
                getData();

                break;
            default:
                break;
        }
    }

    // 客服-电话
    public void toastDialog() {
        // Asks for confirmation before calling the number in R.string.main_service_phone.
        showAlertDialogDouble("提示", "确定拨打电话: " + mContext.getString(R.string.main_service_phone) + "吗？", 0);
    }

    /**
     * Request code for the call-permission prompt; it shares value 1 with REQUEST_MEAL but goes
     * through onRequestPermissionsResult, not onActivityResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    @Override
    public void onAlertDialogConfirm() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + mContext.getString(R.string.main_service_phone)));

        // 0 is PackageManager.PERMISSION_GRANTED; without it the permission is requested, and the
        // call is placed from onRequestPermissionsResult instead.
        if (ActivityCompat.checkSelfPermission(this, "android.permission.CALL_PHONE")
                != 0) {

            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CALL_PHONE"}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
        } else {
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == 0) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + mContext.getString(R.string.main_service_phone)));
                    // Permission is checked again right before startActivity, because ACTION_CALL
                    // needs CALL_PHONE at the moment it is launched.
                    if (ActivityCompat.checkSelfPermission(this, "android.permission.CALL_PHONE")
                            != 0) {
                        return;
                    }

                    startActivity(intent);
                } else {
                    Toast.makeText(this, "请求权限失败！", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
        // Super is called for every request code, after this screen's own handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //点套餐
    public void setMealSee() {
        // Logged-in users go straight to MyMealAc; others log in first, and the REQUEST_LOGIN
        // result reloads the screen rather than opening MyMealAc.
        if (MyApplication.logined)//已登录
            startActivity(new Intent(mContext, MyMealAc.class));
        else {
            startActivityForResult(LoginDialogAc.getIntent(mContext), REQUEST_LOGIN);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_meal_left:

                finish();
                break;
            case R.id.set_meal_city:// 切换城市
                startActivityForResult(ServiceCityAc.getIntent(mActivity), REQUEST_CITY);
                break;
            case R.id.meal_exchange:
                //兑换套餐，未登录时先登录
                if (MyApplication.logined) {
                    startActivityForResult(new Intent(mContext, ExchangeMealAc.class), REQUEST_EXCHANGE);
                } else {
                    // Both branches use REQUEST_EXCHANGE, so returning from either the exchange
                    // screen or login reloads the account and the list.
                    startActivityForResult(LoginDialogAc.getIntent(mContext), REQUEST_EXCHANGE);
                }
                break;
            // initView attaches this listener only to tv_meal_left, meal_exchange and
            // set_meal_city; the remaining ids reach here only if other code passes this listener.
            // Unlike set_meal_see, this case opens MyMealAc without checking login.
            case R.id.set_meal_login:
                startActivity(new Intent(mContext, MyMealAc.class));
                break;
            case R.id.set_meal_see:
                if (MyApplication.logined) {
                    startActivity(new Intent(mContext, MyMealAc.class));
                } else {
                    startActivityForResult(LoginDialogAc.getIntent(mContext), REQUEST_LOGIN);
                }
                break;
            case R.id.set_meal_explain://使用说明
                startActivity(new Intent(mContext, SetMealExplainAc.class));
                break;


            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters this, the same instance that initView stores in mActivity and registers.
        EventBus.getDefault().unregister(this);
    }
}
