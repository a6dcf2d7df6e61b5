/*
 * Shared constants: string keys used for stored settings such as COOKIES, CITY_ID and LOGIN_TIME,
 * hour bounds for preview and start-time choices, millisecond intervals, pay-type codes and a few
 * non-final boolean switches. The switches are static mutable fields, so one change affects the
 * whole process.
 */
package com.ixtato.utils;

public class Constants 
{
	public static final String COOKIES = "cookies";
	
	public static final int platform_id_android=3;
	
	public static final String LAST_UPDATE = "last_update";
	
	/**
	 * open, test_youmeng and h5_debug are not final; any code can flip them and every reader sees
	 * the new value.
	 */
	public static boolean open = true;
	
	public static boolean test_youmeng = false;
	
	public static boolean h5_debug = true;
	
	public static final String FIRST = "first";
	/** 预览的开始时间.长租 */
	public static final int PREVIEW_START_TIME_LONG = 9;
	/** 预览的结束时间.长租 */
	public static final int PREVIEW_END_TIME_LONG = 18;
	/** 可选择的开始时间.长租 */
	public static final int START_TIME_START_LONG = 8;
	/** 可选择的开始时间.长租 */
	public static final int START_TIME_END_LONG = 17;

	/** 预览的开始时间,小时工 */
	public static final int PREVIEW_START_TIME_OTHER = 9;
	/** 预览的结束时间,小时工 */
	public static final int PREVIEW_END_TIME_OTHER = 18;
	/** 可选择的开始时间.长租 */
	public static final int START_TIME_START_FAST = 8;
	/** 可选择的开始时间.长租 */
	public static final int START_TIME_END_FAST = 19;

	/** 可预约的结束时间.长租 */
	public static final int END_TIME_END_LONG = 19;

	/** 可预约的开始时间.长租 */
	public static final int END_TIME_START_LONG = 8;

	public static final String CITY_ID = "city_id";

	public static final String CITY_NAME = "city_name";

	public static final int CITY_ID_SHANGHAI = 1;

	public static final String CITY_X = "city_x";

	public static final String CITY_Y = "city_y";
	public static final String HAS_LOGIN = "has_login";
	/**
	 * 密码登录，用来保存不在登录页登录的账号密码
	 */
	public static final String USER_ACCOUNT_LAST_LOGIN = "user_account_last_login";

	public static final String USER_PASS_LAST_LOGIN = "user_pass_last_login";

	public static final String LOGIN_TIME = "login_time";

	// 切换城市的提示按钮
	public static final String LOCATION_TIME = "location_time";

	/**
	 * 5 * 60 * 1000 = 300000 ms, five minutes; the product fits in int before widening to long.
	 */
	public static final long LOCATION_INTERVAL_TIME = 5 * 60 * 1000;

	// 小时工经常切换的服务类型
	public static final String CLICK_MAIN_FAST = "click_main_fast";

	// 滚轮文字大小
	public static final int WHEEL_TEXT_SIZE = 17;

	public static final int CONUNT = 10;
	public static final int DURATION_FAST = 3;
	public static final String IS_FIRST_LOGIN = "is_first_login";

	// 长租开始日期时/分选择
	public static final int[] mins = { 0, 30 };

	public static final String BEGIN_HOUR = "begin_hour";

	public static final String BEGIN_MINUTE = "begin_minute";

	public static final String END_MINUTE = "end_minute";

	public static final String END_HOUR = "end_hour";

	public static final String H5_ZIP_LAUNCH = "h5_zip_launch";

	/**
	 * 50 * 24 * 60 * 60 = 4320000 is still an int; the trailing 1000l makes the last multiply
	 * long, giving 4320000000 ms (50 days), which in int arithmetic would pass Integer.MAX_VALUE
	 * 2147483647.
	 */
	public static final long LOGIN_INTERVAL_TIME = 50 * 24 * 60 * 60 * 1000l;

	public static final String REMENBER_PASS = "remenber_pass";

	public static final String FIRST_USE_VERSION = "first_use_version";

	/**
	 * final fixes only the array reference; any caller can still reassign its elements.
	 */
	public static final String[] WORKTYPE_NAME = { "home_bonne",
			"care_elderly", "hourly_worker", "infant_nurse", "maternity_matron",
			"once_cleaning" };

	/**
	 * Pay-type codes are not contiguous, 0, 4 and 6; values between them have no constant here.
	 */
	public static final int PAYTYPE_INNER = 0;
	public static final int PAYTYPE_ZHIFUBAO = 6;
	public static final int PAYTYPE_OFFLINE = 4;
	
}
