// Small working replacement for afinal's AjaxCallBack (the library is not served): receives FinalHttp download progress and result on the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	/** current of count bytes received so far; called only when the server gives the length. */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, String strMsg) {
	}
}
