/*
 * Runs the launch flow end to end on a Robolectric device against a test backend, with the
 * server's version data changed to publish an ad image. It waits for the guide screen, jumps to
 * its last page and taps through, checks that the ad activity shows an image, then waits for the
 * main screen and checks the city, the service names and both package cards.
 */
package com.ixtato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.ixtato.activity.AdverActivity;
import com.ixtato.activity.MainAc;
import com.ixtato.dev.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/**
 * The start: launcher → version check and location → the first-run guide → the server's ad page, counting down →
 * the home tab from the server's index.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startReachesTheHomeTabWithTheServersCityAndServices() {
		Device device = new Device();
		JsonObject version = BackendServer.state().seed.getAsJsonObject("version");
		version.addProperty("event", "/ad/startpage.png"); // the server publishes an ad
		try {
			start(device);
		} finally {
			// Cleared in finally, so the seed is back to no ad even when the flow fails.
			version.addProperty("event", "");
		}
	}

	private static void start(Device device) {
		device.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), StartUpAc.class));
		// The assert after each wait turns a wait that ended without its condition into a failure.
		device.runUntil(() -> device.front() instanceof SplashAc, 15000);
		assertTrue(device.front() instanceof SplashAc);

		ViewPager guide = device.front().findViewById(R.id.viewpager_splash);
		// Moves straight to the last guide page before tapping its button.
		guide.setCurrentItem(guide.getAdapter().getCount() - 1);
		device.front().findViewById(R.id.btn_splash).performClick();
		device.runUntil(() -> device.front() instanceof AdverActivity, 5000);
		assertTrue(device.front() instanceof AdverActivity);
		assertNotNull(((ImageView) device.front().findViewById(R.id.adver_img)).getDrawable());
		// Waits for service text as well as MainAc, because the home content shows up after the
		// activity itself.
		device.runUntil(() -> device.front() instanceof MainAc && Device.shows(device.front().getWindow().getDecorView(), "闪电保洁"), 15000);

		View home = device.front().getWindow().getDecorView();
		assertTrue(device.front() instanceof MainAc);
		assertTrue(Device.shows(home, "上海"));
		assertTrue(Device.shows(home, "闪电保洁"));
		assertTrue(Device.shows(home, "老人陪护"));
		assertEquals(View.VISIBLE, home.findViewById(R.id.main_meal1).getVisibility()); // both packages of 上海
		assertEquals(View.VISIBLE, home.findViewById(R.id.main_meal2).getVisibility());
	}
}
