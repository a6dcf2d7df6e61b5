/*
 * Keeps app-wide state in static fields, such as login state, cookies, city, location, screen size
 * and push registration id, and initializes third-party SDKs at startup. onCreate sets up location
 * and map services in every process, but restores saved state, push, networking, sharing and
 * TalkingData analytics only when running in the main process. The analytics channel comes from
 * the manifest meta-data, with an empty string as the fallback. Static helpers decide when login
 * has expired (50 days) or location is stale (5 minutes), check connectivity, build a device-info
 * JSON and look up a process name by pid.
 */
package com.ixtato;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.android.pc.ioc.app.Ioc;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.ixtato.bean.SkuServiceData;
import com.ixtato.bean.UserInfo;
import com.ixtato.service.LocationService;
import com.ixtato.utils.AppConfig;
import com.ixtato.utils.MyLogger;
import com.ixtato.utils.Tools;
import com.ixtato.volley.RequestManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class MyApplication extends MultiDexApplication {
	/**
	 * Ratio of screen width to 480 px, set in initAppForMainProcess and 0 until then; for example,
	 * a 720 px wide screen gives 1.5.
	 */
	private static float roate;
	public static int screenWidth;
	public static int screenHeight;
	public static int appHeigit = 0;
	public static int appWidth = 0;
	/**
	 * Assigned only by initAppForMainProcess, so getAppResources and isNeedRelogin need the
	 * main-process init to have run first.
	 */
	public static Context context;
	public static MyApplication instance;
	public static UserInfo userInfo;
	public static String registration_id;
	public static boolean isCookiedSetted = false;
	public static boolean isResponse = false;
	public static String cookies = "";
	public static String version = "";
	public static ArrayList<String> updateContent;
	public static String softwareSize;
	public static int flag = -1;
	public static boolean enterInBaidu = false; // 进入百度
	public static String versionInfo = "";
	public static boolean logined = false;
	public static boolean getMainAc = false;

	public static String user_photo = "";
	public static boolean isLocationRight = false;

	/**
	 * -1 means no city has been stored; it is restored from the "city_id" setting at startup.
	 */
	public static int city_id = -1;
	public static int defaultFragment = 2;
	public static String city_name = null;// 城市名称
	/**
	 * A latitude and longitude of both 0 is treated by isNeedLocation as having no coordinates
	 * yet.
	 */
	public static float latitude = 0;
	public static float lontitude = 0;
	public static String address = "";

	public LocationService locationService;

	public static ArrayList<SkuServiceData> mSkuServiceData = new ArrayList<SkuServiceData>();

	public static int source = -1;

	public static String title = "";

	public static BDLocation mLocation = null;

	public static double currentCity_x = 0;
	public static double currentCity_y = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		MyLogger.e("MyApplication onCreate");
		// 在主进程中进行初始化
		String processName = getProcessName(this, android.os.Process.myPid());
		Log.e("devtag1", "processName=" + processName);
		locationService = new LocationService(getApplicationContext());
		SDKInitializer.initialize(getApplicationContext());

		// getProcessName returns null when the pid is not found, and that skips this block; only
		// the process whose name equals the package name runs the main-process init.
		if (!(processName == null) && processName.equals(getPackageName())) {
			SDKInitializer.initialize(getApplicationContext());
			initAppForMainProcess();
			Ioc.getIoc().init(this);

			// 设置为true,在logCat中会输出日志信息
			TCAgent.LOG_ON = true;
			String v = "";
			try {
				PackageManager pm = getPackageManager();
				// 一定要填GET_META_DATA，否则取不到Meta信息
				ApplicationInfo appInfo = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
				// 从Application的Meta中获取UMENG_CHANNEL标签数据
				v = appInfo.metaData.getString("UMENG_CHANNEL");
			} catch (PackageManager.NameNotFoundException e) {
				// When the lookup fails, v stays "", so both analytics SDKs below are initialized
				// with an empty channel.
				e.printStackTrace();
			}
			Log.e("devtag", "metaData>>>>>" + v);

			// An empty channel from meta-data falls back to an explicit empty string rather than
			// being passed through.
			if (!TextUtils.isEmpty(v)) {
				TCAgent.init(this, "", v);
			} else {
				TCAgent.init(this, "", "");
			}
			TCAgent.setReportUncaughtExceptions(false);

			if (!TextUtils.isEmpty(v)) {
				TalkingDataAppCpa.init(getApplicationContext(), "", v);
			} else {
				TalkingDataAppCpa.init(getApplicationContext(), "", "");
			}
		}
	}

	/**
	 * 主进程初始化
	 */
	private void initAppForMainProcess() {
		context = getApplicationContext();
		// The stored value must parse as an integer, or Integer.valueOf throws
		// NumberFormatException during startup; the default "-1" keeps the no-city state.
		city_id = Integer.valueOf(AppConfig.getInstance(getApplicationContext()).getStringValue("city_id", "-1"));
		cookies = AppConfig.getInstance(getApplicationContext()).getStringValue("cookies", "");
		// Login state is inferred only from stored cookies; userInfo is loaded only when logged
		// in, so it stays null otherwise.
		if (Tools.isNull(cookies)) {
			logined = false;
		} else {
			logined = true;
			userInfo = UserInfo.getUserInfoFromXml(getApplicationContext());
		}

		MobclickAgent.openActivityDurationTrack(true);

		JPushInterface.setDebugMode(MyLogger.isDebug());
		JPushInterface.init(context);
		// Asks JPush for an id only when none is held yet, so a value set earlier in this process
		// is kept.
		if (Tools.isNull(registration_id))
			registration_id = JPushInterface.getRegistrationID(context);
		Log.e("devtag", "MyApplication.registration_id=" + registration_id);
		MyLogger.e("myapplication state=" + JPushInterface.getConnectionState(context)
				+ JPushInterface.getRegistrationID(context));

		getScreenHW();

		// Dividing by 480.0 makes this floating-point division, so 1080 px gives 2.25 rather than
		// a truncated 2.
		roate = (float) (screenWidth / 480.0);

		// From here on getInstance returns this framework-created object.
		instance = this;
		RequestManager.init(context);

		ShareSDK.initSDK(context);
	}

	/**
	 * Acts only when isNeedRelogin reports an expired login. It clears the in-memory user state,
	 * the remember-password flag and the stored cookies, so the next start also sees empty cookies
	 * and stays logged out.
	 */
	public void reLogin() {
		if (isNeedRelogin()) {
			AppConfig.getInstance(getApplicationContext()).putBoolleanValue("remenber_pass", false);
			logined = false;
			user_photo = null;
			userInfo = null;
			cookies = "";
			AppConfig.getInstance(MyApplication.this).putStringValue("cookies", "");
		}
	}

	public static void setVersion(String version) {
		MyApplication.version = version;
	}

	public String getVersion() {
		return version;
	}

	/**
	 * login time >50 days,return true;
	 *
	 * @return
	 */
	public static boolean isNeedRelogin() {

		// Expired means more than 50 days since the stored "login_time"; 50L forces long math, so
		// 50 × 86,400,000 = 4,320,000,000 ms does not overflow int. Not logged in always yields
		// false.
		if (logined) {
			long nowTime = new Date().getTime();
			long loginTime = AppConfig.getInstance(context).getLongValue("login_time");
			if (nowTime - loginTime > 50L * 24 * 60 * 60 * 1000) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * last location >5 minutes ago or no coordinates yet,return true;
	 *
	 * @return
	 */
	public static boolean isNeedLocation(Context context) {

		long nowTime = new Date().getTime();
		long LocationTime = AppConfig.getInstance(context).getLongValue("location_time");
		// 1000 * 60 * 5 = 300,000 ms, which fits in int. Coordinates of 0,0 force a refresh
		// whatever the time.
		if (nowTime - LocationTime > 1000 * 60 * 5 || (latitude == 0 && lontitude == 0)) {
			// Stamps the time whenever a refresh is due, so a second call within five minutes
			// returns false unless the coordinates are still 0,0.
			AppConfig.getInstance(context).putLongValue("location_time", nowTime);
			return true;
		} else {
			return false;
		}
	}

	public static float getRoate() {
		return roate;
	}

	private void getScreenHW() {
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	// 获取应用室的资源
	public static Resources getAppResources() {
		// Depends on context, which initAppForMainProcess sets.
		return context.getResources();
	}

	/**
	 * 检查网络是否可用
	 */
	public boolean CheckNetwork() {
		boolean flag = false;
		try {
			// Any exception here, including a missing service, makes the method return false.
			ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			// No active network leaves flag false; otherwise the result is that network's
			// isAvailable().
			if (cwjManager.getActiveNetworkInfo() != null)
				flag = cwjManager.getActiveNetworkInfo().isAvailable();
		} catch (Exception e) {
			return false;
		}
		return flag;
	}

	/**
	 * Returns the instance stored by initAppForMainProcess; if that has not run, it creates and
	 * caches a plain MyApplication with new.
	 */
	public static synchronized MyApplication getInstance() {
		if (null == instance) {
			instance = new MyApplication();
		}
		return instance;
	}

	/**
	 * 获取设备信息，包括 mac 和 deviceid
	 *
	 * @param context
	 * @return
	 */
	public static String getDeviceInfo(Context context) {
		try {
			JSONObject json = new JSONObject();
			android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId needs the phone-state permission; a SecurityException or any other
			// failure falls to the catch and the method returns null.
			String device_id = tm.getDeviceId();
			android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);

			// "mac" always holds the raw MAC value, while device_id below may end up equal to it.
			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);

			// Fallback order for device_id: telephony id, then MAC, then
			// Settings.Secure.ANDROID_ID.
			if (TextUtils.isEmpty(device_id)) {
				device_id = mac;
			}

			if (TextUtils.isEmpty(device_id)) {
				device_id = android.provider.Settings.Secure.getString(context.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
			}

			json.put("device_id", device_id);

			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Scans the running processes for a matching pid; the result is null when the system returns
	 * no list or no process matches.
	 */
	public static String getProcessName(Context cxt, int pid) {
		ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
		if (runningApps == null) {
			return null;
		}
		for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
			if (procInfo.pid == pid) {
				return procInfo.processName;
			}
		}
		return null;
	}
}
