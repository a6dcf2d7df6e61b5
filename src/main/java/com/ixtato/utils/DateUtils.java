/*
 * Converts between Date values, epoch-second timestamps and display strings through static
 * SimpleDateFormat instances built with Locale.CHINA. stringToDate parses one fixed pattern,
 * dataToString and toString5 format Date objects, and each longTo method reads its argument
 * through Tools.formatString, treats zero as no time, scales seconds to milliseconds and applies
 * its own pattern.
 */
package com.ixtato.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

//提取时间相关方法
public class DateUtils {

	/**
	 * Single-letter M, d and H accept one or two digits when parsing, so both 2014/9/3 8:05:07 and
	 * 2014/09/23 16:01:02 parse.
	 */
	private static SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat(
			"yyyy/M/d H:mm:ss", Locale.CHINA);
	private static SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm", Locale.CHINA);
	
	private static SimpleDateFormat simpleDateFormat4 = new SimpleDateFormat(
			"yyyy.MM.dd HH:mm", Locale.CHINA);

	private static final SimpleDateFormat dateFormater6 = new SimpleDateFormat(
			"yyyyMMddHHmmss", Locale.CHINA);

	private static final SimpleDateFormat dataFormaterSecond = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.CHINA);

	private static final SimpleDateFormat dateFormaterDate = new SimpleDateFormat(
			"yyyy年MM月dd日", Locale.CHINA);

	private static SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.CHINA);

	private static SimpleDateFormat simpleDateFormat5 = new SimpleDateFormat(
			"yyyy/MM/dd HH:mm", Locale.CHINA);

	/**
	 * 将时间字符串转换成时间
	 * 
	 * 
	 * @return
	 */
	public static Date stringToDate(String str) {
		Date d = null;
		if(!Tools.isNull(str))
		{
			try {
				// A ParseException is swallowed, so null comes back both when Tools.isNull rejects
				// the input and when the text does not match.
				d = simpleDateFormat1.parse(str);
			} catch (ParseException e) {
			}
		}
		return d;
	}
	
	/**
	 * 将时间转换成时间字符串
	 * 
	 * 
	 * @return
	 */
	public static String dataToString(Date date) {
		// A null date gives an empty string instead of reaching format.
		return date == null ? "" : simpleDateFormat2.format(date);
	}

	/**
	 * 将时间转换成20140923160102字符串
	 * 
	 * 
	 * @return
	 */
	public static String toString5(Date date) {

		// Unlike dataToString, there is no null check before formatting.
		return dateFormater6.format(date);
	}

	public static String longToDate(Object longString) {

		// Long.valueOf throws NumberFormatException for non-numeric text, and nothing here catches
		// it.
		long data = Long.valueOf(Tools.formatString(longString));
		// Zero means no time and yields an empty string rather than the 1970 epoch.
		if (data == 0) {
			return "";
		} else {
			// Input is in seconds: 1411459262 becomes 1411459262000 ms, and DateFormat.format
			// takes the boxed Long as a millisecond count.
			data *= 1000;
			return dataFormaterSecond.format(data);
		}
	}


	
	
	/**
	 * Same zero check and seconds-to-milliseconds scaling as longToDate; only the pattern differs,
	 * date with no time.
	 */
	public static String longToDateNoHour(Object longString) {
		long data = Long.valueOf(Tools.formatString(longString));
		if (data == 0) {
			return "";
		} else {
			data *= 1000;
			return simpleDateFormat3.format(data);
		}
	}
	
	/**
	 * Minutes precision with dashes, e.g. 2014-09-23 16:01.
	 */
	public static String longToDateNoSecond(Object longString) {
		long data = Long.valueOf(Tools.formatString(longString));
		if (data == 0) {
			return "";
		} else {
			data *= 1000;
			return simpleDateFormat2.format(data);
		}
	}
	
	/**
	 * Slash-separated variant, e.g. 2014/09/23 16:01.
	 */
	public static String longToDateNoSecond2(Object longString) {
		long data = Long.valueOf(Tools.formatString(longString));
		if (data == 0) {
			return "";
		} else {
			data *= 1000;
			return simpleDateFormat5.format(data);
		}
	}
	
	/**
	 * Dot-separated variant, e.g. 2014.09.23 16:01.
	 */
	public static String longToDateNoSecond1(Object longString) {
		long data = Long.valueOf(Tools.formatString(longString));
		if (data == 0) {
			return "";
		} else {
			data *= 1000;
			return simpleDateFormat4.format(data);
		}
	}

	/**
	 * Date only, with the 年, 月 and 日 characters between fields.
	 */
	public static String longToDateL(Object longString) {
		long data = Long.valueOf(Tools.formatString(longString));
		if (data == 0) {
			return "";
		} else {
			data *= 1000;
			return dateFormaterDate.format(data);
		}
	}

}
