// Small working replacement for xUtils 2's HttpRequest (the library is not served): holds the request method names.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	/** POST is the only method the app sends. */
	public enum HttpMethod {
		POST
	}
}
