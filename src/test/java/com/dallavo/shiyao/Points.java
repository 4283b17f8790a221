package com.dallavo.shiyao;

import static org.robolectric.Shadows.shadowOf;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.net.ProxySelector;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dallavo.TestSupport;

import stubserver.StubServer;

/** What the points tests share: a fresh logged-in user with given points, and following the screens. */
public final class Points {

	private Points() {
	}

	/** Logs in a fresh user holding the points; returns the server's record of the user. */
	public static JSONObject user(int points) {
		String email = TestSupport.newUser("pass123");
		JSONObject u = StubServer.userByLoginName(email);
		u.put("useablePv1", points);
		TestSupport.login(email, "pass123");
		return u;
	}

	/** Runs the steps with the network down: every connection goes to a proxy that isn't there. */
	public static void offline(Runnable steps) {
		ProxySelector proxies = ProxySelector.getDefault();
		ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 9)));
		try {
			steps.run();
		} finally {
			ProxySelector.setDefault(proxies);
		}
	}

	/** Gives the user an address: a copy of the first seeded one. */
	public static void address(JSONObject u) {
		JSONObject a = (JSONObject) StubServer.find("addresses", "id", "1").clone();
		a.put("id", "u" + u.getString("userId"));
		a.put("userId", u.getString("userId"));
		StubServer.list("addresses").add(a);
	}

	/** The screen the activity started last, started in turn. */
	public static <T extends Activity> T follow(Activity from) {
		return start(shadowOf(from).getNextStartedActivity());
	}

	/** The screen the activity started last for a result, started in turn; answer() hands its result back. */
	public static <T extends Activity> T forResult(Activity from) {
		return start(shadowOf(from).getNextStartedActivityForResult().intent);
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T start(Intent intent) {
		try {
			return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Hands the finished screen's result to the screen that asked for it. */
	public static void answer(Activity caller, Activity finished) {
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Takes the step, then lets the clock run until a dialog shows; returns it. */
	public static Dialog dialog(Runnable step) {
		int shown = ShadowDialog.getShownDialogs().size();
		step.run();
		TestSupport.waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return ShadowDialog.getShownDialogs().size() > shown;
		});
		return ShadowDialog.getLatestDialog();
	}

	public static String text(Dialog d, int id) {
		return text(d.getWindow().getDecorView(), id);
	}

	public static String texts(Dialog d) {
		return texts(d.getWindow().getDecorView());
	}

	/** All texts the view and its children show, one after another. */
	public static String texts(View v) {
		String s = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s += texts(((ViewGroup) v).getChildAt(i));
		}
		return s;
	}

	/** Waits until the view shows the text. */
	public static void waitText(Activity a, int id, String expected) {
		TestSupport.waitUntil(() -> expected.equals(text(a, id)));
	}

	/** Sets the win chance of the game of the goods type. */
	public static void odds(String goodsType, double chance) {
		for (Object o : StubServer.list("goods")) {
			JSONObject g = (JSONObject) o;
			if (goodsType.equals(g.getString("goodsType")) && g.containsKey("probabilitys")) {
				g.put("probabilitys", String.valueOf(chance));
			}
		}
	}
}
