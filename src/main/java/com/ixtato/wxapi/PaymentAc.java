/*
 * Pays for a package order given by order_id and order_no. initView fires two requests: the order
 * detail, which fills the title and price and keeps the values the success page needs, and the
 * payment methods, which become tappable rows with the first one selected. Submit sends the pay
 * order with the chosen payment_type; only a successful reply leads on to the status query, which
 * opens the success page and finishes, or opens the fail page and stays here. handler message 0 is
 * sent before the detail and pay requests and message 1 once each of those chains ends, on any
 * outcome.
 */
package com.ixtato.wxapi;

import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.view.listener.OnClick;
import com.ixtato.R;
import com.ixtato.activity.BaseAc;
import com.ixtato.activity.PaymentFailAc;
import com.ixtato.activity.PaymentSuccessAc;
import com.ixtato.data.OnDataGetListener;
import com.ixtato.data.second.GetPaymentMethodController;
import com.ixtato.data.thrid.GetPayController;
import com.ixtato.data.thrid.GetPayStatusController;
import com.ixtato.data.thrid.OnceCleanPayController;
import com.ixtato.internet.ResponseEntity;
import com.ixtato.utils.Constants;
import com.ixtato.utils.HttpsUtils3;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 套餐购买支付（SetMealDetailAc 下单后进入）。
 * order/getPackageOrderPayDetail 取套餐信息，提交支付单 cgi/order/once_cleaning_pay_order，
 * 再查 cgi/order/getPayStatus：已支付 → PaymentSuccessAc，未支付 → PaymentFailAc。
 */
@InjectLayer(value = R.layout.ac_payment, parent = R.id.rl_ba_main)
public class PaymentAc extends BaseAc {
	class Views {
		TextView tv_payment_title, tv_payment_no, tv_payment_price, tv_payment_submit;
		LinearLayout ll_payment_method;
	}
	@InjectAll
	Views v;

	/** 订单类型：套餐 */
	private static final int ORDER_TYPE_PACKAGE = 2;

	private int order_id;
	private String order_no;
	/** 选中的支付方式，-1 未选 */
	private int payment_type = -1;
	// 支付成功页需要的数据
	private String sku_mx = "";
	private String package_title = "";
	private String valid_time2 = "";

	@Override
	public void initView() {
		setTitle("套餐支付");
		// A missing extra leaves order_id at 0.
		order_id = getIntent().getIntExtra("order_id", 0);
		order_no = getIntent().getStringExtra("order_no");
		v.tv_payment_no.setText("订单号：" + order_no);

		handler.sendEmptyMessage(0);
		new GetPayController(mContext, detailListener()).getData(order_id);
		new GetPaymentMethodController(mContext, methodListener()).getData(Constants.platform_id_android);
	}

	@InjectMethod(@InjectListener(ids = {R.id.tv_payment_submit}, listeners = OnClick.class))
	private void clicks(View view) {
		switch (view.getId()) {
		case R.id.tv_payment_submit:
			// showPayMethods selects the first method, so this only hits when the list was empty
			// or never loaded.
			if (payment_type == -1) {
				toastMsg("请选择支付方式");
				return;
			}
			// Made unclickable so a second tap cannot send another pay order.
			setViewNotClickable(view);
			handler.sendEmptyMessage(0);
			// Besides order_no, payment_type and the package order type, the arguments are passed
			// empty, 0 and null.
			new OnceCleanPayController(mContext, payOrderListener()).getData(order_no, payment_type, "", 0, null,
					ORDER_TYPE_PACKAGE);
			break;
		default:
			break;
		}
	}

	/* 套餐支付详情 */
	private OnDataGetListener detailListener() {
		return new OnDataGetListener() {
			@Override
			public void onGetDataSuccesed(ResponseEntity status) {
				handler.sendEmptyMessage(1);
				JSONObject json = toJson(status);
				if (json == null) {
					onWrongData();
				} else if (isCookieUnUsed(json)) {
					Toast.makeText(mContext, "登录失效", Toast.LENGTH_SHORT).show();
					goToLogin();
				} else if (isSuccess(json)) {
					JSONObject data = json.optJSONObject("data");
					if (data != null) {
						package_title = data.optString("package_title");
						valid_time2 = data.optString("valid_time2");
						JSONArray mx = data.optJSONArray("sku_mx");
						// Kept as the array's JSON text, or empty when absent, for the success
						// page.
						sku_mx = mx == null ? "" : mx.toString();
						v.tv_payment_title.setText(package_title);
						v.tv_payment_price.setText("￥" + data.optString("pay_price"));
					}
				} else {
					showAlertDialog(null, json.optString("msg"), 0);
				}
			}

			@Override
			public void onGetDataFailed(ResponseEntity status) {
				handler.sendEmptyMessage(1);
			}
		};
	}

	/* 支付方式列表 */
	private OnDataGetListener methodListener() {
		return new OnDataGetListener() {
			@Override
			public void onGetDataSuccesed(ResponseEntity status) {
				JSONObject json = toJson(status);
				// Failures and bad replies are ignored; the list stays empty and submit then asks
				// for a method.
				if (json != null && isSuccess(json)) {
					JSONObject data = json.optJSONObject("data");
					showPayMethods(data == null ? null : data.optJSONArray("list"));
				}
			}

			@Override
			public void onGetDataFailed(ResponseEntity status) {
			}
		};
	}

	/* 提交支付单后查询支付状态 */
	private OnDataGetListener payOrderListener() {
		return new OnDataGetListener() {
			@Override
			public void onGetDataSuccesed(ResponseEntity status) {
				JSONObject json = toJson(status);
				// Message 1 is not sent on this path; the status query's listener sends it.
				if (json != null && isSuccess(json)) {
					new GetPayStatusController(mContext, payStatusListener()).getData(order_id);
					return;
				}
				handler.sendEmptyMessage(1);
				if (json == null) {
					onWrongData();
				} else if (isCookieUnUsed(json)) {
					Toast.makeText(mContext, "登录失效", Toast.LENGTH_SHORT).show();
					goToLogin();
				} else {
					showAlertDialog(null, json.optString("msg"), 0);
				}
			}

			@Override
			public void onGetDataFailed(ResponseEntity status) {
				handler.sendEmptyMessage(1);
			}
		};
	}

	private OnDataGetListener payStatusListener() {
		return new OnDataGetListener() {
			@Override
			public void onGetDataSuccesed(ResponseEntity status) {
				handler.sendEmptyMessage(1);
				JSONObject json = toJson(status);
				if (json == null) {
					onWrongData();
				} else if (isCookieUnUsed(json)) {
					Toast.makeText(mContext, "登录失效", Toast.LENGTH_SHORT).show();
					goToLogin();
				} else if (isSuccess(json)) {
					JSONObject data = json.optJSONObject("data");
					// pay_status 1 已支付，其他未支付
					if (data != null && data.optInt(HttpsUtils3.PAY_STATUS) == 1) {
						Intent it = new Intent(mContext, PaymentSuccessAc.class);
						it.putExtra("sku_mx", sku_mx);
						it.putExtra("package_title", package_title);
						it.putExtra("valid_time2", valid_time2);
						startActivity(it);
						// Finished only on success, so going back from the success page does not
						// return to this one.
						finish();
					} else {
						// 失败页返回后仍在本页，可重新支付
						startActivity(new Intent(mContext, PaymentFailAc.class));
					}
				} else {
					showAlertDialog(null, json.optString("msg"), 0);
				}
			}

			@Override
			public void onGetDataFailed(ResponseEntity status) {
				handler.sendEmptyMessage(1);
			}
		};
	}

	private JSONObject toJson(ResponseEntity status) {
		String returnString = status.getContentAsString();
		Log.e("minrui", "returnString=" + returnString);
		try {
			// Any parse failure returns null, which every listener treats as wrong data.
			return new JSONObject(returnString);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/* 每种支付方式一行，点击选中，默认选第一个 */
	private void showPayMethods(JSONArray list) {
		v.ll_payment_method.removeAllViews();
		if (list == null) {
			return;
		}
		// 45 dp rows, turned into pixels with the screen density.
		int height = (int) (45 * mResources.getDisplayMetrics().density);
		for (int i = 0; i < list.length(); i++) {
			JSONObject method = list.optJSONObject(i);
			TextView tv = new TextView(mContext);
			tv.setText(method.optString("payment_name"));
			// The tag holds the payment_type int that selectPayMethod reads back; a missing field
			// gives 0.
			tv.setTag(method.optInt("payment_type"));
			tv.setTextColor(mResources.getColor(R.color.color_333));
			tv.setTextSize(15);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					selectPayMethod(view);
				}
			});
			v.ll_payment_method.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
		}
		if (list.length() > 0) {
			// Selects the first row by default, so payment_type is set as soon as methods load.
			selectPayMethod(v.ll_payment_method.getChildAt(0));
		}
	}

	private void selectPayMethod(View selected) {
		for (int i = 0; i < v.ll_payment_method.getChildCount(); i++) {
			// The cast holds because showPayMethods adds only TextViews to this layout.
			TextView tv = (TextView) v.ll_payment_method.getChildAt(i);
			tv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					tv == selected ? R.drawable.confirm_dg_checked : R.drawable.confirm_dg_unchecked, 0);
		}
		// The tag was stored as an int, so it unboxes as Integer.
		payment_type = (Integer) selected.getTag();
	}

	@Override
	public void onKeyDownBack() {

	}
}
