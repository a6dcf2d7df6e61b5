package com.ixtato.dev;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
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
import org.robolectric.shadows.ShadowEnvironment;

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
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
	}

	/** The media provider: a file scanned into it (as a camera intent's file:// output is) gets a content uri that opens it. */
	private static class Media extends ContentProvider {
		private final List<File> files = new ArrayList<File>();

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			files.add(new File(arg));
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), files.size()));
			return out;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(files.get((int) ContentUris.parseId(uri) - 1), ParcelFileDescriptor.parseMode(mode));
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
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
				// a start of a running singleTask or CLEAR_TOP screen closes the screens started after it
				if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || RuntimeEnvironment.getApplication().getPackageManager()
						.getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
					boolean above = false;
					for (ActivityController<? extends Activity> r : running.values()) {
						if (above) {
							r.get().finish();
						}
						above |= r == c;
					}
				}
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
		} catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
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

	/**
	 * A finished screen goes away. One that finished behind another (paused) just goes; a finished front screen's
	 * result goes back to the screen that asked for it, which comes to the front.
	 */
	private boolean closeFinished() {
		for (ActivityController<? extends Activity> r : running.values()) {
			if (r.get() != front && r.get().isFinishing()) {
				callers.remove(r.get());
				r.stop().destroy();
				running.values().remove(r);
				return true;
			}
		}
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
			if (a != null && (Intent.ACTION_PICK.equals(a.getAction()) || MediaStore.ACTION_IMAGE_CAPTURE.equals(a.getAction()))
					&& shadowOf(front).peekNextStartedActivityForResult() != null) {
				answerPhoto(a);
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

	/**
	 * The gallery and camera apps: a small plain picture, written to the camera's output file or picked from the
	 * gallery as a file's uri, goes back to the screen that asked for it.
	 */
	private void answerPhoto(Intent a) {
		ShadowActivity.IntentForResult r = shadowOf(front).getNextStartedActivityForResult();
		Uri out = a.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), System.nanoTime() + ".jpg");
		file.getParentFile().mkdirs();
		Bitmap picture = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.GRAY);
		try (OutputStream os = out != null ? RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(out) : new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, os);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		shadowOf(front).receiveResult(r.intent, Activity.RESULT_OK, out != null ? null : new Intent().setData(Uri.fromFile(file)));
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

	/** The screens running, the first started first. */
	public List<Activity> screens() {
		List<Activity> list = new ArrayList<Activity>();
		for (ActivityController<? extends Activity> c : running.values()) {
			list.add(c.get());
		}
		return list;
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
