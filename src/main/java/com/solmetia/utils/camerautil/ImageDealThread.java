package com.solmetia.utils.camerautil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;

import com.solmetia.app.AppConfig;
import com.solmetia.utils.CommonUtils;
import com.solmetia.utils.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shrinks a picture off the main thread and hands the result to a handler: message 1 carries the
 * picture's own path as soon as the work starts, message 2 the path of the processed JPEG (null
 * when the picture could not be read or written).
 */
public class ImageDealThread extends Thread {

	public static final int MSG_SOURCE = 1;
	public static final int MSG_DONE = 2;

	/** The longer side of the processed picture is at most about this many pixels. */
	private static final int MAX_SIDE = 800;

	private Handler handler;
	private int quality;
	private String srcPath;

	private ImageDealThread(Handler handler, int quality) {
		this.handler = handler;
		this.quality = Math.max(0, Math.min(100, quality));
	}

	/**
	 * @param handler gets message 1 (source path) and 2 (processed path) as String in obj
	 * @param quality JPEG quality of the processed file, 0-100
	 */
	public static ImageDealThread getImageDealThread(Handler handler, int quality) {
		return new ImageDealThread(handler, quality);
	}

	/** Starts the work on the picture at path. */
	void deal(String path) {
		srcPath = path;
		start();
	}

	@Override
	public void run() {
		send(MSG_SOURCE, srcPath);
		String out = null;
		try {
			out = process(srcPath);
		} catch (Throwable e) { // OutOfMemoryError included
			e.printStackTrace();
		}
		send(MSG_DONE, out);
	}

	private void send(int what, String path) {
		if (handler != null) {
			handler.obtainMessage(what, path).sendToTarget();
		}
	}

	private String process(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		decode(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int longer = Math.max(opts.outWidth, opts.outHeight);
		int sample = 1;
		while (longer / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = decode(path, opts);
		if (bitmap == null) {
			return null;
		}
		bitmap = rotate(bitmap, readDegree(path));

		String dir = AppConfig.IMAGE_PATH;
		if (dir == null || dir.length() == 0) {
			dir = new File(path).getParent() + File.separator;
		}
		CommonUtils.createFolder(dir);
		String out = dir + "deal_" + System.currentTimeMillis() + ".jpg";
		boolean ok = FileUtil.saveMyBitmap(bitmap, out, quality);
		bitmap.recycle();
		return ok ? out : null;
	}

	/** Decodes from a stream of our own (as decodeFile does, but the stream is closed here). */
	private static Bitmap decode(String path, BitmapFactory.Options opts) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			return BitmapFactory.decodeStream(in, null, opts);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	private static int readDegree(String path) {
		try {
			int o = new ExifInterface(path).getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (o) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (Exception e) {
			// no readable EXIF: keep as decoded
		}
		return 0;
	}

	private static Bitmap rotate(Bitmap bitmap, int degree) {
		if (degree == 0) {
			return bitmap;
		}
		Matrix m = new Matrix();
		m.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), m, true);
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}
}
