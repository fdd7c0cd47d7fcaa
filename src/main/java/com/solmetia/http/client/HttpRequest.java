package com.solmetia.http.client;

/**
 * Holds the request methods that {@link com.solmetia.http.HttpUtils#send} takes.
 */
public class HttpRequest {

	public enum HttpMethod {
		/** The parameters go into the URL's query string. */
		GET,
		/** The parameters go into the body: form-encoded, or multipart when a file is present. */
		POST;
	}
}
