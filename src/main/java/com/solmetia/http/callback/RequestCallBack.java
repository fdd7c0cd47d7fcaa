package com.solmetia.http.callback;

import com.solmetia.exception.HttpException;
import com.solmetia.http.ResponseInfo;

/**
 * Receives the outcome of {@link com.solmetia.http.HttpUtils#send}. Exactly one of the two
 * methods is called, on the main thread.
 */
public abstract class RequestCallBack<T> {

	/** The server answered with a 2xx status; the body is in {@code responseInfo.result}. */
	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	/**
	 * The request failed: no connection, a timeout, another I/O error, or a status outside 2xx.
	 * {@code msg} is a short text describing it.
	 */
	public abstract void onFailure(HttpException error, String msg);
}
