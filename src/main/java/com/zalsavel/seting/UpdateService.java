/*
 * Downloads a new APK on a background thread, then opens the system installer. onStartCommand
 * builds the file name from the extras and starts a thread that runs download. The thread posts
 * its result to the main-looper handler, which installs the file or shows a failure toast and then
 * stops the service for that start id.
 */
package com.zalsavel.seting;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.solmetia.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new version's APK (extras "app_name", "versionName", "downurl") off the main
 * thread into the app's files, hands it to the system installer and stops itself.
 */
public class UpdateService extends Service {

	/**
	 * Bound to the main looper, so install, the toasts and stopSelf run on the main thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// Without an intent there is no URL, so this start ends at once.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		final String downUrl = intent.getStringExtra("downurl");
		// External app storage can be unavailable (null); the internal files folder is used
		// instead.
		File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			dir = getFilesDir();
		}
		dir.mkdirs();
		// For example, app_name "zalsavel" with versionName "1.2" gives zalsavel_1.2.apk;
		// downloading the same version again overwrites that file.
		final File apk = new File(dir, intent.getStringExtra("app_name") + "_"
				+ intent.getStringExtra("versionName") + ".apk");
		ToastUtil.showShort(this, "开始下载新版本...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean ok = download(downUrl, apk);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							install(apk);
						} else {
							ToastUtil.showShort(UpdateService.this, "下载新版本失败！！");
						}
						// stopSelf(startId) does not stop the service if a later start came in, so
						// a second download keeps running.
						stopSelf(startId);
					}
				});
			}
		}).start();
		return START_NOT_STICKY;
	}

	private boolean download(String downUrl, File apk) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(downUrl).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// The partial file is removed, so it cannot be installed later.
			apk.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
