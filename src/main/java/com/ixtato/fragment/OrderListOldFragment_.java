/*
 * Shows the user's past orders as a paged, pull-to-refresh list, swapping to an empty-state panel
 * when there are no rows. initView builds the adapter over adapterData, registers a refresh
 * broadcast receiver and calls initData, which requests the current page; categoryListListener
 * merges each reply into adapterData and toggles the views. listOldHandler serialises UI state:
 * LOCKLISTVIEW disables the list, OPENLISTVIEW re-enables it, and CANREQUEST clears isRequest. The
 * adapter posts CILCKBUTTON messages carrying an order id and operation, which open confirm
 * dialogs; a confirmed cancel or finish sends a status change whose listener reloads page 1. The
 * fields page, isRequest, orderId and operation are shared across these callbacks, and the
 * receiver must be unregistered in onDestroyView.
 */
package com.ixtato.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.ioc.view.listener.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.ixtato.ChangeTabToMain;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.activity.CommentAyiAc_;
import com.ixtato.activity.DetailsChooseAc_;
import com.ixtato.activity.DetailsFastAc_;
import com.ixtato.activity.DetailsOthersAc_;
import com.ixtato.activity.MainAc;
import com.ixtato.adapter.OrderCenterAdapter;
import com.ixtato.data.OnDataGetListener;
import com.ixtato.data.thrid.ChangeOrderOnceStatus;
import com.ixtato.data.thrid.GetCategoryListController;
import com.ixtato.internet.ResponseEntity;
import com.ixtato.utils.AppConfig;
import com.ixtato.utils.AppManager;
import com.ixtato.utils.Constants;
import com.ixtato.utils.JsonUtil;
import com.ixtato.utils.MyLogger;
import com.ixtato.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 历史订单fragment
 * 
 */
public class OrderListOldFragment_ extends BaseFragment {

	/**
	 * Codes matched against msg.what in listOldHandler. LOCKLISTVIEW and OPENLISTVIEW share values
	 * with CANCEL and SERVICEDONE, but those operation codes are read from the message bundle,
	 * never from msg.what.
	 */
	private static final int LOCKLISTVIEW = 2,OPENLISTVIEW = 3,CANREQUEST = 4;

	public static final String INDEX = "index";

	/**
	 * The same list instance is handed to OrderCenterAdapter, so clearing or appending here
	 * changes what the list shows once it is notified.
	 */
	private ArrayList<HashMap<String, Object>> adapterData = new ArrayList<HashMap<String, Object>>();
	/**
	 * -1 means nothing has loaded yet; initView and initData turn it into 1. getNextData
	 * increments it before requesting, and failed or rejected replies step it back, so a failed
	 * page 3 returns to 2 and the next pull retries 3.
	 */
	private int page = -1;
	/**
	 * True from the moment a list or status request is sent until a CANREQUEST message arrives,
	 * 800 ms after a list reply or 500 ms after a status reply; clicks() refuses to reload while
	 * it is true.
	 */
	private boolean isRequest = false;

	private MainAc mMainAc;
	private OrderCenterAdapter orderCenterAdapter;

	/**
	 * Both flags are on, so onRefresh receives header and footer pull events.
	 */
	@InjectView(down = true, pull = true)
	ListView lv_fg_order;

	@InjectAll
	Views v;

	/**
	 * Non-null only while the receiver is registered: initBroadCast uses it to avoid registering
	 * twice, and onDestroyView resets it.
	 */
	IntentFilter intentFilter;
	
	/**
	 * orderId and operation are written by the CILCKBUTTON message and read later by the dialog's
	 * confirm button and the status reply, so they always hold the last tapped button; 0 means
	 * none.
	 */
	private int orderId = 0;
	private int operation = 0;
	
	/**
	 * Bundle keys under which the adapter's CILCKBUTTON messages carry the order and the requested
	 * action.
	 */
	public static final String ORDER_ID = "order_id";
	public static final String OPERATION = "operation";

	// 跳转点击
	public static final int CILCKBUTTON = 1;
	// 取消订单
	public static final int CANCEL = 2;
	//服务完成
	public static final int SERVICEDONE = 3;
	//保姆未到
	public static final int AYINOTCOME = 4;
	//评价保姆
	public static final int APPRISE = 5;
	//付款
	public static final int PAY = 0;
	
	/**
	 * Optional bundle key whose text becomes the body of the cancel confirmation dialog.
	 */
	public static final String CANCEL_TIPS = "cancel_tips";
	
	/**
	 * Flags passed to ChangeOrderOnceStatus.getData to choose between cancelling and finishing the
	 * order.
	 */
	private static final String FLAG_CANCEL = "cancel";
	private static final String FLAG_FINISH = "finish";

	@Override
	public View inflateMainView(LayoutInflater inflater, ViewGroup container) {
		return inflater
				.inflate(R.layout.fg_order_center_now_, container, false);
	}

	@Override
	public void initView() {
		//初始化界面
		mMainAc = (MainAc) getActivity();

		// Rows are dropped so that a view re-created on the same fragment instance does not show
		// duplicates from before.
		if (adapterData.size() > 0) {
			adapterData.clear();
		}

		page = 1;

		initBroadCast();

		ViewGroup.LayoutParams layoutParams = v.iv_order_center_none_
				.getLayoutParams();
		// Sizes the empty-state icon from the screen width with a 133:134 aspect ratio; for a 1080
		// px screen, width = 1080*133/750 = 191 and height = 191*134/133 = 192 after integer
		// division.
		layoutParams.width = MyApplication.screenWidth * 133 / 750;
		layoutParams.height = layoutParams.width * 134 / 133;

		orderCenterAdapter = new OrderCenterAdapter(adapterData, mActivity,
				listOldHandler);
		lv_fg_order.setAdapter(orderCenterAdapter);

		lv_fg_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Locking the list now and reopening it 300 ms later swallows repeated taps while
				// a detail screen is being opened.
				listOldHandler.sendEmptyMessage(LOCKLISTVIEW);
				HashMap<String, Object> temp = adapterData.get(position);
				// 实现item点击事件
				dealWithItemClick(temp);
				
				listOldHandler.sendEmptyMessageDelayed(OPENLISTVIEW, 300);
			}
		});

		// 显示没有订单标志
		v.rl_order_center_none_.setVisibility(View.VISIBLE);
		lv_fg_order.setVisibility(View.GONE);
		v.iv_order_center_none_.setVisibility(View.GONE);
		v.tv_order_center_none_.setVisibility(View.GONE);

		initData();

	}

	/**
	 * Chooses between the list and the empty panel purely by whether adapterData has rows; the
	 * empty panel uses the history-specific message.
	 */
	private void showViewAccordData() {
		if (adapterData != null && adapterData.size() > 0) {
			//有数据的话，重新设置adapter，显示列表
			orderCenterAdapter.notifyDataSetChanged(adapterData);

			v.rl_order_center_none_.setVisibility(View.GONE);
			v.iv_order_center_none_.setVisibility(View.GONE);
			v.tv_order_center_none_.setVisibility(View.GONE);
			lv_fg_order.setVisibility(View.VISIBLE);
		} else {
			//无数据显示没有数据界面
			v.rl_order_center_none_.setVisibility(View.VISIBLE);
			lv_fg_order.setVisibility(View.GONE);
			v.iv_order_center_none_.setVisibility(View.VISIBLE);
			v.tv_order_center_none_.setVisibility(View.VISIBLE);
			v.tv_order_center_none_.setText(mActivity.getResources().getString(
					R.string.order_center_no_old));
		}
	}

	/**
	 * Mirrors the list's enabled state; CILCKBUTTON messages are ignored while it is false, so a
	 * second button press during the lock is dropped.
	 */
	private boolean canClickView = true;
	/**
	 * Bound to the Looper of the thread that constructs the fragment; all view locking, unlocking
	 * and button actions pass through here.
	 */
	public Handler listOldHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case CILCKBUTTON:
				if (canClickView) {
					// The lock is sent before the bundle is read, and OPENLISTVIEW is queued for
					// 500 ms, so every button press blocks the list for at least that long
					// whichever branch runs.
					listOldHandler.sendEmptyMessage(LOCKLISTVIEW);
					Bundle mbudle = msg.getData();
					
					orderId = mbudle.getInt(ORDER_ID);
					
					operation = mbudle.getInt(OPERATION);
					
					listOldHandler.sendEmptyMessageDelayed(OPENLISTVIEW, 500);
					
					// CANCEL, SERVICEDONE and AYINOTCOME only open a confirm dialog whose right
					// button later acts on the orderId and operation stored above; APPRISE opens
					// the comment page directly; PAY and unknown codes do nothing here.
					switch (operation) {
					case CANCEL:
						// When cancel tips are supplied they become the dialog body, which
						// showAlertDialogDouble renders left-aligned in red because operation is
						// CANCEL.
						if (mbudle.containsKey(CANCEL_TIPS)) {
							showAlertDialogDouble(
									mActivity.getResources().getString(
											R.string.order_center_sure_cancel),
											mbudle.getString(CANCEL_TIPS), "取消", "确定");
						}else{
							showAlertDialogDouble(
									mActivity.getResources().getString(
											R.string.order_center_sure_cancel),"", "取消", "确定");
						}
						break;
					case SERVICEDONE:
						showAlertDialogDouble(
								mActivity.getResources().getString(
										R.string.order_center_sure_service_done),"", "取消", "确定");
						break;
					case AYINOTCOME:
						showAlertDialogDouble(
								mActivity.getResources().getString(
										R.string.order_center_sure_not_coming),"", "取消", "拨打");
						break;
					case APPRISE:
						CommentAyiAc_.goToPage(mMainAc, orderId);
						break;
					default:
						break;
					}
				}
				break;
			case OPENLISTVIEW:
				lv_fg_order.setEnabled(true);
				lv_fg_order.setClickable(true);
				canClickView = true;
				// Drops any lock still queued so it cannot disable the list again right after it
				// was reopened.
				listOldHandler.removeMessages(LOCKLISTVIEW);
				break;
			case LOCKLISTVIEW:
				lv_fg_order.setEnabled(false);
				lv_fg_order.setClickable(false);
				canClickView = false;
				break;
			case CANREQUEST:
				// Re-allows the bottom-area reload in clicks() and the next guarded request.
				isRequest = false;
				break;
			}

		};
	};

	private BroadcastReceiver mIntentFilterReciver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String actionIntent = intent.getAction();

			if (actionIntent.equals(mMainAc
					.getString(R.string.order_list_refresh))) {
				// A refresh broadcast discards the current rows and reloads from page 1, the same
				// way a bottom-area tap does.
				adapterData.clear();
				page = 1;
				isRequest = true;
				MyLogger.e("广播接收，刷新界面");
				initData();
			}
		}
	};

	@InjectPullRefresh
	private void onRefresh(int type) {
		// Type 1 is the footer pull and loads the next page; type 2 is the header pull and reloads
		// page 1; other values are ignored.
		switch (type) {
		case 1:// 上拉加载下一页
			getNextData();
			break;
		case 2:// 下拉刷新
			getData();
			break;
		}
	}

	public void getNextData() {
		// The page is advanced before the request; the listeners undo the increment when the reply
		// fails or is rejected.
		listOldHandler.sendEmptyMessage(LOCKLISTVIEW);
		page++;
		initData();
	}

	public void getData() {
		listOldHandler.sendEmptyMessage(LOCKLISTVIEW);
		// Rows are not cleared here; the success handler clears adapterData only when page 1 comes
		// back with rows, so the old list stays visible until it is replaced.
		page = 1;
		initData();
		// Re-enables the footer in case a short earlier page disabled it.
		PullToRefreshManager.getInstance().footerEnable();
	}

	public void clearRefreshView() {
		// 关闭下拉或上拉刷新 回复用户点击操作
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
	}

	private void initData() {
		// 获取历史订单信息
		if (page == -1) {
			page = 1;
		}

		if (page == 1) {
			// Loading page 1 always re-enables the footer; the success handler disables it again
			// when fewer than 10 rows come back.
			PullToRefreshManager.getInstance().footerEnable();
		}
		// Message 0 goes to the activity's handler before each request, and both list listeners
		// send message 1 when the reply arrives.
		mMainAc.handler.sendEmptyMessage(0);

		// 请求过后， 将flag设置为true
		isRequest = true;
		// A new controller and listener are created per call, and categoryListListener handles the
		// reply using whatever page holds at that moment.
		GetCategoryListController categoryListController = new GetCategoryListController(
				mActivity, categoryListListener());
		categoryListController.getData(2, page);
	}

	private void initBroadCast() {

		// Registration is on the activity, not the fragment, so it outlives the view unless
		// onDestroyView undoes it; the null check stops a second registration when initView runs
		// again.
		if (intentFilter == null) {
			intentFilter = new IntentFilter();
			intentFilter.addAction(mMainAc
					.getString(R.string.order_list_refresh));// 收到刷新订单列表广播
			mMainAc.registerReceiver(mIntentFilterReciver, intentFilter);
		}
	}

	public void unregisterMyReceiver() {
		try {
			if (mIntentFilterReciver != null) {
				mMainAc.unregisterReceiver(mIntentFilterReciver);
			}
		} catch (IllegalArgumentException e) {
			// Only the "Receiver not registered" case, such as unregistering twice, is swallowed;
			// any other IllegalArgumentException is rethrown.
			if (e.getMessage().contains("Receiver not registered")) {
				// Ignore this exception. This is exactly what is desired
			} else {
				throw e;
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unregisterMyReceiver();
		// Clearing the filter lets the next initView register the receiver again.
		intentFilter = null;
	}

	@InjectMethod({ @InjectListener(ids = R.id.rl_base_bottom, listeners = OnClick.class) })
	private void clicks(View v) {
		// 不在请求中时重新加载列表
		if (!isRequest) {
			adapterData.clear();
			page = 1;
			initData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page analytics run only when Constants.open is set; onPause ends the same page name, so
		// the start and end calls stay paired.
		if (Constants.open) {
			MobclickAgent.onPageStart("历史订单fragment");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (Constants.open) {
			MobclickAgent.onPageEnd("历史订单fragment");
		}
	}

	/* 点击事件 */
	private void dealWithItemClick(HashMap<String, Object> item) {

		// Rows missing order_id or show_api_classid are ignored. Class ids 1 and 4 open
		// DetailsChooseAc_, 2 opens DetailsOthersAc_, and 5 opens DetailsFastAc_; 3 also opens
		// DetailsFastAc_ but only when status is not 0. Any other id shows the data_wrong toast.
		if (item.containsKey("order_id")
				&& item.containsKey("show_api_classid")) {
			int show_api_classid = Tools.StringToInt((String) item
					.get("show_api_classid"));

			int order_id = Tools.StringToInt((String) item.get("order_id"));
			int status = Integer.parseInt((String) item.get("status"));

			switch (show_api_classid) {
			case 1:
				DetailsChooseAc_.goToPage(mMainAc, order_id,
						show_api_classid);
				break;
			case 2:
				DetailsOthersAc_.goToPage(mMainAc, order_id);
				break;
			case 3:
				// status为0时点击没有效果
				if (status != 0) {
					// 跳转订单详情页
					DetailsFastAc_.goToPage(mMainAc, order_id,
							show_api_classid);
				}
				break;
			case 4:
				DetailsChooseAc_.goToPage(mMainAc, order_id,
						show_api_classid);
				break;
			case 5:
				DetailsFastAc_.goToPage(mMainAc, order_id,
						show_api_classid);
				break;
			default:
				toastMsg(mMainAc.getString(R.string.data_wrong));
				break;
			}
		}
	}

	// 显示两个按钮的dialog
	public void showAlertDialogDouble(String title, String content,
			String textLeft, String textRight) {
		// Builds the two-button dialog from dg_gray. The left button only dismisses it, while the
		// right one acts on the orderId and operation fields, so those must be set before it is
		// shown.
		final Dialog dialog = new Dialog(mActivity, R.style.dialog);
		// 背景透明
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		// 点击提示文字，和屏幕一周，让dialog失去焦点
		dialog.setCancelable(true);

		View contentView = mInflater.inflate(R.layout.dg_gray, null);

		TextView tv_title = (TextView) contentView
				.findViewById(R.id.tv_dg_double_title);

		TextView tv_content = (TextView) contentView
				.findViewById(R.id.tv_dg_double_content);

		View v_dg_blue_divider_20 = (View) contentView
				.findViewById(R.id.v_dg_blue_divider_20);

		// An empty title with content puts the content into the title slot at 16sp and hides the
		// body; for example ("", "tips") shows only "tips" as the title. If both are empty, the
		// title is blank and the body is hidden.
		if (Tools.isNull(title) && (!Tools.isNull(content))) {
			tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tv_content.setVisibility(View.GONE);
			v_dg_blue_divider_20.setVisibility(View.VISIBLE);
			tv_title.setText(content);
		} else {
			tv_title.setText(title);
		}

		// 内容无值，界面按title显示，去掉内容区域
		if (Tools.isNull(content)) {
			tv_content.setVisibility(View.GONE);
			v_dg_blue_divider_20.setVisibility(View.VISIBLE);
		} else {
			// The body text is only set when a title exists, because in the empty-title case the
			// content has already been moved into the title.
			if (!Tools.isNull(title)) {
				tv_content.setText(content);
			}
		}

		// Styling follows the operation field rather than a parameter, so the cancel dialog's body
		// is left-aligned and red.
		if (operation == CANCEL) {
			tv_content.setGravity(Gravity.LEFT);
			tv_content.setTextColor(mMainAc.getResources().getColor(
					R.color.font_red));
		} else {
			tv_content.setGravity(Gravity.CENTER_HORIZONTAL);
		}

		LinearLayout ll_dg_blue_double = (LinearLayout) contentView
				.findViewById(R.id.ll_dg_blue_double);
		// dg_gray serves both dialog kinds; this one shows the button pair and hides the single
		// button.
		ll_dg_blue_double.setVisibility(View.VISIBLE);

		TextView tv_dg_blue_singel = (TextView) contentView
				.findViewById(R.id.tv_dg_blue_singel);
		tv_dg_blue_singel.setVisibility(View.GONE);

		TextView tv_dg_blue_cancel = (TextView) contentView
				.findViewById(R.id.tv_dg_blue_cancel);

		TextView tv_dg_blue_confirm = (TextView) contentView
				.findViewById(R.id.tv_dg_blue_confirm);

		tv_dg_blue_cancel.setText(textLeft);

		tv_dg_blue_confirm.setText(textRight);

		tv_dg_blue_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.cancel();
			}
		});
		tv_dg_blue_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				
				// Without an operation or order id the confirm button only dismisses the dialog.
				if (operation != 0 && orderId != 0) {
					switch (operation) {
					case CANCEL:
						// Cancel and finish follow the same steps: lock the list, send message 0
						// to the activity, mark a request in flight, then send the status change,
						// whose reply goes to buildDateGetListenerChangeStatus.
						listOldHandler.sendEmptyMessage(LOCKLISTVIEW);
						mMainAc.handler.sendEmptyMessage(0);
						
						// 请求过后， 将flag设置为true
						isRequest = true;
						ChangeOrderOnceStatus changeOrderFastStatus = new ChangeOrderOnceStatus(
								mMainAc, buildDateGetListenerChangeStatus());
						changeOrderFastStatus.getData(orderId, FLAG_CANCEL);
						break;
					case SERVICEDONE:
						listOldHandler.sendEmptyMessage(LOCKLISTVIEW);
						mMainAc.handler.sendEmptyMessage(0);
						
						// 请求过后， 将flag设置为true
						isRequest = true;
						ChangeOrderOnceStatus changeOrderFastStatusFinish = new ChangeOrderOnceStatus(
								mMainAc, buildDateGetListenerChangeStatus());
						changeOrderFastStatusFinish.getData(orderId, FLAG_FINISH);
						break;
					case AYINOTCOME:
						// For a helper who has not come, the right button is labelled for dialling
						// and calls the activity's contactServier.
						mMainAc.contactServier();
						break;
					default:
						break;
					}
					dialog.cancel();
				}else{
					dialog.cancel();
				}
				
				
			}
		});

		dialog.setContentView(contentView);

		dialog.show();
	}

	/**
	 * 请求订单列表监听
	 * 
	 * @return
	 */
	private OnDataGetListener categoryListListener() {
		return new OnDataGetListener() {

			/**
			 * 请求订单列表成功
			 * 
			 * @param response
			 */
			@Override
			public void onGetDataSuccesed(ResponseEntity response) {
				mMainAc.handler.sendEmptyMessage(1);
				// The list is unlocked at once, but isRequest is cleared only 800 ms later by
				// CANREQUEST.
				listOldHandler.sendEmptyMessage(OPENLISTVIEW);
				Message msg = Message.obtain();
				msg.what = CANREQUEST;
				listOldHandler.sendMessageDelayed(msg, 800);
				clearRefreshView();
				String returnString = response.getContentAsString();
				MyLogger.e("categoryListListener",
						" returnString=" + returnString);
				HashMap<String, Object> hashMap = JsonUtil
						.parseJsonFinal(returnString);
				HashMap<String, Object> returnHashMap;
				ArrayList<HashMap<String, Object>> returnArray;
				// A "0" status means success; any other status, or an unparseable reply, takes the
				// else branch, which rolls the page back.
				if (hashMap != null && hashMap.containsKey("status")
						&& "0".equals(hashMap.get("status"))) {
					if (hashMap.containsKey("data")) {// 拿到data
						returnHashMap = (HashMap<String, Object>) hashMap
								.get("data");
						if (returnHashMap != null
								&& returnHashMap.containsKey("task_list")) {
							returnArray = (ArrayList<HashMap<String, Object>>) returnHashMap
									.get("task_list");
							if (returnArray != null && returnArray.size() > 0) {
								// A reply shorter than 10 rows is treated as the last page; for 23
								// orders the pages bring 10, 10 and 3 rows, and the footer turns
								// off after page 3.
								if (returnArray.size() < 10) {//返回数据小于10条， 禁用上拉刷新
									PullToRefreshManager.getInstance()
											.footerUnable();
								}

								// Page 1 replaces the rows, and later pages append to them.
								if (page == 1) {
									adapterData.clear();
								}
								for (HashMap<String, Object> temp : returnArray) {
									adapterData.add(temp);
								}
								showViewAccordData();
								orderCenterAdapter
										.notifyDataSetChanged(adapterData);
							} else {
								// An empty page 1 shows the empty panel. An empty later page keeps
								// its page number but disables the footer, so no further next-page
								// pulls happen until page 1 is reloaded.
								if (page == 1) {
									adapterData.clear();
									//无数据显示无数据界面
									showViewAccordData();
								} else {
									PullToRefreshManager.getInstance()
											.footerUnable();
								}
							}
						} else {
							// A reply without task_list counts as bad data: the page increment is
							// undone and a toast is shown.
							if (page > 1) {
								page--;
							}
							toastMsg(mMainAc.getResources().getString(
									R.string.data_wrong));
						}
					}
				} else {
					if (page > 1) {
						page--;
					}
					if (hashMap != null && hashMap.containsKey("status")
							&& "-2".equals(hashMap.get("status"))) {
						toastMsg(mMainAc.getResources().getString(
								R.string.login_faild_need_login));
						
						AppConfig.getInstance(mMainAc).putBoolleanValue("remenber_pass", false);
						
						MyApplication.logined = false;
						MyApplication.user_photo = null;
						MyApplication.userInfo = null;
						MyApplication.cookies = "";
						AppConfig.getInstance(mActivity).putStringValue("cookies", "");
						AppManager.getAppManager().finishAllActivityExcludeMain();
						EventBus.getDefault().post(new ChangeTabToMain());
					} else {
						toastMsg(mMainAc.getResources().getString(
								R.string.data_wrong));
					}
					
				}
			}

			/**
			 * 请求订单列表失败
			 * 
			 * @param response
			 */
			@Override
			public void onGetDataFailed(ResponseEntity response) {
				clearRefreshView();
				// A failed request leaves the rows untouched, undoes the page increment, and
				// unlocks the list just like a success.
				if (page > 1) {
					page--;
				}
				
				Message msg = Message.obtain();
				msg.what = CANREQUEST;
				listOldHandler.sendMessageDelayed(msg, 800);
				
				mMainAc.handler.sendEmptyMessage(1);
				listOldHandler.sendEmptyMessage(OPENLISTVIEW);
			}

		};
	}
	
	/**
	 * 更新订单状态监听
	 * 
	 * @return
	 */
	private OnDataGetListener buildDateGetListenerChangeStatus() {
		// Both outcomes send message 1 to the activity and unlock the list and requests 500 ms
		// later; the success path then dispatches on the reply status.
		return new OnDataGetListener() {

			/**
			 * 更改订单状态成功
			 * 
			 * @param response
			 */
			@Override
			public void onGetDataSuccesed(ResponseEntity response) {
				mMainAc.handler.sendEmptyMessage(1);
				Message msg = Message.obtain();
				msg.what = CANREQUEST;
				listOldHandler.sendMessageDelayed(msg, 500);
				listOldHandler.sendEmptyMessageDelayed(OPENLISTVIEW, 500);
				
				String returnString = response.getContentAsString();
				MyLogger.e("OrderCenterFragment", " returnString="
						+ returnString);
				HashMap<String, Object> hashMap = JsonUtil
						.parseJsonFinal(returnString);
				if (hashMap != null && hashMap.containsKey("status")
						&& "0".equals(hashMap.get("status"))) {
					// A successful change always reloads page 1; the confirmation toasts and the
					// comment page after finishing appear only when the reply has a data key.
					adapterData.clear();
					page = 1;
					initData();

					if (hashMap.containsKey("data")) {
						
						// Reads the operation field as it is when the reply arrives, not when the
						// request was sent.
						switch (operation) {
						case CANCEL:
							// 取消订单
							toastMsg("取消订单成功");
							break;
						case SERVICEDONE:
							toastMsg("订单已完成");
							
							CommentAyiAc_.goToPage(mMainAc, orderId);
							break;

						default:
							break;
						}

					}
				} else if (hashMap != null && hashMap.containsKey("status")
						&& "-2".equals(hashMap.get("status"))) {
					toastMsg(mMainAc.getResources().getString(
							R.string.login_faild_need_login));
					
					AppConfig.getInstance(mMainAc).putBoolleanValue("remenber_pass", false);
					
					MyApplication.logined = false;
					MyApplication.user_photo = null;
					MyApplication.userInfo = null;
					MyApplication.cookies = "";
					AppConfig.getInstance(mMainAc).putStringValue("cookies", "");
					AppManager.getAppManager().finishAllActivityExcludeMain();
					EventBus.getDefault().post(new ChangeTabToMain());
				} else if (hashMap != null && hashMap.containsKey("status")
						&& "-1".equals(hashMap.get("status"))) {
					// The "-1" and "505" statuses only show a toast or a one-button dialog; unlike
					// -129 and -130, they do not reload the list.
					toastMsg(mMainAc.getResources().getString(
							R.string.data_wrong));
				} else if (hashMap != null && hashMap.containsKey("status")
						&& "505".equals(hashMap.get("status"))) {
					showAlertDialogSingle(mMainAc.getResources().getString(
							R.string.details_fast_can_not_confirm), "", "确定");
				} else if (hashMap != null && hashMap.containsKey("status")
						&& "-129".equals(hashMap.get("status"))) {
					// For -129 and -130 the dialog is shown and the list is reloaded from
					// page 1.
					showAlertDialogSingle(mMainAc.getResources().getString(
							R.string.details_fast_order_has_pass), "", "确定");
					// The page is reset without clearing adapterData; the list handler clears the
					// rows when page 1 returns data.
					page = 1;
					initData();
				} else if (hashMap != null && hashMap.containsKey("status")
						&& "-130".equals(hashMap.get("status"))) {
					showAlertDialogSingle(mMainAc.getResources().getString(
							R.string.details_fast_ayi_has_accept), "", "确定");
					page = 1;
					initData();
				}else {
					// Any other status, including an unparseable reply, ends here with the generic
					// status-failure toast.
					toastMsg(mMainAc.getResources().getString(
							R.string.fg_order_cener_get_status_fails));
				}
			}

			/**
			 * 更改订单状态失败
			 * 
			 * @param response
			 */
			@Override
			public void onGetDataFailed(ResponseEntity response) {
				// A failed status change shows no message; it only unlocks the list and clears
				// isRequest after 500 ms.
				listOldHandler.sendEmptyMessageDelayed(OPENLISTVIEW, 500);
				
				mMainAc.handler.sendEmptyMessage(1);
				Message msg = Message.obtain();
				msg.what = CANREQUEST;
				listOldHandler.sendMessageDelayed(msg, 500);
			}

		};
	}
	
	// 显示一个按钮的dialog
		public void showAlertDialogSingle(String title, String content,
				String textContent) {

			// One-button dialog that is not cancelable, so only its button closes it; the title
			// and body follow the same empty-title rules as showAlertDialogDouble.
			final Dialog dialog = new Dialog(mMainAc, R.style.dialog);
			// 背景透明
			dialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			// 点击提示文字，和屏幕一周，不让dialog失去焦点
			dialog.setCancelable(false);

			View contentView = mInflater.inflate(R.layout.dg_gray, null);

			TextView tv_title = (TextView) contentView
					.findViewById(R.id.tv_dg_double_title);

			TextView tv_content = (TextView) contentView
					.findViewById(R.id.tv_dg_double_content);

			View v_dg_blue_divider_20 = (View) contentView
					.findViewById(R.id.v_dg_blue_divider_20);

			if (Tools.isNull(title) && (!Tools.isNull(content))) {
				tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				tv_content.setVisibility(View.GONE);
				v_dg_blue_divider_20.setVisibility(View.VISIBLE);
				tv_title.setText(content);
			} else {
				tv_title.setText(title);
			}

			// 内容无值，界面按title显示，去掉内容区域
			if (Tools.isNull(content)) {
				tv_content.setVisibility(View.GONE);
				v_dg_blue_divider_20.setVisibility(View.VISIBLE);
			} else {
				if (!Tools.isNull(title)) {
					tv_content.setText(content);
				}
			}
			
			TextView tv_dg_blue_singel = (TextView) contentView
					.findViewById(R.id.tv_dg_blue_singel);

			tv_dg_blue_singel.setText(textContent);

			tv_dg_blue_singel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// 确定按钮
					dialog.cancel();
				}
			});

			dialog.setContentView(contentView);

			dialog.show();
		}

	class Views {
		RelativeLayout rl_order_center_none_;
		ImageView iv_order_center_none_;
		TextView tv_order_center_none_;
	}
}
