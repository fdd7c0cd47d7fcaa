package com.zalsavel.util;

import com.solmetia.utils.pinyin.PinYin;

/**
 * Turns Chinese text into its pinyin, e.g. 北京 gives "beijing".
 */
public class CharacterParser {
	private static CharacterParser characterParser = new CharacterParser();

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/**
	 * The full pinyin of chs in lower case, without tones.
	 */
	public String getSelling(String chs) {
		return PinYin.getPinYin(chs).toLowerCase();
	}
}
