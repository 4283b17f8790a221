/*
 * Runs work on a new thread while an indeterminate ProgressDialog shows. On completion it posts to
 * the main looper, which dismisses the dialog before running onDone. cancelable lets the user
 * close the dialog early, but that does not stop work or onDone.
 */
package com.dallavo.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 显示进度提示的同时在后台线程做work，做完关掉提示，再在主线程执行onDone。
 */
public class UIUtil {

	public static void runWithMessage(Context context, String message, final Runnable work,
			final Runnable onDone, boolean cancelable) {
		final ProgressDialog dialog = ProgressDialog.show(context, null, message, true, cancelable);
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				work.run();
				handler.post(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						onDone.run();
					}
				});
			}
		}).start();
	}
}
