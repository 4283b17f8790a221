// Small working replacement for xUtils 2's HttpException (the library is not served): why an HttpUtils request failed.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
