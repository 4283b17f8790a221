// Small working replacement for afinal's HttpHandler (the library is not served): a running FinalHttp download that can be stopped.
package net.tsz.afinal.http;

public class HttpHandler<T> {
	private volatile boolean stopped;

	/** Ends the download; its callback hears nothing more. */
	public void stop() {
		stopped = true;
	}

	public boolean isStopped() {
		return stopped;
	}
}
