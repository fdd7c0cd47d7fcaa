package com.zalsavel.widget.selectphotodialog;

/**
 * What the photo dialog's buttons do: take a photo or pick one from the album.
 */
public interface SelectPhotoAction {
	void clickCamera();

	void clickAlbum();
}
