/*
 * Robolectric tests that drive MainAc through its bottom tabs as a user would. Opening a tab while
 * MyApplication.logined is false brings up LoginDialogAc, and Accounts.login signs a mobile in.
 * Device.runUntil then waits for the expected text or activity, because screens change only after
 * server answers arrive. Both tests set the MyApplication statics themselves before
 * MainAc.goToPage, so each starts logged out in a valid city.
 */
package com.ixtato.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.activity.LoginDialogAc;
import com.ixtato.activity.MainAc;
import com.ixtato.dev.Accounts;
import com.ixtato.dev.Device;
import com.ixtato.volley.VolleyHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The me tab: the logged-in user's name and balance from the server; logout ends the session. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

	@Test
	public void meTabShowsTheUserAndLogoutEndsTheSession() {
		Device device = new Device();
		Context ctx = RuntimeEnvironment.getApplication();
		MyApplication.logined = false;
		MyApplication.isLocationRight = true; // located in 上海, as the location service leaves it
		MyApplication.city_name = "上海";
		MainAc.goToPage(ctx);
		MainAc main = (MainAc) device.runUntil(() -> device.front() instanceof MainAc, 10000);
		// the me tab asks for login first, then opens
		main.findViewById(R.id.bottom_layout4).performClick();
		device.runUntil(() -> device.front() instanceof LoginDialogAc, 10000);
		Accounts.login(device, "13955500001");
		View tab = main.getWindow().getDecorView();
		// The name and the "0元" balance both come from the server after the tab opens, so the test
		// waits for the two together rather than checking at once.
		device.runUntil(() -> Device.shows(tab, "用户0001") && Device.shows(tab, "0元"), 10000);
		assertTrue(Device.shows(tab, "用户0001"));
		// Keeps the session cookie from before logout, so it can be put back afterwards to show
		// that the server no longer accepts it.
		String token = MyApplication.cookies;

		main.findViewById(R.id.tv_me_quit).performClick();
		// Logout first asks for confirmation in a dialog; the confirm button is what actually ends
		// the session.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dg_blue_confirm).performClick();
		// logined turns false only once the logout has gone through, so the test waits for it
		// before asserting.
		device.runUntil(() -> !MyApplication.logined, 10000);
		assertFalse(MyApplication.logined);
		// Opening the me tab again has to ask for login again, which shows that the client dropped
		// the session too, not just the server.
		main.findViewById(R.id.bottom_layout4).performClick();
		device.runUntil(() -> device.front() instanceof LoginDialogAc, 10000);
		assertTrue(device.front() instanceof LoginDialogAc);

		// the old session is refused by the server
		MyApplication.cookies = token;
		// A one-element array lets the callback lambda store its result, since a captured local
		// must be effectively final.
		JSONObject[] got = new JSONObject[1];
		VolleyHelper.getUserBasicInfo(ctx, r -> got[0] = r, null);
		device.runUntil(() -> got[0] != null, 10000);
		// -2 is the status the backend returns when a call needs a user and the session has none.
		assertEquals(-2, got[0].optInt("status"));
	}

	@Test
	public void afterALogoutTheOrdersTabLogsInAgainAndShowsTheOrders() {
		Device device = new Device();
		MyApplication.logined = false;
		MyApplication.isLocationRight = true;
		MyApplication.city_name = "上海";
		MainAc.goToPage(RuntimeEnvironment.getApplication());
		MainAc main = (MainAc) device.runUntil(() -> device.front() instanceof MainAc, 10000);
		View tab = main.getWindow().getDecorView();
		main.findViewById(R.id.bottom_layout2).performClick();
		device.runUntil(() -> device.front() instanceof LoginDialogAc, 10000);
		Accounts.login(device, "13955500011");
		// Orders is the tab that asks for login here, and the fresh account has no orders, so the
		// empty-list text shows the login went through.
		device.runUntil(() -> Device.shows(tab, "暂无当前订单"), 10000);
		main.findViewById(R.id.bottom_layout4).performClick();
		device.runUntil(() -> Device.shows(tab, "用户0011"), 10000);
		main.findViewById(R.id.tv_me_quit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dg_blue_confirm).performClick();
		device.runUntil(() -> !MyApplication.logined, 10000);

		main.findViewById(R.id.bottom_layout2).performClick();
		device.runUntil(() -> device.front() instanceof LoginDialogAc, 10000);
		Accounts.login(device, "13955500012");
		// The empty-orders text is still in the decor view from the first user, so waiting for the
		// text alone could pass before the second login returns. Requiring main to be in front as
		// well makes the check mean the new login went through.
		device.runUntil(() -> device.front() == main && Device.shows(tab, "暂无当前订单"), 10000);
		assertTrue(Device.shows(tab, "暂无当前订单"));
	}
}
