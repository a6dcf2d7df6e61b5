/*
 * Books one-off cleaning orders through the booking, time, confirm and pay screens; every test
 * shares one Device field that signIn creates when it is absent. Helpers add an address, bind
 * coupons, submit orders and read the order list by calling the app's own request classes directly
 * and polling until their listener answers. await waits up to 10 seconds and then asserts, so a
 * screen that is never reached fails with the activity in front named. setPaid marks an order paid
 * in the server's state, letting a later pay attempt reach the success screen.
 */
package com.ixtato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.bean.BindCoupon;
import com.ixtato.bean.ServiceTimeData;
import com.ixtato.data.OnDataGetListener;
import com.ixtato.data.second.BindingCouponController;
import com.ixtato.data.thrid.OrderListController2;
import com.ixtato.data.thrid.SubmitOnceCleanController;
import com.ixtato.dev.Accounts;
import com.ixtato.dev.Device;
import com.ixtato.internet.ResponseEntity;
import com.ixtato.volley.VolleyHelper;
import com.ixtato.web.activity.DetailsTempWebViewAc;

import java.time.LocalDate;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** One-off cleaning (worktypes 8 and 9): book, confirm, the unpaid order, pay, cancel. */
@RunWith(RobolectricTestRunner.class)
public class OneOffCleaningTest {
	/**
	 * The saved address; the booking screens are recognised by it followed by the "1号" detail that
	 * addAddress saves.
	 */
	private static final String ADDR = "上海市徐汇区肇嘉浜路1111号";
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Created by signIn when absent, or first in the cancel test so the home screen opens before
	 * the login.
	 */
	private Device device;

	@Test
	public void oneOffCleaningIsOrderedUnpaidAndThePaymentFails() throws Exception {
		signIn("13922200001");
		addAddress("13922200001");
		BookTempAc.goToPage(ctx);
		// Waiting for the address text means the saved address has loaded into the booking screen
		// before the time is chosen.
		Activity book = await(() -> device.front() instanceof BookTempAc && shows(ADDR + "1号"));
		book.findViewById(R.id.rl_bt_time).performClick();
		chooseTime(book);
		// The price with no coupon for the first package at its first start time.
		assertTrue(Device.shows(book.findViewById(R.id.tv_bt_pay_money), "￥100.00"));
		book.findViewById(R.id.tv_bt_send_message_ayi).performClick(); // a note to the helper
		Dialog note = ShadowDialog.getLatestDialog();
		((EditText) note.findViewById(R.id.et_dg_message)).setText("请带鞋套");
		note.findViewById(R.id.tv_dg_message_confirm).performClick();

		submitAndPay(book, "100.00");
		JSONObject order = latestOrder();
		assertEquals("8", order.getString("worktype_id"));
		// Status 0 is unpaid: submitAndPay ended on the pay failure screen.
		assertEquals("0", order.getString("status"));
		assertEquals(100f, Float.parseFloat(order.getString("price")), 0.001f);
		// The note typed in the dialog is checked on the server's own order record, looked up by
		// the listed order_id.
		assertEquals("请带鞋套", BackendServer.state().orders.get(order.getInt("order_id")).remark);
	}

	@Test
	public void quickCleaningWithACouponPickedOnTheListCostsLessByTheCoupon() throws Exception {
		signIn("13922200002");
		addAddress("13922200002");
		bindCoupon("NEW20");
		bindCoupon("FAST15");
		bindCoupon("CLEAN30");
		BookFastAc.goToPage(ctx);
		Activity book = await(() -> device.front() instanceof BookFastAc && shows(ADDR + "1号"));
		// The quick booking opens with a dialog; its appoint_text leads to the time screen that
		// chooseTime expects.
		ShadowDialog.getLatestDialog().findViewById(R.id.appoint_text).performClick();
		chooseTime(book);
		// the best coupon (20 off 118) comes first; the person picks the 15 one on the list instead
		assertTrue(Device.shows(book.findViewById(R.id.tv_bt_pay_money), "￥98.00"));
		book.findViewById(R.id.rl_bt_coupon).performClick();
		// Two coupons fit, so lv_bind holds NEW20 and FAST15, and the third bound one goes to
		// lv_bind1.
		ListView list = await(() -> device.front() instanceof BindCouponAc1
				&& ((ListView) device.front().findViewById(R.id.lv_bind)).getCount() == 2).findViewById(R.id.lv_bind);
		// the coupon that doesn't fit (one-off cleaning only, 3 hours and more) is listed as not usable
		ListView notUsable = device.front().findViewById(R.id.lv_bind1);
		assertEquals(1, notUsable.getCount());
		assertEquals("CLEAN30", ((BindCoupon) notUsable.getItemAtPosition(0)).num);
		// FAST15's position is read from the row's coupon_no instead of being assumed.
		int fast = couponNo(list, 0).equals("FAST15") ? 0 : 1;
		// The row view, its position and an id equal to the position are passed, as a tap on that
		// row would pass them.
		list.performItemClick(list.getChildAt(fast), fast, fast);
		// Worked: 118 − 15 = 103.00 is the price awaited once FAST15 replaces the 20-off coupon.
		await(() -> device.front() == book && shows("￥103.00"));

		submitAndPay(book, "103.00");
		JSONObject order = latestOrder();
		assertEquals("9", order.getString("worktype_id"));
		assertEquals("0", order.getString("status"));
	}

	@Test
	public void theAccountsBalancePaysTheOrderWhole() throws Exception {
		signIn("13966600001"); // the seed gives this account 300元
		addAddress("13966600001");
		BookTempAc.goToPage(ctx);
		Activity book = await(() -> device.front() instanceof BookTempAc && shows(ADDR + "1号"));
		book.findViewById(R.id.rl_bt_time).performClick();
		chooseTime(book);
		book.findViewById(R.id.btn_bt_bottom).performClick();
		// Waiting for "￥300.0" makes sure the balance has loaded before the balance toggle is
		// clicked.
		ConfirmOrderAc confirm = (ConfirmOrderAc) await(() -> device.front() instanceof ConfirmOrderAc && shows("￥300.0"));
		confirm.findViewById(R.id.confirm_balance_iv).performClick(); // 余额抵扣
		// A balance of 300 covers the 100.00 order, so 0.00 is left to pay.
		assertTrue(Device.shows(confirm.findViewById(R.id.confirm_order_pay), "0.00"));
		confirm.findViewById(R.id.confirm_order_submit).performClick();
		// Paying in full skips the pay screen and opens the order's web detail.
		await(() -> device.front() instanceof DetailsTempWebViewAc);
		assertEquals("1", latestOrder().getString("status"));
		// Worked: 300 − 100 = 200 is left on the account after the balance paid the order.
		assertEquals(200, BackendServer.state().users.get(MyApplication.userInfo.id).balance, 0.001);
	}

	@Test
	public void unpaidOrderIsCancelledFromItsDetail() throws Exception {
		// the home screen is open below, as after the app's start
		device = new Device();
		MainAc.goToPage(ctx);
		// Half a second lets the home screen start before the login.
		device.run(500);
		signIn("13922200003");
		// Worktype 8 for two hours, submitted directly instead of through the booking screens.
		int id = submitOrder(8, "2");
		PendingPaymentDetailAc detail = openUnpaid(id);
		detail.findViewById(R.id.pending_payment_cancel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dg_blue_confirm).performClick();
		// back on the home screen's orders tab, where the order now shows closed
		await(() -> detail.isFinishing() && device.front() instanceof MainAc && shows("已关闭"));
	}

	@Test
	public void orderPaidByTheBillingSideLeadsToPaySuccess() throws Exception {
		signIn("13922200004");
		addAddress("13922200004");
		int id = submitOrder(9, "2");
		openUnpaid(id).findViewById(R.id.pending_payment_pay).performClick();
		OrderPayActivity pay = (OrderPayActivity) await(() -> device.front() instanceof OrderPayActivity
				&& ((LinearLayout) device.front().findViewById(R.id.ll_order_pay_method)).getChildCount() > 0);
		// The order is marked paid after the pay screen has loaded its methods, so the submit that
		// follows finds it paid.
		setPaid(id);
		pay.findViewById(R.id.tv_order_pay_submit).performClick();
		await(() -> device.front() instanceof PaySuccessAc);
		// The success screen must be opened with TYPE_PAY; -1 would mean the extra is missing.
		assertEquals(PaySuccessAc.TYPE_PAY, device.front().getIntent().getIntExtra(PaySuccessAc.TYPE, -1));
		assertTrue(shows("支付成功"));
	}

	@Test
	public void bookingAsksForATimeThenAnAddressAndGoesNoFurther() {
		signIn("13922200005");
		BookTempAc.goToPage(ctx);
		// This account has no saved address, so the wait is on the title text instead of the
		// address.
		Activity book = await(() -> device.front() instanceof BookTempAc
				&& ((TextView) device.front().findViewById(R.id.tv_bt_top_middle)).length() > 0);
		book.findViewById(R.id.btn_bt_bottom).performClick();
		// Without a time the dialog asks for one; once a time is chosen, the next press asks for
		// an address.
		assertTrue(Device.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请选择服务时间"));
		book.findViewById(R.id.rl_bt_time).performClick();
		chooseTime(book);
		book.findViewById(R.id.btn_bt_bottom).performClick();
		assertTrue(Device.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请选择服务地址"));
		// After half a second the booking screen must still be in front: no confirm screen opened.
		device.run(500);
		assertTrue(device.front() == book);
	}

	@Test
	public void anIdenticalUnpaidOrderIsShownInsteadOfASecondOne() throws Exception {
		signIn("13922200006");
		addAddress("13922200006");
		BookTempAc.goToPage(ctx);
		Activity book = await(() -> device.front() instanceof BookTempAc && shows(ADDR + "1号"));
		book.findViewById(R.id.rl_bt_time).performClick();
		chooseTime(book);
		// the same order (first package, first start time, same address) was booked before and is unpaid
		ServiceTimeData first = MyApplication.mSkuServiceData.get(0).serviceTimeArray.get(0);
		int id = submitOrder(8, "2", first.date + " " + first.times.get(0));
		book.findViewById(R.id.btn_bt_bottom).performClick();
		ConfirmOrderAc confirm = (ConfirmOrderAc) await(() -> device.front() instanceof ConfirmOrderAc);
		confirm.findViewById(R.id.confirm_order_submit).performClick();
		// book_temp_rl becoming visible is the confirm screen's notice of an identical unpaid
		// order.
		await(() -> confirm.findViewById(R.id.book_temp_rl).getVisibility() == View.VISIBLE);
		confirm.findViewById(R.id.book_temp_old_order).performClick();
		await(() -> device.front() instanceof PendingPaymentDetailAc
				&& ((TextView) device.front().findViewById(R.id.pending_payment_number)).length() > 0);
		// The newest order is still the one made beforehand, so the submit added no second order.
		assertEquals(String.valueOf(id), latestOrder().getString("order_id"));
		assertEquals(id, device.front().getIntent().getIntExtra("order_id", 0));
	}

	// ---- helpers -------------------------------------------------------------------------------

	/** Logs in, in Shanghai. */
	private void signIn(String mobile) {
		// Reuses the device when the test created one first, as the cancel test does.
		if (device == null) {
			device = new Device();
		}
		Accounts.login(device, mobile);
		// The city is set after the login, to Shanghai with id 1.
		MyApplication.city_id = 1;
		MyApplication.city_name = "上海";
	}

	/** One saved address (through the app's own request code). */
	private void addAddress(String mobile) throws Exception {
		// An array of one lets the lambda store the answer, which is polled until set.
		JSONObject[] got = new JSONObject[1];
		VolleyHelper.adduserAddr(ctx, MyApplication.cookies, "张女士", "1", mobile, ADDR, "1号", "", "", r -> got[0] = r, null);
		device.runUntil(() -> got[0] != null, 10000);
		// A flag of 0 in the reply marks the address as saved.
		assertEquals(0, got[0].getInt("flag"));
	}

	private Activity await(BooleanSupplier cond) {
		device.runUntil(cond, 10000);
		// runUntil returns after the timeout without failing, so the condition is checked again
		// and the front activity named in the message.
		assertTrue("not reached; front: " + device.front(), cond.getAsBoolean());
		return device.front();
	}

	private boolean shows(String text) {
		// A missing front activity counts as not shown, so this can be polled while screens
		// switch.
		return device.front() != null && Device.shows(device.front().getWindow().getDecorView(), text);
	}

	/** On the time screen: the first package, the first start time; back on the booking screen. */
	private void chooseTime(Activity book) {
		// Both time screen classes are accepted, since the temp and quick bookings share this
		// helper.
		Activity time = await(() -> device.front() instanceof BookTimeAc || device.front() instanceof BookTimeFastAc);
		time.findViewById(R.id.ll_service_time_choose_time).performClick();
		// The date dialog opened by the time row is confirmed as it opens.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dg_date_confirm).performClick();
		time.findViewById(R.id.btn_service_time_sure_choose).performClick();
		await(() -> device.front() == book);
		// Half a second lets pending work on the booking screen run before the caller checks its
		// price.
		device.run(500);
	}

	/** Confirm the order, submit it, pay on the pay screen: the billing stand-in leaves it unpaid. */
	private void submitAndPay(Activity booked, String price) {
		booked.findViewById(R.id.btn_bt_bottom).performClick();
		ConfirmOrderAc confirm = (ConfirmOrderAc) await(() -> device.front() instanceof ConfirmOrderAc);
		assertTrue(Device.shows(confirm.findViewById(R.id.confirm_order_pay), price));
		confirm.findViewById(R.id.confirm_order_submit).performClick();
		OrderPayActivity pay = (OrderPayActivity) await(() -> device.front() instanceof OrderPayActivity
				&& ((LinearLayout) device.front().findViewById(R.id.ll_order_pay_method)).getChildCount() > 0);
		// The pay screen shows the same price with a ￥ prefix, as "￥100.00".
		assertTrue(Device.shows(pay.findViewById(R.id.tv_order_pay_price), "￥" + price));
		pay.findViewById(R.id.tv_order_pay_submit).performClick();
		// The flow ends on the pay failure screen, leaving the order unpaid with status 0.
		await(() -> device.front() instanceof PayFailAc);
	}

	private static String couponNo(ListView list, int position) {
		// The list items are maps; String.valueOf turns a missing coupon_no into "null" instead of
		// throwing.
		return String.valueOf(((Map<?, ?>) list.getItemAtPosition(position)).get("coupon_no"));
	}

	/**
	 * Success and failure both store the entity, so the caller gets any answer and judges it from
	 * its content; only no answer within 10 seconds fails here.
	 */
	private ResponseEntity call(Consumer<OnDataGetListener> request) {
		ResponseEntity[] got = new ResponseEntity[1];
		request.accept(new OnDataGetListener() {
			@Override
			public void onGetDataSuccesed(ResponseEntity e) {
				got[0] = e;
			}

			@Override
			public void onGetDataFailed(ResponseEntity e) {
				got[0] = e;
			}
		});
		device.runUntil(() -> got[0] != null, 10000);
		assertNotNull("no answer", got[0]);
		return got[0];
	}

	private void bindCoupon(String code) throws Exception {
		// Page 0 with size 10, then the code; a reply status of 0 means the coupon was bound.
		JSONObject r = new JSONObject(call(l -> new BindingCouponController(ctx, l).getData(0, 10, code)).getContentAsString());
		assertEquals(0, r.getInt("status"));
	}

	/** An unpaid order (tomorrow 10:00) at the saved address, as ConfirmOrderAc submits it. */
	private int submitOrder(int worktype, String hours) throws Exception {
		// LocalDate prints as yyyy-MM-dd, and " 10:00" is appended to form the begin value.
		return submitOrder(worktype, hours, LocalDate.now().plusDays(1) + " 10:00");
	}

	private int submitOrder(int worktype, String hours, String begin) throws Exception {
		JSONObject r = new JSONObject(call(l -> new SubmitOnceCleanController(ctx, l).getData(1, "张女士",
				MyApplication.userInfo.username, ADDR, "1号", begin, hours, "", "0", 0, "", 0, worktype, "", "", 0, 0)).getContentAsString());
		// The new order's id is read from data.order_data.order_id in the reply.
		return r.getJSONObject("data").getJSONObject("order_data").getInt("order_id");
	}

	/** The order detail as the orders list opens it for an unpaid order. */
	private PendingPaymentDetailAc openUnpaid(int id) {
		// Started with the order_id extra that the detail screen reads, the same key the duplicate
		// test checks.
		device.start(new Intent(ctx, PendingPaymentDetailAc.class).putExtra("order_id", id));
		return (PendingPaymentDetailAc) await(() -> device.front() instanceof PendingPaymentDetailAc
				&& ((TextView) device.front().findViewById(R.id.pending_payment_number)).length() > 0);
	}

	/** The newest order of the orders list (N cgi/order/getListV2). */
	private JSONObject latestOrder() throws Exception {
		JSONObject r = new JSONObject(call(l -> new OrderListController2(ctx, l).getData(1)).getContentAsString());
		// Entry 0 of order_list is taken as the newest order.
		return r.getJSONObject("data").getJSONArray("order_list").getJSONObject(0);
	}

	/**
	 * The one exception for billing, by code among the tests alone: the billing side marks the order paid
	 * (status 1) in the backend replacement's state. The state is reached through the class loader that
	 * started the server (Robolectric may load the backend's classes more than once).
	 */
	private static void setPaid(int orderId) throws Exception {
		// Each live thread's context class loader is tried, because the server's state is
		// reachable only through the loader that started it.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			Object state;
			try {
				// Reflection is used because the BackendServer class named here may be a different
				// copy from the one the server runs.
				state = Class.forName("backend.BackendServer", true, t.getContextClassLoader()).getMethod("state").invoke(null);
			} catch (ClassNotFoundException e) {
				continue;
			}
			// A null state means that loader's copy has not started a server, so the search moves
			// on to the next thread.
			if (state != null) {
				// The same monitor the other tests take before they change the server's state.
				synchronized (state) {
					Object order = ((Map<?, ?>) state.getClass().getField("orders").get(state)).get(orderId);
					order.getClass().getField("status").setInt(order, 1);
				}
				return;
			}
		}
		// Reached when no thread's loader leads to a started server.
		throw new AssertionError("the backend replacement's state is not reachable");
	}
}
