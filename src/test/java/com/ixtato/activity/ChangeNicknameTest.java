/*
 * Logs a seeded account in, waits for the account info screen to show its name and phone from the
 * server, then edits the name on the change screen. It checks that the info screen returns to the
 * front showing the new name.
 */
package com.ixtato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtato.R;
import com.ixtato.dev.Accounts;
import com.ixtato.dev.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Account info: change the nickname and see the server's new name. */
@RunWith(RobolectricTestRunner.class)
public class ChangeNicknameTest {

	@Test
	public void newNicknameComesBackFromTheServer() {
		Device device = new Device();
		Accounts.login(device, "13955500002");
		UserInfoAc info = device.start(new Intent(RuntimeEnvironment.getApplication(), UserInfoAc.class));
		TextView name = info.findViewById(R.id.user_info_name);
		// The name arrives after the activity starts, so it is polled; contentEquals compares the
		// CharSequence without converting it.
		device.runUntil(() -> "用户0002".contentEquals(name.getText()), 10000);
		assertEquals("用户0002", name.getText().toString());
		assertTrue(Device.shows(info.getWindow().getDecorView(), "13955500002"));

		info.findViewById(R.id.user_info_name_ll).performClick();
		ChangeUserNameAc change = (ChangeUserNameAc) device.runUntil(() -> device.front() instanceof ChangeUserNameAc, 10000);
		EditText edit = change.findViewById(R.id.change_username);
		assertEquals("用户0002", edit.getText().toString());
		edit.setText("王小姐");
		change.findViewById(R.id.change_confirm).performClick();
		// Both conditions are awaited together, because the info screen can be in front before its
		// name has changed.
		device.runUntil(() -> device.front() == info && "王小姐".contentEquals(name.getText()), 10000);
		assertTrue(device.front() == info);
		assertEquals("王小姐", name.getText().toString());
	}
}
