/*
 * Covers logging in against StubServer's accounts. TestSupport.login must fill every account field
 * of the app from a seeded user. tryLogin returns the toast shown for a refused login. Empty or
 * too-short input is stopped on the screen, with an animation or a dialog. A final test checks
 * that a password containing a plus sign survives the round trip.
 */
package com.dallavo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;
import com.dallavo.application.Application;

import stubserver.StubServer;

/** Logging in through the Login screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void rightPasswordFillsTheAccountFields() {
		Application app = TestSupport.login("zhangsan@example.com", "abc123");
		assertTrue(app.isLoggedIn());
		// The token and the device id must both match the token record the server created for this
		// login.
		assertEquals(app.getToken(), StubServer.find("tokens", "token", app.getToken()).getString("token"));
		assertEquals(app.getAppDeviceId(), StubServer.find("tokens", "token", app.getToken()).getString("deviceId"));
		assertEquals("1", app.getAppUserId());
		assertEquals("zhangsan", app.getUserName());
		assertEquals("张三", app.getNickName());
		assertEquals("13800000001", app.getPhone());
		assertEquals("zhangsan@example.com", app.getEmail());
		assertEquals("10001", app.getQq());
		assertEquals("/uploadfile/photo/1.png", app.getPhoto());
		assertEquals("ZS0001", app.getInviteCode());
		// An empty invited code must come back as an empty string, not null.
		assertEquals("", app.getInvitedCode());
	}

	@Test
	public void refusedLoginsSayWhy() {
		TestSupport.splash();
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		// A wrong password and a disabled account must each produce their own toast, and the
		// screen stays open in both cases.
		assertEquals("用户或密码错误", tryLogin(login, "zhangsan@example.com", "wrong12"));
		assertEquals("账号被禁用", tryLogin(login, "wangwu@example.com", "wangwu1"));
	}

	@Test
	public void emptyFieldIsCaughtBeforeAnyRequest() {
		TestSupport.splash();
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		EditText name = login.findViewById(R.id.ii_login_et1);
		name.setText("");
		((EditText) login.findViewById(R.id.ii_login_et2)).setText("abc123");
		login.findViewById(R.id.ii_login_bt1).performClick();
		// An empty name starts an animation on the name field and leaves the ll2 area invisible.
		assertNotNull(name.getAnimation());
		assertEquals(View.INVISIBLE, login.findViewById(R.id.ii_login_ll2).getVisibility());
		// Lets waitUntil run once with a condition that is already true before asserting that no
		// toast appeared and no login took place.
		TestSupport.waitUntil(() -> true);
		assertNull(ShadowToast.getLatestToast());
		assertFalse(((Application) RuntimeEnvironment.getApplication()).isLoggedIn());

		name.setText("zhangsan@example.com");
		((EditText) login.findViewById(R.id.ii_login_et2)).setText("abc12");
		login.findViewById(R.id.ii_login_bt1).performClick();
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip != null && tip.isShowing());
		assertEquals("请输入6-15位密码", TestSupport.text(tip, R.id.textView2));
		tip.findViewById(R.id.button1).performClick();
		assertFalse(tip.isShowing());
	}

	@Test
	public void passwordWithAPlusLogsIn() {
		// the helper sends its value as it is in the query, so the server stores "ab+c12"
		String email = TestSupport.newUser(Uri.encode("ab+c12"));
		assertTrue(TestSupport.login(email, "ab+c12").isLoggedIn());
	}

	private static String tryLogin(Login login, String name, String password) {
		// The reset makes sure the wait below sees only this attempt's toast, not the previous
		// one.
		ShadowToast.reset();
		((EditText) login.findViewById(R.id.ii_login_et1)).setText(name);
		((EditText) login.findViewById(R.id.ii_login_et2)).setText(password);
		login.findViewById(R.id.ii_login_bt1).performClick();
		TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		// A refused login must leave the Login screen open.
		assertFalse(login.isFinishing());
		return ShadowToast.getTextOfLatestToast();
	}
}
