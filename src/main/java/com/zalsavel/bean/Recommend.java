package com.zalsavel.bean;

/**
 * One row of "listRecommend": the recommended buyer's name and phone and the house.
 */
public class Recommend extends BaseModel {
	private String realname = "";
	private String houseinfo = "";
	private String phone = "";

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getHouseinfo() {
		return houseinfo;
	}

	public void setHouseinfo(String houseinfo) {
		this.houseinfo = houseinfo;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
