/*
 * Logs a seeded account in, opens the coupon binding screen and types codes into its field. After
 * a good bind it checks the list, the toast and the cleared field, and that the list comes back
 * when the screen is reopened. The second test binds one code, then walks a table of codes, each
 * paired with the error string the screen should toast, checking that the row count and rows stay
 * as they were.
 */
package com.ixtato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.ixtato.R;
import com.ixtato.dev.Accounts;
import com.ixtato.dev.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My coupons (from the me tab): binding a code adds it to the list; codes the server refuses show why. */
@RunWith(RobolectricTestRunner.class)
public class BindCouponTest {

	@Test
	public void boundCodeShowsInMyCoupons() {
		Device device = new Device();
		Accounts.login(device, "13944400001");
		BindCouponAc bind = device.start(BindCouponAc.getIntent(RuntimeEnvironment.getApplication(), true));
		ListView list = bind.findViewById(R.id.lv_bind);
		// Typed as "new20", yet the list is expected to show "NEW20".
		bind(bind, "new20");
		device.runUntil(() -> Device.shows(list, "新人券"), 10000);
		assertTrue(Device.shows(list, "新人券"));
		assertTrue(Device.shows(list, "NEW20"));
		assertTrue(toastShows(bind.getString(R.string.bind_success)));
		assertEquals("", ((EditText) bind.findViewById(R.id.et_bind_code)).getText().toString());

		// the server keeps it: the list comes back on the next visit
		bind.finish();
		// Lets the finish go through before a fresh instance is started, so the second list is
		// filled by its own request.
		device.run(200);
		BindCouponAc again = device.start(BindCouponAc.getIntent(RuntimeEnvironment.getApplication(), true));
		ListView list2 = again.findViewById(R.id.lv_bind);
		device.runUntil(() -> Device.shows(list2, "新人券"), 10000);
		assertTrue(Device.shows(list2, "新人券"));
	}

	@Test
	public void refusedCodesShowTheReasonAndLeaveTheListAlone() {
		Device device = new Device();
		Accounts.login(device, "13944400002");
		BindCouponAc bind = device.start(BindCouponAc.getIntent(RuntimeEnvironment.getApplication(), true));
		ListView list = bind.findViewById(R.id.lv_bind);
		bind(bind, "FAST15");
		device.runUntil(() -> Device.shows(list, "闪电保洁券"), 10000);
		// The count after one good bind is the baseline every refused code is checked against.
		int rows = list.getAdapter().getCount();

		// FAST15 is bound just above, so here it is a repeat; WELCOME10 expects the same message
		// as an unknown code.
		String[][] cases = { { "NOSUCH1", bind.getString(R.string.bind_error_500) },
				{ "FAST15", bind.getString(R.string.bind_error_501) },
				{ "OLD10", bind.getString(R.string.bind_error_502) },
				{ "WELCOME10", bind.getString(R.string.bind_error_500) } };
		for (String[] c : cases) {
			// Cleared so the wait below cannot be satisfied by the previous case's toast.
			ShadowToast.reset();
			bind(bind, c[0]);
			device.runUntil(() -> toastShows(c[1]), 10000);
			assertTrue(c[0], toastShows(c[1]));
			assertEquals(c[0], rows, list.getAdapter().getCount());
			assertTrue(c[0], Device.shows(list, "闪电保洁券"));
			assertFalse(c[0], Device.shows(list, "过期券") || Device.shows(list, "欢迎券"));
		}
	}

	private static void bind(BindCouponAc bind, String code) {
		((EditText) bind.findViewById(R.id.et_bind_code)).setText(code);
		View button = bind.findViewById(R.id.tv_bind_change);
		// A disabled bind button fails here instead of becoming a click that does nothing and a
		// timeout later.
		assertTrue(button.isEnabled());
		button.performClick();
	}

	/**
	 * Returns false while there is no toast or its view is null, so polling before any toast is
	 * shown does not throw.
	 */
	private static boolean toastShows(String text) {
		Toast t = ShadowToast.getLatestToast();
		return t != null && t.getView() != null && Device.shows(t.getView(), text);
	}
}
