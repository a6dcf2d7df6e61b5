/*
 * Lets the user view coupons and pick one, splitting them into a selectable valid list (lv_bind)
 * and a read-only expired list (lv_bind1). initView reads the launch extras, binds both adapters
 * and, when logged in, calls getcouponlist. getcouponlist posts message 0 to _handler and asks the
 * controller for a page at the current offset. The success listener posts message 1, merges the
 * page into list_data, finds the selection again and rebuilds both lists. The static select and
 * coupon_no hold the chosen coupon across instances, and each exit path reports it to the caller
 * through setResult (1 with extras, 2 for no selection).
 */
package com.ixtato.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.umeng.analytics.MobclickAgent;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.adapter.BindCouponAdapter1;
import com.ixtato.adapter.ExpiredBindCouponAdapter;
import com.ixtato.bean.BindCoupon;
import com.ixtato.data.OnDataGetListener;
import com.ixtato.data.second.GetCouponListController;
import com.ixtato.internet.ResponseEntity;
import com.ixtato.utils.AppManager;
import com.ixtato.utils.Constants;
import com.ixtato.utils.DateUtils;
import com.ixtato.utils.JsonUtil;
import com.ixtato.utils.MyLogger;
import com.ixtato.utils.Tools;
import com.ixtato.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;

@InjectLayer(parent = R.id.rl_ba_main, value = R.layout.ac_bind_coupon1)
public class BindCouponAc1 extends BaseAc {
	@InjectAll
	Views v;
	public static final String FROMPAGE = "FROMPAGE";
	/**
	 * Index into the valid list, -1 for no selection. Because it is static, a launch without
	 * SELECT_POSITION and COUPON_NO keeps the previous instance's value.
	 */
	public static int select = -1;
	/**
	 * Number of the chosen coupon. The success handler uses it to find the selection again after
	 * each reload.
	 */
	public static String coupon_no = "";

	public static final String SELECT_POSITION = "select_position";
	public static final String COUPON_NO = "coupon_no";
	public static final String COUPON = "coupon";

	public static final String AMOUNT = "amount";
	private GetCouponListController getCouponListController;
	/**
	 * Holds every coupon loaded so far, across pages, including the prepended passed coupon.
	 */
	private ArrayList<HashMap<String, Object>> list_data = new ArrayList<HashMap<String, Object>>();
	/**
	 * Valid coupons, the list bound to adapter. During parsing it briefly holds every entry.
	 */
	private ArrayList<HashMap<String, Object>> list_data1 = new ArrayList<HashMap<String, Object>>();
	/**
	 * Scratch list of non-valid maps, which are then converted into expired_list_data.
	 */
	private ArrayList<HashMap<String, Object>> list_data2 = new ArrayList<HashMap<String, Object>>();
	private ArrayList<BindCoupon> expired_list_data = new ArrayList<BindCoupon>();

	private BindCouponAdapter1 adapter;
	private ExpiredBindCouponAdapter adapter1;
	private NoScrollListView lv_bind;
	private NoScrollListView lv_bind1;
	private ScrollView sv;
	/**
	 * Count of server items already loaded, sent as the paging offset. A value of 0 makes the
	 * success handler rebuild list_data from scratch.
	 */
	private int offset;
	private String sku_id = "0";
	private int hour;
	private int workTypeId;

	/**
	 * Coupon handed in by the caller. It is prepended on the first page only if it has amount,
	 * coupon_end_date and coupon_no.
	 */
	HashMap<String, Object> passcoupon;

	protected boolean fromMe = false;
	private AnimationDrawable animationDrawable;
	private boolean isFromReceiver = false;
	private boolean isAnimationShow = false;
	private boolean needShowLoadingDialog = true;

	@Override
	public void initView() {
		MyLogger.e("BindCouponAc  initView");
		setTitle(mResources.getString(R.string.bind_title));
		Intent retrunIntent = getIntent();
		if (retrunIntent != null) {
			Bundle bundle = retrunIntent.getExtras();
			// Selection and fetch filters are read only when both SELECT_POSITION and COUPON_NO
			// are present. If an extra is missing, sku_id becomes null and hour or worktype_id
			// become 0.
			if (bundle.containsKey(BindCouponAc1.SELECT_POSITION)
					&& retrunIntent.getExtras().containsKey(
							BindCouponAc1.COUPON_NO)) {
				select = retrunIntent.getExtras().getInt(
						BindCouponAc1.SELECT_POSITION, -1);

				coupon_no = retrunIntent.getExtras().getString(
						BindCouponAc1.COUPON_NO);
				sku_id = retrunIntent.getExtras().getString("sku_id");
				hour = retrunIntent.getExtras().getInt("hour");
				workTypeId = retrunIntent.getExtras().getInt("worktype_id");
			}
			if (bundle.containsKey(BindCouponAc1.COUPON)) {
				passcoupon = (HashMap<String, Object>) bundle
						.get(BindCouponAc1.COUPON);
			}
			if (bundle.containsKey(BindCouponAc1.FROMPAGE)) {
				fromMe = retrunIntent.getExtras().getBoolean(FROMPAGE, false);
				if (fromMe)
					setTitle(mResources.getString(R.string.bind_title_from_me));
			}

			if (bundle.containsKey("Receiver")) {
				isFromReceiver = bundle.getBoolean(
						"Receiver", false);
			}
		}

		lv_bind = (NoScrollListView) findViewById(R.id.lv_bind);
		lv_bind1 = (NoScrollListView) findViewById(R.id.lv_bind1);
		sv = (ScrollView) findViewById(R.id.sv_bind);

		sv.setFocusable(false);
		lv_bind.setFocusable(false);
		lv_bind1.setFocusable(false);
		// The adapter shares list_data1 itself, so later changes to that list show after a notify.
		// fromMe is passed through to it.
		adapter = new BindCouponAdapter1(mContext, list_data1, fromMe);

		adapter.select = select;

		// list_data is still empty here, so paging starts at 0.
		offset = list_data.size();

		lv_bind.setAdapter(adapter);

		adapter1 = new ExpiredBindCouponAdapter(mContext, expired_list_data);
		lv_bind1.setAdapter(adapter1);

		if (select < list_data1.size() && select != -1) {
			adapter.select = select;
			adapter.couponNo = coupon_no;
			adapter.notifyDataSetChanged(list_data1);
		}

		// When opened with fromMe set, the list has no click handler and only shows coupons.
		if (!fromMe) {
			lv_bind.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Disabling the list and re-enabling it 300 ms later through message 2 stops a
					// quick double tap from firing twice.
					lv_bind.setEnabled(false);
					_handler.sendEmptyMessageDelayed(2, 300);
					// Tapping a different item returns it with result 1 (position, amount as
					// float, coupon number) and closes the screen. Tapping the selected item
					// clears the selection and stays open, so select 2 then tap 2 gives select -1
					// and coupon_no "".
					if (select != position) {
						adapter.select = position;
						select = position;
						Intent intent = new Intent();
						intent.putExtra(SELECT_POSITION, position);
						float price = Float.valueOf(Tools.formatString(list_data1.get(position).get(AMOUNT)));
						intent.putExtra(AMOUNT, price);
						intent.putExtra(COUPON_NO,Tools.formatString(list_data1.get(position).get(COUPON_NO)));
						setResult(1, intent);
						finish();
					} else {
						adapter.select = -1;
						select = -1;
						coupon_no = "";
						adapter.couponNo = "";
					}
					adapter.notifyDataSetChanged(list_data1);
				}
			});
		}
		// Returning false lets the list still handle the touch after the keyboard is hidden.
		lv_bind.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hindSoftKey(v);
				return false;
			}
		});
		// When not logged in, no request is made and both lists stay empty.
		if (MyApplication.logined)
			getcouponlist();
	}

	@Override
	public void onKeyDownBack() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page analytics are reported only when Constants.open is set.
		if (Constants.open) {
			MobclickAgent.onPageStart("绑定优惠劵");
			MobclickAgent.onResume(mContext);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Constants.open) {
			MobclickAgent.onPageEnd("绑定优惠劵");
			MobclickAgent.onPause(mContext);
		}
	}

	/**
	 * Set in onDestroy so that messages 0 and 1 arriving late do not touch the loading view after
	 * destroy. Message 2 does not check it.
	 */
	private boolean isWindowFinished=false;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isWindowFinished = true;
	}

	/**
	 * Checks run in order. With the Receiver flag, back clears every activity except the main one
	 * and restarts it. If isAnimationShow is set, back posts message 1 instead of leaving. A
	 * first, non-repeated back finishes with result 2 when nothing is selected. Other keys go to
	 * super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && this.isFromReceiver) {
			AppManager.getAppManager().finishAllActivityExcludeMain();
			Intent i = new Intent(MyApplication.context, MainAc.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			MyApplication.context.startActivity(i);
		} else if (keyCode == KeyEvent.KEYCODE_BACK && isAnimationShow) {
			_handler.sendEmptyMessage(1);
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (select == -1) {
				setResult(2);
				finish();
			} else {
				finish();
			}
		} else
			b = super.onKeyDown(keyCode, event);
		return b;
	}

	/**
	 * Same exits as the back key, except that with a selection it defers to the base class instead
	 * of calling finish directly.
	 */
	@Override
	public void onLeftTvClick() {
		if (isFromReceiver) {
			AppManager.getAppManager().finishAllActivityExcludeMain();
			Intent i = new Intent(MyApplication.context, MainAc.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			MyApplication.context.startActivity(i);
		} else {
			if (select == -1) {
				setResult(2);
				finish();
			} else
				super.onLeftTvClick();
		}
	}

	@InjectPullRefresh
	private void onRefresh(int val) {
		switch (val) {
		case 1:
			getcouponlist();
			break;
		case 2:
			offset = 0;
			getcouponlist();
			break;
		}
	}

	/**
	 * Ends both header and footer refresh states, whichever one started the load.
	 */
	public void clearRefreshView() {
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
	}

	/**
	 * Message 0 shows loading and disables the list. Message 1 removes pending what-0 messages
	 * from the inherited handler, hides loading and re-enables the list. Message 2 only re-enables
	 * the list, ending the tap debounce.
	 */
	private Handler _handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if (!isWindowFinished) {
					if (needShowLoadingDialog == true)
						showLoadingView(mContext);
					lv_bind.setEnabled(false);
				}
				break;
			case 1:
				if (!isWindowFinished) {
					handler.removeMessages(0);
					endLoadingView();

					lv_bind.setEnabled(true);
				}
				break;
			case 2:
				lv_bind.setEnabled(true);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * The controller is created once and reused. Each call requests 30 items from offset, filtered
	 * by city, work type, hour and sku_id.
	 */
	private void getcouponlist() {
		if (getCouponListController == null)
			getCouponListController = new GetCouponListController(mContext,
					getCouponListListener());
		_handler.sendEmptyMessage(0);

		getCouponListController.getData(offset, 30, MyApplication.city_id,
				workTypeId, hour, 1, sku_id);
	}

	class Views {
		RelativeLayout bind_empty;
		ImageView iv_bind_coupon_loading;
		TextView tv_bind;

	}

	private void hindSoftKey(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only when the input method is active.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 隐藏软键盘
		}
	}

	private OnDataGetListener getCouponListListener() {
		return new OnDataGetListener() {
			@Override
			public void onGetDataSuccesed(ResponseEntity status) {
				// Loading and refresh states end first, whatever the response contains.
				_handler.sendEmptyMessage(1);
				clearRefreshView();

				String returnString = status.getContentAsString();
				MyLogger.e(getLocalClassName(), "returnString=" + returnString);
				Log.e("couponlog", returnString);
				HashMap<String, Object> hashMap = JsonUtil
						.parseJsonFinal(returnString);
				if (null != hashMap && hashMap.containsKey("status")) {
					int state = Integer.valueOf(Tools.formatString(hashMap
							.get("status")));
					if (0 == state) {
						if (hashMap.containsKey("data")) {
							HashMap<String, Object> data = (HashMap<String, Object>) hashMap
									.get("data");
							if (null != data && data.size() > 0) {
								if (data.containsKey("couponList")) {
									ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) data
											.get("couponList");
									if (null != list && list.size() > 0) {
										PullToRefreshManager.getInstance()
												.headerEnable();
										// The footer stays enabled only for pages of at least 10
										// items. For example, a page of 12 enables it and a page
										// of 7 disables it, even though 30 are requested.
										if (list.size() < 10) {
											PullToRefreshManager.getInstance()
													.footerUnable();
										} else {
											PullToRefreshManager.getInstance()
													.footerEnable();
										}

										// On the first page the old items are dropped, and the
										// passed coupon goes in front of the server items.
										if (offset == 0) {
											list_data.clear();
											if (null != passcoupon
													&& passcoupon
															.containsKey("amount")
													&& passcoupon
															.containsKey("coupon_end_date")
													&& passcoupon
															.containsKey("coupon_no"))
												list_data.add(passcoupon);

										}

										list_data.addAll(list);

										list_data1.clear();
										int validCount = 0;
										for (int i = 0; i < list_data.size(); i++) {

											HashMap<String, Object> hashMap2 = list_data
													.get(i);
											// Every entry, valid or expired, is marked state 1
											// before the split.
											hashMap2.put("state", 1);
											// When there is no selection yet, the first valid entry
											// whose coupon_no matches the saved number becomes
											// selected. The index counts valid entries only, so
											// it matches the valid/expired split below.
											boolean isValid = "1".equals(Tools
													.formatString(hashMap2.get("valid")));
											if (select == -1 && isValid) {
												if (Tools.formatString(
														hashMap2
																.get("coupon_no"))
														.equals(coupon_no)) {
													select = validCount;
												}
											}
											if (isValid)
												validCount++;
											list_data1.add(hashMap2);
										}
										// The selection is applied here while list_data1 still
										// holds every entry, then set again after the split.
										if (select < list_data1.size()
												&& select != -1) {
											adapter.select = select;
											adapter.couponNo = coupon_no;
											adapter.notifyDataSetChanged(list_data1);
										}
										// list_data takes the processed entries back, so later
										// pages append to the full set. Any "valid" other than
										// "1", including a missing one, counts as expired.
										list_data.clear();
										list_data.addAll(list_data1);
										list_data1.clear();
										list_data2.clear();
										for (int i = 0; i < list_data.size(); i++) {
											HashMap<String, Object> hashMap2 = list_data
													.get(i);
											String b = Tools
													.formatString(hashMap2
															.get("valid"));
											if ("1".equals(b)) {
												list_data1.add(hashMap2);
											} else {
												list_data2.add(hashMap2);
											}
										}

										// Rebuilt from the whole accumulated set on each response,
										// so appending a page does not duplicate expired rows. The
										// time reads as start--limit from coupon_start and
										// coupon_limit.
										expired_list_data.clear();
										for (int i = 0; i < list_data2.size(); i++) {
											HashMap<String, Object> map = list_data2
													.get(i);
											BindCoupon bindcoupon = new BindCoupon();
											bindcoupon.price = Tools
													.formatString(map
															.get("amount"));
											bindcoupon.name = Tools
													.formatString(map
															.get("name"));
											bindcoupon.count = Tools
													.formatString(map
															.get("title"));
											bindcoupon.content = Tools
													.formatString(map
															.get("note"));
											bindcoupon.time = Tools
													.formatString(DateUtils
															.longToDateNoSecond1((String) map
																	.get("coupon_start"))
															+ "--"
															+ DateUtils
																	.longToDateNoSecond1((String) map
																			.get("coupon_limit")));
											bindcoupon.num = Tools.formatString(Tools
													.formatString(map
															.get("coupon_no")));
											bindcoupon.coupon_type = Integer.parseInt(Tools
													.formatString(map
															.get("coupon_type")));

											expired_list_data
													.add(bindcoupon);
										}
										// The expired header shows only when at least one expired
										// coupon exists.
										if (expired_list_data.size() > 0)
											v.tv_bind.setVisibility(View.VISIBLE);
										else
											v.tv_bind
													.setVisibility(View.GONE);
										adapter1.notifyDataSetChanged();

										// Counts server items only, so the prepended coupon does
										// not shift paging. For example, the passed coupon plus 30
										// server items gives offset 30.
										offset += list.size();

										adapter.notifyDataSetChanged(list_data1);
										adapter.select = select;
										adapter.couponNo = coupon_no;
										lv_bind.setVisibility(View.VISIBLE);
									} else {
										// An empty first page resets everything and shows only a
										// complete passed coupon, giving offset 1, or 0 without
										// one. An empty later page changes nothing.
										if (offset == 0) {
											list_data.clear();
											list_data1.clear();
											list_data2.clear();
											expired_list_data.clear();
											if (null != passcoupon
													&& passcoupon
															.containsKey("amount")
													&& passcoupon
															.containsKey("coupon_end_date")
													&& passcoupon
															.containsKey("coupon_no")) {
												passcoupon.put("state",
														1);
												list_data.add(passcoupon);
												list_data1.add(passcoupon);
											}
											offset = list_data.size();
											adapter1.notifyDataSetChanged();
											v.tv_bind.setVisibility(View.GONE);

											adapter.notifyDataSetChanged(list_data1);
											adapter.select = select;
											adapter.couponNo = coupon_no;
											lv_bind.setVisibility(View.VISIBLE);
										}
									}
								} else {
									MyLogger.e("There is something wrong in BindCouponAc-getCouponListListener- COUPONLIST");
								}
							} else {
								MyLogger.e("There is something wrong in BindCouponAc-getCouponListListener- data.size");
							}
						} else {
							MyLogger.e("There is something wrong in BindCouponAc-getCouponListListener- data");
						}

						// Runs for any status-0 response, including ones whose data was missing,
						// so it reflects whatever the lists currently hold.
						if (list_data1.size() == 0 && expired_list_data.size() == 0) {
							v.bind_empty.setVisibility(View.VISIBLE);
						} else {
							v.bind_empty.setVisibility(View.GONE);
						}
					} else {
						MyLogger.e("There is something wrong in BindCouponAc-getCouponListListener- status");
					}
				} else {
					MyLogger.e("There is something wrong in BindCouponAc-getCouponListListener- hashMap");
				}
			}

			// On failure only the loading and refresh states end. The lists keep their previous
			// contents.
			@Override
			public void onGetDataFailed(ResponseEntity status) {
				_handler.sendEmptyMessage(1);
				clearRefreshView();
			}
		};
	}

	/**
	 * Launch with a preselection and a passed coupon. No fetch filters are set, so sku_id arrives
	 * as null and hour and worktype_id as 0.
	 */
	public static Intent getIntent(Context context, int select,
			String coupon_no, HashMap<String, Object> coupon) {
		Intent intent = new Intent(context, BindCouponAc1.class);
		intent.putExtra(BindCouponAc1.SELECT_POSITION, select);
		intent.putExtra(BindCouponAc1.COUPON_NO, coupon_no);
		intent.putExtra(COUPON, coupon);
		return intent;
	}

	/**
	 * Launch with a preselection and the work type, hour and sku_id filters sent to the coupon
	 * request. No passed coupon is set.
	 */
	public static Intent getIntent(Context context, int select,
			String coupon_no, int worktype_id, int hour, String sku_id) {
		Intent intent = new Intent(context, BindCouponAc1.class);
		intent.putExtra(BindCouponAc1.SELECT_POSITION, select);
		intent.putExtra(BindCouponAc1.COUPON_NO, coupon_no);
		intent.putExtra("worktype_id", worktype_id);
		intent.putExtra("hour", hour);
		intent.putExtra("sku_id", sku_id);
		return intent;
	}

	/**
	 * Launch in view mode. No selection extras are set, so the static select and coupon_no keep
	 * their earlier values.
	 */
	public static Intent getIntent(Context context, boolean fromMe) {
		Intent intent = new Intent(context, BindCouponAc1.class);
		intent.putExtra(FROMPAGE, fromMe);
		return intent;
	}
}
