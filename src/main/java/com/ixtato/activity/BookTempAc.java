/*
 * Runs the one-off cleaning order screen. The user picks a service time, an address and optionally
 * a coupon, and the screen then hands everything to the order confirmation screen. initView loads
 * the SKU list, a recommendation line and any saved address from one network request. The time,
 * address and coupon screens are opened for a result, and onActivityResult copies their extras
 * into this activity's fields. resultShow then redraws every row from those fields and recomputes
 * the amount due. Coupon lookups go through couponController. Each request sends message 0 to
 * handler and is later balanced by CLOSEDIALOG.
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
 * Activity whose content comes from the injected layer layout; the fields below hold the order
 * being built and are read by resultShow and the bottom button.
 */
@InjectLayer(value = R.layout.ac_book_temp, parent = R.id.rl_ba_main)
public class BookTempAc extends BaseAc {

	/**
	 * Filled in by the injection framework; initView reads these views immediately, so they must
	 * already be set when it runs.
	 */
	@InjectAll
	Views v;

	/**
	 * Price returned by the time screen for the chosen slot; resultShow copies it into
	 * total_price.
	 */
	private float user_price = 0.0f;
	/**
	 * SKU chosen on the time screen; it goes to the coupon query and the confirm screen, and stays
	 * "0" until a time result arrives.
	 */
	private String sku_id = "0";

	private String x = "";
	private String y = "";
	private String addr_id = "";

	/**
	 * Amount due, always total_price minus coupon_price as set by needPayMoney; it can be negative
	 * here, but only "￥0.00" is shown in that case.
	 */
	private Float needPay = 0.0f;
	private String linkman = "";
	private String linkmobile = "";
	private String service_addr = "";
	private String house_number = "";
	private String service_begin_time = "";
	/**
	 * Reset to 2 by initView's load and by resultShow whenever no date or hour is chosen.
	 */
	private int clean_hours = 2; // 默认为2小时
	private String coupon_no = "";
	private float coupon_price = 0.0f;
	private String remark = "";
	private float total_price = 0.0f;
	/**
	 * Positions of the chosen date and hour, passed back to the time screen and reset to 0
	 * whenever the slot list is reloaded.
	 */
	private int index_date = 0;
	private int index_hours = 0;

	/**
	 * Set only on the bottom-button path for logged-out users and on a logged-out coupon result;
	 * it is not put into the confirm intent.
	 */
	private int is_bind_coupon = 0; // 是否绑定优惠券
	/**
	 * -1 means no coupon row is selected; the coupon screen returns the selected position on
	 * result code 1.
	 */
	private int selectCoupon = -1;
	private int selectAddr = -1; // -1没有被选中
	/**
	 * Chooses what onAlertDialogSingleConfirm does; only CLOSEREFRESH triggers a reload.
	 */
	private int singleConfirmType = -1;

	/**
	 * Raw slot list from the order-base response; it is passed as-is to the time screen.
	 */
	private ArrayList<HashMap<String, Object>> service_time;
	public String showDate;
	private String startHour;
	public String service_date;
	public String showHour;
	private Dialog dialog_Message;
	private Button btn_bt_bottom;

	/**
	 * Handler message that closes the loading dialog opened by message 0.
	 */
	private static final int CLOSEDIALOG = 1;
	private static final int CLOSEREFRESH = 2;

	/**
	 * Request codes for startActivityForResult; each is matched in onActivityResult.
	 */
	public static final int REQUEST_TIME = 0;
	public static final int REQUEST_ADDR = 1;
	public static final int REQUEST_COUPON = 2;
	public static final int REQUEST_LOGIN = 3;

	/**
	 * Message that makes bookTempHandler scroll the form so the time row is near the top.
	 */
	public static final int UPSCORLL = 5;

	/**
	 * Holds the layout's views by field; every method that redraws a row goes through these
	 * references.
	 */
	class Views {

		TextView book_temp_old_order;
		TextView book_temp_new_order;

		TextView tv_bt_top_top;
		TextView tv_bt_top_middle;
		TextView tv_bt_top_bottom;

		RelativeLayout book_buy_rl;
		TextView book_buy_tv;

		ScrollView sc_bt;

		RelativeLayout rl_bt_time;
		LinearLayout ll_bt_time_hint;
		TextView tv_bt_time_line1;
		TextView tv_bt_time_line2;
		ImageView iv_bt_time;
		TextView tv_bt_time_right;
		ImageView iv_bt_time_hint;
		TextView tv_bt_time_arrow;

		RelativeLayout rl_bt_addr;
		LinearLayout ll_bt_addr_hint;
		TextView tv_bt_addr_line1;
		TextView tv_bt_addr_line2;
		ImageView iv_bt_addr_line1;
		ImageView iv_bt_addr_line2;
		TextView iv_bt_addr_arrow;

		RelativeLayout rl_bt_coupon;
		TextView tv_bt_coupon;
		TextView tv_bt_coupon_right;
		ImageView iv_bt_coupon;
		TextView tv_bt_coupon_arrow;
		TextView tv_bt_has_used_coupon;

		RelativeLayout rl_bt_insurance;
		TextView tv_bt_insurance;

		TextView tv_bt_send_message_ayi;

		RelativeLayout book_temp_rl;

		TextView tv_bt_pay_money;

	}

	/**
	 * Puts every row into its empty state and sizes the header before any data arrives, so the
	 * screen is complete even if the request fails.
	 */
	@Override
	public void initView() {
		setTitle(mResources.getString(R.string.book_temp_title));
		setRightTvText(mResources.getString(R.string.service_content_title));
		noTime();
		noAddr();
		noCoupon();
		fitScreen();
		// The message button stays invisible until a time, address or coupon result makes it
		// visible.
		v.tv_bt_send_message_ayi.setVisibility(View.INVISIBLE);

		// Opens the loading dialog; CLOSEDIALOG in the response callback closes it.
		handler.sendEmptyMessage(0);
		// Fetches the SKU detail for the current city and the fixed type 8 used throughout this
		// screen; the same type goes to the coupon and order-base requests.
		VolleyHelper.getSkuDetail(mContext, MyApplication.cookies, MyApplication.city_id,
			8, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject arg0) {
					Log.e("minrui", "arg0=" + arg0.toString());
					handler.sendEmptyMessage(CLOSEDIALOG);
					if (arg0.optInt("status") == 0) {
						// The shared SKU list is cleared first, so each successful load replaces
						// it rather than appending to it.
						MyApplication.mSkuServiceData.clear();
						final JSONObject data = arg0.optJSONObject("data");
						boolean package_notice = data.optBoolean("package_notice",
							false);
						if (package_notice) {
							v.book_buy_rl.setVisibility(View.VISIBLE);

						} else {
							v.book_buy_rl.setVisibility(View.GONE);

						}
						JSONArray skuDetail = data.optJSONArray("sku_detail");
						JSONObject recommend = data.optJSONObject("recommend");
						v.tv_bt_top_middle.setText(String.format(
							mResources.getString(R.string.book_temp_per_price),
							recommend.optString("recommend_msg")));

						// Keeps at most the first three SKU entries and skips the loop when
						// sku_detail is absent; each entry holds its dates, and each date holds
						// its list of time strings.
						for (int i = 0; skuDetail != null && i < skuDetail.length()
								&& i < 3; i++) {
							SkuServiceData skuServiceData = new SkuServiceData();
							JSONObject skuData = skuDetail.optJSONObject(i);
							JSONArray serviceTime = skuData.optJSONArray("service_time");
							skuServiceData.sku_id = skuData.optString("sku_id");
							skuServiceData.price = skuData.optString("price");
							skuServiceData.org_price = skuData.optString("org_price");
							skuServiceData.org_unit = skuData.optString("org_unit");
							skuServiceData.unit_val = skuData.optString("unit_val");
							skuServiceData.remark = skuData.optString("remark");
							for (int j = 0; j < serviceTime.length(); j++) {
								JSONObject serviceTimeJobject = serviceTime.optJSONObject(j);
								ServiceTimeData serviceTimeData = new ServiceTimeData();
								serviceTimeData.date = serviceTimeJobject.optString("date");
								serviceTimeData.week = serviceTimeJobject.optString("week");
								JSONArray times = serviceTimeJobject.optJSONArray("times");
								for (int m = 0; m < times.length(); m++) {
									serviceTimeData.times.add(times.optString(m));
								}

								skuServiceData.serviceTimeArray.add(serviceTimeData);
							}
							MyApplication.mSkuServiceData.add(skuServiceData);
						}

						// The SKU list was just rebuilt, so the old selection indexes and hour
						// count no longer apply.
						index_hours = 0;
						index_date = 0;
						clean_hours = 2;
						// 显示服务地址
						final JSONObject jsonAddress = data.optJSONObject("user_addr");
						if (jsonAddress != null) {
							service_addr = Tools.formatString(jsonAddress.optString(
								"address", null));
							house_number = Tools.formatString(jsonAddress.optString(
								"house_number", null));
							linkman = Tools.formatString(jsonAddress.optString(
								"linkman", null));
							linkmobile = Tools.formatString(jsonAddress.optString(
								"linkmobile", null));

							x = Tools.formatString(jsonAddress.optString("x", ""));
							y = Tools.formatString(jsonAddress.optString("y", ""));
							addr_id = Tools.formatString(jsonAddress.optString("id",
								""));

							// The address is shown only when address, contact name and phone are
							// all non-empty; otherwise those three fields are blanked so the
							// bottom button asks for an address.
							if (!TextUtils.isEmpty(service_addr)
									&& !TextUtils.isEmpty(linkman)
									&& !TextUtils.isEmpty(linkmobile))
								haveAddr(linkman, linkmobile, service_addr
										+ house_number);
							else {
								noAddr();
								service_addr = "";
								linkman = "";
								linkmobile = "";
							}
						} else
							noAddr();

					}
				}
			}, errorListener);

		// Looked up directly instead of through the injected Views holder.
		btn_bt_bottom = (Button) findViewById(R.id.btn_bt_bottom);
		// Registers for onEventMainThread; onDestroy unregisters the same context.
		EventBus.getDefault().register(mContext);
	}

	// 绑定点击事件的视图 id
	@InjectMethod(@InjectListener(ids = { 2131624142, 2131624150, 2131624157,
			2131624166, 2131624137, 2131624141, 2131624164, 2131624173, 2131624174,
			2131624175 }, listeners = OnClick.class))
	private void click(View view) {

		// The injected listener routes the clicks of the listed view ids here, and the switch
		// dispatches them by id.
		switch (view.getId()) {
		case R.id.book_buy_tv: {
			Intent it = new Intent(mContext, SetMealAc.class);
			startActivity(it);
			break;
		}

		case R.id.btn_bt_bottom:

			// total_price stays 0 until a time result has gone through resultShow, so this check
			// also catches the case where no time was chosen; time is checked before address.
			if (total_price == 0 || Tools.isNull(service_date)
					|| Tools.isNull(startHour)) {
				showAlertDialog("请选择服务时间", 0);
			} else if (Tools.isNull(service_addr) || Tools.isNull(linkman)
					|| Tools.isNull(linkmobile)) {
				showAlertDialog("请选择服务地址", 0);
			} else {
				// Logged-in users never bind a coupon here; a logged-out user binds one only if
				// both a coupon number and a non-zero price are present.
				if (MyApplication.logined) {
					is_bind_coupon = 0;
				} else {
					if (coupon_price == 0.0f || Tools.isNull(coupon_no))
						is_bind_coupon = 0;
					else
						is_bind_coupon = 1;
				}
				// Only logged-in users reach the confirm screen; others get the login dialog,
				// seeded with the current contact phone.
				if (MyApplication.logined) {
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
					it.putExtra("workname", "临时保洁");
					it.putExtra("worktype", "8");
					it.putExtra("sku_id", sku_id);

					it.putExtra("x", x);
					it.putExtra("y", y);
					startActivity(it);
				} else
					startActivityForResult(LoginDialogAc.getIntent(mContext,
						linkmobile), REQUEST_LOGIN);

			}

			break;

		case R.id.rl_bt_time:
			// Passes the current choice and indexes to the time screen; its answer comes back
			// under REQUEST_TIME with result code 1.
			startActivityForResult(BookTimeAc.getIntent(mContext, service_time,
				index_date, index_hours, clean_hours, user_price, service_date,
				showDate, showHour, startHour), REQUEST_TIME);
			break;

		case R.id.rl_bt_addr:
			// Logged-in users pick from their address list, with the current selection marked;
			// others are sent straight to the add-address screen.
			if (MyApplication.logined)
				startActivityForResult(AddrListAc.getIntent(mContext, selectAddr,
					addr_id), REQUEST_ADDR);
			else
				startActivityForResult(new Intent(mContext, AddAddressAc.class),
					REQUEST_ADDR);

			break;

		case R.id.rl_bt_coupon:

			// Coupons can only be looked up once a time is chosen, because the request needs
			// clean_hours and sku_id from that choice.
			if (total_price == 0 || Tools.isNull(service_date)
					|| Tools.isNull(startHour)) {
				toastMsg(mResources.getString(R.string.book_temp_please_choose_time));
			} else {
				if (MyApplication.logined) {
					startActivityForResult(BindCouponAc1.getIntent(mContext,
						selectCoupon, coupon_no, 8,
						clean_hours, sku_id), REQUEST_COUPON);
				} else {
					startActivityForResult(BindCouponAc1.getIntent(mContext,
						selectCoupon, coupon_no, 8,
						clean_hours, sku_id), REQUEST_COUPON);
				}
			}

			break;

		// Opens a web page through MainActivity, using the URL and title for type 3.
		case R.id.rl_bt_insurance:
			MainActivity.goToPage(mContext, MainActivity.getUrlFromType(
				3, 0, 0, 0), MainActivity.setDefaultTitle(3));
			break;

		case R.id.tv_bt_send_message_ayi:
			alertSendMesageAyi(mContext);
			break;
		// Tapping this banner hides it for the rest of the screen's life.
		case R.id.book_temp_rl:
			v.book_temp_rl.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRightTvClick() {
		super.onRightTvClick();
		// Opens the web page for type 4 through MainActivity, after the base class handles the
		// tap.
		MainActivity.goToPage(mContext, MainActivity.getUrlFromType(
			4, 0, 0, 0), MainActivity.setDefaultTitle(4));

	}

	@Override
	public void onKeyDownBack() {
		finish();
	}

	/*
	 * 切换城市后重新获取当前可用优惠券
	 */
	public void onEventMainThread(ChangeTabToMainCity changeTabToMain) {
		// Runs only after a price exists and only for logged-in users; it asks for the best coupon
		// again once the city has changed.
		if (total_price > 0.0f) {
			Log.e("minrui", "onStart");

			if (MyApplication.logined) {
				checkCurrentCoupon(total_price);
			}
		}
	}

	/**
	 * Page tracking runs only when Constants.open is set, and uses the same page name as onPause
	 * so the start and end events pair up.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (Constants.open) {
			MobclickAgent.onPageStart("临时保洁下单页面");
			MobclickAgent.onResume(this);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Constants.open) {
			MobclickAgent.onPageEnd("临时保洁下单页面");
			MobclickAgent.onPause(mContext);
		}

	}

	/**
	 * Scales views relative to a 750-unit reference width. For example, on a 1080 px screen the
	 * top banner gets height 1080*180/750 = 259, and the icons get width 1080*35/750 = 50 as a
	 * square.
	 */
	private void fitScreen() {

		android.view.ViewGroup.LayoutParams params = v.tv_bt_top_top
			.getLayoutParams();
		params.width = MyApplication.screenWidth;
		params.height = params.width * 180 / 750;

		params = v.tv_bt_top_middle.getLayoutParams();
		params.width = MyApplication.screenWidth;
		params.height = params.width * 84 / 750;

		params = v.tv_bt_top_bottom.getLayoutParams();
		params.width = MyApplication.screenWidth;
		params.height = params.width * 78 / 750;

		params = v.iv_bt_time.getLayoutParams();
		params.width = MyApplication.screenWidth * 35 / 750;
		params.height = params.width;
		params = v.iv_bt_time_hint.getLayoutParams();
		params.width = MyApplication.screenWidth * 35 / 750;
		params.height = params.width;

		params = v.iv_bt_addr_line1.getLayoutParams();
		params.width = MyApplication.screenWidth * 35 / 750;
		params.height = params.width;
		params = v.iv_bt_addr_line2.getLayoutParams();
		params.width = MyApplication.screenWidth * 35 / 750;
		params.height = params.width;
		params = v.iv_bt_coupon.getLayoutParams();
		params.width = MyApplication.screenWidth * 35 / 750;
		params.height = params.width;

		// Arrows keep a 15:24 aspect ratio; at 1080 px the width is 21 and the height is 21*24/15
		// = 33 after integer truncation.
		params = v.tv_bt_time_arrow.getLayoutParams();
		params.width = MyApplication.screenWidth * 15 / 750;
		params.height = params.width * 24 / 15;
		params = v.iv_bt_addr_arrow.getLayoutParams();
		params.width = MyApplication.screenWidth * 15 / 750;
		params.height = params.width * 24 / 15;
		params = v.tv_bt_coupon_arrow.getLayoutParams();
		params.width = MyApplication.screenWidth * 15 / 750;
		params.height = params.width * 24 / 15;

	}

	/**
	 * 给阿姨留言的dialog
	 * 
	 * @param context
	 */
	private void alertSendMesageAyi(Context context) {
		// Reuses the dialog built on the first call, so its tag selections and text, held in the
		// closures below, survive between openings.
		if (dialog_Message != null && !dialog_Message.isShowing()) {
			dialog_Message.show();
		} else {
			dialog_Message = new Dialog(mContext, R.style.dialog);
			View contentView = mInflater
				.inflate(R.layout.dg_book_temp_message, null);

			final TextView tv_dg_message_cancel = (TextView) contentView
				.findViewById(R.id.tv_dg_message_cancel);
			final TextView tv_dg_message_confirm = (TextView) contentView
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

			// 已确认的选中状态
			final boolean[] select_Message = new boolean[6];
			// select_Message holds the committed tag states, one per tag view, with indexes 0 to 5
			// in the order one-left, one-right, two-left, two-right, three-left, three-right.
			for (int i = 0; i < 6; i++) {
				select_Message[i] = false;
			}
			// A one-element array lets the anonymous listener change the saved free text, because
			// captured locals must be effectively final.
			final String input_message[] = new String[1];

			// 编辑中的选中状态，确认后才写入 select_Message
			final boolean[] select_temp = new boolean[6];
			// select_temp holds the edits made while the dialog is open; confirm copies them into
			// select_Message, and cancel throws them away.
			for (int i = 0; i < 6; i++) {
				select_temp[i] = false;
			}

			// One listener serves all eight views and dispatches by view id.
			View.OnClickListener diaclick = new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					switch (arg0.getId()) {
					// Cancel redraws every tag from the committed states, resets the edit copy and
					// restores the last confirmed text, so the next opening shows the last
					// confirmed state.
					case R.id.tv_dg_message_cancel:
						if (select_Message[0]) {
							tv_dg_message_one_left
								.setTextColor(mResources.getColor(R.color.font_blue));
							tv_dg_message_one_left
								.setBackgroundDrawable(mResources
									.getDrawable(R.drawable.btn_send_message_ayi_check));
						} else {
							tv_dg_message_one_left
								.setTextColor(mResources
									.getColor(R.color.temp_order_hint));
							tv_dg_message_one_left
								.setBackgroundDrawable(mResources
									.getDrawable(R.drawable.btn_send_message_ayi));
						}
						if (select_Message[1]) {
							tv_dg_message_one_right
								.setTextColor(mResources.getColor(R.color.font_blue));
							tv_dg_message_one_right
								.setBackgroundDrawable(mResources
									.getDrawable(R.drawable.btn_send_message_ayi_check));
						} else {
							tv_dg_message_one_right
								.setTextColor(mResources
									.getColor(R.color.temp_order_hint));
							tv_dg_message_one_right
								.setBackgroundDrawable(mResources
									.getDrawable(R.drawable.btn_send_message_ayi));
						}
						if (select_Message[2]) {
							tv_dg_message_two_left
								.setTextColor(mResources.getColor(R.color.font_blue));
							tv_dg_message_two_left
								.setBackgroundDrawable(mResources
									.getDrawable(R.drawable.btn_send_message_ayi_check));
						} else {
							tv_dg_message_two_left
								.setTextColor(mResources
									.getColor(R.color.temp_order_hint));
							tv_dg_message_two_left
								.setBackgroundDrawable(mResources
									.getDrawable(R.drawable.btn_send_message_ayi));
						}
						if (select_Message[3]) {
							tv_dg_message_two_right
								.setTextColor(mResources.getColor(R.color.font_blue));
							tv_dg_message_two_right
								.setBackgroundDrawable(mResources
									.getDrawable(R.drawable.btn_send_message_ayi_check));
						} else {
							tv_dg_message_two_right
								.setTextColor(mResources
									.getColor(R.color.temp_order_hint));
							tv_dg_message_two_right
								.setBackgroundDrawable(mResources
									.getDrawable(R.drawable.btn_send_message_ayi));
						}
						if (select_Message[4]) {
							tv_dg_message_three_left
								.setTextColor(mResources.getColor(R.color.font_blue));
							tv_dg_message_three_left
								.setBackgroundDrawable(mResources
									.getDrawable(R.drawable.btn_send_message_ayi_check));
						} else {
							tv_dg_message_three_left
								.setTextColor(mResources
									.getColor(R.color.temp_order_hint));
							tv_dg_message_three_left
								.setBackgroundDrawable(mResources
									.getDrawable(R.drawable.btn_send_message_ayi));
						}
						if (select_Message[5]) {
							tv_dg_message_three_right
								.setTextColor(mResources.getColor(R.color.font_blue));
							tv_dg_message_three_right
								.setBackgroundDrawable(mResources
									.getDrawable(R.drawable.btn_send_message_ayi_check));
						} else {
							tv_dg_message_three_right
								.setTextColor(mResources
									.getColor(R.color.temp_order_hint));
							tv_dg_message_three_right
								.setBackgroundDrawable(mResources
									.getDrawable(R.drawable.btn_send_message_ayi));
						}
						for (int i = 0; i < 6; i++) {
							select_temp[i] = select_Message[i];
						}
						// The cursor is moved to the end of the restored text; this is skipped
						// when no text was ever confirmed.
						et_dg_message.setText(input_message[0]);
						if (!Tools.isNull(input_message[0])) {
							et_dg_message.setSelection(input_message[0].length());
						}
						dialog_Message.cancel();
						break;
					// Confirm commits the edits and builds remark as each selected tag's text
					// followed by a comma, then the free text. For example, tags 0 and 3 plus the
					// note "n" give "<tag0>,<tag3>,n".
					case R.id.tv_dg_message_confirm:
						for (int i = 0; i < 6; i++) {
							select_Message[i] = select_temp[i];
						}
						StringBuffer sb = new StringBuffer("");

						if (select_Message[0]) {
							sb.append((tv_dg_message_one_left.getText()
								.toString() + ","));
						}

						if (select_Message[1]) {
							sb.append((tv_dg_message_one_right.getText()
								.toString() + ","));
						}

						if (select_Message[2]) {
							sb.append((tv_dg_message_two_left.getText()
								.toString() + ","));
						}
						if (select_Message[3]) {
							sb.append((tv_dg_message_two_right.getText().toString() + ","));
						}
						if (select_Message[4]) {
							sb.append((tv_dg_message_three_left.getText().toString() + ","));
						}
						if (select_Message[5]) {
							sb.append((tv_dg_message_three_right.getText().toString() + ","));
						}

						input_message[0] = et_dg_message.getText().toString();
						sb.append(input_message[0]);
						remark = sb.toString();

						// The button background shows whether a remark is present.
						if (!Tools.isNull(remark)) {
							v.tv_bt_send_message_ayi
								.setBackgroundDrawable(mResources
									.getDrawable(R.drawable.selector_btn_blue_message));
						} else {
							v.tv_bt_send_message_ayi
								.setBackgroundDrawable(mResources
									.getDrawable(R.drawable.selector_btn_blue_bg));
						}
						MyLogger.e(remark);

						dialog_Message.cancel();
						break;

					// Each tag tap flips only the edit copy and its colours; nothing is committed
					// until confirm.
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
						select_temp[1] = !select_temp[1];
						if (select_temp[1]) {
							tv_dg_message_one_right.setTextColor(mResources
								.getColor(R.color.font_blue));
							tv_dg_message_one_right.setBackgroundDrawable(mResources
								.getDrawable(R.drawable.btn_send_message_ayi_check));
						} else {
							tv_dg_message_one_right.setTextColor(mResources
								.getColor(R.color.temp_order_hint));
							tv_dg_message_one_right.setBackgroundDrawable(mResources
								.getDrawable(R.drawable.btn_send_message_ayi));
						}
						break;
					case R.id.tv_dg_message_two_left:
						select_temp[2] = !select_temp[2];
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
						select_temp[3] = !select_temp[3];
						if (select_temp[3]) {
							tv_dg_message_two_right.setTextColor(mResources
								.getColor(R.color.font_blue));
							tv_dg_message_two_right.setBackgroundDrawable(mResources
								.getDrawable(R.drawable.btn_send_message_ayi_check));
						} else {
							tv_dg_message_two_right.setTextColor(mResources
								.getColor(R.color.temp_order_hint));
							tv_dg_message_two_right.setBackgroundDrawable(mResources
								.getDrawable(R.drawable.btn_send_message_ayi));
						}
						break;
					case R.id.tv_dg_message_three_left:
						select_temp[4] = !select_temp[4];
						if (select_temp[4]) {
							tv_dg_message_three_left.setTextColor(mResources
								.getColor(R.color.font_blue));
							tv_dg_message_three_left.setBackgroundDrawable(mResources
								.getDrawable(R.drawable.btn_send_message_ayi_check));
						} else {
							tv_dg_message_three_left.setTextColor(mResources
								.getColor(R.color.temp_order_hint));
							tv_dg_message_three_left.setBackgroundDrawable(mResources
								.getDrawable(R.drawable.btn_send_message_ayi));
						}
						break;
					case R.id.tv_dg_message_three_right:
						select_temp[5] = !select_temp[5];
						if (select_temp[5]) {
							tv_dg_message_three_right.setTextColor(mResources
								.getColor(R.color.font_blue));
							tv_dg_message_three_right.setBackgroundDrawable(mResources
								.getDrawable(R.drawable.btn_send_message_ayi_check));
						} else {
							tv_dg_message_three_right.setTextColor(mResources
								.getColor(R.color.temp_order_hint));
							tv_dg_message_three_right.setBackgroundDrawable(mResources
								.getDrawable(R.drawable.btn_send_message_ayi));
						}
						break;
					default:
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

			// The dialog opens at the bottom of the screen, with the dialog animation, at full
			// screen width.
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

	}

	/**
	 * Builds a cancelable dialog that shows serviceContent, with a close button sized 60/750 of
	 * the screen width; the caller must show it.
	 */
	@SuppressLint("InflateParams")
	public static Dialog getServiceContent(final Context context,
		String serviceContent) {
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
		layoutParams.width = (int) (MyApplication.screenWidth * 60.0 / 750);
		layoutParams.height = layoutParams.width;

		tv_dg_servicer_content_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(contentView);

		WindowManager.LayoutParams lay = dialog.getWindow().getAttributes();
		// Window attributes are set by MeFragment_.setParams before the dialog is returned.
		MeFragment_.setParams(context, lay);

		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Each request code applies its returned extras to the fields, then resultShow redraws
		// every row from them.
		switch (requestCode) {
		case REQUEST_TIME:
			// Only result code 1 carries a time choice; any other code leaves the current choice
			// as it is.
			if (resultCode == 1) {
				Bundle bundle = data.getExtras();
				service_date = bundle.getString("service_date");
				showDate = bundle.getString("showdate");
				showHour = bundle.getString("showhour");
				clean_hours = data.getExtras().getInt("number_hours", 2);
				index_hours = data.getExtras().getInt("index_hour", 0);
				index_date = data.getExtras().getInt("index_date", 0);
				startHour = bundle.getString("starthour");
				sku_id = bundle.getString("sku_id");
				user_price = bundle.getFloat("user_price");
				// Captured before resultShow overwrites total_price with user_price; the coupon
				// request itself sends the new total_price field.
				float before_price = total_price;
				resultShow();
				// Joined as date, a space, then hour, for the confirm screen.
				service_begin_time = service_date + " " + startHour;

				if (MyApplication.logined) {
					checkCurrentCoupon(before_price);
				}
				v.tv_bt_send_message_ayi.setVisibility(View.VISIBLE);
				// The scroll is posted 300 ms later instead of running inline.
				bookTempHandler.sendEmptyMessageDelayed(UPSCORLL, 300);
			}
			break;
		case REQUEST_ADDR:
			Log.e("minrui", "onactivity");
			// Result code 1 copies the chosen address, including coordinates and id, and the list
			// position, which defaults to -1.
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
			} else {

				// Any other result reloads the saved address from the SKU detail request and
				// applies the same all-three-non-empty rule as initView.
				handler.sendEmptyMessage(0);
				VolleyHelper.getSkuDetail(mContext, MyApplication.cookies,
					MyApplication.city_id,
					8,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject arg0) {
							Log.e("minrui", "arg0=" + arg0.toString());
							handler.sendEmptyMessage(CLOSEDIALOG);
							if (arg0.optInt("status") == 0) {
								final JSONObject jsonAddress = arg0.optJSONObject(
									"data").optJSONObject("user_addr");
								if (jsonAddress != null) {
									service_addr = Tools.formatString(jsonAddress
										.optString("address",
											null));
									house_number = Tools.formatString(jsonAddress
										.optString(
											"house_number",
											null));
									linkman = Tools.formatString(jsonAddress
										.optString("linkman",
											null));
									linkmobile = Tools.formatString(jsonAddress
										.optString(
											"linkmobile",
											null));

									x = Tools
										.formatString(jsonAddress
											.optString("x",
												""));
									y = Tools
										.formatString(jsonAddress
											.optString("y",
												""));
									addr_id = Tools.formatString(jsonAddress
										.optString(
											"id",
											""));

									if (!TextUtils
										.isEmpty(service_addr)
											&& !TextUtils
												.isEmpty(linkman)
											&& !TextUtils
												.isEmpty(linkmobile))
										haveAddr(linkman,
											linkmobile,
											service_addr
													+ house_number);
									else {
										noAddr();
										service_addr = "";
										linkman = "";
										linkmobile = "";
									}
								} else
									noAddr();

							}
						}
					}, errorListener);
			}
			break;
		case REQUEST_COUPON:
			// Logged-in users get code 1 for a chosen coupon or code 2 to clear it; logged-out
			// users get code 3 with a bound coupon.
			if (MyApplication.logined) {
				if (resultCode == 1) {
					coupon_no = data.getExtras().getString("coupon_no");
					selectCoupon = data.getExtras().getInt("select_position");
					coupon_price = data.getExtras().getFloat("amount");
					resultShow();
					bookTempHandler.sendEmptyMessageDelayed(UPSCORLL, 300);
					v.tv_bt_send_message_ayi.setVisibility(View.VISIBLE);

				} else if (resultCode == 2) {
					if (selectCoupon != -1)
						selectCoupon = -1;
					coupon_no = "";
					coupon_price = 0.0f;
					resultShow();
				}
			} else {
				// A logged-out coupon result also marks the coupon as bound.
				if (resultCode == 3) {
					Bundle bundle = data.getExtras();
					coupon_no = bundle.getString("coupon_no");
					coupon_price = bundle.getFloat("amount");
					is_bind_coupon = 1;
					resultShow();
				}
			}
			break;

		default:
			break;

		}
	}

	/**
	 * Created on the activity's thread, so the scroll in scorllToPosition runs on the UI thread.
	 */
	private Handler bookTempHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case UPSCORLL:
				scorllToPosition();
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Creates the coupon controller once, reuses it afterwards, and asks for the current coupon
	 * for total_price, city, type 8, the hour count and the SKU; the result arrives in
	 * getCurrentCouponListener.
	 */
	private void checkCurrentCoupon(Float before_price) {
		if (couponController == null) {
			couponController = new GetCurrentTopController(mContext,
				getCurrentCouponListener());
			handler.sendEmptyMessage(0);
			setLoadingAnimTransparent();
			couponController.getData(total_price, MyApplication.city_id,
				8, clean_hours, sku_id);
		} else {
			handler.sendEmptyMessage(0);
			setLoadingAnimTransparent();
			couponController.getData(total_price, MyApplication.city_id,
				8, clean_hours, sku_id);
		}
	}

	/**
	 * 往上滚动多少距离可以显示time部分
	 */
	private void scorllToPosition() {

		// Scrolling by the combined height of the two top banners brings the time row to the top;
		// before layout, both measured heights are 0 and no scroll occurs.
		int heigh = v.tv_bt_top_middle.getMeasuredHeight();
		int heigh2 = v.tv_bt_top_top.getMeasuredHeight();
		int offset = heigh + heigh2;
		if (offset < 0)
			offset = 0;

		v.sc_bt.smoothScrollTo(0, offset);
	}

	/**
	 * Shows the choose-time hint in the hint colour and clears the price text.
	 */
	private void noTime() {
		v.ll_bt_time_hint.setVisibility(View.GONE);
		v.tv_bt_time_line1.setTextColor(mResources.getColor(R.color.temp_order_hint));
		v.tv_bt_time_line1.setText(mResources
			.getString(R.string.book_temp_please_choose_time));
		v.tv_bt_time_right.setText("");
	}

	/**
	 * The price is shown with two decimals; for example, 120 becomes "120.00" with the hour count.
	 */
	public void haveTime(String data, String time, int clean_hours, Float price) {
		v.tv_bt_time_line1.setTextColor(mResources.getColor(R.color.temp_order_show));
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		String temp = decimalFormat.format(price);
		v.ll_bt_time_hint.setVisibility(View.VISIBLE);
		v.tv_bt_time_line1.setText(data);
		v.tv_bt_time_line2.setText(time);
		v.tv_bt_time_right.setText(String.format(
			mResources.getString(R.string.book_temp_total_price), temp, clean_hours));
	}

	private void noAddr() {
		v.ll_bt_addr_hint.setVisibility(View.GONE);
		v.tv_bt_addr_line1.setTextColor(mResources.getColor(R.color.temp_order_hint));
		v.tv_bt_addr_line1.setText(mResources
			.getString(R.string.book_temp_please_input_addr));
	}

	/**
	 * The phone number is shown as returned by Tools.getYjzPhone; the address line is the street
	 * plus the house number.
	 */
	private void haveAddr(String linkman, String linkmobile, String addr) {
		v.ll_bt_addr_hint.setVisibility(View.VISIBLE);
		v.tv_bt_addr_line1.setTextColor(mResources.getColor(R.color.temp_order_show));
		v.tv_bt_addr_line1.setText(String.format(
			mResources.getString(R.string.book_temp_link_mobile), linkman,
			Tools.getYjzPhone(linkmobile)));
		v.tv_bt_addr_line2.setText(addr);
	}

	/**
	 * Styles the amount due in three spans. For example, total 120 and coupon 20 give "￥100.00",
	 * with indexDo 4 and end 7, so the spans are [0,1) for the symbol, [1,4) for "100" and [4,7)
	 * for ".00".
	 */
	private void needPayMoney() {
		needPay = total_price - coupon_price;
		String temp = "";
		// Any coupon at least as large as the total gives a display of "￥0.00".
		if (needPay <= 0.0f) {
			temp = "￥0.00";

		} else {
			DecimalFormat decimalFormat = new DecimalFormat("0.00");
			String p = decimalFormat.format(needPay);
			temp = ("￥" + p);

		}

		int end = temp.length();
		int indexDo = temp.indexOf(".");

		SpannableString styledText = new SpannableString(temp);
		styledText.setSpan(new TextAppearanceSpan(this, R.style.bookMoneyLeft), 0,
			1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText.setSpan(new TextAppearanceSpan(this, R.style.bookMoneyMiddle),
			1, indexDo, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText.setSpan(new TextAppearanceSpan(this, R.style.bookMoneyRight),
			indexDo, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		v.tv_bt_pay_money.setText(styledText, TextView.BufferType.SPANNABLE);

	}

	public void noCoupon() {
		v.tv_bt_coupon.setText(mResources
			.getString(R.string.book_temp_coupon_use_coupon));
		v.tv_bt_coupon.setTextColor(mResources.getColor(R.color.temp_order_hint));
		v.tv_bt_coupon_right.setText("");
		v.tv_bt_has_used_coupon.setVisibility(View.GONE);
	}

	/**
	 * Shows the coupon price with two decimals in the right-hand text and in the used-coupon line.
	 */
	public void haveCoupon() {
		v.tv_bt_coupon.setText(mResources.getString(R.string.book_temp_coupon));
		v.tv_bt_coupon.setTextColor(mResources.getColor(R.color.temp_order_show));
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		String temp = decimalFormat.format(coupon_price);
		v.tv_bt_coupon_right.setText(String.format(
			mResources.getString(R.string.book_temp_coupon_price), temp));
		v.tv_bt_has_used_coupon.setVisibility(View.VISIBLE);

		SpannableString styledText1 = new SpannableString(String.format(
			mResources.getString(R.string.book_temp_has_used_coupon), "" + temp));
		// Colours temp.length() characters starting at offset 4, so it lines up with the amount
		// only if the resource string puts the amount after exactly four characters.
		styledText1.setSpan(
			new TextAppearanceSpan(this, R.style.bookUsedColor), 4,
			temp.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		v.tv_bt_has_used_coupon.setText(styledText1);
	}

	int order_id = 0;

	public OnceCleanControllerV2 onceCleanController;

	/**
	 * Loads the order-base data for a city through getOrderBaseListener, with the loading dialog
	 * open.
	 */
	private void getOrderBase(int city_id) {
		onceCleanController = new OnceCleanControllerV2(mContext,
			getOrderBaseListener());
		handler.sendEmptyMessage(0);
		onceCleanController.getData(city_id, 8);
	}

	public GetCurrentTopController couponController;

	SubmitOnceCleanController submitController;

	/**
	 * Redraws every row from the fields; total_price must be copied from user_price before
	 * needPayMoney, which is why that call comes last.
	 */
	private void resultShow() {
		// "".endsWith(s) is true only when s is empty, so the address is shown only when name,
		// phone and address are all non-empty.
		if (!"".endsWith(linkman) && !"".endsWith(linkmobile)
				&& !"".endsWith(service_addr)) {
			haveAddr(linkman, linkmobile, service_addr + house_number);
		} else {
			linkman = "";
			linkmobile = "";
			service_addr = "";
			noAddr();
		}
		// Without both a display date and a display hour, the time state is reset and total_price
		// keeps its old value.
		if (Tools.isNull(showDate) || Tools.isNull(showHour)) {
			service_begin_time = "";
			clean_hours = 2;
			noTime();
		} else {
			total_price = user_price;
			haveTime(showDate, showHour, clean_hours, total_price);
		}

		// A coupon counts only when it has both a number and a non-zero price; otherwise both are
		// cleared.
		if (Tools.isNull(coupon_no) || coupon_price == 0.0f) {
			coupon_no = "";
			coupon_price = 0.0f;
			noCoupon();

		} else {
			haveCoupon();
		}

		needPayMoney();
	}

	@Override
	public void onAlertDialogSingleConfirm() {
		// CLOSEREFRESH reloads the slot list through getOrderRefreshListener and then sets the
		// type to CLOSEDIALOG, so a second confirm does not reload again.
		switch (singleConfirmType) {

		case CLOSEREFRESH:
			onceCleanController = new OnceCleanControllerV2(mContext,
				getOrderRefreshListener());
			handler.sendEmptyMessage(0);
			onceCleanController.getData(MyApplication.city_id,
				8);
			singleConfirmType = CLOSEDIALOG;

		}
		super.onAlertDialogSingleConfirm();
	}

	/**
	 * Handles the order-base response. Any missing key, non-zero status or empty user_price shows
	 * a data error and closes the screen.
	 */
	private OnDataGetListener getOrderBaseListener() {
		return new OnDataGetListener() {

			@Override
			public void onGetDataSuccesed(ResponseEntity status) {
				handler.sendEmptyMessage(CLOSEDIALOG);
				String returnString = status.getContentAsString();
				MyLogger.e(getLocalClassName(), " returnString=" + returnString);
				HashMap<String, Object> hashMap = JsonUtil
					.parseJsonFinal(returnString);
				if (hashMap != null && hashMap.containsKey("status")) {
					if (Integer.valueOf(Tools.formatString(hashMap.get("status")))
						.intValue() == 0) {
						if (hashMap.containsKey("data")) {
							HashMap<String, Object> data = (HashMap<String, Object>) hashMap
								.get("data");
							if (data.containsKey("user_price")) {
								if ("".equals(Tools.formatString(data.get("user_price")))) {
									toastMsg(mResources
										.getString(R.string.data_wrong));
									MyLogger.e("There is something wrong in OrderFastAc-orderSignInListener -data_contain");
									finish();

								} else {
									// The per-unit price also feeds the top banner text, and
									// needPayMoney runs at once using the current total_price.
									user_price = Float.valueOf(Tools
										.formatString(data.get("user_price")));
									v.tv_bt_top_middle
										.setText(String
											.format(mResources
												.getString(R.string.book_temp_per_price),
												user_price + ""));
									needPayMoney();

									// The time row is reset, because the slot list that follows
									// replaces any earlier choice.
									noTime();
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
												&& !"".equals(linkmobile))
											haveAddr(linkman, linkmobile,
												service_addr
														+ house_number);

										else {
											noAddr();
											service_addr = "";
											linkman = "";
											linkmobile = "";
										}
									} else
										noAddr();

									// Records the coupon number and price from the response, while
									// the coupon row is drawn in its no-coupon state in every
									// branch.
									if (data.containsKey("coupon")) {
										HashMap<String, Object> coupon = (HashMap<String, Object>) data
											.get("coupon");

										if (coupon != null
												&& !""
													.equals(coupon)) {
											coupon_no = (String) coupon
												.get("coupon_no");
											if (Tools.isNull(coupon_no)
													|| Tools.isNull((String) coupon
														.get("amount"))) {
												coupon_price = 0.0f;

												noCoupon();

											} else {
												coupon_price = Float
													.parseFloat(Tools.formatString(coupon
														.get("amount")));
												noCoupon();
											}
										} else
											noCoupon();

									} else
										noCoupon();

									// The slot list is required; without it the screen closes.
									if (data.containsKey("service_time"))
										service_time = (ArrayList<HashMap<String, Object>>) data
											.get("service_time");
									else {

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
							toastMsg(mResources.getString(R.string.data_wrong));
							MyLogger.e("There is something wrong in OrderFastAc-orderSignInListener -data_contain");
							finish();
						}
					} else {
						toastMsg(mResources.getString(R.string.data_wrong));
						MyLogger.e("There is something wrong in OrderFastAc-orderSignInListener-error");
						finish();
					}
				} else {
					toastMsg(mResources.getString(R.string.data_wrong));
					MyLogger.e("There is something wrong in OrderFastAc-orderSignInListener-status");
					finish();
				}
			}

			// A failed request closes the screen after closing the loading dialog.
			@Override
			public void onGetDataFailed(ResponseEntity status) {
				handler.sendEmptyMessage(CLOSEDIALOG);
				finish();

			}

		};

	}

	/**
	 * Reloads only the slot list and resets the selection indexes; unlike the order-base listener,
	 * errors only show a toast and the screen stays open.
	 */
	private OnDataGetListener getOrderRefreshListener() {
		return new OnDataGetListener() {

			@Override
			public void onGetDataSuccesed(ResponseEntity status) {
				handler.sendEmptyMessage(CLOSEDIALOG);
				String returnString = status.getContentAsString();
				MyLogger.e(getLocalClassName(), " returnString=" + returnString);
				HashMap<String, Object> hashMap = JsonUtil
					.parseJsonFinal(returnString);
				if (hashMap != null && hashMap.containsKey("status")) {
					if (Integer.valueOf(Tools.formatString(hashMap.get("status")))
						.intValue() == 0) {
						if (hashMap.containsKey("data")) {
							HashMap<String, Object> data = (HashMap<String, Object>) hashMap
								.get("data");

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
							toastMsg(mResources.getString(R.string.data_wrong));
							MyLogger.e("There is something wrong in OrderFastAc-orderSignInListener -data_contain");
						}
					} else {
						toastMsg(mResources.getString(R.string.data_wrong));
						MyLogger.e("There is something wrong in OrderFastAc-orderSignInListener-error");
					}
				} else {
					toastMsg(mResources.getString(R.string.data_wrong));
					MyLogger.e("There is something wrong in OrderFastAc-orderSignInListener-status");
				}
			}

			// Closes the loading dialog after a failure; nothing else changes.
			@Override
			public void onGetDataFailed(ResponseEntity status) {

				handler.sendEmptyMessage(CLOSEDIALOG);
			}

		};

	}

	/**
	 * Applies the current-coupon answer. A coupon is shown only when the number is non-empty and
	 * the amount parses to non-zero; for example, amount "10" gives coupon_price 10.0, shown as
	 * "10.00".
	 */
	private OnDataGetListener getCurrentCouponListener() {
		return new OnDataGetListener() {

			@Override
			public void onGetDataSuccesed(ResponseEntity status) {

				handler.sendEmptyMessage(CLOSEDIALOG);
				// The scroll is scheduled for both success and failure, so the form moves back to
				// the time row after any coupon lookup.
				bookTempHandler.sendEmptyMessageDelayed(UPSCORLL, 300);
				String returnString = status.getContentAsString();
				MyLogger.e(getLocalClassName(), " returnString=" + returnString);
				HashMap<String, Object> hashMap = JsonUtil
					.parseJsonFinal(returnString);
				if (hashMap != null && hashMap.containsKey("status")) {
					if (Integer.valueOf(Tools.formatString(hashMap.get("status")))
						.intValue() == 0) {

						if (hashMap.containsKey("data")) {
							HashMap<String, Object> data = (HashMap<String, Object>) hashMap
								.get("data");
							// When either key is missing or empty, the coupon is cleared and the
							// amount due is recomputed against the full price.
							if (data.containsKey("coupon_no")
									&& data.containsKey("amount")) {

								coupon_no = (String) data.get("coupon_no");
								String returnAmou = (String) data.get("amount");
								if (Tools.isNull(coupon_no)
										|| Tools.isNull(returnAmou)) {
									coupon_no = "";
									coupon_price = 0.0f;
									noCoupon();
									needPayMoney();

								} else {
									coupon_price = Float.parseFloat(returnAmou);
									if (Tools.isNull(coupon_no)
											|| coupon_price == 0.0f) {
										coupon_no = "";
										coupon_price = 0.0f;
										noCoupon();
										MyLogger.e("There is something wrong in OrderFastAc-COUPON-AMOUNT null ");
									} else
										haveCoupon();
									needPayMoney();
								}

							} else {
								coupon_no = "";
								coupon_price = 0.0f;
								noCoupon();
								needPayMoney();
								MyLogger.e("There is something wrong in OrderFastAc-COUPON-AMOUNT null ");
							}

						} else {
							showAlertDialog(mResources
								.getString(R.string.data_wrong), 0);
							MyLogger.e("There is something wrong in OrderFastAc-getCurrentCouponListener-DATA");
						}

					} else {
						showAlertDialog(mResources
							.getString(R.string.data_wrong), 0);
						MyLogger.e("There is something wrong in OrderFastAc-getCurrentCouponListener-status");
					}
				} else {
					showAlertDialog(mResources.getString(R.string.data_wrong), 0);
					MyLogger.e("There is something wrong in OrderFastAc-getCurrentCouponListener-status");
				}
			}

			// On a network failure the coupon fields are left as they were, and an HTTP failure
			// alert is shown.
			@Override
			public void onGetDataFailed(ResponseEntity status) {

				bookTempHandler.sendEmptyMessageDelayed(UPSCORLL, 300);
				showAlertDialog(mResources.getString(R.string.http_fail), 0);
				handler.sendEmptyMessage(CLOSEDIALOG);
			}

		};
	}

	/**
	 * Starts this screen with no extras; everything is loaded in initView.
	 */
	public static void goToPage(Context context) {
		Intent intent = new Intent(context, BookTempAc.class);
		context.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initView, so no events reach this screen after it is
		// destroyed.
		EventBus.getDefault().unregister(mContext);
	}

}
