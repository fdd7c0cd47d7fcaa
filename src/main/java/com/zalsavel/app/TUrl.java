/*
 * Server endpoint addresses, each formed by appending a path to IP.
 */
package com.zalsavel.app;

public class TUrl {

	// the server address; the system property "zalsavel.server" points it elsewhere (tests, local runs)
	public final static String IP = System.getProperty("zalsavel.server", "http://203.0.113.1:7879");

	/**
	 * IP is not a compile-time constant, so it and every address built from it are fixed once when
	 * TUrl is initialized; setting the zalsavel.server property after that has no effect.
	 */
	public final static String UPDATEUSERINFO = IP + "/fb-arh/m/modifyProfile.do";
	public final static String UPLOADFILE = IP + "/fb-arh/m/upload.do";

	/**
	 * Has no trailing slash, so a path appended to it needs its own leading slash.
	 */
	public final static String IMAGE_URL = IP + "/fb-arh";

	/**
	 * Ends with a slash, so a bare action name completes an address: WEBSERICE_URL + "login.do"
	 * equals LOGIN.
	 */
	public final static String WEBSERICE_URL = IP + "/fb-arh/m/";

	/**
	 * This and LOGO sit under "/fb-arhappinstall", not under the "/fb-arh" base the other
	 * addresses use.
	 */
	public final static String APK_DOWNLOAD_URL = TUrl.IP + "/fb-arhappinstall/androidtaofangbang.apk";

	// 分享内容的网络链接
	public final static String SHARE_URL = IP + "/fb-arh/down.jsp";

	public final static String LOGO = TUrl.IP + "/fb-arhappinstall/ic_launcher.jpg";

	/** 启动页图片 **/
	public final static String START_PAGER_IMAGE = IP + "/fb-arh/m/startAdvertising.do";

	/** 判断用户是否已经存 **/
	public final static String CHECK_USER_IS_EXIST = IP + "/fb-arh/m/selectUserExist.do";

	/**
	 * Each address from here to the end is WEBSERICE_URL followed by an action name, such as
	 * recommendIndex.do here.
	 */
	public final static String INDEXDATA = IP + "/fb-arh/m/recommendIndex.do";// 首页
																				// 获取根据当前城市的数据

	public final static String HOUSE_DETAIL = IP + "/fb-arh/m/houseDeataiInfo.do";// 获取楼盘详情

	public final static String FLOOR_DETAIL = IP + "/fb-arh/m/buildInfo.do";// 楼盘详情

	public final static String SUBMIT_RECOMMEND = IP + "/fb-arh/m/recommend.do";// 推荐

	public final static String CITY_LIST = IP + "/fb-arh/m/queryCityInfo.do";// 获取所有的城市列表

	public final static String VERIFY_CODE = IP + "/fb-arh/m/GetCode.do";// 获取验证码

	public final static String REGISTER = IP + "/fb-arh/m/Registration.do";// 注册

	public final static String LOGIN = IP + "/fb-arh/m/login.do";// 登录

	/**
	 * TRequest's two loginOtherPlatfrom overloads both post here.
	 */
	public final static String LOGIN_OTHER_PLATFORM = IP + "/fb-arh/m/thirdLogin.do";// 第三方平台登录

	public final static String SEARCH = IP + "/fb-arh/m/Search.do";// 本地搜索

	public final static String RESETPASSWORD = IP + "/fb-arh/m/ResetPassword.do";// 重设密码

	public final static String MYRECOMMEDN_LIST = IP + "/fb-arh/m/myrecommend.do";// 我的推荐 列表

	public final static String TAKE_MONEY = IP + "/fb-arh/m/Withdrawals.do";// 提现

	public final static String VERIFY_REAL = IP + "/fb-arh/m/verified.do";// 实名认证

	public static final String NOTIFY_LIST = IP + "/fb-arh/m/getNotices.do";// 消息

	public static final String ABOUTUS = IP + "/fb-arh/m/AboutUs.do";// 关于我们

	public static final String USER_AGREEMENT = IP + "/fb-arh/m/UserAgreement.do";// 用户协议

	public static final String HOW_TO_UPGRADE_STAR_LEVEL = IP + "/fb-arh/m/EnhanceStars.do";// 如何提升星级

	public static final String UNDERSTAND_STAR_LEVEL = IP + "/fb-arh/m/UnderstandingPersonal.do";// 了解个人星级

	public static final String CHECK_NEW_VERSION = IP + "/fb-arh/m/getVersions.do";// 检测新版本

	public static final String DOWNLOAD_NEW_VERSION = IP + "/fb-arh/m/downloadVersions.do";// 下载新版本

}
