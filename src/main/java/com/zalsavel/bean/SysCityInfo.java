/*
 * Bean holding one city name, which is "" until set.
 */
package com.zalsavel.bean;

/**
 * One row of "listCityInfo".
 */
public class SysCityInfo extends BaseModel {
	private String city = "";

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
