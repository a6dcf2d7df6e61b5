package com.ixtato.dev;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

/**
 * Plays the device's part for the launcher and the tests: the backend replacement is up, the app's permissions are
 * granted as a person would at the prompt, and whatever the app starts (activities, services) is started.
 */
public class Device {
	private final Map<Class<?>, ActivityController<? extends Activity>> running = new LinkedHashMap<Class<?>, ActivityController<? extends Activity>>();
	private Activity front;

	public Device() {
		Console.install();
		BackendServer.ensureStarted();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		// Fresco's SoLoader needs the folder that a device gives every installed app.
		File lib = new File(app.getFilesDir(), "lib");
		lib.mkdirs();
		app.getApplicationInfo().nativeLibraryDir = lib.getAbsolutePath();
	}

	/** Starts an activity with the intent as the system would, and makes it the front screen. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T start(Intent intent) {
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> c = (ActivityController<T>) running.get(cls);
			if (c != null && !c.get().isFinishing() && !c.get().isDestroyed()) {
				c.newIntent(intent).resume();
			} else {
				c = Robolectric.buildActivity(cls, intent).setup();
				running.put(cls, c);
			}
			front = c.get();
			return c.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper for the given time, starting what the app asks the system to start. */
	public Activity run(long millis) {
		return runUntil(() -> false, millis);
	}

	/** Runs until the condition holds or the time is over; returns the screen in front. */
	public Activity runUntil(BooleanSupplier done, long millis) {
		long until = System.currentTimeMillis() + millis;
		Application app = RuntimeEnvironment.getApplication();
		while (true) {
			// the device's clock goes on with real time, so delayed messages come due
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Intent s;
			while ((s = shadowOf(app).getNextStartedService()) != null) {
				startService(s);
			}
			Intent a = shadowOf(app).getNextStartedActivity();
			if (a != null && a.getComponent() != null && a.getComponent().getPackageName().equals(app.getPackageName())) {
				start(a);
				continue;
			}
			if (done.getAsBoolean() || System.currentTimeMillis() > until) {
				return front;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return front;
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void startService(Intent s) {
		try {
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(s.getComponent().getClassName());
			Robolectric.buildService(cls, s).create().startCommand(0, 1);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public Activity front() {
		return front;
	}
}
