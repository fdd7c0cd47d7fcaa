package com.solmetia.utils;

import java.util.regex.Pattern;

public class StrUtil {

	/** 11 digits: 1, then 3-9, then nine more digits. */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * Whether the text is a mainland China mobile number, e.g. 13812345678. Spaces or a country
	 * prefix are not accepted.
	 */
	public static boolean isMobileNo(String mobiles) {
		return mobiles != null && MOBILE.matcher(mobiles).matches();
	}
}
