/*
 * Holds one notification's fields as plain get/set pairs. Every String defaults to an empty
 * string, the receive time to 0 and the read flag to false. NotifyDBHelper stores and reads Notice
 * rows rather than this type, and uses it only as the updateNotify parameter.
 */
package com.zalsavel.bean;

public class Notify {
	/**
	 * Separate from notifyId; the class sets no rule linking the two.
	 */
	private String id = "";
	private String notifyId = "";// 通知Id
	private String notifyCategory = "";// 通知分类 系统, 楼盘, 活动, 提醒, 其他
	private String notifyIconUrl = "";// 通知icon
	private String notifyFrom = "";// 通知来源
	private String notifyFromId = "";// 通知来源Id
	private String notifyTitle = "";// 通知标题
	private String notifyContentUrl = "";// 通知内容URL
	private String notifyContent = "";// 通知内容
	/**
	 * Stays 0 until setNotifyRecivetime is called.
	 */
	private long notifyRecivetime = 0;// 通知来收到时间
	private boolean isRead = false;
	private String belongUser = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNotifyId() {
		return notifyId;
	}

	public void setNotifyId(String notifyId) {
		this.notifyId = notifyId;
	}

	public String getNotifyCategory() {
		return notifyCategory;
	}

	public void setNotifyCategory(String notifyCategory) {
		this.notifyCategory = notifyCategory;
	}

	public String getNotifyIconUrl() {
		return notifyIconUrl;
	}

	public void setNotifyIconUrl(String notifyIconUrl) {
		this.notifyIconUrl = notifyIconUrl;
	}

	public String getNotifyFrom() {
		return notifyFrom;
	}

	public void setNotifyFrom(String notifyFrom) {
		this.notifyFrom = notifyFrom;
	}

	public String getNotifyFromId() {
		return notifyFromId;
	}

	public void setNotifyFromId(String notifyFromId) {
		this.notifyFromId = notifyFromId;
	}

	public String getNotifyTitle() {
		return notifyTitle;
	}

	public void setNotifyTitle(String notifyTitle) {
		this.notifyTitle = notifyTitle;
	}

	public String getNotifyContentUrl() {
		return notifyContentUrl;
	}

	public void setNotifyContentUrl(String notifyContentUrl) {
		this.notifyContentUrl = notifyContentUrl;
	}

	public String getNotifyContent() {
		return notifyContent;
	}

	public void setNotifyContent(String notifyContent) {
		this.notifyContent = notifyContent;
	}

	public long getNotifyRecivetime() {
		return notifyRecivetime;
	}

	public void setNotifyRecivetime(long notifyRecivetime) {
		this.notifyRecivetime = notifyRecivetime;
	}

	/**
	 * The boolean accessor pair is isRead/setRead, not getIsRead/setIsRead, so JavaBeans-style
	 * property lookup sees a property named read.
	 */
	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public String getBelongUser() {
		return belongUser;
	}

	public void setBelongUser(String belongUser) {
		this.belongUser = belongUser;
	}
}
