package com.zalsavel.app;

/**
 * What share_Test shares: title, text, the link opened from the share and its image.
 */
public class Share_data_entity {
	private String title = "";
	private String text = "";
	private String targeURL = "";
	private String imageURL = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTargeURL() {
		return targeURL;
	}

	public void setTargeURL(String targeURL) {
		this.targeURL = targeURL;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}
}
