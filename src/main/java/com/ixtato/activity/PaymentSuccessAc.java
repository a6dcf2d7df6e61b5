/*
 * Shows a purchased package after payment: its title, its expiry and a list of items parsed from
 * the "sku_mx" JSON array in the launch extras. A list of up to two items is shown in full. A
 * longer list shows the first two items, and a toggle switches between that short text and the
 * full list. The two bottom buttons reopen MainAc, clearing the screens above it, and switch its
 * tab through the static MainAc.mActivity before finishing.
 */
package com.ixtato.activity;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectLayer;
import com.ixtato.R;
import com.ixtato.utils.DateUtils;

import org.json.JSONArray;
import org.json.JSONObject;

@InjectLayer(parent = R.id.rl_ba_main, value = R.layout.ac_payment_success)
public class PaymentSuccessAc extends BaseAc implements View.OnClickListener {
	private TextView success_title, success_time, success_content;
	private ImageView payment_success_back, success_down, success_main,
			success_see;
	private LinearLayout payment_ll;
	// 接收
	String sku_mx = "";
	String package_title = "";
	String valid_time1 = "";
	String valid_time2 = "";

	String content = ""; // 内容
	String content1 = ""; // 内容1
	/**
	 * True while the short item text is shown; each toggle click flips it.
	 */
	private boolean state = true;

	@Override
	public void initView() {
		SetTitleGone();
		// 接收数据
		sku_mx = this.getIntent().getExtras().getString("sku_mx", "");
		package_title = this.getIntent().getExtras()
				.getString("package_title", "");
		valid_time1 = this.getIntent().getExtras().getString("valid_time1", "");
		valid_time2 = this.getIntent().getExtras().getString("valid_time2", "");
		payment_success_back = (ImageView) findViewById(R.id.payment_success_back);
		success_title = (TextView) findViewById(R.id.success_title);
		success_time = (TextView) findViewById(R.id.success_time);
		success_content = (TextView) findViewById(R.id.success_content);
		success_down = (ImageView) findViewById(R.id.success_down);
		success_main = (ImageView) findViewById(R.id.success_main);
		success_see = (ImageView) findViewById(R.id.success_see);
		payment_ll = (LinearLayout) findViewById(R.id.payment_ll);
		// 设置动画
		Animation splashAnim = AnimationUtils.loadAnimation(mContext,R.anim.splash_anim1);
		payment_ll.startAnimation(splashAnim);
		// 格式化日期 时间
		String time = DateUtils.longToDateNoSecond2(valid_time2);
		// 处理项目
		try {
			JSONArray jsonArray = new JSONArray(sku_mx);
			// Example: three items give content with the first two lines and content1 with all
			// three, and the toggle arrow is shown. With two or fewer items the arrow is hidden
			// and content1 stays empty.
			if (jsonArray.length() <= 2) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jo = jsonArray.optJSONObject(i);
					// Each line is the description, four spaces, the count and the 次 suffix,
					// ending with a newline.
					content += jo.optString("sku_desc") + "    "
							+ jo.optString("num") + "次\n";
				}
				success_content.setText(content);
				success_down.setVisibility(View.GONE);
			} else {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jo = jsonArray.optJSONObject(i);
					if (i < 2) {
						content += jo.optString("sku_desc") + "    "
								+ jo.optString("num") + "次\n";
					}
					content1 += jo.optString("sku_desc") + "    "
							+ jo.optString("num") + "次\n";
				}
				// Trimming drops the trailing newline from both texts; the short-list branch keeps
				// its newline.
				content=content.trim();
				content1=content1.trim();
				success_content.setText(content);
				success_down.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			// A parse failure is only printed; the title and expiry lines below are still set.
			e.printStackTrace();
		}
		success_title.setText("【" + package_title + "】");
		success_time.setText("有效期至" + time);
		// 点击
		payment_success_back.setOnClickListener(this);
		success_down.setOnClickListener(this);
		success_main.setOnClickListener(this);
		success_see.setOnClickListener(this);
	}

	/**
	 * 方法描述：点击左侧tv时调用
	 * 
	 */
	@Override
	public void onLeftTvClick() {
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
		case R.id.payment_success_back:// 返回
			finish();
			break;
		case R.id.success_down:// 详情
			// While the short text is shown, switch to the full list and the second arrow icon;
			// otherwise switch back.
			if (state) {
				success_content.setText(content1);
				state = false;
				success_down.setImageResource(R.drawable.icon_moremore_2);
			} else {
				success_content.setText(content);
				state = true;
				success_down.setImageResource(R.drawable.icon_moremore);
			}
			break;
		case R.id.success_main:
			Intent it = new Intent(mContext, MainAc.class);
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);
			((MainAc) MainAc.mActivity).changeTab(2);
			finish();
			break;
		case R.id.success_see:
			Intent it3 = new Intent(mContext, MainAc.class);
			it3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it3);
			((MainAc) MainAc.mActivity).changeTab(3);
			finish();
			break;
		default:
			break;
		}
	}
}
