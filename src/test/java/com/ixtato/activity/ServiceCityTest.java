/*
 * Drives the service-city screen on a simulated device. One test opens it from the home tab's city
 * button, taps a row in the A–Z list, then checks the button text, the process-wide city id and
 * the saved city name. The other test opens it again and again to pick a hot city, the located
 * city and a recent city. Each test builds a new Device and sets the location before any screen
 * opens. The helpers read views from whatever screen Device has in front, so they only make sense
 * after runUntil has brought the expected activity forward.
 */
package com.ixtato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.dev.Device;
import com.ixtato.utils.AppConfig;
import com.ixtato.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Picking the service city from the home tab's city button. */
@RunWith(RobolectricTestRunner.class)
public class ServiceCityTest {

	@Test
	public void aCityTappedInTheListIsSavedAndShownOnTheHomeTab() {
		Device device = new Device();
		// Runs before MainAc opens, because the first wait below expects the city button to read
		// 上海.
		AddressTest.inShanghai(device);
		MyApplication.logined = false;
		MainAc.goToPage(RuntimeEnvironment.getApplication());
		// Waits up to 15 s for both the home screen and its city text. The text can arrive after
		// the screen does, so checking only the activity type would race.
		device.runUntil(() -> device.front() instanceof MainAc && "上海".equals(cityButton(device).getText().toString()), 15000);
		assertEquals("上海", cityButton(device).getText().toString());

		cityButton(device).performClick();
		// The list fills only once the cities have loaded, so the wait covers both the screen
		// change and the 北京 row being laid out; row returns null until then.
		device.runUntil(() -> device.front() instanceof ServiceCityAc && row(device, "北京") != null, 10000);
		View beijing = row(device, "北京");
		assertNotNull("北京 not listed", beijing);
		ListView list = device.front().findViewById(R.id.lv_service_city_city);
		// ListView positions count the header rows, and getPositionForView returns such a
		// position, so the header offset is not subtracted here.
		list.performItemClick(beijing, list.getPositionForView(beijing), 0);

		device.runUntil(() -> device.front() instanceof MainAc && "北京".equals(cityButton(device).getText().toString()), 15000);
		assertTrue(device.front() instanceof MainAc);
		assertEquals("北京", cityButton(device).getText().toString());
		// The test expects id 2 for 北京. The tap must set the process-wide id as well as the button
		// label.
		assertEquals(2, MyApplication.city_id);
		assertEquals("北京", AppConfig.getInstance(device.front()).getStringValue(Constants.CITY_NAME, ""));
	}

	@Test
	public void hotLocatedAndRecentCitiesAreSavedAndRecentOnesComeBackNewestFirst() {
		Device device = new Device();
		Application app = RuntimeEnvironment.getApplication();
		AddressTest.inShanghai(device);

		// Tapping a hot city closes the screen at once, which isFinishing shows without running
		// the looper.
		ServiceCityAc city = open(device);
		assertEquals("广州", ((TextView) city.findViewById(R.id.hot_city3)).getText().toString());
		city.findViewById(R.id.hot_city3).performClick();
		assertTrue(city.isFinishing());
		assertEquals(3, MyApplication.city_id);
		assertEquals(113.2644, MyApplication.currentCity_x, 1e-6);

		// The located-city row shows the full name 上海市, while the name saved after tapping it is
		// 上海.
		city = open(device);
		assertTrue(Device.shows(city.findViewById(R.id.ll_service_city_parent), "上海市"));
		city.findViewById(R.id.ll_service_city_parent).performClick();
		assertEquals(1, MyApplication.city_id);
		assertEquals("上海", AppConfig.getInstance(app).getStringValue(Constants.CITY_NAME, ""));

		// The recent list is expected newest first: 上海, then 广州. Picking 广州 must move it to the
		// top, which the fourth visit checks.
		city = open(device);
		assertEquals("上海", ((TextView) city.findViewById(R.id.recent_visit_city1)).getText().toString());
		assertEquals("广州", ((TextView) city.findViewById(R.id.recent_visit_city2)).getText().toString());
		city.findViewById(R.id.recent_visit_city2).performClick();
		assertEquals(3, MyApplication.city_id);
		assertEquals("广州", MyApplication.city_name);
		assertEquals(23.1291, MyApplication.currentCity_y, 1e-6);

		city = open(device);
		assertEquals("广州", ((TextView) city.findViewById(R.id.recent_visit_city1)).getText().toString());
		assertEquals("上海", ((TextView) city.findViewById(R.id.recent_visit_city2)).getText().toString());
	}

	/** The city screen as its callers open it, once the server's cities are in. */
	private static ServiceCityAc open(Device device) {
		// Lets Device close the screen that the last pick finished, so start builds a fresh
		// instance instead of finding the old one in its running map.
		device.run(100);
		ServiceCityAc city = device.start(ServiceCityAc.getIntent(RuntimeEnvironment.getApplication()));
		// hot_city1 turning visible is taken as the sign that the server's cities are shown.
		device.runUntil(() -> city.findViewById(R.id.hot_city1).getVisibility() == View.VISIBLE, 10000);
		return city;
	}

	private static TextView cityButton(Device device) {
		// Looks in whichever screen is in front, so callers must first wait for MainAc.
		return device.front().findViewById(R.id.tv_main_icon_left);
	}

	/** The row of the A–Z list (not the header) that shows this city. */
	private static View row(Device device, String city) {
		ListView list = device.front().findViewById(R.id.lv_service_city_city);
		// Starts past the header children so only A–Z rows match. getChildAt covers only rows that
		// are laid out, so a city scrolled off screen gives null.
		for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
			if (Device.shows(list.getChildAt(i), city)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}
}
