/*
 * Shows the signed-in user's package cards in a pull-to-refresh list, loaded page by page from
 * getPackageMy with the stored cookies and user id. initData builds SetMeal1 items, each with its
 * validity text and the remaining count of each content line, adds them to the shared list, and
 * passes the list and a non-empty flag to SetMealAdapter1. page is a request offset: getData
 * resets it to 0, so the next successful load clears the list, and getNextData advances it by 10
 * so results are appended. Buttons open the buy, exchange and invalid-package screens.
 */
package com.ixtato.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.volley.Response;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.adapter.SetMealAdapter1;
import com.ixtato.bean.MealContent;
import com.ixtato.bean.SetMeal1;
import com.ixtato.utils.DateUtils;
import com.ixtato.volley.VolleyHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@InjectLayer(parent = R.id.rl_ba_main, value = R.layout.ac_my_meal)
public class MyMealAc extends BaseAc implements View.OnClickListener {

    public static final int REQUEST_LOGIN = 3;

    private LinearLayout meal_buy_ll;// 购买套餐卡

    private LinearLayout meal_exchange_ll;// 兑换套餐卡

    private SetMealAdapter1 adapter;

    private PullToRefreshListView meal_lv = null;

    private RelativeLayout meal_empty;

    /**
     * Request offset; -1 means nothing has been requested yet, and initData turns it into 0.
     */
    private int page = -1;

    /**
     * True when the last successful load left the list non-empty; it is passed to the adapter
     * together with the list.
     */
    private boolean state = false;

    /**
     * Shared with the adapter; it is emptied only when page is 0, so later pages append to it.
     */
    private List<SetMeal1> list = new ArrayList<SetMeal1>();
    
    private boolean scrollFlag = false;

    @Override
    public void initView() {
        setTitle("我的套餐");
        setRightTvText("兑换");
        meal_buy_ll = (LinearLayout) findViewById(R.id.meal_buy_ll);
        meal_exchange_ll = (LinearLayout) findViewById(R.id.meal_exchange_ll);
        meal_lv = (PullToRefreshListView) findViewById(R.id.meal_lv);

        meal_empty = (RelativeLayout) findViewById(R.id.meal_empty);

        meal_buy_ll.setOnClickListener(this);
        meal_exchange_ll.setOnClickListener(this);

        meal_see = (TextView) findViewById(R.id.meal_see);
        meal_see.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        meal_see.setOnClickListener(this);


        adapter = new SetMealAdapter1(this, list);
        // meal_empty is shown while the adapter has no rows.
        meal_lv.setEmptyView(meal_empty);
        meal_lv.setAdapter(adapter);
        meal_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getNextData();
            }
        });
        // Only pull-down is enabled, so a pull refreshes from offset 0.
        meal_lv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        // Message 0 is posted before the first load; onResponse posts message 1.
        handler.sendEmptyMessage(0);

        initData();
    }

    @Override
    public void onKeyDownBack() {
    }

    @Override
    public void onRightTvClick() {
        startActivity(new Intent(this, ExchangeMealAc.class));
    }

    private TextView meal_see;

    private void initData() {
        if (page == -1) {
            page = 0;
        }
        JSONArray array = new JSONArray();
        array.put(2);
        array.put(3);
        VolleyHelper.getPackageMy(this, MyApplication.cookies, MyApplication.userInfo.id, array,
                page, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        handler.sendEmptyMessage(1);
                        if (isSuccess(response)) {
                            // The first page replaces the list instead of adding to it.
                            if (page == 0) {
                                list.clear();
                            }
                            Log.e("minrui", response.toString());
                            JSONObject data = response.optJSONObject("data");
                            JSONArray array = data.optJSONArray("list");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json = array.optJSONObject(i);
                                SetMeal1 meal = new SetMeal1();
                                meal.id = json.optInt("order_id");
                                meal.name = json.optString("package_title");
                                String time1 = json.optString("valid_time1");
                                long time = 0;
                                if (!TextUtils.isEmpty(time1)) {
                                    // Appending three zeros multiplies the value by 1000, so 12
                                    // becomes 12000; an empty field leaves startTime at 0.
                                    time = Long.parseLong(time1 + "000");
                                }
                                meal.startTime = time;
                                meal.time = "有限期至"
                                        + DateUtils.longToDateNoSecond2(json
                                                .optString("valid_time2"));
                                meal.selltype = json.optString("selltype");
                                meal.package_type = json.optString("package_type");

                                String str = json.optString("mx", "");
                                // mx is parsed only when its text is non-empty; optJSONArray can
                                // still return null, and the loop condition covers that case.
                                if (!TextUtils.isEmpty(str)) {
                                    JSONArray mx = json.optJSONArray("mx");
                                    for (int j = 0; mx != null && j < mx.length(); j++) {
                                        JSONObject json1 = mx.optJSONObject(j);
                                        MealContent content = new MealContent();
                                        content.name = json1.optString("sku_desc") + " x"
                                                + json1.optString("num") + "次";
                                        // 剩余多少次未使用重新计算
                                        int num = Integer.parseInt(json1.optString("num"));
                                        int use_num = Integer.parseInt(json1.optString("use_num"));
                                        // Unlike the selection screen, the remaining count is
                                        // always shown. Example: num 4 and use_num 1 give 剩余3次.
                                        int surplus = num - use_num;
                                        content.num = "剩余" + surplus + "次";
                                        content.id = json1.optString("id");
                                        content.package_id = json1.optString("package_id");
                                        content.worktype_id = json1.optString("worktype_id");

                                        meal.content.add(content);
                                    }
                                }
                                list.add(meal);
                            }
                            if (list.size() > 0) {
                                state = true;
                            } else {
                                state = false;
                            }
                        } else {
                            toastMsg(response.optString("msg", "请求失败"));
                        }
                        // The adapter is refreshed and the pull indicator closed on both success
                        // and failure, so a failed load still ends the refreshing state.
                        adapter.notifyDataSetChanged(mContext, list, state);
                        clearRefreshView();
                    }
                }, errorListener);
    }

    public void getNextData() {
        // Moves the offset on by 10 per page; the list is kept because page is no longer 0.
        page += 10;
        initData();
    }

    public void getData() {
        // Resetting page and state makes the next successful load clear and rebuild the list.
        page = 0;
        state = false;
        initData();
    }

    public void clearRefreshView() {
        meal_lv.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id for the three views registered in initView.
        int id = v.getId();
        
        switch (id) {
        case R.id.meal_buy_ll:// 购买
            startActivity(new Intent(this, SetMealAc.class));
            break;
        case R.id.meal_exchange_ll:// 兑换
            startActivity(new Intent(this, ExchangeMealAc.class));
            break;
        case R.id.meal_see:// 查看失效套餐
            Intent it = new Intent(this, InvalidMealActivity.class);
            startActivity(it);
            break;
        default:
            break;
        }
    }
}
