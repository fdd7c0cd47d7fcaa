package com.solmetia.utils;

import java.io.File;

public class CommonUtils {

	/**
	 * Creates the folder and its missing parents.
	 *
	 * @return true when the folder exists afterwards
	 */
	public static boolean createFolder(String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}

	/**
	 * Deletes a file, or a folder with everything in it.
	 *
	 * @return true when nothing is left at the path (also when there was nothing)
	 */
	public static boolean delete(String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		return delete(new File(path));
	}

	private static boolean delete(File file) {
		if (!file.exists()) {
			return true;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					delete(child);
				}
			}
		}
		return file.delete() || !file.exists();
	}
}
