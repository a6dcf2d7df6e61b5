/*
 * Lists the user's package cards whose status is one of the codes 4 to 8, in a
 * pull-down-to-refresh list. initView binds InvalidMealAdapter to the shared list and calls
 * initData. initData requests from the item offset in page, clears the list when page is 0, and
 * appends parsed InvalidMeal entries with their MealContent lines. It then notifies the adapter
 * and ends the refresh. getData restarts at 0, getNextData moves ahead by 10, and a result of 1001
 * for request 1002 reloads.
 */
package com.ixtato.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.volley.Response;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.adapter.InvalidMealAdapter;
import com.ixtato.bean.InvalidMeal;
import com.ixtato.bean.MealContent;
import com.ixtato.utils.DateUtils;
import com.ixtato.volley.VolleyHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@InjectLayer(parent = R.id.rl_ba_main, value = R.layout.ac_invalid_meal)
public class InvalidMealActivity extends BaseAc {

	private PullToRefreshListView meal_lv = null;
	private InvalidMealAdapter adapter;
	private RelativeLayout meal_empty;
	/**
	 * Item offset for the request. The value -1 marks nothing loaded yet, and initData turns it
	 * into 0 before use.
	 */
	private int page = -1;
	private List<InvalidMeal> list = new ArrayList<InvalidMeal>();

	@Override
	public void initView() {
		setTitle("失效套餐卡");
		meal_lv = (PullToRefreshListView) findViewById(R.id.meal_lv);
		meal_empty = (RelativeLayout) findViewById(R.id.meal_empty);
		adapter = new InvalidMealAdapter(mContext, list);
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
		// Only pull-down is enabled, so getNextData is not reached by pulling up while this mode
		// holds.
		meal_lv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		handler.sendEmptyMessage(0);
		initData();
	}

	public void getData() {
		page = 0;
		initData();
	}

	public void clearRefreshView() {
		meal_lv.onRefreshComplete();
	}

	public void getNextData() {
		page += 10;
		initData();
	}

	@Override
	public void onKeyDownBack() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads at the current page value, and the list is cleared first only if that value is
		// 0.
		if (requestCode == 1002 && resultCode == 1001) {
			handler.sendEmptyMessage(0);
			initData();
		}
	}

	private void initData(){
		if (page == -1) {
			page = 0;
		}
		JSONArray statuss = new JSONArray();
		statuss.put(4);
		statuss.put(5);
		statuss.put(6);
		statuss.put(7);
		statuss.put(8);
		VolleyHelper.getPackageMy(this, MyApplication.cookies, MyApplication.userInfo.id, statuss, page, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject arg) {
				handler.sendEmptyMessage(1);
				if (isCookieUnUsed(arg)) {
					Toast.makeText(mContext, "登录失效", Toast.LENGTH_SHORT).show();
					goToLogin();
				}else{
					if (isSuccess(arg)) {
						Log.e("minrui",arg.toString());
						JSONArray data=arg.optJSONObject("data").optJSONArray("list");
						if (page == 0) {
							list.clear();
						}
						for (int i = 0; i < data.length(); i++) {
							JSONObject adata=data.optJSONObject(i);
							InvalidMeal info=new InvalidMeal();
							info.id=adata.optInt("order_id");
							info.name=adata.optString("package_title");
							info.status = adata.optInt("status");
							String startTime = adata.optString("valid_time1");
							long startTimeLong = 0;
							if (!TextUtils.isEmpty(startTime)) {
								// valid_time1 holds seconds as text, so appending "000" turns it
								// into milliseconds: "123" becomes 123000. An empty value leaves
								// 0.
								startTimeLong = Long.parseLong(startTime + "000");
							}
							info.startTime = startTimeLong;
							info.time = "有限期至" + DateUtils.longToDateNoSecond2(adata.optString("valid_time2"));
							info.selltype = adata.optString("selltype");
							info.package_type = adata.optString("package_type");
							JSONArray mx=adata.optJSONArray("mx");
							// A missing "mx" array yields a card with no content lines rather than
							// an exception.
							for (int j = 0; mx != null && j < mx.length(); j++) {
								JSONObject mxs=mx.optJSONObject(j);
								MealContent content=new MealContent();
								// Builds a label from worktype name, hours and use count, such as
								// "X-2小时 x3次" for worktype X, 2 hours and 3 uses.
								content.name=mxs.optString("worktype_name")+"-"+mxs.optString("hour")+"小时 x"+mxs.optString("num")+"次";
								content.num=mxs.optString("num")+"次";
								content.id=mxs.optString("id");
								content.package_id=mxs.optString("package_id");
								content.worktype_id=mxs.optString("worktype_id");
								info.content.add(content);
							}
							list.add(info);
						}
					}else{
						// On failure the list stays as it was, yet the adapter is still notified
						// and the refresh is ended below.
						toastMsg(arg.optString("msg", "请求失败"));
					}
					adapter.notifyDataSetChanged();
					clearRefreshView();
				}
			}
		}, errorListener);
	}
}
