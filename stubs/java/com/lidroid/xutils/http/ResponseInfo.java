// Small working replacement for xUtils 2's ResponseInfo (the library is not served): the body of a successful HttpUtils request.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	/** The response body. */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
