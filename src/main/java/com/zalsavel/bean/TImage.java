package com.zalsavel.bean;

import java.io.Serializable;

/**
 * An image of the image viewer: absolute URL and the text shown under it.
 */
public class TImage implements Serializable {
	private String imageUrl = "";
	private String imageDesc = "";

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageDesc() {
		return imageDesc;
	}

	public void setImageDesc(String imageDesc) {
		this.imageDesc = imageDesc;
	}
}
