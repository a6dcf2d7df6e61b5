package com.ixtato.activity;

import android.content.Intent;
import android.text.TextUtils;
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
import com.ixtato.data.OnDataGetListener;
import com.ixtato.data.second.GetPaymentMethodController;
import com.ixtato.data.thrid.GetPayStatusController;
import com.ixtato.data.thrid.OnceCleanPayController;
import com.ixtato.internet.ResponseEntity;
import com.ixtato.utils.Constants;
import com.ixtato.utils.HttpsUtils3;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一次性保洁订单支付（ConfirmOrderAc、PendingPaymentDetailAc 在需付金额大于 0 时进入）。
 * 提交支付单 cgi/order/once_cleaning_pay_order，再查 cgi/order/getPayStatus：
 * 已支付 → PaySuccessAc（支付成功），未支付 → PayFailAc。
 */
@InjectLayer(value = R.layout.ac_order_pay, parent = R.id.rl_ba_main)
public class OrderPayActivity extends BaseAc {
	class Views {
		TextView tv_order_pay_no, tv_order_pay_price, tv_order_pay_merchant, tv_order_pay_submit;
		LinearLayout ll_order_pay_method;
	}
	@InjectAll
	Views v;

	/** 订单类型：一次性保洁 */
	private static final int ORDER_TYPE_ONCE = 1;

	private int order_id;
	private String order_no;
	private float needPay;// 需要支付的金额
	private String coupon_no;
	private String mOrderPackageId;// 套餐id
	private boolean isMealState;// 是否使用套餐
	private int is_balance_pay;// 是否使用余额
	/** 选中的支付方式，-1 未选 */
	private int payment_type = -1;

	DecimalFormat df = new DecimalFormat("0.00");

	@Override
	public void initView() {
		setTitle("订单支付");
		Intent it = getIntent();
		order_id = it.getIntExtra("order_id", 0);
		order_no = it.getStringExtra("order_no");
		needPay = it.getFloatExtra("needPay", 0f);
		coupon_no = it.getStringExtra("coupon_no");
		mOrderPackageId = it.getStringExtra("mOrderPackageId");
		isMealState = it.getBooleanExtra("isMealState", false);
		is_balance_pay = it.getIntExtra("is_balance_pay", 0);

		v.tv_order_pay_no.setText("订单号：" + order_no);
		v.tv_order_pay_price.setText("￥" + df.format(needPay));
		// 活动信息
		String merchant_content = it.getStringExtra("merchant_content");
		if (it.getIntExtra("merchant_event", 0) == 1 && !TextUtils.isEmpty(merchant_content)) {
			v.tv_order_pay_merchant.setText(merchant_content);
			v.tv_order_pay_merchant.setVisibility(View.VISIBLE);
		} else {
			v.tv_order_pay_merchant.setVisibility(View.GONE);
		}

		handler.sendEmptyMessage(0);
		new GetPaymentMethodController(mContext, methodListener()).getData(Constants.platform_id_android);
	}

	@InjectMethod(@InjectListener(ids = {R.id.tv_order_pay_submit}, listeners = OnClick.class))
	private void clicks(View view) {
		switch (view.getId()) {
		case R.id.tv_order_pay_submit:
			if (payment_type == -1) {
				toastMsg("请选择支付方式");
				return;
			}
			setViewNotClickable(view);
			handler.sendEmptyMessage(0);
			// 未使用套餐时不传套餐id
			new OnceCleanPayController(mContext, payOrderListener()).getData(order_no, payment_type, coupon_no,
					is_balance_pay, isMealState ? mOrderPackageId : null, ORDER_TYPE_ONCE);
			break;
		default:
			break;
		}
	}

	/* 支付方式列表 */
	private OnDataGetListener methodListener() {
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
					showPayMethods(data == null ? null : data.optJSONArray("list"));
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

	/* 提交支付单后查询支付状态 */
	private OnDataGetListener payOrderListener() {
		return new OnDataGetListener() {
			@Override
			public void onGetDataSuccesed(ResponseEntity status) {
				JSONObject json = toJson(status);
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
						PaySuccessAc.goToPage(mContext, PaySuccessAc.TYPE_PAY);
					} else {
						Intent it = new Intent(mContext, PayFailAc.class);
						it.putExtra("order_id", order_id);
						startActivity(it);
					}
					finish();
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
			return new JSONObject(returnString);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/* 每种支付方式一行，点击选中，默认选第一个 */
	private void showPayMethods(JSONArray list) {
		v.ll_order_pay_method.removeAllViews();
		if (list == null) {
			return;
		}
		int height = (int) (45 * mResources.getDisplayMetrics().density);
		for (int i = 0; i < list.length(); i++) {
			JSONObject method = list.optJSONObject(i);
			TextView tv = new TextView(mContext);
			tv.setText(method.optString("payment_name"));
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
			v.ll_order_pay_method.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
		}
		if (list.length() > 0) {
			selectPayMethod(v.ll_order_pay_method.getChildAt(0));
		}
	}

	private void selectPayMethod(View selected) {
		for (int i = 0; i < v.ll_order_pay_method.getChildCount(); i++) {
			TextView tv = (TextView) v.ll_order_pay_method.getChildAt(i);
			tv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					tv == selected ? R.drawable.confirm_dg_checked : R.drawable.confirm_dg_unchecked, 0);
		}
		payment_type = (Integer) selected.getTag();
	}

	@Override
	public void onKeyDownBack() {

	}
}
