package com.ixtato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtato.MyApplication;
import com.ixtato.dev.Accounts;
import com.ixtato.dev.Device;
import com.ixtato.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Logging in with phone and SMS code. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void phoneAndSmsCodeLogTheUserInAndKeepTheSession() {
		Device device = new Device();
		LoginDialogAc login = Accounts.login(device, "13900000002");
		assertTrue(login.isFinishing());
		assertTrue(MyApplication.logined);
		assertEquals("13900000002", MyApplication.userInfo.username);
		assertEquals(MyApplication.cookies,
				AppConfig.getInstance(RuntimeEnvironment.getApplication()).getStringValue("cookies", ""));
	}
}
