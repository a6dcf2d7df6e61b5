/*
 * Shows the logged-in user's saved service addresses in two lists: entries from the "in_service"
 * array, which can be tapped to return the chosen address to the caller, and entries from
 * "out_service", shown under their own label with no click handling here. getUserAddrList fetches
 * both arrays, refills the two backing lists and decides which views are visible. It runs at
 * start, after a long-press delete is confirmed, and after a new address is created. Creating goes
 * through mAddrHandler's NEW message, which opens AddAddressAc for a result. The base handler
 * receives 0 before and 1 after each network call.
 */
package com.ixtato.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.volley.Response;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.adapter.AddrHistoryAdapter;
import com.ixtato.bean.ItemAddress;
import com.ixtato.volley.VolleyHelper;
import com.ixtato.widget.NoScrollListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 历史地址
 * 
 */
@SuppressLint("InflateParams")
@InjectLayer(value = R.layout.ac_addr_list, parent = R.id.rl_ba_main)
public class AddrListAc extends BaseAc {

	/**
	 * Extra key used in both directions: the caller passes the currently selected position in, and
	 * the result carries the tapped position back.
	 */
	public static final String SELECT_ADDR = "select_addr";

	/**
	 * Result code sent back on selection; onActivityResult also compares AddAddressAc's result
	 * code with it, so the list reloads only when that screen returns 1.
	 */
	public static final int RESULT_ADDR_OK = 1;
	/**
	 * Message code for mAddrHandler that opens the new-address screen.
	 */
	public static final int NEW = 5;
	@InjectAll
	Views v;

	class Views {
		LinearLayout ll_addr_list_last;
	}

	/**
	 * adapterHistory shows dataHistory (in service) and adapterHistory1 shows dataHistory1 (out of
	 * service).
	 */
	AddrHistoryAdapter adapterHistory;
	AddrHistoryAdapter adapterHistory1;
	private NoScrollListView addr_list_use;
	private NoScrollListView addr_list_unuse;
	private LinearLayout addr_empty;
	private TextView addr_list_unuse_text;
	/**
	 * Same value as RESULT_ADDR_OK, but this is a request code and is only matched against
	 * requestCode.
	 */
	private final int REQU_ADD_ADDERESS = 1;// 新建地址请求码
	/**
	 * Refreshes clear and refill these same list objects, then notify the adapters built over them
	 * in initView.
	 */
	private ArrayList<ItemAddress> dataHistory = new ArrayList<ItemAddress>();
	private ArrayList<ItemAddress> dataHistory1 = new ArrayList<ItemAddress>();

	/**
	 * Row index chosen by long press, read by onAlertDialogConfirm to find the address to delete;
	 * -1 until a long press happens.
	 */
	private int currentposition = -1;
	/**
	 * Id of the address the caller currently holds; stays "" when the extra is absent.
	 */
	private String addr_id = "";

	@SuppressLint("NewApi")
	@Override
	public void initView() {
		setTitle(mResources.getString(R.string.addr_list_title));
		// Stays -1 when the caller passed no position, and is then handed to the in-service
		// adapter as its selection.
		int selcet_position = -1;
		Bundle extras = getIntent().getExtras();
		if (null != extras && extras.containsKey(SELECT_ADDR)) {
			selcet_position = extras.getInt(SELECT_ADDR, -1);
		}
		if (null != extras && extras.containsKey("addr_id")) {
			addr_id = extras.getString("addr_id", "");
		}

		Log.e("minrui", "addr_id" + addr_id);
		addr_list_unuse_text = (TextView) findViewById(R.id.addr_list_unuse_text);
		addr_list_use = (NoScrollListView) findViewById(R.id.addr_list_use);
		addr_list_unuse = (NoScrollListView) findViewById(R.id.addr_list_unuse);
		addr_empty = (LinearLayout) findViewById(R.id.addr_empty);

		// Read once here; later refreshes read MyApplication.city_id again, so they use whatever
		// city is current at that point.
		int id = MyApplication.city_id;
		// The out-of-service adapter gets no selection (-1 and "") because its rows are never
		// returned as a choice.
		adapterHistory1 = new AddrHistoryAdapter(mContext, dataHistory1, mAddrHandler, -1, "");
		addr_list_unuse.setAdapter(adapterHistory1);

		adapterHistory = new AddrHistoryAdapter(mContext, dataHistory,
				mAddrHandler, selcet_position, addr_id);
		addr_list_use.setAdapter(adapterHistory);

		addr_list_use.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int positon, long arg3) {
				adapterHistory.setSelect(positon);
				adapterHistory.notifyDataSetChanged();
				// Packs the tapped address into the result; x and y stay as the strings read from
				// the JSON, and the position goes back under SELECT_ADDR so the caller can pass it
				// in next time.
				ItemAddress item = dataHistory.get(positon);
				Intent it = new Intent();
				it.putExtra("linkman", item.name);
				it.putExtra("linkmobile", item.mobile);
				it.putExtra("address", item.addr);
				it.putExtra("house_number", item.house_no);
				it.putExtra(SELECT_ADDR, positon);
				it.putExtra("x", item.x);
				it.putExtra("y", item.y);
				it.putExtra("addr_id", item.id);
				setResult(RESULT_ADDR_OK, it);
				finish();
			}
		});

		addr_list_use
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						// Keeps the index for the confirm callback; returning true consumes the
						// long press, so the item click does not also fire.
						currentposition = arg2;
						showAlertDialogDouble("是否删除？", 0);
						return true;
					}
				});
		// 获取用户地址编辑数据
		if (MyApplication.logined) {
			getUserAddrList(id);
		}
	}

	@Override
	public void onAlertDialogConfirm() {
		// The address is looked up by the stored row index in dataHistory, and its id is sent
		// together with the user id.
		this.handler.sendEmptyMessage(0);
		VolleyHelper.delUserAddr(this.mContext, MyApplication.cookies, ""
				+ MyApplication.userInfo.id, dataHistory.get(currentposition).id,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						AddrListAc.this.handler.sendEmptyMessage(1);
						if (isFlagSuccess(response)) {
							toastMsg("删除成功!");
							// On success the whole list is fetched again rather than the row being
							// removed locally, so both lists and their visibility come from the
							// server.
							if (MyApplication.logined) {
								getUserAddrList(MyApplication.city_id);
							}
						} else {
							toastMsg("删除失败!");
						}

					}
				}, errorListener);
	}

	@InjectMethod(@InjectListener(ids = R.id.ll_addr_list_last, listeners = OnClick.class))
	private void clicks(View v) {
		switch (v.getId()) {
		case R.id.ll_addr_list_last: {
			// Routed through mAddrHandler; the adapters are given this same handler.
			mAddrHandler.sendEmptyMessage(NEW);
			break;
		}
		}
	}

	/*
	 * 获取当地地址列表
	 */
	private void getUserAddrList(int cityCode) {
		this.handler.sendEmptyMessage(0);
		VolleyHelper.getAddressList(mContext, cityCode,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						AddrListAc.this.handler.sendEmptyMessage(1);
						// An expired session sends the user to login and leaves the lists
						// untouched.
						if (isCookieUnUsed(response)) {
							Toast.makeText(AddrListAc.this.mContext, "登录失效",
									Toast.LENGTH_SHORT).show();
							// 退出当先登录用户，重新登录
							goToLogin();
						} else if (!isFlagSuccess(response)) {
							// A failed response shows the empty view and hides every list, keeping
							// the old list contents.
							addr_empty.setVisibility(View.VISIBLE);
							addr_list_use.setVisibility(View.GONE);
							addr_list_unuse_text.setVisibility(View.GONE);
							addr_list_unuse.setVisibility(View.GONE);
						} else {
							JSONObject addr_list = response
									.optJSONObject("address_list");
							JSONArray array = addr_list
									.optJSONArray("in_service");
							// Cleared before filling, so repeated refreshes do not duplicate rows.
							dataHistory.clear();
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.optJSONObject(i);
								ItemAddress ad = new ItemAddress();
								ad.name = obj.optString("name");
								ad.mobile = obj.optString("mobile");
								ad.addr = obj.optString("addr");
								ad.house_no = obj.optString("house_no");
								ad.x = obj.optString("x");
								ad.y = obj.optString("y");
								ad.id = obj.optString("id");
								dataHistory.add(ad);
							}

							JSONArray array1 = addr_list
									.optJSONArray("out_service");
							dataHistory1.clear();
							for (int i = 0; i < array1.length(); i++) {
								JSONObject obj = array1.optJSONObject(i);
								ItemAddress ad = new ItemAddress();
								ad.name = obj.optString("name");
								ad.mobile = obj.optString("mobile");
								ad.addr = obj.optString("addr");
								ad.house_no = obj.optString("house_no");
								ad.x = obj.optString("x");
								ad.y = obj.optString("y");
								ad.id = obj.optString("id");
								dataHistory1.add(ad);
							}

							// Both empty shows only the empty view; only out-of-service empty
							// hides its label and list; otherwise everything shows. For example, 2
							// in-service and 0 out-of-service addresses leave only addr_list_use
							// visible.
							if (dataHistory.size() == 0
									&& dataHistory1.size() == 0) {
								addr_empty.setVisibility(View.VISIBLE);
								addr_list_use.setVisibility(View.GONE);
								addr_list_unuse_text.setVisibility(View.GONE);
								addr_list_unuse.setVisibility(View.GONE);
							} else if (dataHistory1.size() == 0) {
								addr_empty.setVisibility(View.GONE);
								addr_list_use.setVisibility(View.VISIBLE);
								addr_list_unuse_text.setVisibility(View.GONE);
								addr_list_unuse.setVisibility(View.GONE);
							} else {
								addr_empty.setVisibility(View.GONE);
								addr_list_use.setVisibility(View.VISIBLE);
								addr_list_unuse_text.setVisibility(View.VISIBLE);
								addr_list_unuse.setVisibility(View.VISIBLE);
							}
							adapterHistory.notifyDataSetChanged();
							adapterHistory1.notifyDataSetChanged();
						}
					}

				}, errorListener);
	}

	@Override
	public void onKeyDownBack() {
	}

	/**
	 * Overrides dispatchMessage, so every message lands here directly and only NEW does anything.
	 */
	private Handler mAddrHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case NEW: {
				Intent it = new Intent(mContext, AddAddressAc.class);
				it.putExtra("title", "新建服务地址");
				startActivityForResult(it, REQU_ADD_ADDERESS);
			}
				break;
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQU_ADD_ADDERESS:
			if (resultCode == RESULT_ADDR_OK) {
				// A successful new address triggers a reload so it appears in the list.
				setLoadingAnimTransparent();
				getUserAddrList(MyApplication.city_id);
			}
			break;
		}
	}

	/**
	 * Builds the launch intent; start it for a result to receive RESULT_ADDR_OK and the address
	 * extras.
	 */
	public static Intent getIntent(Context context, int select, String addr_id) {
		Intent intent = new Intent(context, AddrListAc.class);
		intent.putExtra(SELECT_ADDR, select);
		intent.putExtra("addr_id", addr_id);
		return intent;
	}
}
