package com.dallavo.shiyao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;

import stubserver.StubServer;

/** What the home and warning screens' tests share: reading a screen as a user sees it, touching it, its share pop-up and favourites. */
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

	static String texts(Dialog d) {
		return texts(d.getWindow().getDecorView());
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

	/**
	 * Waits until the user earned the points of sharing and a toast showed them ("+2"). Screens of earlier tests still
	 * listen to the share service, so the toast need not be the latest.
	 */
	static void sharedForPoints(String email) {
		JSONArray log = StubServer.userByLoginName(email).getJSONArray("scoreLog");
		TestSupport.waitUntil(() -> log.toString().contains("\"SHARE_INFO\"") && shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()
				.stream().anyMatch(t -> t.getView() != null && "|+2|".equals(texts(t.getView()))));
	}

	/** Taps the share button until its pop-up shows the favourite state (the star's drawable), and returns the pop-up. */
	static View sharePopup(Activity screen, int share, int favourite) {
		View[] popup = new View[1];
		TestSupport.waitUntil(() -> {
			screen.findViewById(share).performClick();
			popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
			View image = popup[0].findViewById(R.id.samrtimg_favorite);
			return image.getBackground() != null && shadowOf(image.getBackground()).getCreatedFromResId() == favourite;
		});
		return popup[0];
	}

	/** Ticks the favourite in the pop-up and leaves the screen, which sends the change. */
	static void toggleAndLeave(ActivityController<?> controller, View popup, String toast) {
		((View) popup.findViewById(R.id.samrtimg_favorite).getParent()).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		controller.pause().stop();
	}

	/** The user's favourite of the type (2 news, 3 quality notice, 4 goods) and row on the server, or null. */
	static JSONObject favourite(JSONObject user, String type, String rowId) {
		for (Object f : StubServer.list("favourites")) {
			JSONObject o = (JSONObject) f;
			if (user.getString("userId").equals(o.getString("userId")) && type.equals(o.getString("type")) && rowId.equals(o.getString("rowId"))) {
				return o;
			}
		}
		return null;
	}

	/** A finger put down on the view and lifted at once, where it was put. */
	static void tap(View v) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
	}
}
