/*
 * Lets a user fill in and submit a long-term hourly-worker order. initView sizes the views, keeps
 * the start-time row disabled and requests the city's worker configuration; the success callback
 * then fills every option (service content, house-area and price seek bars, tastes, weekdays,
 * pets, service window) and prefills address and contact for a logged-in user. Taps toggle options
 * into paired index and value lists, the seek bars map progress to a section and store its value,
 * and two wheel dialogs pick start and end times inside the window parsed by analysisTime. The
 * order button runs isCanContinue, and addValueToParams copies all this shared state into params,
 * which submitOrder posts when logged in; otherwise a login dialog opens instead. Address, notes
 * and login come back through onActivityResult with result code 1.
 */
package com.ixtato.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.ixtato.data.thrid.HourlyWorkerController;
import com.ixtato.data.thrid.SubmitOrderController;
import com.ixtato.internet.ResponseEntity;
import com.ixtato.utils.Constants;
import com.ixtato.utils.JsonUtil;
import com.ixtato.utils.MyLogger;
import com.ixtato.utils.StretchAnimation;
import com.ixtato.utils.Tools;
import com.ixtato.view.wheelview.NumericWheelAdapter;
import com.ixtato.view.wheelview.OnWheelChangedListener;
import com.ixtato.view.wheelview.StringWheelAdapter;
import com.ixtato.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.HashMap;

@InjectLayer(parent = R.id.rl_ba_main, value = R.layout.ac_order_long_)
public class OrderLongAc extends BaseAc implements StretchAnimation.AnimationListener {

	/**
	 * Request codes for startActivityForResult; onActivityResult acts on each one only when the
	 * result code is 1.
	 */
	public static int REQUEST_LOGIN = 0x01;
	public static int REQUEST_ADDRESS = 0x02;
	public static int REQUEST_OTHER = 0x03;
	/**
	 * Default section indexes: the house-area bar starts in section 2 and the price bar in section
	 * 1 when the server sends more labels than that index; otherwise both start at section 0.
	 */
	public static int PART_HOUSE = 2;
	public static int PART_PRICE = 1;
	/**
	 * Extra key under which the address picker returns the street address; house number, linkman
	 * and linkmobile use literal keys.
	 */
	public static final String ADDRESS = "address";
	/**
	 * Each flag is both the position of an option in its server list and the selector of the view
	 * to restyle, so the server lists must come in the same order as the views.
	 */
	public static final int FLAG_SERVICE_CONTENT_CLEAN = 0;
	public static final int FLAG_SERVICE_CONTENT_COOK = 1;
	public static final int FLAG_COOK_TASTE_0 = 0;
	public static final int FLAG_COOK_TASTE_1 = 1;
	public static final int FLAG_COOK_TASTE_2 = 2;
	public static final int FLAG_COOK_TASTE_3 = 3;
	public static final int FLAG_COOK_TASTE_4 = 4;
	public static final int FLAG_SERVICE_FREQUENCY_0 = 0;
	public static final int FLAG_SERVICE_FREQUENCY_1 = 1;
	public static final int FLAG_SERVICE_FREQUENCY_2 = 2;
	public static final int FLAG_SERVICE_FREQUENCY_3 = 3;
	public static final int FLAG_SERVICE_FREQUENCY_4 = 4;
	public static final int FLAG_SERVICE_FREQUENCY_5 = 5;
	public static final int FLAG_SERVICE_FREQUENCY_6 = 6;
	public static final int FLAG_HAS_PET_0 = 0;
	public static final int FLAG_HAS_PET_1 = 1;
	public static final int FLAG_HAS_PET_2 = 2;

	@InjectAll
	Views v;

	/**
	 * Order being assembled; city and work type are set in initView, everything else by
	 * addValueToParams just before submitting.
	 */
	private GenerateOrderParams params;
	/**
	 * Server option lists from the worker configuration; in each entry, "item" is the label shown
	 * and "value" is what goes into the order.
	 */
	private ArrayList<HashMap<String, Object>> arrayServiceContent;
	private ArrayList<HashMap<String, Object>> arrayCookingTaste;
	private ArrayList<HashMap<String, Object>> arrayServiceFrequency;
	private ArrayList<HashMap<String, Object>> arrayHasPet;
	/**
	 * Two-list form: index 0 holds the seek-bar labels and index 1 the values chosen by section.
	 */
	private ArrayList<ArrayList<String>> arrayPsychologicalPrice;
	private ArrayList<ArrayList<String>> arrayHouseArea;
	/**
	 * Selected service-content indexes and, kept in step, their values; cleaning is added to both
	 * when the configuration arrives, so it starts selected.
	 */
	private ArrayList<Integer> mServiceContentSelected = new ArrayList<Integer>();
	private ArrayList<String> mServiceContentValue = new ArrayList<String>();
	/**
	 * Service window parsed from the server's "HH:MM" strings, -1 until analysisTime runs. The
	 * Bose flags are true when the window starts or ends on the hour ("00" minutes).
	 */
	private int beginHour = -1;
	private boolean isStartBose = false;
	private int endHour = -1;
	private boolean isEndBose = false;
	/**
	 * Minimum service length in hours, taken from the server's "unit" (default 2); the latest
	 * start hour is endHour minus this and the earliest end hour is start_hour plus this.
	 */
	private int timeMin = 2;
	private Dialog startTimeDialog;
	private Dialog endTimeDialog;
	/**
	 * 10 dp in pixels, used as top and bottom padding on option views and set again after each
	 * background change, since setting a background drawable can replace the view's padding with
	 * the drawable's.
	 */
	private int paading;
	private SubmitOrderController submitOrderController;
	private HourlyWorkerController controller;
	private StretchAnimation stretchanimation;
	/**
	 * Full heights of the house-area and taste panels, captured on the first pre-draw (-1 until
	 * then), and their collapsed height 0; these are the bounds for each StretchAnimation.
	 */
	private int mHouseMax = -1;
	private int mHouseMin = 0;
	private int mTeastMax = -1;
	private int mTeastMin = 0;
	private static final int animDuration = 300;
	/**
	 * True while cleaning is selected; only then does isCanContinue require a house area.
	 */
	private boolean isCleanChecked = false;
	/**
	 * The w_ values follow the wheels while a time dialog is open. The start_ and end_ values are
	 * set only on confirm and stay -1 until then, and they also decide whether a cached dialog may
	 * be reused.
	 */
	private int w_start_hour = -1;
	private int w_end_hour;
	private int w_start_min = -1;
	private int w_end_min;
	private int start_hour = -1;
	private int start_min = -1;
	private int end_hour = -1;
	private int end_min = -1;
	/**
	 * Labels are multiplied by this so the bar has fine steps between them: labels 50 to 150 give
	 * a max of (150-50)*1000 = 100000.
	 */
	private int seekbarX = 1000;// SeekBar-X方向上的比例尺

	private ArrayList<String> mArrayListPriceItem;//心里价位Item
	private ArrayList<String> mArrayListPriceValue;//心里价位Vaue

	class Views {
		ScrollView sv_order;
		TextView tv_icon_order_fast_contact;
		TextView tv_icon_order_fast_phone;
		EditText et_order_fast_contact;
		EditText et_order_fast_mobile;
		TextView tv_order_fast_delect_contact;
		TextView tv_order_fast_delect_phone;
		TextView tv_order_long_clean;
		TextView tv_order_long_cook;
		TextView tv_order_long_tast_1;
		TextView tv_order_long_tast_2;
		TextView tv_order_long_tast_3;
		TextView tv_order_long_tast_4;
		TextView tv_order_long_tast_5;
		TextView tv_order_long_time_begin;
		TextView tv_order_long_time_end;
		LinearLayout ll_order_long_begin;
		LinearLayout ll_order_long_end;
		TextView tv_order_long_hour_area;
		TextView tv_order_long_hour_area1;
		LinearLayout ll_order_long_seekbar_house;
		SeekBar sk_order_long_house;
		TextView tv_order_long_price;
		TextView tv_order_long_price1;
		LinearLayout ll_order_long_seekbar_price;
		SeekBar sk_order_long_price;
		TextView tv_order_long_week_1;
		TextView tv_order_long_week_2;
		TextView tv_order_long_week_3;
		TextView tv_order_long_week_4;
		TextView tv_order_long_week_5;
		TextView tv_order_long_week_6;
		TextView tv_order_long_week_7;
		TextView tv_order_long_pet_1;
		TextView tv_order_long_pet_2;
		TextView tv_order_long_pet_3;
		TextView tv_order_long_price_1;
		TextView tv_order_long_price_2;
		TextView tv_order_long_price_3;
		TextView tv_order_long_address;
		TextView tv_order_long_other;
		LinearLayout ll_order_long_address;
		LinearLayout ll_order_long_other;
		TextView tv_order_long_order;
		RelativeLayout rl_order_long_like;
		RelativeLayout rl_order_long_house_area;
		TextView tv_order_long_house_1;
		TextView tv_order_long_house_2;
		TextView tv_order_long_house_3;
		TextView tv_order_long_house_4;
		TextView tv_order_long_house_5;
		TextView tv_order_long_house_6;

		TextView tv_order_long_house_img;
		TextView tv_order_long_week_img;
		TextView tv_order_long_price_img;
		TextView tv_order_long_pet_img;
		TextView tv_order_long_like_img;
		TextView tv_order_long_address_img;
	}

	@Override
	public void initView() {
		// The right-hand title text opens the service-content description through onRightTvClick.
		setTitle(mResources.getString(R.string.order_long_title));
		setRightTvText(mResources.getString(R.string.service_content_title));
		// The order field is set here, before a local variable of the same name hides it for the
		// rest of this method.
		params = new GenerateOrderParams();
		params.city_id = MyApplication.city_id;
		params.worktype_name = Constants.WORKTYPE_NAME[2];

		v.tv_order_long_pet_1.getLayoutParams();
		// From here on, params means a view's layout params, not the order. Sizes scale from a
		// 750-unit-wide design: on a 1080 px screen the tile is 1080*232/750 = 334 px wide and
		// 334*178/232 = 256 px high.
		ViewGroup.LayoutParams params = v.tv_order_long_clean.getLayoutParams();
		params.width = (int) (MyApplication.screenWidth * 232.0 / 750.0);
		params.height = (int) (params.width * 178.0 / 232.0);
		params = v.tv_order_long_cook.getLayoutParams();
		params.width = (int) (MyApplication.screenWidth * 232.0 / 750.0);
		params.height = (int) (params.width * 178.0 / 232.0);

		// Section icons are square at 40/750 of the screen width, which is 57 px on a 1080 px
		// screen.
		params = v.tv_order_long_house_img.getLayoutParams();
		params.width = (int) (MyApplication.screenWidth * 40.0 / 750.0);
		params.height = params.width;
		params = v.tv_order_long_week_img.getLayoutParams();
		params.width = (int) (MyApplication.screenWidth * 40.0 / 750.0);
		params.height = params.width;
		params = v.tv_order_long_price_img.getLayoutParams();
		params.width = (int) (MyApplication.screenWidth * 40.0 / 750.0);
		params.height = params.width;
		params = v.tv_order_long_pet_img.getLayoutParams();
		params.width = (int) (MyApplication.screenWidth * 40.0 / 750.0);
		params.height = params.width;
		params = v.tv_order_long_like_img.getLayoutParams();
		params.width = (int) (MyApplication.screenWidth * 40.0 / 750.0);
		params.height = params.width;

		params = v.tv_order_long_address_img.getLayoutParams();
		params.width = (int) (MyApplication.screenWidth * 40.0 / 750.0);
		params.height = params.width;

		params = v.tv_icon_order_fast_contact.getLayoutParams();
		params.width = (int) (MyApplication.screenWidth * 40.0 / 750.0);
		params.height = params.width;
		params = v.tv_icon_order_fast_phone.getLayoutParams();
		params.width = (int) (MyApplication.screenWidth * 40.0 / 750.0);
		params.height = params.width;

		// Clear buttons are square at 44/750 of the width, which is 63 px on a 1080 px screen.
		params = v.tv_order_fast_delect_contact.getLayoutParams();
		params.width = (int) (MyApplication.screenWidth * 44.0 / 750.0);
		params.height = params.width;
		params = v.tv_order_fast_delect_phone.getLayoutParams();
		params.width = (int) (MyApplication.screenWidth * 44.0 / 750.0);
		params.height = params.width;

		// Start-time picking stays blocked until the configuration callback parses the service
		// window; before that, beginHour and endHour are -1 and the hour wheel would have no
		// range.
		v.ll_order_long_begin.setClickable(false);

		paading = Tools.DPtoPX(10, mContext);
		// The watchers are attached before any prefill, so text set later by the configuration or
		// by the address result is also formatted and toggles the clear buttons.
		addListener();

		// The first pre-draw records the expanded panel height. The -1 check keeps that first
		// value even though the listener stays registered and runs before every draw. Returning
		// true lets the draw go ahead.
		ViewTreeObserver vto = v.rl_order_long_house_area.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (mHouseMax == -1) {
					mHouseMax = v.rl_order_long_house_area.getHeight();
				}
				return true;
			}
		});
		ViewTreeObserver vto1 = v.rl_order_long_like.getViewTreeObserver();
		vto1.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (mTeastMax == -1) {
					mTeastMax = v.rl_order_long_like.getHeight();
				}
				return true;
			}
		});
		// Loads the options for the current city; the form is filled only in the success callback.
		getHourlyWorker(MyApplication.city_id);
	}

	/**
	 * One click handler covers all option tiles, time rows, address, notes, order and clear
	 * buttons, bound by the injection annotation.
	 */
	@InjectMethod({ @InjectListener(ids = { R.id.tv_order_long_pet_1,
			R.id.tv_order_long_pet_2, R.id.tv_order_long_pet_3,
			R.id.tv_order_long_clean, R.id.tv_order_long_cook,
			R.id.tv_order_long_week_1, R.id.tv_order_long_week_2,
			R.id.tv_order_long_week_3, R.id.tv_order_long_week_4,
			R.id.tv_order_long_week_5, R.id.tv_order_long_week_6,
			R.id.tv_order_long_week_7, R.id.tv_order_long_tast_1,
			R.id.tv_order_long_tast_2, R.id.tv_order_long_tast_3,
			R.id.tv_order_long_tast_4, R.id.tv_order_long_tast_5,
			R.id.ll_order_long_begin, R.id.ll_order_long_end,
			R.id.ll_order_long_address, R.id.ll_order_long_other,
			R.id.tv_order_long_order, R.id.tv_order_fast_delect_contact,
			R.id.tv_order_fast_delect_phone }, listeners = OnClick.class) })
	private void clicks(View v) {
		// The parameter v is the clicked view and hides the Views field, so the field is reached
		// through this.v.
		switch (v.getId()) {
		case R.id.tv_order_fast_delect_contact:
			// Clearing the text also hides the clear button through the text watcher, since the
			// length drops to zero.
			this.v.et_order_fast_contact.setText(null);
			this.v.et_order_fast_contact.requestFocus();
			break;
		case R.id.tv_order_fast_delect_phone:
			this.v.et_order_fast_mobile.setText(null);
			this.v.et_order_fast_mobile.requestFocus();
			break;
		case R.id.tv_order_long_order:
			setViewNotClickable(this.v.tv_order_long_order);
			// Validation shows its own toast on failure; nothing is sent or opened unless every
			// check passes.
			if (isCanContinue()) {
				addValueToParams();
				// Logged-in users submit at once. Otherwise the login dialog opens, prefilled with
				// the typed number when that number, spaces removed, passes Tools.isMobileNO.
				if (MyApplication.logined) {
					submitOrder();
				} else {
					if (!Tools.isNull(this.v.et_order_fast_mobile)
							&& Tools.isMobileNO(this.v.et_order_fast_mobile
									.getText().toString().replace(" ", ""))) {
						startActivityForResult(
								LoginDialogAc.getIntent(mContext,
										this.v.et_order_fast_mobile.getText()
												.toString()), REQUEST_LOGIN);
					} else {
						startActivityForResult(
								LoginDialogAc.getIntent(mContext),
								REQUEST_LOGIN);
					}
				}
			}
			break;
		case R.id.tv_order_long_clean:
			// Toggling cleaning or cooking also expands or collapses the house-area or taste
			// panel.
			setViewNotClickable(this.v.tv_order_long_clean);
			setServiceContent(FLAG_SERVICE_CONTENT_CLEAN);
			break;
		case R.id.tv_order_long_cook:
			setViewNotClickable(this.v.tv_order_long_cook);
			setServiceContent(FLAG_SERVICE_CONTENT_COOK);
			break;
		case R.id.tv_order_long_tast_1:
			setCookTaste(FLAG_COOK_TASTE_0);
			break;
		case R.id.tv_order_long_tast_2:
			setCookTaste(FLAG_COOK_TASTE_1);
			break;
		case R.id.tv_order_long_tast_3:
			setCookTaste(FLAG_COOK_TASTE_2);
			break;
		case R.id.tv_order_long_tast_4:
			setCookTaste(FLAG_COOK_TASTE_3);
			break;
		case R.id.tv_order_long_tast_5:
			setCookTaste(FLAG_COOK_TASTE_4);
			break;
		case R.id.tv_order_long_week_1:
			setServiceFrequency(FLAG_SERVICE_FREQUENCY_0);
			break;
		case R.id.tv_order_long_week_2:
			setServiceFrequency(FLAG_SERVICE_FREQUENCY_1);
			break;
		case R.id.tv_order_long_week_3:
			setServiceFrequency(FLAG_SERVICE_FREQUENCY_2);
			break;
		case R.id.tv_order_long_week_4:
			setServiceFrequency(FLAG_SERVICE_FREQUENCY_3);
			break;
		case R.id.tv_order_long_week_5:
			setServiceFrequency(FLAG_SERVICE_FREQUENCY_4);
			break;
		case R.id.tv_order_long_week_6:
			setServiceFrequency(FLAG_SERVICE_FREQUENCY_5);
			break;
		case R.id.tv_order_long_week_7:
			setServiceFrequency(FLAG_SERVICE_FREQUENCY_6);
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
		case R.id.ll_order_long_other:
			setViewNotClickable(this.v.ll_order_long_other);
			startActivityForResult(
					OtherRequestAc.getIntent(mContext, this.v.tv_order_long_other
							.getText().toString()), REQUEST_OTHER);
			break;
		case R.id.ll_order_long_address:
			setViewNotClickable(this.v.ll_order_long_address);
			// The picker opens empty when either the address or the house number is empty
			// ("".endsWith(address) holds only for an empty address); otherwise it starts from
			// both.
			if ("".endsWith(address) || "".equals(house_number)) {
				startActivityForResult(AddrAc.getIntent(mContext),
						REQUEST_ADDRESS);
			} else {
				startActivityForResult(
						AddrAc.getIntent(mContext, address, house_number),
						REQUEST_ADDRESS);
			}
			break;
		case R.id.ll_order_long_begin:
			showSelectStartTimeDg();
			break;
		case R.id.ll_order_long_end:
			// The end picker builds its hours from the confirmed start, so it opens only once a
			// start time is shown.
			if (!Tools.isNull(this.v.tv_order_long_time_begin)) {
				showSelectEndTimeDg();
			} else {
				toastMsg(mResources.getString(R.string.order_long_toast_time));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRightTvClick() {
		super.onRightTvClick();
		// Shows the service-content explanation dialog built by OrderFastAc, using the long-term
		// text.
		OrderFastAc.getServiceContent(mContext,
				mResources.getString(R.string.service_content_long)).show();
	}

	@Override
	public void onLeftTvClick() {
		// Leaving asks for confirmation first; onAlertDialogConfirm finishes the activity.
		showAlertDialogDouble(
				mResources.getString(R.string.dg_order_title),
				mResources.getString(R.string.dg_order_content),
				mResources.getString(R.string.dg_order_not),
				mResources.getString(R.string.dg_order_yes),
				1);
	}

	@Override
	public void onKeyDownBack() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// isAnimationShow comes from the base activity; while it is set, back goes to the base
			// class instead of the leave dialog.
			if (!isAnimationShow) {
				showAlertDialogDouble(
						mResources.getString(R.string.dg_order_title),
						mResources.getString(R.string.dg_order_content),
						mResources.getString(R.string.dg_order_not),
						mResources.getString(R.string.dg_order_yes),
						1);
				break;
			}
			// while the animation shows, fall through to the default handling
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	public void onAlertDialogConfirm() {
		// finish is called before the base handler, so the page closes whatever the base does with
		// the dialog.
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
		// Page analytics run only when Constants.open is set; start/resume and end/pause are
		// paired under the same page name.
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
		if (requestCode == REQUEST_LOGIN && resultCode == 1) {
			// nothing to do after a successful login
		} else if (requestCode == REQUEST_ADDRESS
				&& resultCode == 1) {
			// The result comes in two shapes. With linkman and linkmobile, the contact fields are
			// filled too; with only address and house number, just the address changes and focus
			// moves to the contact field.
			Bundle bundle = data.getExtras();
			if (bundle != null && bundle.containsKey(ADDRESS)
					&& bundle.containsKey("linkman")
					&& bundle.containsKey("linkmobile")
					&& bundle.containsKey("house_number")) {
				address = data.getExtras().getString(ADDRESS);
				house_number = data.getExtras().getString("house_number");
				v.tv_order_long_address.setText(address + house_number);

				String name = data.getExtras().getString("linkman");
				v.et_order_fast_contact.setText(name);

				// Setting the mobile text passes through the phone watcher; then the cursor goes
				// to the end so further typing appends.
				String phone = Tools.getYjzPhone(data.getExtras().getString(
						"linkmobile"));
				v.et_order_fast_mobile.setText(phone);
				v.et_order_fast_mobile.requestFocus();
				v.et_order_fast_mobile.setSelection(phone.length());
			} else if (bundle != null && bundle.containsKey(ADDRESS)
					&& bundle.containsKey("house_number")) {
				address = data.getExtras().getString(ADDRESS);
				house_number = data.getExtras().getString("house_number");
				v.tv_order_long_address.setText(address + house_number);

				v.et_order_fast_contact.requestFocus();
				if (!Tools.isNull(v.et_order_fast_contact)) {
					v.et_order_fast_contact.setSelection(v.et_order_fast_contact
							.getText().toString().length());
				}
			}
		} else if (requestCode == REQUEST_OTHER
				&& resultCode == 1) {
			// The notes screen returns its text under "other", which addValueToParams sends
			// unchanged.
			v.tv_order_long_other.setText(data.getExtras().getString("other"));
		}
	}

	/**
	 * Street address and house number, from the picker or the server prefill; both start empty and
	 * are sent as addr and house_number.
	 */
	private String address = "", house_number = "";

	private void addListener() {
		// Formats the mobile as 3-4-4 groups. At length 4 a space is put after the third char
		// ("1381" becomes "138 1"), unless that fourth char is already a space, meaning the user
		// deleted back to it; then the space is dropped ("138 " becomes "138"). Length 9 does the
		// same after the eighth char.
		TextWatcher textWatcherPhone = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String contents = s.toString();
				int length = contents.length();
				if (length == 4) {
					if (contents.substring(3).equals(new String(" "))) {
						contents = contents.substring(0, 3);
						// setText re-enters this watcher, but the new length is 3 or 5 (8 or 10
						// below), which matches no branch, so the watcher does not loop.
						v.et_order_fast_mobile.setText(contents);
						v.et_order_fast_mobile.setSelection(contents.length());
					} else {
						contents = contents.substring(0, 3) + " "
								+ contents.substring(3);
						v.et_order_fast_mobile.setText(contents);
						v.et_order_fast_mobile.setSelection(contents.length());
					}
				} else if (length == 9) {
					if (contents.substring(8).equals(new String(" "))) {
						contents = contents.substring(0, 8);
						v.et_order_fast_mobile.setText(contents);
						v.et_order_fast_mobile.setSelection(contents.length());
					} else {
						contents = contents.substring(0, 8) + " "
								+ contents.substring(8);
						v.et_order_fast_mobile.setText(contents);
						v.et_order_fast_mobile.setSelection(contents.length());
					}
				}
				// The clear button shows only while the field has text and focus; the focus
				// listener below covers focus changes made without edits.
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
				/* do nothing */
			}

			@Override
			public void afterTextChanged(Editable s) {
				/* do nothing */
			}
		};
		TextWatcher textWatcherContact = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Same visibility rule as the phone field, without the formatting.
				if (v.et_order_fast_contact.getText().toString().length() > 0
						&& v.et_order_fast_contact.hasFocus()) {
					v.tv_order_fast_delect_contact.setVisibility(View.VISIBLE);
				} else {
					v.tv_order_fast_delect_contact
							.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				/* do nothing */
			}

			@Override
			public void afterTextChanged(Editable s) {
				/* do nothing */
			}
		};
		v.et_order_fast_mobile.addTextChangedListener(textWatcherPhone);
		v.et_order_fast_contact.addTextChangedListener(textWatcherContact);
		v.et_order_fast_mobile
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus
								&& OrderLongAc.this.v.et_order_fast_mobile
										.getText().toString().length() > 0) {
							OrderLongAc.this.v.tv_order_fast_delect_phone
									.setVisibility(View.VISIBLE);
						} else {
							OrderLongAc.this.v.tv_order_fast_delect_phone
									.setVisibility(View.INVISIBLE);
						}
					}
				});
		v.et_order_fast_contact
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus
								&& OrderLongAc.this.v.et_order_fast_contact
										.getText().toString().length() > 0) {
							OrderLongAc.this.v.tv_order_fast_delect_contact
									.setVisibility(View.VISIBLE);
						} else {
							OrderLongAc.this.v.tv_order_fast_delect_contact
									.setVisibility(View.INVISIBLE);
						}
					}
				});
	}

	/**
	 * 房间面积
	 */
	private ArrayList<String> mArrayListItem;
	private ArrayList<String> mArrayListValue;
	private String mHouseAreaValue;
	private int mPsychologicalPriceValue = -1;

	/**
	 * 设置滚动条
	 */
	private void initSeekBarHouse(ArrayList<ArrayList<String>> arrayListAll,
			LinearLayout ll_order_long_seekbar, SeekBar sk_order_long) {
		//若数据不符合规定则无法进入
		setSeekBarTitle(arrayListAll, ll_order_long_seekbar, sk_order_long);
		// The listener is attached before the default progress is set, so setProgress below fires
		// it when the progress changes, and it reports the same section that the defaults here
		// assign.
		setSeekBarListener(sk_order_long, mArrayListItem, mArrayListValue);
		// Numbers derived from the labels by Tools.getSeekbarNum; progress is measured from the
		// first of them.
		ArrayList<String> arrayListItemNum = Tools.getSeekbarNum(mArrayListItem);
		if (mArrayListItem.size() > PART_HOUSE) {//默认走中间
			v.tv_order_long_hour_area.setText(getPartNote(mArrayListItem, PART_HOUSE));
			v.tv_order_long_hour_area1.setText(getPartNote1(mArrayListItem, PART_HOUSE));
			int num1 = Integer.valueOf(arrayListItemNum.get(PART_HOUSE));
			int num2 = Integer.valueOf(arrayListItemNum.get(PART_HOUSE - 1));
			// Starts in the middle of the label gap for section 2. Labels 50, 80, 120, 150 give
			// (0.5*(120+80)-50)*1000 = 50000, and getPart maps 50000+50000 = 100000, which lies
			// inside (80000, 120000], to section 2.
			double progresin = (0.5 * (num1 + num2) - Integer.valueOf(arrayListItemNum.get(0))) * seekbarX;
			sk_order_long.setProgress((int) progresin);//按邻点方式定滚动条应该走的位置
			// The value list is indexed by section, so it needs an entry for every section from 0
			// up to the label count.
			mHouseAreaValue = mArrayListValue.get(PART_HOUSE);
		} else {//没得选走左端
			v.tv_order_long_hour_area.setText(getPartNote(mArrayListItem, 0));
			v.tv_order_long_hour_area1.setText(getPartNote1(mArrayListItem, 0));
			sk_order_long.setProgress(0);
			mHouseAreaValue = mArrayListValue.get(0);
		}
	}

	/**
	 * Same setup as the house bar, but the default is section 1 and the chosen value is parsed to
	 * an int for psychological_price.
	 */
	private void initSeekBarPrice(ArrayList<ArrayList<String>> arrayListAll,
			LinearLayout ll_order_long_seekbar, SeekBar sk_order_long) {
		//若数据不符合规定则无法进入
		setSeekBarPriceTitle(arrayListAll, ll_order_long_seekbar, sk_order_long);
		setSeekBarPriceListener(sk_order_long, mArrayListPriceItem, mArrayListPriceValue);
		ArrayList<String> arrayListItemNum = Tools.getSeekbarNum(mArrayListPriceItem);
		if (mArrayListPriceItem.size() > PART_PRICE) {//默认走中间
			v.tv_order_long_price.setText(getPartPriceNote(mArrayListPriceItem, PART_PRICE));
			v.tv_order_long_price1.setText(getPartPriceNote1(mArrayListPriceItem, PART_PRICE));
			int num1 = Integer.valueOf(arrayListItemNum.get(PART_PRICE));
			int num2 = Integer.valueOf(arrayListItemNum.get(PART_PRICE - 1));
			// For section 1 this is half the first gap: labels 100, 150, 200 give
			// (0.5*(150+100)-100)*1000 = 25000, which getPart places in (100000, 150000], section
			// 1.
			double progresin = (0.5 * (num1 + num2) - Integer.valueOf(arrayListItemNum.get(0))) * seekbarX;
			sk_order_long.setProgress((int) (progresin));//按邻点方式定滚动条应该走的位置
			mPsychologicalPriceValue = Integer.valueOf(mArrayListPriceValue.get(PART_PRICE));
		} else {//没得选走左端
			v.tv_order_long_price.setText(getPartPriceNote(mArrayListPriceItem,0));
			v.tv_order_long_price1.setText(getPartPriceNote1(mArrayListPriceItem,0));
			sk_order_long.setProgress(0);
			mPsychologicalPriceValue = Integer.valueOf(mArrayListPriceValue.get(0));
		}
	}

	/**
	 * Builds the label row under the bar. Every label but the last is followed by a spacer of
	 * weight 1, so the first label sits at the left end, the last at the right, and the gaps are
	 * equal. With fewer than two lists, nothing is built and the item and value fields are not
	 * set.
	 */
	private void setSeekBarTitle(ArrayList<ArrayList<String>> arrayListAll,
			LinearLayout ll_order_long_seekbar, SeekBar sk_order_long) {
		if (arrayListAll != null && arrayListAll.size() >= 2) {
			mArrayListItem = arrayListAll.get(0);
			mArrayListValue = arrayListAll.get(1);
			int length = mArrayListItem.size() - 1;
			for (int i = 0; i < length; i++) {
				TextView tv = new TextView(mContext);
				tv.setText(mArrayListItem.get(i));
				tv.setTextColor(mResources.getColor(R.color.font_gray));
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				tv.setLayoutParams(params);
				View view = new View(mContext);
				ViewGroup.LayoutParams p = new LinearLayout.LayoutParams(0,
						ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
				ll_order_long_seekbar.addView(tv);
				ll_order_long_seekbar.addView(view, p);
			}
			TextView tv = new TextView(mContext);
			tv.setText(mArrayListItem.get(length));
			tv.setTextColor(mResources.getColor(R.color.font_gray));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(params);
			ll_order_long_seekbar.addView(tv);
		}
	}

	/**
	 * X-引入比例尺
	 */
	private void setSeekBarListener(SeekBar sk_order_long,
			final ArrayList<String> arrayListItem,
			final ArrayList<String> arrayListValue) {
		//先进行数据判断若数据不符合则不进入
		if (arrayListItem.size() >= 1 && arrayListValue.size() >= 1) {
			// The bar's max is the span between the first and last label numbers times seekbarX,
			// so progress 0 is the first label.
			int length = arrayListItem.size();
			ArrayList<String> arrayListItemNum = Tools.getSeekbarNum(arrayListItem);
			int num = Integer.valueOf(arrayListItemNum.get(length - 1)) - Integer.valueOf(arrayListItemNum.get(0));
			sk_order_long.setMax(num * seekbarX);
			sk_order_long.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
					// Each move re-derives the section and updates both texts and the stored area
					// value; the value is read from the field list, which is the same list passed
					// in.
					int p = getPart(progress, arrayListItem, arrayListValue);
					v.tv_order_long_hour_area.setText(getPartNote(arrayListItem, p));
					v.tv_order_long_hour_area1.setText(getPartNote1(arrayListItem, p));
					mHouseAreaValue = mArrayListValue.get(p);
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
			});
		}
	}

	/**
	 * Label row for the price bar; it works the same way as setSeekBarTitle but fills the price
	 * fields.
	 */
	private void setSeekBarPriceTitle(
			ArrayList<ArrayList<String>> arrayListAll,
			LinearLayout ll_order_long_seekbar, SeekBar sk_order_long) {
		if (arrayListAll != null && arrayListAll.size() >= 2) {
			mArrayListPriceItem = arrayListAll.get(0);
			mArrayListPriceValue = arrayListAll.get(1);
			int length = mArrayListPriceItem.size() - 1;
			for (int i = 0; i < length; i++) {
				TextView tv = new TextView(mContext);
				tv.setText(mArrayListPriceItem.get(i));
				tv.setTextColor(mResources.getColor(R.color.font_gray));
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				tv.setLayoutParams(params);
				View view = new View(mContext);
				ViewGroup.LayoutParams p = new LinearLayout.LayoutParams(0,
						ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
				ll_order_long_seekbar.addView(tv);
				ll_order_long_seekbar.addView(view, p);
			}
			TextView tv = new TextView(mContext);
			tv.setText(mArrayListPriceItem.get(length));
			tv.setTextColor(mResources.getColor(R.color.font_gray));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(params);
			ll_order_long_seekbar.addView(tv);
		}
	}

	private void setSeekBarPriceListener(SeekBar sk_order_long,
			final ArrayList<String> arrayListItem,
			final ArrayList<String> arrayListValue) {

		if (arrayListItem.size() >= 1 && arrayListValue.size() >= 1) {
			int length = arrayListItem.size();
			// Unlike the house bar, the span comes from the raw labels through Integer.valueOf, so
			// each price label must be a plain integer string or this throws
			// NumberFormatException.
			int num = Integer.valueOf(arrayListItem.get(length - 1)) - Integer
					.valueOf(arrayListItem.get(0));
			sk_order_long.setMax(num * seekbarX);
			sk_order_long
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress,boolean fromUser) {
							int p = getPart(progress, arrayListItem, arrayListValue);
							v.tv_order_long_price.setText(getPartPriceNote(arrayListItem, p));	
							v.tv_order_long_price1.setText(getPartPriceNote1(arrayListItem, p));	
							mPsychologicalPriceValue = Integer
									.valueOf(mArrayListPriceValue.get(p));
						}

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}
					});
		}
	}

	/**
	 * Returns the index of the point the progress falls on.
	 * 
	 * @param progress
	 * @param length
	 * @return
	 */
	public static int getPoint(int progress, int length,ArrayList<String> arrayListItemNum) {
		// Treats the labels as evenly spaced. With three labels (t = 2) and length 100, progress
		// 30 gives 0.3 < 1/2, point 1, and progress 70 gives 0.7 < 2/2, point 2. Progress 0 gives
		// 0, and progress equal to length gives t + 1.
		int t = arrayListItemNum.size() - 1;
		int p = 0;
		double xx = progress / (length * 1.0);
		System.out.println(progress / (length * 1.0));
		if (progress == 0) {
			p = 0;
		} else if (progress == length) {
			p = t + 1;
		} else {
			for (int i = 1; i <= t; i++) {
				if (xx < i / (t * 1.0)) {
					p = i;
					break;
				}
			}
		}
		return p;
	}

	/**
	 * Maps the seek bar progress to a section index, or -1 if none matches.
	 * 
	 * @param progress
	 * @return
	 */
	private int getPart(int progress, ArrayList<String> arrayListItem,
			ArrayList<String> arrayListValue) {
		// Walks each pair of neighbouring label numbers, scaled by seekbarX and offset by the
		// first: exactly on label i gives i, exactly on label i+1 gives i+2, and strictly between
		// gives i+1. With labels 50, 80, 120 (max 70000), progress 0 gives 0, 15000 gives 1, 30000
		// (on 80) gives 2, and 70000 (on 120) gives 3, the label count.
		int p = -1;// progress对应的返回值
		// With an empty list no section exists and -1 is returned.
		if (arrayListItem.size() >= 1 && arrayListValue.size() >= 1) {
			int length = arrayListItem.size();//以邻点作为判断
			ArrayList<String> arrayListItemNum = Tools.getSeekbarNum(arrayListItem);
			//Item中的起点
			int num0 = Integer.valueOf(arrayListItemNum.get(0)) * seekbarX;
			for (int i = 0; i < length - 1; i++) {
				if (progress + num0 == Integer.valueOf(arrayListItemNum.get(i)) * seekbarX) {
					p = i;
					break;
				} else if (progress + num0 == Integer.valueOf(arrayListItemNum.get(i + 1)) * seekbarX) {
					p = i + 2;
					break;
				} else if (progress + num0 > Integer.valueOf(arrayListItemNum.get(i)) * seekbarX
						&& progress + num0 <= Integer.valueOf(arrayListItemNum.get(i + 1)) * seekbarX) {
					p = i + 1;
					break;
				}
			}
		}
		return p;
	}

	/**
	 * 根据当前section返回一个提示语句
	 */
	private String getPartNote(ArrayList<String> arrayListItem, int p) {
		// Section 0 reads as below the first label, a section equal to the label count as above
		// the last, and section p as between labels p-1 and p; with labels 50, 80, 120, section 2
		// is formatted with 80 and 120.
		String note = "";
		if (p == 0) {
			note = String.format(mResources.getString(R.string.order_long_square_below), arrayListItem.get(p));
		} else if (p == arrayListItem.size()) {
			note = String.format(mResources.getString(R.string.order_long_square_above), arrayListItem.get(p - 1));
		} else {
			note = String.format(mResources.getString(R.string.order_long_square_middle), arrayListItem.get(p - 1), arrayListItem.get(p));
		}
		return note;
	}

	/**
	 * Second line of the same section text, chosen by the same three cases without label values.
	 */
	private String getPartNote1(ArrayList<String> arrayListItem, int p) {
		String note = "";
		if (p == 0) {
			note = mResources.getString(R.string.order_long_square_below1);
		} else if (p == arrayListItem.size()) {
			note = mResources.getString(R.string.order_long_square_above1);
		} else {
			note = mResources.getString(R.string.order_long_square_middle1);
		}
		return note;
	}
	
	/**
	 * Price counterpart of getPartNote, using the same three cases with the price strings.
	 */
	private String getPartPriceNote(ArrayList<String> arrayListItem, int p) {
		String note = "";
		if (p == 0) {
			note = String.format(mResources.getString(R.string.order_long_price_below), arrayListItem.get(p));
		} else if (p == arrayListItem.size()) {
			note = String.format(mResources.getString(R.string.order_long_price_above), arrayListItem.get(p - 1));
		} else {
			note = String.format(mResources.getString(R.string.order_long_price_middle), arrayListItem.get(p - 1), arrayListItem.get(p));
		}
		return note;
	}

	private String getPartPriceNote1(ArrayList<String> arrayListItem, int p) {
		String note = "";
		if (p == 0) {
			note = mResources.getString(R.string.order_long_price_below1);
		} else if (p == arrayListItem.size()) {
			note = mResources.getString(R.string.order_long_price_above1);
		} else {
			note = mResources.getString(R.string.order_long_price_middle1);
		}
		return note;
	}

	/**
	 * 设置服务内容，当选中“打扫房间”的时候需要拉动房间面积的选项条
	 * 
	 * @param content
	 */
	private void setServiceContent(int content) {
		// Toggles one service: a selected index is removed from both lists and an unselected one
		// added, and the tile icon and panel follow. Integer.valueOf makes remove drop the element
		// equal to the flag rather than the element at that position.
		if (mServiceContentSelected.contains(content)) {
			mServiceContentSelected
					.remove(Integer.valueOf(content));
			mServiceContentValue.remove(Tools
					.formatString(arrayServiceContent.get(content).get("value")));
			switch (content) {
			case FLAG_SERVICE_CONTENT_CLEAN:
				v.tv_order_long_clean
						.setBackgroundDrawable(mResources
								.getDrawable(R.drawable.icon_order_clean));
				isCleanChecked = false;
				// The deselect and select branches build the same animation, from the measured max
				// to the collapsed min; the direction is not chosen here.
				stretchanimation = new StretchAnimation(mHouseMax, mHouseMin,
						StretchAnimation.TYPE.vertical, 500);
				stretchanimation.setInterpolator(new LinearInterpolator());
				stretchanimation.setDuration(animDuration);
				stretchanimation.setOnAnimationListener(this);
				stretchanimation.startAnimation(v.rl_order_long_house_area);

				break;
			case FLAG_SERVICE_CONTENT_COOK:
				v.tv_order_long_cook
						.setBackgroundDrawable(mResources
								.getDrawable(R.drawable.icon_order_cook));
				stretchanimation = new StretchAnimation(mTeastMax, mTeastMin,
						StretchAnimation.TYPE.vertical, 500);
				stretchanimation.setInterpolator(new LinearInterpolator());
				stretchanimation.setDuration(animDuration);
				stretchanimation.setOnAnimationListener(this);
				stretchanimation.startAnimation(v.rl_order_long_like);
				break;
			default:
				break;
			}
		} else {
			mServiceContentSelected.add(Integer
					.valueOf(content));
			mServiceContentValue.add(Tools
					.formatString(arrayServiceContent.get(content).get("value")));

			switch (content) {
			case FLAG_SERVICE_CONTENT_CLEAN:
				v.tv_order_long_clean.setBackgroundDrawable(mResources
						.getDrawable(R.drawable.icon_order_clean_on));
				isCleanChecked = true;
				stretchanimation = new StretchAnimation(mHouseMax, mHouseMin,
						StretchAnimation.TYPE.vertical, 500);
				stretchanimation.setInterpolator(new LinearInterpolator());
				stretchanimation.setDuration(animDuration);
				stretchanimation.setOnAnimationListener(this);
				stretchanimation.startAnimation(v.rl_order_long_house_area);

				break;
			case FLAG_SERVICE_CONTENT_COOK:
				v.tv_order_long_cook
						.setBackgroundDrawable(mResources
								.getDrawable(R.drawable.icon_order_cook_on));
				stretchanimation = new StretchAnimation(mTeastMax, mTeastMin,
						StretchAnimation.TYPE.vertical, 500);
				stretchanimation.setInterpolator(new LinearInterpolator());
				stretchanimation.setDuration(animDuration);
				stretchanimation.setOnAnimationListener(this);
				stretchanimation.startAnimation(v.rl_order_long_like);
				break;
			default:
				break;
			}
		}
	}

	private ArrayList<Integer> mLikeSelected = new ArrayList<Integer>();
	private ArrayList<String> mLikeSelectedValue = new ArrayList<String>();

	/**
	 * 口味
	 * 
	 * @param like
	 */
	private void setCookTaste(int like) {
		// Taste options toggle independently, so any number may be selected. The index must exist
		// in arrayCookingTaste, since its value is looked up by position.
		if (mLikeSelected.contains(like)) {
			mLikeSelected.remove(Integer.valueOf(like));
			mLikeSelectedValue.remove(Tools.formatString(arrayCookingTaste
					.get(like).get("value")));
			switch (like) {
			case FLAG_COOK_TASTE_0:
				v.tv_order_long_tast_1
						.setBackgroundDrawable(mResources
								.getDrawable(R.drawable.icon_order_checkbox));
				v.tv_order_long_tast_1.setPadding(0, paading, 0, paading);
				break;
			case FLAG_COOK_TASTE_1:
				v.tv_order_long_tast_2
						.setBackgroundDrawable(mResources
								.getDrawable(R.drawable.icon_order_checkbox));
				v.tv_order_long_tast_2.setPadding(0, paading, 0, paading);
				break;
			case FLAG_COOK_TASTE_2:
				v.tv_order_long_tast_3
						.setBackgroundDrawable(mResources
								.getDrawable(R.drawable.icon_order_checkbox));
				v.tv_order_long_tast_3.setPadding(0, paading, 0, paading);
				break;
			case FLAG_COOK_TASTE_3:
				v.tv_order_long_tast_4
						.setBackgroundDrawable(mResources
								.getDrawable(R.drawable.icon_order_checkbox));
				v.tv_order_long_tast_4.setPadding(0, paading, 0, paading);
				break;
			case FLAG_COOK_TASTE_4:
				v.tv_order_long_tast_5
						.setBackgroundDrawable(mResources
								.getDrawable(R.drawable.icon_order_checkbox));
				v.tv_order_long_tast_5.setPadding(0, paading, 0, paading);
				break;
			default:
				break;
			}
		} else {
			mLikeSelected.add(Integer.valueOf(like));
			mLikeSelectedValue.add(Tools.formatString(arrayCookingTaste
					.get(like).get("value")));
			switch (like) {
			case FLAG_COOK_TASTE_0:
				v.tv_order_long_tast_1.setBackgroundDrawable(mResources
						.getDrawable(R.drawable.icon_order_checkbox_on));
				v.tv_order_long_tast_1.setPadding(0, paading, 0, paading);
				break;
			case FLAG_COOK_TASTE_1:
				v.tv_order_long_tast_2.setBackgroundDrawable(mResources
						.getDrawable(R.drawable.icon_order_checkbox_on));
				v.tv_order_long_tast_2.setPadding(0, paading, 0, paading);
				break;
			case FLAG_COOK_TASTE_2:
				v.tv_order_long_tast_3.setBackgroundDrawable(mResources
						.getDrawable(R.drawable.icon_order_checkbox_on));
				v.tv_order_long_tast_3.setPadding(0, paading, 0, paading);
				break;
			case FLAG_COOK_TASTE_3:
				v.tv_order_long_tast_4.setBackgroundDrawable(mResources
						.getDrawable(R.drawable.icon_order_checkbox_on));
				v.tv_order_long_tast_4.setPadding(0, paading, 0, paading);
				break;
			case FLAG_COOK_TASTE_4:
				v.tv_order_long_tast_5.setBackgroundDrawable(mResources
						.getDrawable(R.drawable.icon_order_checkbox_on));
				v.tv_order_long_tast_5.setPadding(0, paading, 0, paading);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Sets labels for up to five tastes by position. Extra server entries have no view and are
	 * ignored; if fewer entries come, the remaining views keep their layout text.
	 */
	private void initCookTaste() {
		int length = arrayCookingTaste.size();
		for (int i = 0; i < length; i++) {
			if (i == FLAG_COOK_TASTE_0) {
				v.tv_order_long_tast_1.setText(Tools
						.formatString(arrayCookingTaste.get(i).get("item")));
				v.tv_order_long_tast_1.setPadding(0, paading, 0, paading);
			} else if (i == FLAG_COOK_TASTE_1) {
				v.tv_order_long_tast_2.setText(Tools
						.formatString(arrayCookingTaste.get(i).get("item")));
				v.tv_order_long_tast_2.setPadding(0, paading, 0, paading);
			} else if (i == FLAG_COOK_TASTE_2) {
				v.tv_order_long_tast_3.setText(Tools
						.formatString(arrayCookingTaste.get(i).get("item")));
				v.tv_order_long_tast_3.setPadding(0, paading, 0, paading);
			} else if (i == FLAG_COOK_TASTE_3) {
				v.tv_order_long_tast_4.setText(Tools
						.formatString(arrayCookingTaste.get(i).get("item")));
				v.tv_order_long_tast_4.setPadding(0, paading, 0, paading);
			} else if (i == FLAG_COOK_TASTE_4) {
				v.tv_order_long_tast_5.setText(Tools
						.formatString(arrayCookingTaste.get(i).get("item")));
				v.tv_order_long_tast_5.setPadding(0, paading, 0, paading);
			}
		}
	}

	/**
	 * Same as initCookTaste, for up to seven weekday options.
	 */
	private void initServiceFrequency() {
		int length = arrayServiceFrequency.size();
		for (int i = 0; i < length; i++) {
			if (i == FLAG_SERVICE_FREQUENCY_0) {
				v.tv_order_long_week_1.setText(Tools
						.formatString(arrayServiceFrequency.get(i).get("item")));
				v.tv_order_long_week_1.setPadding(0, paading, 0, paading);
			} else if (i == FLAG_SERVICE_FREQUENCY_1) {
				v.tv_order_long_week_2.setText(Tools
						.formatString(arrayServiceFrequency.get(i).get("item")));
				v.tv_order_long_week_2.setPadding(0, paading, 0, paading);
			} else if (i == FLAG_SERVICE_FREQUENCY_2) {
				v.tv_order_long_week_3.setText(Tools
						.formatString(arrayServiceFrequency.get(i).get("item")));
				v.tv_order_long_week_3.setPadding(0, paading, 0, paading);
			} else if (i == FLAG_SERVICE_FREQUENCY_3) {
				v.tv_order_long_week_4.setText(Tools
						.formatString(arrayServiceFrequency.get(i).get("item")));
				v.tv_order_long_week_4.setPadding(0, paading, 0, paading);
			} else if (i == FLAG_SERVICE_FREQUENCY_4) {
				v.tv_order_long_week_5.setText(Tools
						.formatString(arrayServiceFrequency.get(i).get("item")));
				v.tv_order_long_week_5.setPadding(0, paading, 0, paading);
			} else if (i == FLAG_SERVICE_FREQUENCY_5) {
				v.tv_order_long_week_6.setText(Tools
						.formatString(arrayServiceFrequency.get(i).get("item")));
				v.tv_order_long_week_6.setPadding(0, paading, 0, paading);
			} else if (i == FLAG_SERVICE_FREQUENCY_6) {
				v.tv_order_long_week_7.setText(Tools
						.formatString(arrayServiceFrequency.get(i).get("item")));
				v.tv_order_long_week_7.setPadding(0, paading, 0, paading);
			}
		}
	}

	/**
	 * Same as initCookTaste, for up to three pet options.
	 */
	private void initHasPet() {
		int length = arrayHasPet.size();
		for (int i = 0; i < length; i++) {
			if (i == FLAG_HAS_PET_0) {
				v.tv_order_long_pet_1.setText(Tools.formatString(arrayHasPet
						.get(i).get("item")));
				v.tv_order_long_pet_1.setPadding(0, paading, 0, paading);
			} else if (i == FLAG_HAS_PET_1) {
				v.tv_order_long_pet_2.setText(Tools.formatString(arrayHasPet
						.get(i).get("item")));
				v.tv_order_long_pet_2.setPadding(0, paading, 0, paading);
			} else if (i == FLAG_HAS_PET_2) {
				v.tv_order_long_pet_3.setText(Tools.formatString(arrayHasPet
						.get(i).get("item")));
				v.tv_order_long_pet_3.setPadding(0, paading, 0, paading);
			}
		}
	}

	/**
	 * Weekday indexes and their values parsed as integers, so each weekday "value" must be an
	 * integer string.
	 */
	private ArrayList<Integer> mServiceFrequencySelected = new ArrayList<Integer>();
	private ArrayList<Integer> mServiceFrequencySelectedValue = new ArrayList<Integer>();

	/**
	 * 设置选中效果
	 * 
	 * @param frequency
	 */
	private void setServiceFrequency(int frequency) {
		// Removal goes by Integer object, so both lists drop the matching element, not the element
		// at that index.
		if (mServiceFrequencySelected.contains(frequency)) {
			mServiceFrequencySelected.remove(Integer.valueOf(frequency));
			mServiceFrequencySelectedValue.remove(Integer
					.valueOf(Tools.formatString(arrayServiceFrequency
							.get(frequency).get("value"))));

			switch (frequency) {
			case FLAG_SERVICE_FREQUENCY_0:
				v.tv_order_long_week_1
						.setBackgroundDrawable(mResources
								.getDrawable(R.drawable.icon_order_checkbox));
				v.tv_order_long_week_1.setPadding(0, paading, 0, paading);
				break;
			case FLAG_SERVICE_FREQUENCY_1:
				v.tv_order_long_week_2
						.setBackgroundDrawable(mResources
								.getDrawable(R.drawable.icon_order_checkbox));
				v.tv_order_long_week_2.setPadding(0, paading, 0, paading);
				break;
			case FLAG_SERVICE_FREQUENCY_2:
				v.tv_order_long_week_3
						.setBackgroundDrawable(mResources
								.getDrawable(R.drawable.icon_order_checkbox));
				v.tv_order_long_week_3.setPadding(0, paading, 0, paading);
				break;
			case FLAG_SERVICE_FREQUENCY_3:
				v.tv_order_long_week_4
						.setBackgroundDrawable(mResources
								.getDrawable(R.drawable.icon_order_checkbox));
				v.tv_order_long_week_4.setPadding(0, paading, 0, paading);
				break;
			case FLAG_SERVICE_FREQUENCY_4:
				v.tv_order_long_week_5
						.setBackgroundDrawable(mResources
								.getDrawable(R.drawable.icon_order_checkbox));
				v.tv_order_long_week_5.setPadding(0, paading, 0, paading);
				break;
			case FLAG_SERVICE_FREQUENCY_5:
				v.tv_order_long_week_6
						.setBackgroundDrawable(mResources
								.getDrawable(R.drawable.icon_order_checkbox));
				v.tv_order_long_week_6.setPadding(0, paading, 0, paading);
				break;
			case FLAG_SERVICE_FREQUENCY_6:
				v.tv_order_long_week_7
						.setBackgroundDrawable(mResources
								.getDrawable(R.drawable.icon_order_checkbox));
				v.tv_order_long_week_7.setPadding(0, paading, 0, paading);
				break;
			default:
				break;
			}
		} else {
			mServiceFrequencySelected.add(Integer.valueOf(frequency));
			mServiceFrequencySelectedValue.add(Integer.valueOf(Tools
					.formatString(arrayServiceFrequency.get(frequency)
							.get("value"))));

			switch (frequency) {
			case FLAG_SERVICE_FREQUENCY_0:
				v.tv_order_long_week_1.setBackgroundDrawable(mResources
						.getDrawable(R.drawable.icon_order_checkbox_on));
				v.tv_order_long_week_1.setPadding(0, paading, 0, paading);
				break;
			case FLAG_SERVICE_FREQUENCY_1:
				v.tv_order_long_week_2.setBackgroundDrawable(mResources
						.getDrawable(R.drawable.icon_order_checkbox_on));
				v.tv_order_long_week_2.setPadding(0, paading, 0, paading);
				break;
			case FLAG_SERVICE_FREQUENCY_2:
				v.tv_order_long_week_3.setBackgroundDrawable(mResources
						.getDrawable(R.drawable.icon_order_checkbox_on));
				v.tv_order_long_week_3.setPadding(0, paading, 0, paading);
				break;
			case FLAG_SERVICE_FREQUENCY_3:
				v.tv_order_long_week_4.setBackgroundDrawable(mResources
						.getDrawable(R.drawable.icon_order_checkbox_on));
				v.tv_order_long_week_4.setPadding(0, paading, 0, paading);
				break;
			case FLAG_SERVICE_FREQUENCY_4:
				v.tv_order_long_week_5.setBackgroundDrawable(mResources
						.getDrawable(R.drawable.icon_order_checkbox_on));
				v.tv_order_long_week_5.setPadding(0, paading, 0, paading);
				break;
			case FLAG_SERVICE_FREQUENCY_5:
				v.tv_order_long_week_6.setBackgroundDrawable(mResources
						.getDrawable(R.drawable.icon_order_checkbox_on));
				v.tv_order_long_week_6.setPadding(0, paading, 0, paading);
				break;
			case FLAG_SERVICE_FREQUENCY_6:
				v.tv_order_long_week_7.setBackgroundDrawable(mResources
						.getDrawable(R.drawable.icon_order_checkbox_on));
				v.tv_order_long_week_7.setPadding(0, paading, 0, paading);
				break;
			default:
				break;
			}
		}
	}

	private ArrayList<Integer> mHasPetSelected = new ArrayList<Integer>();
	private ArrayList<String> mHasPetSelectedValue = new ArrayList<String>();

	/**
	 * 设置有无宠物
	 * 
	 * @param pet
	 */
	private void setHasPet(int pet) {
		// Pet options toggle independently like tastes. Nothing here deselects the others, so
		// several can be sent, joined by commas.
		if (mHasPetSelected.contains(pet)) {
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
			mHasPetSelected.add(Integer.valueOf(pet));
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

	@SuppressLint("InflateParams")
	private void showSelectStartTimeDg() {
		setViewNotClickable(v.ll_order_long_begin);
		// A cached dialog is reused only when it exists, is not showing and a start time has been
		// confirmed; otherwise a fresh one is built, starting at the first hour.
		if (startTimeDialog != null && !startTimeDialog.isShowing()
				&& start_hour != -1 && start_min != -1) {
			startTimeDialog.show();
		} else {
			startTimeDialog = new Dialog(mContext, R.style.dialog);
			View contentView = mInflater
					.inflate(R.layout.dg_select_time, null);
			TextView tv_dg_province_confirm = (TextView) contentView
					.findViewById(R.id.tv_dg_date_confirm);
			TextView tv_dg_province_cancel = (TextView) contentView
					.findViewById(R.id.tv_dg_date_cancel);
			TextView tv_dg_select_date_title = (TextView) contentView
					.findViewById(R.id.tv_dg_select_date_title);
			tv_dg_select_date_title.setText(mResources
					.getString(R.string.service_info_time_start_select));
			tv_dg_province_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					startTimeDialog.cancel();
				}
			});

			// Working values start at the first wheel entries: the window's first hour, and
			// whichever minute comes first in the minute wheel.
			w_start_hour = beginHour;
			if (isStartBose) {
				w_start_min = Constants.mins[0];
			} else {
				w_start_min = Constants.mins[1];
			}

			// Static wheel settings shared by every WheelView: 17 sp text, plus extra item height
			// of three fifths of it, e.g. 51 px text and 30 px extra at 3 px per sp.
			WheelView.TEXT_SIZE = Tools.SPtoPX(mContext, 17);
			WheelView.ADDITIONAL_ITEM_HEIGHT = (int) (WheelView.TEXT_SIZE * 3.0 / 5.0);

			final WheelView wv_hours = (WheelView) contentView
					.findViewById(R.id.wv_dg_time_hour);
			// Start hours run from the window start to the window end minus timeMin, so at least
			// timeMin hours remain: a window of 08:00 to 20:00 with unit 2 offers 8 to 18.
			wv_hours.setAdapter(new NumericWheelAdapter(beginHour, endHour
					- timeMin));
			wv_hours.setLabel("时");
			wv_hours.setCurrentItem(0);

			final WheelView wv_mins = (WheelView) contentView
					.findViewById(R.id.wv_dg_time_min);
			// On the first hour, :00 is offered only when the window starts on the hour.
			if (isStartBose) {
				String[] mins = { "00", "30" };
				wv_mins.setAdapter(new StringWheelAdapter(mins, 2));
			} else {
				String[] mins = { "30" };
				wv_mins.setAdapter(new StringWheelAdapter(mins, 2));
			}
			wv_mins.setLabel("分");
			wv_mins.setCurrentItem(0);

			OnWheelChangedListener wheelListener_hour = new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					// The wheel position is an offset from beginHour. The last start hour offers
					// only :00 when the window ends on the hour: with a window of 08:30 to 20:00
					// and unit 2, hour 8 allows only :30 and hour 18 only :00, since 18:30 plus 2
					// hours would pass 20:00. Each hour change resets the minute wheel's adapter
					// and the working minute.
					int h = newValue + beginHour;
					if (h == beginHour) {
						if (isStartBose) {
							String[] mins = { "00", "30" };
							wv_mins.setAdapter(new StringWheelAdapter(mins,
									2));
							w_start_min = Constants.mins[0];
						} else {
							String[] mins = { "30" };
							wv_mins.setAdapter(new StringWheelAdapter(mins,
									2));
							w_start_min = Constants.mins[1];
						}
					} else if (h == endHour - timeMin) {
						if (isEndBose) {
							String[] mins = { "00" };
							wv_mins.setAdapter(new StringWheelAdapter(mins,
									2));
							w_start_min = Constants.mins[0];
						} else {
							String[] mins = { "00", "30" };
							wv_mins.setAdapter(new StringWheelAdapter(mins,
									2));
							w_start_min = Constants.mins[0];
						}
					} else {
						String[] mins = { "00", "30" };
						wv_mins.setAdapter(new StringWheelAdapter(mins,
								2));
						// Middle hours keep the minute at the wheel's current position, read as an
						// index into Constants.mins.
						w_start_min = Constants.mins[wv_mins.getCurrentItem()];
					}

					w_start_hour = h;
				}
			};

			OnWheelChangedListener wheelListener_mins = new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					// The minute wheel position indexes Constants.mins, matching the order of the
					// "00" and "30" labels.
					int m = Constants.mins[newValue];
					w_start_min = m;
				}
			};

			tv_dg_province_confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Confirm shows the start as two-digit "HH:MM" (hour 9 shows "09"), clears any
					// end time, and drops the cached end dialog, since the end range depends on
					// the start.
					String str_w_start_hour = String.format("%02d",
							w_start_hour);
					String str_w_start_min = String.format("%02d", w_start_min);

					v.tv_order_long_time_begin.setText(str_w_start_hour + ":"
							+ str_w_start_min);
					v.tv_order_long_time_end.setText("");
					v.ll_order_long_begin.setClickable(true);
					start_hour = w_start_hour;
					start_min = w_start_min;
					endTimeDialog = null;
					startTimeDialog.cancel();
				}
			});

			wv_hours.addChangingListener(wheelListener_hour);
			wv_mins.addChangingListener(wheelListener_mins);
			startTimeDialog.setContentView(contentView);

			Window window = startTimeDialog.getWindow();
			// The dialog sits at the bottom of the screen at full screen width.
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.dialog_anim);
			WindowManager.LayoutParams lp = startTimeDialog.getWindow()
					.getAttributes();
			lp.width = MyApplication.screenWidth;
			startTimeDialog.getWindow().setAttributes(lp);
			startTimeDialog.show();
		}
	}

	@SuppressLint("InflateParams")
	private void showSelectEndTimeDg() {
		setViewNotClickable(v.ll_order_long_end);
		// The end dialog is reused under the same conditions; the start confirm sets it to null,
		// so after a new start it is always rebuilt.
		if (endTimeDialog != null && !endTimeDialog.isShowing() && end_hour != -1 && end_min != -1) {
			endTimeDialog.show();
		} else {
			endTimeDialog = new Dialog(mContext, R.style.dialog);

			View contentView = mInflater
					.inflate(R.layout.dg_select_time, null);
			TextView tv_dg_province_confirm = (TextView) contentView
					.findViewById(R.id.tv_dg_date_confirm);
			TextView tv_dg_province_cancel = (TextView) contentView
					.findViewById(R.id.tv_dg_date_cancel);
			TextView tv_dg_select_date_title = (TextView) contentView
					.findViewById(R.id.tv_dg_select_date_title);
			tv_dg_select_date_title.setText(mResources
					.getString(R.string.service_info_time_end_select));

			tv_dg_province_confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Confirm stores the working end values and shows them as two-digit "HH:MM".
					String str_hour = String.format("%02d", w_end_hour);
					String str_min = String.format("%02d", w_end_min);
					v.tv_order_long_time_end.setText(str_hour + ":" + str_min);
					v.ll_order_long_end.setClickable(true);
					end_hour = w_end_hour;
					end_min = w_end_min;
					endTimeDialog.cancel();
				}
			});
			tv_dg_province_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					endTimeDialog.cancel();
				}
			});

			// End hours run from start plus timeMin to the window end: a start of 09:30 with unit
			// 2 and a window end of 20 offers 11 to 20.
			w_end_hour = start_hour + timeMin;

			WheelView.TEXT_SIZE = Tools.SPtoPX(mContext, 17);
			WheelView.ADDITIONAL_ITEM_HEIGHT = (int) (WheelView.TEXT_SIZE * 3.0 / 5.0);

			final WheelView wv_hours = (WheelView) contentView
					.findViewById(R.id.wv_dg_time_hour);
			wv_hours.setAdapter(new NumericWheelAdapter(start_hour + timeMin,
					endHour));
			wv_hours.setLabel("时");
			wv_hours.setCurrentItem(0);

			final WheelView wv_mins = (WheelView) contentView
					.findViewById(R.id.wv_dg_time_min);
			// If the start is on the half hour, the first end hour offers only :30, so the length
			// is at least timeMin; otherwise both minutes are offered, defaulting to :00.
			if (start_min == Constants.mins[1]) {
				String[] mins = { "30" };
				wv_mins.setAdapter(new StringWheelAdapter(mins, 2));
				wv_mins.setLabel("分");
				wv_mins.setCurrentItem(0);
				w_end_min = 30;
			} else {
				String[] mins = { "00", "30" };
				wv_mins.setAdapter(new StringWheelAdapter(mins, 2));
				wv_mins.setLabel("分");
				wv_mins.setCurrentItem(0);
				w_end_min = 0;
			}

			OnWheelChangedListener wheelListener_hour = new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					// The position is an offset from start_hour + timeMin. Changing the hour
					// resets the minute wheel to its first entry and the working minute to match.
					int h = start_hour + newValue + timeMin;
					w_end_hour = h;
					if (w_end_hour == start_hour + timeMin
							&& start_min == Constants.mins[1]) {
						String[] mins = { "30" };
						wv_mins.setAdapter(new StringWheelAdapter(mins,
								2));
						wv_mins.setLabel("分");
						wv_mins.setCurrentItem(0);
						w_end_min = 30;
					} else {
						String[] mins = { "00", "30" };
						wv_mins.setAdapter(new StringWheelAdapter(mins,
								2));
						wv_mins.setLabel("分");
						wv_mins.setCurrentItem(0);
						w_end_min = 0;
					}
				}
			};

			OnWheelChangedListener wheelListener_mins = new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					// When the start is the last possible start hour and on the half hour, the end
					// minute stays at 30 whatever the wheel reports.
					if (start_hour == endHour - timeMin
							&& start_min == Constants.mins[1]) {
						w_end_min = 30;
					} else {
						int m = Constants.mins[newValue];
						w_end_min = m;
					}
				}
			};

			wv_hours.addChangingListener(wheelListener_hour);
			wv_mins.addChangingListener(wheelListener_mins);

			endTimeDialog.setContentView(contentView);

			Window window = endTimeDialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.dialog_anim);
			WindowManager.LayoutParams lp = endTimeDialog.getWindow()
					.getAttributes();
			lp.width = MyApplication.screenWidth;
			endTimeDialog.getWindow().setAttributes(lp);

			endTimeDialog.show();
		}
	}

	/**
	 * 判断输入框输入结果是否符合规定
	 * 
	 * @return boolean
	 */
	private boolean isCanContinue() {
		// Checks run in a fixed order and stop at the first failure with a toast; a missing city,
		// work type or price also closes the page. The contact name must be 2 to 10 chars, and the
		// mobile is checked with spaces removed, matching the form that is sent.
		boolean result = false;
		if (params.city_id == -1) {
			toastMsg("请重新设置服务城市");
			finish();
		} else if (Tools.isNull(params.worktype_name)) {
			toastMsg("请重新选择工种");
			finish();
		} else if (mServiceContentValue.size() == 0) {
			toastMsg("请选择服务内容");
		} else if (isCleanChecked && Tools.isNull(mHouseAreaValue)) {
			toastMsg("请选择房屋面积");
		} else if (mServiceFrequencySelectedValue.size() == 0) {
			toastMsg("请选择服务频率");
		} else if (Tools.isNull(v.tv_order_long_time_begin)) {
			toastMsg("请选择开始时间");
		} else if (Tools.isNull(v.tv_order_long_time_end)) {
			toastMsg("请选择结束时间");
		} else if (mPsychologicalPriceValue == -1) {
			toastMsg("请选择心里价位");
			finish();
		} else if (Tools.isNull(v.tv_order_long_address)) {
			toastMsg("请选择地址");
		} else if (Tools.isNull(v.et_order_fast_contact)) {
			toastMsg(mResources.getString(R.string.order_fast_toast_contact_length));
		} else if (v.et_order_fast_contact.getText().toString()
				.length() > 10 || v.et_order_fast_contact.getText().toString()
				.length() < 2) {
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

	private void addValueToParams() {
		// Multi-select lists are joined with commas in tap order, so weekday values tapped as 3
		// then 1 are sent as "3,1". house_area is sent whether or not cleaning is selected.
		params.service_content = Tools.arrayToString(mServiceContentValue, ",");
		params.house_area = mHouseAreaValue;
		params.cooking_taste = Tools.arrayToString(mLikeSelectedValue, ",");
		HashMap<String, Object> serviceFrequency = new HashMap<String, Object>();
		serviceFrequency.put("week",
				Tools.arrayToString(mServiceFrequencySelectedValue, ","));
		// Times go as two-digit strings: a start of 9:30 gives begin_hour "09" and begin_minute
		// "30".
		serviceFrequency.put("begin_hour",
				String.format("%02d", start_hour));
		serviceFrequency.put("end_hour", String.format("%02d", end_hour));
		serviceFrequency.put("begin_minute",
				String.format("%02d", start_min));
		serviceFrequency.put("end_minute", String.format("%02d", end_min));
		params.service_frequency = serviceFrequency;
		params.psychological_price = mPsychologicalPriceValue;
		params.has_pet = Tools.arrayToString(mHasPetSelectedValue, ",");
		params.other = v.tv_order_long_other.getText().toString();
		params.addr = address;
		params.house_number = house_number;

		// 处理用户名和电话
		params.telephone = v.et_order_fast_mobile.getText().toString()
				.replace(" ", "");
		params.name = v.et_order_fast_contact.getText().toString();
	}

	/**
	 * Reads the service window from "start_time" and "end_time" (each "HH:MM": five chars with a
	 * colon) and from "unit". "08:30" gives beginHour 8 and isStartBose false; "20:00" gives
	 * endHour 20 and isEndBose true. Any malformed or missing part toasts and calls finish, which
	 * does not stop the remaining parsing.
	 */
	private void analysisTime(HashMap<String, Object> serviceFrequency) {
		if (serviceFrequency.containsKey("start_time")
				&& serviceFrequency.containsKey("end_time")
				&& serviceFrequency.containsKey("unit")) {

			String start_time = Tools.formatString(serviceFrequency
					.get("start_time"));
			if (start_time.contains(":") && start_time.length() == 5) {
				String[] arr = start_time.split(":");
				// The leading zero is stripped before parsing; "00" becomes "0", so midnight
				// parses to 0.
				beginHour = Integer.valueOf(arr[0].replaceFirst("^0", ""));
				if ("00".equals(arr[1])) {
					isStartBose = true;
				} else {
					isStartBose = false;
				}
			} else {
				toastMsg(mResources.getString(R.string.data_wrong));
				finish();
			}

			String end_time = Tools.formatString(serviceFrequency
					.get("end_time"));
			if (end_time.contains(":") && end_time.length() == 5) {
				String[] arr = end_time.split(":");
				endHour = Integer.valueOf(arr[0].replaceFirst("^0", ""));
				if ("00".equals(arr[1])) {
					isEndBose = true;
				} else {
					isEndBose = false;
				}
			} else {
				toastMsg(mResources.getString(R.string.data_wrong));
				finish();
			}

			String min = Tools.formatString(serviceFrequency.get("unit"));
			if (!Tools.isNull(min)) {
				timeMin = Integer.valueOf(min);
			} else {
				toastMsg(mResources.getString(R.string.data_wrong));
				finish();
			}
		} else {
			toastMsg(mResources.getString(R.string.data_wrong));
			finish();
		}
	}

	/**
	 * The controller and its listener are created once and reused. Message 0 goes to the base
	 * handler before the request, and the success callback sends 1 after 100 ms.
	 */
	private void getHourlyWorker(int cityId) {
		if (controller == null) {
			controller = new HourlyWorkerController(mContext,
					buildHourlyWorkerListener());
		}
		handler.sendEmptyMessage(0);
		controller.getData(cityId);
	}

	private OnDataGetListener buildHourlyWorkerListener() {
		return new OnDataGetListener() {
			@Override
			public void onGetDataSuccesed(ResponseEntity entity) {
				// The taste panel starts collapsed because cooking is not preselected; cleaning
				// is, so the house-area panel keeps its height.
				v.rl_order_long_like.getLayoutParams().height = 0;
				handler.sendEmptyMessageDelayed(1, 100);

				String result = entity.getContentAsString();
				Log.e("devlog", "content>>>" + result);
				HashMap<String, Object> json = JsonUtil.parseJsonFinal(result);
				// Only status 0 with a data map fills the form; any other response toasts, logs
				// and closes the page.
				if (json != null && json.containsKey("status")) {
					int status = Integer.valueOf(Tools.formatString(json
							.get("status")));
					if (status == 0) {
						HashMap<String, Object> data = (HashMap<String, Object>) json
								.get("data");
						if (data != null) {

							// Prefill needs a login and all four keys, and each field is then set
							// only when non-empty. The mobile field is focused last, so it keeps
							// focus when both are set.
							if (MyApplication.logined
									&& data.containsKey("address")
									&& data.containsKey("linkmobile")
									&& data.containsKey("linkman")
									&& data.containsKey("house_number")) {
								address = Tools.formatString(data
										.get("address"));
								house_number = Tools.formatString(data
										.get("house_number"));
								String phone = Tools.getYjzPhone(Tools
										.formatString(data
												.get("linkmobile")));
								String name = Tools.formatString(data
										.get("linkman"));
								if (!Tools.isNull(address)
										&& !Tools.isNull(house_number)) {
									v.tv_order_long_address.setText(address
											+ house_number);
								}
								if (!Tools.isNull(name)) {
									v.et_order_fast_contact.setText(name);
									v.et_order_fast_contact
											.setSelection(name.length());
									v.et_order_fast_contact.requestFocus();
								}
								if (!Tools.isNull(phone)) {
									v.et_order_fast_mobile.setText(phone);
									v.et_order_fast_mobile
											.setSelection(phone.length());
									v.et_order_fast_mobile.requestFocus();
								}
							}

							// Every section below is required: a missing key or empty list toasts,
							// logs and calls finish, but the method still goes on to the next
							// section.
							if (data.containsKey("service_content")) {
								arrayServiceContent = (ArrayList<HashMap<String, Object>>) data
										.get("service_content");
								if (arrayServiceContent != null
										&& arrayServiceContent.size() > 0) {
									// Cleaning starts selected, in both the index and value lists,
									// to match its highlighted tile and the expanded house-area
									// panel.
									isCleanChecked = true;
									mServiceContentSelected
											.add(Integer
													.valueOf(FLAG_SERVICE_CONTENT_CLEAN));
									mServiceContentValue
											.add(Tools
													.formatString(arrayServiceContent
															.get(FLAG_SERVICE_CONTENT_CLEAN)
															.get("value")));
									v.tv_order_long_clean
											.setBackgroundDrawable(mResources
													.getDrawable(R.drawable.icon_order_clean_on));
								} else {
									toastMsg(mResources
											.getString(R.string.data_wrong));
									MyLogger.e("There is something wrong int OrderLongAc-buildHourlyWorkerListener-SERVICE_CONTENT_else2");
									finish();
								}
							} else {
								toastMsg(mResources
										.getString(R.string.data_wrong));
								MyLogger.e("There is something wrong int OrderLongAc-buildHourlyWorkerListener-SERVICE_CONTENT_else");
								finish();
							}

							if (data.containsKey("house_area")) {
								arrayHouseArea = (ArrayList<ArrayList<String>>) data
										.get("house_area");
								if (arrayHouseArea != null
										&& arrayHouseArea.size() > 0) {
									// The server list must hold labels at index 0 and values at
									// index 1; only non-emptiness is checked here.
									initSeekBarHouse(
											arrayHouseArea,
											v.ll_order_long_seekbar_house,
											v.sk_order_long_house);
								} else {
									toastMsg(mResources
											.getString(R.string.data_wrong));
									MyLogger.e("There is something wrong int OrderLongAc-buildHourlyWorkerListener-HOUSE_AREA_else2");
									finish();
								}
							} else {
								toastMsg(mResources
										.getString(R.string.data_wrong));
								MyLogger.e("There is something wrong int OrderLongAc-buildHourlyWorkerListener-HOUSE_AREA_else1");
								finish();
							}

							if (data.containsKey("psychological_price")) {
								arrayPsychologicalPrice = (ArrayList<ArrayList<String>>) data
										.get("psychological_price");
								if (arrayPsychologicalPrice != null
										&& arrayPsychologicalPrice.size() > 0) {
									initSeekBarPrice(
											arrayPsychologicalPrice,
											v.ll_order_long_seekbar_price,
											v.sk_order_long_price);
								} else {
									toastMsg(mResources
											.getString(R.string.data_wrong));
									MyLogger.e("There is something wrong int OrderLongAc-buildHourlyWorkerListener-HOUSE_AREA_else2");
									finish();
								}
							} else {
								toastMsg(mResources
										.getString(R.string.data_wrong));
								MyLogger.e("There is something wrong int OrderLongAc-buildHourlyWorkerListener-HOUSE_AREA_else1");
								finish();
							}

							if (data.containsKey("cooking_taste")) {
								arrayCookingTaste = (ArrayList<HashMap<String, Object>>) data
										.get("cooking_taste");
								if (arrayCookingTaste != null
										&& arrayCookingTaste.size() > 0) {
									initCookTaste();
								} else {
									toastMsg(mResources
											.getString(R.string.data_wrong));
									MyLogger.e("There is something wrong int OrderLongAc-buildHourlyWorkerListener-COOKING_TASTE_else2");
									finish();
								}
							} else {
								toastMsg(mResources
										.getString(R.string.data_wrong));
								MyLogger.e("There is something wrong int OrderLongAc-buildHourlyWorkerListener-COOKING_TASTE_else1");
								finish();
							}

							if (data.containsKey("service_frequency")) {
								HashMap<String, Object> serviceFrequency = (HashMap<String, Object>) data
										.get("service_frequency");
								if (serviceFrequency != null
										&& serviceFrequency.size() > 0) {
									// Weekday options come from the "week" list inside
									// service_frequency, which also carries the window times
									// parsed below.
									if (serviceFrequency.containsKey("week")) {
										arrayServiceFrequency = (ArrayList<HashMap<String, Object>>) serviceFrequency
												.get("week");
										if (arrayServiceFrequency != null
												&& arrayServiceFrequency
														.size() > 0) {
											initServiceFrequency();
										} else {
											toastMsg(mResources
													.getString(R.string.data_wrong));
											MyLogger.e("There is something wrong int OrderLongAc-buildHourlyWorkerListener-SERVICE_FREQUENCY_else2");
											finish();
										}
									} else {
										toastMsg(mResources
												.getString(R.string.data_wrong));
										MyLogger.e("There is something wrong int OrderLongAc-buildHourlyWorkerListener-WEEK_else");
										finish();
									}
									// analysisTime runs even when the weekday list is missing, and
									// the start row is enabled right after it.
									analysisTime(serviceFrequency);
									// 服务时段已知，开始时间才可选（initView 里先设为不可点）
									v.ll_order_long_begin.setClickable(true);
								} else {
									toastMsg(mResources
											.getString(R.string.data_wrong));
									MyLogger.e("There is something wrong int OrderLongAc-buildHourlyWorkerListener-frequency_else");
									finish();
								}
							} else {
								toastMsg(mResources
										.getString(R.string.data_wrong));
								MyLogger.e("There is something wrong int OrderLongAc-buildHourlyWorkerListener-SERVICE_FREQUENCY_else1");
								finish();
							}

							if (data.containsKey("has_pet")) {
								arrayHasPet = (ArrayList<HashMap<String, Object>>) data
										.get("has_pet");
								if (arrayHasPet != null
										&& arrayHasPet.size() > 0) {
									initHasPet();
								} else {
									toastMsg(mResources
											.getString(R.string.data_wrong));
									MyLogger.e("There is something wrong int OrderLongAc-buildHourlyWorkerListener-HAS_PET_else2");
									finish();
								}
							} else {
								toastMsg(mResources
										.getString(R.string.data_wrong));
								MyLogger.e("There is something wrong int OrderLongAc-buildHourlyWorkerListener-HAS_PET_else1");
								finish();
							}

						} else {
							toastMsg(mResources.getString(R.string.data_wrong));
							MyLogger.e("There is something wrong int OrderLongAc-buildHourlyWorkerListener-data_else");
							finish();
						}

						// Posted to run after this callback, so the scroll view goes back to the
						// top after the focus requests above.
						v.tv_order_long_clean
								.post(new Runnable() {
									@Override
									public void run() {
										v.sv_order.scrollTo(0, 0);
									}
								});
					} else {
						toastMsg(mResources.getString(R.string.data_wrong));
						MyLogger.e("There is something wrong int OrderLongAc-buildHourlyWorkerListener-else");
						finish();
					}
				} else {
					toastMsg(mResources.getString(R.string.data_wrong));
					MyLogger.e("There is something wrong int OrderLongAc-buildSubmitOrderListener-Status");
					finish();
				}
			}

			@Override
			public void onGetDataFailed(ResponseEntity entity) {
				// A failed configuration request closes the page, since no option could be shown.
				finish();
			}
		};
	}

	/**
	 * Sends params as filled by addValueToParams. The controller is created once and reused;
	 * setLoadingAnimTransparent and message 0 run before the request, and both callbacks send
	 * message 1.
	 */
	private void submitOrder() {
		if (submitOrderController == null) {
			submitOrderController = new SubmitOrderController(mContext,
					buildSubmitOrderListener());
		}
		setLoadingAnimTransparent();
		handler.sendEmptyMessage(0);
		submitOrderController.getData(params);
	}

	private OnDataGetListener buildSubmitOrderListener() {
		return new OnDataGetListener() {
			@Override
			public void onGetDataSuccesed(ResponseEntity entity) {
				handler.sendEmptyMessage(1);

				String result = entity.getContentAsString();
				MyLogger.e(getLocalClassName(), result);
				HashMap<String, Object> json = JsonUtil.parseJsonFinal(result);
				if (json != null && json.containsKey("status")) {
					int status = Integer.valueOf(Tools.formatString(json
							.get("status")));
					// Status 0 leads to the success page with argument 1; any other status only
					// shows a toast, and the form stays for another try.
					if (status == 0) {
						PaySuccessAc.goToPage(mContext, 1);
					} else {
						toastMsg(mResources.getString(R.string.data_wrong));
						MyLogger.e("There is something wrong int OrderLongAc-buildSubmitOrderListener-else");
					}
				} else {
					toastMsg(mResources.getString(R.string.data_wrong));
					MyLogger.e("There is something wrong int OrderLongAc-buildSubmitOrderListener-Status");
				}
			}

			@Override
			public void onGetDataFailed(ResponseEntity entity) {
				handler.sendEmptyMessage(1);
			}
		};
	}

	/**
	 * Required by StretchAnimation.AnimationListener; nothing happens when a panel animation ends.
	 */
	@Override
	public void animationEnd(View v) {
	}

	/**
	 * Starts the page with no extras; the city comes from MyApplication.city_id in initView.
	 */
	public static void goToPage(Context context) {
		Intent intent = new Intent(context, OrderLongAc.class);
		context.startActivity(intent);
	}
}
