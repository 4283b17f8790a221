package com.dallavo.shiyao;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.dallavo.TestSupport;

import stubserver.StubServer;

/** What the home and warning screens' tests share: reading a screen as a user sees it, and touching it. */
final class Screens {

	private Screens() {
	}

	/** The texts the view shows, in order, each followed by '|'. */
	static String texts(View v) {
		StringBuilder b = new StringBuilder();
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			b.append(((TextView) v).getText()).append('|');
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			b.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return b.toString();
	}

	static String texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** What the list's row shows. */
	static String row(AdapterView<?> list, int position) {
		return texts(list.getAdapter().getView(position, null, list));
	}

	/** The shown view whose text is the given one, or null. */
	static View withText(View v, String text) {
		if (v.getVisibility() != View.VISIBLE || v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v.getVisibility() == View.VISIBLE ? v : null;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Starts the screen the activity started last, as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Waits until the user earned the points of sharing and a toast showed them ("+2"). Screens of earlier tests still
	 * listen to the share service, so the toast need not be the latest.
	 */
	static void sharedForPoints(String email) {
		JSONArray log = StubServer.userByLoginName(email).getJSONArray("scoreLog");
		TestSupport.waitUntil(() -> log.toString().contains("\"SHARE_INFO\"") && shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()
				.stream().anyMatch(t -> t.getView() != null && "|+2|".equals(texts(t.getView()))));
	}

	/** A finger put down on the view and lifted at once, where it was put. */
	static void tap(View v) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
	}
}
