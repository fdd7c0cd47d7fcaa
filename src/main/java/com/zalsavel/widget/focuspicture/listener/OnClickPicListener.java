package com.zalsavel.widget.focuspicture.listener;

/**
 * Told which picture was clicked.
 */
public interface OnClickPicListener {
	void onClickPic(int index);
}
