package com.ixtato.dev;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import com.ixtato.MyApplication;
import com.ixtato.utils.AppConfig;

import backend.BackendServer;

/**
 * Plays the device's part for the launcher and the tests: the backend replacement is up, the app's permissions are
 * granted as a person would at the prompt, and whatever the app starts (activities, services) is started.
 */
public class Device {
	private final Map<Class<?>, ActivityController<? extends Activity>> running = new LinkedHashMap<Class<?>, ActivityController<? extends Activity>>();
	/** For each screen: the screen that started it, the intent, the request code (-1: no result asked for). */
	private final Map<Activity, Object[]> callers = new HashMap<Activity, Object[]>();
	private Activity front;
	/** What the app asked the system to open outside itself (the installer, …), in order. */
	public final List<Intent> outside = new ArrayList<Intent>();

	public Device() {
		freshProcess();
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

	/**
	 * Each test is a newly installed app in a new process, but the test runner keeps the app's classes loaded: the
	 * process-wide state that the app read from its (now empty) storage or got from the location goes back to how a
	 * new process starts.
	 */
	private static void freshProcess() {
		try {
			java.lang.reflect.Field config = AppConfig.class.getDeclaredField("_instance");
			config.setAccessible(true);
			config.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		MyApplication.cookies = "";
		MyApplication.logined = false;
		MyApplication.userInfo = null;
		MyApplication.city_id = -1;
		MyApplication.city_name = null;
		MyApplication.isResponse = false;
		MyApplication.isLocationRight = false;
		MyApplication.mLocation = null;
		MyApplication.latitude = 0;
		MyApplication.lontitude = 0;
	}

	/** Starts an activity with the intent as the system would, and makes it the front screen. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T start(Intent intent) {
		return (T) start(intent, -1);
	}

	@SuppressWarnings("unchecked")
	private Activity start(Intent intent, int requestCode) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> c = running.get(cls);
			if (c != null && !c.get().isFinishing() && !c.get().isDestroyed()) {
				if (front != null && front != c.get()) {
					controllerOf(front).pause();
				}
				c.newIntent(intent).resume();
			} else {
				if (front != null) {
					controllerOf(front).pause();
				}
				c = Robolectric.buildActivity(cls, intent).setup();
				running.put(cls, c);
				callers.put(c.get(), new Object[] { front, intent, requestCode });
			}
			front = c.get();
			return front;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private ActivityController<? extends Activity> controllerOf(Activity a) {
		for (ActivityController<? extends Activity> c : running.values()) {
			if (c.get() == a) {
				return c;
			}
		}
		throw new IllegalStateException("not running: " + a);
	}

	/** A finished front screen goes away; its result goes back to the screen that asked for it, which comes to the front. */
	private boolean closeFinished() {
		if (front == null || !front.isFinishing()) {
			return false;
		}
		Activity done = front;
		Object[] caller = callers.remove(done);
		ActivityController<? extends Activity> c = controllerOf(done);
		c.pause().stop().destroy();
		running.values().remove(c);
		front = caller == null ? null : (Activity) caller[0];
		if (front == null || front.isFinishing() || front.isDestroyed()) {
			front = null;
			for (ActivityController<? extends Activity> r : running.values()) {
				if (!r.get().isFinishing() && !r.get().isDestroyed()) {
					front = r.get();
				}
			}
		} else if ((Integer) caller[2] >= 0) {
			shadowOf(front).receiveResult((Intent) caller[1], shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		}
		if (front != null) {
			controllerOf(front).resume();
		}
		return true;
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
				int requestCode = -1;
				if (front != null) {
					ShadowActivity.IntentForResult r = shadowOf(front).peekNextStartedActivityForResult();
					if (r != null && r.intent.filterEquals(a)) {
						requestCode = shadowOf(front).getNextStartedActivityForResult().requestCode;
					}
				}
				start(a, requestCode);
				continue;
			}
			if (a != null) {
				outside.add(a);
			}
			if (closeFinished()) {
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

	/** Whether the view, or a visible view inside it, shows this text. */
	public static boolean shows(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
