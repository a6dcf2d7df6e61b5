/*
 * Drives the app from a launcher start through the splash guide to the home screen while the
 * server's seeded version is raised to 5.3.0. It then pauses and continues the update download and
 * checks the installer intent it ends in. The seed is edited in place, so the finally block puts
 * the published version back and resets MyApplication.flag for later tests in the same JVM. Clicks
 * made while holding the server state's monitor make the server wait, so the pause is pressed
 * before any answer arrives.
 */
package com.ixtato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.FragmentManager;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.SplashAc;
import com.ixtato.StartUpAc;
import com.ixtato.dev.Device;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** A newer version on the server: the home tab offers it, the download is paused, continued and ends at the installer. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

	@Test
	public void updateDownloadsWithPauseAndContinueToTheInstaller() {
		Device device = new Device();
		// The seed object is edited in place, so every version answer the server gives reports
		// 5.3.0 until the finally block restores it.
		JsonObject version = BackendServer.state().seed.getAsJsonObject("version");
		String published = version.get("version").getAsString();
		version.addProperty("version", "5.3.0");
		try {
			device.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClass(RuntimeEnvironment.getApplication(), StartUpAc.class));
			device.runUntil(() -> device.front() instanceof SplashAc, 15000);
			ViewPager guide = device.front().findViewById(R.id.viewpager_splash);
			// The splash button is pressed on the guide's last page, whose index is the adapter
			// count minus one.
			guide.setCurrentItem(guide.getAdapter().getCount() - 1);
			device.front().findViewById(R.id.btn_splash).performClick();
			// Both the home activity and its "download" dialog fragment are awaited; the dialog is
			// expected once the server reports the raised version.
			device.runUntil(() -> device.front() instanceof MainAc && device.front().getFragmentManager().findFragmentByTag("download") != null, 15000);
			FragmentManager fm = device.front().getFragmentManager();

			TextView button;
			synchronized (BackendServer.state()) { // a slow network: the server answers once the person has paused
				fm.findFragmentByTag("download").getView().findViewById(R.id.update_ok).performClick(); // 立即更新
				device.runUntil(() -> fm.findFragmentByTag("update") != null, 5000);
				button = fm.findFragmentByTag("update").getView().findViewById(R.id.tv_dg_blue_confirm);
				button.performClick(); // 暂停下载
			}
			device.runUntil(() -> "已暂停下载".equals(toast()), 10000);
			assertEquals("继续下载", button.getText().toString());
			// device.outside collects intents sent out of the app; it stays empty while paused,
			// and after continuing its first entry is the installer view intent.
			assertTrue(device.outside.isEmpty());

			button.performClick(); // 继续下载
			device.runUntil(() -> !device.outside.isEmpty(), 20000);
			Intent install = device.outside.get(0);
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// Worked: 12.6 × 2^20 = 13,212,057.6, and the int cast truncates it to 13,212,057
			// bytes, the length the downloaded file must have.
			assertEquals((int) (12.6 * (1 << 20)), new File(install.getData().getPath()).length()); // the seed's size, 12.6M
			View dialog = fm.findFragmentByTag("update").getView();
			assertTrue(Device.shows(dialog, "已完成100%"));
			assertEquals("下载完成，请安装新版本", toast());
		} finally {
			version.addProperty("version", published);
			// MyApplication.flag is static, so it is set back to -1 for whatever runs next in this
			// JVM.
			MyApplication.flag = -1;
		}
	}

	/**
	 * Reads the latest toast's text from the content view of its custom layout; returns null while
	 * no toast has been shown.
	 */
	private static String toast() {
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_my_content)).getText().toString();
	}
}
