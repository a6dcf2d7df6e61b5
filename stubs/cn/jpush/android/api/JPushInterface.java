// Stand-in for the JPush push SDK (not served; push service): a plain stand-in. No push arrives; the
// registration id is a local id made once and kept in the app's private preferences, so it stays stable.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

	public static void setDebugMode(boolean debug) {}

	public static void init(Context context) {}

	public static String getRegistrationID(Context context) {
		SharedPreferences sp = context.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
		String id = sp.getString("registration_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
			sp.edit().putString("registration_id", id).commit();
		}
		return id;
	}

	/** Whether the push connection is up; the stand-in counts it as connected. */
	public static boolean getConnectionState(Context context) {
		return true;
	}

	public static void onResume(Context context) {}

	public static void onPause(Context context) {}

	public static void clearAllNotifications(Context context) {}
}
