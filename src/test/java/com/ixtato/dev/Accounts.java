package com.ixtato.dev;

import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.activity.LoginDialogAc;

import org.robolectric.RuntimeEnvironment;

/** A person logging in with phone and SMS code on the app's login screen (the one in front, or one opened for it). */
public class Accounts {

	public static LoginDialogAc login(Device device, String mobile) {
		if (!(device.front() instanceof LoginDialogAc)) {
			LoginDialogAc.goToPage(RuntimeEnvironment.getApplication());
		}
		LoginDialogAc login = (LoginDialogAc) device.run(0);
		((EditText) login.findViewById(R.id.et_login_phone)).setText(mobile);
		login.findViewById(R.id.tv_login_code).performClick();
		device.runUntil(() -> Console.smsCode(mobile) != null, 10000);
		String code = Console.smsCode(mobile);
		assertNotNull("no SMS code for " + mobile, code);
		((EditText) login.findViewById(R.id.et_login_code)).setText(code);
		login.findViewById(R.id.tv_login_login).performClick();
		device.runUntil(() -> login.isFinishing() && MyApplication.userInfo != null, 10000);
		return login;
	}
}
