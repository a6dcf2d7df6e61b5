/*
 * Shows the details of one purchased package, identified by the "package_id" extra. It requests
 * the order, payment and sku data, then fills either the exchange-card section or the purchase
 * section. Each sku is listed with its remaining uses, and a kind icon and status badge are set.
 * mMealType and mMealStatus are set in the response and read by updateUi, so updateUi runs last.
 * Tapping a sku opens its history. The buttons offer to dial a number or delete the package
 * record, and each network call is bracketed by FINISHED and FINISHED + 1 handler messages.
 */
package com.ixtato.activity;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.volley.Response;
import com.ixtato.R;
import com.ixtato.fragment.CommonDialogFragment;
import com.ixtato.utils.Tools;
import com.ixtato.volley.VolleyHelper;
import com.ixtato.widget.NoScrollListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@InjectLayer(value = R.layout.activity_consume_detail, parent = R.id.rl_ba_main)
public class ConsumeDetailActivity extends BaseAc implements View.OnClickListener {

	/**
	 * Local use-status values produced by parseMealType and switched on in updateUi. FINISHED (0)
	 * is both the default status, shown as used up, and the handler message code sent before each
	 * request.
	 */
	private static final int OUT_OF_DATE = 1;
	private static final int REFUND = 2;
	private static final int CAN_USE = 3;
	private static final int REFUNDING = 4;
	private static final int UNABLE = 5;
	private static final int MONTH_ONLINE_MEAL = 1;// 线上月套餐
	private static final int MONTH_OFFLINE_MEAL = 2;// 微店月套餐

	private static final int WEI_STORE_MEAL = 0;// 微店套餐

	private static final int FINISHED = 0;

	private boolean mIsShowWeiStore;
	private String mOrder_id;
	private int package_id;
	/**
	 * Kind icons; updateUi maps kind 0 to index 0, kind 1 to index 2 and kind 2 to index 1.
	 */
	private static final int[] mCousumeIcons = { R.drawable.icon_blue_weidian_little,
			R.drawable.icon_green_outlion_little, R.drawable.icon_orange_onlion_little, };
	/**
	 * Status badges; statuses 0 to 2 use the same index and status 4 uses index 3.
	 */
	private static final int[] mUseStatusIcons = { R.drawable.bigicon_yiyongwan, R.drawable.bigicon_yiguoqi,
			R.drawable.bigicon_yituikuan, R.drawable.bigicon_tuikuanzhong,

	};

	private MyMealAdapter mMyMealAdapter = new MyMealAdapter();
	/**
	 * Despite the names, mMealType holds the use status from parseMealType and mMealStatus holds
	 * the package kind (0, 1 or 2) from parseMealStatus.
	 */
	private int mMealType;
	private int mMealStatus;
	private CommonDialogFragment mFragDlg;
	private ArrayList<SkuData> mSkuDataList = new ArrayList<SkuData>();

	@InjectAll
	private Views v;

	@Override
	public void initView() {
		setTitle(getResources().getString(R.string.consume_details));
		v.consume_listview.setAdapter(mMyMealAdapter);
		v.consume_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				// Row positions match mSkuDataList indexes because the adapter's count is the list
				// size. The history title joins the sku name with its remaining count.
				String id = mSkuDataList.get(position).id;
				Intent intent = new Intent(mContext, HistoryRecordActivity.class);
				intent.putExtra("package_sku_id", id);
				intent.putExtra("order_package_id", mOrder_id);
				intent.putExtra("title", mSkuDataList.get(position).name + " 剩余"
						+ mSkuDataList.get(position).numLeft + "次");
				startActivity(intent);
			}
		});

		v.dial_contact.setOnClickListener(this);
		v.delete_meal.setOnClickListener(this);
		// The helper is messaged before the request and again when the response arrives.
		handler.sendEmptyMessage(FINISHED);
		Intent intent = getIntent();
		package_id = intent.getIntExtra("package_id", 0);
		Log.e("minrui", "package_id=" + package_id);
		VolleyHelper.getMealConsumeDetail(mContext, "" + package_id, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject arg0) {
				handler.sendEmptyMessage(FINISHED + 1);
				Log.e("minrui", "arg0=" + arg0.toString());
				// The list is cleared before parsing so a repeated response does not duplicate
				// rows.
				mSkuDataList.clear();
				if (isCookieUnUsed(arg0)) {
					Toast.makeText(mContext, "登录失效", Toast.LENGTH_SHORT).show();
					goToLogin();
				} else {
					if (arg0.optInt("status") == 0) {
						JSONObject data = arg0.optJSONObject("data");
						JSONObject order = data.optJSONObject("order");
						JSONObject pay = data.optJSONObject("pay");
						JSONArray skuArray = data.optJSONArray("sku");
						mOrder_id = order.optString("order_id");
						String storeName = order.optString("store_name", "");
						String city_name = order.optString("city_name", "");
						int selltype = order.optInt("selltype");
						String package_code = order.optString("package_code");
						String time = order.optString("valid_time2");
						// valid_time2 is read as seconds and scaled to milliseconds, for example 1
						// becomes 1000.
						String timeStr = Tools.longFormat(Long.parseLong(time) * 1000);
						String package_title = order.optString("package_title");
						// Missing fields default to 1: a status of 1 maps to FINISHED (used up),
						// and a package_type of 1 gives kind 1 unless selltype is 2.
						mMealType = parseMealType(order.optInt("status", 1));
						mMealStatus = parseMealStatus(order.optInt("package_type", 1), selltype);
						v.consume_name.setText(package_title);
						String rules = order.optString("rules");

						v.consume_instruction.setText(rules);

						// Kind 2 (selltype 2) shows the card number, password and purchase date,
						// and hides the purchase section.
						if (mMealStatus == 2) {// 兑换卡
							v.exchange_detail.setVisibility(View.VISIBLE);
							v.buy_detail.setVisibility(View.GONE);
							v.exchange_product_number.setText(package_code);
							v.origin_price.setText(order.optString("package_value"));

							v.card_no.setText(order.optString("card_number"));
							v.exchange_no.setText(order.optString("card_pwd"));
							int purchase_time_int = order.optInt("purchase_time");
							// Multiplying by 1000L keeps the math in long; for example
							// 1,500,000,000 × 1000 would overflow int, whose maximum is
							// 2,147,483,647.
							String purchase_time = Tools.longFormat1(purchase_time_int * 1000L);

							v.exchange_date.setText(purchase_time);
						} else {
							v.exchange_detail.setVisibility(View.GONE);
							v.buy_detail.setVisibility(View.VISIBLE);
							String package_value = order.optString("price");
							String source_name = order.optString("source_name");// 支付平台
							String balance_pay_price = pay.optString("balance_pay_price");// 余额支付
							String pay_price = pay.optString("pay_price");// 实际支付
							String order_no = order.optString("order_no");// 订单号
							String payment_name = pay.optString("payment_name");// 支付方式
							String transaction_no = pay.optString("transaction_no");// 交易流水号
							int pay_time_int = pay.optInt("pay_time");
							String pay_time = Tools.longFormat1(pay_time_int * 1000L);

							v.product_number.setText(package_code);
							v.order_price.setText("￥" + package_value);
							v.yjz_sum_sub.setText("￥" + balance_pay_price);
							v.actual_pay.setText("￥" + pay_price);
							v.order_number.setText(order_no);
							v.pay_method.setText(payment_name);
							v.transcation_flow.setText(transaction_no);
							v.pay_time.setText(pay_time);
							v.pay_platform.setText(source_name);

						}
						for (int i = 0; i < skuArray.length(); i++) {
							SkuData skuData = new SkuData();
							JSONObject skuObj = skuArray.optJSONObject(i);
							skuData.id = skuObj.optString("id");
							// num and use_num arrive as strings and are parsed; remaining uses are
							// num minus use_num, so 10 and 3 give 7.
							int totalCount = Integer.parseInt(skuObj.optString("num"));

							skuData.name = String.format(
									ConsumeDetailActivity.this.getResources().getString(R.string.sku_name_item_text),
									skuObj.optString("worktype_name"), skuObj.optInt("hour"), totalCount);

							skuData.numLeft = totalCount - (Integer.parseInt(skuObj.optString("use_num")));
							mSkuDataList.add(skuData);
						}

						mMyMealAdapter.notifyDataSetChanged();

						// Called after both status fields and the sku list are set, because it
						// reads them.
						updateUi(storeName, timeStr, city_name);
					} else {
						// A non-zero status shows the server message and closes the screen.
						String errorMsg = arg0.optString("msg");
						toastMsg(errorMsg);
						finish();
					}

				}
			}
		}, errorListener);

	}

	// Maps the order status code from the server to the local use-status value
	private int parseMealType(int mealTypeCode) {

		// For example, 2 or 3 gives CAN_USE (3), 8 or 9 gives UNABLE (5), and 1, 4 or any unlisted
		// code falls through to FINISHED (0).
		switch (mealTypeCode) {
		case 2:
		case 3:
			return CAN_USE;
		case 5:
			return REFUNDING;
		case 6:
			return REFUND;
		case 7:
			return OUT_OF_DATE;
		case 8:
		case 9:
			return UNABLE;
		}

		return FINISHED;
	}

	/**
	 * Returns the package kind: 2 whenever selltype is 2, whatever the code; otherwise 1 for code
	 * 1 and 0 for every other code. So selltype 2 with code 1 gives 2, and selltype 1 with code 1
	 * gives 1.
	 */
	private int parseMealStatus(int mealTypeCode, int selltype) {
		if (selltype == 2) {
			return 2;
		}
		switch (mealTypeCode) {
		case 1:
			return 1;

		case 2:
			return 0;
		}

		return 0;
	}

	private void updateUi(String storeName, String time, String cityName) {
		String deadline = String.format(getResources().getString(R.string.consume_dead_line), time);
		v.consume_dead_line.setText(deadline);
		String city = String.format(getResources().getString(R.string.consume_city), cityName);
		v.consume_city.setText(city);

		Log.e("minrui", "storeName=" + storeName);
		Log.e("minrui", "mMealType=" + mMealType);
		// Only kind 0 shows the store layout with the store name; kinds 1 and 2 hide it.
		switch (mMealStatus) {
		case 0:

			v.consume_type_icon.setImageResource(mCousumeIcons[0]);
			v.wei_store_layout.setVisibility(View.VISIBLE);
			String weistore_ind = String.format(getResources().getString(R.string.wei_store_ind), storeName);
			v.wei_store_ind.setText(weistore_ind);
			v.wei_store_layout.setVisibility(View.VISIBLE);

			break;

		case 1:
			v.consume_type_icon.setImageResource(mCousumeIcons[2]);
			v.wei_store_layout.setVisibility(View.GONE);
			v.wei_store_layout.setVisibility(View.GONE); 

			break;
		case 2:
			v.consume_type_icon.setImageResource(mCousumeIcons[1]);
			v.wei_store_layout.setVisibility(View.GONE);
			v.wei_store_layout.setVisibility(View.GONE);

			break;
		}
		// Runs after the kind switch, so status 5 shows the store layout again even for kinds 1
		// and 2. Statuses 0 to 2 show a badge and the delete button, 3 hides both, and 4 shows the
		// refunding badge without delete.
		switch (mMealType) {
		case 0:
			v.use_status.setImageResource(mUseStatusIcons[0]);// 已经用完
			v.use_status.setVisibility(View.VISIBLE);
			v.delete_meal.setVisibility(View.VISIBLE);
			break;

		case 1:
			v.use_status.setImageResource(mUseStatusIcons[1]);// 已经过期
			v.use_status.setVisibility(View.VISIBLE);
			v.delete_meal.setVisibility(View.VISIBLE);
			break;
		case 2:
			v.use_status.setImageResource(mUseStatusIcons[2]);// 已经退款
			v.use_status.setVisibility(View.VISIBLE);
			v.delete_meal.setVisibility(View.VISIBLE);
			break;
		case 3:
			v.use_status.setVisibility(View.GONE);
			v.delete_meal.setVisibility(View.GONE);
			break;
		case 4:
			v.use_status.setImageResource(mUseStatusIcons[3]); // 退款中
			v.use_status.setVisibility(View.VISIBLE);
			v.delete_meal.setVisibility(View.GONE); 								
			break;
		case 5:
			v.use_status.setVisibility(View.GONE); // 不可用
			String meal_ind = String.format(getResources().getString(R.string.unuse_meal_text_ind), "15/12/10 20：00");
			String weistore_ind1 = String.format(getResources().getString(R.string.wei_store_ind), storeName);
			v.wei_store_ind.setText(meal_ind + "\n"+weistore_ind1);

			v.wei_store_layout.setVisibility(View.VISIBLE);
			v.delete_meal.setVisibility(View.GONE);
			
			break;
		}
	}

	@Override
	public void onKeyDownBack() {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.dial_contact:
			mFragDlg = CommonDialogFragment.newInstance("提示", "确定要拨打4000000000吗？", "取消", "确认");
			mFragDlg.setOnOkListener(new CommonDialogFragment.OnOkClickListener() {

				@Override
				public void onOkClick() {
					// ACTION_DIAL only opens the dialer with the number filled in; the user still
					// places the call.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000000000"));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			});
			mFragDlg.show(getFragmentManager(), "consume");

			break;

		case R.id.delete_meal:
			// Compared with the dial dialog, the two button labels are passed in the opposite
			// order, and the deletion is attached to the cancel callback. It therefore fires from
			// the button that shows the third argument's label.
			mFragDlg = CommonDialogFragment.newInstance("提示", "确定要删除套餐卡吗", "确认", "取消");
			mFragDlg.setOnCancelListener(new CommonDialogFragment.OnCancelClickListener() {

				@Override
				public void onCancelClick() {
					handler.sendEmptyMessage(FINISHED);
					VolleyHelper.deletePackageRecord(mContext, package_id, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject jsonObject) {
							handler.sendEmptyMessage(FINISHED + 1);
							Log.e("minrui", "jsonObject=" + jsonObject.toString());
							if (isCookieUnUsed(jsonObject)) {
								Toast.makeText(mContext, "登录失效", Toast.LENGTH_SHORT).show();
								goToLogin();
							} else {
								if (jsonObject.optInt("status") == 0) {
									toastMsg("删除套餐记录成功");
									// Result code 1001 tells the calling screen that the record
									// was removed.
									setResult(1001);
								} else {
									String errorMsg = jsonObject.optString("msg");
									toastMsg(errorMsg);
								}
								// The screen closes whether the server accepted or refused the
								// deletion.
								finish();
							}
						}
					}, errorListener);

				}
			});
			mFragDlg.show(getFragmentManager(), "consume");

			break;

		}

	}

	class Views {
		ImageView consume_type_icon;
		TextView consume_name;
		TextView consume_dead_line;
		TextView consume_city;
		NoScrollListView consume_listview;
		TextView consume_instruction;

		TextView product_number;
		TextView order_price;
		TextView yjz_sum_sub;
		TextView actual_pay;
		TextView order_number;
		TextView pay_method;
		TextView transcation_flow;
		TextView pay_time;
		TextView pay_platform;
		Button dial_contact;
		RelativeLayout buy_detail;// 购买详情

		RelativeLayout exchange_detail;
		TextView exchange_product_number;
		TextView origin_price;
		ImageView use_status;
		LinearLayout wei_store_layout;
		Button delete_meal;
		TextView card_no;
		TextView exchange_no;
		TextView exchange_date;
		TextView wei_store_ind;

	}

	/**
	 * Rows are read straight from mSkuDataList. getItem returns the position rather than the
	 * SkuData.
	 */
	private class MyMealAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mSkuDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a row
			// is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.consume_meal_item, null);
				holder = new ViewHolder();
				holder.item_meal_content_name = (TextView) convertView.findViewById(R.id.item_meal_content_name);
				holder.item_meal_content_num = (TextView) convertView.findViewById(R.id.item_meal_content_num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SkuData skuData = mSkuDataList.get(position);

			holder.item_meal_content_name.setText(skuData.name);
			holder.item_meal_content_num.setText("剩余" + skuData.numLeft + "次");

			return convertView;
		}

	}

	class ViewHolder {
		TextView item_meal_content_name;
		TextView item_meal_content_num;

	}

	/**
	 * id is sent as package_sku_id when a row is tapped; numLeft is the total minus the used
	 * count.
	 */
	class SkuData {
		String id;
		String name;
		int numLeft;

	}
}
