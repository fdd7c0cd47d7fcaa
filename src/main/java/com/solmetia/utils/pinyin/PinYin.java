package com.solmetia.utils.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of Chinese text through pinyin4j: lower case, no tones, ü written as v. Characters
 * that are not Chinese are kept as they are. A character with several readings uses the first
 * one that pinyin4j lists, except for a few whose reading in place names differs from that first
 * one (重庆 chongqing, 长沙 changsha, 厦门 xiamen, 蚌埠 bengbu, 成都 chengdu), since the text
 * searched here is city names.
 */
public class PinYin {

	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();
	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/** The initials, e.g. 北京 gives "bj". Null gives "". */
	/** Readings preferred over pinyin4j's first one, as read in place names. */
	private static final String PLACE_READINGS = "重chong长chang厦xia蚌beng都du";

	public static String getFirstChar(String text) {
		return convert(text, true);
	}

	/** The full pinyin, e.g. 北京 gives "beijing". Null gives "". */
	public static String getPinYin(String text) {
		return convert(text, false);
	}

	private static String convert(String text, boolean initialsOnly) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			String reading = reading(c);
			if (reading == null || reading.length() == 0) {
				sb.append(c);
			} else if (initialsOnly) {
				sb.append(reading.charAt(0));
			} else {
				sb.append(reading);
			}
		}
		return sb.toString();
	}

	/** The first reading of a Chinese character, or null for any other character. */
	private static String reading(char c) {
		if (c < 0x80) {
			return null;
		}
		int at = PLACE_READINGS.indexOf(c);
		if (at >= 0) {
			int end = at + 1;
			while (end < PLACE_READINGS.length() && PLACE_READINGS.charAt(end) < 0x80) {
				end++;
			}
			return PLACE_READINGS.substring(at + 1, end);
		}
		try {
			String[] readings;
			synchronized (FORMAT) {
				readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			}
			return readings != null && readings.length > 0 ? readings[0] : null;
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			return null;
		}
	}
}
