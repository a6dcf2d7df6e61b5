/*
 * Lists the user's purchased packages in a pull-to-refresh list, with entry points to buy,
 * exchange and view used packages. initView binds the views, builds the adapter over the shared
 * list and calls initData. initData requests package types 2 and 3 at the current offset, parses
 * each order into a SetMeal1 holding MealContent items, and then refreshes the adapter. getData
 * restarts from offset 0, getNextData advances it by 10, and returning from the exchange screen
 * calls getData.
 */
package com.ixtato.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response.Listener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.activity.ExchangeMealAc;
import com.ixtato.activity.InvalidMealActivity;
import com.ixtato.activity.MainAc;
import com.ixtato.activity.SetMealAc;
import com.ixtato.adapter.SetMealAdapter1;
import com.ixtato.bean.MealContent;
import com.ixtato.bean.SetMeal1;
import com.ixtato.utils.DateUtils;
import com.ixtato.volley.VolleyHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的套餐
 */
public class MyMealFragment extends BaseFragment implements View.OnClickListener {
	public static final int REQUEST_LOGIN = 3;
	/**
	 * Request code for ExchangeMealAc; its result triggers a reload in onActivityResult.
	 */
	public static final int REQUEST_EXCHANGE = 4;
	
	private PullToRefreshListView meal_lv = null;
	private RelativeLayout meal_empty;
	private LinearLayout meal_buy_ll;
	private LinearLayout meal_exchange_ll;
	
	/**
	 * Offset into the server's package list; -1 means no request yet, and initData turns it into
	 * 0.
	 */
	private int page = -1;
	/**
	 * True when the list holds at least one package after a successful response; passed to the
	 * adapter with the list.
	 */
	private boolean state = false;
	private List<SetMeal1> list = new ArrayList<SetMeal1>();
	private SetMealAdapter1 adapter;
	private MainAc mMainAc;
	private View view;
	private boolean scrollFlag = false;
	private TextView meal_see;//查看已使用套餐
	private TextView meal_exchange;//兑换套餐
	
	@Override
	public View inflateMainView(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.fg_my_meal, container, false);
		return view;
	}

	@Override
	public void initView() {
		mMainAc = (MainAc) getActivity();
		meal_buy_ll = (LinearLayout) view.findViewById(R.id.meal_buy_ll);
		meal_exchange_ll = (LinearLayout) view.findViewById(R.id.meal_exchange_ll);
		meal_lv = (PullToRefreshListView) view.findViewById(R.id.meal_lv);
		meal_empty = (RelativeLayout) view.findViewById(R.id.meal_empty);
		meal_buy_ll.setOnClickListener(this);
		meal_exchange_ll.setOnClickListener(this);
		meal_see = (TextView) view.findViewById(R.id.meal_see);
		meal_see.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		meal_see.setOnClickListener(this);
		meal_exchange = (TextView) view.findViewById(R.id.meal_exchange);
		meal_exchange.setOnClickListener(this);
		// The adapter gets this same list instance, so clearing or appending to it and then
		// notifying updates the rows.
		adapter = new SetMealAdapter1(getActivity(), list, state);
		// The empty layout shows whenever the adapter has no rows, for example when the first
		// response returns an empty list.
		meal_lv.setEmptyView(meal_empty);
		meal_lv.setAdapter(adapter);
		meal_lv.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getNextData();
			}

		});
		// 只有下拉
		meal_lv.setMode(Mode.PULL_DOWN_TO_REFRESH);
		// Message 0 is matched by message 1 at the start of the success callback.
		mMainAc.handler.sendEmptyMessage(0);
		initData();
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_EXCHANGE reloads, and it does so whatever resultCode the exchange screen
        // returned.
        switch (requestCode) {
			case REQUEST_EXCHANGE:
				getData();
				break;

			default:
				break;
        }
	}
	
	private void initData() {
		if (page == -1) {
			page = 0;
		}
		// 查询的套餐类型
		JSONArray arr = new JSONArray();
		arr.put(2);
		arr.put(3);
		VolleyHelper.getPackageMy(getActivity(), MyApplication.cookies, MyApplication.userInfo.id, arr, page, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject arg0) {
				mMainAc.handler.sendEmptyMessage(1);
				if (isSuccess(arg0)) {
					// Offset 0 replaces the list, any other offset appends; for example getData
					// clears it, while getNextData moves 0 to 10 and appends to the existing rows.
					if (page == 0) {
						list.clear();
					}
					Log.e("minrui", arg0.toString());
					JSONObject json = arg0.optJSONObject("data");
					JSONArray arr = json.optJSONArray("list");
					for (int i = 0; i < arr.length(); i++) {
						JSONObject object = arr.optJSONObject(i);
						SetMeal1 sm = new SetMeal1();
						sm.id = object.optInt("order_id");
						sm.name = object.optString("package_title");
						long s;
						String str = object.optString("valid_time1");
						if (TextUtils.isEmpty(str)) {
							s = 0l;
						} else {
							// 秒转毫秒
							s = Long.parseLong(str + "000");
						}
						sm.startTime = s;
						sm.time = "有限期至" + DateUtils.longToDateNoSecond2(object.optString("valid_time2"));
						sm.selltype = object.optString("selltype");
						sm.package_type = object.optString("package_type");
						// The string check skips absent or empty mx; optJSONArray returns null
						// when mx is not an array, which the loop condition guards against.
						String content = object.optString("mx", "");
						if (!TextUtils.isEmpty(content)) {
							JSONArray mx = object.optJSONArray("mx");
							for (int j = 0; mx != null && j < mx.length(); j++) {
								JSONObject json1 = mx.optJSONObject(j);
								MealContent mc = new MealContent();
								// For example num "5" and use_num "2" give the label suffix " x5次"
								// and "剩余3次"; both must be integer strings or parseInt throws.
								mc.name = json1.optString("sku_desc") + " x" + json1.optString("num") + "次";
								int sum = Integer.parseInt(json1.optString("num"));
								int used = Integer.parseInt(json1.optString("use_num"));
								int count = sum - used;
								mc.num = "剩余" + count + "次";
								mc.id = json1.optString("id");
								mc.package_id = json1.optString("package_id");
								mc.worktype_id = json1.optString("worktype_id");
								sm.content.add(mc);
							}
						}
						list.add(sm);
					}
					if (list.size() > 0) {
						state = true;
					} else {
						state = false;
					}
				} else {
					String msg = arg0.optString("msg", "请求失败");
					toastMsg(msg);
				}
				// Runs after both the success and failure branches, so the list view is refreshed
				// and the pull spinner stopped either way.
				adapter.notifyDataSetChanged(getActivity(), list, state);
				clearRefreshView();
			}
		}, errorListener);
	}
	
	/**
	 * Each call moves the offset by 10, for example 0 to 10 to 20, and initData appends because
	 * the offset is not 0.
	 */
	public void getNextData() {
		page += 10;
		initData();
	}
	
	public void clearRefreshView() {
		meal_lv.onRefreshComplete();
	}
	
	/**
	 * Also resets state to false until the response sets it again.
	 */
	public void getData() {
		page = 0;
		state = false;
		initData();
	}

	/**
	 * The two exchange views lead to the same screen for result; the buy and used-package views
	 * start their screens without a result.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.meal_buy_ll:
			startActivity(new Intent(getActivity(), SetMealAc.class));
			break;
		case R.id.meal_exchange_ll://兑换套餐
			startActivityForResult(new Intent(getActivity(), ExchangeMealAc.class), REQUEST_EXCHANGE);
			break;
		case R.id.meal_see://查看已使用套餐
			Intent it = new Intent(getActivity(), InvalidMealActivity.class);
			startActivity(it);
			break;
		case R.id.meal_exchange://兑换套餐
			startActivityForResult(new Intent(getActivity(), ExchangeMealAc.class), REQUEST_EXCHANGE);
			break;
		}
	}

}
