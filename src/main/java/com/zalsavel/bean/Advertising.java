package com.zalsavel.bean;

/**
 * Banner ad of the home screen. type 1 opens a building (houseId), type 2 a house (houseId),
 * type 3 shows remark as a local html page.
 */
public class Advertising extends BaseModel {
	private String id = "";
	private int type = 0;
	private String houseId = "";
	private String remark = "";
	private SysImageInfo imageInfo = new SysImageInfo();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getHouseId() {
		return houseId;
	}

	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public SysImageInfo getImageInfo() {
		return imageInfo;
	}

	public void setImageInfo(SysImageInfo imageInfo) {
		this.imageInfo = imageInfo;
	}
}
