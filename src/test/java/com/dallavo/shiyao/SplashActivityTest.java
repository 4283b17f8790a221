/*
 * Runs the splash under Robolectric against the stub server. The cases are a first start through
 * the guide, later starts straight to the main tabs, a settings dialog when there is no network,
 * an offered newer version, and pop-ups that open their target. TestSupport.splash returns the
 * intent the splash started, and guide returns the one the guide's button starts. Tests that
 * change the server's version or splash record restore them in finally blocks, so later tests see
 * the defaults.
 */
package com.dallavo.shiyao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;
import com.dallavo.application.Application;

import stubserver.StubServer;

/** The start: the splash's request, the guide on the first run, the main tabs later, and the splash's dialogs and pop-ups. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/** Swipes through the guide and taps its start button; returns the screen it opens. */
	static Intent guide(Intent intent) {
		// The pager starts on page 0, so swiping begins at page 1. Each step idles the main looper
		// one virtual second so the page change settles before the next.
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		for (int page = 1; page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		guide.findViewById(R.id.startBtn).performClick();
		return shadowOf(guide).getNextStartedActivity();
	}

	@Test
	public void firstStartGoesThroughTheGuideToTheMainTabs() {
		// The first splash also registers this device's id on the server. The id is passed as the
		// assertion message so a failure shows it.
		Intent next = TestSupport.splash();
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		String device = ((Application) RuntimeEnvironment.getApplication()).getAppDeviceId();
		assertTrue(device, StubServer.find("devices", "deviceId", device) != null);
		assertEquals(MainTabActivity.class.getName(), guide(next).getComponent().getClassName());
	}

	@Test
	public void laterStartGoesStraightToTheMainTabs() {
		TestSupport.splash();
		// The first splash marks the guide as seen, so the second one goes straight to the main
		// tabs.
		assertEquals(MainTabActivity.class.getName(), TestSupport.splash().getComponent().getClassName());
	}

	@Test
	public void withoutNetworkTheSplashOffersTheSettings() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the splash see no connection.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("没有可用的网络", shadowOf(dialog).getTitle().toString());
		// Five virtual seconds pass with nothing started, because the splash waits on its dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void newerVersionIsOfferedAndItsDownloadMustPassTheSignatureCheck() {
		TestSupport.startServer();
		// Raises the server's version from 1 to 2, so an update is offered; the finally block puts
		// 1 back.
		JSONObject version = StubServer.db.getJSONObject("version");
		version.put("version", 2);
		try {
			// Mounted external storage gives the download somewhere to be written.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("更新提醒", shadowOf(dialog).getTitle().toString());
			// Accepting the update starts the download. Progress reaches 100%, and then the
			// failure toast appears.
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			TestSupport.waitUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("下载进度:100%", ((TextView) splash.findViewById(R.id.tv_splash_status)).getText().toString());
			// Four virtual seconds later, the splash carries on to the guide.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
			// the server's package is no signed build of this app, so the installer is never started
			assertEquals(GuideActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
			// A second poll is null, so the guide was the only screen started.
			assertNull(shadowOf(splash).getNextStartedActivity());
		} finally {
			version.put("version", 1);
		}
	}

	@Test
	public void popUpOpensItsTargetScreen() {
		TestSupport.startServer();
		JSONObject pop = StubServer.db.getJSONObject("splash");
		try {
			// r 1014 with m as an id, category and sn query makes a goods pop-up. After the guide,
			// it opens the goods detail with those three values as extras.
			pop.put("r", 1014);
			pop.put("m", "id=5&category=1&sn=G005");
			Intent orange = guide(TestSupport.splash());
			assertEquals(OrangeDetailActivity.class.getName(), orange.getComponent().getClassName());
			assertEquals("5|1|G005", orange.getStringExtra("id") + "|" + orange.getStringExtra("category") + "|" + orange.getStringExtra("sn"));
			// After a pop-up has been shown, the next splash goes to the main tabs instead. The
			// new web pop-up opens only once the pop preference is set back to 0.
			pop.put("r", 1016);
			pop.put("m", "http://img.service.example/activity/1.html");
			assertEquals(MainTabActivity.class.getName(), TestSupport.splash().getComponent().getClassName());
			SplashActivity.prefs.edit().putString("pop", "0").commit();
			Intent web = TestSupport.splash();
			assertEquals(WebViewShowActivity.class.getName(), web.getComponent().getClassName());
			assertEquals("http://img.service.example/activity/1.html", web.getStringExtra("url"));
			// a goods pop-up with a part missing, or a value empty, doesn't hold the app on the splash
			pop.put("r", 1014);
			pop.put("m", "id=5&sn=G005");
			SplashActivity.prefs.edit().putString("pop", "0").commit();
			assertEquals(MainTabActivity.class.getName(), TestSupport.splash().getComponent().getClassName());
			// An empty category still opens the goods detail, with sn passed through.
			pop.put("m", "id=5&category=&sn=G005");
			SplashActivity.prefs.edit().putString("pop", "0").commit();
			orange = TestSupport.splash();
			assertEquals(OrangeDetailActivity.class.getName() + "|G005", orange.getComponent().getClassName() + "|" + orange.getStringExtra("sn"));
		} finally {
			// Puts back the default record, r 0 and an empty m.
			pop.put("r", 0);
			pop.put("m", "");
		}
	}
}
