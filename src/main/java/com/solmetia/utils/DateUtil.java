package com.solmetia.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting with SimpleDateFormat patterns, in the default time zone.
 */
public class DateUtil {

	public static final String dateFormatYMD = "yyyy-MM-dd";
	public static final String dateFormatYMDHM = "yyyy-MM-dd HH:mm";

	/** Now, in the given pattern. */
	public static String getCurrentDate(String format) {
		return getStringByFormat(new Date(), format);
	}

	/** The date in the given pattern; "" for a null date. */
	public static String getStringByFormat(Date date, String format) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(format, Locale.getDefault()).format(date);
	}

	/** The time (milliseconds since 1970) in the given pattern. */
	public static String getStringByFormat(long milliseconds, String format) {
		return getStringByFormat(new Date(milliseconds), format);
	}
}
