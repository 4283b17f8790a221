/*
 * Tests the about screen opened from the main tabs' side menu. The update check first reports the
 * app as current, then offers the newer version once the stub server's version is raised,
 * downloads it and reports failure. The disclaimer is checked by fetching the URL its WebView
 * loaded. Logout clears the login and the stored token and closes both screens.
 */
package com.dallavo.shiyao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;
import com.dallavo.application.Application;
import com.dallavo.net.HttpRequestFacade;

import stubserver.StubServer;

/** About: checking for an update, the disclaimer and logging out. */
@RunWith(RobolectricTestRunner.class)
public class activity_about_usTest {

	/** The about screen as the side menu opens it. */
	static activity_about_us about(MainTabActivity main) {
		// The side-menu entry's click starts the about screen, and the intent it started is used
		// to build that screen.
		main.findViewById(R.id.ii_home_main_slid_ll7).performClick();
		return Robolectric.buildActivity(activity_about_us.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	@Test
	public void updateCheckSaysCurrentOrOffersTheNewerVersion() {
		TestSupport.splash();
		activity_about_us screen = about(Robolectric.buildActivity(MainTabActivity.class).setup().get());
		screen.findViewById(R.id.ii_about_us_tv2).performClick();
		// With the stub server's version at 1, the check reports the app as current.
		TestSupport.waitUntil(() -> "您当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject version = StubServer.db.getJSONObject("version");
		// Raising the stored version to 2 makes the next check offer an update. The finally block
		// puts 1 back so later tests see the original version.
		version.put("version", 2);
		try {
			// The download is started only with external storage reported as mounted.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			screen.findViewById(R.id.ii_about_us_tv2).performClick();
			// The wait is for the update dialog itself, found by its update button, rather than
			// for any latest dialog.
			TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnUpdate) != null);
			Dialog offer = ShadowDialog.getLatestDialog();
			assertEquals("检测到新版本，是否升级？", ((TextView) offer.findViewById(R.id.textView2)).getText().toString());
			offer.findViewById(R.id.btnUpdate).performClick();
			TestSupport.waitUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
			// The download itself reaches 100%, and the failure toast comes after it.
			assertEquals("下载进度:100%", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView2)).getText().toString());
			// the server's package is no signed build of this app, so it is not handed to the installer
			assertNull(shadowOf(screen).getNextStartedActivity());
		} finally {
			version.put("version", 1);
		}
	}

	@Test
	public void disclaimerOpens() {
		TestSupport.splash();
		activity_about_us screen = about(Robolectric.buildActivity(MainTabActivity.class).setup().get());
		screen.findViewById(R.id.tvDisclaimer).performClick();
		DisclaimerActivity disclaimer = Robolectric.buildActivity(DisclaimerActivity.class, shadowOf(screen).getNextStartedActivity())
				.setup().get();
		String url = shadowOf((WebView) disclaimer.findViewById(R.id.web_disclaimer_url)).getLastLoadedUrl();
		// The shadowed WebView only records the URL, so the page is fetched directly to check its
		// text.
		assertTrue(HttpRequestFacade.httpGet(url).contains("本软件信息来源于各级监管部门公开数据"));
	}

	@Test
	public void logoutClearsTheUserAndClosesTheApp() {
		// Logs in a separate user so that logout has a session to clear.
		Application app = TestSupport.login("lisi@example.com", "lisi888");
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		activity_about_us screen = about(main);
		screen.findViewById(R.id.exit_bt).performClick();
		MainTabActivityTest.clickToExit(ShadowDialog.getLatestDialog().findViewById(R.id.button1));
		assertFalse(app.isLoggedIn());
		// Logout leaves the token preference as an empty string rather than removing it.
		assertEquals("", SplashActivity.prefs.getString("token", null));
		assertTrue(screen.isFinishing() && main.isFinishing());
	}
}
