/*
 * Plain bean of five String fields, all defaulting to empty text, plus a SysImageInfo that starts
 * as a fresh instance; accessors read and write fields unchanged.
 */
package com.zalsavel.bean;

public class BiggerImg extends BaseModel {
	private String id = "";
	private String desc = "";
	private String imgid = "";
	private String houseid = "";
	private String type = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImgid() {
		return imgid;
	}

	public void setImgid(String imgid) {
		this.imgid = imgid;
	}

	public String getHouseid() {
		return houseid;
	}

	public void setHouseid(String houseid) {
		this.houseid = houseid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public SysImageInfo getImageInfo() {
		return imageInfo;
	}

	public void setImageInfo(SysImageInfo imageInfo) {
		this.imageInfo = imageInfo;
	}

	/**
	 * Created eagerly so getImageInfo returns a usable object before any setter runs; it is null
	 * only if setImageInfo(null) is called.
	 */
	private SysImageInfo imageInfo = new SysImageInfo();

}
