/*
 * Checks that a new user is offered the welcome coupon on the home tab and can claim it. The test
 * sets the location statics and logs in, then opens MainAc and waits for a dialog showing "欢迎券".
 * It taps the claim button and expects MyMealAc in front with a "领取成功" toast. Last, it checks that
 * the backend state holds a WELCOME10 coupon for the logged-in user.
 */
package com.ixtato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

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

import backend.BackendServer;

/** The home tab's coupon pop-up: a new user claims the welcome coupon, which then stands in the account. */
@RunWith(RobolectricTestRunner.class)
public class PopupCouponTest {

	@Test
	public void newUserClaimsThePopupCoupon() {
		Device device = new Device();
		Context ctx = RuntimeEnvironment.getApplication();
		// Both statics are set before MainAc starts, because the pop-up is awaited right after the
		// home page opens.
		MyApplication.isLocationRight = true; // located in 上海, as the location service leaves it
		MyApplication.city_name = "上海";
		Accounts.login(device, "13977700001");
		MainAc.goToPage(ctx);
		// The null check must come first, since the decor view is read from the latest dialog. The
		// text check makes sure the dialog waited for is the coupon pop-up and not some other
		// dialog.
		device.runUntil(() -> ShadowDialog.getLatestDialog() != null
				&& Device.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "欢迎券"), 10000);
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(Device.shows(popup.getWindow().getDecorView(), "欢迎券"));
		popup.findViewById(R.id.give_coupon_submit).performClick(); // 立即领取

		device.runUntil(() -> device.front() instanceof MyMealAc, 10000);
		assertTrue(device.front() instanceof MyMealAc);
		// The app's toasts use their own layout, so the message is read from tv_toast_my_content
		// inside the toast's view.
		assertEquals("领取成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_my_content)).getText().toString());
		// The id is read only after login and the claim, so it belongs to the account that claimed
		// the coupon.
		int user = MyApplication.userInfo.id;
		// A coupon matches only if both the user id and the template's code agree, so coupons held
		// by other test accounts do not count.
		assertTrue(BackendServer.state().coupons.stream().anyMatch(c -> c.userId == user && "WELCOME10".equals(c.tpl.get("code").getAsString())));
	}
}
