/*
 * Bean for a building record whose getters mostly turn stored values into display-ready text.
 * Nearly every String getter returns "" in place of null, some Integer fields are read back as
 * text, and coded fields (decoration status, parking flag) are translated into fixed Chinese
 * labels. Setters store arguments unchanged, so the null guards live only on the read side.
 */
package com.zalsavel.bean;

import java.util.Date;

public class BuildingInfo extends BaseModel {

	private Integer id = 0;
	private String town = "";
	private String name = "";
	private String city = "";
	private String phone = "";
	private String address = "";
	private String commission = "";
	private Integer recommendedcount = 0;
	private String averageprice = "";
	private String openinginfo = "";
	/**
	 * Both dates default to the moment the bean is constructed, and their getters hand back the
	 * same Date instance, so changing a returned Date changes this bean.
	 */
	private Date openingtime = new Date();
	private Date closingtime = new Date();
	private String indate = "";
	private Integer yearrange = 0;
	private String decoratestatus = "";
	private Double utilitybills = 0d;
	private String buildstyle = "";
	private String buildtype = "";
	private Integer openedcount = 0;
	private String capacityrate = "";
	private String greeningrate = "";
	private Integer parkingspaceflag = 0;
	private String developer = "";
	private String presellno = "";
	private String propertyname = "";
	private String title = "";
	private String description = "";

	/**
	 * Setters accept null, so this getter and most other String getters below map null to "" to
	 * let callers display the value without a null check.
	 */
	public String getDescription() {
		if (description == null) {
			return "";
		}
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getHousestyle() {
		if (housestyle == null) {
			return "";
		}
		return housestyle;
	}

	public void setHousestyle(String houseStyle) {
		this.housestyle = houseStyle;
	}

	private String housestyle = "";

	public String getTitle() {
		if (title == null) {
			return "";
		}
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Converts the Integer id to text by concatenation; a null id becomes the text "null", not "",
	 * since there is no guard here. The setter takes an Integer, so the getter and setter do not
	 * share one type.
	 */
	public String getId() {
		return id + "";
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		if (name == null) {
			return "";
		}
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCity() {
		if (city == null) {
			return "";
		}
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPhone() {
		if (phone == null) {
			return "";
		}
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		if (address == null) {
			return "";
		}
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCommission() {
		if (commission == null) {
			return "";
		}
		return commission;
	}

	public void setCommission(String commission) {
		this.commission = commission;
	}

	public Integer getRecommendedcount() {
		return recommendedcount;
	}

	public void setRecommendedcount(Integer recommendedcount) {
		this.recommendedcount = recommendedcount;
	}

	public String getAverageprice() {
		if (averageprice == null) {
			return "";
		}
		return averageprice;
	}

	public void setAverageprice(String averageprice) {
		this.averageprice = averageprice;
	}

	public String getOpeninginfo() {
		if (openinginfo == null) {
			return "";
		}
		return openinginfo;
	}

	public void setOpeninginfo(String openinginfo) {
		this.openinginfo = openinginfo;
	}

	public Date getOpeningtime() {
		return openingtime;
	}

	public void setOpeningtime(Date openingtime) {
		this.openingtime = openingtime;
	}

	public String getIndate() {
		if (indate == null) {
			return "";
		}
		return indate;
	}

	public void setIndate(String indate) {
		this.indate = indate;
	}

	public String getYearrange() {
		// Returns "" for null, otherwise the number as text, e.g. 70 becomes "70"; getOpenedcount
		// follows the same pattern.
		if (yearrange == null) {
			return "";
		}
		return yearrange + "";
	}

	public void setYearrange(Integer yearrange) {
		this.yearrange = yearrange;
	}

	public String getDecoratestatus() {
		// Maps the code "0", "1" or "2" to its decoration label and passes any other value through
		// as is; unlike the neighbouring getters there is no null guard, so a null status throws.
		if (decoratestatus.equals("0")) {
			return "毛坯";
		} else if (decoratestatus.equals("1")) {
			return "简单装修";
		} else if (decoratestatus.equals("2")) {
			return "精装修";
		} else {
			return decoratestatus;
		}
	}

	public void setDecoratestatus(String decoratestatus) {
		this.decoratestatus = decoratestatus;
	}

	/**
	 * Unlike the text getters, the boxed numeric getters such as this one return the stored value
	 * unchanged, so they can return null after a null was set.
	 */
	public Double getUtilitybills() {
		return utilitybills;
	}

	public void setUtilitybills(Double utilitybills) {
		this.utilitybills = utilitybills;
	}

	public String getBuildstyle() {
		if (buildstyle == null) {
			return "";
		}
		return buildstyle;
	}

	public void setBuildstyle(String buildstyle) {
		this.buildstyle = buildstyle;
	}

	public String getBuildtype() {
		if (buildtype == null) {
			return "";
		}
		return buildtype;
	}

	public void setBuildtype(String buildtype) {
		this.buildtype = buildtype;
	}

	public String getOpenedcount() {
		if (openedcount == null) {
			return "";
		}
		return openedcount + "";
	}

	public void setOpenedcount(Integer openedcount) {
		this.openedcount = openedcount;
	}

	public String getCapacityrate() {
		if (capacityrate == null) {
			return "";
		}
		return capacityrate;
	}

	public void setCapacityrate(String capacityrate) {
		this.capacityrate = capacityrate;
	}

	public String getGreeningrate() {
		if (greeningrate == null) {
			return "";
		}
		return greeningrate;
	}

	public void setGreeningrate(String greeningrate) {
		this.greeningrate = greeningrate;
	}

	public String getParkingspaceflag() {
		// The Integer is unboxed for the comparison, so a null flag throws; 0 reads as none and
		// every other value, negative ones included, as present.
		if (parkingspaceflag == 0) {
			return "无";
		} else {
			return "有";
		}
	}

	public void setParkingspaceflag(Integer parkingspaceflag) {
		this.parkingspaceflag = parkingspaceflag;
	}

	public String getDeveloper() {
		if (developer == null) {
			return "";
		}
		return developer;
	}

	public void setDeveloper(String developer) {
		this.developer = developer;
	}

	public String getPresellno() {
		if (presellno == null) {
			return "";
		}
		return presellno;
	}

	public void setPresellno(String presellno) {
		this.presellno = presellno;
	}

	public String getPropertyname() {
		if (propertyname == null) {
			return "";
		}
		return propertyname;
	}

	public void setPropertyname(String propertyname) {
		this.propertyname = propertyname;
	}

	public String getTown() {
		if (town == null) {
			return "";
		}
		return town;
	}

	public void setTown(String town) {
		this.town = town;
	}

	/**
	 * Both desc and description exist with separate accessors; nothing in this class links them.
	 */
	private String desc = "";

	public String getDesc() {
		if (desc == null) {
			return "";
		}
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	private String remark = "";

	public String getRemark() {
		if (remark == null) {
			return "";
		}
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * No initializer, so imgid and imageInfo are null until set, and getImgid and getImageInfo
	 * return them without a guard.
	 */
	private Integer imgid;

	public Integer getImgid() {
		return imgid;
	}

	public void setImgid(Integer imgid) {
		this.imgid = imgid;
	}

	public SysImageInfo getImageInfo() {
		return imageInfo;
	}

	public void setImageInfo(SysImageInfo imageInfo) {
		this.imageInfo = imageInfo;
	}

	private SysImageInfo imageInfo;

	public Date getClosingtime() {
		return closingtime;
	}

	public void setClosingtime(Date closingtime) {
		this.closingtime = closingtime;
	}
}
