/*
 * Order-confirmation screen: reads the order details from the launching Intent, shows them, and
 * asks the server for a usable package card and the account balance. The state fields isMealState,
 * isBalanceState, coupon_no, coupon_price, mOrderPackageId and amount decide the amount due, and
 * getNeedPay recomputes needPay from them after every change. On submit it first checks for an
 * unpaid order with the same details and offers to view it. Otherwise submitOrder sends the order,
 * and its listener opens the payment page or, for a price under one cent, the order details page.
 */
package com.ixtato.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.volley.Response;
import com.umeng.analytics.MobclickAgent;
import com.ixtato.ChangeTabToMain;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.data.OnDataGetListener;
import com.ixtato.data.thrid.SubmitOnceCleanController;
import com.ixtato.fragment.CommonDialogFragment;
import com.ixtato.internet.ResponseEntity;
import com.ixtato.utils.AppConfig;
import com.ixtato.utils.AppManager;
import com.ixtato.utils.Constants;
import com.ixtato.utils.JsonUtil;
import com.ixtato.utils.MyLogger;
import com.ixtato.utils.Tools;
import com.ixtato.volley.VolleyHelper;
import com.ixtato.web.activity.DetailsTempWebViewAc;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 确认订单
 */
@InjectLayer(value = R.layout.ac_confirm_order, parent = R.id.rl_ba_main)
public class ConfirmOrderAc extends BaseAc implements View.OnClickListener {

	/**
	 * Request code for the coupon picker; onActivityResult matches it, while the package-card list
	 * uses the literal 101.
	 */
	public static final int REQUEST_COUPON = 2;

	private RelativeLayout book_temp_rl;
	private TextView book_temp_old_order;
	private TextView book_temp_new_order;

	private TextView confirm_order_name;
	private TextView confirm_order_type;
	private TextView confirm_order_time;
	private TextView confirm_order_addr;
	private TextView confirm_order_price;
	private TextView confirm_order_coupon;
	private TextView confirm_order_pay;
	private TextView confirm_order_balance;
	private TextView confirm_order_submit;

	private LinearLayout confirm_order_ll;
	private LinearLayout confirm_order_coupon_ll;
	private LinearLayout confirm_meal_ll;

	private ImageView confirm_order_del;
	private ImageView confirm_balance_iv;
	private ImageView confirm_meal_iv;

	private TextView confirm_meal_name;
	private TextView confirm_meal_number;
	private TextView confirm_meal_type;

	private LinearLayout confirm_meal_ll1;

	/**
	 * Created on the first submitOrder call and reused afterwards, so every submission goes
	 * through the same controller and listener.
	 */
	SubmitOnceCleanController submitController;

	// 下单页面的传值
	private String date;
	private String time;
	private int clean_hours;
	private float total_price;
	private String remark;
	private String linkman;
	private String linkmobile;
	private String service_addr;
	private String house_number;
	private float coupon_price;
	private String coupon_no;
	private float needPay; // 需要支付金额
	private String service_begin_time; // 服务时间
	private String workname;
	private String worktype;
	/**
	 * sku_id, x and y have defaults, but initView overwrites them with Intent extras, which give
	 * null if the extra is absent.
	 */
	private String sku_id = "0";
	private String x = "", y = "";

	/**
	 * Sent with the submission; it becomes 1 in two cases: not logged in with a non-zero coupon
	 * that has a number, or the coupon picker returns result 3.
	 */
	private int is_bind_coupon = 0;
	private int is_balance_pay = 0; // 1 使用余额支付, 0：不使用余额支付

	/**
	 * Position of the chosen coupon in the picker, -1 for none; passed back to the picker when it
	 * is reopened.
	 */
	private int selectCoupon = -1;

	/**
	 * Set from the available-package response (card_type 2) or from the package-list result;
	 * submitOrder parses it as an int when it is non-empty.
	 */
	private String mOrderPackageId = null; // 套餐id
	/**
	 * Starts true, so package-card payment is the default until a coupon, the balance toggle or a
	 * card_type other than 1 or 2 clears it.
	 */
	private boolean isMealState = true; // 是否使用套餐
	private boolean isBalanceState = false; // 是否使用余额抵扣
	/**
	 * Tracks the "don't remind" toggle of the rules dialog; it is stored in AppConfig only when
	 * the dialog was opened with state true.
	 */
	private boolean isDialog = false; // 弹框中是否勾选不再提示

	/**
	 * Filled when getUnpayOrderId reports an unpaid order, then sent by the "view old order"
	 * button.
	 */
	int order_id = 0; // 未支付的原有订单id
	// 价格保留两位小数
	DecimalFormat df = new DecimalFormat("0.00");
	private CommonDialogFragment mFragDlg = null;
	/**
	 * Account balance from the available-package response; it stays 0 until the response arrives,
	 * so balance deduction before then takes nothing off.
	 */
	private float amount = 0; // 余额

	@Override
	public void initView() {
		// Every extra is read before any view is filled; worktype is parsed with Integer.parseInt
		// here and in several handlers, so it must be numeric.
		setTitle("确认订单");
		setRightTvResource(R.drawable.icon_order_norms);

		date = getIntent().getStringExtra("date");
		time = getIntent().getStringExtra("time");
		clean_hours = getIntent().getIntExtra("clean_hours", 0);
		total_price = getIntent().getFloatExtra("total_price", 0);
		linkman = getIntent().getStringExtra("linkman");
		linkmobile = getIntent().getStringExtra("linkmobile");
		service_addr = getIntent().getStringExtra("service_addr");
		house_number = getIntent().getStringExtra("house_number");
		coupon_price = getIntent().getFloatExtra("coupon_price", 0);
		coupon_no = getIntent().getStringExtra("coupon_no");
		needPay = getIntent().getFloatExtra("needPay", 0);
		service_begin_time = getIntent().getStringExtra("service_begin_time");
		workname = getIntent().getStringExtra("workname");
		worktype = getIntent().getStringExtra("worktype");
		sku_id = getIntent().getStringExtra("sku_id");
		x = getIntent().getStringExtra("x");
		y = getIntent().getStringExtra("y");
		remark = getIntent().getStringExtra("remark");

		confirm_order_pay = (TextView) findViewById(R.id.confirm_order_pay);
		confirm_order_submit = (TextView) findViewById(R.id.confirm_order_submit);
		confirm_order_ll = (LinearLayout) findViewById(R.id.confirm_order_ll);
		confirm_order_del = (ImageView) findViewById(R.id.confirm_order_del);
		confirm_order_addr = (TextView) findViewById(R.id.confirm_order_addr);
		confirm_order_name = (TextView) findViewById(R.id.confirm_order_name);
		confirm_order_type = (TextView) findViewById(R.id.confirm_order_type);
		confirm_order_time = (TextView) findViewById(R.id.confirm_order_time);
		confirm_order_price = (TextView) findViewById(R.id.confirm_order_price);
		confirm_order_coupon_ll = (LinearLayout) findViewById(R.id.confirm_order_coupon_ll);
		confirm_order_coupon = (TextView) findViewById(R.id.confirm_order_coupon);
		confirm_order_balance = (TextView) findViewById(R.id.confirm_order_balance);
		confirm_balance_iv = (ImageView) findViewById(R.id.confirm_balance_iv);
		confirm_meal_iv = (ImageView) findViewById(R.id.confirm_meal_iv);
		confirm_meal_ll = (LinearLayout) findViewById(R.id.confirm_meal_ll);
		confirm_meal_ll1 = (LinearLayout) findViewById(R.id.confirm_meal_ll1);
		confirm_meal_name = (TextView) findViewById(R.id.confirm_meal_name);
		confirm_meal_number = (TextView) findViewById(R.id.confirm_meal_number);
		confirm_meal_type = (TextView) findViewById(R.id.confirm_meal_type);

		book_temp_rl = (RelativeLayout) findViewById(R.id.book_temp_rl);
		book_temp_old_order = (TextView) findViewById(R.id.book_temp_old_order);
		book_temp_new_order = (TextView) findViewById(R.id.book_temp_new_order);

		// Shows the raw needPay extra first; the getNeedPay call at the end replaces it with a
		// two-decimal value.
		confirm_order_pay.setText("" + needPay);
		confirm_order_addr.setText(service_addr + house_number);
		confirm_order_name.setText(linkman + "    " + linkmobile);
		confirm_order_type.setText(workname + "    " + clean_hours + "小时");
		confirm_order_time.setText(date + "    " + time);
		confirm_order_price.setText("￥" + total_price);

		// A coupon carried in from the ordering page turns package-card mode off, because coupon
		// and package card exclude each other.
		if (!TextUtils.isEmpty(coupon_no)) {
			confirm_order_coupon.setText(coupon_price + "元优惠券");
			confirm_meal_iv.setImageResource(R.drawable.icon_confirm_unchecked);
			confirm_meal_ll.setVisibility(View.GONE);
			isMealState = false;
		}

		confirm_order_submit.setOnClickListener(this);
		confirm_order_del.setOnClickListener(this);

		confirm_order_coupon_ll.setOnClickListener(this);
		confirm_balance_iv.setOnClickListener(this);
		confirm_meal_iv.setOnClickListener(this);
		confirm_meal_ll.setOnClickListener(this);

		book_temp_old_order.setOnClickListener(this);
		book_temp_new_order.setOnClickListener(this);
		book_temp_rl.setOnClickListener(this);

		// The rules dialog opens on entry until the user has ticked its "don't remind" toggle,
		// which stores true under "isDialog".
		boolean isdialog = AppConfig.getInstance(mContext).getBoolleanValue(
				"isDialog");
		if (!isdialog) {
			confirmOrderDialog(true);
		}
		// Message 0 is sent before each request in this class and message 1 from the matching
		// response callback.
		handler.sendEmptyMessage(0);
		// Asks for a package card usable for this city, hour count and work type; the same
		// response carries the account balance.
		VolleyHelper.getAvailablepPackage(mContext, MyApplication.city_id, ""
				+ clean_hours, Integer.parseInt(worktype),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						handler.sendEmptyMessage(1);
						Log.e("minrui", "jsonObject>>" + jsonObject.toString());
						if (isCookieUnUsed(jsonObject)) {
							Toast.makeText(mContext, "登录失效", Toast.LENGTH_SHORT)
									.show();
							ConfirmOrderAc.this.goToLogin();
						} else if (isSuccess(jsonObject)) {
							JSONObject data = jsonObject.optJSONObject("data");
							// card_type 1 means no usable card (only the text changes and package
							// mode stays on), 2 means one card is offered, and any other value
							// hides the package section and leaves package mode.
							int card_type = data.optInt("card_type");
							if (card_type == 1) {
								confirm_meal_type.setText("该订单无可用套餐卡");
							} else if (card_type == 2) {
								confirm_meal_name.setText(data
										.optString("title"));
								mOrderPackageId = data
										.optString("order_package_id");
								confirm_meal_number.setText("No."
										+ data.optString("order_package_no"));
								confirm_meal_type.setText(workname
										+ clean_hours + "小时  1次");
							} else {
								confirm_meal_ll1.setVisibility(View.GONE);
								confirm_meal_ll.setVisibility(View.GONE);
								confirm_meal_iv
										.setImageResource(R.drawable.icon_confirm_unchecked);
								// 无可用套餐状态
								isMealState = false;
							}
							amount = (float) data.optDouble("amount");
							confirm_order_balance.setText("￥" + amount); // 余额
							// Recompute only if package mode survived; with mOrderPackageId now
							// set, needPay becomes 0.
							if (isMealState) { // 存在可用套餐.需要刷新需付款
								getNeedPay();
							}
						}
					}
				}, errorListener);
		// Runs right away, before the response; with package mode on and no card id yet, it shows
		// total_price.
		getNeedPay();
	}

	/** 点击右上角的规范 */
	@Override
	public void onRightTvClick() {
		// Opens the rules dialog without the "don't remind" toggle, so the stored preference can't
		// change from here.
		confirmOrderDialog(false);
	}

	/**
	 * 提交订单
	 */
	private void submitOrder() {
		if (submitController == null) {
			submitController = new SubmitOnceCleanController(mContext,
					submitOrderListener());
		}
		// 0 is sent when package mode is off or no card id is known, so no card is used in those
		// cases.
		int order_package_id = 0;
		if (isMealState) {
			if (!TextUtils.isEmpty(mOrderPackageId)) {
				order_package_id = Integer.parseInt(mOrderPackageId);
			}
		}
		// Sends the current coupon, binding flag and balance flag as they stand at this moment.
		submitController.getData(MyApplication.city_id, linkman, linkmobile,
				service_addr, house_number, service_begin_time,
				String.valueOf(clean_hours), coupon_no,
				String.valueOf(coupon_price), is_bind_coupon, remark, 0,
				Integer.parseInt(worktype), x, y, is_balance_pay,
				order_package_id);
		handler.sendEmptyMessage(0);
	}

	/**
	 * 提交订单的结果处理
	 * 
	 * @return
	 */
	private OnDataGetListener submitOrderListener() {

		// The success callback branches on "status": 0 proceeds to payment, -2 logs the user out,
		// 550, 504, 505, 1234 and -10 show fixed messages, and any other status shows data.msg.
		return new OnDataGetListener() {

			@Override
			public void onGetDataSuccesed(ResponseEntity r) {

				handler.sendEmptyMessage(1);
				String returnString = r.getContentAsString();
				Log.e("minrui", " returnString=" + returnString);
				HashMap<String, Object> map = JsonUtil
						.parseJsonFinal(returnString);

				if (map == null || !map.containsKey("status")) {
					showAlertDialog(mResources.getString(R.string.data_wrong),
							0);
					MyLogger.e("There is something wrong in OrderFastAc-orderSignInListener-status");
				} else {
					// Status is read through Tools.formatString and Integer.valueOf, so it is
					// expected to be a numeric value.
					if (0 == Integer.valueOf(Tools.formatString(map
							.get("status")))) {
						if (map.containsKey("data")) {
							HashMap<String, Object> data = (HashMap<String, Object>) map
									.get("data");

							if (Constants.open) {
								Map<String, String> extra = new HashMap<String, String>();
								extra.put("type", workname);
								MobclickAgent.onEvent(mContext, "order_count",
										extra);
							}

							// 获取order部分
							HashMap<String, Object> order_data = (HashMap<String, Object>) data
									.get("order_data");

							// order_id, order_price and later merchant_event arrive as strings and
							// are parsed into numbers.
							int order_id = Integer.parseInt((String) order_data
									.get("order_id"));
							String order_price = (String) order_data
									.get("order_price");
							float price = Float.parseFloat(order_price);
							String order_no = (String) order_data
									.get("order_no");

							// Rounds to two decimals through the formatter; replacing ',' with '.'
							// lets locales that print a decimal comma parse back, and a price of
							// 0.004 formats as 0.00, becomes 0 and counts as paid.
							price = Float.parseFloat(df.format(price).replace(',', '.'));
							Log.e("minrui", "price>" + price);
							// Anything under one cent counts as fully covered by card, coupon or
							// balance, so the order details page opens instead of payment.
							if (0.01f > price) {
								if (Constants.open) {
									Map<String, String> extra = new HashMap<String, String>();
									extra.put("title", worktype);
									extra.put("type", "余额");
									MobclickAgent.onEvent(mContext,
											"order_pay_count", extra);
								}
								DetailsTempWebViewAc.goToPage(mContext, 1,
										order_id);
							} else {
								// 获取activity部分
								HashMap<String, Object> activity = (HashMap<String, Object>) data
										.get("activity");

								int merchant_event = Integer
										.parseInt((String) activity
												.get("merchant_event"));
								String merchant_content = (String) activity
										.get("merchant_content");

								// 进入支付页面
								Intent it = new Intent(mContext,
										OrderPayActivity.class);
								// 传递数据
								it.putExtra("order_id", order_id);
								// The payment page gets the server's rounded price rather than the
								// locally computed needPay, along with the coupon, card and
								// balance choices.
								it.putExtra("needPay", price);
								it.putExtra("order_no", order_no);
								it.putExtra("coupon_no", coupon_no);
								it.putExtra("mOrderPackageId", mOrderPackageId);
								it.putExtra("isMealState", isMealState);
								it.putExtra("merchant_event", merchant_event);
								it.putExtra("merchant_content", merchant_content);
								// is_balance_pay here mirrors isBalanceState, which onClick keeps
								// in step with the field of the same name.
								if (isBalanceState) {
									it.putExtra("is_balance_pay", 1);
								} else {
									it.putExtra("is_balance_pay", 0);
								}

								startActivity(it);
							}

							// Both successful paths close this screen so back does not return to a
							// submitted order.
							finish();
						} else {
							showAlertDialog(mResources
									.getString(R.string.data_wrong), 0);
							MyLogger.e("There is something wrong in OrderFastAc-orderSignInListener-status");
						}
					} else if (-2 == Integer.valueOf(Tools.formatString(map
							.get("status")))) {
						// Status -2 means the session expired: the saved-password flag, login
						// state and cookies are cleared in memory and preferences, then all
						// activities except main close and ChangeTabToMain is posted.
						toastMsg(mContext.getResources().getString(
								R.string.login_faild_need_login));
						AppConfig.getInstance(mContext).putBoolleanValue(
								"remenber_pass", false);
						MyApplication.logined = false;
						MyApplication.user_photo = null;
						MyApplication.userInfo = null;

						MyApplication.cookies = "";
						AppConfig.getInstance(mContext).putStringValue(
								"cookies", "");
						AppManager.getAppManager().finishAllActivityExcludeMain();
						EventBus.getDefault().post(new ChangeTabToMain());
					} else if (550 == Integer.valueOf(Tools.formatString(map
							.get("status")))) {

						showAlertDialog("订单生成失败", 0);

					} else if (504 == Integer.valueOf(Tools.formatString(map
							.get("status")))) {

						showAlertDialog("保存用户地址失败", 0);

					} else if (505 == Integer.valueOf(Tools.formatString(map
							.get("status")))) {

						showAlertDialog("订单的服务开始时间不对", 0);

					} else if (1234 == Integer.valueOf(Tools.formatString(map
							.get("status")))) {

						showAlertDialog(
								"24小时内，同一账户，提交订单不能超过10次，请明天再来吧。",
								0);

					} else if (-10 == Integer.valueOf(Tools.formatString(map
							.get("status")))) {

						// Status -10 drops the coupon and recomputes needPay before the message,
						// so the next submission is sent without it.
						coupon_no = "";
						coupon_price = 0;
						confirm_order_coupon.setText("");
						getNeedPay();
						showAlertDialog("优惠劵绑定失败", 0);

					} else {
						// Any other status shows the message text the server puts in data.msg.
						HashMap<String, Object> data = (HashMap<String, Object>) map
								.get("data");
						showAlertDialog((String) data.get("msg"), 0);
					}
				}

			}

			@Override
			public void onGetDataFailed(ResponseEntity r) {
				// A network failure shows a generic message and ends the loading state.
				showAlertDialog(mResources.getString(R.string.http_fail), 0);
				handler.sendEmptyMessage(1);
			}
		};
	}

	/**
	 * description 计算最终需要支付的钱。isMealState 为 true 时使用套餐卡；
	 * 否则按优惠券抵扣，勾选余额时再用余额抵扣
	 */

	private void getNeedPay() {
		// Example without package mode: coupon 10, total 50 gives money -40 and needPay 40; with
		// balance on and amount 30, money2 is -10 and needPay 10; with amount 60, needPay 0.
		if (isMealState) {// 使用了套餐卡
			// Package mode discards any coupon, matching the warning shown before switching to the
			// package card.
			coupon_no = "";
			coupon_price = 0;
			confirm_order_coupon.setText("");
			// With no card id yet the full price is due; with a card, the card covers the whole
			// order.
			if (TextUtils.isEmpty(mOrderPackageId)) {
				needPay = total_price;
			} else {
				needPay = 0;
			}

		} else {
			if (isBalanceState) { // 使用了余额抵扣
				float money = coupon_price - total_price;
				if (money >= 0) {
					needPay = 0;
				} else {
					needPay = Math.abs(money);
				}
				float money2 = amount - needPay;
				if (money2 >= 0) {
					needPay = 0;
				} else {
					needPay = Math.abs(money2);
				}
			} else {
				float money = coupon_price - total_price;
				if (money >= 0) {
					needPay = 0;
				} else {
					needPay = Math.abs(money);
				}
			}
		}
		// Always shows two decimals, e.g. 40 becomes "40.00".
		confirm_order_pay.setText(df.format(needPay));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Tapping the background of the unpaid-order overlay only dismisses it.
		case R.id.book_temp_rl:
			book_temp_rl.setVisibility(View.GONE);
			break;
		case R.id.book_temp_old_order:// 查看原有订单
			Intent it = new Intent(mContext, PendingPaymentDetailAc.class);
			it.putExtra("order_id", order_id);
			startActivity(it);
			book_temp_rl.setVisibility(View.GONE);
			finish();
			break;
		// Submits a new order despite the unpaid one; submitOrder sends message 0 again itself.
		case R.id.book_temp_new_order:// 重新下单
			handler.sendEmptyMessage(0);
			submitOrder();
			book_temp_rl.setVisibility(View.GONE);
			break;
		case R.id.confirm_order_submit: // 提交订单

			// When logged in the coupon is never bound on submission; otherwise binding is asked
			// for only with a non-zero coupon that has a number.
			if (MyApplication.logined) {
				is_bind_coupon = 0;
			} else {
				// 当优惠券金额为0或者优惠券码为"",优惠券不绑定
				if (coupon_price == 0 || Tools.isNull(coupon_no)) {
					is_bind_coupon = 0; // 不绑定
				} else {
					is_bind_coupon = 1; // 绑定
				}
			}

			handler.sendEmptyMessage(0);
			// Looks for an unpaid order with the same details first; a positive id shows the
			// overlay and waits for the user, otherwise the order is submitted directly.
			VolleyHelper.getUnpayOrderId(mContext, MyApplication.city_id,
					worktype, service_begin_time, String.valueOf(clean_hours),
					linkman, linkmobile, service_addr, house_number,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject arg0) {
							Log.e("minrui", arg0.toString());
							if (isSuccess(arg0)) {
								// data defaults to "0", and an empty string also counts as no
								// unpaid order.
								String data = arg0.optString("data", "0");
								int orderid = 0;
								if (TextUtils.isEmpty(data)) {
									orderid = 0;
								} else {
									orderid = Integer.parseInt(data);
								}
								if (orderid > 0) {
									order_id = orderid;
									handler.sendEmptyMessage(1);
									book_temp_rl.setVisibility(View.VISIBLE);
								} else {
									submitOrder();
								}
							} else {
								onWrongData();
								handler.sendEmptyMessage(1);
							}
						}
					}, errorListener);

			break;
		case R.id.confirm_order_del:
			confirm_order_ll.setVisibility(View.GONE);
			break;
		case R.id.confirm_order_coupon_ll:
			// Both branches open the same coupon picker with the current selection and order
			// details.
			if (MyApplication.logined) {
				startActivityForResult(BindCouponAc1.getIntent(mContext,
						selectCoupon, coupon_no, Integer.parseInt(worktype),
						clean_hours, sku_id), REQUEST_COUPON);
			} else {
				startActivityForResult(BindCouponAc1.getIntent(mContext,
						selectCoupon, coupon_no, Integer.parseInt(worktype),
						clean_hours, sku_id), REQUEST_COUPON);
			}
			break;
		case R.id.confirm_balance_iv: // '余额'勾选按钮
			// Turning balance on also turns package mode off; turning it off leaves package mode
			// off, so needPay falls back to the coupon-only rule.
			if (isBalanceState) {
				confirm_balance_iv
						.setImageResource(R.drawable.icon_confirm_unchecked);
				isBalanceState = false;
				is_balance_pay = 0;
			} else {
				confirm_balance_iv
						.setImageResource(R.drawable.icon_confirm_cheecked);
				// 余额和套餐卡互斥
				confirm_meal_iv
						.setImageResource(R.drawable.icon_confirm_unchecked);
				confirm_meal_ll.setVisibility(View.GONE);
				isBalanceState = true;
				isMealState = false;
				is_balance_pay = 1;
			}
			getNeedPay();
			break;

		case R.id.confirm_meal_iv: // 套餐卡勾选按钮
			if (!isMealState) { // 勾选套餐卡
				// With a coupon held, package mode is switched on only from the dialog's OK;
				// cancelling leaves every flag unchanged.
				if (!TextUtils.isEmpty(coupon_no)) {
					mFragDlg = CommonDialogFragment
							.newInstance(
									"提示",
									"使用套餐卡抵扣，选择的优惠券不会被扣除",
									"取消", "知道了");
					mFragDlg.setOnOkListener(new CommonDialogFragment.OnOkClickListener() {

						@Override
						public void onOkClick() {
							confirm_meal_iv
									.setImageResource(R.drawable.icon_confirm_cheecked);
							confirm_balance_iv
									.setImageResource(R.drawable.icon_confirm_unchecked);
							confirm_meal_ll.setVisibility(View.VISIBLE);
							isMealState = true;
							isBalanceState = false;
							is_balance_pay = 0;
							getNeedPay();

						}
					});
					mFragDlg.show(getFragmentManager(), "meal_pay");
				} else {
					confirm_meal_iv
							.setImageResource(R.drawable.icon_confirm_cheecked);
					// 套餐和余额互斥
					confirm_balance_iv
							.setImageResource(R.drawable.icon_confirm_unchecked);
					confirm_meal_ll.setVisibility(View.VISIBLE);
					isMealState = true;
					isBalanceState = false;
					is_balance_pay = 0;
					getNeedPay();

				}

			} else {
				// Turning package mode off leaves the balance toggle as it was.
				confirm_meal_iv
						.setImageResource(R.drawable.icon_confirm_unchecked);
				confirm_meal_ll.setVisibility(View.GONE);
				isMealState = false;
				getNeedPay();
			}

			break;
		case R.id.confirm_meal_ll: // 套餐卡列表
			Intent mealListIntent = new Intent(mContext, MealListActivity.class);
			mealListIntent.putExtra("work_type_id", Integer.parseInt(worktype));
			mealListIntent.putExtra("hour", clean_hours);
			mealListIntent.putExtra("meal_name", confirm_meal_type.getText()
					.toString());

			// Without a card id the list is opened without a result request, so only an already
			// known card can be replaced through request 101.
			if (mOrderPackageId != null) {
				mealListIntent.putExtra("package_sku_id", mOrderPackageId);
				startActivityForResult(mealListIntent, 101);
			} else {
				mealListIntent.putExtra("package_sku_id", "-1");
				startActivity(mealListIntent);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * description 优惠券和套餐卡选择返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Coupon results are applied only while logged in, even though the picker opens either
		// way.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_COUPON:
			if (MyApplication.logined) {
				// Result 1 takes a listed coupon, 2 clears it, 3 takes a newly bound one and sets
				// is_bind_coupon; 1 and 3 switch package mode off.
				if (resultCode == 1) {
					coupon_no = data.getExtras().getString("coupon_no");
					selectCoupon = data.getExtras().getInt("select_position");
					coupon_price = data.getExtras().getFloat("amount");
					confirm_order_coupon.setText(coupon_price + "元优惠券");
					// 优惠券和套餐卡互斥
					confirm_meal_iv
							.setImageResource(R.drawable.icon_confirm_unchecked);
					confirm_meal_ll.setVisibility(View.GONE);
					isMealState = false;
				} else if (resultCode == 2) {// 不使用并解绑优惠券
					// Clearing the coupon does not switch package mode back on.
					if (selectCoupon != -1) {
						selectCoupon = -1;
					}
					coupon_no = "";
					coupon_price = 0;
					confirm_order_coupon.setText("");
				} else if (resultCode == 3) {// 直接绑定一张
					Bundle mBundle = data.getExtras();
					coupon_no = mBundle.getString("coupon_no");
					coupon_price = mBundle.getFloat("amount");
					is_bind_coupon = 1;
					confirm_order_coupon.setText(coupon_price + "元优惠券");
					// 优惠券和套餐卡互斥
					confirm_meal_iv
							.setImageResource(R.drawable.icon_confirm_unchecked);
					confirm_meal_ll.setVisibility(View.GONE);
					isMealState = false;
				}
				getNeedPay();
			}
			break;
		case 101: // 选择套餐卡返回
			// Only result 201 updates the card; getNeedPay then gives 0 only if package mode is
			// still on.
			if (resultCode == 201) {
				confirm_meal_name.setText(data.getStringExtra("meal_name"));
				mOrderPackageId = data.getStringExtra("package_sku_id");
				confirm_meal_number.setText("No."
						+ data.getStringExtra("meal_number"));
				confirm_meal_type
						.setText(workname + clean_hours + "小时  1次");
				getNeedPay();

			}

			break;
		default:
			break;
		}
	}

	/**
	 * description 弹出下单规范dialog
	 */

	public void confirmOrderDialog(final boolean state) {

		// state true shows the "don't remind" toggle and stores it on close; false hides it.
		if (mContext == null) {
			return;
		}
		final Dialog dialog = new Dialog(mContext, R.style.dialog);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		// Back can't dismiss the dialog, so its button is the only way out.
		dialog.setCancelable(false);

		View contentView = mInflater.inflate(R.layout.dg_confirm_order, null);

		final TextView tv_dg_tv = (TextView) contentView
				.findViewById(R.id.tv_dg_tv);
		if (state) {
			tv_dg_tv.setVisibility(View.VISIBLE);
		} else {
			tv_dg_tv.setVisibility(View.GONE);
		}
		tv_dg_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isDialog) {
					isDialog = false;
					tv_dg_tv.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.confirm_dg_unchecked, 0, 0, 0); // 设置左图标
				} else {
					isDialog = true;
					tv_dg_tv.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.confirm_dg_checked, 0, 0, 0); // 设置左图标
				}
			}
		});
		TextView tv_dg_blue_singel = (TextView) contentView
				.findViewById(R.id.tv_dg_blue_singel);
		tv_dg_blue_singel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only true is ever stored; unticking never writes false, so once stored the
				// dialog stops opening on entry.
				if (state) {
					if (isDialog) { // 如果勾选了checkbox
						AppConfig.getInstance(
								ConfirmOrderAc.this.mContext)
								.putBoolleanValue("isDialog", true);
					}
				}
				dialog.cancel();

			}
		});

		dialog.setContentView(contentView);
		if (mContext != null) {
			dialog.show();
		}
	}

	@Override
	public void onKeyDownBack() {
	}
}
