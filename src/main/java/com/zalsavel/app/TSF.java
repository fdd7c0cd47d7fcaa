/*
 * Stores app settings through BaseSharePreference; each getter reads the key its setter saves,
 * covering the first-run flag, start-page image, login account, password and type, chosen and
 * located city, and the push switch.
 */
package com.zalsavel.app;

import android.content.Context;

import com.zalsavel.util.BaseSharePreference;

public class TSF extends BaseSharePreference {

	public TSF(Context context) {
		super(context);
	}

	/**
	 * Defaults to true, so a store with no saved value reports a first run until setFirst(false)
	 * is saved.
	 */
	public boolean isFirst() {
		return getBoolean("isFirst", true);
	}

	public void setFirst(boolean isFirst) {
		save("isFirst", isFirst);
	}

	public void setStartPageImagePath(String imagePath) {
		save("startPage", imagePath);
	}

	public String getStartPageImagePath() {
		return this.get("startPage");
	}

	public void setStartPageImageId(int id) {
		save("startPageImageId", id);
	}

	public int getStartPageImageId() {
		return this.getInt("startPageImageId");
	}

	/**
	 * Keys are exact strings: "Account" is capitalized while "password" is not, and renaming a key
	 * makes the getter miss values saved earlier.
	 */
	public void setAccount(String account) {
		save("Account", account);
	}

	public String getAccount() {
		return get("Account");
	}

	public void setPassword(String password) {
		save("password", password);
	}

	public String getPassword() {
		return get("password");
	}

	public void setCity(String city) {
		save("city", city);
	}

	public String getCity() {
		return get("city");
	}

	public void setReceiverPush(boolean isReceiverPush) {
		save("isReceiverPush", isReceiverPush);
	}

	/**
	 * Defaults to true, so push counts as enabled until setReceiverPush(false) is saved.
	 */
	public boolean isReceiverPush() {
		return getBoolean("isReceiverPush", true);
	}

	/**
	 * Kept under its own key, apart from the city saved by setCity.
	 */
	public void setLocatingCity(String city) {
		save("LocatingCity", city);
	}

	public String getLocatingCity() {
		return get("LocatingCity");
	}

	/**
	 * DESC : 记录用户的登录类型
	 * 
	 * @param loginType
	 */
	public void setLoginType(int loginType) {
		save("loginType", loginType);
	}

	public int getLoginType() {
		return getInt("loginType");
	}

}
