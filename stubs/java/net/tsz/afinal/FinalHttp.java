// Small working replacement for afinal's FinalHttp (the library is not served): downloads a URL to a file with HttpURLConnection on a worker thread, reporting to the callback on the main thread.
package net.tsz.afinal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

public class FinalHttp {
	private static final long PROGRESS_INTERVAL_MS = 200;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public HttpHandler<File> download(String url, String target, AjaxCallBack<File> callBack) {
		return download(url, target, false, callBack);
	}

	/**
	 * Writes the body of url to the file target (replacing it), then calls onSuccess with that
	 * file; an I/O error or a status of 300 or more calls onFailure. isResume is not supported:
	 * the app always passes false.
	 */
	public HttpHandler<File> download(final String url, final String target, boolean isResume,
			final AjaxCallBack<File> callBack) {
		final HttpHandler<File> handler = new HttpHandler<File>();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final File file = fetch(url, new File(target), handler, callBack);
					deliver(handler, new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(file);
						}
					});
				} catch (final IOException e) {
					deliver(handler, new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, e.toString());
						}
					});
				}
			}
		}, "FinalHttp").start();
		return handler;
	}

	private File fetch(String url, File file, HttpHandler<File> handler, final AjaxCallBack<File> callBack)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			int code = conn.getResponseCode();
			if (code >= 300) {
				throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
			}
			final long total = conn.getContentLengthLong();
			File dir = file.getParentFile();
			if (dir != null) {
				dir.mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long received = 0;
				long lastReport = 0;
				for (int n; (n = in.read(buffer)) != -1 && !handler.isStopped();) {
					out.write(buffer, 0, n);
					received += n;
					long now = System.currentTimeMillis();
					if (total > 0 && (received == total || now - lastReport >= PROGRESS_INTERVAL_MS)) {
						lastReport = now;
						final long current = received;
						deliver(handler, new Runnable() {
							@Override
							public void run() {
								callBack.onLoading(total, current);
							}
						});
					}
				}
			} finally {
				out.close();
				in.close();
			}
			return file;
		} finally {
			conn.disconnect();
		}
	}

	/** Runs the callback step on the main thread unless the download was stopped. */
	private void deliver(final HttpHandler<File> handler, final Runnable step) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!handler.isStopped()) {
					step.run();
				}
			}
		});
	}
}
