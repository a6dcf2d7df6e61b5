/*
 * Collects unrelated static helpers: string and number conversion with fallbacks, phone-number
 * checks and formatting, dp/sp to pixel conversion, weekday and date formatting, and device checks
 * for storage, SIM card and network. Apart from the two constant weekday tables, which are indexed
 * from Calendar.DAY_OF_WEEK values, no method keeps state.
 */
package com.ixtato.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 常用工具方法
 */
public class Tools {
	/**
	 * Index 0 is Sunday, matching the order of Calendar.SUNDAY through SATURDAY.
	 */
	private static final String[] WEEK_CALENDAR = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
	private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/** null 转为空串，其他取 toString */
	public static String formatString(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	/** null、空串或 "null" 都算空；文本控件（含输入框）看其中的文字 */
	public static boolean isNull(Object obj) {
		if (obj == null) {
			return true;
		}
		String str = obj instanceof TextView ? ((TextView) obj).getText().toString() : obj.toString();
		return str.length() == 0 || "null".equals(str);
	}

	public static int DPtoPX(float dp, Context context) {
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel. Example: 10
		// dp at density 2.75 is 27.5, plus 0.5 gives 28.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int SPtoPX(Context context, float sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	/** 大陆手机号：1 开头的 11 位数字 */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && mobile.matches("1\\d{10}");
	}

	/** 手机号按 3-4-4 加空格显示，如 "138 0013 8000"；不是 11 位数字时原样返回 */
	public static String getYjzPhone(String phone) {
		if (phone == null) {
			return "";
		}
		// Spaces are stripped first, so an already formatted number is reformatted the same way.
		// Any 11-digit string is accepted here, not only those starting with 1.
		String p = phone.replace(" ", "");
		if (!p.matches("\\d{11}")) {
			return phone;
		}
		return p.substring(0, 3) + " " + p.substring(3, 7) + " " + p.substring(7);
	}

	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 取每个刻度文字开头的数字，如 "50㎡" 得 "50"；没有数字时为 "0" */
	public static ArrayList<String> getSeekbarNum(ArrayList<String> items) {
		ArrayList<String> nums = new ArrayList<String>();
		for (String item : items) {
			String s = item == null ? "" : item.trim();
			int i = 0;
			// Only leading digits count, so "1.5km" yields "1" and "m50" yields "0".
			while (i < s.length() && Character.isDigit(s.charAt(i))) {
				i++;
			}
			nums.add(i == 0 ? "0" : s.substring(0, i));
		}
		return nums;
	}

	/** 转换失败时为 0 */
	public static int StringToInt(String str) {
		try {
			// trim() on null throws NullPointerException, which the catch turns into 0 along with
			// NumberFormatException.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** 转换失败时为 0 */
	public static float StringToFloat(String str) {
		try {
			return Float.parseFloat(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** Calendar.DAY_OF_WEEK → "周一" */
	public static String getWeekCalendarText(int dayOfWeek) {
		// Calendar.SUNDAY is 1, so this maps 1..7 to 0..6, and adding 7 before the modulo keeps
		// the index non-negative. Example: SATURDAY (7) gives (7-1+7)%7 = 6.
		return WEEK_CALENDAR[(dayOfWeek - Calendar.SUNDAY + 7) % 7];
	}

	/** Calendar.DAY_OF_WEEK → "星期一" */
	public static String getWeekText(int dayOfWeek) {
		return WEEK[(dayOfWeek - Calendar.SUNDAY + 7) % 7];
	}

	/** 用 separator 连接各项 */
	public static String arrayToString(ArrayList<?> list, String separator) {
		StringBuilder sb = new StringBuilder();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (i > 0) {
					sb.append(separator);
				}
				sb.append(list.get(i));
			}
		}
		return sb.toString();
	}

	/** 毫秒 → "yyyy-MM-dd" */
	public static String longFormat(long millis) {
		// A new SimpleDateFormat is built per call, so no instance of that non-thread-safe class
		// is shared. The default time zone applies.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
	}

	/** 毫秒 → "yyyy-MM-dd HH:mm" */
	public static String longFormat1(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
	}

	/** SD卡是否可用 */
	public static boolean judgeSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isHaveSIMCard(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Only SIM_STATE_READY counts; an absent, locked or not-yet-ready card yields false.
		return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	public static void makeDir(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	public static boolean IsHaveInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 取 map 的第一个 key，空 map 为空串 */
	public static String getKey(HashMap<String, Object> map) {
		if (map == null || map.isEmpty()) {
			return "";
		}
		// HashMap keeps no order, so with several keys the one returned is not predictable.
		return map.keySet().iterator().next();
	}
}
