/*
 * Tests for the long-term hourly helper form, OrderLongAc. loggedInHome sets the city statics,
 * starts MainAc as a guest and then logs in. openForm opens the form and waits for its weekday
 * options to appear. The first test fills every field, picking the address through AddrAc and
 * MapAc, then submits. It expects PaySuccessAc, then the orders tab with the new order and MainAc
 * as the only screen left. The other tests check the form's refusal messages and how the
 * start-time picker limits the latest start.
 */
package com.ixtato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.dev.Accounts;
import com.ixtato.dev.Device;
import com.ixtato.utils.AppUtil;
import com.ixtato.view.wheelview.WheelView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Requesting a long-term hourly helper: the form, the address via AddrAc, submit, the order in the orders tab. */
@RunWith(RobolectricTestRunner.class)
public class RequestHelperTest {

	@Test
	public void hourlyHelperRequestIsBookedAndListedInTheOrdersTab() {
		Device device = new Device();
		MainAc main = loggedInHome(device, "13933300001");
		Activity form = openForm(device, main);

		// Two weekdays are chosen before the date rows are used.
		form.findViewById(R.id.tv_order_long_week_1).performClick();
		form.findViewById(R.id.tv_order_long_week_3).performClick();
		// Once a weekday is picked, the begin row is expected to accept taps.
		assertTrue(form.findViewById(R.id.ll_order_long_begin).isClickable());
		form.findViewById(R.id.ll_order_long_begin).performClick();
		// Confirming without turning the wheels accepts the dialog's preselected value; the end
		// date below is set the same way.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dg_date_confirm).performClick();
		form.findViewById(R.id.ll_order_long_end).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dg_date_confirm).performClick();
		form.findViewById(R.id.ll_order_long_address).performClick();
		// The value that runUntil returns is kept as the screen now in front.
		Activity addr = device.runUntil(() -> device.front() instanceof AddrAc, 5000);
		addr.findViewById(R.id.ll_addr_location).performClick();
		Activity map = device.runUntil(() -> device.front() instanceof MapAc, 5000);
		((EditText) map.findViewById(R.id.et_map_address)).setText("人民广场");
		// The first tap on the search button looks up the typed place. The test then waits for the
		// button's tag to become "confirm", and the second tap on the same button accepts the
		// found place and leaves the map.
		map.findViewById(R.id.tv_map_search).performClick();
		device.runUntil(() -> "confirm".equals(map.findViewById(R.id.tv_map_search).getTag()), 5000);
		map.findViewById(R.id.tv_map_search).performClick();
		// The check is for the same AddrAc instance, so MapAc must have finished back onto it, not
		// started a new address screen.
		device.runUntil(() -> device.front() == addr, 5000);
		((EditText) addr.findViewById(R.id.et_addr_door)).setText("3号楼101室");
		addr.findViewById(R.id.btn_addr).performClick();
		device.runUntil(() -> device.front() == form, 5000);
		// The form shows the map place and the door number joined with no separator.
		assertTrue(Device.shows(form.findViewById(R.id.tv_order_long_address), "人民广场3号楼101室"));
		((EditText) form.findViewById(R.id.et_order_fast_contact)).setText("王先生");
		((EditText) form.findViewById(R.id.et_order_fast_mobile)).setText("13933300001");
		form.findViewById(R.id.tv_order_long_order).performClick();

		Activity done = device.runUntil(() -> device.front() instanceof PaySuccessAc, 10000);
		assertTrue(done instanceof PaySuccessAc);
		assertTrue(Device.shows(done.getWindow().getDecorView(), main.getString(R.string.pay_success_order_title)));
		done.findViewById(R.id.tv_pay_success_see).performClick();
		// The orders list is checked in the condition as well, because the tab may come to the
		// front before the new order is listed.
		device.runUntil(() -> device.front() == main && orders(main, "人民广场3号楼101室"), 10000);
		assertTrue(orders(main, "人民广场3号楼101室"));
		assertTrue(orders(main, "钟点工"));
		assertTrue(orders(main, "待匹配"));
		// Only MainAc remains: the form, the address screens and the success screen have all
		// closed.
		assertEquals(Arrays.asList(main), device.screens());
	}

	@Test
	public void formWithoutServiceTimesOrAddressIsRefusedWithItsMessage() {
		Device device = new Device();
		Activity form = openForm(device, loggedInHome(device, "13933300004"));
		form.findViewById(R.id.tv_order_long_week_1).performClick();
		((EditText) form.findViewById(R.id.et_order_fast_contact)).setText("王先生");
		((EditText) form.findViewById(R.id.et_order_fast_mobile)).setText("13933300004");
		// The end row is tapped before any start time is set, so it answers with the
		// order_long_toast_time message instead of a date dialog.
		form.findViewById(R.id.ll_order_long_end).performClick();
		assertEquals(form.getString(R.string.order_long_toast_time), toast());
		// With no start time, submit is refused on the time before the missing address is checked.
		form.findViewById(R.id.tv_order_long_order).performClick();
		assertEquals("请选择开始时间", toast());

		form.findViewById(R.id.ll_order_long_begin).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dg_date_confirm).performClick();
		form.findViewById(R.id.ll_order_long_end).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dg_date_confirm).performClick();
		device.run(600);
		form.findViewById(R.id.tv_order_long_order).performClick();
		assertEquals("请选择地址", toast());
		// device.run returns the screen in front; the form stays there, so no order screen opened.
		assertTrue(device.run(1000) == form);
	}

	@Test
	public void theLatestStartLeavesTheServiceTimeBeforeTheWindowCloses() {
		Device device = new Device();
		Activity form = openForm(device, loggedInHome(device, "13933300005"));
		form.findViewById(R.id.tv_order_long_week_1).performClick();
		form.findViewById(R.id.ll_order_long_begin).performClick();
		Dialog start = ShadowDialog.getLatestDialog();
		((WheelView) start.findViewById(R.id.wv_dg_time_hour)).setCurrentItem(10); // 18时: 2 hours before 20:00
		((WheelView) start.findViewById(R.id.wv_dg_time_min)).setCurrentItem(1); // 30分, if offered
		start.findViewById(R.id.tv_dg_date_confirm).performClick();
		// The hour wheel is set to 18 as its comment says, yet the row reads 18:00, so the minute
		// index 1 did not move the latest start off the hour.
		assertTrue(Device.shows(form.findViewById(R.id.tv_order_long_time_begin), "18:00"));
	}

	/**
	 * logged is cleared before MainAc starts so it opens as a guest, and login comes only after
	 * the home screen is in front. device.run(500) returns the front screen, which is cast to
	 * MainAc.
	 */
	private static MainAc loggedInHome(Device device, String mobile) {
		AppUtil.saveCity(RuntimeEnvironment.getApplication(), 1, "上海", "121.4737", "31.2304");
		MyApplication.city_id = 1;
		MyApplication.city_name = "上海";
		MyApplication.isLocationRight = true;
		MyApplication.logined = false;
		MainAc.goToPage(RuntimeEnvironment.getApplication());
		MainAc main = (MainAc) device.run(500);
		Accounts.login(device, mobile);
		return main;
	}

	/** The hourly-worker form as the home tab opens it, once its options came from the server. */
	private static Activity openForm(Device device, MainAc main) {
		OrderLongAc.goToPage(main);
		// "周一" in the first weekday view shows the options have loaded. The activity returned is
		// the front screen at that moment, which is the form.
		return device.runUntil(() -> Device.shows(device.front().findViewById(R.id.tv_order_long_week_1), "周一"), 10000);
	}

	/**
	 * Returns null when no toast has been shown yet, so callers can compare with assertEquals.
	 */
	private static String toast() {
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_my_content)).getText().toString();
	}

	private static boolean orders(MainAc main, String text) {
		View list = main.findViewById(R.id.lv_fg_order_center);
		// The list is null until the orders tab has been built, and false is returned instead of
		// failing on it.
		return list != null && Device.shows(list, text);
	}
}
