/*
 * Links a city name to a start-page image, holding both an integer image id and a SysImageInfo
 * object that starts as a fresh empty instance.
 */
package com.zalsavel.bean;

public class StartPagerImage {
	private String city = "";
	private int imgId = 0;
	private SysImageInfo imageInfo = new SysImageInfo();

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public SysImageInfo getImageInfo() {
		return imageInfo;
	}

	public void setImageInfo(SysImageInfo imageInfo) {
		this.imageInfo = imageInfo;
	}

	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}
}
