package com.solmetia.utils;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileUtil {

	/**
	 * Writes the bitmap to the path at full quality, creating missing folders. The format
	 * follows the file name: ".png" gives PNG, ".webp" WebP, anything else JPEG.
	 *
	 * @return true when the file was written
	 */
	public static boolean saveMyBitmap(Bitmap bitmap, String path) {
		return saveMyBitmap(bitmap, path, 100);
	}

	/**
	 * As {@link #saveMyBitmap(Bitmap, String)}, with the JPEG/WebP quality (0-100).
	 */
	public static boolean saveMyBitmap(Bitmap bitmap, String path, int quality) {
		if (bitmap == null || path == null || path.length() == 0) {
			return false;
		}
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.isDirectory()) {
			parent.mkdirs();
		}
		String lower = path.toLowerCase();
		Bitmap.CompressFormat format;
		if (lower.endsWith(".png")) {
			format = Bitmap.CompressFormat.PNG;
		} else if (lower.endsWith(".webp")) {
			format = Bitmap.CompressFormat.WEBP;
		} else {
			format = Bitmap.CompressFormat.JPEG;
		}
		quality = Math.max(0, Math.min(100, quality));
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(file));
			boolean ok = bitmap.compress(format, quality, out);
			out.flush();
			return ok;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
