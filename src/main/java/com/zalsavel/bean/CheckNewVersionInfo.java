package com.zalsavel.bean;

/**
 * One entry of "appUpdate": id is the version code, name the version name, path the APK's path
 * on the server.
 */
public class CheckNewVersionInfo extends BaseModel {
	private int id = 0;
	private String name = "";
	private String path = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
