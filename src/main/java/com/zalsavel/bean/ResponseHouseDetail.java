/*
 * Groups a house detail response: the house, its building, a list of larger images and a list of
 * house types, with each list paired with its own count field. It extends BaseModel, so any fields
 * declared there travel with it.
 */
package com.zalsavel.bean;

import java.util.ArrayList;
import java.util.List;

public class ResponseHouseDetail extends BaseModel {

	/**
	 * Set independently of biggerImg; setBiggerImg does not touch it, and houseTypeCount likewise
	 * ignores setHouseType, so a count can differ from its list's size unless callers set both.
	 */
	private int biggerImgCount = 0;
	private HouseInfo houseInfo = new HouseInfo();
	private List<BiggerImg> biggerImg = new ArrayList<>();
	private BuildingInfo buildingInfo = new BuildingInfo();
	private List<HouseInfo> houseType = new ArrayList<>();
	private int houseTypeCount = 0;

	public int getBiggerImgCount() {
		return biggerImgCount;
	}

	public void setBiggerImgCount(int biggerImgCount) {
		this.biggerImgCount = biggerImgCount;
	}

	public HouseInfo getHouseInfo() {
		return houseInfo;
	}

	public void setHouseInfo(HouseInfo houseInfo) {
		this.houseInfo = houseInfo;
	}

	public List<BiggerImg> getBiggerImg() {
		return biggerImg;
	}

	public void setBiggerImg(List<BiggerImg> biggerImg) {
		this.biggerImg = biggerImg;
	}

	public BuildingInfo getBuildingInfo() {
		return buildingInfo;
	}

	public void setBuildingInfo(BuildingInfo buildingInfo) {
		this.buildingInfo = buildingInfo;
	}

	public List<HouseInfo> getHouseType() {
		return houseType;
	}

	public void setHouseType(List<HouseInfo> houseType) {
		this.houseType = houseType;
	}

	public int getHouseTypeCount() {
		return houseTypeCount;
	}

	public void setHouseTypeCount(int houseTypeCount) {
		this.houseTypeCount = houseTypeCount;
	}
}
