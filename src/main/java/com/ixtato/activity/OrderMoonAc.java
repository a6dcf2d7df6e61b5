/*
 * Runs the order form for a live-in or visiting carer, as a screen inside BaseAc. initView sizes
 * the icons, wires the phone and contact fields, and asks MaternityMatronController for the city's
 * option lists. The success listener fills the stay-in choices, the price SeekBar with its labels,
 * and the pet checkboxes, and may prefill the saved address and contact. Click handlers, the
 * due-date wheel dialog and onActivityResult write into shared fields. The order button reads
 * those fields: isCanContinue checks them, addValueToParams copies them into the
 * GenerateOrderParams, and then either SubmitOrderController sends the order or LoginDialogAc
 * opens first.
 */
package com.ixtato.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.view.listener.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.bean.GenerateOrderParams;
import com.ixtato.data.OnDataGetListener;
import com.ixtato.data.thrid.MaternityMatronController;
import com.ixtato.data.thrid.SubmitOrderController;
import com.ixtato.internet.ResponseEntity;
import com.ixtato.utils.Constants;
import com.ixtato.utils.JsonUtil;
import com.ixtato.utils.MyLogger;
import com.ixtato.utils.Tools;
import com.ixtato.view.wheelview.NumericWheelAdapter;
import com.ixtato.view.wheelview.OnWheelChangedListener;
import com.ixtato.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 坐月子订单页面
 * 
 */
@InjectLayer(parent = R.id.rl_ba_main, value = R.layout.ac_order_moon)
public class OrderMoonAc extends BaseAc {

	/** 登录页面请求码 */
	public static int REQUEST_LOGIN = 1;
	/** 地址页面请求码 */
	public static int REQUEST_ADDRESS = 2;
	/** 其他补充说明页面请求码 */
	public static int REQUEST_OTHER = 3;

	/** 住家 */
	public static final int STAY_YES = 0;
	/** 不住家 */
	public static final int STAY_NOT = 1;

	/**
	 * Intent extra key that the address result is read under in onActivityResult, alongside the
	 * literal "house_number", "linkman" and "linkmobile" keys.
	 */
	public static final String ADDRESS = "address";

	public static int PART_HOUSE = 2;
	/** 默认选中的价位区间 */
	public static int PART_PRICE = 1;

	/** 第1个宠物选项 */
	public static final int FLAG_HAS_PET_0 = 0;
	/** 第2个宠物选项 */
	public static final int FLAG_HAS_PET_1 = 1;
	/** 第3个宠物选项 */
	public static final int FLAG_HAS_PET_2 = 2;

	/**
	 * Request body that is filled bit by bit: city and work type in initView, due date when the
	 * date dialog is confirmed, and everything else in addValueToParams just before submitting.
	 */
	private GenerateOrderParams params;

	/** 是否住家 */
	private ArrayList<HashMap<String, Object>> mArrayListStay = new ArrayList<HashMap<String, Object>>();
	/** 宠物需求 */
	private ArrayList<Integer> mHasPetSelected = new ArrayList<Integer>();
	/** 宠物需求选择的值 */
	private ArrayList<String> mHasPetSelectedValue = new ArrayList<String>();

	/** 心里价位 */
	private int mPsychologicalPriceValue = -1;

	/**
	 * Both paddings are 10dp, set in initView; setStayStatus and the pet methods apply them again
	 * each time they change a checkbox background.
	 */
	private int padding_left_right;
	private int paading;
	/** 是否住家 */
	private boolean isStayIn = true;
	/** 宠物需求 */
	private ArrayList<HashMap<String, Object>> arrayHasPet;
	/** 心里价位 */
	private ArrayList<ArrayList<String>> arrayPsychologicalPrice;

	/** 控制器 */
	private MaternityMatronController controller;
	/** 下单控制器 */
	private SubmitOrderController submitOrderController;

	/** 开始时间 - 年 */
	private int start_year;
	/** 开始时间 - 月 */
	private int start_month;
	/** 开始时间 - 日 */
	private int start_date;
	/** 开始时间 - 时 */
	private int start_hour;
	/** 开始时间 - 分钟 */
	private int start_min;

	/**
	 * Due-date picker, created on the first tap and kept so that later taps can show it again; it
	 * keeps the wheel positions from the previous pick.
	 */
	private Dialog preProductDialog;

	/**
	 * Row 0 and row 1 of the server's psychological_price array: the display labels and the
	 * matching values to submit, index-aligned and set by setSeekBarPriceTitle.
	 */
	private ArrayList<String> mArrayListPriceItem;
	private ArrayList<String> mArrayListPriceValue;
	/** SeekBar刻度的倍数 */
	private int seekbarX = 1000;

	/** 地址 */
	private String address = "";
	/** 门牌号 */
	private String house_number = "";

	@InjectAll
	Views v;

	class Views {
		LinearLayout ll_order_long_seekbar_price;
		SeekBar sk_order_long_price;

		TextView tv_order_moon_stay_yes;
		TextView tv_order_moon_stay_not;

		TextView tv_order_long_pet_1;
		TextView tv_order_long_pet_2;
		TextView tv_order_long_pet_3;

		TextView tv_order_long_other;

		TextView tv_order_long_address;
		LinearLayout ll_order_long_address;

		TextView tv_order_long_edd;
		LinearLayout ll_order_long_edd;

		LinearLayout ll_order_long_other;

		TextView tv_order_long_address_img;
		TextView tv_icon_order_fast_contact;
		TextView tv_icon_order_fast_phone;

		EditText et_order_fast_mobile;
		EditText et_order_fast_contact;

		TextView tv_order_long_edd_img;
		TextView tv_order_long_pet_img;

		TextView tv_order_long_order;
		TextView tv_order_long_price;
		TextView tv_order_long_price_1;
		TextView tv_order_long_price_2;
		TextView tv_order_long_price_3;
		TextView tv_order_long_price_img;
		TextView tv_order_long_price1;

		ScrollView sv_order;

		TextView tv_order_fast_delect_contact;
		TextView tv_order_fast_delect_phone;
	}

	@Override
	public void initView() {
		setTitle(mResources.getString(R.string.order_moon_title));

		setRightTvText(mResources.getString(R.string.service_content_title));

		// A fresh params object for each activity instance; Constants.WORKTYPE_NAME[4] is the work
		// type submitted for this form.
		params = new GenerateOrderParams();
		params.city_id = MyApplication.city_id;
		params.worktype_name = Constants.WORKTYPE_NAME[4];

		// Every icon is sized as a fraction of a 750-unit-wide design. On a 1080px screen this
		// gives 1080*40/750 = 57.6, truncated to 57px, and the delete buttons get 1080*44/750 =
		// 63px.
		ViewGroup.LayoutParams lp_price = v.tv_order_long_price_img
				.getLayoutParams();
		lp_price.width = (int) (MyApplication.screenWidth * 40.0 / 750.0);
		lp_price.height = lp_price.width;

		ViewGroup.LayoutParams lp_edd = v.tv_order_long_edd_img
				.getLayoutParams();
		lp_edd.width = (int) (MyApplication.screenWidth * 40.0 / 750.0);
		lp_edd.height = lp_edd.width;

		ViewGroup.LayoutParams lp_pet = v.tv_order_long_pet_img
				.getLayoutParams();
		lp_pet.width = (int) (MyApplication.screenWidth * 40.0 / 750.0);
		lp_pet.height = lp_pet.width;

		ViewGroup.LayoutParams lp_address = v.tv_order_long_address_img
				.getLayoutParams();
		lp_address.width = (int) (MyApplication.screenWidth * 40.0 / 750.0);
		lp_address.height = lp_address.width;

		ViewGroup.LayoutParams lp_contact = v.tv_icon_order_fast_contact
				.getLayoutParams();
		lp_contact.width = (int) (MyApplication.screenWidth * 40.0 / 750.0);
		lp_contact.height = lp_contact.width;

		ViewGroup.LayoutParams lp_phone = v.tv_icon_order_fast_phone
				.getLayoutParams();
		lp_phone.width = (int) (MyApplication.screenWidth * 40.0 / 750.0);
		lp_phone.height = lp_phone.width;

		ViewGroup.LayoutParams lp_deleted_contact = v.tv_order_fast_delect_contact
				.getLayoutParams();
		lp_deleted_contact.width = (int) (MyApplication.screenWidth * 44.0 / 750.0);
		lp_deleted_contact.height = lp_deleted_contact.width;

		ViewGroup.LayoutParams lp_deleted_phone = v.tv_order_fast_delect_phone
				.getLayoutParams();
		lp_deleted_phone.width = (int) (MyApplication.screenWidth * 44.0 / 750.0);
		lp_deleted_phone.height = lp_deleted_phone.width;

		paading = Tools.DPtoPX(10, mContext);
		padding_left_right = Tools.DPtoPX(10, mContext);

		// The listeners are attached before the request so that the contact and phone watchers
		// already react when the server data prefills those fields.
		addListener();
		getHourlyWorker(MyApplication.city_id);
	}

	@InjectMethod(@InjectListener(ids = { R.id.tv_order_moon_stay_yes,
			R.id.tv_order_moon_stay_not, R.id.tv_order_long_pet_1,
			R.id.tv_order_long_pet_2, R.id.tv_order_long_pet_3,
			R.id.ll_order_long_other, R.id.ll_order_long_address,
			R.id.tv_order_fast_delect_contact, R.id.tv_order_fast_delect_phone,
			R.id.tv_order_long_order, R.id.ll_order_long_edd }, listeners = { OnClick.class }))
	private void clicks(View v) {
		// A single handler for every tappable control; the annotation above lists the view ids
		// that reach it.
		switch (v.getId()) {
		case R.id.tv_order_moon_stay_yes:
			setStayStatus(STAY_YES);
			break;

		case R.id.tv_order_moon_stay_not:
			setStayStatus(STAY_NOT);
			break;

		case R.id.tv_order_long_pet_1:
			setHasPet(FLAG_HAS_PET_0);
			break;

		case R.id.tv_order_long_pet_2:
			setHasPet(FLAG_HAS_PET_1);
			break;

		case R.id.tv_order_long_pet_3:
			setHasPet(FLAG_HAS_PET_2);
			break;

		// Passes the current supplementary text to OtherRequestAc so the user can edit it; the
		// edited text comes back through onActivityResult under "other".
		case R.id.ll_order_long_other:
			startActivityForResult(
					OtherRequestAc.getIntent(mContext,
							this.v.tv_order_long_other.getText().toString()),
					REQUEST_OTHER);
			break;

		// When an address and house number are already known, they are passed to AddrAc for
		// editing; otherwise AddrAc opens empty.
		case R.id.ll_order_long_address:
			setViewNotClickable(this.v.ll_order_long_address);

			if (!"".endsWith(address) && !"".equals(house_number)) {
				startActivityForResult(AddrAc.getIntent(mContext, address,
						house_number), REQUEST_ADDRESS);
			} else {
				startActivityForResult(AddrAc.getIntent(mContext),
						REQUEST_ADDRESS);
			}
			break;

		case R.id.tv_order_fast_delect_contact:
			this.v.et_order_fast_contact.setText(null);
			this.v.et_order_fast_contact.requestFocus();
			break;

		case R.id.tv_order_fast_delect_phone:
			this.v.et_order_fast_mobile.setText(null);
			this.v.et_order_fast_mobile.requestFocus();
			break;

		// Validation runs first, and params is filled only when it passes, so a failed check
		// leaves params as the last successful attempt left it.
		case R.id.tv_order_long_order:
			setViewNotClickable(this.v.tv_order_long_order);

			if (isCanContinue()) {
				addValueToParams();

				// A guest cannot submit directly. The login dialog opens, and it is pre-filled
				// with the typed phone only when that text, with spaces removed, passes
				// Tools.isMobileNO.
				if (MyApplication.logined) {
					submitOrder();
				} else {
					if (!Tools.isNull(this.v.et_order_fast_mobile)
							&& Tools.isMobileNO(this.v.et_order_fast_mobile
									.getText().toString().replace(" ", ""))) {
						startActivityForResult(LoginDialogAc.getIntent(
								mContext, this.v.et_order_fast_mobile.getText()
										.toString()), REQUEST_LOGIN);
					} else {
						startActivityForResult(
								LoginDialogAc.getIntent(mContext),
								REQUEST_LOGIN);
					}
				}
			}
			break;

		// Opens the wheel dialog; the chosen date goes into params.edd and the text of
		// tv_order_long_edd only when the dialog's confirm button is pressed.
		case R.id.ll_order_long_edd:
			setViewNotClickable(this.v.ll_order_long_edd);

			showSelectYearDg();
			break;

		default:
			break;

		}
	}

	@Override
	public void onRightTvClick() {
		super.onRightTvClick();
		OrderFastAc.getServiceContent(mContext,
				mResources.getString(R.string.service_content_moon)).show();
	}

	@Override
	public void onKeyDownBack() {
		finish();
	}

	/**
	 * The top-left button and the hardware back key both show the same leave-confirmation dialog;
	 * only onAlertDialogConfirm actually closes the screen.
	 */
	@Override
	public void onLeftTvClick() {
		showAlertDialogDouble(mResources.getString(R.string.dg_order_title),
				mResources.getString(R.string.dg_order_content), mResources
						.getString(R.string.dg_order_not), mResources
						.getString(R.string.dg_order_yes), 1);
	}

	/**
	 * Returns true so the back key counts as handled here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// While no loading animation is showing, back opens the confirmation and the event is
			// consumed. While an animation is showing, the case falls through to default and the
			// parent class handles the key.
			if (!isAnimationShow) {
				showAlertDialogDouble(mResources
						.getString(R.string.dg_order_title), mResources
						.getString(R.string.dg_order_content), mResources
						.getString(R.string.dg_order_not), mResources
						.getString(R.string.dg_order_yes), 1);
				break;
			}
			// 动画显示时交给父类处理
		default:
			result = super.onKeyDown(keyCode, event);
			break;

		}
		return result;
	}

	/**
	 * finish() is called before super, so confirming the leave dialog always closes this screen,
	 * whatever the parent then does with the dialog.
	 */
	@Override
	public void onAlertDialogConfirm() {
		finish();
		super.onAlertDialogConfirm();
	}

	@Override
	public void onAlertDialogCancel() {
		super.onAlertDialogCancel();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics page start and resume, paired with the end and pause calls in onPause
		// under the same page name, and only when Constants.open is set.
		if (Constants.open) {
			MobclickAgent.onPageStart("发起预约-长期钟点工");
			MobclickAgent.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Constants.open) {
			MobclickAgent.onPageEnd("发起预约-长期钟点工");
			MobclickAgent.onPause(mContext);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result except a login that returns code 1 goes through the branches below, and
		// only address and supplementary-text results with code 1 change anything. A login
		// returning 1 leaves the form as it is, so the user taps the order button again.
		if (requestCode != REQUEST_LOGIN || resultCode != 1) {
			if (requestCode == REQUEST_ADDRESS && resultCode == 1) {
				// data is used without a null check, so the address screen must return an Intent
				// whenever it sets result 1.
				Bundle bundle = data.getExtras();
				if (bundle != null && bundle.containsKey(ADDRESS)
						&& bundle.containsKey("house_number")
						&& bundle.containsKey("linkman")
						&& bundle.containsKey("linkmobile")) {
					// Full result: the address, the contact name and the phone are all replaced.
					// The phone goes through Tools.getYjzPhone before display, and focus moves to
					// the phone field with the cursor at its end.
					address = data.getExtras().getString(ADDRESS);
					house_number = data.getExtras().getString("house_number");

					v.tv_order_long_address.setText(address + house_number);

					String linkman = data.getExtras().getString("linkman");
					v.et_order_fast_contact.setText(linkman);

					String linkmobile = Tools.getYjzPhone(data.getExtras()
							.getString("linkmobile"));
					v.et_order_fast_mobile.setText(linkmobile);

					v.et_order_fast_mobile.requestFocus();
					v.et_order_fast_mobile.setSelection(linkmobile.length());
				} else if (bundle != null && bundle.containsKey(ADDRESS)
						&& bundle.containsKey("house_number")) {
					// Address-only result: the typed contact and phone are kept, and focus moves
					// to the contact field so the user can finish it.
					address = data.getExtras().getString(ADDRESS);
					house_number = data.getExtras().getString("house_number");

					v.tv_order_long_address.setText(address + house_number);

					v.et_order_fast_contact.requestFocus();
					if (!Tools.isNull(v.et_order_fast_contact))
						v.et_order_fast_contact.setSelection(v.et_order_fast_contact.getText().toString().length());
				}
			} else if (requestCode == REQUEST_OTHER && resultCode == 1) {
				// Replaces the supplementary text with whatever OtherRequestAc returned under
				// "other"; it is read back into params.other when the order is submitted.
				v.tv_order_long_other.setText(data.getExtras().getString(
						"other"));
			}
		}
	}

	/**
	 * 添加监听
	 */
	private void addListener() {
		// Groups the phone number as 3-4-4 digits, for example "138 1234 5678", by inserting or
		// removing a space at positions 3 and 8 as the length passes 4 and 9.
		TextWatcher textWatcherPhone = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Calling setText inside onTextChanged runs this watcher again. On that nested
				// call the length is 3, 5, 8 or 10, so neither branch matches and there is no
				// endless loop.
				String contents = s.toString();
				int length = contents.length();
				// At length 4, a trailing space means the user deleted back over a digit, so "138
				// " becomes "138". Otherwise the fourth digit was just typed, so "1381" becomes
				// "138 1". The cursor goes to the end either way.
				if (length == 4) {
					if (contents.substring(3).equals(new String(" "))) {
						contents = contents.substring(0, 3);
						v.et_order_fast_mobile.setText(contents);
						v.et_order_fast_mobile.setSelection(contents.length());
					} else { // 3-4
						contents = contents.substring(0, 3) + " "
								+ contents.substring(3);
						v.et_order_fast_mobile.setText(contents);
						v.et_order_fast_mobile.setSelection(contents.length());
					}
				} else if (length == 9) {
					// The same rule at the second gap: "138 1234 " shrinks to "138 1234", and "138
					// 12345" becomes "138 1234 5".
					if (contents.substring(8).equals(new String(" "))) {
						contents = contents.substring(0, 8);
						v.et_order_fast_mobile.setText(contents);
						v.et_order_fast_mobile.setSelection(contents.length());
					} else { // 8-9
						contents = contents.substring(0, 8) + " "
								+ contents.substring(8);
						v.et_order_fast_mobile.setText(contents);
						v.et_order_fast_mobile.setSelection(contents.length());
					}
				}
				// The delete button is shown only while the field has text and has focus; the
				// focus listener below keeps the same rule when focus moves.
				if (v.et_order_fast_mobile.getText().toString().length() > 0
						&& v.et_order_fast_mobile.hasFocus()) {
					v.tv_order_fast_delect_phone.setVisibility(View.VISIBLE);
				} else {
					v.tv_order_fast_delect_phone.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};

		// Only toggles the contact delete button; names are not formatted.
		TextWatcher textWatcherContact = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (v.et_order_fast_contact.getText().toString().length() > 0
						&& v.et_order_fast_contact.hasFocus()) {
					v.tv_order_fast_delect_contact.setVisibility(View.VISIBLE);
				} else {
					v.tv_order_fast_delect_contact.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};

		v.et_order_fast_mobile.addTextChangedListener(textWatcherPhone);
		v.et_order_fast_contact.addTextChangedListener(textWatcherContact);

		// The focus listeners repeat the watchers' visibility rule. Without them the delete button
		// would stay visible after focus leaves a non-empty field, because text watchers fire only
		// on edits.
		v.et_order_fast_mobile
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus
								&& OrderMoonAc.this.v.et_order_fast_mobile
										.getText().toString().length() > 0) {
							OrderMoonAc.this.v.tv_order_fast_delect_phone
									.setVisibility(View.VISIBLE);
						} else {
							OrderMoonAc.this.v.tv_order_fast_delect_phone
									.setVisibility(View.INVISIBLE);
						}
					}
				});

		v.et_order_fast_contact
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus
								&& OrderMoonAc.this.v.et_order_fast_contact
										.getText().toString().length() > 0) {
							OrderMoonAc.this.v.tv_order_fast_delect_contact
									.setVisibility(View.VISIBLE);
						} else {
							OrderMoonAc.this.v.tv_order_fast_delect_contact
									.setVisibility(View.INVISIBLE);
						}
					}
				});
	}

	@SuppressLint("InflateParams")
	private void showSelectYearDg() {
		// A dialog that already exists and is hidden is shown again as it is, without rebuilding
		// the wheels or resetting start_year, start_month and start_date.
		if (preProductDialog != null && !preProductDialog.isShowing()) {
			preProductDialog.show();
		} else {
			preProductDialog = new Dialog(mContext, R.style.dialog);

			View contentView = mInflater
					.inflate(R.layout.dg_select_year, null);

			TextView tv_dg_province_confirm = (TextView) contentView
					.findViewById(R.id.tv_dg_date_confirm);
			TextView tv_dg_province_cancel = (TextView) contentView
					.findViewById(R.id.tv_dg_date_cancel);
			TextView tv_dg_select_date_title = (TextView) contentView.findViewById(R.id.tv_dg_select_date_title);
			tv_dg_select_date_title.setText(mResources.getString(R.string.service_info_moon_start));

			tv_dg_province_cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							preProductDialog.cancel();
						}
					});

			// 大月
			String[] months_big = new String[] { "1", "3", "5", "7", "8", "10",
					"12" };
			// 小月
			String[] months_little = new String[] { "4", "6", "9", "11" };
			// Months listed by number as strings, because the wheel positions are turned into
			// month numbers and then into strings before the lookup.
			final List<String> list_big = Arrays.asList(months_big);
			final List<String> list_little = Arrays.asList(months_little);

			// Adding one day makes tomorrow the earliest selectable date. The year, the 0-based
			// month and the day-of-month of that moment fix the lower bound of every wheel.
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.DAY_OF_YEAR, 1);
			final int year = calendar.get(Calendar.YEAR);
			final int month = calendar.get(Calendar.MONTH);
			final int day = calendar.get(Calendar.DATE);

			// start_month is 1-based (month + 1). The confirm handler subtracts 1 again when it
			// sets Calendar.MONTH.
			start_year = year;
			start_month = month + 1;
			start_date = day;

			// The wheel text size and extra row height are static on WheelView, so they are set
			// before any wheel is built; the row height is 3/5 of the text size.
			WheelView.TEXT_SIZE = Tools.SPtoPX(mContext, 17);
			WheelView.ADDITIONAL_ITEM_HEIGHT = (int) (WheelView.TEXT_SIZE * 3.0 / 5.0);

			final WheelView wv_year = (WheelView) contentView
					.findViewById(R.id.wv_dg_year_year);
			final WheelView wv_month = (WheelView) contentView
					.findViewById(R.id.wv_dg_year_moon);
			final WheelView wv_day = (WheelView) contentView
					.findViewById(R.id.wv_dg_year_day);

			// The year wheel offers only tomorrow's year and the next one, so a wheel index of 0
			// or 1 maps to year + index.
			wv_year.setAdapter(new NumericWheelAdapter(year, year + 1));
			wv_year.setLabel("年");
			wv_year.setCurrentItem(0);

			// In the first year the month wheel starts at tomorrow's month. If tomorrow is in
			// month 10, the wheel shows 10, 11 and 12, and index i means month 10 + i.
			wv_month
					.setAdapter(new NumericWheelAdapter(start_month, 12));
			wv_month.setLabel("月");
			wv_month.setCurrentItem(0);

			// Day count for the opening month: 31 for the long months and 30 for the short ones.
			// February gets 29 in a leap year (divisible by 4 but not by 100, or by 400) and 28
			// otherwise. The list starts at tomorrow's day.
			if (list_big.contains(String.valueOf((month + 1)))) {
				wv_day.setAdapter(new NumericWheelAdapter(start_date, 31));
			} else if (list_little.contains(String.valueOf(start_month))) {
				wv_day.setAdapter(new NumericWheelAdapter(start_date, 30));
			} else {
				// 闰年
				if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
					wv_day.setAdapter(new NumericWheelAdapter(start_date, 29));
				} else {
					wv_day.setAdapter(new NumericWheelAdapter(start_date, 28));
				}
			}
			wv_day.setLabel("日");
			wv_day.setCurrentItem(0);

			// Changing the year rebuilds the month and day wheels. Going back to the first year
			// brings back the tomorrow-based lower bounds, and any later year opens the full range
			// from January the 1st.
			final OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue,
						int newValue) {
					// With tomorrow's year 2030, index 0 gives 2030 and index 1 gives 2031.
					int year_num = newValue + year;
					start_year = year_num;
					// 判断大小月及是否闰年,用来确定"日"的数据
					if (start_year == year) {
						wv_month.setAdapter(new NumericWheelAdapter(month + 1,
								12));
						wv_month.setLabel("月");
						wv_month.setCurrentItem(0);
						start_month = month + 1;

						if (list_big.contains(String.valueOf(start_month))) {
							wv_day.setAdapter(new NumericWheelAdapter(day, 31));
						} else if (list_little.contains(String
								.valueOf(start_month))) {
							wv_day.setAdapter(new NumericWheelAdapter(day, 30));
						} else {
							// 闰年
							if ((year_num % 4 == 0 && year_num % 100 != 0)
									|| (year_num % 400 == 0)) {
								wv_day.setAdapter(new NumericWheelAdapter(day,
										29));
							} else {
								wv_day.setAdapter(new NumericWheelAdapter(day,
										28));
							}
						}
						wv_day.setLabel("日");
						wv_day.setCurrentItem(0);
						start_date = day;
					} else {
						// 判断大小月及是否闰年,用来确定"日"的数据
						if (list_big.contains(String.valueOf(wv_month
								.getCurrentItem() + 1))) {
							// The day range follows the month wheel's current position + 1, read
							// before the month wheel itself is reset to January just below.
							wv_day.setAdapter(new NumericWheelAdapter(1, 31));
						} else if (list_little.contains(String
								.valueOf(wv_month.getCurrentItem() + 1))) {
							wv_day.setAdapter(new NumericWheelAdapter(1, 30));
						} else {
							// 闰年
							if ((year_num % 4 == 0 && year_num % 100 != 0)
									|| (year_num % 400 == 0)) {
								wv_day.setAdapter(new NumericWheelAdapter(1, 29));
							} else {
								wv_day.setAdapter(new NumericWheelAdapter(1, 28));
							}
						}
						wv_day.setCurrentItem(0);
						start_date = 1; // 将天置为1
						// Resets the months to 1..12 at index 0, which matches start_month = 1.
						wv_month.setAdapter(new NumericWheelAdapter(1, 12));
						wv_month.setLabel("月");
						wv_month.setCurrentItem(0);
						start_month = 1; // 将月置为1
					}

				}
			};

			// Turns a month-wheel index into a month number, then rebuilds the day wheel for that
			// month. Only tomorrow's own month in tomorrow's own year starts the days at
			// tomorrow's day; every other month starts at 1.
			final OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue,
						int newValue) {
					int month_num = newValue + 1;
					if (start_year == year) {
						// In the first year the wheel starts at tomorrow's month. With month == 9
						// (October), index 2 gives 9 + 2 + 1 = 12.
						month_num = month + newValue + 1;
					}
					start_month = month_num;
					// 判断大小月及是否闰年,用来确定"日"的数据
					if (start_month == month + 1 && start_year == year) {
						// The leap-year check below works out the year from the year wheel's
						// index, not from start_year; both give the same value after the year
						// listener has run.
						if (list_big.contains(String.valueOf(month_num))) {
							wv_day.setAdapter(new NumericWheelAdapter(day, 31));
						} else if (list_little.contains(String
								.valueOf(month_num))) {
							wv_day.setAdapter(new NumericWheelAdapter(day, 30));
						} else {
							// 闰年
							if (((wv_year.getCurrentItem() + year) % 4 == 0 && (wv_year
									.getCurrentItem() + year) % 100 != 0)
									|| ((wv_year.getCurrentItem() + year) % 400 == 0)) {
								wv_day.setAdapter(new NumericWheelAdapter(day,
										29));
							} else {
								wv_day.setAdapter(new NumericWheelAdapter(day,
										28));
							}
						}
						wv_day.setCurrentItem(0);
						start_date = day;
					} else {
						// 判断大小月及是否闰年,用来确定"日"的数据
						if (list_big.contains(String.valueOf(month_num))) {
							wv_day.setAdapter(new NumericWheelAdapter(1, 31));
						} else if (list_little.contains(String
								.valueOf(month_num))) {
							wv_day.setAdapter(new NumericWheelAdapter(1, 30));
						} else {
							// 闰年
							if (((wv_year.getCurrentItem() + year) % 4 == 0 && (wv_year
									.getCurrentItem() + year) % 100 != 0)
									|| ((wv_year.getCurrentItem() + year) % 400 == 0)) {
								wv_day.setAdapter(new NumericWheelAdapter(1, 29));
							} else {
								wv_day.setAdapter(new NumericWheelAdapter(1, 28));
							}
						}
						wv_day.setCurrentItem(0);
						start_date = 1; // 将天置为1
					}
				}

			};

			// Turns a day-wheel index into a day of the month. In tomorrow's month of tomorrow's
			// year the list starts at tomorrow's day, so with day 20, index 3 gives 23; in any
			// other month index 3 gives 4.
			final OnWheelChangedListener wheelListener_date = new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue,
						int newValue) {
					int date_num = newValue + 1;
					if (start_month == month + 1 && start_year == year) {
						date_num = day + newValue;
					}
					start_date = date_num;
				}
			};

			// Builds the due date from the picked fields and stores it in params.edd as whole
			// seconds since the epoch, cast to int.
			tv_dg_province_confirm.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Calendar calendar = Calendar.getInstance();
							calendar.set(Calendar.YEAR, start_year);
							calendar.set(Calendar.MONTH, start_month - 1);
							calendar.set(Calendar.DAY_OF_MONTH, start_date);
							// start_hour and start_min are never assigned in this class, so they
							// stay 0 and the stored moment is local midnight of the chosen day.
							calendar.set(Calendar.HOUR_OF_DAY, start_hour);
							calendar.set(Calendar.MINUTE, start_min);
							calendar.set(Calendar.SECOND, 0);
							params.edd = (int) (calendar.getTimeInMillis() / 1000);

							// Shows the date as yyyy-MM-dd with each part zero-padded to at least
							// two digits, followed by the weekday text that Tools.getWeekText
							// returns for the Calendar day-of-week.
							StringBuilder stringBuilder = new StringBuilder();
							String week = Tools.getWeekText(calendar
									.get(Calendar.DAY_OF_WEEK));
							stringBuilder
									.append(
											String.format("%02d", start_year))
									.append("-")
									.append(
											String.format("%02d", start_month))
									.append("-")
									.append(
											String.format("%02d", start_date))
									.append(week);
							OrderMoonAc.this.v.tv_order_long_edd
									.setText(stringBuilder.toString());

							preProductDialog.cancel();
						}
					});

			// The listeners are added only after every wheel has its adapter and starting item, so
			// building the wheels does not run the listeners.
			wv_year.addChangingListener(wheelListener_year);
			wv_month.addChangingListener(wheelListener_month);
			wv_day.addChangingListener(wheelListener_date);

			// A bottom-anchored sheet as wide as the screen, with the dialog_anim window
			// animation.
			preProductDialog.setContentView(contentView);
			Window window = preProductDialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.dialog_anim);
			WindowManager.LayoutParams lp = preProductDialog.getWindow()
					.getAttributes();
			lp.width = MyApplication.screenWidth;
			preProductDialog.getWindow().setAttributes(lp);
			preProductDialog.show();
		}
	}

	/**
	 * 给是否住家的几个Item默认值
	 */
	private void initStayStatus(ArrayList<HashMap<String, Object>> arrayList) {
		// Labels are set only when the server sends at least two stay-in options. Index 0 is the
		// live-in choice and index 1 the other one, matching STAY_YES and STAY_NOT and the indices
		// addValueToParams reads.
		if (arrayList.size() >= 2) {
			v.tv_order_moon_stay_yes.setText(Tools.formatString(arrayList.get(0)
					.get("item")));
			v.tv_order_moon_stay_not.setText(Tools.formatString(arrayList.get(1)
					.get("item")));
		}
	}

	/**
	 * 是否住家
	 * 
	 * @param stay_status
	 *            {@link #STAY_NOT},{@link #STAY_YES}
	 */
	private void setStayStatus(int stay_status) {

		// Makes the two stay-in boxes act as a radio pair: the chosen one gets the checked
		// background, and isStayIn records the choice for addValueToParams.
		switch (stay_status) {
		case STAY_YES:
			isStayIn = true;
			// Changing a background can replace the view's padding with the drawable's own, so the
			// padding is set again after each background change.
			v.tv_order_moon_stay_yes.setBackgroundDrawable(mResources
					.getDrawable(R.drawable.icon_order_checkbox_on));
			v.tv_order_moon_stay_yes.setPadding(padding_left_right, paading,
					padding_left_right, paading);
			v.tv_order_moon_stay_not.setBackgroundDrawable(mResources
					.getDrawable(R.drawable.icon_order_checkbox));
			v.tv_order_moon_stay_not.setPadding(padding_left_right, paading,
					padding_left_right, paading);
			break;

		case STAY_NOT:
			isStayIn = false;

			v.tv_order_moon_stay_not.setBackgroundDrawable(mResources
					.getDrawable(R.drawable.icon_order_checkbox_on));
			v.tv_order_moon_stay_not.setPadding(padding_left_right, paading,
					padding_left_right, paading);
			v.tv_order_moon_stay_yes.setBackgroundDrawable(mResources
					.getDrawable(R.drawable.icon_order_checkbox));
			v.tv_order_moon_stay_yes.setPadding(padding_left_right, paading,
					padding_left_right, paading);
			break;

		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void initSeekBarPrice(
			ArrayList<ArrayList<String>> array,
			LinearLayout linearLayout, SeekBar seekBar) {
		// The order matters: setSeekBarPriceTitle assigns mArrayListPriceItem and
		// mArrayListPriceValue, and the two calls that follow read those fields.
		setSeekBarPriceTitle(array, linearLayout, seekBar);

		setSeekBarPriceListener(seekBar, mArrayListPriceItem,
				mArrayListPriceValue);

		// Marks are compared as Tools.getSeekbarNum numbers times seekbarX, with the first mark as
		// progress 0.
		ArrayList<String> arrayListItemNum = Tools
				.getSeekbarNum(mArrayListPriceItem);

		// Lay the default ranges
		if (mArrayListPriceItem.size() > PART_PRICE) {
			// Part 1 is preselected by placing the thumb halfway between marks 0 and 1. With marks
			// 20 and 40, the progress is ((40+20)*0.5 - 20)*1000 = 10000, which getPart also maps
			// to part 1.
			v.tv_order_long_price.setText(getPartPriceNote(
					mArrayListPriceItem, PART_PRICE));
			v.tv_order_long_price1.setText(getPartPriceNote1(
					mArrayListPriceItem, PART_PRICE));

			int middle1 = Integer.valueOf(arrayListItemNum.get(PART_PRICE));
			int middle3 = Integer.valueOf(arrayListItemNum.get(PART_PRICE - 1));
			int middle = middle1 + middle3;
			double default_progress = (double) middle * 0.5;
			default_progress -= Integer.valueOf(arrayListItemNum.get(0));
			default_progress *= seekbarX;
			seekBar.setProgress((int) default_progress);

			// The preselected price value is taken directly, because setProgress alone may not run
			// the listener before the user touches the bar.
			mPsychologicalPriceValue = Integer
					.valueOf(mArrayListPriceValue.get(PART_PRICE));
		} else {
			// With only one label the bar rests at 0, the "below" text is shown, and the first
			// value is used.
			v.tv_order_long_price.setText(getPartPriceNote(mArrayListPriceItem,
					0));
			seekBar.setProgress(0);

			mPsychologicalPriceValue = Integer.valueOf(mArrayListPriceValue
					.get(0));
		}
	}

	/**
	 * 设置心里价位的刻度标题
	 * 
	 * @param array
	 * @param linearLayout
	 * @param seekBar
	 */
	@SuppressWarnings("deprecation")
	private void setSeekBarPriceTitle(
			ArrayList<ArrayList<String>> array, LinearLayout linearLayout,
			SeekBar seekBar) {
		// Needs both rows, labels and values; with fewer, no labels are added and the two
		// price-list fields are not assigned here.
		if (array != null && array.size() >= 2) {
			mArrayListPriceItem = array.get(0);
			mArrayListPriceValue = array.get(1);

			// n labels are laid out as label, spacer, label, and so on, with n-1 weight-1 spacers.
			// This spreads the labels evenly across the row, the first at the left edge and the
			// last at the right edge.
			int size = mArrayListPriceItem.size() - 1;

			for (int i = 0; i < size; i++) {
				TextView textView = new TextView(mContext);
				textView.setText(mArrayListPriceItem.get(i));
				textView.setTextColor(mResources.getColor(R.color.font_gray));
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				textView.setLayoutParams(layoutParams);

				View dividerView = new View(mContext);
				ViewGroup.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
						0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
				linearLayout.addView(textView);
				linearLayout.addView(dividerView, layoutParams1);
			}

			TextView textView = new TextView(mContext);
			textView.setText(mArrayListPriceItem.get(size));
			textView.setTextColor(mResources.getColor(R.color.font_gray));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			textView.setLayoutParams(layoutParams);

			linearLayout.addView(textView);
		}
	}

	/**
	 * 设置SeekBar监听
	 * 
	 * @param seekBar
	 * @param arrayListItem
	 * @param arrayListValue
	 */
	private void setSeekBarPriceListener(SeekBar seekBar,
			final ArrayList<String> arrayListItem,
			final ArrayList<String> arrayListValue) {
		// The bar's range runs from the first mark to the last, scaled by seekbarX. Marks 20, 40
		// and 60 give setMax((60-20)*1000) = 40000.
		if (arrayListItem.size() >= 1 && arrayListValue.size() >= 1) {
			int arrayListItemSize = arrayListItem.size();

			ArrayList<String> arrayListItemNum = Tools
					.getSeekbarNum(arrayListItem);

			int max = Integer.valueOf(arrayListItemNum.get(arrayListItemSize - 1));
			max -= Integer.valueOf(arrayListItemNum.get(0));
			max *= seekbarX;
			seekBar.setMax(max);

			seekBar
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {

							// Each progress change maps the thumb to a part, then updates both
							// price notes and the price value that will be submitted.
							int currentPart = getPart(progress, arrayListItem,
									arrayListValue);
							v.tv_order_long_price
									.setText(getPartPriceNote(arrayListItem,
											currentPart));
							v.tv_order_long_price1
									.setText(getPartPriceNote1(arrayListItem,
											currentPart));

							// Reads the field mArrayListPriceValue, not the arrayListValue
							// parameter; initSeekBarPrice passes that same list, so the two are
							// the same object.
							mPsychologicalPriceValue = Integer
									.valueOf(mArrayListPriceValue
											.get(currentPart));

						}
					});
		}
	}

	/**
	 * Static helper that maps a position to a mark index with size-1 equal segments. With 3
	 * labels, 0 gives 0 and max gives 3. A ratio of 0.3 gives 1, because it is below 1/2, and 0.7
	 * gives 2. A ratio of 1 or more from a position above max matches nothing and gives 0.
	 */
	public static int getPoint(int currLength, int maxLength,
			ArrayList<String> array) {
		int pointNumber = array.size() - 1;
		int currPoint = 0;

		// The ratio is also printed to standard output.
		double temp = currLength / (maxLength * 1.0);
		System.out.println(currLength / (maxLength * 1.0));

		if (currLength == 0) {
			currPoint = 0;
		} else if (currLength == maxLength) {
			currPoint = pointNumber + 1;
		} else {
			for (int i = 1; i <= pointNumber; i++) {
				if (temp < (i / (pointNumber * 1.0))) {
					currPoint = i;
					break;
				}
			}

		}
		return currPoint;
	}

	/**
	 * Maps progress to a part by comparing progress plus base with each scaled mark. Using marks
	 * 20, 40 and 60: progress 0 gives 0, 10000 gives 1 (inside the first gap), 20000 gives 2,
	 * 30000 gives 2, and 40000 gives 3. The equality tests run before the range test, so a thumb
	 * exactly on an inner or last mark falls into the next part up.
	 */
	private int getPart(int currentValue, ArrayList<String> arrayListItem,
			ArrayList<String> arrayListValue) {
		if (arrayListItem.size() >= 1 && arrayListValue.size() >= 1) {
			int arrayListItmeSize = arrayListItem.size();
			ArrayList<String> arrayListItemNum = Tools
					.getSeekbarNum(arrayListItem);
			int base = Integer.valueOf(arrayListItemNum.get(0)) * seekbarX;
			for (int currentPart = 0; currentPart < arrayListItmeSize - 1; currentPart++) {
				if (currentValue + base == Integer.valueOf(arrayListItemNum
						.get(currentPart)) * seekbarX) {
					return currentPart;
				} else if (currentValue + base == Integer
						.valueOf(arrayListItemNum.get(currentPart + 1))
						* seekbarX) {
					return currentPart + 2;
				} else if (currentValue + base > Integer
						.valueOf(arrayListItemNum.get(currentPart)) * seekbarX
						&& currentValue + base <= Integer
								.valueOf(arrayListItemNum.get(currentPart + 1))
								* seekbarX) {
					return currentPart + 1;
				}
			}
			// -1 when progress plus base matches no mark or gap, for example when it is beyond the
			// last mark.
			return -1;
		} else {
			return -1;
		}
	}

	/**
	 * 另一个价位的解释
	 */
	private String getPartPriceNote1(ArrayList<String> arrayListItem,
			int currentPart) {
		// Chooses one of three fixed texts: part 0 means below every mark, part == label count
		// means above the last, and anything else is in between.
		return currentPart == 0 ? mResources
				.getString(R.string.order_old_price_below1)
				: currentPart == arrayListItem.size() ? mResources
						.getString(R.string.order_old_price_above1)
						: mResources.getString(R.string.order_old_price_middle1);
	}

	/**
	 * 价位的解释
	 */
	private String getPartPriceNote(ArrayList<String> arrayListItem,
			int currentPart) {
		// Fills in the labels around the part. With labels A, B and C, part 0 gives "below A",
		// part 1 gives "A to B", part 2 gives "B to C", and part 3 gives "above C", each through
		// its format string.
		return currentPart == 0 ? String.format(mResources
				.getString(R.string.order_old_price_below), arrayListItem
				.get(currentPart))
				: currentPart == arrayListItem.size() ? String.format(
						mResources.getString(R.string.order_old_price_above),
						arrayListItem.get(currentPart - 1))
						: String.format(mResources
								.getString(R.string.order_old_price_middle),
								arrayListItem.get(currentPart - 1),
								arrayListItem.get(currentPart));
	}

	/**
	 * 是否有宠物
	 */
	private void initHasPet() {
		// Only the first three server options get a checkbox, in order; further entries are never
		// shown.
		int size = arrayHasPet.size();

		for (int i = 0; i < size; i++) {
			if (i == 0) {
				v.tv_order_long_pet_1.setText(Tools.formatString(arrayHasPet
						.get(i).get("item")));
				v.tv_order_long_pet_1.setPadding(0, paading, 0, paading);
			} else if (i == 1) {
				v.tv_order_long_pet_2.setText(Tools.formatString(arrayHasPet
						.get(i).get("item")));
				v.tv_order_long_pet_2.setPadding(0, paading, 0, paading);
			} else if (i == 2) {
				v.tv_order_long_pet_3.setText(Tools.formatString(arrayHasPet
						.get(i).get("item")));
				v.tv_order_long_pet_3.setPadding(0, paading, 0, paading);
			}
		}
	}

	/**
	 * 设置宠物
	 * 
	 * @param pet
	 *            {@link #FLAG_HAS_PET_0},{@link #FLAG_HAS_PET_1},{@link #FLAG_HAS_PET_2}
	 */
	private void setHasPet(int pet) {
		// Toggles one pet option. Indices and their server values are kept in two parallel lists,
		// so params.has_pet lists the picked values in the order they were picked.
		if (mHasPetSelected.contains(pet)) {
			// Integer.valueOf makes this remove the matching element rather than the element at
			// position pet.
			mHasPetSelected.remove(Integer.valueOf(pet));
			mHasPetSelectedValue.remove(Tools.formatString(arrayHasPet.get(pet)
					.get("value")));

			switch (pet) {
			case FLAG_HAS_PET_0:
				v.tv_order_long_pet_1.setBackgroundDrawable(mResources
						.getDrawable(R.drawable.icon_order_checkbox));
				v.tv_order_long_pet_1.setPadding(0, paading, 0, paading);
				break;

			case FLAG_HAS_PET_1:
				v.tv_order_long_pet_2.setBackgroundDrawable(mResources
						.getDrawable(R.drawable.icon_order_checkbox));
				v.tv_order_long_pet_2.setPadding(0, paading, 0, paading);
				break;

			case FLAG_HAS_PET_2:
				v.tv_order_long_pet_3.setBackgroundDrawable(mResources
						.getDrawable(R.drawable.icon_order_checkbox));
				v.tv_order_long_pet_3.setPadding(0, paading, 0, paading);
				break;

			default:
				break;
			}
		} else {
			mHasPetSelected.add(pet);
			mHasPetSelectedValue.add(Tools.formatString(arrayHasPet.get(pet)
					.get("value")));

			switch (pet) {
			case FLAG_HAS_PET_0:
				v.tv_order_long_pet_1.setBackgroundDrawable(mResources
						.getDrawable(R.drawable.icon_order_checkbox_on));
				v.tv_order_long_pet_1.setPadding(0, paading, 0, paading);
				break;

			case FLAG_HAS_PET_1:
				v.tv_order_long_pet_2.setBackgroundDrawable(mResources
						.getDrawable(R.drawable.icon_order_checkbox_on));
				v.tv_order_long_pet_2.setPadding(0, paading, 0, paading);
				break;

			case FLAG_HAS_PET_2:
				v.tv_order_long_pet_3.setBackgroundDrawable(mResources
						.getDrawable(R.drawable.icon_order_checkbox_on));
				v.tv_order_long_pet_3.setPadding(0, paading, 0, paading);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 是否可以继续
	 * 
	 * @return true可以继续
	 */
	private boolean isCanContinue() {
		// Checks run in a fixed order and only the first failure is toasted. A missing city, work
		// type or price also closes the screen; the other failures leave the form open for
		// correction.
		boolean result = false;

		if (params.city_id == -1) {
			toastMsg("请重新设置服务城市");
			finish();
		} else if (Tools.isNull(params.worktype_name)) {
			toastMsg("请重新选择工种");
			finish();
		} else if (Tools.isNull(v.tv_order_long_edd)) {
			toastMsg("请选择预产期");
		} else if (mPsychologicalPriceValue == -1) {
			toastMsg("请选择心里价位");
			finish();
		} else if (Tools.isNull(v.tv_order_long_address)) {
			toastMsg("请选择地址");
		} else if (Tools.isNull(v.et_order_fast_contact)) {
			toastMsg(mResources.getString(R.string.order_fast_toast_contact_length));
		} else if (v.et_order_fast_contact.getText().toString()
				.length()>10|| v.et_order_fast_contact.getText().toString()
				.length()<2) {
			// The contact name must be 2 to 10 characters inclusive; the same message is shown for
			// an empty name.
			toastMsg(mResources.getString(R.string.order_fast_toast_contact_length));
		} else if (Tools.isNull(v.et_order_fast_mobile)) {
			toastMsg(mResources.getString(R.string.order_fast_mobile_hint));
		} else if (!Tools.isMobileNO(v.et_order_fast_mobile.getText()
				.toString().trim().replace(" ", ""))) {
			toastMsg(mResources.getString(R.string.order_fast_toast_phone));
		} else {
			result = true;
		}

		return result;
	}

	/**
	 * 添加值到Params
	 */
	private void addValueToParams() {
		// Sends the server's value for the chosen stay-in option, not its label: index 0 when
		// living in, index 1 otherwise.
		if (isStayIn) {
			params.whether_home = Tools.formatString(mArrayListStay.get(0).get(
					"value"));
		} else {
			params.whether_home = Tools.formatString(mArrayListStay.get(1).get(
					"value"));
		}
		params.psychological_price = mPsychologicalPriceValue;

		// Picked pet values are joined with commas; Tools.arrayToString decides what an empty pick
		// yields.
		params.has_pet = Tools.arrayToString(mHasPetSelectedValue, ",");
		params.other = v.tv_order_long_other.getText().toString();

		params.addr = address;
		params.house_number = house_number;

		// The display spaces added by the phone watcher are stripped, so "138 1234 5678" is sent
		// as "13812345678".
		params.telephone = v.et_order_fast_mobile.getText().toString()
				.replace(" ", "");
		params.name = v.et_order_fast_contact.getText().toString();
	}

	/**
	 * 获得数据
	 * 
	 * @param city_id
	 */
	private void getHourlyWorker(int city_id) {
		// The controller is created once and reused, so its listener is bound on the first call
		// only.
		if (controller == null) {
			controller = new MaternityMatronController(mContext,
					buildHourlyWorkerListener());
		}
		// Sends message 0 to the inherited handler before the request; the success listener sends
		// 1 after 100ms, and the failure path just finishes.
		handler.sendEmptyMessage(0);
		controller.getData(city_id);
	}

	/**
	 * 获得数据，判断数据监听
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private OnDataGetListener buildHourlyWorkerListener() {
		// Needs a reply with status 0 and a data map holding whether_home, psychological_price and
		// has_pet. A missing piece toasts, logs and calls finish(); finish() does not return, so
		// the later sections still run.
		return new OnDataGetListener() {
			@Override
			public void onGetDataSuccesed(ResponseEntity status) {
				handler.sendEmptyMessageDelayed(1, 100);
				String content = status.getContentAsString();
				MyLogger.e(getLocalClassName(), content);

				HashMap<String, Object> hashMap = JsonUtil
						.parseJsonFinal(content);
				if (hashMap != null && hashMap.containsKey("status")) {
					if (Integer.valueOf(Tools.formatString(hashMap
							.get("status"))) == 0) {
						HashMap<String, Object> map = (HashMap<String, Object>) hashMap
								.get("data");
						if (map != null) {
							// The saved contact prefill runs only for a logged-in user and only
							// when all four keys are present. The address is shown only when both
							// its parts are non-empty, and the phone is formatted with
							// Tools.getYjzPhone.
							if (MyApplication.logined
									&& map.containsKey("address")
									&& map.containsKey("linkmobile")
									&& map.containsKey("linkman")
									&& map.containsKey("house_number")) {
								address = Tools
										.formatString(map.get("address"));
								house_number = Tools.formatString(map.get("house_number"));

								String linkMobile = Tools.getYjzPhone(Tools
										.formatString(map.get("linkmobile")));
								String linkMan = Tools.formatString(map
										.get("linkman"));

								if (!Tools.isNull(address)
										&& !Tools.isNull(house_number)) {
									v.tv_order_long_address.setText(address + house_number);
								}

								if (!Tools.isNull(linkMan)) {
									v.et_order_fast_contact.setText(linkMan);
									v.et_order_fast_contact.setSelection(linkMan
											.length());
									v.et_order_fast_contact.requestFocus();
								}

								if (!Tools.isNull(linkMobile)) {
									v.et_order_fast_mobile.setText(linkMobile);
									v.et_order_fast_mobile
											.setSelection(linkMobile.length());
									v.et_order_fast_mobile.requestFocus();
								}
							}

							// The stay-in list replaces the empty default; setStayStatus(0) checks
							// the live-in option first.
							if (map.containsKey("whether_home")) {
								mArrayListStay = (ArrayList<HashMap<String, Object>>) map
										.get("whether_home");
								if (mArrayListStay != null
										&& mArrayListStay.size() > 0) {
									initStayStatus(mArrayListStay);
									setStayStatus(0);
								} else {
									toastMsg(mResources
											.getString(R.string.data_wrong));
									MyLogger
											.e("There is something wrong int OrderMoonAc-buildHourlyWorkerListener-WHETHER_HOME_else2");
									finish();
								}
							} else {
								toastMsg(mResources
										.getString(R.string.data_wrong));
								MyLogger
										.e("There is something wrong int OrderMoonAc-buildHourlyWorkerListener-WHETHER_HOME_else");
								finish();
							}

							// The price array drives the SeekBar labels, its range and the
							// preselected part; mPsychologicalPriceValue stays -1 unless this
							// branch succeeds.
							if (map.containsKey("psychological_price")) {

								arrayPsychologicalPrice = (ArrayList<ArrayList<String>>) map
										.get("psychological_price");
								if (arrayPsychologicalPrice != null
										&& arrayPsychologicalPrice.size() > 0) {
									initSeekBarPrice(arrayPsychologicalPrice,
											v.ll_order_long_seekbar_price,
											v.sk_order_long_price);
								} else {
									toastMsg(mResources
											.getString(R.string.data_wrong));
									MyLogger
											.e("There is something wrong int OrderMoonAc-buildHourlyWorkerListener-HOUSE_AREA_else2");
									finish();
								}
							} else {
								toastMsg(mResources
										.getString(R.string.data_wrong));
								MyLogger
										.e("There is something wrong int OrderMoonAc-buildHourlyWorkerListener-HOUSE_AREA_else1");
								finish();
							}

							// Kept in arrayHasPet, which setHasPet later indexes by the checkbox
							// number.
							if (map.containsKey("has_pet")) {
								arrayHasPet = (ArrayList<HashMap<String, Object>>) map
										.get("has_pet");
								if (arrayHasPet != null
										&& arrayHasPet.size() > 0) {
									initHasPet();
								} else {
									toastMsg(mResources
											.getString(R.string.data_wrong));
									MyLogger
											.e("There is something wrong int OrderMoonAc-buildHourlyWorkerListener-SERVICE_FREQUENCY_else2");
									finish();
								}
							} else {
								toastMsg(mResources
										.getString(R.string.data_wrong));
								MyLogger
										.e("There is something wrong int OrderMoonAc-buildHourlyWorkerListener-SERVICE_FREQUENCY_else1");
								finish();
							}
						} else {
							toastMsg(mResources.getString(R.string.data_wrong));
							MyLogger
									.e("There is something wrong int OrderMoonAc-buildHourlyWorkerListener-data_else");
							finish();
						}

						// Posted so that it runs after the pending layout; the requestFocus calls
						// above can scroll the ScrollView to a field, and this puts the form back
						// at the top.
						v.tv_order_long_edd.post(new Runnable() {
							@Override
							public void run() {
								v.sv_order.scrollTo(0, 0);
							}
						});
					} else {
						toastMsg(mResources.getString(R.string.data_wrong));
						MyLogger
								.e("There is something wrong int OrderMoonAc-buildHourlyWorkerListener-else");
						finish();
					}
				} else {
					toastMsg(mResources.getString(R.string.data_wrong));
					MyLogger
							.e("There is something wrong int OrderMoonAc-buildSubmitOrderListener-Status");
					finish();
				}
			}

			@Override
			public void onGetDataFailed(ResponseEntity status) {
				// Any failed load closes the screen, because without the option lists there is
				// nothing to fill in.
				finish();
			}
		};
	}

	/**
	 * 提交订单
	 */
	private void submitOrder() {
		if (submitOrderController == null) {
			submitOrderController = new SubmitOrderController(mContext,
					buildSubmitOrderListener());
		}
		// Sets the loading animation to its transparent form and sends message 0. The success and
		// failure listeners both send 1.
		setLoadingAnimTransparent();
		handler.sendEmptyMessage(0);
		submitOrderController.getData(params);
	}

	/**
	 * 提交订单监听
	 * 
	 * @return
	 */
	private OnDataGetListener buildSubmitOrderListener() {
		return new OnDataGetListener() {
			@Override
			public void onGetDataSuccesed(ResponseEntity status) {
				handler.sendEmptyMessage(1);

				String content = status.getContentAsString();
				MyLogger.e(getLocalClassName(), content);

				HashMap<String, Object> hashMap = JsonUtil
						.parseJsonFinal(content);
				// Only status 0 counts as success and leads to PaySuccessAc with argument 1. Any
				// other reply shows a data-error toast and leaves the form open so it can be sent
				// again.
				if (hashMap != null && hashMap.containsKey("status")) {
					if (Integer.valueOf(Tools.formatString(hashMap
							.get("status"))) == 0) {
						PaySuccessAc.goToPage(mContext, 1);
					} else {
						toastMsg(mResources.getString(R.string.data_wrong));
						MyLogger
								.e("There is something wrong int OrderMoonAc-buildSubmitOrderListener-else");
					}
				} else {
					toastMsg(mResources.getString(R.string.data_wrong));
					MyLogger
							.e("There is something wrong int OrderMoonAc-buildSubmitOrderListener-Status");
				}
			}

			@Override
			public void onGetDataFailed(ResponseEntity status) {
				handler.sendEmptyMessage(1);
			}
		};
	}

	/**
	 * Starts this screen with no extras; everything it needs comes from MyApplication and the
	 * server request made in initView.
	 */
	public static void goToPage(Context context) {
		Intent intent;
		intent = new Intent(context, OrderMoonAc.class);
		context.startActivity(intent);
	}
}
