/*
 * Bean for a house listing built from String fields, TImage image holders and String lists, each
 * given a non-null default so getters return empty values rather than null until a setter stores
 * something else. Accessors read and write fields unchanged, and unlike the other beans alongside
 * it, it does not extend BaseModel.
 */
package com.zalsavel.bean;

import java.util.ArrayList;
import java.util.List;

public class House {

	/**
	 * Starts at 0 and is neither parsed nor formatted in this class.
	 */
	private long date = 0l;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	// 楼盘ID
	private String id = "";

	public String getRecommendedCount() {
		return recommendedCount;
	}

	public void setRecommendedCount(String recommendedCount) {
		this.recommendedCount = recommendedCount;
	}

	// 推荐人数
	private String recommendedCount = "";
	private String type = "";

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * 楼盘描述
	 */
	private String desc = "";

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * 楼盘图片
	 */
	private TImage listImage = new TImage();

	/**
	 * Starts as a fresh TImage, so this never returns null unless setListImage(null) was called.
	 */
	public TImage getListImage() {
		return listImage;
	}

	public void setListImage(TImage listImage) {
		this.listImage = listImage;
	}

	private String houseName = "";

	public String getHouseName() {
		return houseName;
	}

	public void setHouseName(String houseName) {
		this.houseName = houseName;
	}

	private String local = "";

	public String getLocal() {
		return local;
	}

	public void setLocal(String local) {
		this.local = local;
	}

	private String discount = "";

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	private String startSellTime = "";

	public String getStartSellTime() {
		return startSellTime;
	}

	public void setStartSellTime(String startSellTime) {
		this.startSellTime = startSellTime;
	}

	// 售价
	private String price = "";

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	// 佣金
	private String commission = "";

	public String getCommission() {
		return commission;
	}

	public void setCommission(String commission) {
		this.commission = commission;
	}

	// 详细地址
	private String detailAddress = "";

	public String getDetailAddress() {
		return detailAddress;
	}

	public void setDetailAddress(String detailAddress) {
		this.detailAddress = detailAddress;
	}

	// 户型说明
	private String spec = "";

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	// 面积
	private String area = "";

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	// 轮播图片
	private List<TImage> focusHouseImageList = new ArrayList<TImage>();

	/**
	 * Returns the list object itself, so a caller that adds or removes images changes this bean's
	 * contents; the setter likewise keeps the caller's list rather than copying it.
	 */
	public List<TImage> getFocusHouseImageList() {
		return focusHouseImageList;
	}

	public void setFocusHouseImageList(List<TImage> focusHouseImageList) {
		this.focusHouseImageList = focusHouseImageList;
	}

	// 楼盘图片集
	private List<TImage> houseImageList = new ArrayList<TImage>();

	public List<TImage> getHouseImageList() {
		return houseImageList;
	}

	public void setHouseImageList(List<TImage> houseImageList) {
		this.houseImageList = houseImageList;
	}

	// 楼盘详细信息
	private List<String> detailInfo = new ArrayList<String>();

	/**
	 * Same sharing as the image lists: the caller receives the bean's own list of detail lines.
	 */
	public List<String> getDetailInfo() {
		return detailInfo;
	}

	public void setDetailInfo(List<String> detailInfo) {
		this.detailInfo = detailInfo;
	}

	// 联系电话
	private String tel = "";

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	private String dirextion = "";

	public String getDirextion() {
		return dirextion;
	}

	public void setDirextion(String dirextion) {
		this.dirextion = dirextion;
	}

	private String floor = "";

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	/**
	 * Prices, area and floor are all kept as text here, so any arithmetic on them needs parsing
	 * first.
	 */
	private String unitPrice = "";

	public String getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

}
