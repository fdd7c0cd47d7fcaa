/*
 * Carries the data for one index screen: advertising, building and house lists plus the current
 * city name. Every field starts non-null, as an empty list or empty string, so readers need no
 * null check unless a setter is handed null.
 */
package com.zalsavel.bean;

import java.util.ArrayList;
import java.util.List;

public class IndexData {

	private List<Advertising> listAdvertising = new ArrayList<>();
	private List<BuildingInfo> listBuildingInfo = new ArrayList<>();
	private List<HouseInfo> listHouseInfo = new ArrayList<>();
	/**
	 * Empty string, not null, until setNowCity is called.
	 */
	private String nowCity = "";

	public List<Advertising> getListAdvertising() {
		return listAdvertising;
	}

	public void setListAdvertising(List<Advertising> listAdvertising) {
		this.listAdvertising = listAdvertising;
	}

	public List<BuildingInfo> getListBuildingInfo() {
		return listBuildingInfo;
	}

	public void setListBuildingInfo(List<BuildingInfo> listBuildingInfo) {
		this.listBuildingInfo = listBuildingInfo;
	}

	public List<HouseInfo> getListHouseInfo() {
		return listHouseInfo;
	}

	public void setListHouseInfo(List<HouseInfo> listHouseInfo) {
		this.listHouseInfo = listHouseInfo;
	}

	public String getNowCity() {
		return nowCity;
	}

	public void setNowCity(String nowCity) {
		this.nowCity = nowCity;
	}

}
