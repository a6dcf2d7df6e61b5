/*
 * Runs the app from a command line as a single Robolectric test. main runs Launch through
 * JUnitCore, prints each failure's trace and exits 0 on success, 1 otherwise. launch resolves the
 * manifest's launcher activity and starts it on a Device. It then performs each app.input step
 * once its view is found and runs the looper for app.runMillis. Finally it prints the visible view
 * tree of the front screen and saves it as a PNG. find and dump both work on the front activity's
 * decor view.
 */
package com.ixtato.dev;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the system would: the manifest's launcher activity under Robolectric, with the backend
 * replacement running. Settings (system properties): app.runMillis (how long the main looper runs, default 6000),
 * app.input (what the person does, in order, each once its view is on the front screen: "swipe:id" turns a
 * ViewPager to its last page, "tap:id" clicks a view), app.screenshot (the PNG path).
 * Prints the front screen as a view tree and writes its screenshot.
 */
public class AppLauncher {
	public static void main(String[] args) {
		// Launch carries @RunWith, so JUnitCore runs it under RobolectricTestRunner.
		Result r = new JUnitCore().run(Launch.class);
		for (Failure f : r.getFailures()) {
			System.err.println(f.getTrace());
		}
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public static class Launch {
		@Test
		public void launch() throws Exception {
			Device device = new Device();
			Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			List<ResolveInfo> ri = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
			// Takes the first match; with no launcher activity the list is empty and get(0)
			// throws.
			String cls = ri.get(0).activityInfo.name;
			System.out.println("launcher activity: " + cls);
			// setClassName makes the intent explicit, which Device.start needs in order to load
			// the class.
			device.start(main.setClassName(RuntimeEnvironment.getApplication(), cls));
			long runMillis = Long.getLong("app.runMillis", 6000L);
			// An unset property gives "", which splits into one empty step that the check below
			// skips.
			for (String step : System.getProperty("app.input", "").split(",")) {
				if (step.isEmpty()) {
					continue;
				}
				// Limit 2 keeps any later colon in the id; e.g. tap:btn_ok gives {tap, btn_ok}.
				// Each step needs the colon, since s[1] is read below.
				String[] s = step.split(":", 2);
				View[] found = new View[1];
				// Each step gets its own runMillis wait. The assignment inside the condition keeps
				// the last lookup, so there is no second search.
				device.runUntil(() -> (found[0] = find(device.front(), s[1])) != null, runMillis);
				if (found[0] == null) {
					System.out.println("not on screen: " + s[1]);
					// Stops the remaining steps, but the screen is still dumped and captured
					// below.
					break;
				}
				System.out.println("person: " + step);
				// swipe on a view that is not a ViewPager falls back to a click, as does any verb
				// other than swipe.
				if (s[0].equals("swipe") && found[0] instanceof ViewPager) {
					ViewPager pager = (ViewPager) found[0];
					// Jumps to the last index, e.g. page 2 of a three-page adapter.
					pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				} else {
					found[0].performClick();
				}
			}
			Activity act = device.run(runMillis);
			System.out.println("front screen: " + act.getClass().getName());
			View root = act.getWindow().getDecorView();
			dump(root, "");
			// Sized from the laid-out decor view; a zero width or height makes createBitmap throw.
			Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(b));
			File f = new File(System.getProperty("app.screenshot", "target/screenshots/launch.png"));
			// The absolute form gives a relative path such as the default a parent folder to
			// create.
			f.getAbsoluteFile().getParentFile().mkdirs();
			try (FileOutputStream o = new FileOutputStream(f)) {
				b.compress(Bitmap.CompressFormat.PNG, 100, o);
			}
			System.out.println("screenshot: " + f.getAbsolutePath());
		}

		static View find(Activity a, String idName) {
			if (a == null) {
				return null;
			}
			// getIdentifier returns 0 for an unknown name. That is mapped to null, so the wait
			// keeps polling.
			int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
			return id == 0 ? null : a.getWindow().getDecorView().findViewById(id);
		}

		static void dump(View v, String ind) {
			// Skips invisible and gone views together with their whole subtree.
			if (v.getVisibility() != View.VISIBLE) {
				return;
			}
			String txt = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
			System.out.println(ind + v.getClass().getSimpleName() + txt);
			if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					dump(((ViewGroup) v).getChildAt(i), ind + "  ");
				}
			}
		}
	}
}
