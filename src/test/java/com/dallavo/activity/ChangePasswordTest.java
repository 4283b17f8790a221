/*
 * Walks through a password change for a fresh user whose password is pass123, going from
 * MainTabActivity through MyUserInfo into ChangePassword. A wrong old password gets a refusal
 * dialog, and StubServer keeps the stored password. The right one stores the new password;
 * confirming the success dialog then finishes the profile screen, logs the app out and starts
 * Login. submit fills the old, new and repeated-new fields, and dialogText reads the message of
 * the dialog on top.
 */
package com.dallavo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;
import com.dallavo.application.Application;
import com.dallavo.shiyao.MainTabActivity;

import stubserver.StubServer;

/** Changing the password from the profile: the old one is checked, the new one stored, and the user logs in again. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

	@Test
	public void oldPasswordIsCheckedThenTheNewOneIsStored() {
		String email = TestSupport.newUser("pass123");
		Application app = TestSupport.login(email, "pass123");
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, new Intent(app, MainTabActivity.class)).setup().get();
		MyUserInfo info = MyUserInfoTest.open(main);
		info.findViewById(R.id.ii_my_user_in_bt2).performClick();
		ChangePassword change = Robolectric.buildActivity(ChangePassword.class, shadowOf(info).getNextStartedActivity()).setup().get();

		submit(change, "wrong12", "newpass9");
		// This is asserted right after the click with no wait, so the refusal dialog must already
		// be showing when performClick returns.
		assertEquals("您的旧密码不正确", dialogText());
		assertEquals("pass123", StubServer.userByLoginName(email).getString("password"));

		submit(change, "pass123", "newpass9");
		TestSupport.waitUntil(() -> "密码修改成功，请重新登录".equals(dialogText()));
		assertEquals("newpass9", StubServer.userByLoginName(email).getString("password"));
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		assertTrue(info.isFinishing());
		assertFalse(app.isLoggedIn());
		assertEquals(Login.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
	}

	private static void submit(ChangePassword change, String old, String password) {
		MyUserInfoTest.set(change, R.id.ii_my_user_in_et1, old);
		MyUserInfoTest.set(change, R.id.ii_my_user_in_et2, password);
		MyUserInfoTest.set(change, R.id.ii_my_user_in_et3, password);
		change.findViewById(R.id.ii_my_user_in_bt1).performClick();
	}

	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns null when there is no dialog or the latest one is dismissed, so the waitUntil
		// that uses it keeps polling until the success dialog is up.
		return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(R.id.textView2)).getText().toString();
	}
}
