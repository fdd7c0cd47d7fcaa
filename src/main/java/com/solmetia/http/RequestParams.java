package com.solmetia.http;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The parameters of a request, kept in the order they were added. A name may be added more
 * than once; every value is sent. A {@link File} value makes a POST multipart/form-data.
 */
public class RequestParams {

	/** One parameter: its value is a String or a File. */
	public static final class Param {
		public final String name;
		public final String value;
		public final File file;

		Param(String name, String value, File file) {
			this.name = name;
			this.value = value;
			this.file = file;
		}

		public boolean isFile() {
			return file != null;
		}
	}

	private final List<Param> params = new ArrayList<Param>();

	public void addBodyParameter(String name, String value) {
		params.add(new Param(name, value == null ? "" : value, null));
	}

	public void addBodyParameter(String name, File file) {
		if (file == null) {
			return;
		}
		params.add(new Param(name, null, file));
	}

	/** All parameters in the order they were added. */
	public List<Param> getParams() {
		return Collections.unmodifiableList(params);
	}

	public boolean hasFile() {
		for (Param p : params) {
			if (p.isFile()) {
				return true;
			}
		}
		return false;
	}
}
