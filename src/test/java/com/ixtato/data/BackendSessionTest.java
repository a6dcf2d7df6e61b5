/*
 * Calls the app's Volley helpers and data controllers directly against the backend that Device
 * starts, with a screen only in the last test. setUp gives each test a new Device and empty
 * MyApplication.cookies, which the tests fill with the value each step returns. Answer and the
 * volley and controller helpers turn a callback into a return value by running the looper until
 * the callback fires or 10 s pass. The first test gets a session id, requests an SMS code, logs
 * in, then checks that both request styles see the user. The others check a failing controller
 * call and a stale session.
 */
package com.ixtato.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.Response;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.activity.AddrListAc;
import com.ixtato.activity.LoginDialogAc;
import com.ixtato.data.second.DynamicPasswordController;
import com.ixtato.data.second.LoginController2;
import com.ixtato.data.thrid.GetUserInfo;
import com.ixtato.data.thrid.OrderListController;
import com.ixtato.dev.Console;
import com.ixtato.dev.Device;
import com.ixtato.internet.ResponseEntity;
import com.ixtato.volley.VolleyHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The app's own request code against the backend replacement: sessions, the -2 rule, failed calls. */
@RunWith(RobolectricTestRunner.class)
public class BackendSessionTest {
	private Device device;
	private Context ctx;

	@Before
	public void setUp() {
		device = new Device();
		ctx = RuntimeEnvironment.getApplication();
		MyApplication.cookies = "";
	}

	/** Collects a controller's answer. */
	static class Answer implements OnDataGetListener {
		/**
		 * controller waits for either field; which one is set tells success from failure.
		 */
		ResponseEntity ok, failed;

		@Override
		public void onGetDataSuccesed(ResponseEntity e) {
			ok = e;
		}

		@Override
		public void onGetDataFailed(ResponseEntity e) {
			failed = e;
		}

		/**
		 * Parses the success body; if the call failed, ok is null and this throws.
		 */
		JSONObject json() throws Exception {
			return new JSONObject(ok.getContentAsString());
		}
	}

	private JSONObject volley(java.util.function.Consumer<Response.Listener<JSONObject>> call) {
		// A one-element array lets the lambda store the response so runUntil can poll it.
		JSONObject[] got = new JSONObject[1];
		call.accept(r -> got[0] = r);
		device.runUntil(() -> got[0] != null, 10000);
		assertNotNull("no answer", got[0]);
		return got[0];
	}

	private Answer controller(java.util.function.Consumer<Answer> call) {
		Answer a = new Answer();
		call.accept(a);
		// Returns after 10 s even with no answer; both fields are then null.
		device.runUntil(() -> a.ok != null || a.failed != null, 10000);
		return a;
	}

	@Test
	public void loginSessionIsCarriedByVolleyAndControllers() throws Exception {
		String mobile = "13900000001";
		JSONObject session = volley(l -> VolleyHelper.getSessionId(ctx, l, null));
		// Stored before the SMS request so that the request and the login that follows share this
		// session.
		MyApplication.cookies = session.getJSONObject("data").getString("PHPSESSID");
		Answer sent = controller(a -> new DynamicPasswordController(ctx, a).getdata(mobile, "", 0, "test-device"));
		assertEquals(0, sent.json().getInt("status"));
		String code = Console.smsCode(mobile);
		Answer login = controller(a -> new LoginController2(ctx, a).getData(mobile, code, 2, 3, "reg"));
		JSONObject data = login.json().getJSONObject("data");
		// After login, uin replaces PHPSESSID in cookies, and both calls below must be accepted
		// with it.
		MyApplication.cookies = data.getString("uin");

		JSONObject base = volley(l -> VolleyHelper.getUserBasicInfo(ctx, l, null));
		assertEquals(0, base.getInt("status"));
		assertEquals(mobile, base.getJSONObject("data").getString("username"));
		Answer info = controller(a -> new GetUserInfo(ctx, a).getData());
		assertEquals(0, info.json().getInt("status"));
		assertEquals(mobile, info.json().getJSONObject("data").getString("username"));
	}

	@Test
	public void failedCallReachesTheListenerAsFailure() {
		// The test expects this call to fail. Status 2 and the http_fail toast show the failure
		// reaches onGetDataFailed and is also shown to the person.
		Answer a = controller(l -> new OrderListController(ctx, l).getData(1));
		assertNotNull(a.failed);
		assertEquals(2, a.failed.getStatus());
		assertEquals(ctx.getString(R.string.http_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void staleSessionComesBackMinusTwoAndSendsThePersonToLogin() {
		// An unknown token with logined set. The address list's request must come back -2, clear
		// cookies and open LoginDialogAc.
		MyApplication.cookies = "stale-token";
		MyApplication.logined = true;
		device.start(AddrListAc.getIntent(ctx, -1, ""));
		device.runUntil(() -> device.front() instanceof LoginDialogAc, 10000);
		assertTrue(device.front() instanceof LoginDialogAc);
		assertEquals("", MyApplication.cookies);
	}
}
