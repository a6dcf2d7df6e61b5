/*
 * Shows the user's current orders in a pull-to-refresh list, loads them page by page through
 * OrderListController2, and sends taps to detail, payment or rating screens. getData resets to
 * page 1 and getNextData moves to the next page; both go through initData, which sets isRequest.
 * The listener from categoryListListener parses the reply, fills adapterData (an achievement map
 * first on page 1, then the orders) and switches between the list and the empty view.
 * orderCenterHandler is the shared hub: it locks and unlocks the list around requests and taps,
 * clears isRequest 800 ms after each reply, and handles button taps that the adapter posts with
 * the row in arg1 and the action in arg2. onResume reloads page 1 every time the fragment comes
 * back into view.
 */
package com.ixtato.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.andview.refreshview.XRefreshView;
import com.umeng.analytics.MobclickAgent;
import com.ixtato.ChangeTabToMain;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.activity.DetailsChooseAc_;
import com.ixtato.activity.DetailsOthersAc_;
import com.ixtato.activity.MainAc;
import com.ixtato.activity.PendingPaymentDetailAc;
import com.ixtato.adapter.OrderCenterAdapter_;
import com.ixtato.data.OnDataGetListener;
import com.ixtato.data.thrid.OrderListController2;
import com.ixtato.internet.ResponseEntity;
import com.ixtato.utils.AppConfig;
import com.ixtato.utils.AppManager;
import com.ixtato.utils.Constants;
import com.ixtato.utils.JsonUtil;
import com.ixtato.utils.MyLogger;
import com.ixtato.utils.Tools;
import com.ixtato.web.MainActivity;
import com.ixtato.web.activity.DetailsTempWebViewAc;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 当前订单列表页面
 */
public class OrderCenterFragment extends BaseFragment {

	/**
	 * PAY, DETAIL and APPRISE are action codes carried in arg2 of a message whose what is
	 * CILCKBUTTON; they are compared only against arg2, so they may share values with the
	 * handler's what-codes.
	 */
	public static final int PAY = 0, CILCKBUTTON = 1, DETAIL = 2, APPRISE = 3;

	IntentFilter intentFilter;

	private String sku_id = "0";

	private ListView lv_fg_order_center;
	private OrderCenterAdapter_ orderCenterAdapter;
	// 项目数据
	private ArrayList<HashMap<String, Object>> adapterData = new ArrayList<>();

	// 当前页码
	private int page = -1;
	/**
	 * True from initData until CANREQUEST arrives 800 ms after a reply; while it is true, getData
	 * and getNextData only stop the refresh animations, so overlapping requests are dropped.
	 */
	private boolean isRequest = false;
	private MainAc mMainAc;

	private XRefreshView mXrefreshView;

	/**
	 * False between LOCKLISTVIEW and OPENLISTVIEW; CILCKBUTTON messages that arrive in that window
	 * are ignored.
	 */
	private boolean canClickView = true;
	/**
	 * What-codes handled by orderCenterHandler alongside CILCKBUTTON.
	 */
	private static final int LOCKLISTVIEW = 2, OPENLISTVIEW = 3, CANREQUEST = 4;
	/**
	 * Row and action from the last CILCKBUTTON message that was handled.
	 */
	private int position = 0, operation = 0;
	/**
	 * Intent extra key used to pass the order id to PendingPaymentDetailAc.
	 */
	public static final String ORDER_ID = "order_id";
	public static final String OPERATION = "operation";
	public static final String INDEX = "index";

	/**
	 * Inflates the layout and wires the XRefreshView so that pulling down reloads page 1 and
	 * pulling up requests the next page; the release and header-move callbacks do nothing.
	 */
	@Override
	public View inflateMainView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fg_order_center, container, false);

		lv_fg_order_center = (ListView) view.findViewById(R.id.lv_fg_order_center);

		mXrefreshView = (XRefreshView) view.findViewById(R.id.refresh_view);
		mXrefreshView.setPullLoadEnable(true);
		mXrefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
			/**
			 * 下拉刷新
			 */
			@Override
			public void onRefresh() {
				getData();
			}

			/**
			 * 上拉加载更多
			 */
			@Override
			public void onLoadMore(boolean isSilence) {
				getNextData();
			}

			@Override
			public void onRelease(float direction) {
			}

			@Override
			public void onHeaderMove(double headerMovePercent, int offsetY) {
			}
		});

		return view;
	}

	@Override
	public void initView() {

		// The hosting activity must be a MainAc; the cast throws ClassCastException otherwise, and
		// its handler is signalled around every request.
		mMainAc = (MainAc) getActivity();

		if (adapterData.size() > 0) {
			adapterData.clear();
		}

		page = 1;
		// The adapter gets orderCenterHandler so that its row buttons can post CILCKBUTTON
		// messages back here.
		orderCenterAdapter = new OrderCenterAdapter_(adapterData, mActivity, orderCenterHandler);
		lv_fg_order_center.setFocusable(false);
		lv_fg_order_center.setAdapter(orderCenterAdapter);
		lv_fg_order_center.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The list stays disabled for 300 ms around the navigation, so repeated taps in
				// that window are not handled.
				orderCenterHandler.sendEmptyMessage(LOCKLISTVIEW);

				// position indexes adapterData directly; dealWithItemClick does nothing for an
				// entry without an order_id key.
				HashMap<String, Object> temp = adapterData.get(position);

				dealWithItemClick(temp);

				orderCenterHandler.sendEmptyMessageDelayed(OPENLISTVIEW, 300);

			}
		});

		// Until the first reply arrives, only the empty container shows, with its icon and text
		// hidden.
		v.rl_order_center_none.setVisibility(View.VISIBLE);
		lv_fg_order_center.setVisibility(View.GONE);
		v.iv_order_center_none.setVisibility(View.GONE);
		v.tv_order_center_none.setVisibility(View.GONE);

	}

	/**
	 * 刷新界面
	 */
	private void showViewAccordData() {

		// Any entry, even the achievement map alone, is enough to show the list instead of the
		// empty-state block.
		if (adapterData != null && adapterData.size() > 0) {
			orderCenterAdapter.notifyDataSetChanged(adapterData);
			v.rl_order_center_none.setVisibility(View.GONE);
			v.iv_order_center_none.setVisibility(View.GONE);
			v.tv_order_center_none.setVisibility(View.GONE);
			lv_fg_order_center.setVisibility(View.VISIBLE);

		} else {
			v.rl_order_center_none.setVisibility(View.VISIBLE);
			v.iv_order_center_none.setVisibility(View.VISIBLE);
			v.tv_order_center_none.setVisibility(View.VISIBLE);
			lv_fg_order_center.setVisibility(View.GONE);

			v.tv_order_center_none.setText(mActivity.getResources().getString(R.string.order_center_no_now));
		}
	}

	/**
	 * page is incremented before the request; the listener decrements it again when the reply
	 * fails or holds no orders, so a failed page 2 sets page back to 1 and the next pull asks for
	 * 2 again.
	 */
	public void getNextData() {
		if (isRequest) {
			clearRefreshView();
			return;
		}
		orderCenterHandler.sendEmptyMessage(LOCKLISTVIEW);
		page++;
		initData();
	}

	public void getData() {
		if (isRequest) {
			clearRefreshView();
			return;
		}
		orderCenterHandler.sendEmptyMessage(LOCKLISTVIEW);
		page = 1;
		initData();
	}

	/**
	 * Stops both the header and the footer animations, since the caller may be either kind of
	 * refresh.
	 */
	public void clearRefreshView() {
		mXrefreshView.stopRefresh();
		mXrefreshView.stopLoadMore();
	}

	/**
	 * 获取网络项目数据
	 */
	private void initData() {
		// page is -1 only before initView has set it; a request made that early still asks for
		// page 1.
		if (page == -1) {
			page = 1;
		}

		// Sends message 0 to the activity's handler before the request; both callbacks of the
		// listener send message 1.
		mMainAc.handler.sendEmptyMessage(0);

		isRequest = true;

		// A new controller and listener are created for each request.
		OrderListController2 categoryListController = new OrderListController2(mActivity, categoryListListener());

		categoryListController.getData(page);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume shows fresh order states after returning from a detail or
		// payment screen; analytics page tracking runs only when Constants.open is set.
		getData();
		// 友盟计数
		if (Constants.open) {
			MobclickAgent.onPageStart("当前订单fragment"); // 统计页面
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟计数
		if (Constants.open) {
			MobclickAgent.onPageEnd("当前订单fragment");
		}
	}

	/**
	 * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
	 * creates the fragment.
	 */
	public Handler orderCenterHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CILCKBUTTON:

				if (canClickView) {

					position = msg.arg1;
					operation = msg.arg2;

					HashMap<String, Object> item = adapterData.get(position);

					MyLogger.e("item" + item);

					// order_id must be a numeric string; a missing key or text that is not a
					// number makes Integer.parseInt throw NumberFormatException.
					int order_id = Integer.parseInt((String) item.get("order_id"));

					switch (operation) {
					case PAY:
						Intent it = new Intent(mActivity, PendingPaymentDetailAc.class);
						it.putExtra(ORDER_ID, order_id);
						startActivity(it);
						break;
					case DETAIL:
						// 详情页面将orderid传送过去
						DetailsTempWebViewAc.goToPage(mActivity, 2, order_id);
						break;
					case APPRISE:

						// job_id comes from the first entry of the ayi list and stays 0 when the
						// list is empty or that entry has no job_id; worktype_id, in contrast, is
						// mandatory.
						ArrayList<HashMap<String, Object>> ayi = (ArrayList<HashMap<String, Object>>) item.get("ayi");
						int job_id = 0;
						if (ayi != null && ayi.size() > 0) {
							if (ayi.get(0).get("job_id") != null) {
								job_id = Integer.parseInt((String) ayi.get(0).get("job_id"));
							}
						}
						int worktype_id = Integer.parseInt((String) item.get("worktype_id"));
						// 跳到评价页面
						MainActivity.goToPage(mActivity, MainActivity.getUrlFromType(2, job_id, worktype_id, order_id), MainActivity.setDefaultTitle(2));
						break;
					}

				}
				break;
			case LOCKLISTVIEW:
				lv_fg_order_center.setEnabled(false);
				lv_fg_order_center.setClickable(false);
				canClickView = false;
				break;
			case OPENLISTVIEW:
				lv_fg_order_center.setEnabled(true);
				lv_fg_order_center.setClickable(true);
				canClickView = true;
				// Drops any LOCKLISTVIEW still queued, so it cannot disable the list again after
				// this unlock.
				orderCenterHandler.removeMessages(LOCKLISTVIEW);
				break;
			case CANREQUEST:
				isRequest = false;
				break;
			}

		}
	};

	/**
	 * 订单列表被点击后跳转到对应的明细页面
	 * 
	 * @param item
	 *            被点击的订单数据
	 */
	private void dealWithItemClick(HashMap<String, Object> item) {


		// 订单ID
		if (item.containsKey("order_id")) {
			// order_id goes through Tools.StringToInt, but worktype_id and status go through
			// Integer.parseInt and must be numeric strings.
			int order_id = Tools.StringToInt((String) item.get("order_id"));

			int worktype_id = Integer.parseInt((String) item.get("worktype_id"));
			
			// Worktypes other than 8 and 9 route by show_api_classid: 1 and 4 go to
			// DetailsChooseAc_ with that id, 2 goes to DetailsOthersAc_, and anything else shows a
			// data-error toast.
			if (worktype_id!=8&&worktype_id!=9) {
				int show_api_classid = Tools.StringToInt((String) item.get("show_api_classid"));
				switch (show_api_classid) {
				case 1:
					DetailsChooseAc_.goToPage(mMainAc, order_id, show_api_classid);
					break;
				case 2:
					DetailsOthersAc_.goToPage(mMainAc, order_id);
					break;
				case 4:
					DetailsChooseAc_.goToPage(mMainAc, order_id, show_api_classid);
					break;
				default:
					toastMsg(mMainAc.getString(R.string.data_wrong));
					break;
				}
			}else {
				
				// For worktypes 8 and 9, status 0 opens the payment screen, 1 opens web page type
				// 3, and any other status opens type 2; for example, worktype 9 with status 3
				// opens type 2.
				int status = Integer.parseInt((String) item.get("status"));
				if (status == 0) {
					// 订单待支付明细
					Intent it = new Intent(mActivity, PendingPaymentDetailAc.class);
					it.putExtra("order_id", order_id);
					startActivity(it);
				} else if(status==1){
					// 明细---准备派单之后
					DetailsTempWebViewAc.goToPage(mActivity, 3, order_id);
				}else {
					// 明细---已结束
					DetailsTempWebViewAc.goToPage(mActivity, 2, order_id);
				}
			}
		}
		
		
	}

	/**
	 * 获取项目列表
	 */
	private OnDataGetListener categoryListListener() {
		return new OnDataGetListener() {

			@Override
			public void onGetDataSuccesed(ResponseEntity status) {

				// Success first unlocks the activity and the list, then schedules CANREQUEST for
				// 800 ms later, so pulls in that window are still ignored.
				mMainAc.handler.sendEmptyMessage(1);
				orderCenterHandler.sendEmptyMessage(OPENLISTVIEW);
				Message msg = Message.obtain();
				msg.what = CANREQUEST;
				orderCenterHandler.sendMessageDelayed(msg, 800);


				clearRefreshView();
				String returnString = status.getContentAsString();
				
				Log.e("minrui", "minrui>>>"+returnString);
				
				HashMap<String, Object> hashMap = JsonUtil.parseJsonFinal(returnString);

				// status is compared with the string "0"; a "0" reply without a data key leaves
				// the list and the page unchanged.
				if (hashMap != null && hashMap.containsKey("status") && "0".equals(hashMap.get("status"))) {
					if (hashMap.containsKey("data")) {
						HashMap<String, Object> returnHashMap = (HashMap<String, Object>) hashMap.get("data");
						if (returnHashMap != null && returnHashMap.containsKey("order_list") && returnHashMap.containsKey("achievement")) {

							// Page 1 rebuilds the list: it is cleared, and the achievement map
							// goes in at index 0 when at least one of economy_minute and
							// get_a_job_count is non-empty; if both are empty or either key is
							// missing, a toast shows and only the orders are added.
							if (page == 1) {

								adapterData.clear();
								// 添加成就值
								HashMap<String, Object> achievement = (HashMap<String, Object>) returnHashMap.get("achievement");
								if (achievement != null && achievement.containsKey("economy_minute") && achievement.containsKey("get_a_job_count")) {

									String economy_minute = Tools.formatString(achievement.get("economy_minute"));
									String get_a_job_count = Tools.formatString(achievement.get("get_a_job_count"));

									if (Tools.isNull(economy_minute) && Tools.isNull(get_a_job_count)) {
										MyLogger.e("there is some thing wrong in economy_minute &&get_a_job_count");
										toastMsg(mMainAc.getResources().getString(R.string.data_wrong));
										showViewAccordData();
									} else {
										adapterData.add(achievement);
									}
								} else {
									MyLogger.e("there is some thing wrong in economy_minute &&get_a_job_count");
									toastMsg(mMainAc.getResources().getString(R.string.data_wrong));
									showViewAccordData();
								}
							}

							// 获取订单列表
							ArrayList<HashMap<String, Object>> returnArray = (ArrayList<HashMap<String, Object>>) returnHashMap.get("order_list");

							if (returnArray != null && returnArray.size() > 0) {
								// A page with fewer than 10 orders is treated as the last one and
								// turns the PullToRefreshManager footer off; 10 or more turns it
								// back on.
								if (returnArray.size() < 10) {
									PullToRefreshManager.getInstance().footerUnable();
								} else {
									PullToRefreshManager.getInstance().footerEnable();
								}

								// Orders are appended, so later pages extend the rows already
								// loaded.
								for (HashMap<String, Object> temp : returnArray) {
									adapterData.add(temp);
								}
								showViewAccordData();
								orderCenterAdapter.notifyDataSetChanged();
							} else {
								// An empty order list on page 1 also clears the achievement map
								// just added and shows the empty view; on a later page, page is
								// set back by one so the next pull retries the same number.
								if (page == 1) {
									// 如果有数据返回就显示列表，否则显示空白页面
									adapterData.clear();
									showViewAccordData();
								} else {
									page--;
									clearRefreshView();
								}
							}
						} else {
							// When order_list or achievement is missing, page is set back and a
							// toast shows; the shown rows stay as they were.
							if (page > 1) {
								page--;
							}
							// 成就值或订单列表不存在
							MyLogger.e("there is some thing wrong in economy_minute &&get_a_job_count");
							toastMsg(mMainAc.getResources().getString(R.string.data_wrong));

						}
					}
				} else {

					// Any status other than "0", or a reply that does not parse, sets a later page
					// back by one.
					if (page > 1) {
						page--;
					}
					// Status "-2" logs the user out: it clears the remembered-password flag, the
					// login globals and the cookies both in memory and in AppConfig, finishes
					// every activity except the main one, and posts ChangeTabToMain.
					if (hashMap != null && hashMap.containsKey("status") && "-2".equals(hashMap.get("status"))) {
						toastMsg(mMainAc.getResources().getString(R.string.login_faild_need_login));
						// 置为未登录状态
						AppConfig.getInstance(mMainAc).putBoolleanValue("remenber_pass", false);
						MyApplication.logined = false;
						MyApplication.user_photo = null;
						MyApplication.userInfo = null;
						MyApplication.cookies = "";

						AppConfig.getInstance(mActivity).putStringValue("cookies", "");
						// 清除其他界面的activity
						AppManager.getAppManager().finishAllActivityExcludeMain();
						// 需要回到主页
						EventBus.getDefault().post(new ChangeTabToMain());

					} else {
						toastMsg(mMainAc.getResources().getString(R.string.data_wrong));
					}

				}

			}

			@Override
			public void onGetDataFailed(ResponseEntity status) {

				// Failure leaves adapterData untouched and only restores page, unlocks the
				// activity and the list, and schedules CANREQUEST like the success path.
				clearRefreshView();
				if (page > 1) {
					page--;
				}
				Message msg = Message.obtain();
				msg.what = CANREQUEST;
				orderCenterHandler.sendMessageDelayed(msg, 800);
				mMainAc.handler.sendEmptyMessage(1);
				orderCenterHandler.sendEmptyMessage(OPENLISTVIEW);
			}
		};

	}

	/**
	 * Shows a non-cancelable dialog with one button that cancels it; with an empty title and
	 * non-empty content, the content becomes a 16sp title and the body is hidden, so ("", "Saved",
	 * "OK") shows only "Saved"; with empty content the body is hidden and the divider shows.
	 */
	public void showAlertDialogSingle(String title, String content, String textContent) {

		final Dialog dialog = new Dialog(mMainAc, R.style.dialog);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setCancelable(false);
		View contentView = mInflater.inflate(R.layout.dg_gray, null);

		TextView tv_title = (TextView) contentView.findViewById(R.id.tv_dg_double_title);
		TextView tv_content = (TextView) contentView.findViewById(R.id.tv_dg_double_content);
		View v_dg_blue_divider_20 = contentView.findViewById(R.id.v_dg_blue_divider_20);

		if (Tools.isNull(title) && !Tools.isNull(content)) {
			// content为标题
			tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tv_content.setVisibility(View.GONE);
			v_dg_blue_divider_20.setVisibility(View.VISIBLE);
			tv_title.setText(content);
		} else {
			tv_title.setText(title);
		}

		if (Tools.isNull(content)) {

			tv_content.setVisibility(View.GONE);
			v_dg_blue_divider_20.setVisibility(View.VISIBLE);

		} else {
			if (!Tools.isNull(title)) {
				tv_content.setText(content);
			}
		}

		TextView tv_dg_blue_singel = (TextView) contentView.findViewById(R.id.tv_dg_blue_singel);

		tv_dg_blue_singel.setText(textContent);
		tv_dg_blue_singel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		dialog.setContentView(contentView);

		dialog.show();
	}

	/**
	 * These views are never looked up with findViewById here; initView and showViewAccordData use
	 * them through v, so v must be filled before initView runs.
	 */
	class Views {
		// 无数据提示页
		RelativeLayout rl_order_center_none;
		TextView tv_order_center_none;
		ImageView iv_order_center_none;
	}

	@InjectAll
	Views v;

}
