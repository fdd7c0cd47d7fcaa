/*
 * Holds a user's account, identity-verification and earnings data, with String fields starting as
 * empty text and the three SysImageInfo fields starting null. Most accessors pass fields through
 * unchanged; the rest derive display values: verification helpers interpret a state code supplied
 * by the caller, getUserlevel fills a default, getRecommendRank pads to four digits,
 * getUserHeadImageUrl builds an absolute image address, and getJf rescales stored points.
 */
package com.zalsavel.bean;

import com.zalsavel.app.TUrl;
import android.text.TextUtils;

import com.solmetia.app.DLog;

public class ArhUser extends BaseModel {
	
	/**
	 * No initializer, so this field and the next two are null until set; getUserHeadImageUrl needs
	 * the head-image one set first.
	 */
	private SysImageInfo idcardimage1Info;
	private SysImageInfo idcardimage2Info;
	private SysImageInfo SysImageInfoHeadimage;

	/*
	 * 验证状态，默认是0，表示用户未实名认证；1：表示验证未通过 2 : 表示验证提交了资料没有审批3：表示验证已审批
	 */
	public String getVerifyStateTip(String verifyState) {
		// verifyState must not be null because equals is called on it; any code other than the
		// three below, including "0" and "", falls through to the not-verified text.
		if (verifyState.equals("1")) {
			return "验证未通过";
		} else if (verifyState.equals("2")) {
			return "验证未审批";
		} else if (verifyState.equals("3")) {
			return "验证已审批";
		} else {
			return "未实名认证";
		}
	}

	public boolean getVerifyStatus(String verifyState) {
		// Only "3" counts as verified; a null argument throws here too.
		if (verifyState.equals("3")) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isVerifyNoPass(String verifyState) {
		// True for every code except "2" and "3", so "0", "1" and unknown codes all count as not
		// passed.
		if (verifyState.equals("2") || verifyState.equals("3")) {
			return false;
		} else {
			return true;
		}
	}

	public SysImageInfo getIdcardimage1Info() {
		return idcardimage1Info;
	}

	public void setIdcardimage1Info(SysImageInfo idcardimage1Info) {
		this.idcardimage1Info = idcardimage1Info;
	}

	public SysImageInfo getIdcardimage2Info() {
		return idcardimage2Info;
	}

	public void setIdcardimage2Info(SysImageInfo idcardimage2Info) {
		this.idcardimage2Info = idcardimage2Info;
	}

	
	
	private String id = "";
	private String username = "";
	private String recommendRank = "";
	/**
	 * Raw points; getJf returns a rescaled score instead of this value.
	 */
	private int jf = 0;

	public SysImageInfo getSysImageInfoHeadimage() {
		return SysImageInfoHeadimage;
	}

	public void setSysImageInfoHeadimage(SysImageInfo sysImageInfoHeadimage) {
		SysImageInfoHeadimage = sysImageInfoHeadimage;
	}

	private String password = "";
	private String phone = "";
	private String headimage = "";
	private String userlevel = "";
	private String sortnum = "";
	private int sex = 0;
	private String bankcardnumber = "";
	private String realname = "";
	private String idcardnumber = "";
	private String idcardimage1 = "";
	private String idcardimage2 = "";
	private String waitpaymoney = "";
	private String payedmoney = "";
	private String yqm = "";
	private double zyj = 0d;
	private double yjy = 0d;
	private double dff = 0d;

	private String spjg = "0";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getHeadimage() {
		return headimage;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}

	public String getUserlevel() {
		// A null or empty level is replaced by "1" and written back into the field, so the first
		// read changes state; every call also logs the level through DLog.e.
		if (userlevel == null) {
			userlevel = "1";
		} else {
			if (userlevel.equals("")) {
				userlevel = "1";
			}
		}
		DLog.e("ArhUser", "Userlevel:" + userlevel);
		return userlevel;
	}

	public void setUserlevel(String userlevel) {
		this.userlevel = userlevel;
	}

	public String getSortnum() {
		return sortnum;
	}

	public void setSortnum(String sortnum) {
		this.sortnum = sortnum;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getBankcardnumber() {
		return bankcardnumber;
	}
	public String getUserHeadImageUrl(){
		// Needs the head-image info set. A null or empty URL gives ""; one whose first four
		// characters are "http" (https included) is returned as is; anything else is prefixed with
		// TUrl.IMAGE_URL, e.g. "img/a.jpg" becomes TUrl.IMAGE_URL + "img/a.jpg". A non-empty URL
		// shorter than four characters makes substring throw.
		return TextUtils.isEmpty(getSysImageInfoHeadimage().getImageUrl())?"":getSysImageInfoHeadimage().getImageUrl().substring(0, 4).equals("http")?getSysImageInfoHeadimage().getImageUrl():TUrl.IMAGE_URL+getSysImageInfoHeadimage().getImageUrl();
	}

	public String getRecommendRank() {
		// Pads the rank to four digits for display: "-1" becomes "0000", "7" becomes "0007", "42"
		// becomes "0042", "123" becomes "0123". Empty text (the default) and values of four or
		// more characters come back unchanged, and a null rank throws on equals.
		if(recommendRank.equals("-1")){
			return "0000";
		}else if (recommendRank.length() == 1){
			return "000"+recommendRank;
		}else if (recommendRank.length() == 2){
			return "00"+recommendRank;
		}else if (recommendRank.length() == 3){
			return "0"+recommendRank;
		}
		return recommendRank;
	}

	public void setRecommendRank(String recommendRank) {
		this.recommendRank = recommendRank;
	}

	public void setBankcardnumber(String bankcardnumber) {
		this.bankcardnumber = bankcardnumber;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getIdcardnumber() {
		return idcardnumber;
	}

	public void setIdcardnumber(String idcardnumber) {
		this.idcardnumber = idcardnumber;
	}

	public String getIdcardimage1() {
		return idcardimage1;
	}

	public void setIdcardimage1(String idcardimage1) {
		this.idcardimage1 = idcardimage1;
	}

	public String getIdcardimage2() {
		return idcardimage2;
	}

	public void setIdcardimage2(String idcardimage2) {
		this.idcardimage2 = idcardimage2;
	}

	public String getWaitpaymoney() {
		return waitpaymoney;
	}

	public void setWaitpaymoney(String waitpaymoney) {
		this.waitpaymoney = waitpaymoney;
	}

	public String getPayedmoney() {
		return payedmoney;
	}

	public void setPayedmoney(String payedmoney) {
		this.payedmoney = payedmoney;
	}

	public String getYqm() {
		return yqm;
	}

	public void setYqm(String yqm) {
		this.yqm = yqm;
	}

	public double getZyj() {
		return zyj;
	}

	public void setZyj(double zyj) {
		this.zyj = zyj;
	}

	public double getYjy() {
		return yjy;
	}

	public void setYjy(double yjy) {
		this.yjy = yjy;
	}

	public double getDff() {
		return dff;
	}

	public void setDff(double dff) {
		this.dff = dff;
	}

	public String getSpjg() {
		return spjg;
	}

	public void setSpjg(String spjg) {
		this.spjg = spjg;
	}

	public int getJf() {
		// maps the raw points onto a 0-100 scale
		int score;
		// Worked values: 3 gives 12, 5 gives 20, 10 gives 25, 30 gives 50, 50 gives 66, 70 gives
		// 80, 71 gives 80, 100 gives 100. Negative or above 100 gives 100.
		if (0 <= jf && jf <= 5) {
			score = (jf * 4);
		} else if (5 < jf && jf <= 20) {
			// Each band is computed on its own, so the scale jumps at some boundaries: 20 gives 35
			// while 21 gives 41, and 40 and 41 both give 60.
			score = ((jf - 5) * 1 + 20);
		} else if (20 < jf && jf <= 40) {
			score = ((jf - 20) * 1 + 40);
		} else if (40 < jf && jf <= 70) {
			// The multiply by 2 happens before integer division, so these bands climb two points
			// per three raw points: 43 gives 62, 44 gives 62, 46 gives 64.
			score = ((jf - 40) * 2 / 3 + 60);
		} else if (70 < jf && jf <= 100) {
			score = ((jf - 70) * 2 / 3 + 80);
		} else {
			score = 100;
		}
		return score;
	}

	/**
	 * Stores the raw points; because getJf rescales, passing getJf() back into setJf changes the
	 * value, e.g. raw 10 reads as 25 and would then be stored as 25.
	 */
	public void setJf(int jf) {
		this.jf = jf;
	}

}
