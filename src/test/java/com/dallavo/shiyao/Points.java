package com.dallavo.shiyao;

import static org.robolectric.Shadows.shadowOf;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.net.ProxySelector;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.bjldwx.ugo.R;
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

	/** Gives the user an address: a copy of the first seeded one (in Beijing); returns it. */
	public static JSONObject address(JSONObject u) {
		JSONObject a = (JSONObject) StubServer.find("addresses", "id", "1").clone();
		a.put("id", "u" + u.getString("userId"));
		a.put("userId", u.getString("userId"));
		StubServer.list("addresses").add(a);
		return a;
	}

	/** The screen the exchange screen's tile opens, tapped once the tiles have come. */
	public static <T extends Activity> T tile(DuiActivity dui, int position) {
		GridView grid = (GridView) dui.findViewById(R.id.gv_dui_goods);
		TestSupport.waitUntil(() -> grid.getAdapter() != null);
		grid.performItemClick(null, position, position);
		return TestSupport.follow(dui);
	}

	/** The same from a fresh exchange screen. */
	public static <T extends Activity> T tile(int position) {
		return tile(Robolectric.buildActivity(DuiActivity.class).setup().get(), position);
	}

	/** The screen the activity started last for a result, started in turn; answer() hands its result back. */
	public static <T extends Activity> T forResult(Activity from) {
		return TestSupport.start(shadowOf(from).getNextStartedActivityForResult().intent);
	}

	/** Hands the finished screen's result to the screen that asked for it. */
	public static void answer(Activity caller, Activity finished) {
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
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

	/** Waits until the view shows the text. */
	public static void waitText(Activity a, int id, String expected) {
		TestSupport.waitUntil(() -> expected.equals(TestSupport.text(a, id)));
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
