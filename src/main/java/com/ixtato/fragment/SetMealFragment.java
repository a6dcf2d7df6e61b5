/*
 * Shows the meal packages offered in the current city as a pull-to-refresh list, along with how
 * many packages the signed-in user already holds. initView binds the views and starts two requests
 * at once: accountInfo fetches the user's package count and initData fetches the package list. The
 * isReturn flag lets whichever of the two answers second send message 1 to the host activity's
 * handler; message 0 is sent before the requests start. getData repeats this cycle after a
 * pull-down and, through onActivityResult, after a city change, a login or a card exchange. The
 * fragment also runs the service-phone call flow, including its runtime CALL_PHONE permission.
 */
package com.ixtato.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.event.EventBus;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixtato.ChangeTabToMainCity;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.activity.ExchangeMealAc;
import com.ixtato.activity.LoginDialogAc;
import com.ixtato.activity.MainAc;
import com.ixtato.activity.MyMealAc;
import com.ixtato.activity.ServiceCityAc;
import com.ixtato.activity.SetMealExplainAc;
import com.ixtato.adapter.SetMealAdapter;
import com.ixtato.bean.SetMeal;
import com.ixtato.volley.VolleyHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SetMealFragment extends BaseFragment implements View.OnClickListener {


    private View view;
    private PullToRefreshListView meal_lv = null;
    /**
     * initData clears and refills this same list object, which is the one handed to the adapter,
     * and then notifies the adapter.
     */
    private List<SetMeal> list = new ArrayList<>();
    private SetMealAdapter adapter;
    /**
     * -1 means no page has been loaded yet. initData turns it into 1 on first use, getData resets
     * it to 1 and getNextData advances it.
     */
    private int page = -1;
    private MainAc mMainAc;
    private RelativeLayout set_meal_city;
    private TextView set_meal_city_name;
    private TextView tv_meal_left;
    private RelativeLayout meal_empty;
    private TextView meal_exchange;
    public static final int REQUEST_MEAL = 1;
    public static final int REQUEST_CITY = 2;
    public static final int REQUEST_LOGIN = 3;
    //兑换套餐卡
    public static final int REQUEST_EXCHANGE = 14;
    /**
     * Login flag passed to the adapter when it is created; getData sets it to true.
     */
    private boolean state = true;
    /**
     * Number of packages the user holds, kept as the string from the account response. It starts
     * at "0" for guests and reaches the adapter through setMealNum.
     */
    private String package_order_num = "0";
    /**
     * Join flag for the two parallel requests. It is false while both are pending, and the first
     * request to finish sets it true so that the second one sends message 1. It starts false and
     * getData resets it before each cycle.
     */
    private boolean isReturn = false;

    /**
     * Shares the value 1 with REQUEST_MEAL, but permission results and activity results arrive
     * through different callbacks, so the two do not clash.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    @Override
    public View inflateMainView(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fg_set_meal, container, false);
        return view;
    }

    @Override
    public void initView() {
        // The cast requires the host to be MainAc, whose handler gets message 0 before the
        // requests start and message 1 once both have answered.
        mMainAc = (MainAc) getActivity();

        tv_meal_left = (TextView) view.findViewById(R.id.tv_meal_left);
        meal_lv = (PullToRefreshListView) view.findViewById(R.id.meal_lv);
        meal_empty = (RelativeLayout) view.findViewById(R.id.meal_empty);
        meal_exchange = (TextView) view.findViewById(R.id.meal_exchange);
        set_meal_city = (RelativeLayout) view.findViewById(R.id.set_meal_city);
        set_meal_city_name = (TextView) view.findViewById(R.id.set_meal_city_name);
        set_meal_city_name.setText("套餐-" + MyApplication.city_name);

        tv_meal_left.setOnClickListener(this);
        meal_exchange.setOnClickListener(this);
        set_meal_city.setOnClickListener(this);

        state = MyApplication.logined;
        // The adapter gets the login state and package count as they are now; later count changes
        // reach it through setMealNum.
        adapter = new SetMealAdapter(getActivity(), list, state, package_order_num);
        // Gives the adapter a back reference to this fragment.
        adapter.mFragment = this;

        meal_lv.setAdapter(adapter);
        meal_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                getNextData();
            }
        });
        // A pull-down runs getData, which reloads both the account info and the list.
        meal_lv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        // Message 0 goes out first. accountInfo and initData then run at the same time and are
        // joined through isReturn.
        mMainAc.handler.sendEmptyMessage(0);
        accountInfo();
        initData();
    }

    private void accountInfo() {
        // Guests skip the request and set isReturn at once, so the list response alone sends
        // message 1.
        if (MyApplication.logined) {
            VolleyHelper.getAccountInfo(getActivity(), MyApplication.userInfo.id + "", new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject arg0) {
                    Log.e("meal_debug", "arg0=" + arg0.toString());
                    // Status 0 means success; only then is the package count read and passed to
                    // the adapter via setMealNum.
                    if (arg0.optInt("status") == 0) {
                        JSONObject data = arg0.optJSONObject("data");
                        String coupon_count = data.optString("coupon_count");
                        package_order_num = data.optString("package_order_num");
                        String amount = data.optString("amount");
                        setMealNum(package_order_num);

                        // If the list response arrived first, this is the second answer, so it
                        // sends message 1 and redraws the list. Otherwise it only marks itself
                        // done and leaves completion to initData.
                        if (isReturn) {
                            mMainAc.handler.sendEmptyMessage(1);
                            adapter.notifyDataSetChanged();
                        } else {
                            isReturn = true;
                        }
                    } else {
                        // The error code is shown to the user, but the join still has to complete
                        // so that message 1 is not lost.
                        toastMsg("接口返回错误，错误码：" + arg0.optInt("status"));
                        if (isReturn) {
                            mMainAc.handler.sendEmptyMessage(1);
                            adapter.notifyDataSetChanged();
                        } else {
                            isReturn = true;
                        }
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    // On a network error message 1 is sent at once, without waiting for the list
                    // request.
                    isReturn = true;
                    mMainAc.handler.sendEmptyMessage(1);
                }
            });
        } else {
            isReturn = true;
        }

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stores the count and hands it to the adapter so the rows can reflect it; it is called from
     * the account response.
     */
    public void setMealNum(String package_order_num) {
        this.package_order_num = package_order_num;
        adapter.setNotifyDataSetChanged(package_order_num);
    }

    private void initData() {

        if (page == -1) {
            page = 1;
        }
        // Asks for the packages of MyApplication.city_id and sends the session cookies with the
        // request. Network-level failures go to the inherited errorListener, not to this listener.
        VolleyHelper.getPackageList(getActivity(), MyApplication.cookies, MyApplication.city_id, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject arg0) {
                if (isSuccess(arg0)) {

                    // The list is rebuilt from scratch: one leading entry that carries only the
                    // login state, one entry per package, and one empty trailing entry. So n
                    // packages give n+2 rows.
                    list.clear();
                    SetMeal setmeal = new SetMeal();
                    setmeal.state = MyApplication.logined;
                    list.add(setmeal);

                    JSONObject data = arg0.optJSONObject("data");
                    JSONArray datalist = data.optJSONArray("list");
                    for (int i = 0; i < datalist.length(); i++) {
                        JSONObject json = datalist.optJSONObject(i);
                        SetMeal meal = new SetMeal();
                        meal.id = json.optInt("package_id");
                        meal.name = json.optString("title");
                        meal.buy = "立即购买>";
                        // Both prices get a yuan-sign prefix; sellprice is the current price and
                        // amount the original one.
                        meal.curr_price = "￥" + json.optString("sellprice");
                        meal.original_price = "￥" + json.optString("amount");
                        meal.update_time = json.optString("update_time");
                        meal.backgroud = json.optString("backgroud");
                        meal.sold_num = json.optString("sold_num");

                        // Builds the detail text from the package's mx items; each item is
                        // worktype_name, then hour with an hours label, then num with a times
                        // label. With up to two items all of them are shown, joined by a newline
                        // when there are exactly two. With more, the first two each end in a
                        // newline and "..." follows, so three items A, B, C give "A\nB\n...".
                        JSONArray mx = json.optJSONArray("mx");
                        String content = "";
                        if (mx.length() <= 2) {
                            for (int j = 0; j < mx.length(); j++) {
                                JSONObject json1 = mx.optJSONObject(j);
                                content += json1.optString("worktype_name") + json1.optString("hour") + "小时    " + json1.optString("num") + "次";
                                if (j == 0 && mx.length() == 2) {
                                    content += "\n";
                                }
                            }
                        } else {
                            for (int j = 0; j < 2; j++) {
                                JSONObject json1 = mx.optJSONObject(j);
                                content += json1.optString("worktype_name") + json1.optString("hour") + "小时    " + json1.optString("num") + "次";
                                content += "\n";
                            }
                            content += "...";
                        }

                        meal.content = content;

                        list.add(meal);
                    }
                    SetMeal meal = new SetMeal();
                    list.add(meal);
                } else {
                    // On a failed status the server's msg is shown, or a default text if msg is
                    // absent; the old entries stay in the list.
                    toastMsg(arg0.optString("msg", "请求失败"));
                }
                adapter.notifyDataSetChanged();
                // The list shows meal_empty whenever the adapter has no rows.
                meal_lv.setEmptyView(meal_empty);
                // Same join as in accountInfo: whichever response comes second sends message 1.
                if (isReturn) {
                    mMainAc.handler.sendEmptyMessage(1);
                } else {
                    isReturn = true;
                }
                // Ends the pull-to-refresh animation whether or not the request succeeded.
                clearRefreshView();
            }
        }, errorListener);
    }

    public void getNextData() {
        // Moves to the next page and reloads the list only; the account info is not fetched again.
        page++;
        initData();
    }

    public void getData() {
        // Full refresh. isReturn must be reset to false before both requests start, or message 1
        // would be sent after only one answer.
        page = 1;
        state = true;
        isReturn = false;
        accountInfo();
        initData();
    }

    public void clearRefreshView() {
        meal_lv.onRefreshComplete();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CITY:
                // Only result code 1 from the city picker counts as a city change. It then posts
                // ChangeTabToMainCity through EventBus, updates the title from
                // MyApplication.city_name and reloads.
                if (resultCode == 1) {
                    EventBus.getDefault().post(new ChangeTabToMainCity());
                    set_meal_city_name.setText("套餐-" + MyApplication.city_name);
                    mMainAc.handler.sendEmptyMessage(0);
                    getData();
                }
                break;
            case REQUEST_LOGIN:
                // Login and exchange results reload regardless of resultCode, since the login or
                // account state may have changed.
                mMainAc.handler.sendEmptyMessage(0);
                getData();
                break;
            case REQUEST_EXCHANGE:
                mMainAc.handler.sendEmptyMessage(0);
                getData();
                break;

        }
    }

    public void toastDialog() {
        // Shows a two-button dialog with the service number; confirming leads to
        // onAlertDialogConfirm.
        showAlertDialogDouble("提示", "确定拨打电话: " + mActivity.getString(R.string.main_service_phone) + "吗？", 0);
    }

    @Override
    public void onAlertDialogConfirm() {
        final Intent intend = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mActivity.getString(R.string.main_service_phone)));
        // ACTION_CALL needs CALL_PHONE at runtime. Without it the permission is requested, and the
        // call is made from onRequestPermissionsResult instead.
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                    MY_PERMISSIONS_REQUEST_CALL_PHONE);
        } else {
            startActivity(intend);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //先判断requestCode,同意的话直接拨打电话
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE) {
            // An empty result array means the request was interrupted, and it is handled the same
            // as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                final Intent intend = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mActivity.getString(R.string.main_service_phone)));
                // The grant test is repeated so that startActivity stays behind an explicit
                // permission check.
                if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(intend);
            } else {
                Toast.makeText(mActivity, "请求权限失败！", Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void setMealSee() {
        // Guests are sent to the login dialog first; its result refreshes the list through
        // REQUEST_LOGIN.
        if (MyApplication.logined) {
            startActivity(new Intent(getActivity(), MyMealAc.class));
        } else {
            startActivityForResult(LoginDialogAc.getIntent(getActivity()), REQUEST_LOGIN);
        }

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        switch (i) {
            case R.id.set_meal_city:
                startActivityForResult(ServiceCityAc.getIntent(getActivity()), REQUEST_CITY);
                break;
            case R.id.meal_exchange:
                if (MyApplication.logined) {
                    // Guests go to login with REQUEST_EXCHANGE, so coming back from login also
                    // reloads through that case.
                    startActivityForResult(new Intent(getActivity(), ExchangeMealAc.class), REQUEST_EXCHANGE);
                } else {
                    startActivityForResult(LoginDialogAc.getIntent(getActivity()), REQUEST_EXCHANGE);
                }
                break;
            case R.id.set_meal_login:
                // Opens the user's packages without a login check, unlike set_meal_see.
                startActivity(new Intent(getActivity(), MyMealAc.class));
                break;
            case R.id.set_meal_see:
                if (MyApplication.logined) {
                    startActivity(new Intent(getActivity(), MyMealAc.class));
                } else {
                    startActivityForResult(LoginDialogAc.getIntent(getActivity()), REQUEST_LOGIN);
                }
                break;

            case R.id.set_meal_explain:
                startActivity(new Intent(getActivity(), SetMealExplainAc.class));
                break;
        }
    }
}
