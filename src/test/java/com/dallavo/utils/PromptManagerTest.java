/*
 * Each test starts with TestSupport.splash and a fresh screen. The first checks the toast and the
 * started Login activity. The second removes the active network before the query list opens and
 * waits for its dialog's title.
 */
package com.dallavo.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;
import com.dallavo.activity.Login;
import com.dallavo.activity.MyQueryList;
import com.dallavo.shiyao.MainTabActivity;

/** The prompts the screens share: a login check that sends a logged-out user to Login, and the no-network dialog. */
@RunWith(RobolectricTestRunner.class)
public class PromptManagerTest {

	@Test
	public void loggedOutUserIsSentToLogin() {
		TestSupport.splash();
		Context app = RuntimeEnvironment.getApplication();
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, new Intent(app, MainTabActivity.class)).setup().get();
		// With nobody logged in, clicking this home entry prompts and starts Login.
		main.findViewById(R.id.ii_home_main_slid_ll10).performClick();
		assertEquals("您还没有登录，请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noNetworkShowsTheDialog() {
		TestSupport.splash();
		Context app = RuntimeEnvironment.getApplication();
		// A null active network is how ConnectivityManager reports no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The query list gets the keyword "牛奶", with keytype "1" and comefrom "2".
		Intent intent = new Intent(app, MyQueryList.class).putExtra("guanjianzi", "牛奶").putExtra("keytype", "1")
				.putExtra("comefrom", "2");
		Robolectric.buildActivity(MyQueryList.class, intent).setup();
		// The dialog can appear after setup returns, so the test waits for it.
		TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("网络不可用", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
