package com.zalsavel.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solmetia.app.AppConfig;
import com.zalsavel.bean.ArhUser;
import com.zalsavel.bean.BiggerImg;
import com.zalsavel.bean.HouseInfo;
import com.zalsavel.bean.TImage;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: process-wide settings, the signed-in user, the image loader, the location
 * client and the image list handed to the image viewer.
 */
public class AppContext extends Application {

	private static AppContext instance;

	/** The signed-in user; null when signed out. */
	private static ArhUser user;

	/** Mirrors TSF.isReceiverPush(), the push choice of the settings screen. */
	public static boolean isReceiverPush = true;

	/** Images for FloorImageViewPagerActivity, filled just before it starts. */
	public static List<TImage> imageList = new ArrayList<TImage>();

	private static LocationClient locationClient;
	private static OnReceiveLocationListener onReceiveLocationListener;

	/** Kept here because SharedPreferences holds its listeners weakly. */
	private SharedPreferences.OnSharedPreferenceChangeListener pushSettingListener;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		AppConfig.APPNAME = "zalsavel";
		AppConfig.DBNAME = "zalsavel.db";
		AppConfig.DBVERSION = 1;

		JPushInterface.init(this);

		isReceiverPush = new TSF(this).isReceiverPush();
		// TSF keeps its values in the "System" preferences file under the key "isReceiverPush".
		pushSettingListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

			@Override
			public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
				if ("isReceiverPush".equals(key)) {
					isReceiverPush = sp.getBoolean(key, true);
				}
			}
		};
		getSharedPreferences("System", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(
				pushSettingListener);
	}

	public static void setUser(ArhUser arhUser) {
		user = arhUser;
	}

	public static ArhUser getCurrentUser() {
		return user;
	}

	/**
	 * Universal Image Loader's loader, set up on first use with memory and disk caching.
	 */
	public static ImageLoader getImageLoader(Context context) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true).build();
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					context.getApplicationContext()).defaultDisplayImageOptions(options).build();
			imageLoader.init(config);
		}
		return imageLoader;
	}

	/**
	 * Starts locating. Each result (null when there is no fix) goes to the listener of the last
	 * call, until stopLocation.
	 */
	public static void startLocation(OnReceiveLocationListener listener) {
		onReceiveLocationListener = listener;
		if (locationClient == null) {
			locationClient = new LocationClient(instance);
			locationClient.registerLocationListener(new BDLocationListener() {

				@Override
				public void onReceiveLocation(BDLocation location) {
					if (onReceiveLocationListener != null) {
						onReceiveLocationListener.onReceive(location);
					}
				}
			});
		}
		locationClient.start();
	}

	public static void stopLocation() {
		if (locationClient != null) {
			locationClient.stop();
		}
	}

	/**
	 * Fills imageList with the detail screen's big images and their descriptions.
	 */
	public static void BiggerImageListConvertTImageList(List<BiggerImg> list) {
		imageList.clear();
		for (BiggerImg img : list) {
			TImage timage = new TImage();
			timage.setImageUrl(TUrl.IMAGE_URL + img.getImageInfo().getImageUrl());
			timage.setImageDesc(img.getDesc());
			imageList.add(timage);
		}
	}

	/**
	 * Fills imageList with the main house types' images, each described by its style and area.
	 */
	public static void houseInfoListConvertTImageList(List<HouseInfo> list) {
		imageList.clear();
		for (HouseInfo house : list) {
			TImage timage = new TImage();
			timage.setImageUrl(TUrl.IMAGE_URL + house.getImageInfo().getImageUrl());
			timage.setImageDesc(house.getHousestyle() + " " + house.getArea() + "㎡");
			imageList.add(timage);
		}
	}

	public interface OnReceiveLocationListener {
		/** location is null when there is no fix. */
		void onReceive(BDLocation location);
	}
}
