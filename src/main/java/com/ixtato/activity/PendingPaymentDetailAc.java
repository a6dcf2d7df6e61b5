/*
 * Shows a pending order's payment details and lets the user pay it with a package card, the
 * account balance or a coupon, or cancel it. initView binds the views and calls getOrderPayData.
 * The listener from buildDateGetListener fills price, balance, coupon and package fields and the
 * isMealState/isBalanceState flags, then calls getNeedPay to show the amount due. Clicks and
 * onActivityResult change those choices and mostly end by calling getNeedPay again. The pay button
 * submits the choices through VolleyHelper.orderDetailPay and routes by the price the server
 * returns, and onAlertDialogConfirm cancels the order.
 */
package com.ixtato.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.ixtato.data.thrid.GetOncePayController;
import com.ixtato.data.thrid.SubmitOnceCleanController;
import com.ixtato.fragment.CommonDialogFragment;
import com.ixtato.internet.ResponseEntity;
import com.ixtato.utils.AppConfig;
import com.ixtato.utils.AppManager;
import com.ixtato.utils.Constants;
import com.ixtato.utils.JsonUtil;
import com.ixtato.utils.Tools;
import com.ixtato.volley.VolleyHelper;
import com.ixtato.web.activity.DetailsTempWebViewAc;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 待支付
 */
@InjectLayer(parent = R.id.rl_ba_main, value = R.layout.ac_pending_payment_detail)
public class PendingPaymentDetailAc extends BaseAc implements View.OnClickListener {
	
	/**
	 * Request code for the coupon picker started from onClick; onActivityResult matches on it.
	 */
	public static final int REQUEST_COUPON = 2;
	private int clean_hours;
	private LinearLayout pending_payment_pay;
	private TextView pending_payment_type;
	private TextView confirm_meal_type;
	private TextView pending_payment_price;
	private TextView pending_payment_number;
	private TextView pending_payment_cancel;
	private TextView tv_pay_total_price_;
	private TextView tv_pay_service_time_;
	private TextView tv_pay_address_;
	private TextView tv_pay_connect_;
	private TextView tv_pay_phone_;
	private TextView tv_pay_hours_;
	private TextView tv_pay_worktype_;
	private ImageView iv_pay_img_;
	private TextView confirm_meal_name;
	private TextView confirm_meal_number;
	private ImageView confirm_meal_iv;
	private LinearLayout confirm_meal_ll;
	private LinearLayout confirm_meal_ll1;
	private LinearLayout confirm_order_coupon_ll;
	private TextView confirm_order_coupon;
	private ImageView confirm_balance_iv;
	private TextView confirm_order_balance;//余额
	
	private String service_time;//到达时间
	private String service_addr;//地址
	private String name;//联系人姓名
	private String mobile;//手机
	/**
	 * Original order price parsed from the server's "price" string; every branch of getNeedPay
	 * subtracts from it.
	 */
	private float price;
	/**
	 * Recomputed and displayed by getNeedPay; the amount passed to the pay screen comes from the
	 * server's order_price instead.
	 */
	@SuppressWarnings("unused")
	private float needPay;//需要支付的金额
	
	/**
	 * Starts true, so a loaded order with card_type 1 keeps the meal branch and pays the full
	 * price. Loading clears it when the package section is hidden or when a positive coupon comes
	 * back.
	 */
	private boolean isMealState = true;//是否选择了套餐
	/**
	 * Changed together with is_balance_pay in onClick; meal and balance are never both true after
	 * a click.
	 */
	private boolean isBalanceState = false;//是否选择了余额
	//订单相关信息
	private String coupon_no;//优惠券号码
	private float coupon_price;//优惠券价格
	/**
	 * -1 means no coupon row picked; it is passed to BindCouponAc1 and updated from its result
	 * code 1.
	 */
	private int selectCoupon = -1;//选择的优选中的position
	private int order_id;//订单id
	/**
	 * Null until the server returns card_type 2 or MealListActivity returns 201. Being non-null
	 * decides whether the meal list is opened for a result.
	 */
	private String mOrderPackageId = null;//套餐id
	private String sku_id = "0";//价格id
	/**
	 * Set on pay click from login state and coupon, and to 1 by coupon result code 3.
	 */
	private int is_bind_coupon = 0;//是否插入优惠券,
	private int is_balance_pay = 0;//是否使用余额支付
	SubmitOnceCleanController submitController;
	
	/**
	 * Two-decimal format used both for the shown amount and to round the server price before the
	 * free-order check.
	 */
	DecimalFormat df = new DecimalFormat("0.00");
	/**
	 * 使用套餐好
	 */
	private CommonDialogFragment mFragDlg = null;
	private CommonDialogFragment mErrorUseDlg = null;
	/**
	 * Parsed from the server's "user_balance"; only the balance branch of getNeedPay reads it.
	 */
	private float user_balance = 0f;
	private String workname;
	private String worktype;

	@Override
	public void initView() {

		setTitle("订单详情");
		setRightTvResource(R.drawable.icon_order_norms);
		// Defaults to 0 when the caller passes no "order_id" extra, and that id is still sent to
		// the server.
		order_id = getIntent().getIntExtra("order_id", 0);
		pending_payment_cancel = (TextView)findViewById(R.id.pending_payment_cancel);
		pending_payment_pay = (LinearLayout)findViewById(R.id.pending_payment_pay);
		pending_payment_price = (TextView)findViewById(R.id.pending_payment_price);
		pending_payment_number = (TextView)findViewById(R.id.pending_payment_number);
		pending_payment_type = (TextView)findViewById(R.id.pending_payment_type);
		iv_pay_img_ = (ImageView)findViewById(R.id.iv_pay_img_);
		tv_pay_worktype_ = (TextView)findViewById(R.id.tv_pay_worktype_);
		tv_pay_total_price_ = (TextView)findViewById(R.id.tv_pay_total_price_);
		tv_pay_service_time_ = (TextView)findViewById(R.id.tv_pay_service_time_);
		tv_pay_hours_ = (TextView)findViewById(R.id.tv_pay_hours_);
		tv_pay_address_ = (TextView)findViewById(R.id.tv_pay_address_);
		tv_pay_connect_ = (TextView)findViewById(R.id.tv_pay_connect_);
		tv_pay_phone_ = (TextView)findViewById(R.id.tv_pay_phone_);
		confirm_order_coupon_ll = (LinearLayout)findViewById(R.id.confirm_order_coupon_ll);
		confirm_order_coupon = (TextView)findViewById(R.id.confirm_order_coupon);
		confirm_order_balance = (TextView)findViewById(R.id.confirm_order_balance);
		confirm_balance_iv = (ImageView)findViewById(R.id.confirm_balance_iv);
		confirm_meal_iv = (ImageView)findViewById(R.id.confirm_meal_iv);
		confirm_meal_ll = (LinearLayout)findViewById(R.id.confirm_meal_ll);
		confirm_meal_ll1 = (LinearLayout)findViewById(R.id.confirm_meal_ll1);
		confirm_meal_name = (TextView)findViewById(R.id.confirm_meal_name);
		confirm_meal_number = (TextView)findViewById(R.id.confirm_meal_number);
		confirm_meal_type = (TextView)findViewById(R.id.confirm_meal_type);
		
		confirm_order_coupon_ll.setOnClickListener(this);
		confirm_balance_iv.setOnClickListener(this);
		confirm_meal_iv.setOnClickListener(this);
		confirm_meal_ll.setOnClickListener(this);
		pending_payment_cancel.setOnClickListener(this);
		pending_payment_pay.setOnClickListener(this);
		// Loading starts only after every view is found and wired, since the response listener
		// writes into these views.
		getOrderPayData();
	}
	
	/**
	 * Meal takes precedence over balance, and balance over plain coupon. Example with price 100,
	 * coupon 30, balance 50: balance branch gives 100-30=70, then 70-50=20 due. Without balance 70
	 * is due. With the meal chosen and a package id, 0 is due.
	 */
	private void getNeedPay(){
		if(isMealState){
			//选择套餐卡支付时，需要把优惠券清空
			coupon_no = "";
			coupon_price = 0;
			confirm_order_coupon.setText("");
			if(TextUtils.isEmpty(mOrderPackageId)){
				//未选择套餐时，支付全额
				needPay = price;
			}else{
				//选择了套餐后，全部减去
				needPay = 0;
			}
		}else if(isBalanceState){
			//选择余额支付时
			//先算优惠券
			float balance = coupon_price - price;
			// A coupon worth more than the price floors the amount at 0 instead of going negative.
			if (balance >= 0){
				needPay = 0;
			}else{
				needPay = Math.abs(balance);
			}
			//在算余额
			balance = user_balance - needPay;
			// Balance is applied after the coupon, so only the remainder is drawn from it.
			if (balance >= 0){
				needPay = 0;
			}else{
				needPay = Math.abs(balance);
			}
		}else{
			//上门费 - 优惠券
			float balance = coupon_price - price;
			if (balance >= 0){
				needPay = 0;
			}else{
				needPay = Math.abs(balance);
			}
		}
		pending_payment_price.setText(df.format(needPay));
	}
	
	private void getOrderPayData(){
		// Message 0 here is paired with message 1 sent by both listener callbacks when the
		// response arrives.
		handler.sendEmptyMessage(0);
		GetOncePayController orderOnceController = new GetOncePayController(mContext,buildDateGetListener());
		orderOnceController.getData(order_id);
	}
	
	
	/**
	 * Branches on the response "status": "0" fills the screen, "-2" logs the user out, any other
	 * status shows a dialog whose OK reloads, and a missing status toasts and finishes.
	 */
	private OnDataGetListener buildDateGetListener() {
		return new OnDataGetListener() {
			@Override
			public void onGetDataSuccesed(ResponseEntity entity) {
				
				setLoadingAnimTransparent();
				handler.sendEmptyMessage(1);
				String returnString = entity.getContentAsString();
				Log.e("minrui", "returnString="+returnString);
				
				HashMap<String, Object> map = JsonUtil.parseJsonFinal(returnString);
				// Status is compared as the string "0", so a numeric JSON value would not match
				// this branch.
				if (map != null && map.containsKey("status") && "0".equals(map.get("status"))) {

					if (map.containsKey("data")) {
						HashMap<String, ?> dataMap = (HashMap<String, ?>)map.get("data");
						workname = (String)dataMap.get("worktype_descr");
						worktype = (String)dataMap.get("worktype_id");
						// clean_hours, price and user_balance must be numeric strings; parseInt
						// and parseFloat throw on missing or malformed values.
						clean_hours = Integer.parseInt((String)dataMap.get("clean_hours"));
						price = Float.parseFloat((String)dataMap.get("price"));//原价
						service_time = (String)dataMap.get("service_time");
						service_addr = (String)dataMap.get("service_addr");
						name = (String)dataMap.get("name");
						mobile = (String)dataMap.get("mobile");
						sku_id = Tools.formatString(dataMap.get("sku_id"));//价格id
						
						tv_pay_worktype_.setText(workname);
						// Work type "8" selects a different order icon; worktype must be present
						// here or equals throws.
						if (worktype.equals("8")){
							iv_pay_img_.setImageResource(R.drawable.icon_order_center_fast_);
						}else{
							iv_pay_img_.setImageResource(R.drawable.fast_clean_icon);
						}
						tv_pay_total_price_.setText("￥"+ price+"("+clean_hours+"小时)");	
						tv_pay_service_time_.setText(service_time);
						tv_pay_address_.setText(service_addr);
						tv_pay_connect_.setText(name);
						tv_pay_phone_.setText(mobile);

						//余额
						user_balance = Float.parseFloat((String)dataMap.get("user_balance"));
						//余额
						confirm_order_balance.setText("￥"+user_balance);
						pending_payment_number.setText((String)dataMap.get("order_no"));
						
						//package_card

						if (dataMap.get("package_card") != null) {
							HashMap<String, Object> packageCard = (HashMap<String, Object>)dataMap.get("package_card");
							int registered = Integer.parseInt((String)packageCard.get("card_type"));
							if (registered == 1){
								confirm_meal_type.setText("该订单无可用套餐卡");
							}else if (registered == 2){
								
								mOrderPackageId = (String)packageCard.get("order_package_id");
								confirm_meal_name.setText((String)packageCard.get("title"));
								confirm_meal_number.setText("No."+(String)packageCard.get("order_package_no"));
								confirm_meal_type.setText(workname+clean_hours+"小时  1次");
							}else{
								//不显示
								confirm_meal_ll1.setVisibility(View.GONE);
								confirm_meal_ll.setVisibility(View.GONE);
								confirm_meal_iv.setImageResource(R.drawable.icon_confirm_unchecked);
								isMealState = false;
							}
						}else{
							//不显示
							confirm_meal_ll1.setVisibility(View.GONE);
							confirm_meal_ll.setVisibility(View.GONE);
							confirm_meal_iv.setImageResource(R.drawable.icon_confirm_unchecked);
							isMealState = false;
						}
						//优惠券
						if (dataMap.get("coupon") != null) {
							HashMap<String, Object> couponMap = (HashMap<String, Object>)dataMap.get("coupon");
							coupon_no = (String)couponMap.get("coupon_no");
							String couponPrice = (String)couponMap.get("coupon_pay_price");
							if(TextUtils.isEmpty(couponPrice)){
								coupon_price = 0;
							}else{
								coupon_price = Float.parseFloat(couponPrice);
							}
							if (!TextUtils.isEmpty(coupon_no) && coupon_price > 0){
								confirm_order_coupon.setText(coupon_price+"元优惠券");
								confirm_meal_iv.setImageResource(R.drawable.icon_confirm_unchecked);
								confirm_meal_ll.setVisibility(View.GONE);
								isMealState = false;
							}
						}
					}else{
						toastMsg(mContext.getResources().getString(R.string.data_wrong));
						finish();
					}
				}else if(map != null && map.containsKey("status") && "-2".equals(map.get("status"))){
					toastMsg(mContext.getResources().getString(R.string.login_faild_need_login));
					// Clears the stored password flag, in-memory user data and cookies before
					// closing other screens and posting ChangeTabToMain.
					AppConfig.getInstance(mContext).putBoolleanValue("remenber_pass", false);
					MyApplication.logined = false;
					
					MyApplication.user_photo = null;
					MyApplication.userInfo = null;
					MyApplication.cookies = "";
					AppConfig.getInstance(mContext).putStringValue("cookies", "");
					AppManager.getAppManager().finishAllActivityExcludeMain();
					// 退出到主界面
					EventBus.getDefault().post(new ChangeTabToMain()); 
				} else if (map != null && map.containsKey("status")){
					String status = (String)map.get("status");
					String statusMsg = "";
					// Only codes 515, 516 and 517 get a reason text; other codes leave it empty in
					// the dialog message.
					if (status.equals("515")){
						statusMsg = "已用完";
					}else if (status.equals("516")){
						statusMsg = "未用完过期";
					}else if (status.equals("517")){
						statusMsg = "已退款";
					}
					mErrorUseDlg = CommonDialogFragment.newInstance("", "抱歉您选择的套餐"+statusMsg+"。如需帮助请联系客服处理。4000000000", "", "确定");
					mErrorUseDlg.setOnOkListener(new CommonDialogFragment.OnOkClickListener() {
						
						@Override
						public void onOkClick() {
							// OK re-requests the order instead of closing the screen, so the
							// dialog can repeat while the server keeps returning the same status.
							getOrderPayData();
						}
					});
					mErrorUseDlg.show(getFragmentManager(),"error");
				}else {
					toastMsg(mContext.getResources().getString(R.string.data_wrong));
					finish();
				}
				// Runs after every branch above, including after finish() and the logout path,
				// using whatever fields were set so far.
				getNeedPay();
			}

			
			@Override
			public void onGetDataFailed(ResponseEntity status) {
				handler.sendEmptyMessage(1);
				toastMsg(mContext.getResources().getString(R.string.data_wrong));
			}
		};
	}
	
	
	@Override
	public void onLeftTvClick() {	
		super.onLeftTvClick();
		// Same navigation as the hardware back key in onKeyDown: return to MainAc with CLEAR_TOP
		// and a "payorder" extra of 1.
		Intent it = new Intent(mContext, MainAc.class);
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		it.putExtra("payorder", 1);
		startActivity(it);
		finish();
	}
	
	
	//使用手机的返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) 
		{ 			
				Intent it = new Intent(mContext, MainAc.class);
				it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				it.putExtra("payorder", 1);
				startActivity(it);
				finish();
		}
		// The super call still runs after finish(), so the base class also sees the back key.
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	@Override
	public void onRightTvClick() {
		confirmOrderDialog(false);
	}
	
	/**
	 * Builds a non-cancelable dialog whose single button is the only way to close it. issurecity
	 * only controls whether tv_dg_tv is shown.
	 */
	public void confirmOrderDialog(boolean issurecity) {
		if (mContext == null) {
			return;
		}
		final Dialog dialog = new Dialog(mContext, R.style.dialog);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setCancelable(false);
		View view = mInflater.inflate(R.layout.dg_confirm_order, null);
		TextView tv_dg_tv = (TextView) view.findViewById(R.id.tv_dg_tv);
		if(issurecity){
			tv_dg_tv.setVisibility(View.VISIBLE);
		}else{
			tv_dg_tv.setVisibility(View.GONE);
		}
		TextView tv_dg_blue_singel = (TextView) view
				.findViewById(R.id.tv_dg_blue_singel);
		tv_dg_blue_singel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.setContentView(view);
		if(mContext!=null){
			dialog.show();
		}
	}

	@Override
	public void onKeyDownBack() {
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.confirm_order_coupon_ll: 
			//绑定优惠券
			if (TextUtils.isEmpty(worktype)) break;
			// Both login states open the same coupon picker with the current selection, work type,
			// hours and sku id.
			if(!MyApplication.logined){
				startActivityForResult(BindCouponAc1.getIntent(mContext, selectCoupon, coupon_no, Integer.parseInt(worktype), clean_hours , sku_id), REQUEST_COUPON);
			}else{
				startActivityForResult(BindCouponAc1.getIntent(mContext, selectCoupon, coupon_no, Integer.parseInt(worktype), clean_hours , sku_id), REQUEST_COUPON);
			}
			break;
		case  R.id.confirm_balance_iv:
			//余额
			if(isBalanceState){
				confirm_balance_iv.setImageResource(R.drawable.icon_confirm_unchecked);
				isBalanceState = false;
				is_balance_pay = 0;
			}else{
				confirm_balance_iv.setImageResource(R.drawable.icon_confirm_cheecked);
				confirm_meal_iv.setImageResource(R.drawable.icon_confirm_unchecked);
				confirm_meal_ll.setVisibility(View.GONE);
				isBalanceState = true;
				isMealState = false;
				is_balance_pay = 1;
			}
			getNeedPay();
			break;
		case R.id.confirm_meal_iv:
			if(!isMealState){
				//套餐
				if(TextUtils.isEmpty(coupon_no)){
					confirm_meal_iv.setImageResource(R.drawable.icon_confirm_cheecked);
					confirm_balance_iv.setImageResource(R.drawable.icon_confirm_unchecked);
					confirm_meal_ll.setVisibility(View.VISIBLE);
					isMealState = true;
					isBalanceState = false;
					is_balance_pay = 0;
					getNeedPay();
				}else{
					mFragDlg = CommonDialogFragment.newInstance("提示", "使用套餐卡抵扣，选择的优惠券不会被扣除", "取消", "知道了");
					mFragDlg.setOnOkListener(new CommonDialogFragment.OnOkClickListener() {
						
						@Override
						public void onOkClick() {
							confirm_meal_iv.setImageResource(R.drawable.icon_confirm_cheecked);
							confirm_balance_iv.setImageResource(R.drawable.icon_confirm_unchecked);
							confirm_meal_ll.setVisibility(View.VISIBLE);
							isMealState = true;
							isBalanceState = false;
							is_balance_pay = 0;
							getNeedPay();
						}
					});
					mFragDlg.show(getFragmentManager(),"meal_pay");
				}
			}else{
				confirm_meal_iv.setImageResource(R.drawable.icon_confirm_unchecked);
				confirm_meal_ll.setVisibility(View.GONE);
				isMealState = false;
				getNeedPay();
			}
			break;
		case R.id.confirm_meal_ll:
			//套餐列表
			if (TextUtils.isEmpty(worktype)) break;
			Intent mealListIntent = new Intent(mContext,MealListActivity.class);
			mealListIntent.putExtra("work_type_id", Integer.parseInt(worktype));
			mealListIntent.putExtra("hour", clean_hours);
			mealListIntent.putExtra("meal_name", confirm_meal_type.getText().toString());
			// Only an existing package id opens the list for result 101. With none, "-1" is passed
			// and no result comes back here.
			if(mOrderPackageId!=null){
				mealListIntent.putExtra("package_sku_id", mOrderPackageId);
				startActivityForResult(mealListIntent, 101);
			}else{
				mealListIntent.putExtra("package_sku_id", "-1");
				startActivity(mealListIntent);
			}
			break;
		case R.id.pending_payment_cancel:
			// The request that cancels the order is sent in onAlertDialogConfirm.
			showAlertDialogDouble("提示", "订单还未付款，确定要取消订单吗？", 1);
			break;
		case R.id.pending_payment_pay:
			//去支付
			if(MyApplication.logined){
				is_bind_coupon = 0;
			}else{
				if(coupon_price == 0 || Tools.isNull(coupon_no)){
					is_bind_coupon = 0;
				}else{
					is_bind_coupon = 1;
				}
			}
			String order_package_id = "";
			// The package id is sent only while the meal is selected and an id exists; otherwise
			// an empty string is sent.
			if(isMealState){
				if(!TextUtils.isEmpty(mOrderPackageId)){
					order_package_id = mOrderPackageId;
				}
			}
			handler.sendEmptyMessage(0);
			// Sends order id, coupon number, package id, balance flag and city id. The response
			// decides the next screen, not the locally computed needPay.
			VolleyHelper.orderDetailPay(mContext, order_id, coupon_no, order_package_id, is_balance_pay , MyApplication.city_id, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject jsonObject) {
					Log.e("minrui", jsonObject.toString());
					handler.sendEmptyMessage(1);
					if(isCookieUnUsed(jsonObject)){
						Toast.makeText(mContext, "登录失效", Toast.LENGTH_SHORT).show();
						goToLogin();
						return;
					}
					if (isSuccess(jsonObject)) {
						JSONObject data = jsonObject.optJSONObject("data");
						JSONObject order_data = data.optJSONObject("order_data");
						int order_id = order_data.optInt("order_id");
						String order_price = order_data.optString("order_price");
						float price = Float.parseFloat(order_price);
						String order_no = order_data.optString("order_no");
						//去支付啊
						price = Float.parseFloat(df.format(price).replace(',', '.'));
						 Log.e("minrui", "price>"+price);
						// An amount below one cent counts as already covered. The order opens
						// DetailsTempWebViewAc page 1, and an analytics event is logged only when
						// Constants.open is set.
						if(0.01f > price){
							if (Constants.open) {
								Map<String,String> map = new HashMap<String, String>();
								map.put("title", worktype);
								map.put("type", "余额");
								MobclickAgent.onEvent(mContext, "order_pay_count", map);
							}
							DetailsTempWebViewAc.goToPage(mContext,1,order_id);
						}else{
							JSONObject activity = data.optJSONObject("activity");
							// "activity" must be present in the response data, or the optInt call
							// on the null object throws.
							int merchant_event = activity.optInt("merchant_event");
							String merchant_content = activity.optString("merchant_content");
							Intent it = new Intent(mContext,OrderPayActivity.class);
							it.putExtra("order_id", order_id);
							it.putExtra("needPay", price);
							it.putExtra("order_no", order_no);
							it.putExtra("coupon_no", coupon_no);
							it.putExtra("mOrderPackageId", mOrderPackageId);
							it.putExtra("isMealState", isMealState);
							it.putExtra("merchant_event", merchant_event);
							it.putExtra("merchant_content", merchant_content);
							// Mirrors is_balance_pay; both are set together in onClick.
							if(isBalanceState){
								it.putExtra("is_balance_pay", 1);
							}else{
								it.putExtra("is_balance_pay", 0);
							}
							startActivity(it);
						}
						// The screen closes after either route, so returning from payment does not
						// land back here.
						finish();
					}else{
						JSONObject data = jsonObject.optJSONObject("data");
						String errorInfo = data.optString("msg");
						// The server's "msg" text is shown as is, and the screen stays open so the
						// user can change choices and retry.
						showAlertDialog("提示", errorInfo, 0);
					}
				}

			},errorListener);
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onAlertDialogConfirm() {
		handler.sendEmptyMessage(0);
		// Shares the loading messages 0/1 and the login-expiry handling with the pay request.
		VolleyHelper.userCancelOrder(mContext, order_id, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				Log.e("minrui", jsonObject.toString());
				handler.sendEmptyMessage(1);
				if(isCookieUnUsed(jsonObject)){
					Toast.makeText(mContext, "登录失效", Toast.LENGTH_SHORT).show();
					goToLogin();
					return;
				}
				if (isSuccess(jsonObject)) {
					Toast.makeText(mContext, "取消订单成功!", Toast.LENGTH_SHORT).show();
					Intent it = new Intent(mContext, MainAc.class);
					it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					it.putExtra("payorder", 1);
					startActivity(it);
					finish();
				}else{
					JSONObject data = jsonObject.optJSONObject("data");
					// Falls back to a fixed failure text when the server sends no "msg".
					String errorInfo = data.optString("msg", "取消订单失败!");
					Toast.makeText(mContext, errorInfo, Toast.LENGTH_SHORT).show();
				}
			}

		},errorListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_COUPON:
			// Coupon results are ignored unless the user is logged in.
			if (MyApplication.logined) {
				if (resultCode == 1) {// 使用优惠券
					// Result 1 assumes the result intent carries extras; a null data would throw.
					coupon_no = data.getExtras().getString("coupon_no");
					selectCoupon = data.getExtras().getInt("select_position");
					coupon_price = data.getExtras().getFloat("amount");
					confirm_order_coupon.setText(coupon_price+"元优惠券");
					confirm_meal_iv.setImageResource(R.drawable.icon_confirm_unchecked);
					confirm_meal_ll.setVisibility(View.GONE);
					isMealState = false;
				} else if (resultCode == 2) {// 不使用优惠券
					// Result 2 resets the picked row and coupon, leaving meal and balance choices
					// unchanged.
					if (selectCoupon != -1) {
						selectCoupon = -1;
					}
					coupon_no = "";
					coupon_price = 0;
					confirm_order_coupon.setText("");
				}else if (resultCode == 3){//绑定优惠券
					Bundle extras = data.getExtras();
					coupon_no = extras.getString("coupon_no");
					coupon_price = extras.getFloat("amount");
					// Result 3 takes the bound coupon but, unlike result 1, leaves the meal
					// selection on, so getNeedPay's meal branch may clear it again.
					is_bind_coupon = 1;
				}
				getNeedPay();
			}
			break;
		case 101://用套餐
			// Only result 201 from the meal list replaces the package card shown and the id sent
			// on payment.
			if(resultCode == 201){
				confirm_meal_name.setText(data.getStringExtra("meal_name"));
				mOrderPackageId = data.getStringExtra("package_sku_id");
				confirm_meal_number.setText("No."+data.getStringExtra("meal_number"));
				confirm_meal_type.setText(workname+clean_hours+"小时  1次");
				getNeedPay();
			}
			break;
		}
	}
	
}
