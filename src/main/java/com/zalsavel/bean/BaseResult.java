package com.zalsavel.bean;

/**
 * Envelope of every server answer: {"status","msg","data"}. data keeps the raw JSON text of the
 * "data" object, which callers parse again (TRequest.fastParse(data, key)).
 */
public class BaseResult {
	/** The status the server sends on success. */
	public static final String STATUS_SUCCESS = "1";

	private String status = "";
	private String msg = "";
	private String data = "";

	public static boolean checkStatus(String status) {
		return STATUS_SUCCESS.equals(status);
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
