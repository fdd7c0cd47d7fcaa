/*
 * Runs a single start-page image refresh as soon as the service is created. It uses the saved
 * city, or "全国" when none is saved. It fetches the advertising list and compares the first entry's
 * image id with the stored id, downloading the image only when they differ. A downloaded image is
 * written to a per-city PNG, and its path and id are stored through TSF. Each end branch of the
 * callbacks calls stopSelf, so the service lasts for one fetch.
 */
package com.zalsavel.service;

import com.zalsavel.app.TUrl;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.solmetia.app.AppConfig;
import com.solmetia.app.DLog;
import com.solmetia.exception.HttpException;
import com.solmetia.http.ResponseInfo;
import com.solmetia.http.callback.RequestCallBack;
import com.solmetia.utils.CommonUtils;
import com.solmetia.utils.FileUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalsavel.app.AppContext;
import com.zalsavel.app.TRequest;
import com.zalsavel.app.TSF;
import com.zalsavel.bean.StartPagerImage;

import java.util.List;

public class DownloadStarImageService extends Service {
	private TSF tsf;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The work starts in onCreate, not here, so calling startService again on a running
		// instance starts no second download.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		tsf = new TSF(getApplicationContext());
		String city = tsf.getCity();
		if (TextUtils.isEmpty(city)) {
			city = "全国";
		}
		downloadImage(city);
	}

	private void downloadImage(final String cityName) {
		TRequest.getStartPager(cityName, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				DLog.e("DownloadStarImageService", "responseInfo:" + responseInfo.result);
				// The payload is read two levels deep: first the data field, then its
				// listAdvertising array.
				String dataStr = TRequest.fastParse(TRequest.fastParse(responseInfo.result, "data"), "listAdvertising");
				final List<StartPagerImage> list = JSON.parseArray(dataStr, StartPagerImage.class);
				DLog.e("DownloadStarImageService", "list size:" + list.size());
				if (list.size() > 0) {
					final int imageId = tsf.getStartPageImageId();
					// Only the first entry is used. A matching id means the cached image is
					// already current.
					if (imageId != list.get(0).getImgId()) {
						AppContext.getImageLoader(getApplicationContext()).loadImage(
								TUrl.IMAGE_URL + list.get(0).getImageInfo().getImageUrl(), new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(String imageUri, View view) {

									}

									@Override
									public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
										stopSelf();
									}

									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
										// One file per city name, for example IMAGE_PATH +
										// "全国.png". The old file is deleted before the new bitmap
										// is written to the same path.
										String path = AppConfig.IMAGE_PATH + cityName + ".png";
										CommonUtils.delete(path);
										DLog.e("--------->", "path:" + path);
										FileUtil.saveMyBitmap(loadedImage, path);
										tsf.setStartPageImagePath(path);
										// The id is stored after the path, so the next run skips
										// the download only once this save has completed.
										tsf.setStartPageImageId(list.get(0).getImgId());
										stopSelf();
									}

									@Override
									public void onLoadingCancelled(String imageUri, View view) {
										stopSelf();
									}
								});
					} else {
						stopSelf();
					}
				} else {
					stopSelf();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				DLog.e("responseInfo", "9999999999999999999999:" + msg);
				stopSelf();
			}
		});
	}
}
