/*
 * Tests the profile screen reached from the main screen. Each test creates a fresh user, logs in,
 * builds the main screen, and uses open(), which taps the side-menu user name and builds the
 * profile from the intent that tap started. One test edits the fields and saves. It then checks
 * the toast, the record StubServer holds, the side-menu name and a reopened profile. The other
 * test enters an e-mail that is already taken and checks the refusal and that the stored e-mail is
 * unchanged.
 */
package com.dallavo.activity;

import static com.dallavo.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;
import com.dallavo.application.Application;
import com.dallavo.shiyao.MainTabActivity;

import stubserver.StubServer;

/** The profile, opened from the main screen's side menu: shows the user's data and saves edits on the server. */
@RunWith(RobolectricTestRunner.class)
public class MyUserInfoTest {

	@Test
	public void editsAreSavedAndShownAgain() {
		String email = TestSupport.newUser("pass123");
		Application app = TestSupport.login(email, "pass123");
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, new Intent(app, MainTabActivity.class)).setup().get();
		MyUserInfo info = open(main);
		// The e-mail field shows the login e-mail. The fields below get new values, and the user
		// name takes up to eight digits of System.nanoTime() so that it varies from run to run.
		assertEquals(email, text(info, R.id.ii_my_user_in_et4));
		set(info, R.id.ii_my_user_in_et1, "user" + System.nanoTime() % 100000000);
		set(info, R.id.ii_my_user_in_et2, "小明");
		set(info, R.id.ii_my_user_in_et3, "13712345678");
		set(info, R.id.ii_my_user_in_et5, "55555");
		// Saving is answered asynchronously, so the test waits for any toast before comparing its
		// text.
		info.findViewById(R.id.ii_my_user_in_bt1).performClick();
		TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("您的资料修改成功！", ShadowToast.getTextOfLatestToast());
		// The edits are read back from the record the server stored, not only from the screen.
		JSONObject u = StubServer.userByLoginName(email);
		assertEquals("13712345678", u.getString("userMobile"));
		assertEquals("55555", u.getString("qq"));
		// The main screen's static user-name view shows the new name without the main screen being
		// rebuilt.
		assertEquals("小明", MainTabActivity.userNameTv.getText().toString());

		// Reopening loads the profile again; the user name is compared with the server's value
		// after a wait, since open() only waits for the e-mail field.
		MyUserInfo again = open(main);
		assertEquals("小明", text(again, R.id.ii_my_user_in_et2));
		assertEquals("13712345678", text(again, R.id.ii_my_user_in_et3));
		assertEquals("55555", text(again, R.id.ii_my_user_in_et5));
		TestSupport.waitUntil(() -> u.getString("userName").equals(text(again, R.id.ii_my_user_in_et1)));
	}

	@Test
	public void takenEmailIsRefused() {
		String email = TestSupport.newUser("pass123");
		Application app = TestSupport.login(email, "pass123");
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, new Intent(app, MainTabActivity.class)).setup().get();
		MyUserInfo info = open(main);
		set(info, R.id.ii_my_user_in_et1, "user" + System.nanoTime() % 100000000);
		set(info, R.id.ii_my_user_in_et2, "小红");
		set(info, R.id.ii_my_user_in_et3, "13712345679");
		set(info, R.id.ii_my_user_in_et4, "lisi@example.com");
		// The e-mail is changed to one the server already holds, and the save is expected to be
		// refused with a toast.
		info.findViewById(R.id.ii_my_user_in_bt1).performClick();
		TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("该邮箱已存在，请更换其他邮箱！", ShadowToast.getTextOfLatestToast());
		// The stored e-mail is still the login one, so the refused save left it unchanged.
		assertEquals(email, StubServer.userByLoginName(email).getString("email"));
	}

	/** Taps the user name in the side menu and waits for the profile to load. */
	static MyUserInfo open(MainTabActivity main) {
		// Toasts are reset so that a wait for the latest toast after a save only sees toasts shown
		// from here on.
		ShadowToast.reset();
		MainTabActivity.userNameTv.performClick();
		// The tap's started intent is recorded rather than launched; it must name MyUserInfo
		// before the profile is built from it.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MyUserInfo.class.getName(), next.getComponent().getClassName());
		MyUserInfo info = Robolectric.buildActivity(MyUserInfo.class, next).setup().get();
		// A filled e-mail field is taken as the sign that the profile has loaded; callers read
		// other fields only after this returns.
		TestSupport.waitUntil(() -> !text(info, R.id.ii_my_user_in_et4).isEmpty());
		return info;
	}

	/**
	 * Casts the view to EditText and replaces its text; the password and register tests reuse it.
	 */
	static void set(android.app.Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}
}
