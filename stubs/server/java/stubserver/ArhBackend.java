// Stand-in replacement of the app's backend server, for tests and local runs: the state and the answer of each /fb-arh/m/<name>.do call.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Users, verify codes, uploads, recommendations and wallets live here in memory; cities,
 * buildings, houses, images, ads, page texts and versions come from seed.json. Every answer is
 * {"status","msg","data"}: status "1" on success (what BaseResult.checkStatus accepts), "0" with
 * a message the app shows on refusal; data is always an object. Callers hold the lock.
 */
final class ArhBackend {

	static final String OK = "1";
	static final String FAIL = "0";
	/** A verify code stays valid this long. */
	private static final long CODE_TTL_MS = 10 * 60 * 1000L;
	private static final String[] USER_FIELDS = { "id", "username", "phone", "headimage", "sex", "realname",
			"bankcardnumber", "idcardnumber", "idcardimage1", "idcardimage2", "yqm", "zyj", "dff", "yjy", "spjg",
			"jf" };
	/** Fields a house takes from its building (a house's own value wins). */
	private static final String[] FROM_BUILDING = { "city", "town", "address", "phone", "indate", "yearrange",
			"utilitybills", "buildtype", "openedcount", "capacityrate", "greeningrate", "parkingspaceflag",
			"developer", "presellno", "propertyname", "decoratestatus" };

	private final JSONObject seed;
	private final Map<String, byte[]> uploads;
	private final Map<String, JSONObject> images = new LinkedHashMap<>();
	private final Map<String, JSONObject> users = new LinkedHashMap<>();
	private final List<JSONObject> recommends = new ArrayList<>();
	private final Map<String, String[]> codes = new HashMap<>();
	private final Map<String, String> lastCodes = new HashMap<>();
	private final Random random = new SecureRandom();
	private int nextId = 20001;

	ArhBackend(JSONObject seed, Function<String, byte[]> seedFile, Map<String, byte[]> uploads) {
		this.seed = seed;
		this.uploads = uploads;
		for (JSONObject img : list("images")) {
			JSONObject info = new JSONObject(true);
			info.put("id", img.getString("id"));
			info.put("imageUrl", img.getString("imageUrl"));
			byte[] bytes = seedFile.apply(img.getString("imageUrl"));
			int[] size = bytes == null ? new int[2] : imageSize(bytes);
			info.put("imageWidth", size[0]);
			info.put("imageHeight", size[1]);
			info.put("imageSize", bytes == null ? 0 : bytes.length);
			images.put(info.getString("id"), info);
		}
		for (JSONObject u : list("users")) {
			JSONObject user = newUser(u.getString("id"), u.getString("phone"));
			user.putAll(u);
			users.put(user.getString("id"), user);
		}
		for (JSONObject r : list("recommends")) {
			recommends.add(copy(r));
		}
	}

	/** The JSON answer of one call, or null when no call has this name. */
	String call(String name, ArhServer.Form f) {
		JSONObject a;
		switch (name) {
		case "selectUserExist": a = selectUserExist(f); break;
		case "GetCode": a = getCode(f); break;
		case "Registration": a = registration(f); break;
		case "login": a = login(f); break;
		case "thirdLogin": a = thirdLogin(f); break;
		case "ResetPassword": a = resetPassword(f); break;
		case "modifyProfile": a = modifyProfile(f); break;
		case "upload": a = upload(f); break;
		case "verified": a = verified(f); break;
		case "Withdrawals": a = withdrawals(f); break;
		case "queryCityInfo": a = ok("", "listCityInfo", copies(list("cities"))); break;
		case "recommendIndex": a = recommendIndex(f); break;
		case "Search": a = search(f); break;
		case "buildInfo": a = buildInfo(f); break;
		case "houseDeataiInfo": a = houseDetail(f); break;
		case "startAdvertising": a = startAdvertising(f); break;
		case "AboutUs":
		case "UserAgreement":
		case "EnhanceStars":
		case "UnderstandingPersonal": a = ok("", "text", seed.getJSONObject("texts").getString(name)); break;
		case "getVersions": a = getVersions(); break;
		case "recommend": a = recommend(f); break;
		case "myrecommend": a = myRecommend(f); break;
		default: return null;
		}
		return JSON.toJSONString(a, SerializerFeature.DisableCircularReferenceDetect);
	}

	// ---- users ----

	private JSONObject selectUserExist(ArhServer.Form f) {
		String phone = f.get("phone");
		if (phone.isEmpty()) {
			return fail("手机号码不能为空");
		}
		if (userByPhone(phone) != null) {
			return fail("该手机号码已注册");
		}
		return ok("该手机号码可以注册");
	}

	/** type is the purpose: 1 register and 3 a new profile phone (a free number), 2 reset password (a user's). */
	private JSONObject getCode(ArhServer.Form f) {
		String phone = f.get("phone");
		String purpose = f.get("type");
		if (!isMobile(phone)) {
			return fail("手机号码格式错误");
		}
		JSONObject user = userByPhone(phone);
		switch (purpose) {
		case "1": // register
			if (user != null) {
				return fail("该手机号码已注册");
			}
			break;
		case "3": // change profile: the new phone
			if (user != null) {
				return fail("该手机号码已被其他用户使用");
			}
			break;
		case "2": // reset password
			if (user == null) {
				return fail("该手机号码还没有注册");
			}
			break;
		default:
			return fail("验证码类型错误");
		}
		String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
		codes.put(phone + "#" + purpose, new String[] { code, String.valueOf(System.currentTimeMillis()) });
		lastCodes.put(phone, code);
		System.out.println("[ArhServer] SMS to " + phone + ": 验证码 " + code + " (purpose " + purpose + ", valid 10 minutes)");
		return ok("验证码已发送");
	}

	/** null when the code is right (it is then used up), else the refusal message. */
	private String useCode(String phone, String purpose, String code) {
		String[] kept = codes.get(phone + "#" + purpose);
		if (kept == null) {
			return "请先获取验证码";
		}
		if (System.currentTimeMillis() - Long.parseLong(kept[1]) > CODE_TTL_MS) {
			codes.remove(phone + "#" + purpose);
			return "验证码已过期，请重新获取";
		}
		if (!kept[0].equals(code)) {
			return "验证码错误";
		}
		codes.remove(phone + "#" + purpose);
		return null;
	}

	private JSONObject registration(ArhServer.Form f) {
		String phone = f.get("phone");
		String password = f.get("password");
		String invite = f.get("inviteCode");
		if (!isMobile(phone)) {
			return fail("手机号码格式错误");
		}
		if (userByPhone(phone) != null) {
			return fail("该手机号码已注册");
		}
		String bad = passwordProblem(password);
		if (bad != null) {
			return fail(bad);
		}
		JSONObject inviter = null;
		if (!invite.isEmpty()) {
			inviter = find(u -> invite.equalsIgnoreCase(u.getString("yqm")));
			if (inviter == null) {
				return fail("邀请码不存在");
			}
		}
		String codeProblem = useCode(phone, "1", f.get("verifyCode"));
		if (codeProblem != null) {
			return fail(codeProblem);
		}
		JSONObject user = newUser(String.valueOf(nextId++), phone);
		user.put("password", password);
		user.put("inviterid", inviter == null ? "" : inviter.getString("id"));
		users.put(user.getString("id"), user);
		return ok("注册成功", "user", userView(user));
	}

	private JSONObject login(ArhServer.Form f) {
		String account = f.get("account");
		String password = f.get("password");
		if (account.isEmpty() || password.isEmpty()) {
			return fail("账号和密码不能为空");
		}
		JSONObject user = userByPhone(account);
		if (user == null) {
			return fail("该账号还没有注册");
		}
		if (user.getString("password").isEmpty()) {
			return fail("该账号请使用第三方平台登录");
		}
		if (!user.getString("password").equals(password)) {
			return fail("密码错误");
		}
		return ok("登录成功", "user", userView(user));
	}

	/**
	 * Finds or creates the user bound to thirdAccount. Such a user's phone starts as the third
	 * account itself, since the app later signs in again with getPhone() as the third account.
	 */
	private JSONObject thirdLogin(ArhServer.Form f) {
		String account = f.get("thirdAccount");
		String head = f.get("thirdHeadImgUrl");
		String name = f.get("username");
		if (account.isEmpty()) {
			return fail("第三方账号不能为空");
		}
		JSONObject user = find(u -> account.equals(u.getString("thirdAccount")));
		if (user == null) {
			user = find(u -> !u.getString("thirdAccount").isEmpty() && account.equals(u.getString("phone")));
		}
		if (user == null) {
			if (userByPhone(account) != null) {
				return fail("该账号已注册，请使用手机号码和密码登录");
			}
			user = newUser(String.valueOf(nextId++), account);
			user.put("thirdAccount", account);
			user.put("username", name.isEmpty() ? "用户" + tail(account) : name);
			users.put(user.getString("id"), user);
		}
		if (!head.isEmpty() && user.getString("headimage").isEmpty()) {
			user.put("headimageUrl", head);
		}
		return ok("登录成功", "user", userView(user));
	}

	private JSONObject resetPassword(ArhServer.Form f) {
		String phone = f.get("phone");
		String password = f.get("password");
		JSONObject user = userByPhone(phone);
		if (user == null) {
			return fail("该手机号码还没有注册");
		}
		String bad = passwordProblem(password);
		if (bad != null) {
			return fail(bad);
		}
		String codeProblem = useCode(phone, "2", f.get("verifyCode"));
		if (codeProblem != null) {
			return fail(codeProblem);
		}
		user.put("password", password);
		return ok("密码修改成功");
	}

	/** userId, headImgId, headImgUrl, userName, phone; a changed phone needs verifyCode, sent to the new one. */
	private JSONObject modifyProfile(ArhServer.Form f) {
		JSONObject user = users.get(f.get("userId"));
		if (user == null) {
			return fail("用户不存在，请重新登录");
		}
		String phone = f.get("phone");
		String name = f.get("userName");
		String headId = f.get("headImgId");
		String headUrl = f.get("headImgUrl");
		if (!phone.isEmpty() && !phone.equals(user.getString("phone"))) {
			if (!isMobile(phone)) {
				return fail("手机号码格式错误");
			}
			if (userByPhone(phone) != null) {
				return fail("该手机号码已被其他用户使用");
			}
			String codeProblem = useCode(phone, "3", f.get("verifyCode"));
			if (codeProblem != null) {
				return fail(codeProblem);
			}
		}
		if (name.length() > 20) {
			return fail("昵称不能超过20个字");
		}
		if (!phone.isEmpty()) {
			user.put("phone", phone);
		}
		if (!name.isEmpty()) {
			user.put("username", name);
		}
		if (!headId.isEmpty() || !headUrl.isEmpty()) {
			if (!images.containsKey(headId)) {
				JSONObject info = imageInfo(headId.isEmpty() ? String.valueOf(nextId++) : headId, headUrl, 0, 0, 0);
				images.put(info.getString("id"), info);
				headId = info.getString("id");
			}
			user.put("headimage", headId);
			user.put("headimageUrl", "");
		}
		return ok("修改成功", "user", userView(user));
	}

	private JSONObject upload(ArhServer.Form f) {
		ArhServer.Upload file = f.file("file");
		if (file == null || file.bytes.length == 0) {
			return fail("没有收到上传的文件");
		}
		if (file.bytes.length > 10 * 1024 * 1024) {
			return fail("文件不能超过10MB");
		}
		String id = String.valueOf(nextId++);
		String url = "/upload/u" + id + extension(file);
		uploads.put(url, file.bytes);
		int[] size = imageSize(file.bytes);
		JSONObject info = imageInfo(id, url, size[0], size[1], file.bytes.length);
		info.put("imageName", file.fileName);
		images.put(id, info);
		return ok("上传成功", "imgInfo", copy(info));
	}

	private JSONObject verified(ArhServer.Form f) {
		JSONObject user = users.get(f.get("userId"));
		if (user == null) {
			return fail("用户不存在，请重新登录");
		}
		String spjg = user.getString("spjg");
		if ("2".equals(spjg)) {
			return fail("您的实名认证资料正在审核中，请勿重复提交");
		}
		if ("3".equals(spjg)) {
			return fail("您已通过实名认证");
		}
		String realName = f.get("realName");
		String idCard = f.get("idCardNumber");
		if (realName.isEmpty()) {
			return fail("真实姓名不能为空");
		}
		if (!idCard.matches("\\d{15}|\\d{17}[0-9Xx]")) {
			return fail("身份证号码格式错误");
		}
		String img1 = imageIdOf(f.get("idCardImage1Id"), f.get("idCardImage1Url"));
		String img2 = imageIdOf(f.get("idCardImage2Id"), f.get("idCardImage2Url"));
		if (img1 == null) {
			return fail("身份证正面图不能为空");
		}
		if (img2 == null) {
			return fail("身份证反面图不能为空");
		}
		user.put("realname", realName);
		user.put("idcardnumber", idCard);
		user.put("bankcardnumber", f.get("bankCardNumber"));
		user.put("idcardimage1", img1);
		user.put("idcardimage2", img2);
		user.put("spjg", "2");
		return ok("提交成功，请等待审核", "user", userView(user));
	}

	/** The id of a kept image, adding one for a URL that is not kept yet; null when both are empty. */
	private String imageIdOf(String id, String url) {
		if (!id.isEmpty() && images.containsKey(id)) {
			return id;
		}
		if (url.isEmpty()) {
			return null;
		}
		for (JSONObject info : images.values()) {
			if (url.equals(info.getString("imageUrl"))) {
				return info.getString("id");
			}
		}
		JSONObject info = imageInfo(id.isEmpty() ? String.valueOf(nextId++) : id, url, 0, 0, 0);
		images.put(info.getString("id"), info);
		return info.getString("id");
	}

	/**
	 * Moves money from zyj (withdrawable) to dff (being paid out). The app hides its password
	 * field and sends "", so only a non-empty password is checked.
	 */
	private JSONObject withdrawals(ArhServer.Form f) {
		JSONObject user = users.get(f.get("userid"));
		if (user == null) {
			return fail("用户不存在，请重新登录");
		}
		if (!"3".equals(user.getString("spjg"))) {
			return fail("实名认证审核通过后才能提现");
		}
		String password = f.get("password");
		if (!password.isEmpty() && !password.equals(user.getString("password"))) {
			return fail("密码错误");
		}
		BigDecimal money;
		try {
			money = new BigDecimal(f.get("money"));
		} catch (NumberFormatException e) {
			return fail("金额格式错误");
		}
		if (money.signum() <= 0) {
			return fail("金额必须大于0");
		}
		if (money.scale() > 2) {
			return fail("金额最多保留两位小数");
		}
		BigDecimal zyj = money(user, "zyj");
		if (zyj.compareTo(money) < 0) {
			return fail("可提现金额不足");
		}
		user.put("zyj", zyj.subtract(money).doubleValue());
		user.put("dff", money(user, "dff").add(money).doubleValue());
		return ok("提现申请已提交", "user", userView(user));
	}

	// ---- listings ----

	private JSONObject recommendIndex(ArhServer.Form f) {
		String city = f.get("city");
		boolean all = allCities(city);
		JSONArray ads = new JSONArray();
		for (JSONObject ad : list("advertising")) {
			if (all || ad.getString("city").isEmpty() || sameCity(ad.getString("city"), city)) {
				JSONObject v = copy(ad);
				v.put("imageInfo", imageView(ad.getString("imgid")));
				ads.add(v);
			}
		}
		JSONArray buildings = new JSONArray();
		for (JSONObject b : list("buildings")) {
			if (all || sameCity(city, b.getString("city"))) {
				buildings.add(buildingView(b));
			}
		}
		JSONArray houses = new JSONArray();
		for (JSONObject h : list("houses")) {
			JSONObject v = houseView(h);
			if (all || sameCity(city, v.getString("city"))) {
				houses.add(v);
			}
		}
		return ok("", "listAdvertising", ads, "listBuildingInfo", buildings, "listHouseInfo", houses,
				"nowCity", all ? "全国" : city);
	}

	/** offset counts pages of pageSize (0 is the first page), as FloorListActivity sends it. */
	private JSONObject search(ArhServer.Form f) {
		String city = f.get("city");
		String keyword = f.get("keyword");
		String type = f.get("type");
		boolean all = allCities(city);
		List<JSONObject> hits = new ArrayList<>();
		for (JSONObject h : list("houses")) {
			JSONObject v = houseView(h);
			if (!all && !sameCity(city, v.getString("city"))) {
				continue;
			}
			if (!type.isEmpty() && !type.equals(v.getString("bargainsflag"))) {
				continue;
			}
			if (!keyword.isEmpty() && !(v.getString("title").contains(keyword) || v.getString("address").contains(keyword)
					|| v.getString("buildname").contains(keyword) || v.getString("town").contains(keyword))) {
				continue;
			}
			hits.add(v);
		}
		return ok("", "listHouseInfo", page(hits, f), "total", hits.size());
	}

	private JSONObject buildInfo(ArhServer.Form f) {
		String id = f.get("id");
		JSONObject b = find(list("buildings"), x -> id.equals(x.getString("id")));
		if (b == null) {
			return fail("楼盘不存在");
		}
		JSONArray types = new JSONArray();
		for (JSONObject h : list("houses")) {
			if (id.equals(h.getString("buildid"))) {
				types.add(houseView(h));
			}
		}
		JSONArray imgs = biggerImgs("0", id);
		return ok("", "buildingInfo", buildingView(b), "biggerImg", imgs, "biggerImgCount", imgs.size(),
				"houseType", types, "houseTypeCount", types.size());
	}

	private JSONObject houseDetail(ArhServer.Form f) {
		String id = f.get("id");
		JSONObject h = find(list("houses"), x -> id.equals(x.getString("id")));
		if (h == null) {
			return fail("房源不存在");
		}
		JSONObject b = find(list("buildings"), x -> x.getString("id").equals(h.getString("buildid")));
		JSONArray imgs = biggerImgs("1", id);
		return ok("", "houseInfo", houseView(h), "buildingInfo", b == null ? new JSONObject() : buildingView(b),
				"biggerImg", imgs, "biggerImgCount", imgs.size(), "houseType", new JSONArray(), "houseTypeCount", 0);
	}

	/** Start-page images of the city, else the nationwide ones; at most showCnt of them. */
	private JSONObject startAdvertising(ArhServer.Form f) {
		String city = f.get("city");
		int max = Math.max(1, intOr(f.get("showCnt"), 1));
		List<JSONObject> chosen = new ArrayList<>();
		if (!allCities(city)) {
			for (JSONObject s : list("startAdvertising")) {
				if (sameCity(city, s.getString("city"))) {
					chosen.add(s);
				}
			}
		}
		if (chosen.isEmpty()) {
			for (JSONObject s : list("startAdvertising")) {
				if (s.getString("city").isEmpty()) {
					chosen.add(s);
				}
			}
		}
		JSONArray out = new JSONArray();
		for (JSONObject s : chosen.subList(0, Math.min(max, chosen.size()))) {
			JSONObject v = copy(s);
			v.put("city", s.getString("city").isEmpty() ? "全国" : s.getString("city"));
			v.put("imageInfo", imageView(s.getString("imgId")));
			out.add(v);
		}
		return ok("", "listAdvertising", out);
	}

	/** appUpdate: the versions, newest (highest id) first; the app reads the first one. */
	private JSONObject getVersions() {
		List<JSONObject> versions = copies(list("versions"));
		versions.sort(Comparator.comparingInt((JSONObject v) -> v.getIntValue("id")).reversed());
		return ok("", "appUpdate", new JSONArray(new ArrayList<>(versions)));
	}

	// ---- recommendations ----

	private JSONObject recommend(ArhServer.Form f) {
		JSONObject user = users.get(f.get("userId"));
		if (user == null) {
			return fail("请先登录");
		}
		String type = f.get("type");
		String houseId = f.get("houseId");
		String realName = f.get("realName");
		String phone = f.get("phone");
		if (realName.isEmpty()) {
			return fail("被推荐人姓名不能为空");
		}
		if (!isMobile(phone)) {
			return fail("被推荐人手机号码格式错误");
		}
		if ("0".equals(type)) {
			if (find(list("buildings"), b -> houseId.equals(b.getString("id"))) == null) {
				return fail("推荐的楼盘不存在");
			}
		} else if ("1".equals(type)) {
			if (find(list("houses"), h -> houseId.equals(h.getString("id"))) == null) {
				return fail("推荐的房源不存在");
			}
		} else {
			return fail("推荐类型错误");
		}
		for (JSONObject r : recommends) {
			if (r.getString("userid").equals(user.getString("id")) && r.getString("type").equals(type)
					&& r.getString("houseid").equals(houseId) && r.getString("phone").equals(phone)
					&& r.getString("status").equals("0")) {
				return fail("您已推荐过该客户，请等待处理");
			}
		}
		JSONObject r = new JSONObject(true);
		r.put("id", String.valueOf(nextId++));
		r.put("userid", user.getString("id"));
		r.put("type", type);
		r.put("houseid", houseId);
		r.put("houseinfo", f.get("houseInfo"));
		r.put("commission", f.get("commission"));
		r.put("city", f.get("city"));
		r.put("realname", realName);
		r.put("phone", phone);
		r.put("words", f.get("words"));
		r.put("status", "0");
		r.put("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
		recommends.add(r);
		user.put("jf", user.getIntValue("jf") + 1);
		return ok("推荐成功", "recommend", copy(r));
	}

	/** By userId, type ("0", the app's only one, means both kinds) and recommendStatus (empty means any); offset counts pages of pageSize. */
	private JSONObject myRecommend(ArhServer.Form f) {
		String userId = f.get("userId");
		if (!users.containsKey(userId)) {
			return fail("请先登录");
		}
		String type = f.get("type");
		String status = f.get("recommendStatus");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject r : recommendations(userId)) {
			if ((type.isEmpty() || type.equals("0") || type.equals(r.getString("type"))) && (status.isEmpty() || status.equals(r.getString("status")))) {
				rows.add(r);
			}
		}
		return ok("", "listRecommend", page(rows, f), "total", rows.size());
	}

	// ---- test-facing ----

	String lastCode(String phone) {
		return lastCodes.get(phone);
	}

	JSONObject userByPhoneView(String phone) {
		JSONObject u = userByPhone(phone);
		return u == null ? null : userView(u);
	}

	boolean setVerifyState(String phone, String spjg) {
		JSONObject u = userByPhone(phone);
		if (u == null) {
			return false;
		}
		u.put("spjg", spjg);
		return true;
	}

	boolean setWallet(String phone, double zyj, double dff, double yjy) {
		JSONObject u = userByPhone(phone);
		if (u == null) {
			return false;
		}
		u.put("zyj", zyj);
		u.put("dff", dff);
		u.put("yjy", yjy);
		return true;
	}

	boolean setRecommendStatus(String id, String status) {
		for (JSONObject r : recommends) {
			if (r.getString("id").equals(id)) {
				r.put("status", status);
				return true;
			}
		}
		return false;
	}

	/** A user's recommendations, newest first (copies). */
	List<JSONObject> recommendations(String userId) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject r : recommends) {
			if (r.getString("userid").equals(userId)) {
				rows.add(copy(r));
			}
		}
		rows.sort(Comparator.comparing((JSONObject r) -> r.getString("createtime"))
				.thenComparingInt(r -> intOr(r.getString("id"), 0)).reversed());
		return rows;
	}

	// ---- views ----

	/** The user as the app reads it (ArhUser); password and third account stay here. */
	private JSONObject userView(JSONObject u) {
		JSONObject v = new JSONObject(true);
		for (String k : USER_FIELDS) {
			v.put(k, u.get(k));
		}
		int jf = u.getIntValue("jf");
		v.put("userlevel", String.valueOf(jf <= 5 ? 1 : jf <= 20 ? 2 : jf <= 40 ? 3 : jf <= 70 ? 4 : 5));
		v.put("recommendRank", rank(u.getString("id")));
		v.put("waitpaymoney", money(u, "dff").toPlainString());
		v.put("payedmoney", money(u, "yjy").toPlainString());
		JSONObject head = imageView(u.getString("headimage"));
		if (head == null && !u.getString("headimageUrl").isEmpty()) {
			head = imageInfo("", u.getString("headimageUrl"), 0, 0, 0);
		}
		putIfNotNull(v, "sysImageInfoHeadimage", head);
		putIfNotNull(v, "idcardimage1Info", imageView(u.getString("idcardimage1")));
		putIfNotNull(v, "idcardimage2Info", imageView(u.getString("idcardimage2")));
		return v;
	}

	/** 1 + the number of users with more recommendations; "-1" when the user has none. */
	private String rank(String userId) {
		Map<String, Integer> counts = new HashMap<>();
		for (JSONObject r : recommends) {
			counts.merge(r.getString("userid"), 1, Integer::sum);
		}
		int mine = counts.getOrDefault(userId, 0);
		if (mine == 0) {
			return "-1";
		}
		int rank = 1;
		for (int c : counts.values()) {
			if (c > mine) {
				rank++;
			}
		}
		return String.valueOf(rank);
	}

	private JSONObject buildingView(JSONObject b) {
		JSONObject v = copy(b);
		v.put("recommendedcount", b.getIntValue("recommendedcount") + countRecommends("0", b.getString("id")));
		putIfNotNull(v, "imageInfo", imageView(b.getString("imgid")));
		return v;
	}

	private JSONObject houseView(JSONObject h) {
		JSONObject v = new JSONObject(true);
		JSONObject b = find(list("buildings"), x -> x.getString("id").equals(h.getString("buildid")));
		if (b != null) {
			for (String k : FROM_BUILDING) {
				v.put(k, b.get(k));
			}
			v.put("buildname", b.getString("name"));
			v.put("garden", b.getString("name"));
		}
		v.putAll(copy(h));
		v.put("recommendedcount", h.getIntValue("recommendedcount") + countRecommends("1", h.getString("id")));
		putIfNotNull(v, "imageInfo", imageView(h.getString("imgid")));
		for (String k : new String[] { "city", "town", "address", "buildname", "title" }) {
			if (v.getString(k) == null) {
				v.put(k, "");
			}
		}
		return v;
	}

	private JSONArray biggerImgs(String type, String id) {
		JSONArray out = new JSONArray();
		for (JSONObject img : list("biggerImgs")) {
			if (type.equals(img.getString("type")) && id.equals(img.getString("houseid"))) {
				JSONObject v = copy(img);
				putIfNotNull(v, "imageInfo", imageView(img.getString("imgid")));
				out.add(v);
			}
		}
		return out;
	}

	private int countRecommends(String type, String id) {
		int n = 0;
		for (JSONObject r : recommends) {
			if (type.equals(r.getString("type")) && id.equals(r.getString("houseid"))) {
				n++;
			}
		}
		return n;
	}

	/** A copy of a kept image (SysImageInfo), or null. */
	private JSONObject imageView(String id) {
		JSONObject info = id == null ? null : images.get(id);
		return info == null ? null : copy(info);
	}

	private static JSONObject imageInfo(String id, String url, int width, int height, int size) {
		JSONObject info = new JSONObject(true);
		info.put("id", id);
		info.put("imageUrl", url);
		info.put("imageWidth", width);
		info.put("imageHeight", height);
		info.put("imageSize", size);
		return info;
	}

	// ---- helpers ----

	private JSONObject newUser(String id, String phone) {
		JSONObject u = new JSONObject(true);
		u.put("id", id);
		u.put("phone", phone);
		u.put("password", "");
		u.put("thirdAccount", "");
		u.put("username", "用户" + tail(phone));
		u.put("headimage", "");
		u.put("headimageUrl", "");
		u.put("sex", 0);
		u.put("realname", "");
		u.put("bankcardnumber", "");
		u.put("idcardnumber", "");
		u.put("idcardimage1", "");
		u.put("idcardimage2", "");
		u.put("yqm", newInviteCode());
		u.put("zyj", 0d);
		u.put("dff", 0d);
		u.put("yjy", 0d);
		u.put("spjg", "0");
		u.put("jf", 0);
		return u;
	}

	private String newInviteCode() {
		String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		while (true) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 6; i++) {
				sb.append(letters.charAt(random.nextInt(letters.length())));
			}
			String code = sb.toString();
			if (find(u -> code.equals(u.getString("yqm"))) == null) {
				return code;
			}
		}
	}

	private JSONObject userByPhone(String phone) {
		return phone == null || phone.isEmpty() ? null : find(u -> phone.equals(u.getString("phone")));
	}

	private JSONObject find(Predicate<JSONObject> test) {
		return find(users.values(), test);
	}

	private static JSONObject find(Iterable<JSONObject> items, Predicate<JSONObject> test) {
		for (JSONObject o : items) {
			if (test.test(o)) {
				return o;
			}
		}
		return null;
	}

	private List<JSONObject> list(String key) {
		JSONArray arr = seed.getJSONArray(key);
		List<JSONObject> out = new ArrayList<>();
		if (arr != null) {
			for (int i = 0; i < arr.size(); i++) {
				out.add(arr.getJSONObject(i));
			}
		}
		return out;
	}

	private static List<JSONObject> copies(List<JSONObject> items) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : items) {
			out.add(copy(o));
		}
		return out;
	}

	private static JSONObject copy(JSONObject o) {
		return JSON.parseObject(JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect),
				com.alibaba.fastjson.parser.Feature.OrderedField);
	}

	private static JSONArray page(List<JSONObject> rows, ArhServer.Form f) {
		int size = Math.min(100, Math.max(1, intOr(f.get("pageSize"), 10)));
		int page = Math.max(0, intOr(f.get("offset"), 0));
		JSONArray out = new JSONArray();
		long from = (long) page * size;
		for (long i = from; i < rows.size() && i < from + size; i++) {
			out.add(rows.get((int) i));
		}
		return out;
	}

	private static void putIfNotNull(JSONObject o, String key, Object value) {
		if (value != null) {
			o.put(key, value);
		}
	}

	private static BigDecimal money(JSONObject u, String key) {
		BigDecimal v = u.getBigDecimal(key);
		return (v == null ? BigDecimal.ZERO : v).setScale(2, RoundingMode.HALF_UP);
	}

	private static boolean allCities(String city) {
		return city.isEmpty() || city.equals("null") || city.equals("全国");
	}

	/** "北京" and "北京市" (as a location fix names it) are the same city. */
	private static boolean sameCity(String a, String b) {
		return a != null && b != null && !a.isEmpty() && stripShi(a).equals(stripShi(b));
	}

	private static String stripShi(String city) {
		return city.endsWith("市") && city.length() > 1 ? city.substring(0, city.length() - 1) : city;
	}

	private static boolean isMobile(String phone) {
		return phone.matches("1[3-9]\\d{9}");
	}

	private static String passwordProblem(String password) {
		if (password.isEmpty()) {
			return "密码不能为空";
		}
		if (password.length() < 6 || password.length() > 16) {
			return "密码长度必须在6到16位之间";
		}
		return null;
	}

	private static String tail(String s) {
		return s.length() <= 4 ? s : s.substring(s.length() - 4);
	}

	private static int intOr(String s, int fallback) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	private static String extension(ArhServer.Upload file) {
		byte[] b = file.bytes;
		if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return ".png";
		if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return ".jpg";
		if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return ".gif";
		String name = file.fileName == null ? "" : file.fileName;
		int dot = name.lastIndexOf('.');
		String ext = dot < 0 ? "" : name.substring(dot).toLowerCase(Locale.ROOT);
		return ext.matches("\\.[a-z0-9]{1,5}") ? ext : ".bin";
	}

	/** Width and height read from a PNG, JPEG or GIF header; {0, 0} for anything else. */
	static int[] imageSize(byte[] b) {
		if (b.length >= 24 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
			return new int[] { be32(b, 16), be32(b, 20) };
		}
		if (b.length >= 10 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
			return new int[] { (b[6] & 0xff) | (b[7] & 0xff) << 8, (b[8] & 0xff) | (b[9] & 0xff) << 8 };
		}
		if (b.length >= 4 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
			int i = 2;
			while (i + 9 < b.length) {
				if ((b[i] & 0xff) != 0xff) {
					i++;
					continue;
				}
				int marker = b[i + 1] & 0xff;
				if (marker == 0xff) {
					i++;
					continue;
				}
				if (marker == 0xd8 || marker == 0x01 || (marker >= 0xd0 && marker <= 0xd7)) {
					i += 2;
					continue;
				}
				int len = (b[i + 2] & 0xff) << 8 | (b[i + 3] & 0xff);
				if (marker >= 0xc0 && marker <= 0xcf && marker != 0xc4 && marker != 0xc8 && marker != 0xcc) {
					int h = (b[i + 5] & 0xff) << 8 | (b[i + 6] & 0xff);
					int w = (b[i + 7] & 0xff) << 8 | (b[i + 8] & 0xff);
					return new int[] { w, h };
				}
				i += 2 + len;
			}
		}
		return new int[2];
	}

	private static int be32(byte[] b, int at) {
		return (b[at] & 0xff) << 24 | (b[at + 1] & 0xff) << 16 | (b[at + 2] & 0xff) << 8 | (b[at + 3] & 0xff);
	}

	private static JSONObject ok(String msg, Object... keysAndValues) {
		return answer(OK, msg, keysAndValues);
	}

	private static JSONObject fail(String msg) {
		return answer(FAIL, msg);
	}

	private static JSONObject answer(String status, String msg, Object... keysAndValues) {
		JSONObject data = new JSONObject(true);
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			data.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		JSONObject a = new JSONObject(true);
		a.put("status", status);
		a.put("msg", msg);
		a.put("data", data);
		return a;
	}
}
