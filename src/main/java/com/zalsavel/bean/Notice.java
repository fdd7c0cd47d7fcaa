/*
 * Bean for one stored push message: the ids and link it points to, its text and type, when it
 * arrived and whether it was read, plus a toString that lists every field.
 */
package com.zalsavel.bean;

/**
 * A push message kept in the notify table. The push extra's JSON gives houseId, buildId,
 * detailUrl, content and type; title, date and readed are set on receipt.
 */
public class Notice extends BaseModel {
	/**
	 * Every string field starts as "" rather than null, so its getter returns null only after a
	 * setter was given null.
	 */
	private String id = "";
	private String title = "";
	private String houseId = "";
	private String buildId = "";
	private String detailUrl = "";
	private String content = "";
	private String type = "";
	/**
	 * Stays 0 until the receipt time is set.
	 */
	private long date = 0;
	/**
	 * Starts false, so a new notice counts as unread.
	 */
	private boolean readed = false;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHouseId() {
		return houseId;
	}

	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}

	public String getBuildId() {
		return buildId;
	}

	public void setBuildId(String buildId) {
		this.buildId = buildId;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public boolean isReaded() {
		return readed;
	}

	public void setReaded(boolean readed) {
		this.readed = readed;
	}

	/**
	 * Lists all nine fields in the order they are declared.
	 */
	@Override
	public String toString() {
		return "Notice [id=" + id + ", title=" + title + ", houseId=" + houseId + ", buildId="
				+ buildId + ", detailUrl=" + detailUrl + ", content=" + content + ", type=" + type
				+ ", date=" + date + ", readed=" + readed + "]";
	}
}
