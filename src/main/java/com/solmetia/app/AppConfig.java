/*
 * Holds process-wide settings in static fields: app and database names, a debug flag, screen
 * metrics and the storage paths the app writes to. init fills the screen metrics and builds the
 * data, image and log folders under external storage when it is mounted, or else under the app's
 * cache directory, then asks CommonUtils to create them. DLog and LDBHelper read these fields
 * directly, so set them before those classes are used.
 */
package com.solmetia.app;

import android.app.Activity;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.solmetia.utils.CommonUtils;
import com.solmetia.utils.DateUtil;

import java.io.File;

public class AppConfig {
	// 应用名称 -- 创建文件夹用
	public static String APPNAME = "";
	/*----------------------------------------------------------------------------------------------------------*/
	public static String DBNAME = "";// 数据库名称
	public static boolean IS_DEBUG_MODE = false;// 是否是调试模式
	public static int DBVERSION = 1;// 数据库版本号

	/*----------------------------------------------------------------------------------------------------------*/
	public static int SCREEN_WIDTH = 0;// 获取当前屏幕的宽度
	public static int SCREEN_HEIGHT = 0;// 获取当前屏幕的高度
	public static float SCREEN_DENSITY = 0;// 获取当前屏幕的比例因子

	/*----------------------------------------------------------------------------------------------------------*/
	public static String APP_PATH = "";
	public static String DATA_CACHE_PATH = "";// 缓存文件 默认为 .../APPNAME/temp/data/
	public static String IMAGE_PATH = "";// 图片路径 默认为 .../APPNAME/temp/images/
	public static String LOG_PATH = "";// 日志路径

	/**
	 * error: /LOG_PATH/error<日期>.txt
	 */
	public static String ERROR_FILE_PATH = "";
	public static boolean IS_SEND_ERROR_LOG = false;
	public static String SEND_ERROR_WEBSERVICE_URL = "";

	public static String DEFUALT_CACHE_DIR = "";

	public static void init(Activity context) {
		// Runs only while a screen metric is still zero, so later calls keep the first results and
		// paths.
		if (SCREEN_DENSITY == 0 || SCREEN_WIDTH == 0 || SCREEN_HEIGHT == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(dm);
			AppConfig.SCREEN_DENSITY = dm.density;
			AppConfig.SCREEN_HEIGHT = dm.heightPixels;
			AppConfig.SCREEN_WIDTH = dm.widthPixels;
			// Set APPNAME before this call. For example, with APPNAME "demo" and external storage
			// at /storage/emulated/0, DATA_CACHE_PATH becomes /storage/emulated/0/demo/temp/data/.
			DEFUALT_CACHE_DIR = File.separator + AppConfig.APPNAME
					+ File.separator + "temp" + File.separator;

			AppConfig.DATA_CACHE_PATH = isSDCard() ? Environment
					.getExternalStorageDirectory().getPath()
					+ DEFUALT_CACHE_DIR
					+ "data"
					+ File.separator
					: context.getCacheDir().getPath()
							+ DEFUALT_CACHE_DIR
							+ "data"
							+ File.separator;

			// Unlike the other paths, this one always uses the internal cache directory, whatever
			// the storage state.
			APP_PATH = context.getCacheDir().toString() + File.separator;

			AppConfig.IMAGE_PATH = isSDCard() ? Environment
					.getExternalStorageDirectory().getPath()
					+ DEFUALT_CACHE_DIR
					+ "images"
					+ File.separator
					: context.getCacheDir().getPath()
							+ DEFUALT_CACHE_DIR
							+ "images"
							+ File.separator;

			AppConfig.LOG_PATH = isSDCard() ? Environment
					.getExternalStorageDirectory().getPath()
					+ DEFUALT_CACHE_DIR
					+ "log"
					+ File.separator
					: context.getCacheDir().getPath()
							+ DEFUALT_CACHE_DIR
							+ "log"
							+ File.separator;

			// The date is read once, when init runs, not when an error is later written.
			AppConfig.ERROR_FILE_PATH = LOG_PATH + "error"
					+ DateUtil.getCurrentDate(DateUtil.dateFormatYMD) + ".txt";

			CommonUtils.createFolder(AppConfig.IMAGE_PATH);
			CommonUtils.createFolder(AppConfig.DATA_CACHE_PATH);
			CommonUtils.createFolder(AppConfig.LOG_PATH);
		}
	}

	/**
	 * Other storage states, such as read-only or removed, count as no card, and the cache
	 * directory is used instead.
	 */
	public static boolean isSDCard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);// 判断sdcard是否存在
	}

}
