/*
 * Screen shown after a payment fails, with two ways out that both post ChangeTabToMainCity on the
 * event bus before finishing. One opens PendingPaymentDetailAc for the order id passed in as
 * "order_id"; the other only closes this screen. The bus registration in initView is paired with
 * the unregister call in onDestroy.
 */
package com.ixtato.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectLayer;
import com.ixtato.ChangeTabToMainCity;
import com.ixtato.R;

@InjectLayer(parent = R.id.rl_ba_main, value = R.layout.ac_pay_fail)
public class PayFailAc extends BaseAc implements View.OnClickListener {
	private TextView pay_fail_again;
	private TextView pay_fail_order;
	private int order_id; // 订单号

	@Override
	public void initView() {
		setTitle("支付失败");
		// Falls back to the field's current value, 0, when the intent carries no "order_id".
		order_id = this.getIntent().getIntExtra("order_id", order_id);// 订单号
		pay_fail_order = (TextView) findViewById(R.id.pay_fail_order);
		pay_fail_again = (TextView) findViewById(R.id.pay_fail_again);
		pay_fail_order.setOnClickListener(this);
		pay_fail_again.setOnClickListener(this);
		EventBus.getDefault().register(mContext);
	}

	/**
	 * 方法描述：点击左侧tv时调用
	 * 
	 */
	@Override
	public void onLeftTvClick() {
		super.onLeftTvClick();
		EventBus.getDefault().post(new ChangeTabToMainCity());
		finish();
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
		switch (v.getId()) {
		case R.id.pay_fail_order:
			EventBus.getDefault().post(new ChangeTabToMainCity());
			Intent it = new Intent(mContext,PendingPaymentDetailAc.class);
			// With CLEAR_TOP, if a detail screen is already in the task, the screens above it are
			// closed instead of stacking another copy.
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			it.putExtra("order_id", order_id);
			startActivity(it);
			finish();
			break;
		case R.id.pay_fail_again:
			EventBus.getDefault().post(new ChangeTabToMainCity());
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(mContext);
	}
}
