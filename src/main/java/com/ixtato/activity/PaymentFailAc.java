/*
 * Screen shown after a payment fails, with the title bar hidden and two image buttons. Each button
 * only finishes the activity and passes nothing back to the caller.
 */
package com.ixtato.activity;

import android.view.View;
import android.widget.ImageView;

import com.android.pc.ioc.inject.InjectLayer;
import com.ixtato.R;

@InjectLayer(parent = R.id.rl_ba_main, value = R.layout.ac_payment_fail)
public class PaymentFailAc extends BaseAc implements View.OnClickListener {
	private ImageView payment_fail_back,payment_fail_see;

	@Override
	public void initView() {
		SetTitleGone();
		payment_fail_back=(ImageView) findViewById(R.id.payment_fail_back);
		payment_fail_see=(ImageView) findViewById(R.id.payment_fail_see);
		payment_fail_back.setOnClickListener(this);
		payment_fail_see.setOnClickListener(this);
	}
	/**
	 * 方法描述：点击返回的实际操作
	 */
	@Override
	public void onKeyDownBack() {

	}


	/**
	 * 方法描述：继承点击效果
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// Both ids end the same way, so either button simply closes this screen and returns to
		// whatever is below it.
		switch (v.getId()) {
			case R.id.payment_fail_back:
				finish();
				break;
			case R.id.payment_fail_see:
				finish();
				break;
			default:
			break;
		}
	}
}
