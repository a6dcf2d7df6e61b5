/*
 * Shows one order's details for several kinds of domestic work, filling a single shared layout
 * from a map of order data. initView reads the launch extras: an order id plus an API class id
 * starts a network fetch, or a ready-made map under PASSDATA is shown directly. Both paths end in
 * dealData, which sets the status text and hands off to showViewDetails. showViewDetails parses
 * worktype and picks one showView method; those methods reuse the same text views and swap their
 * left-hand captions to suit each work type. A "Receiver" launch changes back handling so it
 * returns to MainAc instead of the previous screen.
 */
package com.ixtato.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.umeng.analytics.MobclickAgent;
import com.ixtato.ChangeTabToMain;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.data.OnDataGetListener;
import com.ixtato.data.thrid.OrderChooseController;
import com.ixtato.data.thrid.OrderOtherOldController;
import com.ixtato.internet.ResponseEntity;
import com.ixtato.utils.AppConfig;
import com.ixtato.utils.AppManager;
import com.ixtato.utils.Constants;
import com.ixtato.utils.DateUtils;
import com.ixtato.utils.JsonUtil;
import com.ixtato.utils.MyLogger;

import java.util.ArrayList;
import java.util.HashMap;

@InjectLayer(parent = R.id.rl_ba_main, value = R.layout.ac_details_choose_)
public class DetailsChooseAc_ extends BaseAc {

	@InjectAll
	private Views v;

	/**
	 * Extra keys shared by the goToPage builders and initView, so the names used to write and read
	 * the extras always match.
	 */
	private static final String ORDER_ID = "order_id";
	private static final String PASSDATA = "passdata";
	private static final String SHOW_API_CLASSID = "show_api_classid";
	/**
	 * -1 marks "not supplied"; initView rejects either id still at -1 after reading the extras.
	 */
	private int order_id = -1;
	private int show_api_classid = -1;
	/**
	 * Set by showViewDetails from the parsed "worktype" entry; stays -1 until an order has been
	 * shown.
	 */
	private int worktype = -1;
	/**
	 * True only when the launch extras carried "Receiver" = true; it switches the back key and
	 * left title button to the restart-MainAc path.
	 */
	private boolean isFromReceiver = false;
	/**
	 * Map handed in through PASSDATA; when present, the screen is drawn from it with no network
	 * request.
	 */
	private HashMap<String, Object> passData;

	@Override
	public void initView() {

		// 设置头文字
		setTitle(getResources().getString(R.string.details_other_title));
		// Sizes the header before any data arrives, so the layout is correct even if the fetch
		// later fails.
		initImage();
		Bundle bundle = getIntent().getExtras();
		// The id pair takes priority: if both id keys are present, PASSDATA is ignored even when
		// it is also supplied.
		if (bundle != null && bundle.containsKey(ORDER_ID) && bundle.containsKey(SHOW_API_CLASSID)) {
			order_id = bundle.getInt(ORDER_ID);
			show_api_classid = bundle.getInt(SHOW_API_CLASSID);
			// An extra that exists but holds -1 is treated the same as a missing one: a toast,
			// then the screen closes.
			if (order_id == -1 || show_api_classid == -1) {
				toastMsg(mContext.getResources().getString(R.string.data_wrong));
				finish();
			} else {
				// Only the id-based launch reads this flag, so a PASSDATA launch always uses the
				// normal back behaviour.
				if (bundle.containsKey("Receiver")) {
					isFromReceiver = bundle.getBoolean("Receiver", false);
				}
				initData();
			}
		} else if (bundle != null && bundle.containsKey(PASSDATA)) {
			// The map comes back as the Serializable extra that goToPage(Context, HashMap) stored;
			// the unchecked cast relies on that caller.
			passData = (HashMap<String, Object>) bundle.get(PASSDATA);
			if (passData == null) {
				MyLogger.e("there is something wrong in initView ");
				toastMsg(mContext.getResources().getString(R.string.data_wrong));
				finish();
			} else {
				dealData(passData);
			}
		} else {
			MyLogger.e("there is something wrong in initView ");
			toastMsg(mContext.getResources().getString(R.string.data_wrong));
			finish();
		}

	}

	/**
	 * Keeps the header at a fixed 750:150 ratio of the screen width, for example a 1080 px wide
	 * screen gives 1080 × 150 / 750 = 216 px of height.
	 */
	public void initImage() {
		ViewGroup.LayoutParams layoutParams = v.tv_details_choose_top.getLayoutParams();
		layoutParams.width = (int) (MyApplication.screenWidth * (750d / 750d));
		layoutParams.height = (int) (layoutParams.width * (150d / 750d));
	}

	/************************************
	 * 友盟
	 ********************************/
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics calls run only when Constants.open is set. The page name passed to onPageStart
		// must match the one passed to onPageEnd in onPause, so each start has its paired end.
		if (Constants.open) {
			MobclickAgent.onPageStart("需求单详情页面/选人单/长期工种旧单");
			MobclickAgent.onResume(mContext);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Constants.open) {
			MobclickAgent.onPageEnd("需求单详情页面/选人单/长期工种旧单");
			MobclickAgent.onPause(mContext);
		}
	}

	/***********************************
	 * 网络
	 ********************************************************/

	private void initData() {

		// Class id 1 is fetched with OrderChooseController and 4 with OrderOtherOldController.
		// Both share the same listener, so the reply is handled the same way; any other id closes
		// the screen without sending a request.
		if (show_api_classid == 1) {
			// Message 0 goes to the base handler before the request, and the listener sends
			// message 1 when either callback returns. The two must stay paired.
			handler.sendEmptyMessage(0);
			OrderChooseController chooseController = new OrderChooseController(mContext,
					buildDateGetListenerController());
			chooseController.getData(order_id);
		} else if (show_api_classid == 4) {
			handler.sendEmptyMessage(0);
			OrderOtherOldController oldController = new OrderOtherOldController(mContext,
					buildDateGetListenerController());
			oldController.getData(order_id);
		} else {
			toastMsg(mContext.getResources().getString(R.string.data_wrong));
			finish();
		}

	}
	/*************************************************************************************/

	/*******************************************************************************
	 * data展示
	 *********************************************************************/

	private void dealData(HashMap<String, Object> returnHashMap) {

		// ////////////先显示
		if (returnHashMap != null && returnHashMap.containsKey("status")) {

			if (returnHashMap.containsKey("status_description")) {
				v.tv_details_choose_status_.setText((String) returnHashMap.get("status_description"));
			} else {
				v.tv_details_choose_status_.setText("");
			}
			showViewDetails(returnHashMap);

		} else {
			MyLogger.e("dealData wrong");
			toastMsg(mContext.getResources().getString(R.string.data_wrong));
			finish();
		}

	}

	/****************************************** 根据各个工种去布局细节 ******************************************************************/

	private void showViewDetails(HashMap<String, Object> returnHashMap) {
		// worktype arrives as a numeric string, not an Integer, so it is cast to String and then
		// parsed; for example "2" becomes 2 and selects showViewLong.
		worktype = Integer.parseInt((String) returnHashMap.get("worktype"));

		if (returnHashMap.containsKey("worktype_name")) {
			v.tv_details_choose_worktype_.setText((String) returnHashMap.get("worktype_name"));
		} else {
			v.tv_details_choose_worktype_.setText("");
		}

		// The work type decides which rows are hidden and what captions the shared views get.
		// Value 5 has no case, so it falls into default along with any unknown value.
		switch (worktype) {
		case 1:
			showViewMoon(returnHashMap);
			break;
		case 2:
			showViewLong(returnHashMap);
			break;
		case 3:
			showViewStay(returnHashMap);
			break;
		case 4:
			showViewChild(returnHashMap);
			break;
		case 6:
			showViewOld(returnHashMap);
			break;

		default:
			MyLogger.e("there is something worng in worktype ");
			toastMsg(mContext.getResources().getString(R.string.data_wrong));
			finish();
		}
	}

	/**
	 * Long-term layout: it keeps the service-time and content rows and hides the divider below the
	 * service section and the self-care row.
	 */
	private void showViewLong(HashMap<String, Object> returnHashMap) {

		v.view_details_choose_service_below.setVisibility(View.GONE);
		v.ll_details_choose_self_take_.setVisibility(View.GONE);

		// finish() only asks for the activity to close, so the lines after it still run and later
		// fields are still filled on the closing screen.
		if (returnHashMap.containsKey("order_no")) {
			v.tv_details_choose_num_.setText((String) returnHashMap.get("order_no"));
		} else {
			toastMsg(mContext.getResources().getString(R.string.data_wrong));
			finish();
		}

		if (returnHashMap.containsKey("created")) {
			// The raw "created" value goes to DateUtils.longToDate uncast, so its format is left
			// to that helper.
			v.tv_details_choose_create_time.setText(DateUtils.longToDate(returnHashMap.get("created")));
		} else {
			toastMsg(mContext.getResources().getString(R.string.data_wrong));
			finish();
		}

		if (returnHashMap.containsKey("reservation_content")) {
			HashMap<String, Object> reservation_content = (HashMap<String, Object>) returnHashMap
					.get("reservation_content");

			if (reservation_content.containsKey("service_content")) {
				v.tv_details_choose_content_.setText((String) reservation_content.get("service_content"));
			} else {
				toastMsg(mContext.getResources().getString(R.string.data_wrong));
				finish();
			}

			if (reservation_content.containsKey("service_time")) {
				// Joins the time slots one per line, with no trailing newline. For example
				// ["8:00-10:00", "14:00-16:00"] shows as two lines; an empty list shows blank.
				ArrayList<String> service_time = (ArrayList<String>) reservation_content.get("service_time");
				if (service_time.size() > 0) {
					int length = service_time.size();
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < length; i++) {
						String temp = service_time.get(i);
						if (i == 0) {
							sb.append(temp);
						} else {
							sb.append("\n");
							sb.append(temp);
						}
					}
					v.tv_details_choose_service_time_.setText(sb);
				} else {
					v.tv_details_choose_service_time_.setText("");
				}
			} else {
				v.tv_details_choose_service_time_.setText("");
			}

			if (reservation_content.containsKey("name")) {
				v.tv_details_choose_contacts_.setText((String) reservation_content.get("name"));
			} else {
				v.tv_details_choose_contacts_.setText("");
			}

			if (reservation_content.containsKey("telephone")) {
				v.tv_details_choose_phone_.setText((String) reservation_content.get("telephone"));
			} else {
				v.tv_details_choose_phone_.setText("");
			}

			if (reservation_content.containsKey("addr")) {
				v.tv_details_choose_addr_.setText((String) reservation_content.get("addr"));
			} else {
				v.tv_details_choose_addr_.setText("");
			}

			if (reservation_content.containsKey("psychological_price")) {
				v.tv_details_choose_expect_price_.setText((String) reservation_content.get("psychological_price"));
			} else {
				v.tv_details_choose_expect_price_.setText("");
			}

			if (reservation_content.containsKey("house_area")) {
				String area = (String) reservation_content.get("house_area");
				// Area and cooking rows are hidden entirely when the value is missing, null or
				// empty. This differs from the other fields, which keep their row and show blank
				// text.
				if (area == null || "".equals(area)) {
					v.ll_details_choose_area_.setVisibility(View.GONE);
				} else {
					v.tv_details_choose_area_.setText((String) reservation_content.get("house_area"));
				}
			} else {
				v.ll_details_choose_area_.setVisibility(View.GONE);
			}

			if (reservation_content.containsKey("cooking_taste")) {
				String cooking = (String) reservation_content.get("cooking_taste");
				if (cooking == null || "".equals(cooking)) {
					v.ll_details_choose_cookies_.setVisibility(View.GONE);
				} else {
					v.tv_details_choose_cookies_.setText((String) reservation_content.get("cooking_taste"));
				}
			} else {
				v.ll_details_choose_cookies_.setVisibility(View.GONE);
			}

			if (reservation_content.containsKey("has_pet")) {
				v.tv_details_choose_pet_.setText((String) reservation_content.get("has_pet"));
			} else {
				v.tv_details_choose_pet_.setText("");
			}

			if (reservation_content.containsKey("other")) {
				v.tv_details_choose_other_need_.setText((String) reservation_content.get("other"));
			} else {
				v.tv_details_choose_other_need_.setText("");
			}

		} else {
			toastMsg(mContext.getResources().getString(R.string.data_wrong));
			finish();
		}
	}

	/**
	 * Work type 1 layout: the service-time, content and self-care rows are hidden. The expect,
	 * area and cookies rows are relabelled to show due date, stay-home and expected salary.
	 */
	private void showViewMoon(HashMap<String, Object> returnHashMap) {
		v.view_details_choose_service_below.setVisibility(View.VISIBLE);
		v.ll_details_choose_service_time_.setVisibility(View.GONE);
		v.ll_details_choose_content_.setVisibility(View.GONE);
		v.ll_details_choose_self_take_.setVisibility(View.GONE);

		if (returnHashMap.containsKey("order_no")) {
			v.tv_details_choose_num_.setText((String) returnHashMap.get("order_no"));
		} else {
			toastMsg(mContext.getResources().getString(R.string.data_wrong));
			finish();
		}

		if (returnHashMap.containsKey("created")) {
			v.tv_details_choose_create_time.setText(DateUtils.longToDate(returnHashMap.get("created")));
		} else {
			toastMsg(mContext.getResources().getString(R.string.data_wrong));
			finish();
		}

		if (returnHashMap.containsKey("reservation_content")) {

			HashMap<String, Object> reservation_content = (HashMap<String, Object>) returnHashMap
					.get("reservation_content");

			if (reservation_content.containsKey("name")) {
				v.tv_details_choose_contacts_.setText((String) reservation_content.get("name"));
			} else {
				v.tv_details_choose_contacts_.setText("");
			}

			if (reservation_content.containsKey("telephone")) {
				v.tv_details_choose_phone_.setText((String) reservation_content.get("telephone"));
			} else {
				v.tv_details_choose_phone_.setText("");
			}

			if (reservation_content.containsKey("addr")) {
				v.tv_details_choose_addr_.setText((String) reservation_content.get("addr"));
			} else {
				v.tv_details_choose_addr_.setText("");
			}

			// 预产期

			v.tv_details_choose_expect_left_.setText(mContext.getResources().getString(
					R.string.details_other_expect_birth));
			if (reservation_content.containsKey("edd")) {
				// Formats the due date without the hour, unlike the creation time above, which
				// uses longToDate.
				v.tv_details_choose_expect_price_.setText(DateUtils.longToDateNoHour(reservation_content.get("edd")));
			} else {
				v.tv_details_choose_expect_price_.setText("");
			}

			// 是否住家
			v.tv_details_choose_area_left_.setText(mContext.getResources().getString(
					R.string.detials_other_is_stay_home));
			if (reservation_content.containsKey("whether_home")) {
				v.tv_details_choose_area_.setText((String) reservation_content.get("whether_home"));
			} else {
				v.tv_details_choose_area_.setText("");
			}

			// 期望薪资
			v.tv_details_choose_cookies_left_.setText(mContext.getResources().getString(
					R.string.details_other_expect_price_));
			if (reservation_content.containsKey("psychological_price")) {
				v.tv_details_choose_cookies_.setText((String) reservation_content.get("psychological_price"));
			} else {
				v.tv_details_choose_cookies_.setText("");
			}

			if (reservation_content.containsKey("has_pet")) {
				v.tv_details_choose_pet_.setText((String) reservation_content.get("has_pet"));
			} else {
				v.tv_details_choose_pet_.setText("");
			}

			if (reservation_content.containsKey("other")) {
				v.tv_details_choose_other_need_.setText((String) reservation_content.get("other"));
			} else {
				v.tv_details_choose_other_need_.setText("");
			}

		} else {
			toastMsg(mContext.getResources().getString(R.string.data_wrong));
			finish();
		}
	}

	// 住家和长期住家 布局一样 只是取值不太一样
	private void showViewStay(HashMap<String, Object> returnHashMap) {
		v.view_details_choose_service_below.setVisibility(View.VISIBLE);
		v.ll_details_choose_service_time_.setVisibility(View.GONE);
		v.ll_details_choose_content_.setVisibility(View.GONE);
		v.ll_details_choose_self_take_.setVisibility(View.GONE);

		if (returnHashMap.containsKey("order_no")) {
			v.tv_details_choose_num_.setText((String) returnHashMap.get("order_no"));
		} else {
			toastMsg(mContext.getResources().getString(R.string.data_wrong));
			finish();
		}

		if (returnHashMap.containsKey("created")) {
			v.tv_details_choose_create_time.setText(DateUtils.longToDate(returnHashMap.get("created")));
		} else {
			toastMsg(mContext.getResources().getString(R.string.data_wrong));
			finish();
		}

		if (returnHashMap.containsKey("reservation_content")) {

			HashMap<String, Object> reservation_content = (HashMap<String, Object>) returnHashMap
					.get("reservation_content");

			if (reservation_content.containsKey("name")) {
				v.tv_details_choose_contacts_.setText((String) reservation_content.get("name"));
			} else {
				v.tv_details_choose_contacts_.setText("");
			}

			if (reservation_content.containsKey("telephone")) {
				v.tv_details_choose_phone_.setText((String) reservation_content.get("telephone"));
			} else {
				v.tv_details_choose_phone_.setText("");
			}

			if (reservation_content.containsKey("addr")) {
				v.tv_details_choose_addr_.setText((String) reservation_content.get("addr"));
			} else {
				v.tv_details_choose_addr_.setText("");
			}

			if (reservation_content.containsKey("psychological_price")) {
				v.tv_details_choose_expect_price_.setText((String) reservation_content.get("psychological_price"));
			} else {
				v.tv_details_choose_expect_price_.setText("");
			}

			if (reservation_content.containsKey("house_area")) {
				v.tv_details_choose_area_.setText((String) reservation_content.get("house_area"));
			} else {
				v.tv_details_choose_area_.setText("");
			}

			if (reservation_content.containsKey("cooking_taste")) {
				v.tv_details_choose_cookies_.setText((String) reservation_content.get("cooking_taste"));
			} else {
				v.tv_details_choose_cookies_.setText("");
			}

			if (reservation_content.containsKey("has_pet")) {
				v.tv_details_choose_pet_.setText((String) reservation_content.get("has_pet"));
			} else {
				v.tv_details_choose_pet_.setText("");
			}

			if (reservation_content.containsKey("other")) {
				v.tv_details_choose_other_need_.setText((String) reservation_content.get("other"));
			} else {
				v.tv_details_choose_other_need_.setText("");
			}

		} else {
			toastMsg(mContext.getResources().getString(R.string.data_wrong));
			finish();
		}
	}

	/**
	 * Work type 4 layout: it leaves the self-care row visible and reuses it for the baby's age.
	 * The expect, area and cookies rows are relabelled to gender, expected salary and stay-home.
	 */
	private void showViewChild(HashMap<String, Object> returnHashMap) {
		v.view_details_choose_service_below.setVisibility(View.VISIBLE);
		v.ll_details_choose_service_time_.setVisibility(View.GONE);
		v.ll_details_choose_content_.setVisibility(View.GONE);

		if (returnHashMap.containsKey("order_no")) {
			v.tv_details_choose_num_.setText((String) returnHashMap.get("order_no"));
		} else {
			toastMsg(mContext.getResources().getString(R.string.data_wrong));
			finish();
		}

		if (returnHashMap.containsKey("created")) {
			v.tv_details_choose_create_time.setText(DateUtils.longToDate(returnHashMap.get("created")));
		} else {
			toastMsg(mContext.getResources().getString(R.string.data_wrong));
			finish();
		}

		if (returnHashMap.containsKey("reservation_content")) {

			HashMap<String, Object> reservation_content = (HashMap<String, Object>) returnHashMap
					.get("reservation_content");

			if (reservation_content.containsKey("name")) {
				v.tv_details_choose_contacts_.setText((String) reservation_content.get("name"));
			} else {
				v.tv_details_choose_contacts_.setText("");
			}

			if (reservation_content.containsKey("telephone")) {
				v.tv_details_choose_phone_.setText((String) reservation_content.get("telephone"));
			} else {
				v.tv_details_choose_phone_.setText("");
			}

			if (reservation_content.containsKey("addr")) {
				v.tv_details_choose_addr_.setText((String) reservation_content.get("addr"));
			} else {
				v.tv_details_choose_addr_.setText("");
			}

			// 照看小孩的 性别
			v.tv_details_choose_expect_left_.setText(mContext.getResources().getString(
					R.string.details_other_baby_gender_left));
			// service_target_people fills the row that other work types use for price or due date;
			// only its caption tells them apart.
			if (reservation_content.containsKey("service_target_people")) {
				v.tv_details_choose_expect_price_
						.setText((String) reservation_content.get("service_target_people"));
			} else {
				v.tv_details_choose_expect_price_.setText("");
			}

			// 小孩的年龄
			v.tv_details_choose_self_left_.setText(mContext.getResources().getString(
					R.string.details_other_baby_age_left));
			if (reservation_content.containsKey("baby_age")) {
				v.tv_details_choose_self_take_.setText((String) reservation_content.get("baby_age"));
			} else {
				v.tv_details_choose_self_take_.setText("");
			}

			// 期望的薪资

			v.tv_details_choose_area_left_.setText(mContext.getResources().getString(
					R.string.details_other_expect_price_));
			if (reservation_content.containsKey("psychological_price")) {
				v.tv_details_choose_area_.setText((String) reservation_content.get("psychological_price"));
			} else {
				v.tv_details_choose_area_.setText("");
			}

			// 是否住家

			v.tv_details_choose_cookies_left_.setText(mContext.getResources().getString(
					R.string.details_other_stay_home_left));
			if (reservation_content.containsKey("whether_home")) {
				v.tv_details_choose_cookies_.setText((String) reservation_content.get("whether_home"));
			} else {
				v.tv_details_choose_cookies_.setText("");
			}

			if (reservation_content.containsKey("has_pet")) {
				v.tv_details_choose_pet_.setText((String) reservation_content.get("has_pet"));
			} else {
				v.tv_details_choose_pet_.setText("");
			}

			if (reservation_content.containsKey("other")) {
				v.tv_details_choose_other_need_.setText((String) reservation_content.get("other"));
			} else {
				v.tv_details_choose_other_need_.setText("");
			}

		} else {
			toastMsg(mContext.getResources().getString(R.string.data_wrong));
			finish();
		}
	}

	/**
	 * Work type 6 layout: it mirrors the work-type-4 arrangement but fills the self-care row from
	 * selfcare_level and uses the elderly-care captions.
	 */
	private void showViewOld(HashMap<String, Object> returnHashMap) {
		v.view_details_choose_service_below.setVisibility(View.VISIBLE);
		v.ll_details_choose_service_time_.setVisibility(View.GONE);
		v.ll_details_choose_content_.setVisibility(View.GONE);

		if (returnHashMap.containsKey("order_no")) {
			v.tv_details_choose_num_.setText((String) returnHashMap.get("order_no"));
		} else {
			toastMsg(mContext.getResources().getString(R.string.data_wrong));
			finish();
		}

		if (returnHashMap.containsKey("created")) {
			v.tv_details_choose_create_time.setText(DateUtils.longToDate(returnHashMap.get("created")));
		} else {
			toastMsg(mContext.getResources().getString(R.string.data_wrong));
			finish();
		}

		if (returnHashMap.containsKey("reservation_content")) {

			HashMap<String, Object> reservation_content = (HashMap<String, Object>) returnHashMap
					.get("reservation_content");

			if (reservation_content.containsKey("name")) {
				v.tv_details_choose_contacts_.setText((String) reservation_content.get("name"));
			} else {
				v.tv_details_choose_contacts_.setText("");
			}

			if (reservation_content.containsKey("telephone")) {
				v.tv_details_choose_phone_.setText((String) reservation_content.get("telephone"));
			} else {
				v.tv_details_choose_phone_.setText("");
			}

			if (reservation_content.containsKey("addr")) {
				v.tv_details_choose_addr_.setText((String) reservation_content.get("addr"));
			} else {
				v.tv_details_choose_addr_.setText("");
			}

			// 照料老人 性别
			v.tv_details_choose_expect_left_.setText(mContext.getResources().getString(
					R.string.details_other_old_gender_left));
			if (reservation_content.containsKey("service_target_people")) {
				v.tv_details_choose_expect_price_
						.setText((String) reservation_content.get("service_target_people"));
			} else {
				v.tv_details_choose_expect_price_.setText("");
			}

			// 照料老人 自理能力
			v.tv_details_choose_self_left_.setText(mContext.getResources().getString(
					R.string.details_other_take_care_left));
			if (reservation_content.containsKey("selfcare_level")) {
				v.tv_details_choose_self_take_.setText((String) reservation_content.get("selfcare_level"));
			} else {
				v.tv_details_choose_self_take_.setText("");
			}

			// 期望的薪资

			v.tv_details_choose_area_left_.setText(mContext.getResources().getString(
					R.string.details_other_expect_price_));
			if (reservation_content.containsKey("psychological_price")) {
				v.tv_details_choose_area_.setText((String) reservation_content.get("psychological_price"));
			} else {
				v.tv_details_choose_area_.setText("");
			}

			// 是否住家

			v.tv_details_choose_cookies_left_.setText(mContext.getResources().getString(
					R.string.details_other_stay_home_left));
			if (reservation_content.containsKey("whether_home")) {
				v.tv_details_choose_cookies_.setText((String) reservation_content.get("whether_home"));
			} else {
				v.tv_details_choose_cookies_.setText("");
			}

			if (reservation_content.containsKey("has_pet")) {
				v.tv_details_choose_pet_.setText((String) reservation_content.get("has_pet"));
			} else {
				v.tv_details_choose_pet_.setText("");
			}

			if (reservation_content.containsKey("other")) {
				v.tv_details_choose_other_need_.setText((String) reservation_content.get("other"));
			} else {
				v.tv_details_choose_other_need_.setText("");
			}

		} else {
			toastMsg(mContext.getResources().getString(R.string.data_wrong));
			finish();
		}
	}

	/********************************************************************************************************************************/

	@Override
	public void onKeyDownBack() {
		// The base class calls this for back handling, and it always just closes. The
		// receiver-launch case is handled separately in onKeyDown and onLeftTvClick.
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For a push launch there may be no screen beneath this one. Back therefore closes every
		// activity except the main one and starts MainAc, and returning true stops the default
		// back handling from also running.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && isFromReceiver) {
			AppManager.getAppManager().finishAllActivityExcludeMain();
			Intent i = new Intent(MyApplication.context, MainAc.class);
			// NEW_TASK is required because the start uses the application context rather than an
			// activity. CLEAR_TOP brings an existing MainAc forward instead of stacking a second
			// one.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			MyApplication.context.startActivity(i);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onLeftTvClick() {
		// Same receiver rule as the back key, so the title bar's left button and the hardware back
		// key behave alike.
		if (isFromReceiver) {
			AppManager.getAppManager().finishAllActivityExcludeMain();
			Intent i = new Intent(MyApplication.context, MainAc.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			MyApplication.context.startActivity(i);
		} else {
			super.onLeftTvClick();
		}
	}

	/************************************************************************************************************/

	class Views {
		TextView tv_details_choose_top, tv_details_choose_close_, tv_details_choose_status_, tv_details_choose_worktype_,
				tv_details_choose_num_, tv_details_choose_create_time, tv_details_choose_content_,
				tv_details_choose_service_time_, tv_details_choose_contacts_, tv_details_choose_phone_,
				tv_details_choose_addr_, tv_details_choose_expect_price_, tv_details_choose_area_, tv_details_choose_cookies_, tv_details_choose_pet_,
				tv_details_choose_other_need_, tv_details_choose_expect_left_, tv_details_choose_area_left_, tv_details_choose_cookies_left_,
				tv_details_choose_pet_left_, tv_details_choose_self_take_, tv_details_choose_self_left_;

		Button btn_details_choose_, btn_details_choose_hint;
		RelativeLayout rl_details_choose_ayi_info, ll_details_choose_ayi_photo_;
		LinearLayout ll_details_choose_service_time_, ll_details_choose_content_, ll_details_choose_area_,
				ll_details_choose_cookies_, ll_details_choose_self_take_;

		ImageView iv_details_choose_ayi_circle_, iv_details_choose_ayi_photo_, iv_details_choose_employ;
		TextView tv_details_choose_ayi_info_, tv_details_choose_ayi_name_, tv_details_choose_ayi_price,
				tv_details_choose_ayi_exper;
		View view_details_choose_service_below, view_details_choose_not_close_, view_details_choose_above_btn_;

	}

	/**
	 * Builds the callback shared by both controllers; each callback first sends handler message 1
	 * to match the message 0 sent in initData.
	 */
	private OnDataGetListener buildDateGetListenerController() {

		OnDataGetListener listener = new OnDataGetListener() {

			@Override
			public void onGetDataSuccesed(ResponseEntity status) {
				handler.sendEmptyMessage(1);
				String returnString = status.getContentAsString();
				MyLogger.e("buildDateGetListenerDemandController", " returnString=" + returnString);
				// The status codes are compared as strings, so they only match when the parsed map
				// stores status as the String "0" or "-2".
				HashMap<String, Object> hashMap = JsonUtil.parseJsonFinal(returnString);

				// Status "0" with a "data" map means success, and that inner map goes to dealData.
				// A success status without "data" is treated as bad data.
				if (hashMap != null && hashMap.containsKey("status") && "0".equals(hashMap.get("status"))) {
					if (hashMap.containsKey("data")) {
						HashMap<String, Object> returnHashMap = (HashMap<String, Object>) hashMap
								.get("data");
						dealData(returnHashMap);

					} else {
						toastMsg(mContext.getResources().getString(R.string.data_wrong));
						finish();
					}

				} else if (hashMap != null && hashMap.containsKey("status") && "-2".equals(hashMap.get("status"))) {
					toastMsg(mContext.getResources().getString(R.string.login_faild_need_login));
					AppConfig.getInstance(mContext).putBoolleanValue("remenber_pass", false);
					MyApplication.logined = false;
					MyApplication.user_photo = null;
					MyApplication.userInfo = null;
					MyApplication.cookies = "";
					AppConfig.getInstance(mContext).putStringValue("cookies", "");
					// This closes this screen along with the others except the main one, so no
					// finish() call is needed on this path.
					AppManager.getAppManager().finishAllActivityExcludeMain();

					// 跳到主界面
					EventBus.getDefault().post(new ChangeTabToMain());

				} else {
					toastMsg(mContext.getResources().getString(R.string.data_wrong));
					finish();
				}
			}

			@Override
			public void onGetDataFailed(ResponseEntity status) {
				handler.sendEmptyMessage(1);
				// A failed request closes the screen with no toast, unlike the data errors above.
				finish();
			}
		};
		return listener;
	}

	/***************************************************************************************************/

	/*******************************************************
	 * go to page
	 *********************************************************/
	public static void goToPage(Context context, int order_id, int show_api_classid) {
		Intent intent = new Intent(context, DetailsChooseAc_.class);
		intent.putExtra(ORDER_ID, order_id);
		intent.putExtra(SHOW_API_CLASSID, show_api_classid);
		context.startActivity(intent);
	}

	/**
	 * Builds the launch that passes an order map already in hand, so the screen shows it without a
	 * request; the map travels as a Serializable extra.
	 */
	public static void goToPage(Context context, HashMap<String, Object> returnHashMap) {
		Intent intent = new Intent(context, DetailsChooseAc_.class);
		intent.putExtra(PASSDATA, returnHashMap);
		context.startActivity(intent);
	}

	/**
	 * 推送的intent
	 * 
	 * @param context
	 */
	public static void goToPage(Context context, int order_id, int show_api_classid, boolean isFromReceiver) {
		Intent intent = new Intent(context, DetailsChooseAc_.class);
		intent.putExtra(ORDER_ID, order_id);
		intent.putExtra(SHOW_API_CLASSID, show_api_classid);
		intent.putExtra("Receiver", isFromReceiver);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	/*****************************************************************************************************/

}
