/*
 * Opens the login screen with a phone number passed in and checks that it is shown grouped as 3, 4
 * and 4 digits. It requests an SMS code, reads it back through Console, logs in, and checks the
 * logged-in user and the saved cookies.
 */
package com.ixtato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.dev.Console;
import com.ixtato.dev.Device;
import com.ixtato.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Logging in with phone and SMS code, the phone prefilled as a request form opens the login for a logged-out person. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void phoneAndSmsCodeLogTheUserInAndKeepTheSession() {
		Device device = new Device();
		LoginDialogAc login = device.start(LoginDialogAc.getIntent(RuntimeEnvironment.getApplication(), "13900000002"));
		EditText phone = login.findViewById(R.id.et_login_phone);
		assertEquals("139 0000 0002", phone.getText().toString());
		login.findViewById(R.id.tv_login_code).performClick();
		// Console.smsCode returns null until the server has issued a code for this number, so it
		// is polled.
		device.runUntil(() -> Console.smsCode("13900000002") != null, 10000);
		((EditText) login.findViewById(R.id.et_login_code)).setText(Console.smsCode("13900000002"));
		login.findViewById(R.id.tv_login_login).performClick();
		device.runUntil(() -> login.isFinishing() && MyApplication.userInfo != null, 10000);
		assertTrue(login.isFinishing());
		assertTrue(MyApplication.logined);
		assertEquals("13900000002", MyApplication.userInfo.username);
		// The cookies held in memory must equal those stored in AppConfig under "cookies", so the
		// session is kept in preferences as well as in memory.
		assertEquals(MyApplication.cookies,
				AppConfig.getInstance(RuntimeEnvironment.getApplication()).getStringValue("cookies", ""));
	}
}
