/*
 * Lets the user type a free-text request and returns it to the screen that opened this one.
 * getIntent builds the launch intent and stores any earlier text under OTHER. initView sizes the
 * input box from the screen width and pre-fills it from that extra. Confirm sends the edited text
 * back under OTHER with result code 1, while cancel finishes without setting a result. Analytics
 * page tracking in onResume/onPause runs only when Constants.open is set.
 */
package com.ixtato.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.view.listener.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.utils.Constants;
import com.ixtato.utils.Tools;

@InjectLayer(parent = R.id.rl_ba_main, value = R.layout.ac_other_request)
public class OtherRequestAc extends BaseAc {
	/**
	 * One extra key carries both the incoming prefill text and the returned text, so the caller
	 * and the result reader must use this same key.
	 */
	public static final String OTHER = "other";
	
	class Views {
		TextView tv_other_request_cofirm, tv_other_request_cancel;
		EditText et_other_request;
	}
	@InjectAll
	Views v;
	
	@Override
	public void initView() {
		SetTitleGone();
		
		/* 修改输入框的高度   高宽 =  240 : 750*/
		ViewGroup.LayoutParams params = v.et_other_request.getLayoutParams();
		params.width = MyApplication.screenWidth;
		// Keeps a 240:750 height-to-width ratio; for a 1080-pixel-wide screen this gives 1080 *
		// 240 / 750 = 345.6, cast down to 345.
		params.height = (int) (MyApplication.screenWidth * 240.0d / 750.0d);
		
		/* 拿到跳转过来的内容 */
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey(OTHER)) {
			String other = bundle.getString(OTHER);
			if (!Tools.isNull(other)) {
				v.et_other_request.setText(other);
				
				/** 软键盘设计，光标位于后面 */
				v.et_other_request.setSelection(other.length());
			} 
		}
	}
	
	@InjectMethod(@InjectListener(ids = {R.id.tv_other_request_cofirm, R.id.tv_other_request_cancel}, listeners = {OnClick.class}))
	private void clicks(View view) {
		switch (view.getId()) {
		case R.id.tv_other_request_cancel:
			finish();
			break;
		case R.id.tv_other_request_cofirm:
			
			if (isCanGoBack()) {
				Intent intent = new Intent();
				intent.putExtra(OTHER, v.et_other_request.getText().toString());
				// Result code 1 carries the text; the caller reads it back through OTHER.
				this.setResult(1, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}
	

	/**
	 * 方法描述：点击返回的实际操作
	 */
	@Override
	public void onKeyDownBack() {
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Constants.open) {
			MobclickAgent.onPageStart("其他需求界面");
			MobclickAgent.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Constants.open) {
			MobclickAgent.onPageEnd("其他需求界面");
			MobclickAgent.onPause(mContext);
		}
	}

	/**
	 * Gate for the confirm button: when Tools.isNull is true for the input field, it shows the
	 * hint string as a toast and returns false, so no result is set and the screen stays open.
	 */
	private boolean isCanGoBack() {
		boolean isCanBack = true;
		if (Tools.isNull(v.et_other_request)) {
			toastMsg(mResources.getString(R.string.other_request_hint));
			isCanBack = false;
		}
		return isCanBack;
	}
	
	/**
	 * 方法描述：为了更统一的获取Intent
	 * 
	 * @param context
	 * @param other
	 *            上一页面传送的内容
	 * 
	 */
	public static Intent getIntent(Context context, String other) {
		// Static factory so every caller puts the prefill text under OTHER; the value is stored as
		// given.
		Intent intent = new Intent(context, OtherRequestAc.class);
		intent.putExtra(OTHER, other);
		return intent;
	}
}
