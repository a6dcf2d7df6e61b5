/*
 * Redeems package codes on the exchange screen and follows what results. The first test opens the
 * home screen located in Shanghai, logs in from the me tab, redeems a code and follows the new
 * package to the packages tab and its consumption detail. The second redeems one code, then
 * retries it and an unknown one on a second screen, expecting a message dialog each time with the
 * screen left open. It ends by counting one row for the package in my packages.
 */
package com.ixtato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.dev.Accounts;
import com.ixtato.dev.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Redeeming a package code: the package joins the packages tab (my packages), with its card detail. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeMealTest {

	@Test
	public void redeemedPackageShowsOnThePackagesTabWithItsDetail() {
		Device device = new Device();
		Context ctx = RuntimeEnvironment.getApplication();
		// The statics are set directly so the home screen starts logged out and already located in
		// Shanghai, city 1.
		MyApplication.logined = false;
		MyApplication.isLocationRight = true;
		MyApplication.city_id = 1;
		MyApplication.city_name = "上海";
		MainAc.goToPage(ctx);
		MainAc main = (MainAc) device.runUntil(() -> device.front() instanceof MainAc, 10000);
		// The login happens after the me tab is opened; the wait below holds until the home screen
		// is in front again.
		main.findViewById(R.id.bottom_layout4).performClick();
		Accounts.login(device, "13944400003");
		device.runUntil(() -> device.front() == main, 10000);

		ExchangeMealAc exchange = device.start(new Intent(ctx, ExchangeMealAc.class));
		// Typed in lower case; the detail later shows the code as "SH1001A".
		redeem(exchange, "sh1001a");
		device.runUntil(() -> device.front() == main, 10000);
		assertEquals("恭喜兑换成功！已放入我的套餐中，可以去使用啦！", ShadowToast.getTextOfLatestToast());

		// the packages tab now holds my packages
		View screen = main.getWindow().getDecorView();
		main.findViewById(R.id.bottom_layout3).performClick();
		// The tab's content comes from the server, so the remaining-count text is awaited before
		// the other checks.
		device.runUntil(() -> Device.shows(screen, "剩余4次"), 10000);
		assertTrue(Device.shows(screen, "日常保洁月卡"));
		assertTrue(Device.shows(screen, "日常保洁2小时 x4次"));

		main.findViewById(R.id.item_meal_header_rl).performClick();
		device.runUntil(() -> device.front() instanceof ConsumeDetailActivity
				&& Device.shows(device.front().findViewById(R.id.consume_listview), "剩余4次"), 10000);
		ConsumeDetailActivity detail = (ConsumeDetailActivity) device.front();
		assertEquals("日常保洁月卡", text(detail, R.id.consume_name));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.exchange_detail).getVisibility());
		assertEquals("SH1001A", text(detail, R.id.exchange_no));
		assertEquals("PKG1001", text(detail, R.id.exchange_product_number));
	}

	@Test
	public void refusedCodesShowTheServersMessageAndAddNothing() {
		Device device = new Device();
		Context ctx = RuntimeEnvironment.getApplication();
		Accounts.login(device, "13944400004");
		ExchangeMealAc exchange = device.start(new Intent(ctx, ExchangeMealAc.class));
		redeem(exchange, "SH1002A");
		// A good redemption finishes the exchange screen, so isFinishing marks that the first code
		// was accepted.
		device.runUntil(exchange::isFinishing, 10000);

		// A new screen is started because the first one finished.
		ExchangeMealAc again = device.start(new Intent(ctx, ExchangeMealAc.class));
		for (String[] c : new String[][] { { "SH1002A", "该兑换码已被使用" }, { "NOPE123", "兑换码无效" } }) {
			redeem(again, c[0]);
			device.runUntil(() -> dialogShows(c[1]), 10000);
			assertTrue(c[0], dialogShows(c[1]));
			assertFalse(c[0], again.isFinishing());
			// Closes the message dialog so the next case is typed into the screen and not behind
			// an open dialog.
			ShadowDialog.getLatestDialog().findViewById(R.id.tv_dg_blue_singel).performClick();
		}
		again.finish();
		MyMealAc mine = device.start(new Intent(ctx, MyMealAc.class));
		View list = mine.findViewById(R.id.meal_lv);
		device.runUntil(() -> Device.shows(list, "全屋焕新季卡"), 10000);
		ArrayList<View> rows = new ArrayList<View>();
		list.findViewsWithText(rows, "全屋焕新季卡", View.FIND_VIEWS_WITH_TEXT);
		// Exactly one row: the refused retry of SH1002A added no second copy of the package.
		assertEquals(1, rows.size());
	}

	private static void redeem(ExchangeMealAc exchange, String code) {
		((EditText) exchange.findViewById(R.id.exchange_code)).setText(code);
		View submit = exchange.findViewById(R.id.exchange_submit);
		// A submit that cannot be clicked fails here instead of as a timeout later.
		assertTrue(submit.isClickable());
		submit.performClick();
	}

	/**
	 * isShowing is checked too, because the latest dialog stays recorded after it is dismissed.
	 */
	private static boolean dialogShows(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() && Device.shows(d.getWindow().getDecorView(), text);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
