/*
 * Bean for a single house unit that also carries fields of its building, with getters that mostly
 * substitute "" for null text and translate coded fields into display labels. Numeric measures
 * such as price, unit price, area and floor stay boxed and are returned raw. Several fields that
 * BuildingInfo keeps as Integer or Double, such as yearrange, openedcount and utilitybills, are
 * Strings here, so copying values between the two beans needs conversion.
 */
package com.zalsavel.bean;

public class HouseInfo extends BaseModel {
	private Integer id = 0;
	private Integer buildid = 0;
	private String housestyle = "";
	private Integer bargainsflag = 0;
	private String orientations = "";
	private String name = "";
	private String town = "";
	private String description = "";
	/**
	 * address and garden have no initializer and so start null; getAddress guards that with "" but
	 * getGarden returns it as is.
	 */
	private String address;
	private String remark = "";
	private String buildname = "";
	private String indate = "";
	private String yearrange = "";
	private String decoratestatus = "";
	private String utilitybills = "";
	private String buildtype = "";
	private String openedcount = "";
	private String capacityrate = "";
	private String greeningrate = "";
	/**
	 * A primitive int here, so it cannot be null and getParkingspaceflag never throws; 0 reads as
	 * none, anything else as present.
	 */
	private int parkingspaceflag = 0;
	// 以下楼盘信息
	private String developer = "";
	private String presellno = "";
	private String propertyname = "";
	private String phone = "";
	private String garden;
	private String city = "";
	private String commission = "";
	private Integer recommendedcount = 0;
	/**
	 * Both start null and their getters return them unguarded.
	 */
	private Integer imgid;
	private SysImageInfo imageInfo;

	/**
	 * Like most text getters in this class, maps a null left by the setter to "" so views can show
	 * it directly.
	 */
	public String getPropertyname() {
		if (propertyname == null) {
			return "";
		}
		return propertyname;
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

	public void setPropertyname(String propertyname) {
		this.propertyname = propertyname;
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

	public String getDeveloper() {
		if (developer == null) {
			return "";
		}
		return developer;
	}

	public void setDeveloper(String developer) {
		this.developer = developer;
	}

	public String getParkingspaceflag() {
		if (parkingspaceflag == 0) {
			return "无";
		} else {
			return "有";
		}
	}

	public void setParkingspaceflag(int parkingspaceflag) {
		this.parkingspaceflag = parkingspaceflag;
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

	public String getCapacityrate() {
		if (capacityrate == null) {
			return "";
		}
		return capacityrate;
	}

	public void setCapacityrate(String capacityrate) {
		this.capacityrate = capacityrate;
	}

	public String getDecoratestatus() {
		// Same code-to-label mapping as in BuildingInfo: "0", "1" and "2" become decoration labels
		// and other values pass through; a null status throws because equals is called on it.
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

	public String getTown() {
		if (town == null) {
			return "";
		}
		return town;
	}

	public void setTown(String town) {
		this.town = town;
	}

	public String getOpenedcount() {
		if (openedcount == null) {
			return "";
		}
		// Returned as stored, without the number-to-text conversion BuildingInfo applies to its
		// Integer field of the same name.
		return openedcount;
	}

	public void setOpenedcount(String openedcount) {
		this.openedcount = openedcount;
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

	public String getUtilitybills() {
		if (utilitybills == null) {
			return "";
		}
		return utilitybills;
	}

	public void setUtilitybills(String utilitybills) {
		this.utilitybills = utilitybills;
	}

	public String getYearrange() {
		if (yearrange == null) {
			return "";
		}
		return yearrange;
	}

	public void setYearrange(String yearrange) {
		this.yearrange = yearrange;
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

	public String getBuildname() {
		if (buildname == null) {
			return "";
		}
		return buildname;
	}

	public void setBuildname(String buildname) {
		this.buildname = buildname;
	}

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
	 * Declared after its accessors; field initializers run at construction regardless of position,
	 * so title starts as "" too.
	 */
	private String title = "";

	public String getGarden() {
		return garden;
	}

	public void setGarden(String garden) {
		this.garden = garden;
	}

	public String getId() {
		// Concatenation turns a null id into the text "null"; otherwise the number as text, e.g.
		// 12 becomes "12".
		return id + "";
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getBuildid() {
		return buildid;
	}

	public void setBuildid(Integer buildid) {
		this.buildid = buildid;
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

	/**
	 * Returned raw as an Integer, unlike the parking flag, which is turned into a label.
	 */
	public Integer getBargainsflag() {
		return bargainsflag;
	}

	public void setBargainsflag(Integer bargainsflag) {
		this.bargainsflag = bargainsflag;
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

	/**
	 * Boxed numerics default to 0 but setters accept null; a caller that unboxes a returned null,
	 * such as by assigning it to a double, gets a NullPointerException.
	 */
	private Double price = 0d;

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	private Integer unitprice = 0;

	public Integer getUnitprice() {
		return unitprice;
	}

	public void setUnitprice(Integer unitprice) {
		this.unitprice = unitprice;
	}

	public String getHousestyle() {
		if (housestyle == null) {
			return "";
		}
		return housestyle;
	}

	public void setHousestyle(String housestyle) {
		this.housestyle = housestyle;
	}

	public String getOrientations() {
		if (orientations == null) {
			return "";
		}
		return orientations;
	}

	public void setOrientations(String orientations) {
		this.orientations = orientations;
	}

	/**
	 * area, floor and floorcount are Integers here, whereas House keeps area and floor as text.
	 */
	private Integer area = 0;
	public Integer getArea() {
		return area;
	}

	public void setArea(Integer area) {
		this.area = area;
	}

	private Integer floor = 0;

	public Integer getFloor() {
		return floor;
	}

	public void setFloor(Integer floor) {
		this.floor = floor;
	}

	private Integer floorcount = 0;

	public Integer getFloorcount() {
		return floorcount;
	}

	public void setFloorcount(Integer floorcount) {
		this.floorcount = floorcount;
	}

	public String getDescription() {
		if (description == null) {
			return "";
		}
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public String getRemark() {
		if (remark == null) {
			return "";
		}
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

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

}
