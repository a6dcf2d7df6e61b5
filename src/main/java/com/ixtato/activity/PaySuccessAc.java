/*
 * Shared result screen whose title, texts, icon and button label depend on an integer type from
 * the launch bundle: payment, booking, payment failure, comment, feedback and three share
 * outcomes. initView reads the type and the coupon amount, then setTitleAndContent fills the
 * views. The button click, the back key and the left title action all run the same exit. That exit
 * posts a tab-change event chosen from the type, closes every activity except the main one through
 * AppManager, and opens BookTempAc after a successful share. The right title action goes to the
 * main tab for every type. Analytics page names also follow the type.
 */
package com.ixtato.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.view.listener.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.ixtato.ChangeTabToMain;
import com.ixtato.ChangeTabToMe;
import com.ixtato.ChangeTabToOrder;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.utils.AppManager;
import com.ixtato.utils.Constants;
import com.ixtato.utils.MyLogger;

@InjectLayer(parent = R.id.rl_ba_main, value = R.layout.ac_pay_success)
public class PaySuccessAc extends BaseAc {
	class Views {
		TextView tv_pay_success_icon, tv_pay_success_content, tv_pay_success_note, tv_pay_success_coupon_content, tv_pay_success_coupon_note, tv_pay_success_see;
	}
	@InjectAll
	Views v;
	
	/**
	 * Bundle key for the result type; goToPage writes it and initView reads it.
	 */
	public static final String TYPE = "type";
	/* 0：支付成功，1：预约成功，2：支付失败 */
	public static final int TYPE_PAY = 0;
	public static final int TYPE_ORDER = 1;
	public static final int TYPE_FAILD = 2;
	public static final int TYPE_COMMIT = 3; // 评论成功
	public static final int TYPE_FEEDBACK = 4; // 反馈成功
	public static final int TYPE_SHARE_LATE = 6; // 分享晚了
	/**
	 * The share outcomes use 5, 6 and 7; on exit, only 5 sends the user on to BookTempAc.
	 */
	public static final int TYPE_SHARE_SUCCESS = 5; // 分享成功
	public static final int TYPE_SHARE_TWICE = 7; // 分享成功过两次
	/**
	 * Stays TYPE_PAY when the bundle has no type key.
	 */
	private int type = 0;
	/**
	 * Bundle key for the coupon amount text; it is displayed only for TYPE_SHARE_SUCCESS and set
	 * only by the three-argument goToPage.
	 */
	public static final String COUPON_AMOUNT = "coupon_amount";

	private String coupon_money = "";
	@Override
	public void initView() {
		/* 拿到跳转过来的内容 */
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey(TYPE)) {
			type = bundle.getInt(TYPE);
			// When the screen is launched through the two-argument goToPage, no amount is stored,
			// so Bundle.getString returns null here.
			coupon_money = bundle.getString(COUPON_AMOUNT);
		} else {
			MyLogger.v(getLocalClassName(), "There is something wrong in PaySuccessAc.java");
			finish();
		}
		
		setLeftTvInvisible();
		setTitleAndContent();
		ViewGroup.LayoutParams params = v.tv_pay_success_icon.getLayoutParams();
		// Makes the icon a square 138/750 of the screen width; on a 1080-pixel screen that is 1080
		// * 138 / 750 = 198.72, cast down to 198 for both sides.
		params.width = (int) (MyApplication.screenWidth * 138.0d / 750.d);
		params.height = params.width;
	}

	@InjectMethod(@InjectListener(ids = {R.id.tv_pay_success_see}, listeners = {OnClick.class}))
	private void clicks(View view) {
		switch (view.getId()) {
		case R.id.tv_pay_success_see:
			// Payment and booking go to the order tab, feedback goes to the "me" tab, and every
			// other type, including failure and the share outcomes, goes to the main tab.
			if (type == TYPE_PAY || type == TYPE_ORDER) {
				EventBus.getDefault().post(new ChangeTabToOrder());
			} else if (type == TYPE_FEEDBACK) {
				EventBus.getDefault().post(new ChangeTabToMe());
			} else {
				EventBus.getDefault().post(new ChangeTabToMain());
			}
			// Unlike onLeftTvClick, this path makes no finish() call of its own.
			AppManager.getAppManager().finishAllActivityExcludeMain();
			
			if (type == TYPE_SHARE_SUCCESS) {
				// After a successful share the stack is cleared and the user is sent on to
				// BookTempAc.
				BookTempAc.goToPage(mContext);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onKeyDownBack() {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (Constants.open) {
			// The page name follows the type. A type outside 0–7 starts no named page, but
			// MobclickAgent.onResume still runs.
			switch (type) {
			case TYPE_PAY:
				MobclickAgent.onPageStart("支付成功界面");
				break;
			case TYPE_ORDER:
				MobclickAgent.onPageStart("预约成功界面");
				break;
			case TYPE_FAILD:
				MobclickAgent.onPageStart("支付失败界面");
				break;
			case TYPE_COMMIT:
				MobclickAgent.onPageStart("评论成功界面");
				break;
			case TYPE_FEEDBACK:
				MobclickAgent.onPageStart("反馈成功界面");
				break;
			case TYPE_SHARE_SUCCESS:
				MobclickAgent.onPageStart("分享成功界面");
				break;
			case TYPE_SHARE_LATE:
				MobclickAgent.onPageStart("分享晚了界面");
				break;
			case TYPE_SHARE_TWICE:
				MobclickAgent.onPageStart("分享两次界面");
				break;
			}
			MobclickAgent.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Constants.open) {
			// These names must mirror the ones in onResume so each page end matches its start. The
			// type is set once in initView, so both switches pick the same name.
			switch (type) {
			case TYPE_PAY:
				MobclickAgent.onPageEnd("支付成功界面");
				break;
			case TYPE_ORDER:
				MobclickAgent.onPageEnd("预约成功界面");
				break;
			case TYPE_FAILD:
				MobclickAgent.onPageEnd("支付失败界面");
				break;
			case TYPE_COMMIT:
				MobclickAgent.onPageEnd("评论成功界面");
				break;
			case TYPE_FEEDBACK:
				MobclickAgent.onPageEnd("反馈成功界面");
				break;
			case TYPE_SHARE_SUCCESS:
				MobclickAgent.onPageEnd("分享成功界面");
				break;
			case TYPE_SHARE_LATE:
				MobclickAgent.onPageEnd("分享晚了界面");
				break;
			case TYPE_SHARE_TWICE:
				MobclickAgent.onPageEnd("分享两次界面");
				break;
			}
			MobclickAgent.onPause(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed (returns true) and runs the same exit as the button; every other key is
		// passed to the base class.
		boolean isdo = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (type == TYPE_PAY || type == TYPE_ORDER) {
				EventBus.getDefault().post(new ChangeTabToOrder());
			} else if (type == TYPE_FEEDBACK) {
				EventBus.getDefault().post(new ChangeTabToMe());
			} else {
				EventBus.getDefault().post(new ChangeTabToMain());
			}
			AppManager.getAppManager().finishAllActivityExcludeMain();
			
			if (type == TYPE_SHARE_SUCCESS) {
				BookTempAc.goToPage(mContext);
			}
			break;

		default:
			isdo = super.onKeyDown(keyCode, event);
			break;
		}
		return isdo;
	}
	
	/**
	 * 方法描述：点击左侧tv时调用
	 * 
	 */
	@Override
	public void onLeftTvClick() {
		// Same routing as the button and back key, followed by an explicit finish().
		if (type == TYPE_PAY || type == TYPE_ORDER) {
			EventBus.getDefault().post(new ChangeTabToOrder());
		} else if (type == TYPE_FEEDBACK) {
			EventBus.getDefault().post(new ChangeTabToMe());
		} else {
			EventBus.getDefault().post(new ChangeTabToMain());
		}
		AppManager.getAppManager().finishAllActivityExcludeMain();
		
		if (type == TYPE_SHARE_SUCCESS) {
			BookTempAc.goToPage(mContext);
		}
		
		finish();
	}
	
	/**
	 * 方法描述：点击右侧tv时调用
	 * 
	 */
	@Override
	public void onRightTvClick() {
		// Always returns to the main tab, whatever the type.
		EventBus.getDefault().post(new ChangeTabToMain());
		AppManager.getAppManager().finishAllActivityExcludeMain();
		finish();
	}
	
	/*  设置顶部title和中间内容 */
	private void setTitleAndContent() {
		// Fills the title and body text by type. For a successful share, coupon_money is formatted
		// into the content and the coupon text view replaces the note. The late-share case does
		// the same with fixed texts. The twice-shared case hides the note without showing the
		// coupon view. A type not listed leaves the layout's own text untouched.
		switch (type) {
		case TYPE_PAY:
			setTitle(mResources.getString(R.string.pay_success_title));
			v.tv_pay_success_content.setText(mResources.getString(R.string.pay_success_order_content));
			v.tv_pay_success_note.setText(mResources.getString(R.string.pay_success_pay_note));
			break;
		case TYPE_ORDER:
			setTitle(mResources.getString(R.string.pay_success_order_title));
			v.tv_pay_success_content.setText(mResources.getString(R.string.pay_success_order_content));
			v.tv_pay_success_note.setText(mResources.getString(R.string.pay_success_pay_note));
			break;
		case TYPE_FAILD:
			setTitle(mResources.getString(R.string.pay_faild_title));
			v.tv_pay_success_content.setText(mResources.getString(R.string.pay_faild_title));
			v.tv_pay_success_note.setText(mResources.getString(R.string.order_fast_zfb_not_pay));
			break;
		case TYPE_COMMIT:
			setTitle(mResources.getString(R.string.pay_success_commit_title));
			v.tv_pay_success_content.setText(mResources.getString(R.string.pay_success_commit_content));
			v.tv_pay_success_note.setText(mResources.getString(R.string.pay_success_commit_note));
			break;
		case TYPE_FEEDBACK:
			setTitle(mResources.getString(R.string.pay_success_feedback_title));
			v.tv_pay_success_content.setText(mResources.getString(R.string.pay_success_feedback_content));
			v.tv_pay_success_note.setText(mResources.getString(R.string.pay_success_feedback_note));
			break;
		case TYPE_SHARE_SUCCESS:
			setTitle(mResources.getString(R.string.pay_success_coupon_title));
			v.tv_pay_success_content.setText(String.format(mResources.getString(R.string.pay_success_coupon_content), coupon_money));
			v.tv_pay_success_note.setVisibility(View.INVISIBLE);
			v.tv_pay_success_coupon_content.setVisibility(View.VISIBLE);
			v.tv_pay_success_coupon_content.setText(mResources.getString(R.string.pay_success_coupon_note));
			v.tv_pay_success_see.setText(mResources.getString(R.string.pay_success_use));
			break;
		case TYPE_SHARE_LATE:
			setTitle(mResources.getString(R.string.pay_success_late_title));
			v.tv_pay_success_content.setText(mResources.getString(R.string.pay_success_late_content));
			v.tv_pay_success_note.setVisibility(View.INVISIBLE);
			v.tv_pay_success_coupon_content.setVisibility(View.VISIBLE);
			v.tv_pay_success_coupon_content.setText(mResources.getString(R.string.pay_success_late_note));
			v.tv_pay_success_see.setText(mResources.getString(R.string.pay_success_next));
			break;
		case TYPE_SHARE_TWICE:
			setTitle(mResources.getString(R.string.pay_success_late_title));
			v.tv_pay_success_content.setText(mResources.getString(R.string.pay_success_twice_content));
			v.tv_pay_success_note.setVisibility(View.INVISIBLE);
			v.tv_pay_success_see.setText(mResources.getString(R.string.pay_success_next));
			break;
		default:
			break;
		}
		
		// Only failure and the two unsuccessful share outcomes swap in the failure icon; the other
		// types keep the icon from the layout.
		if (type == TYPE_FAILD || type == TYPE_SHARE_LATE || type == TYPE_SHARE_TWICE) {
			v.tv_pay_success_icon.setBackgroundDrawable(mResources.getDrawable(R.drawable.icon_pay_faild));
		}
	}
	
	
	/**
	 * 方法描述：支付成功
	 * 
	 * @param context
	 * @param type
	 *            0：支付成功，1：预约成功，2：支付失败
	 * @param coupon_amount 优惠券金额
	 * 
	 */
	public static void goToPage(Context context, int type, String coupon_amount) {
		// Launches with a type and a coupon amount; the amount is shown only for
		// TYPE_SHARE_SUCCESS.
		Intent intent = new Intent(context, PaySuccessAc.class);
		Bundle mBundle = new Bundle();
		mBundle.putInt(PaySuccessAc.TYPE, type);
		mBundle.putString(PaySuccessAc.COUPON_AMOUNT, coupon_amount);
		intent.putExtras(mBundle);
		context.startActivity(intent);
	}
	
	public static void goToPage(Context context, int type) {
		// Launches without an amount, for types that display none.
		Intent intent = new Intent(context, PaySuccessAc.class);
		Bundle mBundle = new Bundle();
		mBundle.putInt(PaySuccessAc.TYPE, type);
		intent.putExtras(mBundle);
		context.startActivity(intent);
	}
}
