/*
 * A booking screen for a one-time cleaning order. On start it requests the sku detail for work
 * type 9 in the current city, refills MyApplication.mSkuServiceData with up to three skus and
 * their dated time slots, pre-fills the user's default address and may pop a dialog built from the
 * first slot. Time, address and coupon are chosen in child activities; onActivityResult copies
 * their extras into fields, and resultShow redraws the three rows and the amount due from those
 * fields. While logged in, a new time or a ChangeTabToMainCity event asks GetCurrentTopController
 * for a recommended coupon. The bottom button then forwards everything to ConfirmOrderAc, or opens
 * login first.
 */
package com.ixtato.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.volley.Response;
import com.umeng.analytics.MobclickAgent;
import com.ixtato.ChangeTabToMainCity;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.bean.ServiceTimeData;
import com.ixtato.bean.SkuServiceData;
import com.ixtato.data.OnDataGetListener;
import com.ixtato.data.thrid.GetCurrentTopController;
import com.ixtato.data.thrid.OnceCleanControllerV2;
import com.ixtato.data.thrid.SubmitOnceCleanController;
import com.ixtato.fragment.MeFragment_;
import com.ixtato.internet.ResponseEntity;
import com.ixtato.utils.Constants;
import com.ixtato.utils.JsonUtil;
import com.ixtato.utils.MyLogger;
import com.ixtato.utils.Tools;
import com.ixtato.volley.VolleyHelper;
import com.ixtato.web.MainActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一次性清洁下单
 */
@InjectLayer(parent = R.id.rl_ba_main, value = R.layout.ac_book_fast)
public class BookFastAc extends BaseAc {

	/**
	 * Message code sent to the inherited handler when a request finishes, to close the progress
	 * indicator; sendEmptyMessage(0) is sent before each request is made.
	 */
	private static final int CLOSEDIALOG = 1;
	/**
	 * Filled from the time picker's "user_price" extra; resultShow copies it into total_price only
	 * when both showDate and showHour are set.
	 */
	private float user_price = 0f;//一次性清洁单价
	/**
	 * Starts as "0" until the time picker returns a sku. It is then sent to the coupon picker, the
	 * coupon lookup and ConfirmOrderAc.
	 */
	private String sku_id = "0";
	/**
	 * Recomputed by needPayMoney as total_price minus coupon_price, so it can drop below zero;
	 * only the displayed text is clamped to ￥0.00, and this value is what ConfirmOrderAc receives.
	 */
	private Float needPay = 0f;

	/**
	 * Stays null until the time picker returns. While it or startHour is empty, both the submit
	 * button and the coupon row refuse to continue.
	 */
	public String service_date;
	private String linkman = "";
	private String linkmobile = "";
	/**
	 * Map coordinates of the chosen address, taken from the server's default address or from the
	 * address picker, and forwarded to ConfirmOrderAc.
	 */
	private String x = "";
	private String y = "";
	private String addr_id = "";
	private String service_addr = "";
	private String house_number = "";
	/**
	 * Built in onActivityResult as service_date + " " + startHour, for example "D" and "09:00"
	 * give "D 09:00"; resultShow blanks it again when no date or hour is set.
	 */
	private String service_begin_time = "";
	/**
	 * Defaults to 2. It is replaced by the picker's "number_hours" (default 2) and reset to 2 by
	 * initView and by resultShow when no time is set.
	 */
	private int clean_hours = 2;
	private int mIsAheadDoor = 0;// 0是不提前开门； 1是提前开门
	/**
	 * coupon_no and coupon_price come from the coupon picker or the recommended-coupon listener.
	 * resultShow keeps them only as a pair: a non-empty number with a non-zero price, otherwise it
	 * clears both.
	 */
	private String coupon_no = "";
	private float coupon_price = 0f;
	private String remark = "";
	/**
	 * Zero means no time has been chosen yet; the submit and coupon guards in click test for that.
	 */
	private float total_price = 0f;//一次性清洁总价
	/**
	 * Start hour string from the time picker's "starthour" extra; together with service_date it
	 * forms service_begin_time.
	 */
	private String startHour;
	/**
	 * showDate and showHour are the display strings from the time picker; the time row shows the
	 * selection only when both are non-empty.
	 */
	public String showDate;
	public String showHour;

	/**
	 * Indices of the selected date and hour in the picker's lists; reset to 0 whenever the slot
	 * data is reloaded.
	 */
	private int index_date = 0;
	private int index_hours = 0;
	private int is_bind_coupon = 0;//是否是添加了优惠券
	/**
	 * Position of the chosen coupon in BindCouponAc1's list, or -1 when none; it is handed back
	 * when the picker reopens.
	 */
	private int selectCoupon = -1;
	/**
	 * Position returned by the address list as "select_addr", or -1; it is passed back to
	 * AddrListAc together with addr_id.
	 */
	private int selectAddr = -1;

	/**
	 * Raw service_time list stored by the order-base and refresh listeners.
	 */
	private ArrayList<HashMap<String, Object>> service_time;
	/**
	 * Request codes for startActivityForResult; onActivityResult has branches for time, address
	 * and coupon.
	 */
	public static final int REQUEST_TIME = 0;
	public static final int REQUEST_ADDR = 1;
	public static final int REQUEST_COUPON = 2;
	public static final int REQUEST_LOGIN = 3;
	/**
	 * Message code for bookTempHandler, sent with a 300 ms delay after a selection or a coupon
	 * response.
	 */
	public static final int UPSCORLL = 5;
	/**
	 * The remark dialog, built lazily by alertSendMesageAyi and reused while it is not showing.
	 */
	private Dialog dialog_Message;
	private int singleConfirmType = -1;
	int order_id = 0;

	/**
	 * 获取默认地址和优惠券
	 */
	public OnceCleanControllerV2 onceCleanController;

	SubmitOnceCleanController submitController;

	/**
	 * 是否绑定和优惠券了
	 */
	public GetCurrentTopController couponController;

	/**
	 * Puts the three rows into their empty state and loads the sku detail. It also registers with
	 * EventBus so that onEventMainThread receives ChangeTabToMainCity; onDestroy undoes the
	 * registration.
	 */
	@Override
	public void initView() {
		setTitle("宅速洁");
		setRightTvText(mResources.getString(R.string.service_content_title));
		// All three rows start with their prompt text; needPayMoney is not called here, so the
		// amount view keeps its layout text until the first resultShow.
		noTime();
		noAddr();
		noCoupon();
		// The remark button stays hidden until a time, address or coupon result makes it visible.
		v.tv_bt_send_message_ayi.setVisibility(View.INVISIBLE);

		// Progress shown here is closed by CLOSEDIALOG in the success callback; failures go to the
		// inherited errorListener.
		handler.sendEmptyMessage(0);
		// Work type 9 is the same constant this screen sends to the coupon picker, the coupon
		// lookup and ConfirmOrderAc (as "9").
		VolleyHelper.getSkuDetail(mContext, MyApplication.cookies,
				MyApplication.city_id, 9, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject arg0) {

						Log.e("minrui", "arg0=" + arg0.toString());
						handler.sendEmptyMessage(CLOSEDIALOG);
						// Only status 0 changes any state; any other status just closes the
						// progress indicator and leaves the fields as they were.
						if (arg0.optInt("status") == 0) {
							// 成功
							MyApplication.mSkuServiceData.clear();
							JSONObject data = arg0.optJSONObject("data");
							// 是否有套餐
							boolean package_notice = data.optBoolean(
									"package_notice", false);
							// 判断是否有套餐
							if (package_notice) {
								v.book_buy_rl.setVisibility(View.VISIBLE);
							} else {
								v.book_buy_rl.setVisibility(View.GONE);
							}

							// At most the first three skus are kept even if the server sends more;
							// a missing sku_detail array leaves the list empty.
							JSONArray skuDetail = data.optJSONArray("sku_detail");
							for (int i = 0; skuDetail != null && i < skuDetail
									.length() && i < 3; i++) {
								SkuServiceData skuServiceData = new SkuServiceData();
								JSONObject skuData = skuDetail.optJSONObject(i);
								JSONArray serviceTime = skuData.optJSONArray("service_time");
								skuServiceData.sku_id = skuData
										.optString("sku_id");
								skuServiceData.price = skuData
										.optString("price");
								skuServiceData.org_price = skuData
										.optString("org_price");
								skuServiceData.org_unit = skuData
										.optString("org_unit");
								skuServiceData.unit_val = skuData
										.optString("unit_val");
								skuServiceData.remark = skuData
										.optString("remark");

								// Each date becomes one ServiceTimeData with its week label and
								// its times in server order; for example, two dates with three
								// times each give two entries holding three strings apiece.
								for (int j = 0; j < serviceTime.length(); j++) {
									JSONObject serviceTimeJobject = serviceTime.optJSONObject(j);
									ServiceTimeData serviceTimeData = new ServiceTimeData();
									serviceTimeData.date = serviceTimeJobject.optString("date");
									serviceTimeData.week = serviceTimeJobject.optString("week");
									JSONArray times = serviceTimeJobject.optJSONArray("times");
									for (int m = 0; m < times.length(); m++) {
										serviceTimeData.times.add(times.optString(m));
									}
									skuServiceData.serviceTimeArray
											.add(serviceTimeData);
								}

								MyApplication.mSkuServiceData.add(skuServiceData);
							}

							// The welcome dialog needs at least one sku, one day and one time
							// slot; otherwise it is skipped. The first slot and its week label
							// fill the welcome dialog.
							if (!MyApplication.mSkuServiceData.isEmpty()
									&& !MyApplication.mSkuServiceData.get(0).serviceTimeArray.isEmpty()
									&& !MyApplication.mSkuServiceData.get(0).serviceTimeArray
											.get(0).times.isEmpty()) {
								String time = MyApplication.mSkuServiceData
										.get(0).serviceTimeArray
										.get(0).times.get(0);
								String week = MyApplication.mSkuServiceData
										.get(0).serviceTimeArray.get(0).week;
								// 显示弹窗
								showTimeDialog(time, week);
							}

							/* 时间选择项 */
							index_hours = 0;
							// The selection is reset to the first date and hour with the default
							// two hours.
							index_date = 0;
							clean_hours = 2;

							// The user's default address, if the response has one; otherwise the
							// address row shows its prompt.
							JSONObject jsonAddress = data
									.optJSONObject("user_addr");
							if (jsonAddress != null) {
								service_addr = Tools.formatString(jsonAddress
										.optString("address", null));
								house_number = Tools.formatString(jsonAddress
										.optString("house_number", null));
								linkman = Tools.formatString(jsonAddress
										.optString("linkman", null));
								linkmobile = Tools.formatString(jsonAddress
										.optString("linkmobile", null));

								x = Tools.formatString(jsonAddress.optString("x",
										""));
								y = Tools.formatString(jsonAddress.optString("y",
										""));
								addr_id = Tools.formatString(jsonAddress
										.optString("id", ""));
								// An address with no street, contact name or mobile is treated as
								// absent. Those three are blanked so the submit check fails, while
								// house_number, x, y and addr_id keep the values just read.
								if (TextUtils.isEmpty(service_addr) || TextUtils.isEmpty(linkman)
										|| TextUtils.isEmpty(linkmobile)) {
									noAddr();
									service_addr = "";
									linkman = "";
									linkmobile = "";
								} else {
									// The house number is appended to the address with no
									// separator, so "Road 5" and "101" show as "Road 5101".
									haveAddr(linkman, linkmobile, service_addr
											+ house_number);
								}
							} else {
								noAddr();
							}

						}

					}
				}, errorListener);

		// Registered with mContext; onDestroy unregisters the same object.
		EventBus.getDefault().register(mContext);
	}
	/**
	 * The left title button broadcasts ChangeTabToMainCity before closing; the back key in
	 * onKeyDownBack closes without posting.
	 */
	@Override
	public void onLeftTvClick() {
		super.onLeftTvClick();
		EventBus.getDefault().post(new ChangeTabToMainCity());
		finish();
	}

	/**
	 * EventBus calls this on the main thread for each ChangeTabToMainCity. The coupon is refreshed
	 * only after a time has been chosen (total_price > 0) and only for a logged-in user.
	 */
	public void onEventMainThread(ChangeTabToMainCity changeTabToMain) {
		if (total_price > 0) {
			Log.e("minrui", "onStart");
			if (MyApplication.logined) {
				checkCurrentCoupon(total_price);
			}
		}
	}


	/**
	 * Runs scorllToPosition for UPSCORLL; the posts are delayed 300 ms after each result.
	 */
	private Handler bookTempHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPSCORLL:
				scorllToPosition();
				break;
			}
		}
	};

	private void scorllToPosition() {
	}

	@InjectAll
	Views v;

	/**
	 * Field names are the lookup keys for injection, so renaming a field here also means renaming
	 * the matching view id in the layout.
	 */
	class Views {
		RelativeLayout book_buy_rl;
		Button btn_bt_bottom;
		/** 时间 */
		RelativeLayout rl_bt_time;
		LinearLayout ll_bt_time_hint;
		ImageView iv_bt_time;
		TextView tv_bt_time_line1;
		TextView tv_bt_time_line2;
		TextView tv_bt_time_right;
		TextView tv_bt_time_arrow;

		/** 地址 */
		RelativeLayout rl_bt_addr;
		LinearLayout ll_bt_addr_hint;
		ImageView iv_bt_time_hint;
		ImageView iv_bt_addr_line1;
		TextView tv_bt_addr_arrow;
		TextView tv_bt_addr_line1;
		ImageView iv_bt_addr_line2;
		TextView tv_bt_addr_line2;

		/** 优惠券 */
		RelativeLayout rl_bt_coupon;
		ImageView iv_bt_coupon;
		TextView tv_bt_coupon;
		TextView tv_bt_coupon_right;
		TextView tv_bt_coupon_arrow;

		RelativeLayout rl_bt_insurance;
		ScrollView sc_bt;
		TextView tv_bt_insurance;

		/** 应付金额 */
		TextView tv_bt_pay_money;

		TextView tv_bt_has_used_coupon;
		TextView tv_bt_send_message_ayi;
		TextView book_fast_new_order;
		TextView book_fast_old_order;
		RelativeLayout book_fast_rl;
		TextView appoint_text;
		ImageView close_fast_pop;
		TextView book_buy_tv;
	}

	/**
	 * Bound by the injection library to the numeric view ids listed in the annotation, while the
	 * switch compares against R.id constants. The view is passed to setViewNotClickable before
	 * dispatch.
	 */
	@InjectMethod(@InjectListener(ids = { 2131624142, 2131624150,
			2131624157, 2131624166, 2131624137, 2131624141, 2131624164,
			2131624167, 2131624168, 2131624169 }, listeners = OnClick.class))
	private void click(View view) {
		setViewNotClickable(view);
		switch (view.getId()) {
		// Submitting needs a chosen time first, then a complete address; each missing part shows
		// an alert and stops.
		case R.id.btn_bt_bottom:
			if (total_price == 0 || Tools.isNull(service_date)
					|| Tools.isNull(startHour)) {
				showAlertDialog("请选择服务时间", 0);
				return;
			}
			if (Tools.isNull(service_addr) || Tools.isNull(linkman)
					|| Tools.isNull(linkmobile)) {
				showAlertDialog("请选择服务地址", 0);
				return;
			}

			if (MyApplication.logined) {
				is_bind_coupon = 0;
			} else {
				if (coupon_price == 0 || Tools.isNull(coupon_no)) {
					is_bind_coupon = 0;
				}
				is_bind_coupon = 1;
			}

			// 已登录时跳转到订单确认页面，未登录先登录
			if(MyApplication.logined){

				// A logged-in user goes to ConfirmOrderAc with every collected value as an extra.
				// This activity stays open underneath.
				Intent it = new Intent(this, ConfirmOrderAc.class);
				it.putExtra("date", showDate);
				it.putExtra("time", showHour);
				it.putExtra("clean_hours", clean_hours);
				it.putExtra("total_price", total_price);
				it.putExtra("linkman", linkman);
				it.putExtra("linkmobile", linkmobile);
				it.putExtra("service_addr", service_addr);
				it.putExtra("house_number", house_number);
				it.putExtra("coupon_price", coupon_price);
				it.putExtra("coupon_no", coupon_no);
				it.putExtra("needPay", needPay);
				it.putExtra("service_begin_time", service_begin_time);
				it.putExtra("remark", remark);
				it.putExtra("workname", "宅速洁");
				it.putExtra("worktype", "9");
				it.putExtra("sku_id", sku_id);
				it.putExtra("x", x);
				it.putExtra("y", y);
				startActivity(it);
			}else{
				// A logged-out user is sent to the login dialog with the current contact mobile.
				// REQUEST_LOGIN has no branch in onActivityResult.
				startActivityForResult(LoginDialogAc.getIntent(mContext,linkmobile),REQUEST_LOGIN);
			}
			break;
		case R.id.tv_bt_send_message_ayi:
			alertSendMesageAyi(mContext);
			break;
		case R.id.rl_bt_time:
			// The picker's result is handled in the REQUEST_TIME branch.
			Intent bookIntent = new Intent(mContext, BookTimeFastAc.class);
			startActivityForResult(bookIntent, REQUEST_TIME);
			break;
		case R.id.rl_bt_addr:
			// Logged-in users pick from their address list, which receives the previous position
			// and id; others fill the add-address form. Both results come back under REQUEST_ADDR.
			if (MyApplication.logined) {
				startActivityForResult(AddrListAc.getIntent(mContext, selectAddr,
						addr_id), REQUEST_ADDR);
			} else {
				startActivityForResult(new Intent(mContext, AddAddressAc.class),
						REQUEST_ADDR);
			}
			break;
		case R.id.rl_bt_coupon:
			// Coupons depend on the price, hours and sku of the chosen slot, so a time must be
			// picked first; this guard shows a toast instead of an alert.
			if (total_price == 0 || Tools.isNull(service_date)
					|| Tools.isNull(startHour)) {
				toastMsg(mResources.getString(R.string.book_temp_please_choose_time));
				return;
			}
			// Both branches build the same intent, carrying the previous selection, work type 9,
			// the hours and the sku.
			if (MyApplication.logined) {
				startActivityForResult(BindCouponAc1.getIntent(mContext,
						selectCoupon, coupon_no, 9, clean_hours, sku_id),
						REQUEST_COUPON);
			} else {
				startActivityForResult(BindCouponAc1.getIntent(mContext,
						selectCoupon, coupon_no, 9, clean_hours, sku_id),
						REQUEST_COUPON);
			}
			break;
		case R.id.rl_bt_insurance:
			// Opens the insurance web page through MainActivity using type 3.
			MainActivity.goToPage(mContext, MainActivity.getUrlFromType(3, 0,
					0, 0), MainActivity.setDefaultTitle(3));
			break;
		// The package entry; initView shows its container only when the response's package_notice
		// is true.
		case R.id.book_buy_tv:

			/*********************** 套餐******************************/
			Intent it = new Intent(mContext, SetMealAc.class);
			startActivity(it);
			break;

		// Tapping the overlay hides it.
		case R.id.book_fast_rl:
			v.book_fast_rl.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/**
	 * The right title button opens the service content web page (type 5 with default title 4).
	 */
	@Override
	public void onRightTvClick() {
		super.onRightTvClick();
		MainActivity.goToPage(mContext, MainActivity.getUrlFromType(5, 0,
				0, 0), MainActivity.setDefaultTitle(4));
	}

	/*********************************
	 * 发送给阿姨的约
	 *******************************************/
	private void alertSendMesageAyi(Context context) {
		// A stored dialog that is not showing is simply shown again, keeping its earlier state. A
		// new one is built when none exists or when the stored one is currently visible.
		if (dialog_Message == null || dialog_Message.isShowing()) {
			dialog_Message = new Dialog(mContext, R.style.dialog);
		} else {
			dialog_Message.show();
			return;
		}
		View contentView = mInflater.inflate(
				R.layout.dg_book_temp_message, null);
		TextView tv_dg_message_cancel = (TextView) contentView
				.findViewById(R.id.tv_dg_message_cancel);
		TextView tv_dg_message_confirm = (TextView) contentView
				.findViewById(R.id.tv_dg_message_confirm);
		final EditText et_dg_message = (EditText) contentView
				.findViewById(R.id.et_dg_message);

		final TextView tv_dg_message_one_left = (TextView) contentView
				.findViewById(R.id.tv_dg_message_one_left);
		final TextView tv_dg_message_one_right = (TextView) contentView
				.findViewById(R.id.tv_dg_message_one_right);
		final TextView tv_dg_message_two_left = (TextView) contentView
				.findViewById(R.id.tv_dg_message_two_left);
		final TextView tv_dg_message_two_right = (TextView) contentView
				.findViewById(R.id.tv_dg_message_two_right);
		final TextView tv_dg_message_three_left = (TextView) contentView
				.findViewById(R.id.tv_dg_message_three_left);
		final TextView tv_dg_message_three_right = (TextView) contentView
				.findViewById(R.id.tv_dg_message_three_right);

		// Confirmed choices for the six preset phrases, in the order one_left, one_right,
		// two_left, two_right, three_left, three_right. Along with the other arrays they belong to
		// this dialog instance only.
		final boolean select_Message[] = new boolean[6];
		int i;
		for (i = 0; i < 6; i++) {
			select_Message[i] = false;
		}

		// One-element array so that the anonymous listener can keep the last confirmed free text.
		final String input_message[] = new String[1];

		// Pending toggles, changed by taps on the phrases and committed only by confirm.
		final boolean[] select_temp = new boolean[6];
		for (i = 0; i < 6; i++) {
			select_temp[i] = false;
		}

		View.OnClickListener diaclick = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				// Cancel repaints all six phrases from the confirmed state, discards the pending
				// toggles by copying the confirmed state over them, and restores the last
				// confirmed text.
				case R.id.tv_dg_message_cancel:
					if (select_Message[0]) {
						tv_dg_message_one_left.setTextColor(mResources
								.getColor(R.color.font_blue));
						tv_dg_message_one_left.setBackgroundDrawable(mResources
								.getDrawable(R.drawable.btn_send_message_ayi_check));
					} else {
						tv_dg_message_one_left.setTextColor(mResources
								.getColor(R.color.temp_order_hint));
						tv_dg_message_one_left.setBackgroundDrawable(mResources
								.getDrawable(R.drawable.btn_send_message_ayi));
					}

					if (select_Message[1]) {
						tv_dg_message_one_right.setTextColor(mResources
								.getColor(R.color.font_blue));
						tv_dg_message_one_right
								.setBackgroundDrawable(mResources
										.getDrawable(R.drawable.btn_send_message_ayi_check));
					} else {
						tv_dg_message_one_right.setTextColor(mResources
								.getColor(R.color.temp_order_hint));
						tv_dg_message_one_right
								.setBackgroundDrawable(mResources
										.getDrawable(R.drawable.btn_send_message_ayi));
					}

					if (select_Message[2]) {
						tv_dg_message_two_left.setTextColor(mResources
								.getColor(R.color.font_blue));
						tv_dg_message_two_left.setBackgroundDrawable(mResources
								.getDrawable(R.drawable.btn_send_message_ayi_check));
					} else {
						tv_dg_message_two_left.setTextColor(mResources
								.getColor(R.color.temp_order_hint));
						tv_dg_message_two_left.setBackgroundDrawable(mResources
								.getDrawable(R.drawable.btn_send_message_ayi));
					}

					if (select_Message[3]) {
						tv_dg_message_two_right.setTextColor(mResources
								.getColor(R.color.font_blue));
						tv_dg_message_two_right
								.setBackgroundDrawable(mResources
										.getDrawable(R.drawable.btn_send_message_ayi_check));
					} else {
						tv_dg_message_two_right.setTextColor(mResources
								.getColor(R.color.temp_order_hint));
						tv_dg_message_two_right
								.setBackgroundDrawable(mResources
										.getDrawable(R.drawable.btn_send_message_ayi));
					}

					if (select_Message[4]) {
						tv_dg_message_three_left.setTextColor(mResources
								.getColor(R.color.font_blue));
						tv_dg_message_three_left
								.setBackgroundDrawable(mResources
										.getDrawable(R.drawable.btn_send_message_ayi_check));
					} else {
						tv_dg_message_three_left.setTextColor(mResources
								.getColor(R.color.temp_order_hint));
						tv_dg_message_three_left
								.setBackgroundDrawable(mResources
										.getDrawable(R.drawable.btn_send_message_ayi));
					}

					if (select_Message[5]) {
						tv_dg_message_three_right.setTextColor(mResources
								.getColor(R.color.font_blue));
						tv_dg_message_three_right
								.setBackgroundDrawable(mResources
										.getDrawable(R.drawable.btn_send_message_ayi_check));
					} else {
						tv_dg_message_three_right.setTextColor(mResources
								.getColor(R.color.temp_order_hint));
						tv_dg_message_three_right
								.setBackgroundDrawable(mResources
										.getDrawable(R.drawable.btn_send_message_ayi));
					}

					for (int i = 0; i < 6; i++) {
						select_temp[i] = select_Message[i];
					}

					// The cursor goes to the end of the restored text; an empty or null text skips
					// setSelection.
					et_dg_message.setText(input_message[0]);
					if (!Tools.isNull(input_message[0])) {
						et_dg_message.setSelection(input_message[0].length());
					}
					dialog_Message.cancel();
					break;
				// Confirm commits the pending toggles and rebuilds remark from them.
				case R.id.tv_dg_message_confirm:
					for (int i = 0; i < 6; i++) {
						select_Message[i] = select_temp[i];
					}
					// Each selected phrase is appended with a trailing comma and the free text
					// comes last; for example, phrases A and B with text "x" give "A,B,x".
					StringBuffer sb = new StringBuffer("");
					if (select_Message[0]) {
						sb.append(tv_dg_message_one_left.getText().toString()
								+ ",");
					}
					if (select_Message[1]) {
						sb.append(tv_dg_message_one_right.getText().toString()
								+ ",");
					}
					if (select_Message[2]) {
						sb.append(tv_dg_message_two_left.getText().toString()
								+ ",");
					}
					if (select_Message[3]) {
						sb.append(tv_dg_message_two_right.getText().toString()
								+ ",");
					}
					if (select_Message[4]) {
						sb.append(tv_dg_message_three_left.getText().toString()
								+ ",");
					}
					if (select_Message[5]) {
						sb.append(tv_dg_message_three_right.getText()
								.toString()
								+ ",");
					}

					// The typed text is saved as the confirmed text so that a later cancel
					// restores it.
					input_message[0] = et_dg_message.getText().toString();
					sb.append(input_message[0]);

					remark = sb.toString();
					// A non-empty remark switches the button to its message background; an empty
					// one restores the plain blue background.
					if (!Tools.isNull(remark)) {
						v.tv_bt_send_message_ayi.setBackgroundDrawable(mResources
								.getDrawable(R.drawable.selector_btn_blue_message));
					} else {
						v.tv_bt_send_message_ayi.setBackgroundDrawable(mResources
								.getDrawable(R.drawable.selector_btn_blue_bg));
					}
					MyLogger.e(remark);
					dialog_Message.cancel();
					break;

				// A tap toggles only the pending state and repaints that phrase; cancel can still
				// revert it.
				case R.id.tv_dg_message_one_left:
					select_temp[0] = !select_temp[0];
					if (select_temp[0]) {
						tv_dg_message_one_left.setTextColor(mResources
								.getColor(R.color.font_blue));
						tv_dg_message_one_left.setBackgroundDrawable(mResources
								.getDrawable(R.drawable.btn_send_message_ayi_check));
					} else {
						tv_dg_message_one_left.setTextColor(mResources
								.getColor(R.color.temp_order_hint));
						tv_dg_message_one_left.setBackgroundDrawable(mResources
								.getDrawable(R.drawable.btn_send_message_ayi));
					}
					break;
				case R.id.tv_dg_message_one_right:
					select_temp[1] = !select_temp[1] ? true : false;
					if (select_temp[1]) {
						tv_dg_message_one_right.setTextColor(mResources
								.getColor(R.color.font_blue));
						tv_dg_message_one_right
								.setBackgroundDrawable(mResources
										.getDrawable(R.drawable.btn_send_message_ayi_check));
					} else {
						tv_dg_message_one_right.setTextColor(mResources
								.getColor(R.color.temp_order_hint));
						tv_dg_message_one_right
								.setBackgroundDrawable(mResources
										.getDrawable(R.drawable.btn_send_message_ayi));
					}
					break;
				case R.id.tv_dg_message_two_left:
					select_temp[2] = !select_temp[2] ? true : false;
					if (select_temp[2]) {
						tv_dg_message_two_left.setTextColor(mResources
								.getColor(R.color.font_blue));
						tv_dg_message_two_left.setBackgroundDrawable(mResources
								.getDrawable(R.drawable.btn_send_message_ayi_check));
					} else {
						tv_dg_message_two_left.setTextColor(mResources
								.getColor(R.color.temp_order_hint));
						tv_dg_message_two_left.setBackgroundDrawable(mResources
								.getDrawable(R.drawable.btn_send_message_ayi));
					}
					break;
				case R.id.tv_dg_message_two_right:
					select_temp[3] = !select_temp[3] ? true : false;
					if (select_temp[3]) {
						tv_dg_message_two_right.setTextColor(mResources
								.getColor(R.color.font_blue));
						tv_dg_message_two_right
								.setBackgroundDrawable(mResources
										.getDrawable(R.drawable.btn_send_message_ayi_check));
					} else {
						tv_dg_message_two_right.setTextColor(mResources
								.getColor(R.color.temp_order_hint));
						tv_dg_message_two_right
								.setBackgroundDrawable(mResources
										.getDrawable(R.drawable.btn_send_message_ayi));
					}
					break;
				case R.id.tv_dg_message_three_left:
					select_temp[4] = !select_temp[4] ? true : false;
					if (select_temp[4]) {
						tv_dg_message_three_left.setTextColor(mResources
								.getColor(R.color.font_blue));
						tv_dg_message_three_left
								.setBackgroundDrawable(mResources
										.getDrawable(R.drawable.btn_send_message_ayi_check));
					} else {
						tv_dg_message_three_left.setTextColor(mResources
								.getColor(R.color.temp_order_hint));
						tv_dg_message_three_left
								.setBackgroundDrawable(mResources
										.getDrawable(R.drawable.btn_send_message_ayi));
					}
					break;
				case R.id.tv_dg_message_three_right:
					select_temp[5] = !select_temp[5] ? true : false;
					if (select_temp[5]) {
						tv_dg_message_three_right.setTextColor(mResources
								.getColor(R.color.font_blue));
						tv_dg_message_three_right
								.setBackgroundDrawable(mResources
										.getDrawable(R.drawable.btn_send_message_ayi_check));
					} else {
						tv_dg_message_three_right.setTextColor(mResources
								.getColor(R.color.temp_order_hint));
						tv_dg_message_three_right
								.setBackgroundDrawable(mResources
										.getDrawable(R.drawable.btn_send_message_ayi));
					}
					break;
				}
			}
		};
		tv_dg_message_cancel.setOnClickListener(diaclick);
		tv_dg_message_confirm.setOnClickListener(diaclick);

		tv_dg_message_one_left.setOnClickListener(diaclick);
		tv_dg_message_one_right.setOnClickListener(diaclick);
		tv_dg_message_two_left.setOnClickListener(diaclick);
		tv_dg_message_two_right.setOnClickListener(diaclick);
		tv_dg_message_three_left.setOnClickListener(diaclick);
		tv_dg_message_three_right.setOnClickListener(diaclick);

		// The dialog sits at the bottom of the screen, uses the dialog animation and spans the
		// full screen width.
		dialog_Message.setContentView(contentView);
		Window window = dialog_Message.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_anim);
		WindowManager.LayoutParams lp = dialog_Message.getWindow()
				.getAttributes();
		lp.width = MyApplication.screenWidth;
		dialog_Message.getWindow().setAttributes(lp);
		dialog_Message.show();
	}

	/*********************************
	 * 服务内容详情
	 *******************************************/
	@SuppressLint("InflateParams")
	public static Dialog getServiceContent(Context context, String serviceContent) {
		// Builds a dialog showing the given service text with a square close button and returns it
		// without showing it; the caller must call show().
		final Dialog dialog = new Dialog(context, R.style.dialog_update);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setCancelable(true);
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.dg_service_content, null);
		TextView tv_dg_service_content = (TextView) contentView
				.findViewById(R.id.tv_dg_service_content);
		TextView tv_dg_servicer_content_close = (TextView) contentView
				.findViewById(R.id.tv_dg_servicer_content_close);
		tv_dg_service_content.setText(serviceContent);

		ViewGroup.LayoutParams layoutParams = tv_dg_servicer_content_close
				.getLayoutParams();
		// The close button's side is 60/750 of the screen width; on a 1080 px screen that is (int)
		// 86.4 = 86 px.
		layoutParams.width = (int) (MyApplication.screenWidth * 60.0 / 750);
		layoutParams.height = layoutParams.width;

		tv_dg_servicer_content_close
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		dialog.setContentView(contentView);

		// The window's layout parameters are handed to MeFragment_.setParams along with the
		// context.
		ViewGroup.LayoutParams lay = dialog.getWindow().getAttributes();
		MeFragment_.setParams(context, lay);
		return dialog;
	}

	/**
	 * The back key only closes the screen; unlike the left title button it posts no
	 * ChangeTabToMainCity.
	 */
	@Override
	public void onKeyDownBack() {
		finish();
	}

	/**
	 * Each request code reads extras only for the result codes it recognises; other codes are
	 * ignored, except for the address request, which reloads the default address.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_TIME:
			// Result code 1 means a slot was chosen; its extras replace every time-related field.
			if (resultCode == 1) {
				Bundle bundle = data.getExtras();
				service_date = bundle.getString("service_date");
				showDate = bundle.getString("showdate");
				showHour = bundle.getString("showhour");
				// When the picker omits "number_hours", the value falls back to 2.
				clean_hours = data.getExtras().getInt("number_hours", 2);
				index_hours = data.getExtras().getInt("index_hour", 0);
				index_date = data.getExtras().getInt("index_date", 0);
				startHour = bundle.getString("starthour");
				user_price = bundle.getFloat("user_price");
				sku_id = bundle.getString("sku_id");
				mIsAheadDoor = bundle.getInt("is_ahead_of_the_door");

				float before_price = total_price;

				// resultShow copies user_price into total_price, so it must run before the coupon
				// lookup, which sends total_price.
				resultShow();
				// Built after resultShow, because resultShow blanks service_begin_time when
				// showDate or showHour is empty.
				service_begin_time = service_date + " " + startHour;

				// Logged-out users get no recommended coupon here.
				if (MyApplication.logined){
					checkCurrentCoupon(before_price);
				}
				v.tv_bt_send_message_ayi.setVisibility(View.VISIBLE);
				// The remark button becomes available once a time has been chosen.
				bookTempHandler.sendEmptyMessageDelayed(UPSCORLL, 300);
			}
			break;
		case REQUEST_ADDR:
			// Result code 1 means an address was chosen; select_addr falls back to -1 when absent.
			if (resultCode == 1) {
				Bundle bundle = data.getExtras();
				linkman = bundle.getString("linkman");
				linkmobile = bundle.getString("linkmobile");
				service_addr = bundle.getString("address");
				house_number = bundle.getString("house_number");
				x = bundle.getString("x");
				y = bundle.getString("y");
				addr_id = bundle.getString("addr_id");

				selectAddr = bundle.getInt("select_addr", -1);
				v.tv_bt_send_message_ayi.setVisibility(View.VISIBLE);
				resultShow();
				bookTempHandler.sendEmptyMessageDelayed(UPSCORLL, 300);
				v.tv_bt_send_message_ayi.setVisibility(View.VISIBLE);
				break;
			} else if (resultCode == 1) {
				Bundle bundle = data.getExtras();
				linkman = bundle.getString("linkman");
				linkmobile = bundle.getString("linkmobile");
				service_addr = bundle.getString("address");
				house_number = bundle.getString("house_number");

				v.tv_bt_send_message_ayi.setVisibility(View.VISIBLE);
				resultShow();
				bookTempHandler.sendEmptyMessageDelayed(UPSCORLL, 300);
				v.tv_bt_send_message_ayi.setVisibility(View.VISIBLE);
				break;
			} else {

				// Any other result code, such as a cancelled picker, requests the sku detail again
				// but applies only its user_addr part; the sku list and time selection are left
				// unchanged.
				handler.sendEmptyMessage(0);
				VolleyHelper.getSkuDetail(mContext, MyApplication.cookies,
						MyApplication.city_id, 9,
						new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject arg0) {

								Log.e("minrui", "arg0=" + arg0.toString());
								handler.sendEmptyMessage(CLOSEDIALOG);
								if (arg0.optInt("status") == 0) {
									// 成功
									JSONObject data = arg0.optJSONObject("data");
									JSONObject jsonAddress = data
											.optJSONObject("user_addr");
									if (jsonAddress != null) {
										service_addr = Tools
												.formatString(jsonAddress
														.optString("address",
																null));
										house_number = Tools
												.formatString(jsonAddress
														.optString("house_number",
																null));
										linkman = Tools.formatString(jsonAddress
												.optString("linkman", null));
										linkmobile = Tools
												.formatString(jsonAddress
														.optString("linkmobile",
																null));

										x = Tools.formatString(jsonAddress
												.optString("x", ""));
										y = Tools.formatString(jsonAddress
												.optString("y", ""));
										addr_id = Tools.formatString(jsonAddress
												.optString("id", ""));
										// The same rule as in initView: missing street, name or
										// mobile shows the prompt and blanks those three fields.
										if (TextUtils.isEmpty(service_addr)
												|| TextUtils.isEmpty(linkman)
												|| TextUtils.isEmpty(linkmobile)) {
											noAddr();
											service_addr = "";
											linkman = "";
											linkmobile = "";
										} else {
											haveAddr(linkman, linkmobile,
													service_addr
															+ house_number);
										}
									} else {
										noAddr();
									}
								}

							}
						}, errorListener);

			}
			break;
		// Logged-in users get result 1 (coupon chosen) or 2 (coupon removed). Logged-out users get
		// only result 3, which also sets is_bind_coupon to 1.
		case REQUEST_COUPON:
			if (MyApplication.logined) {
				// Result 2 clears the coupon pair and selection; resultShow then shows the
				// no-coupon row and the full amount.
				if (resultCode == 1) {
					coupon_no = data.getExtras().getString("coupon_no");
					selectCoupon = data.getExtras()
							.getInt("select_position");
					coupon_price = data.getExtras().getFloat("amount");
					resultShow();
					bookTempHandler.sendEmptyMessageDelayed(UPSCORLL, 300);
					v.tv_bt_send_message_ayi.setVisibility(View.VISIBLE);
				} else if (resultCode == 2) {
					if (selectCoupon != -1) {
						selectCoupon = -1;
					}
					coupon_no = "";
					coupon_price = 0f;
					resultShow();
				}
			} else {
				// Result 3 fills coupon_no and coupon_price from the extras; resultShow keeps them
				// only if both are set.
				if (resultCode == 3) {
					Bundle bundle = data.getExtras();
					coupon_no = bundle.getString("coupon_no");
					coupon_price = bundle.getFloat("amount");
					is_bind_coupon = 1;
					resultShow();
				}
			}

			break;
		}
	}

	/**
	 * The controller is created once and reused. Each call shows progress and requests a coupon
	 * for the current total_price, city, work type 9, clean_hours and sku_id; the answer arrives
	 * in getCurrentCouponListener.
	 */
	private void checkCurrentCoupon(Float before_price) {
		if (couponController == null) {
			couponController = new GetCurrentTopController(mContext,
					getCurrentCouponListener());
			handler.sendEmptyMessage(0);
			setLoadingAnimTransparent();
			couponController.getData(total_price, MyApplication.city_id, 9, clean_hours,
					sku_id);
		} else {
			handler.sendEmptyMessage(0);
			setLoadingAnimTransparent();
			couponController.getData(total_price, MyApplication.city_id, 9, clean_hours,
					sku_id);
		}

	}

	/**
	 * Hides the date and hour line and clears the price text; tv_bt_time_line2 keeps whatever text
	 * it had.
	 */
	private void noTime() {
		v.ll_bt_time_hint.setVisibility(View.GONE);
		v.tv_bt_time_line1.setTextColor(mResources
				.getColor(R.color.temp_order_hint));
		v.tv_bt_time_line1
				.setText(mResources
						.getString(R.string.book_temp_please_choose_time));
		v.tv_bt_time_right.setText("");
	}

	/**
	 * The price is formatted with two decimals, so 88.5 becomes "88.50", and is placed together
	 * with the hours into the total-price string resource.
	 */
	public void haveTime(String data, String time, int clean_hours, Float price) {
		v.tv_bt_time_line1.setTextColor(mResources
				.getColor(R.color.temp_order_show));
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		String temp = decimalFormat.format(price);
		v.ll_bt_time_hint.setVisibility(View.VISIBLE);
		v.tv_bt_time_line1.setText(data);
		v.tv_bt_time_line2.setText(time);
		v.tv_bt_time_right.setText(String.format(
				mResources.getString(R.string.book_temp_total_price), temp,
				clean_hours));
	}

	/**
	 * Shows the address prompt; tv_bt_addr_line2 is not cleared, only the hint container is
	 * hidden.
	 */
	private void noAddr() {
		v.ll_bt_addr_hint.setVisibility(View.GONE);
		v.tv_bt_addr_line1.setTextColor(mResources
				.getColor(R.color.temp_order_hint));
		v.tv_bt_addr_line1
				.setText(mResources
						.getString(R.string.book_temp_please_input_addr));

	}

	/**
	 * The mobile number is passed through Tools.getYjzPhone before it goes into the contact line.
	 */
	private void haveAddr(String linkman, String linkmobile, String addr) {
		v.ll_bt_addr_hint.setVisibility(View.VISIBLE);
		v.tv_bt_addr_line1.setTextColor(mResources
				.getColor(R.color.temp_order_show));
		v.tv_bt_addr_line1.setText(String.format(
				mResources.getString(R.string.book_temp_link_mobile), linkman,
				Tools.getYjzPhone(linkmobile)));
		v.tv_bt_addr_line2.setText(addr);

	}

	/**
	 * With total 120 and coupon 20 the text is "￥100.00". The sign [0,1), the integer part [1,dot)
	 * and the dot with its decimals [dot,end) each get their own text style. A zero or negative
	 * balance is shown as "￥0.00".
	 */
	private void needPayMoney() {
		needPay = total_price - coupon_price;
		String temp;
		if (needPay <= 0) {
			temp = "￥0.00";
		} else {
			DecimalFormat decimalFormat = new DecimalFormat("0.00");
			String p = decimalFormat.format(needPay);
			temp = "￥" + p;
		}
		int end = temp.length();
		int indexDo = temp.indexOf(".");
		SpannableString styledText = new SpannableString(temp);
		styledText.setSpan(new TextAppearanceSpan(this,
				R.style.bookMoneyLeft), 0, 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText.setSpan(new TextAppearanceSpan(this,
				R.style.bookMoneyMiddle), 1, indexDo,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText.setSpan(new TextAppearanceSpan(this,
				R.style.bookMoneyRight), indexDo, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		v.tv_bt_pay_money.setText(styledText, TextView.BufferType.SPANNABLE);
	}

	/**
	 * Only resets the coupon views; callers clear coupon_no and coupon_price themselves.
	 */
	public void noCoupon() {
		v.tv_bt_coupon.setText(mResources
				.getString(R.string.book_temp_coupon_use_coupon));
		v.tv_bt_coupon.setTextColor(mResources
				.getColor(R.color.temp_order_hint));
		v.tv_bt_coupon_right.setText("");
		v.tv_bt_has_used_coupon.setVisibility(View.GONE);
	}

	/**
	 * The highlight span starts at character 4 of the formatted string and covers the amount; for
	 * "20.00" that is [4,9). The has-used string resource must therefore put the amount at index
	 * 4.
	 */
	public void haveCoupon() {
		v.tv_bt_coupon
				.setText(mResources.getString(R.string.book_temp_coupon));
		v.tv_bt_coupon
				.setTextColor(mResources.getColor(R.color.temp_order_show));
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		String temp = decimalFormat.format(coupon_price);
		v.tv_bt_coupon_right.setText(String.format(
				mResources.getString(R.string.book_temp_coupon_price), temp));
		v.tv_bt_has_used_coupon.setVisibility(View.VISIBLE);
		SpannableString styledText1 = new SpannableString(
				String.format(
						mResources
								.getString(R.string.book_temp_has_used_coupon),
						temp));
		styledText1.setSpan(new TextAppearanceSpan(this,
				R.style.bookUsedColor), 4, 4 + temp.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		v.tv_bt_has_used_coupon.setText(styledText1);
	}

	/**
	 * Each call creates a new OnceCleanControllerV2, shows progress and sends the result to
	 * getOrderBaseListener.
	 */
	private void getOrderBase(int city_id, int workTypeId) {
		onceCleanController = new OnceCleanControllerV2(mContext,
				getOrderBaseListener());
		handler.sendEmptyMessage(0);
		onceCleanController.getData(city_id, workTypeId);
	}

	/**
	 * "".endsWith(s) is true only for an empty s, so the address row needs a non-empty name,
	 * mobile and address; otherwise those three fields are cleared.
	 */
	private void resultShow() {

		if (!"".endsWith(linkman) && !"".endsWith(linkmobile)
				&& !"".endsWith(service_addr)) {

			haveAddr(linkman, linkmobile, service_addr + house_number);
		} else {
			linkman = "";
			linkmobile = "";
			service_addr = "";
			noAddr();
		}
		// Only a complete date and hour turn user_price into total_price; otherwise the start time
		// and hours are reset to their defaults.
		if (!Tools.isNull(showDate) && !Tools.isNull(showHour)) {
			total_price = user_price;
			haveTime(showDate, showHour, clean_hours, total_price);
		} else {
			service_begin_time = "";
			clean_hours = 2;
			noTime();
		}

		// A coupon is kept only with both a number and a non-zero price; otherwise both are
		// cleared.
		if (!Tools.isNull(coupon_no) && coupon_price != 0f) {
			haveCoupon();
		} else {
			coupon_no = "";
			coupon_price = 0f;
			noCoupon();
		}

		// Runs last, because it reads the total_price and coupon_price just settled above.
		needPayMoney();
	}




	/*************************内部回调监听器*****************************************/

	// 一次性清洁返回信息listener
	private OnDataGetListener getOrderBaseListener() {
		// Every failure path (no status, non-zero status, no data, no user_price, empty user_price
		// or no service_time) shows a toast and finishes the activity, and a network failure also
		// finishes it. The price string is only checked for emptiness.
		return new OnDataGetListener() {

			public void onGetDataSuccesed(ResponseEntity entity) {
				handler.sendEmptyMessage(CLOSEDIALOG);// 消除进度条
				String returnString = entity.getContentAsString();

				MyLogger.e(getLocalClassName(), " returnString="
						+ returnString);
				HashMap<String, Object> returnMap = JsonUtil
						.parseJsonFinal(returnString);
				// The status value is parsed with Integer.valueOf; only 0 counts as success.
				if (returnMap != null && returnMap.containsKey("status")) {
					String status = Tools
							.formatString(returnMap.get("status"));
					if (Integer.valueOf(status) == 0) {
						String price_fastString;
						if (returnMap.containsKey("data")) {
							HashMap<String, Object> data = (HashMap<String, Object>) returnMap
									.get("data");
							if (data.containsKey("user_price")) {
								price_fastString = Tools.formatString(data
										.get("user_price"));
								if ("".equals(price_fastString)) {
									toastMsg(mResources
											.getString(R.string.data_wrong));
									MyLogger.e("There is something wrong in OrderFastAc-orderSignInListener -data_contain");
									finish();
								} else {
									needPayMoney();
									noTime();
									// The address is applied only when all four keys are present,
									// and then only if street, name and mobile are non-empty.
									if (data.containsKey("address")
											&& data.containsKey("linkmobile")
											&& data.containsKey("linkman")
											&& data.containsKey("house_number")) {
										service_addr = Tools.formatString(data
												.get("address"));
										house_number = Tools.formatString(data
												.get("house_number"));
										linkman = Tools.formatString(data
												.get("linkman"));
										linkmobile = Tools.formatString(data
												.get("linkmobile"));
										if (!"".equals(service_addr)
												&& !"".equals(linkman)
												&& !"".equals(linkmobile)) {
											haveAddr(linkman, linkmobile,
													service_addr + house_number);
										} else {
											noAddr();
											service_addr = "";
											linkman = "";
											linkmobile = "";
										}
									} else {
										noAddr();
									}
									// 获取优惠券-系统推荐的
									if (data.containsKey("coupon")) {

										// The recommended coupon's number and amount are stored,
										// but every branch here leaves the coupon row in its
										// no-coupon state.
										HashMap<String, Object> coupon = (HashMap<String, Object>) data
												.get("coupon");

										if (coupon == null
												|| "".equals(coupon)) {
											noCoupon();
										} else {
											coupon_no = (String) coupon
													.get("coupon_no");
											if (Tools.isNull(coupon_no)
													|| Tools.isNull((String) coupon
															.get("amount"))) {
												coupon_price = 0;
												noCoupon();
											} else {
												coupon_price = Float
														.parseFloat(Tools
																.formatString(coupon
																		.get("amount")));
												noCoupon();
											}
										}
									} else {
										noCoupon();
									}

									// Slot data is required; without it the screen closes.
									if (data.containsKey("service_time")) {
										service_time = (ArrayList<HashMap<String, Object>>) data
												.get("service_time");
									} else {
										toastMsg(mResources
												.getString(R.string.data_wrong));
										MyLogger.e("There is something wrong in OrderFastAc-orderSignInListener -data_contain");
										finish();
									}
								}
							} else {
								toastMsg(mResources
										.getString(R.string.data_wrong));
								MyLogger.e("There is something wrong in OrderFastAc-orderSignInListener -data_contain");
								finish();
							}
						} else {
							toastMsg(mResources
									.getString(R.string.data_wrong));
							MyLogger.e("There is something wrong in OrderFastAc-orderSignInListener -data_contain");
							finish();
						}
					} else {// fail
						toastMsg(mResources.getString(R.string.data_wrong));
						MyLogger.e("There is something wrong in OrderFastAc-orderSignInListener-error");
						finish();
					}
				} else {// status and errors
					toastMsg(mResources.getString(R.string.data_wrong));
					MyLogger.e("There is something wrong in OrderFastAc-orderSignInListener-status");
					finish();
				}
			}

			public void onGetDataFailed(ResponseEntity entity) {
				handler.sendEmptyMessage(CLOSEDIALOG);// 消除进度条
				finish();
			}
		};
	}

	// 一次性清洁返回信息listener
	private OnDataGetListener getOrderRefreshListener() {
		// Parses the response the same way as the order-base listener but only replaces
		// service_time and resets both indices. Errors show a toast and, unlike that listener,
		// keep the screen open.
		return new OnDataGetListener() {

			public void onGetDataSuccesed(ResponseEntity entity) {
				handler.sendEmptyMessage(CLOSEDIALOG);// 消除进度条
				String returnString = entity.getContentAsString();

				MyLogger.e(getLocalClassName(), " returnString="
						+ returnString);
				HashMap<String, Object> returnMap = JsonUtil
						.parseJsonFinal(returnString);

				if (returnMap != null && returnMap.containsKey("status")) {
					String status = Tools
							.formatString(returnMap.get("status"));
					if (Integer.valueOf(status) == 0) {
						if (returnMap.containsKey("data")) {
							HashMap<String, Object> data = (HashMap<String, Object>) returnMap
									.get("data");
							// A new slot list makes the old date and hour indices meaningless, so
							// both are reset to 0.
							if (data.containsKey("service_time")) {
								service_time = (ArrayList<HashMap<String, Object>>) data
										.get("service_time");
								index_hours = 0;
								index_date = 0;
							} else {
								toastMsg(mResources
										.getString(R.string.data_wrong));
								MyLogger.e("There is something wrong in OrderFastAc-orderSignInListener -data_contain");
							}

						} else {
							toastMsg(mResources
									.getString(R.string.data_wrong));
							MyLogger.e("There is something wrong in OrderFastAc-orderSignInListener -data_contain");
						}

					} else {// fail
						toastMsg(mResources.getString(R.string.data_wrong));
						MyLogger.e("There is something wrong in OrderFastAc-orderSignInListener-error");
					}
				} else {// status and errors
					toastMsg(mResources.getString(R.string.data_wrong));
					MyLogger.e("There is something wrong in OrderFastAc-orderSignInListener-status");
				}
			}

			public void onGetDataFailed(ResponseEntity entity) {
				handler.sendEmptyMessage(CLOSEDIALOG);// 消除进度条
			}
		};
	}

	// 获取优惠券 listener
	private OnDataGetListener getCurrentCouponListener() {
		return new OnDataGetListener() {

			@Override
			public void onGetDataSuccesed(ResponseEntity entity) {
				// Progress closes and the delayed UPSCORLL is scheduled before parsing, so both
				// happen even when the response is malformed.
				handler.sendEmptyMessage(CLOSEDIALOG);// 消除进度条
				bookTempHandler.sendEmptyMessageDelayed(UPSCORLL, 300);
				String returnString = entity.getContentAsString();
				MyLogger.e(getLocalClassName(), " returnString="
						+ returnString);
				Log.e("minrui", "returnString=" + returnString);
				HashMap<String, Object> returnMap = JsonUtil
						.parseJsonFinal(returnString);
				if (returnMap != null && returnMap.containsKey("status")) {
					String status = Tools
							.formatString(returnMap.get("status"));
					if (Integer.valueOf(status) == 0) {

						if (returnMap.containsKey("data")) {
							HashMap<String, Object> data = (HashMap<String, Object>) returnMap
									.get("data");
							// Both keys must be present. An empty number or amount clears the
							// coupon pair and updates the amount due before returning early.
							if (data.containsKey("coupon_no")
									&& data.containsKey("amount")) {
								coupon_no = (String) data.get("coupon_no");
								String returnAmou = (String) data.get("amount");
								if (Tools.isNull(coupon_no)
										|| Tools.isNull(returnAmou)) {
									coupon_no = "";
									coupon_price = 0;

									noCoupon();
									needPayMoney();
									return;
								}
								// The amount arrives as a string and is parsed to a float; an
								// amount that parses to 0, such as "0.00", clears the coupon the
								// same way as a missing one.
								coupon_price = Float.parseFloat(returnAmou);

								if (Tools.isNull(coupon_no)
										|| coupon_price == 0) {
									coupon_no = "";
									coupon_price = 0;
									noCoupon();
									MyLogger.e("There is something wrong in OrderFastAc-COUPON-AMOUNT null ");
								} else {
									// 为优惠券赋值
									// 并展示优惠券信息
									haveCoupon();
								}
								needPayMoney();
							} else {
								coupon_no = "";
								coupon_price = 0;
								noCoupon();
								needPayMoney();
								MyLogger.e("There is something wrong in OrderFastAc-COUPON-AMOUNT null ");
							}

						} else {
							showAlertDialog(
									mResources
											.getString(R.string.data_wrong),
									0);
							MyLogger.e("There is something wrong in OrderFastAc-getCurrentCouponListener-DATA");
						}
					} else {// fail
						showAlertDialog(
								mResources.getString(R.string.data_wrong), 0);
						MyLogger.e("There is something wrong in OrderFastAc-getCurrentCouponListener-status");
					}
				} else {// status and errors
					showAlertDialog(
							mResources.getString(R.string.data_wrong), 0);
					MyLogger.e("There is something wrong in OrderFastAc-getCurrentCouponListener-status");
				}

			}

			// A network failure keeps the current coupon, shows the http_fail alert and closes
			// progress.
			@Override
			public void onGetDataFailed(ResponseEntity entity) {
				bookTempHandler.sendEmptyMessageDelayed(UPSCORLL, 300);
				showAlertDialog(mResources.getString(R.string.http_fail), 0);
				handler.sendEmptyMessage(CLOSEDIALOG);// 消除进度条
			}
		};
	}

	/*******************************************
	 * 跳转到本页面
	 ************************************************************************************/
	public static void goToPage(Context context) {
		// Starts this screen from any context with no extras; everything is loaded in initView.
		Intent intent = new Intent(context, BookFastAc.class);
		context.startActivity(intent);
	}

	/**
	 * Shows the first available slot: time goes into the money view and the week label into
	 * full-width parentheses. It can be dismissed only with the close icon or the appoint text,
	 * which opens the time picker under REQUEST_TIME, the same as the time row.
	 */
	public void showTimeDialog(String time,String week) {
		final Dialog dialog = new Dialog(mContext, R.style.dialog);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		// Not cancelable, so neither the back key nor an outside tap dismisses it.
		dialog.setCancelable(false);
		View contentView = mInflater.inflate(
				com.ixtato.R.layout.anim_alert_layout, null);
		contentView.findViewById(R.id.close_fast_pop).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
				
						dialog.dismiss();
					}
				});
		// The money view receives the slot's time string, not a price.
		TextView money = (TextView) contentView.findViewById(com.ixtato.R.id.money);
		money.setText(time);
		TextView dateText = (TextView) contentView
				.findViewById(com.ixtato.R.id.date);
		dateText.setText("（"+week+"）");
		contentView.findViewById(R.id.appoint_text).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						dialog.dismiss();
						Intent bookIntent = new Intent(mContext,BookTimeFastAc.class);
						startActivityForResult(bookIntent, REQUEST_TIME);
					}
				});

		dialog.setContentView(contentView);

		if (mContext != null && dialog != null) {
			dialog.show();
		}
	}

	/**
	 * Analytics page tracking runs only when Constants.open is set; the page name here must match
	 * the one ended in onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (Constants.open) {
			MobclickAgent.onPageStart("临时保洁下单页面");
			MobclickAgent.onResume(this);
		}
	}

	/**
	 * Ends the analytics page started in onResume, under the same Constants.open condition.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (Constants.open) {
			MobclickAgent.onPageEnd("临时保洁下单页面");
			MobclickAgent.onPause(mContext);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the object registered in initView, so ChangeTabToMainCity events stop
		// reaching this screen once it is destroyed.
		super.onDestroy();
		EventBus.getDefault().unregister(mContext);
	}
}
