/*
 * Drives the address flow through the UI: the empty address list, the add form, the map's search
 * picking a place, saving, and deleting with a long press and the confirm dialog. The second test
 * submits the form with fields missing or a short phone, checks the toast for each case, then
 * saves once corrected. Shared helpers set the location and service city, find a visible list row
 * by its text, and tap or long-press it.
 */
package com.ixtato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.dev.Accounts;
import com.ixtato.dev.Device;
import com.ixtato.service.FetchDataService;
import com.ixtato.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Adding a service address (the place picked on the map's search) and deleting it from the address list. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	@Test
	public void anAddedAddressIsListedAndALongPressDeletesIt() {
		Device device = new Device();
		inShanghai(device);
		// Each test uses a different account, and the wait on addr_empty makes sure its list
		// starts empty.
		Accounts.login(device, "13911100001");
		device.start(AddrListAc.getIntent(RuntimeEnvironment.getApplication(), -1, ""));
		device.runUntil(() -> device.front().findViewById(R.id.addr_empty).getVisibility() == View.VISIBLE, 10000);
		device.front().findViewById(R.id.ll_addr_list_last).performClick();
		AddAddressAc add = (AddAddressAc) device.runUntil(() -> device.front() instanceof AddAddressAc, 5000);

		add.findViewById(R.id.add_address_home).performClick();
		// The place field opens the map, whose title search opens the place search.
		device.runUntil(() -> device.front() instanceof AddMapAc, 5000).findViewById(R.id.map_title_search).performClick();
		device.runUntil(() -> device.front() instanceof SearchAddrAc, 5000);
		((EditText) device.front().findViewById(R.id.search_addr_et)).setText("静安寺");
		// Search results arrive asynchronously, so the test waits for a row showing the place.
		device.runUntil(() -> row(device, R.id.lv_addr, "静安寺") != null, 10000);
		click(device, R.id.lv_addr, "静安寺", false);
		TextView home = add.findViewById(R.id.add_address_home);
		// Picking a result returns to the form, so it waits for the form to be in front with the
		// place filled in.
		device.runUntil(() -> device.front() == add && "静安寺".equals(home.getText().toString()), 10000);
		assertEquals("静安寺", home.getText().toString());

		((EditText) add.findViewById(R.id.add_address_number)).setText("12号301");
		((EditText) add.findViewById(R.id.add_address_name)).setText("王小姐");
		((EditText) add.findViewById(R.id.add_address_phone)).setText("13911100001");
		add.findViewById(R.id.add_address_save).performClick();
		// The saved row shows the place and the number joined, 静安寺 followed by 12号301.
		device.runUntil(() -> device.front() instanceof AddrListAc && row(device, R.id.addr_list_use, "静安寺12号301") != null, 10000);
		View saved = row(device, R.id.addr_list_use, "静安寺12号301");
		assertNotNull("the new address is not listed", saved);
		assertTrue(Device.shows(saved, "王小姐"));

		// A long press opens the confirm dialog; its confirm button does the delete.
		click(device, R.id.addr_list_use, "静安寺12号301", true);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dg_blue_confirm).performClick();
		// The empty view showing again proves the only address is gone.
		device.runUntil(() -> device.front().findViewById(R.id.addr_empty).getVisibility() == View.VISIBLE, 10000);
		assertNull(row(device, R.id.addr_list_use, "静安寺12号301"));
		assertEquals(View.VISIBLE, device.front().findViewById(R.id.addr_empty).getVisibility());
	}

	@Test
	public void theFormRefusesAMissingFieldOrABadPhoneWithItsMessageAndSavesOnceCorrected() {
		Device device = new Device();
		inShanghai(device);
		Accounts.login(device, "13911100003");
		device.start(AddrListAc.getIntent(RuntimeEnvironment.getApplication(), -1, ""));
		device.runUntil(() -> device.front().findViewById(R.id.addr_empty).getVisibility() == View.VISIBLE, 10000);
		device.front().findViewById(R.id.ll_addr_list_last).performClick();
		AddAddressAc add = (AddAddressAc) device.runUntil(() -> device.front() instanceof AddAddressAc, 5000);
		// With the whole form empty, the place field is the first one reported.
		add.findViewById(R.id.add_address_save).performClick();
		assertEquals("小区/大厦/路-弄不能为空!", toast());

		add.findViewById(R.id.add_address_home).performClick();
		device.runUntil(() -> device.front() instanceof AddMapAc, 5000).findViewById(R.id.map_title_search).performClick();
		device.runUntil(() -> device.front() instanceof SearchAddrAc, 5000);
		((EditText) device.front().findViewById(R.id.search_addr_et)).setText("人民广场");
		device.runUntil(() -> row(device, R.id.lv_addr, "人民广场") != null, 10000);
		click(device, R.id.lv_addr, "人民广场", false);
		device.runUntil(() -> device.front() == add, 10000);
		((EditText) add.findViewById(R.id.add_address_name)).setText("李先生");
		((EditText) add.findViewById(R.id.add_address_phone)).setText("1391110000");
		// The phone is one digit short, but the missing number is reported first.
		add.findViewById(R.id.add_address_save).performClick();
		assertEquals("楼号－门牌号不能为空!", toast());
		((EditText) add.findViewById(R.id.add_address_number)).setText("3号");
		add.findViewById(R.id.add_address_save).performClick();
		// Runs pending work briefly before the phone toast is read.
		device.run(500);
		assertEquals("电话格式不正确!", toast());
		// A refused phone keeps the form in front.
		assertEquals(add, device.front());

		((EditText) add.findViewById(R.id.add_address_phone)).setText("13911100003");
		add.findViewById(R.id.add_address_save).performClick();
		device.runUntil(() -> device.front() instanceof AddrListAc && row(device, R.id.addr_list_use, "人民广场3号") != null, 10000);
		ListView list = device.front().findViewById(R.id.addr_list_use);
		// Exactly one row, so the refused saves stored nothing.
		assertEquals(1, list.getAdapter().getCount());
	}

	private static String toast() {
		// Reads the text of the app's own toast layout, not a plain toast message.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_my_content)).getText().toString();
	}

	/** The device's position comes in as at the app's start, and 上海 is the service city. */
	static void inShanghai(Device device) {
		Application app = RuntimeEnvironment.getApplication();
		// Starts the data service and waits until the location is set, then saves 上海 as the city
		// and mirrors it into the static fields the app reads.
		app.startService(new Intent(app, FetchDataService.class));
		device.runUntil(() -> MyApplication.mLocation != null, 5000);
		AppUtil.saveCity(app, 1, "上海", "121.4737", "31.2304");
		MyApplication.city_id = 1;
		MyApplication.city_name = "上海";
		MyApplication.currentCity_x = 121.4737;
		MyApplication.currentCity_y = 31.2304;
	}

	/** The visible row of the list that shows this text. */
	static View row(Device device, int listId, String text) {
		ListView list = device.front().findViewById(listId);
		// Only laid-out children are searched, so a row scrolled off screen is not found; a
		// missing or hidden list gives null.
		for (int i = 0; list != null && list.isShown() && i < list.getChildCount(); i++) {
			if (Device.shows(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** A tap (or long press) on the row that shows this text. */
	static void click(Device device, int listId, String text, boolean longPress) {
		ListView list = device.front().findViewById(listId);
		View row = row(device, listId, text);
		// Maps the visible child back to its adapter position, which the click calls need.
		int position = list.getPositionForView(row);
		if (longPress) {
			// Calls the list's long-click listener directly with the row, its position and its id.
			list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
		} else {
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
		}
	}
}
