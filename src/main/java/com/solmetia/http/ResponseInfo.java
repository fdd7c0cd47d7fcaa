package com.solmetia.http;

/**
 * A successful answer: {@link #result} holds the body.
 */
public class ResponseInfo<T> {

	/** The response body (for String requests, decoded as UTF-8). */
	public final T result;

	/** The HTTP status of the answer. */
	public final int statusCode;

	public ResponseInfo(int statusCode, T result) {
		this.statusCode = statusCode;
		this.result = result;
	}
}
