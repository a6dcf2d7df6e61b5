/*
 * Checks address search on SearchAddrAc. With Shanghai set up and a user logged in, the screen
 * first shows its empty-history hint. Typing "浦东" lists the server's matching places and leaves
 * others out. Picking one closes the screen and returns the place's name and coordinates in the
 * result intent.
 */
package com.ixtato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.ixtato.R;
import com.ixtato.dev.Accounts;
import com.ixtato.dev.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Searching an address: the server's suggestions for the typed text, and picking one. */
@RunWith(RobolectricTestRunner.class)
public class SearchAddrTest {

	@Test
	public void typedTextListsTheServersSuggestionsAndAPickReturnsThePlace() {
		Device device = new Device();
		AddressTest.inShanghai(device);
		Accounts.login(device, "13911100002");
		SearchAddrAc search = device.start(new Intent(RuntimeEnvironment.getApplication(), SearchAddrAc.class));
		// This hint shows while the account has no saved addresses.
		device.runUntil(() -> Device.shows(search.getWindow().getDecorView(), "暂无历史地址，请输入地址"), 10000);

		((EditText) search.findViewById(R.id.search_addr_et)).setText("浦东");
		device.runUntil(() -> AddressTest.row(device, R.id.lv_addr, "张江高科技园区") != null, 10000);
		assertNotNull(AddressTest.row(device, R.id.lv_addr, "世纪公园"));
		assertTrue(Device.shows(AddressTest.row(device, R.id.lv_addr, "张江高科技园区"), "浦东新区"));
		// 人民广场 is absent, so the list holds only places that match the typed text.
		assertNull(AddressTest.row(device, R.id.lv_addr, "人民广场"));

		AddressTest.click(device, R.id.lv_addr, "张江高科技园区", false);
		// The pick finishes the screen, and the wait ends once it is finishing.
		device.runUntil(search::isFinishing, 10000);
		// The result code the screen sets for a pick is 1.
		assertEquals(1, shadowOf(search).getResultCode());
		Intent picked = shadowOf(search).getResultIntent();
		assertEquals("张江高科技园区", picked.getStringExtra("address"));
		// The coordinates come back as strings and are parsed before comparing: x holds the
		// longitude 121.59 and y the latitude 31.204.
		assertEquals(121.59, Double.parseDouble(picked.getStringExtra("x")), 1e-6);
		assertEquals(31.204, Double.parseDouble(picked.getStringExtra("y")), 1e-6);
	}
}
