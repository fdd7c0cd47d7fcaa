package com.solmetia.utils.camerautil;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.solmetia.app.AppConfig;
import com.solmetia.utils.CommonUtils;
import com.solmetia.utils.FileUtil;
import com.solmetia.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a picture with the camera or picks one from the album, optionally crops it, and hands the
 * file to an {@link ImageDealThread}. The activity forwards its onActivityResult to
 * {@link #getImgPath(int, int, Intent, ImageDealThread)}.
 */
public class CameraUtil {

	public static final int REQUEST_CAMERA = 3021;
	public static final int REQUEST_ALBUM = 3022;
	public static final int REQUEST_CROP = 3023;

	private Activity activity;
	private boolean cut = false;
	private boolean freeRatio = false;

	private String cameraPath; // file the camera writes to
	private String rawPath; // picture being cropped
	private String cropPath; // file the crop writes to

	public CameraUtil(Activity activity) {
		this.activity = activity;
	}

	/**
	 * @param cut crop the picture before it is processed
	 * @param freeRatio true: the crop box has no fixed shape (e.g. an ID card); false: it is square
	 *            (e.g. a head photo)
	 */
	public void setCut(boolean cut, boolean freeRatio) {
		this.cut = cut;
		this.freeRatio = freeRatio;
	}

	/** Opens the camera; the picture is written to a new file under AppConfig.IMAGE_PATH. */
	public void openCamera() {
		cameraPath = newFile("camera_");
		Uri uri = Uri.fromFile(new File(cameraPath));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// Our own ClipData keeps the system from converting the file Uri.
		intent.setClipData(ClipData.newRawUri("", uri));
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
				| Intent.FLAG_GRANT_READ_URI_PERMISSION);
		start(intent, REQUEST_CAMERA);
	}

	/** Opens the album to pick one image. */
	public void openAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		start(intent, REQUEST_ALBUM);
	}

	/**
	 * Handles a result of the camera, album or crop. When the picture is final it is given to
	 * thread, which reports to its handler; other request codes and cancelled results are
	 * ignored.
	 */
	public void getImgPath(int requestCode, int resultCode, Intent intent,
			ImageDealThread thread) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CAMERA:
			String path = cameraPath;
			if (!isFile(path)) {
				// A camera that ignored EXTRA_OUTPUT may return a thumbnail.
				path = saveReturnedBitmap(intent, "camera_");
			}
			picked(path, thread);
			break;
		case REQUEST_ALBUM:
			picked(intent == null ? null : albumPath(intent.getData()), thread);
			break;
		case REQUEST_CROP:
			String cropped = cropPath;
			if (!isFile(cropped)) {
				cropped = saveReturnedBitmap(intent, "crop_");
			}
			deal(isFile(cropped) ? cropped : rawPath, thread);
			break;
		}
	}

	private void picked(String path, ImageDealThread thread) {
		if (!isFile(path)) {
			ToastUtil.showShort(activity, "图片获取失败");
			return;
		}
		if (cut && startCrop(path)) {
			return; // the crop's result goes on
		}
		deal(path, thread);
	}

	private void deal(String path, ImageDealThread thread) {
		if (thread != null && isFile(path)) {
			thread.deal(path);
		}
	}

	private boolean startCrop(String path) {
		rawPath = path;
		cropPath = newFile("crop_");
		Uri out = Uri.fromFile(new File(cropPath));
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		intent.putExtra("crop", "true");
		if (!freeRatio) {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
		}
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		intent.setClipData(ClipData.newRawUri("", out));
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
				| Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return start(intent, REQUEST_CROP);
	}

	private boolean start(Intent intent, int requestCode) {
		try {
			activity.startActivityForResult(intent, requestCode);
			return true;
		} catch (ActivityNotFoundException e) {
			if (requestCode != REQUEST_CROP) {
				ToastUtil.showShort(activity, "没有可用的应用");
			}
			return false;
		}
	}

	/** The file behind a picked image: its MediaStore DATA path, or a copy of its content. */
	private String albumPath(Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = null;
		try {
			cursor = activity.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					null);
			if (cursor != null && cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
		} catch (Exception e) {
			path = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (path != null && new File(path).canRead()) {
			return path;
		}
		return copyToFile(uri);
	}

	private String copyToFile(Uri uri) {
		String path = newFile("album_");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = activity.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			out = new FileOutputStream(path);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return path;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
			close(out);
		}
	}

	private String saveReturnedBitmap(Intent intent, String prefix) {
		if (intent == null || intent.getExtras() == null) {
			return null;
		}
		Object data = intent.getExtras().get("data");
		if (!(data instanceof Bitmap)) {
			return null;
		}
		String path = newFile(prefix);
		return FileUtil.saveMyBitmap((Bitmap) data, path) ? path : null;
	}

	private String newFile(String prefix) {
		String dir = AppConfig.IMAGE_PATH;
		if (dir == null || dir.length() == 0) {
			dir = activity.getCacheDir().getPath() + File.separator + "images"
					+ File.separator;
		}
		CommonUtils.createFolder(dir);
		return dir + prefix + System.currentTimeMillis() + ".jpg";
	}

	private static boolean isFile(String path) {
		return path != null && new File(path).isFile()
				&& new File(path).length() > 0;
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception ignored) {
			}
		}
	}
}
