package com.ixtato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.google.gson.JsonObject;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.dev.Accounts;
import com.ixtato.dev.Device;
import com.ixtato.volley.VolleyHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.State;

/**
 * Sharing the activity page earns one coupon: the first share shows its amount, a second one that it was taken; once
 * the activity's stock is used up, sharing comes too late.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareCouponTest {

	@Test
	public void shareEarnsOneCoupon() {
		Device device = new Device();
		Context ctx = RuntimeEnvironment.getApplication();
		Accounts.login(device, "13955500006");
		WebViewAc.goToPage(ctx, "http://m.service-app.example/activity/share", true, "分享领券");
		WebViewAc web = (WebViewAc) device.run(0);
		web.findViewById(R.id.tv_ba_right).performClick();
		PaySuccessAc first = (PaySuccessAc) device.runUntil(() -> device.front() instanceof PaySuccessAc, 10000);
		assertTrue(first != null);
		assertTrue(Device.shows(first.getWindow().getDecorView(), String.format(ctx.getString(R.string.pay_success_coupon_content), "15")));
		assertEquals(1, couponCount(device, ctx));

		first.finish(); // the person leaves the result page and shares again
		device.runUntil(() -> device.front() == web, 10000);
		web.findViewById(R.id.tv_ba_right).performClick();
		device.runUntil(() -> device.front() instanceof PaySuccessAc && device.front() != first, 10000);
		assertTrue(device.front() instanceof PaySuccessAc && device.front() != first);
		assertTrue(Device.shows(device.front().getWindow().getDecorView(), ctx.getString(R.string.pay_success_twice_content)));
		assertEquals(1, couponCount(device, ctx));

		// once the activity's stock is used up, another person who shares comes too late
		State st = BackendServer.state();
		JsonObject activity = st.seed.getAsJsonObject("index").getAsJsonObject("activity");
		int stock = activity.get("stock").getAsInt();
		activity.addProperty("stock", st.shareCouponsGiven);
		try {
			Activity twice = device.front();
			twice.finish();
			device.runUntil(() -> device.front() == web, 10000);
			Accounts.login(device, "13955500016");
			device.runUntil(() -> device.front() == web, 10000);
			web.findViewById(R.id.tv_ba_right).performClick();
			device.runUntil(() -> device.front() instanceof PaySuccessAc && device.front() != twice, 10000);
			assertTrue(Device.shows(device.front().getWindow().getDecorView(), ctx.getString(R.string.pay_success_late_content)));
			assertEquals(0, couponCount(device, ctx));
		} finally {
			activity.addProperty("stock", stock);
		}
	}

	/** The user's usable coupons, as the account request reports them. */
	private static int couponCount(Device device, Context ctx) {
		JSONObject[] got = new JSONObject[1];
		VolleyHelper.getAccountInfo(ctx, "" + MyApplication.userInfo.id, r -> got[0] = r, null);
		device.runUntil(() -> got[0] != null, 10000);
		return got[0].optJSONObject("data").optInt("coupon_count", -1);
	}
}
