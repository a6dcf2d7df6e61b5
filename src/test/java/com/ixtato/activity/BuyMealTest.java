package com.ixtato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.dev.Accounts;
import com.ixtato.dev.Device;
import com.ixtato.wxapi.PaymentAc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import backend.State;

/** Buying a package: the 套餐 tab's catalogue → detail → buy → pay; the billing stand-in leaves it unpaid, a paid one succeeds. */
@RunWith(RobolectricTestRunner.class)
public class BuyMealTest {

	@Test
	public void buyingAPackageEndsUnpaidUntilThePaymentIsMade() {
		Device device = new Device();
		Context ctx = RuntimeEnvironment.getApplication();
		MyApplication.isLocationRight = true; // located in 上海, as the location service leaves it
		MyApplication.city_id = 1;
		MyApplication.city_name = "上海";
		MainAc.goToPage(ctx);
		MainAc main = (MainAc) device.runUntil(() -> device.front() instanceof MainAc, 10000);
		Accounts.login(device, "13944400006");
		main.findViewById(R.id.bottom_layout3).performClick(); // the 套餐 tab: no package yet, so the catalogue
		device.runUntil(() -> main.findViewById(R.id.meal_lv) != null && Device.shows(main.findViewById(R.id.meal_lv), "全屋焕新季卡"), 10000);
		PullToRefreshListView list = main.findViewById(R.id.meal_lv);
		list.getRefreshableView().scrollListBy(1000);
		list.findViewById(R.id.meal_bottom_call).performClick(); // at its end, the phone icon asks before calling
		assertTrue(Device.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				"确定拨打电话: " + ctx.getString(R.string.main_service_phone) + "吗？"));
		ShadowDialog.getLatestDialog().dismiss();
		rowOf(list, "全屋焕新季卡").performClick();

		device.runUntil(() -> device.front() instanceof SetMealDetailAc && Device.shows(device.front().findViewById(R.id.meal_detail_num), "编号:PKG1002"), 10000);
		device.front().findViewById(R.id.meal_detail_submit).performClick();
		device.runUntil(() -> device.front() instanceof PaymentAc
				&& ((ViewGroup) device.front().findViewById(R.id.ll_payment_method)).getChildCount() > 0
				&& Device.shows(device.front().findViewById(R.id.tv_payment_price), "￥780"), 10000);
		PaymentAc pay = (PaymentAc) device.front();
		assertEquals("全屋焕新季卡", ((TextView) pay.findViewById(R.id.tv_payment_title)).getText().toString());
		pay.findViewById(R.id.tv_payment_submit).performClick();
		device.runUntil(() -> device.front() instanceof PaymentFailAc, 10000);
		assertTrue(device.front() instanceof PaymentFailAc);
		device.front().findViewById(R.id.payment_fail_back).performClick();
		device.runUntil(() -> device.front() == pay, 10000);

		// the billing side pays (a test alone may do this), then paying again leads to the success page
		State st = BackendServer.state();
		if (st == null) {
			return; // the server belongs to another class loader of this JVM
		}
		String no = ((TextView) pay.findViewById(R.id.tv_payment_no)).getText().toString().replace("订单号：", "");
		synchronized (st) {
			st.orders.values().stream().filter(o -> o.no.equals(no)).findFirst().get().status = 1;
		}
		device.runUntil(() -> pay.findViewById(R.id.tv_payment_submit).isClickable(), 2000);
		pay.findViewById(R.id.tv_payment_submit).performClick();
		device.runUntil(() -> device.front() instanceof PaymentSuccessAc, 10000);
		View success = device.front().getWindow().getDecorView();
		assertTrue(Device.shows(success, "【全屋焕新季卡】"));
		assertTrue(((TextView) success.findViewById(R.id.success_content)).getText().toString().contains("闪电保洁2小时    2次"));
	}

	/** The clickable row of the catalogue that shows this package. */
	private static View rowOf(View list, String title) {
		ArrayList<View> found = new ArrayList<View>();
		list.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
		View v = found.get(0);
		while (v.getId() != R.id.item_meal_ll) {
			v = (View) v.getParent();
		}
		return v;
	}
}
