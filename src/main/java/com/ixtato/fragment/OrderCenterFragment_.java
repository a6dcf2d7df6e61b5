/*
 * Hosts the order center title bar and swaps the child fragment in fl_order_center_ between the
 * current-orders and past-orders lists. initView takes the fragment manager and opens the current
 * tab; taps on the left or right title call tabNow or tabOld. Each tab method adds its fragment
 * only when it is not already held, removes the other one and clears its field, so at most one
 * child is held at a time. The same method updates the middle title and shows only the title
 * button that switches back.
 */
package com.ixtato.fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.view.listener.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.ixtato.R;
import com.ixtato.utils.Constants;

public class OrderCenterFragment_ extends BaseFragment {

	private FragmentTransaction mFragTransaction;
	FragmentManager fragmentManager;

	public static final int CATEGORY_ID_NOW = 1;
	public static final int CATEGORY_ID_OLD = 2;

	public static final int CHOOSE = 1;
	public static final int DEMAND = 2;
	public static final int TEMP = 3;
	public static final int OTHEROLD = 4;
	public static final int TEMPOLD = 5;

	public static final int WAITPAY = 0;
	public static final int WAITACCEPT = 1;
	public static final int AREADYACCEPT = 2;
	public static final int DEALSUCC = 3;
	public static final int DEALFAIL = 4;

	@Override
	public View inflateMainView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fg_order_center_, container, false);
	}

	@Override
	public void initView() {

		fragmentManager = getFragmentManager();
		tabNow();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 友盟计数
		if (Constants.open) {
			MobclickAgent.onPageStart("订单中心父布局fragment"); // 统计页面
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟计数
		if (Constants.open) {
			MobclickAgent.onPageEnd("订单中心父布局fragment");
		}
	}

	// 标题栏点击，切换当前订单和历史订单
	@InjectMethod(@InjectListener(ids = { R.id.tv_order_center_left_, R.id.tv_order_center_right_,
			R.id.tv_order_center_middle_ }, listeners = OnClick.class))
	private void clicks(View view) {
		// tv_order_center_middle_ is wired to this listener but has no case, so taps on it do
		// nothing.
		switch (view.getId()) {
		// 当前订单
		case R.id.tv_order_center_left_:
			tabNow();
			break;
		// 历史订单
		case R.id.tv_order_center_right_:
			tabOld();
			break;

		}
	}

	/**
	 * 切换到显示当前订单界面
	 */
	OrderListNowFragment_ nowFragment;

	/**
	 * If nowFragment already exists, this commits an empty transaction and leaves the titles as
	 * they are; otherwise the right button becomes the way to switch to past orders and the left
	 * button is hidden.
	 */
	private void tabNow() {

		mFragTransaction = fragmentManager.beginTransaction();

		if (nowFragment == null) {
			nowFragment = new OrderListNowFragment_();
			mFragTransaction.add(R.id.fl_order_center_, nowFragment, "");
			if (oldFragment != null) {
				mFragTransaction.remove(oldFragment);
				oldFragment = null;
			}
			// 设置title
			v.tv_order_center_middle_.setText(mActivity.getResources()
					.getString(R.string.order_center_now));
			v.tv_order_center_right_.setText(mActivity.getResources()
					.getString(R.string.order_center_old));
			v.tv_order_center_right_.setVisibility(View.VISIBLE);
			v.tv_order_center_left_.setVisibility(View.GONE);
		}
		// commitAllowingStateLoss lets the switch commit even after the host has saved its state,
		// at the cost of losing the change if that state is later restored.
		mFragTransaction.commitAllowingStateLoss();
	}

	/**
	 * 切换到显示历史订单界面
	 */
	OrderListOldFragment_ oldFragment;

	/**
	 * Mirror of tabNow: it holds only oldFragment, shows the left button for switching back to
	 * current orders and hides the right button.
	 */
	private void tabOld() {
		mFragTransaction = fragmentManager.beginTransaction();
		if (oldFragment == null) {
			oldFragment = new OrderListOldFragment_();
			mFragTransaction.add(R.id.fl_order_center_, oldFragment, "");
			if (nowFragment != null) {
				mFragTransaction.remove(nowFragment);
				nowFragment = null;
			}
			// 设置标题
			v.tv_order_center_middle_.setText(mActivity.getResources()
					.getString(R.string.order_center_old));
			v.tv_order_center_left_.setText(mActivity.getResources().getString(
					R.string.order_center_now));
			v.tv_order_center_left_.setVisibility(View.VISIBLE);
			v.tv_order_center_right_.setVisibility(View.GONE);
		}
		mFragTransaction.commitAllowingStateLoss();

	}

	/**
	 * Views reached through v; tabNow and tabOld set text and visibility on these fields and never
	 * look them up themselves.
	 */
	class Views {
		LinearLayout ll_order_center_left_, ll_order_center_right_,
				ll_order_center_middle_;
		TextView tv_order_center_left_, tv_order_center_right_,
				tv_order_center_middle_;
		FrameLayout fl_order_center_;
	}

	@InjectAll
	Views v;

}
