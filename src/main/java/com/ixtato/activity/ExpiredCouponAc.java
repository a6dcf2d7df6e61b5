/*
 * Shows the user's expired coupons in a pull-to-refresh list, fetched ten at a time from the
 * coupon-list request. Each successful response is appended to the list that backs
 * ExpiredBindCouponAdapter, so pages accumulate. Refresh type 2 clears the list and restarts at
 * page 0, while type 1 increments the page and fetches again. After every response that is not a
 * session expiry, the empty-state layout is shown exactly when the list is empty; an expired
 * session redirects to login.
 */
package com.ixtato.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.volley.Response;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.adapter.ExpiredBindCouponAdapter;
import com.ixtato.bean.BindCoupon;
import com.ixtato.utils.DateUtils;
import com.ixtato.volley.VolleyHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("InflateParams")
@InjectLayer(parent = R.id.rl_ba_main, value = R.layout.ac_expired_coupon)
public class ExpiredCouponAc extends BaseAc {

	private List<BindCoupon> list = new ArrayList<BindCoupon>();
	private ExpiredBindCouponAdapter adapter;

	@InjectView(down = true, pull = true)
	ListView lv_expired;
	/**
	 * -1 means nothing has been requested yet; initData turns it into 0 on the first call, after
	 * which it holds the last requested page.
	 */
	private int page = -1;
	private LinearLayout unbind_empty;

	@Override
	public void initView() {
		setTitle("过期优惠券");
		unbind_empty = (LinearLayout) findViewById(R.id.unbind_empty);
		adapter = new ExpiredBindCouponAdapter(mContext, list);
		lv_expired.setAdapter(adapter);
		initData();
	}

	private void initData() {
		if (page == -1) {
			page = 0;
		}
		handler.sendEmptyMessage(0);
		// Requests the current page with a page size of 10; the items found are appended to list,
		// not substituted for it.
		VolleyHelper.getCouponList(mContext, MyApplication.cookies, page, 10, 3, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				handler.sendEmptyMessage(1);
				if (isCookieUnUsed(response)) {
					Toast.makeText(mContext, "登录失效", Toast.LENGTH_SHORT).show();
					goToLogin();
				} else {
					if (isSuccess(response)) {
						JSONObject json = response.optJSONObject("data");
						JSONArray couponList = json.optJSONArray("couponList");
						for (int i = 0; i < couponList.length(); i++) {
							JSONObject obj = couponList.optJSONObject(i);
							BindCoupon coupon = new BindCoupon();
							coupon.price = obj.optString("amount");
							coupon.name = obj.optString("name");
							coupon.count = obj.optString("title");
							// The validity range is the start and limit values, each formatted by
							// DateUtils and joined with "--".
							coupon.time = DateUtils.longToDateNoSecond1(obj.optString("coupon_start")) + "--"
									+ DateUtils.longToDateNoSecond1(obj.optString("coupon_limit"));
							coupon.content = obj.optString("note");
							coupon.num = obj.optString("coupon_no");
							coupon.coupon_type = obj.optInt("coupon_type");
							// Every coupon built by this screen gets "1" here.
							coupon.isChange = "1";
							list.add(coupon);
						}
						clearRefreshView();
						adapter.notifyDataSetChanged();
					} else {
						JSONObject data = response.optJSONObject("data");
						// Prefers a msg inside data when data is present, otherwise uses the
						// top-level msg, and falls back to a default text.
						toastMsg((data != null ? data : response).optString("msg", "获取失败"));
					}
					clearRefreshView();
					// Evaluated after failures too, so a failed first load with nothing cached
					// still shows the empty state.
					if (list.size() > 0) {
						unbind_empty.setVisibility(View.GONE);
					} else {
						unbind_empty.setVisibility(View.VISIBLE);
					}
				}
			}

		}, errorListener);
	}

	@InjectPullRefresh
	private void onRefresh(int type) {
		switch (type) {
		case 1:
			getNextData();
			break;
		case 2:
			getData();
			break;
		}
	}

	public void getNextData() {
		setLoadingAnimTransparent();
		// Incremented before the request, so going from page 0 to 1 fetches items 11 to 20 and
		// adds them below the first ten.
		page++;
		initData();
	}

	public void getData() {
		// Clearing before resetting to page 0 keeps the first page from appearing twice.
		list.clear();
		adapter.notifyDataSetChanged();
		page = 0;
		initData();
		setLoadingAnimTransparent();
		// Re-enables footer loading for the fresh list.
		PullToRefreshManager.getInstance().footerEnable();
	}

	public void clearRefreshView() {
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
	}
	

	@Override
	public void onKeyDownBack() {
		
	}
}
