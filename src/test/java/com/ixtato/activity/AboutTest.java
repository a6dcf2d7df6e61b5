package com.ixtato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;

import com.ixtato.R;
import com.ixtato.dev.Device;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The about page (me tab → 关于我们) and its user agreement, the agreement page of the app's assets. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Test
	public void aboutPageOpensTheUserAgreement() throws Exception {
		Device device = new Device();
		Context ctx = RuntimeEnvironment.getApplication();
		// Started from the application context; the cast below relies on AboutAc being in front
		// after the run.
		AboutAc.goToPage(ctx);
		AboutAc about = (AboutAc) device.run(0);
		assertTrue(Device.shows(about.getWindow().getDecorView(), "Copyright © 2016 家政服务 All Rights Reserved"));
		about.findViewById(R.id.about_agreement).performClick();
		device.runUntil(() -> device.front() instanceof UserAgreementAc, 5000);
		WebView page = device.front().findViewById(R.id.agree_content);
		// Robolectric does not render pages, so the test checks the URL handed to the WebView and
		// reads the asset itself.
		assertEquals("file:///android_asset/lawprovision.html", shadowOf(page).getLastLoadedUrl());
		// Reads the asset as UTF-8 text; try-with-resources closes the stream.
		try (InputStream in = ctx.getAssets().open("lawprovision.html")) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>用户服务协议</title>"));
		}
	}
}
