/*
 * Builds and sends the app's server calls. Each public endpoint method starts from getParams,
 * which adds the client type, token and a millisecond request number, then appends its own fields
 * and posts the form to a URL from TUrl through a freshly made HttpUtils from getRequest. The raw
 * response string goes to the caller's RequestCallBack, and the two fastParse helpers turn such a
 * string into a BaseResult or pull out one field. The class has no fields, so nothing carries over
 * between calls.
 */
package com.zalsavel.app;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.solmetia.app.DLog;
import com.solmetia.http.HttpUtils;
import com.solmetia.http.RequestParams;
import com.solmetia.http.callback.RequestCallBack;
import com.solmetia.http.client.HttpRequest;
import com.zalsavel.bean.BaseResult;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class TRequest {

	/**
	 * Creates a new client on every call, so the timeout set here applies to that request alone
	 * and no client is shared between requests; 15 * 2000 passes 30000 to configTimeout.
	 */
	public static HttpUtils getRequest() {
		HttpUtils request = new HttpUtils();
		request.configTimeout(15 * 2000);// 这里修改超时时间
		return request;
	}

	public static RequestParams getParams() {// 公共传参方法
		// reqNum is the current time in milliseconds, so two requests built in the same
		// millisecond carry the same number.
		RequestParams params = new RequestParams();
		params.addBodyParameter("clientType", "android");
		params.addBodyParameter("token", "");
		params.addBodyParameter("reqNum", String.valueOf(System.currentTimeMillis()));
		return params;
	}

	/**
	 * Maps the entire response text onto BaseResult with fastjson; use the two-argument form to
	 * read a single top-level field instead.
	 */
	public static BaseResult fastParse(String result) {
		return JSON.parseObject(result, BaseResult.class);
	}

	/**
	 * Returns one top-level field as a string: for {"code":0} and key "code" it gives "0"; a
	 * missing key and unparseable JSON both yield "", so callers cannot tell those cases apart.
	 */
	public static String fastParse(String response, String key) {
		String value = "";
		try {
			JSONObject mJSONObject = new JSONObject(response);
			DLog.i("-------------->", mJSONObject.optString(key));
			value = mJSONObject.optString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	public static void getStartPager(String city, RequestCallBack<String> handler) {
		RequestParams params = getParams();
		params.addBodyParameter("city", city);
		// showCnt is always sent as "1"; only city varies between calls.
		params.addBodyParameter("showCnt", "1");
		getRequest().send(HttpRequest.HttpMethod.POST, TUrl.START_PAGER_IMAGE, params, handler);
	}

	/**
	 * DESC : 判断用户是否已经存在, 注册用
	 * 
	 * @param phone
	 * @param handler
	 */
	public static void checkUserIsExist(String phone, RequestCallBack<String> handler) {
		RequestParams params = getParams();
		params.addBodyParameter("phone", phone);
		getRequest().send(HttpRequest.HttpMethod.POST, TUrl.CHECK_USER_IS_EXIST, params, handler);
	}

	public static void houseDetail(String id, RequestCallBack<String> handler) {
		RequestParams params = getParams();
		params.addBodyParameter("id", id);
		getRequest().send(HttpRequest.HttpMethod.POST, TUrl.HOUSE_DETAIL, params, handler);
	}

	public static void submitRecommend(String userId, String recommendType, String houseId,
			String houseInfo, String commission, String city, String realName, String phone,
			String words, RequestCallBack<String> handler) {
		RequestParams params = getParams();
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("commission", commission);
		// The recommendType argument goes out under the parameter name "type", not
		// "recommendType".
		params.addBodyParameter("type", recommendType);
		params.addBodyParameter("houseId", houseId);
		params.addBodyParameter("houseInfo", houseInfo);
		params.addBodyParameter("city", city);
		params.addBodyParameter("realName", realName);
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("words", words);
		getRequest().send(HttpRequest.HttpMethod.POST, TUrl.SUBMIT_RECOMMEND, params, handler);
	}

	public static void floorDetail(String id, RequestCallBack<String> handler) {
		RequestParams params = getParams();
		// houseDetail and floorDetail send the same single id field, but to different addresses,
		// HOUSE_DETAIL and FLOOR_DETAIL.
		params.addBodyParameter("id", id);
		getRequest().send(HttpRequest.HttpMethod.POST, TUrl.FLOOR_DETAIL, params, handler);
	}

	public static void uploadFile(String path, RequestCallBack<String> handler) {
		RequestParams params = getParams();
		// The path is wrapped in a File as given; the caller must pass a path to a readable file,
		// since nothing here checks it.
		params.addBodyParameter("file", new File(path));
		getRequest().send(HttpRequest.HttpMethod.POST, TUrl.UPLOADFILE, params, handler);
	}

	public static void updateUserInfo(String userid, String fileid, String imageUrl, String
			nickName, String account, String verify_code, RequestCallBack<String> handler) {
		// Arguments are renamed on the wire: fileid becomes headImgId, imageUrl headImgUrl,
		// nickName userName, account phone and verify_code verifyCode.
		RequestParams params = getParams();
		params.addBodyParameter("userId", userid);
		params.addBodyParameter("headImgId", fileid);
		params.addBodyParameter("headImgUrl", imageUrl);
		params.addBodyParameter("userName", nickName);
		params.addBodyParameter("phone", account);
		params.addBodyParameter("verifyCode", verify_code);
		// Five of the six fields are logged at error level; verifyCode is not.
		DLog.e("--------------->", "userId:"+userid);
		DLog.e("--------------->", "headImgId:"+fileid);
		DLog.e("--------------->", "headImgUrl:"+imageUrl);
		DLog.e("--------------->", "userName:"+nickName);
		DLog.e("--------------->", "phone:"+account);
		getRequest().send(HttpRequest.HttpMethod.POST, TUrl.UPDATEUSERINFO, params, handler);
	}

	/**
	 * DESC : 根据地域获取首页所有的数据
	 * 
	 * @param city
	 * @param handler
	 */
	public static void getIndexData(String city, RequestCallBack<String> handler) {
		RequestParams params = getParams();
		// city must be non-null, since equals is called on it; "全国" is replaced by the literal
		// four-letter text "null", while any other name, such as "上海", is sent unchanged.
		params.addBodyParameter("city", city.equals("全国") ? "null" : city);
		getRequest().send(HttpRequest.HttpMethod.POST, TUrl.INDEXDATA, params, handler);
	}

	/**
	 * DESC : 获取所有的城市列表
	 * 
	 * @param handler
	 */
	public static void getCityList(RequestCallBack<String> handler) {
		RequestParams params = getParams();
		// Sends only the three common fields.
		getRequest().send(HttpRequest.HttpMethod.POST, TUrl.CITY_LIST, params, handler);
	}

	/**
	 * DESC : 获取验证码
	 * 
	 * @param phone
	 * @param type
	 * @param handler
	 */
	public static void getVerifyCode(String phone, String type, RequestCallBack<String> handler) {
		RequestParams params = getParams();
		params.addBodyParameter("phone", phone);
		// type is passed through as given; this method does not check its value.
		params.addBodyParameter("type", type);
		getRequest().send(HttpRequest.HttpMethod.POST, TUrl.VERIFY_CODE, params, handler);
	}

	/**
	 * DESC : 注册
	 * 
	 * @param phone
	 * @param verify_code
	 * @param inviteCode
	 * @param handler
	 */
	public static void register(String phone, String password, String verify_code, String
			inviteCode, RequestCallBack<String> handler) {
		RequestParams params = getParams();
		params.addBodyParameter("phone", phone);
		// verify_code is sent as verifyCode, the same key updateUserInfo and resetPassword use.
		params.addBodyParameter("verifyCode", verify_code);
		params.addBodyParameter("inviteCode", inviteCode);
		params.addBodyParameter("password", password);
		getRequest().send(HttpRequest.HttpMethod.POST, TUrl.REGISTER, params, handler);
	}

	/**
	 * DESC : 登录
	 * 
	 * @param account
	 * @param password
	 * @param handler
	 */
	public static void login(String account, String password, RequestCallBack<String> handler) {
		RequestParams params = getParams();
		// The account is logged before sending; the password is not.
		DLog.e("--------->", "account:"+account);
		params.addBodyParameter("account", account);
		params.addBodyParameter("password", password);
		getRequest().send(HttpRequest.HttpMethod.POST, TUrl.LOGIN, params, handler);
	}

	/**
	 * DESC : 第三方登录
	 * 
	 * @param account
	 * @param headUrl
	 * @param nickName
	 * @param handler
	 */
	public static void loginOtherPlatfrom(String account, String headUrl, String nickName,
			RequestCallBack<String> handler) {
		RequestParams params = getParams();
		// Both overloads post to LOGIN_OTHER_PLATFORM; this one also sends thirdHeadImgUrl and
		// username, which the one-argument form omits.
		params.addBodyParameter("thirdAccount", account);
		params.addBodyParameter("thirdHeadImgUrl", headUrl);
		params.addBodyParameter("username", nickName);
		getRequest().send(HttpRequest.HttpMethod.POST, TUrl.LOGIN_OTHER_PLATFORM, params, handler);
	}

	/**
	 * DESC : 第三方登录
	 * 
	 * @param account
	 * @param handler
	 */
	public static void loginOtherPlatfrom(String account, RequestCallBack<String> handler) {
		RequestParams params = getParams();
		// Sends only thirdAccount beyond the common fields.
		params.addBodyParameter("thirdAccount", account);
		getRequest().send(HttpRequest.HttpMethod.POST, TUrl.LOGIN_OTHER_PLATFORM, params, handler);
	}

	/**
	 * DESC : 本地搜索
	 * 
	 * @param city
	 * @param keyword
	 * @param searchType
	 * @param offset
	 * @param pageSize
	 * @param handler
	 */
	public static void search(String city, String keyword, String searchType, int offset, int
			pageSize, RequestCallBack<String> handler) {
		RequestParams params = getParams();
		params.addBodyParameter("city", city);
		params.addBodyParameter("keyword", keyword);
		// searchType goes out as "type"; offset and pageSize become decimal strings, so offset 20
		// with pageSize 10 sends "20" and "10".
		params.addBodyParameter("type", searchType);
		params.addBodyParameter("offset", String.valueOf(offset));
		params.addBodyParameter("pageSize", String.valueOf(pageSize));

		getRequest().send(HttpRequest.HttpMethod.POST, TUrl.SEARCH, params, handler);
	}

	/**
	 * DESC : 重设密码
	 * 
	 * @param phone
	 * @param password
	 * @param verify_code
	 * @param handler
	 */
	public static void resetPassword(String phone, String password, String verify_code,
			RequestCallBack<String> handler) {
		RequestParams params = getParams();
		params.addBodyParameter("phone", phone);
		// Uses the same phone, verifyCode and password keys as register, without inviteCode.
		params.addBodyParameter("verifyCode", verify_code);
		params.addBodyParameter("password", password);
		getRequest().send(HttpRequest.HttpMethod.POST, TUrl.RESETPASSWORD, params, handler);
	}

	/**
	 * DESC : 我的推荐列表
	 * 
	 * @param userId
	 * @param type
	 * @param offset
	 * @param pageSize
	 * @param handler
	 */
	public static void myRecommend(String userId, String type, String recommendStatus, int offset,
			int pageSize, RequestCallBack<String> handler) {
		RequestParams params = getParams();
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("type", type);
		// recommendStatus is sent as given alongside type; offset and pageSize are turned into
		// decimal strings as in search.
		params.addBodyParameter("recommendStatus", recommendStatus);
		params.addBodyParameter("offset", String.valueOf(offset));
		params.addBodyParameter("pageSize", String.valueOf(pageSize));
		getRequest().send(HttpRequest.HttpMethod.POST, TUrl.MYRECOMMEDN_LIST, params, handler);
	}

	/**
	 * DESC : 提现
	 * 
	 * @param userid
	 * @param password
	 * @param money
	 * @param handler
	 */
	public static void takeMoney(String userid, String password, String money,
			RequestCallBack<String> handler) {
		RequestParams params = getParams();
		// The user id goes out under lowercase "userid", unlike the "userId" key the other user
		// calls send; money is passed on as the caller's string with no formatting.
		params.addBodyParameter("userid", userid);
		params.addBodyParameter("password", password);
		params.addBodyParameter("money", money);
		getRequest().send(HttpRequest.HttpMethod.POST, TUrl.TAKE_MONEY, params, handler);
	}

	/**
	 * DESC : 实名认证信息上传
	 * 
	 * @param userId
	 * @param realName
	 * @param bankcardNumber
	 * @param idcardNumber
	 * @param image1Id
	 * @param image1Url
	 * @param image2Id
	 * @param image2Url
	 * @param handler
	 */
	public static void uploadRealInfo(String userId, String realName, String bankcardNumber,
			String idcardNumber, String image1Id, String image1Url, String image2Id, String
					image2Url, RequestCallBack<String> handler) {
		RequestParams params = getParams();
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("realName", realName);
		// Names change case on the wire: bankcardNumber becomes bankCardNumber, idcardNumber
		// idCardNumber, and the image pairs become idCardImage1Id/Url and idCardImage2Id/Url.
		params.addBodyParameter("bankCardNumber", bankcardNumber);
		params.addBodyParameter("idCardNumber", idcardNumber);
		params.addBodyParameter("idCardImage1Id", image1Id);
		params.addBodyParameter("idCardImage1Url", image1Url);
		params.addBodyParameter("idCardImage2Id", image2Id);
		params.addBodyParameter("idCardImage2Url", image2Url);
		getRequest().send(HttpRequest.HttpMethod.POST, TUrl.VERIFY_REAL, params, handler);
	}

	/**
	 * DESC : 获取消息列表
	 * 
	 * @param handler
	 */
	public static void getNotifyList(RequestCallBack<String> handler) {
		// This and the next four calls pass getParams() straight through, adding no fields of
		// their own.
		getRequest().send(HttpRequest.HttpMethod.POST, TUrl.NOTIFY_LIST, getParams(), handler);
	}

	/**
	 * DESC : 关于我们
	 * 
	 * @param handler
	 */
	public static void aboutUs(RequestCallBack<String> handler) {
		getRequest().send(HttpRequest.HttpMethod.POST, TUrl.ABOUTUS, getParams(), handler);
	}

	/**
	 * DESC : 用户协议
	 * 
	 * @param handler
	 */
	public static void userAgreement(RequestCallBack<String> handler) {
		getRequest().send(HttpRequest.HttpMethod.POST, TUrl.USER_AGREEMENT, getParams(), handler);
	}

	/**
	 * DESC : 如何提升星级
	 * 
	 * @param handler
	 */
	public static void howToUpgradeStarLevel(RequestCallBack<String> handler) {
		getRequest().send(HttpRequest.HttpMethod.POST, TUrl.HOW_TO_UPGRADE_STAR_LEVEL, getParams(), handler);
	}

	/**
	 * DESC : 了解个人星级
	 * 
	 * @param handler
	 */
	public static void understandStarLevel(RequestCallBack<String> handler) {
		getRequest().send(HttpRequest.HttpMethod.POST, TUrl.UNDERSTAND_STAR_LEVEL, getParams(), handler);
	}

	/**
	 * DESC : 检测新版本
	 * 
	 * @param handler
	 */
	public static void checkNewVersion(RequestCallBack<String> handler) {
		String url = TUrl.CHECK_NEW_VERSION;
		// The URL is logged at error level through android.util.Log rather than DLog before the
		// common fields are posted.
		Log.e("checkNewVersion", url);
		getRequest().send(HttpRequest.HttpMethod.POST, url, getParams(), handler);
	}

}
