/*
 * Shared constants: page address fields, two item type codes, string keys, and one activity
 * request code.
 */
package com.zalsavel.app;

public class TConstant {

	public static final String URL_THE_USER_SERVICE_AGREEMENT = "";

	public static final String URL_THE_USER_REGISTER_AGREEMENT = "";

	public final static String URL_ABOUT_US = "";

	public final static String URL_LEARN_ABOUT_PERSONAL_STAR_LEVEL = "";

	public final static String URL_HOW_TO_UPGRADE_THE_STAR_LEVEL = "";

	/**
	 * TYPE_HOUSE and TYPE_FLOOR must keep different values, or code comparing against them cannot
	 * tell a house from a floor.
	 */
	public static final int TYPE_HOUSE = 1;

	public static final int TYPE_FLOOR = 2;

	public static final String KEY_TYPE = "type";

	public static final String KEY_ID = "id";

	public static final String KEY_TITLE = "title";

	public static final String KEY_URL = "url";

	/**
	 * Several key values, such as commission, houseId and houseInfo, match body parameter names
	 * that TRequest.submitRecommend sends.
	 */
	public static final String KEY_COMMISSION = "commission";

	public static final String KEY_HOUSE_ID = "houseId";

	public static final String KEY_HOUSE_INFO = "houseInfo";

	public static final String KEY_RECOMMEND_TYPE = "recommendType";

	public static final String KEY_DATA = "data";

	public static final int REQUEST_PICK_CONTACT = 10001;
}
