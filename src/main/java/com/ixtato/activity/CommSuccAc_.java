/*
 * Shows the result screen after an order comment, with the coupon message passed in by goToPage.
 * Each way out leads back toward the main screen: the button and onKeyDownBack close all
 * activities except the main one and post ChangeTabToMain on EventBus. When the page was opened
 * with the Receiver flag, back and the left title view close the other activities and start MainAc
 * with clear-top and new-task flags instead.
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
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.view.listener.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.ixtato.ChangeTabToMain;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.utils.AppManager;
import com.ixtato.utils.Constants;

/**
 * 订单评论成功
 */
@InjectLayer(value=R.layout.ac_comm_succ_,parent=R.id.rl_ba_main)
public class CommSuccAc_ extends BaseAc {

	@InjectAll
	Views v;
	/**
	 * Extra key for the coupon text; the Receiver flag uses a literal key shared by goToPage and
	 * initView.
	 */
	private static final String COUPON_MSG = "coupon_msg";
	/**
	 * True only when launched with Receiver set; then back and the left title view start MainAc
	 * instead of the default handling.
	 */
	private boolean isFromReceiver = false;
	private String coupon_msg = "";

	@Override
	public void initView() {
		setTitle(getResources().getString(R.string.comm_sub_title));

		Bundle bundle = getIntent().getExtras();
		// The Receiver flag is read only when a coupon message is present, so an intent without
		// COUPON_MSG leaves isFromReceiver false.
		if (bundle != null && bundle.containsKey(COUPON_MSG)) {
			coupon_msg = bundle.getString(COUPON_MSG);
			v.tv_comm_succ_get.setText(coupon_msg);
			if (bundle.containsKey("Receiver")) {
				isFromReceiver = bundle.getBoolean("Receiver", false);
			}
		}
		setLeftTvInvisible();
		// Sizes the icon as a square 138/750 of the screen width in integer math, so a
		// 1080-pixel-wide screen gives 198 by 198.
		ViewGroup.LayoutParams layoutParams = v.iv_comm_succ_icon_.getLayoutParams();
		layoutParams.width = MyApplication.screenWidth * 138
				/ 750;
		layoutParams.height = layoutParams.width * 138 / 138;
	}

	@InjectMethod({ @InjectListener(listeners = OnClick.class, ids = { R.id.btn_comm_succ_ }) })
	private void clicks(View v) {
		AppManager.getAppManager().finishAllActivityExcludeMain();
		EventBus.getDefault().post(new ChangeTabToMain());
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Constants.open) {
			MobclickAgent.onPageStart("评论完成页面 2015.4");
			MobclickAgent.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Constants.open) {
			MobclickAgent.onPageEnd("评论完成页面 2015.4");
			MobclickAgent.onPause(this);
		}
	}

	@Override
	public void onKeyDownBack() {
		AppManager.getAppManager().finishAllActivityExcludeMain();
		EventBus.getDefault().post(new ChangeTabToMain());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue;
		// Back is consumed here only when opened from a receiver; otherwise the superclass handles
		// the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && isFromReceiver) {
			AppManager.getAppManager().finishAllActivityExcludeMain();
			// Starting from the application context needs FLAG_ACTIVITY_NEW_TASK, and CLEAR_TOP
			// removes activities above an existing MainAc.
			Intent i = new Intent(MyApplication.context, MainAc.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			MyApplication.context.startActivity(i);
			returnValue = true;
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

	@Override
	public void onLeftTvClick() {
		if (isFromReceiver) {
			AppManager.getAppManager().finishAllActivityExcludeMain();
			Intent i = new Intent(MyApplication.context, MainAc.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			MyApplication.context.startActivity(i);
		} else {
			super.onLeftTvClick();
		}

	}

	public static void goToPage(Context context, String coupon_msg) {
		Intent intent = new Intent(context, CommSuccAc_.class);
		intent.putExtra(COUPON_MSG, coupon_msg);
		context.startActivity(intent);
	}

	/**
	 * Callers pass true when launching from a receiver, so back and the left title view lead to
	 * MainAc.
	 */
	public static void goToPage(Context context, String coupon_msg,
			boolean isFromReceiver) {
		Intent intent = new Intent(context, CommSuccAc_.class);
		intent.putExtra(COUPON_MSG, coupon_msg);
		intent.putExtra("Receiver", isFromReceiver);
		context.startActivity(intent);
	}

	class Views {
		ImageView iv_comm_succ_icon_;
		TextView tv_comm_succ_get;
		TextView tv_comm_succ_;
		Button btn_comm_succ_;
	}
}
