package com.dallavo;

import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.dallavo.activity.Login;
import com.dallavo.application.Application;
import com.dallavo.net.HttpRequestFacade;
import com.dallavo.shiyao.SplashActivity;
import com.umeng.socialize.controller.UMServiceFactory;

import stubserver.StubServer;

/**
 * Shared by the tests: starts the stand-in server and waits for the app's background work, which
 * runs on real threads and reports back through the main looper.
 */
public final class TestSupport {

	private TestSupport() {
	}

	public static void startServer() {
		try {
			StubServer.start();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the steps and returns the addresses, with their queries, of the connections the app opens meanwhile. */
	public static String urls(Runnable steps) {
		ProxySelector proxies = ProxySelector.getDefault();
		StringBuffer seen = new StringBuffer();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				seen.append(uri).append('\n');
				return proxies.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
				proxies.connectFailed(uri, address, e);
			}
		});
		try {
			steps.run();
		} finally {
			ProxySelector.setDefault(proxies);
		}
		return seen.toString();
	}

	/** Runs the main looper until the condition holds, or fails after ten seconds. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			// loopj holds a reply's handler weakly, so a reply left waiting in the queue may be collected and lost:
			// the looper runs all the time between checks
			for (long next = System.currentTimeMillis() + 20; System.currentTimeMillis() < next;) {
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the app from its launcher and returns the screen the splash hands on to. */
	public static Intent splash() {
		startServer();
		newProcess();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent[] next = new Intent[1];
		waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			next[0] = shadowOf(splash).getNextStartedActivity();
			return next[0] != null;
		});
		return next[0];
	}

	/**
	 * Robolectric keeps static fields between tests; the share service's registered listeners would
	 * otherwise outlive an earlier test's screens, as they never outlive the app's process.
	 */
	private static void newProcess() {
		try {
			Field services = UMServiceFactory.class.getDeclaredField("services");
			services.setAccessible(true);
			((Map<?, ?>) services.get(null)).clear();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the app, then logs in through the Login screen, as a user does, until the app counts as logged in. */
	public static Application login(String name, String password) {
		splash();
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.ii_login_et1)).setText(name);
		((EditText) login.findViewById(R.id.ii_login_et2)).setText(password);
		login.findViewById(R.id.ii_login_bt1).performClick();
		Application app = (Application) RuntimeEnvironment.getApplication();
		waitUntil(app::isLoggedIn);
		return app;
	}

	/** A fresh account on the server, for a test that changes a user's state; returns its e-mail. */
	public static String newUser(String password) {
		startServer();
		String email = "u" + (++users) + "." + System.nanoTime() + "@example.com";
		HttpRequestFacade.httpPost("http://api.service.example:8002/fooddrug2ugo/registerUser.do?email=" + email
				+ "&password=" + password, null, null);
		return email;
	}

	private static int users;

	/** The screen the app started last, or null. */
	public static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Starts the screen the Intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) {
		try {
			return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The screen the activity started last, started in turn. */
	public static <T extends Activity> T follow(Activity from) {
		return start(shadowOf(from).getNextStartedActivity());
	}

	/** The class name of the screen the activity started last. */
	public static String opened(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	/** The text of the view with the id. */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static String text(Dialog d, int id) {
		return text(d.getWindow().getDecorView(), id);
	}

	/** Waits until the latest toast says the text. */
	public static void toast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The texts of the views a user sees in the tree (shown and on screen), one a line. */
	public static String texts(View v) {
		StringBuilder out = new StringBuilder();
		if (v.isShown() && v.getGlobalVisibleRect(new Rect())) {
			if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
				out.append(((TextView) v).getText()).append('\n');
			}
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
				out.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out.toString();
	}

	/** A finger's pull down the list from its top, as a user refreshes it. */
	public static void pull(View list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 60; y <= 610; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 50, 610, 0));
	}
}
