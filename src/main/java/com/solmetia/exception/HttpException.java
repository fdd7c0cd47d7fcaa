package com.solmetia.exception;

/**
 * A failed request: a network error (code 0) or an answer whose status is not 2xx (code = that
 * status).
 */
public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int exceptionCode;

	public HttpException(String message) {
		super(message);
		this.exceptionCode = 0;
	}

	public HttpException(String message, Throwable cause) {
		super(message, cause);
		this.exceptionCode = 0;
	}

	public HttpException(Throwable cause) {
		super(cause);
		this.exceptionCode = 0;
	}

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	/** The HTTP status of the answer, or 0 when no answer came. */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
