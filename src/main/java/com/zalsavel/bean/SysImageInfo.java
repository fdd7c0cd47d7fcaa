/*
 * Bean for one server image: its id, its relative path, and its width and height.
 */
package com.zalsavel.bean;

/**
 * An image kept on the server: imageUrl is relative to TUrl.IMAGE_URL.
 */
public class SysImageInfo extends BaseModel {
	private String id = "";
	private String imageUrl = "";
	/**
	 * Width and height are 0 until set.
	 */
	private int imageWidth = 0;
	private int imageHeight = 0;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}
}
