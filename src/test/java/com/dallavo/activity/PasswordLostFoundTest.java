/*
 * Tests the forgotten-password flow opened from the login screen. Asking for a code adds a mail to
 * StubServer's "mails" list and starts a countdown on the request button. A wrong code is refused,
 * while the mailed code with the new password "newpass9" succeeds and finishes the screen. The
 * second test shows the code still works on a fresh screen built from the same intent after the
 * first screen was left. reset fills the code and both password fields, taps the button and
 * returns the toast text that follows.
 */
package com.dallavo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.alibaba.fastjson.JSONArray;
import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;

import stubserver.StubServer;

/** Forgot password: a code by e-mail, then a reset with it; the new password logs in. */
@RunWith(RobolectricTestRunner.class)
public class PasswordLostFoundTest {

	@Test
	public void resetWithTheMailedCode() {
		String email = TestSupport.newUser("pass123");
		TestSupport.splash();
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.ii_login_tv1).performClick();
		PasswordLostFound lost = Robolectric.buildActivity(PasswordLostFound.class, shadowOf(login).getNextStartedActivity()).setup().get();

		MyUserInfoTest.set(lost, R.id.et_useridentify, email);
		Button codeButton = lost.findViewById(R.id.bt_require_identifycode);
		codeButton.performClick();
		TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("验证码已发送到您的邮箱！", ShadowToast.getTextOfLatestToast());
		// Advancing the main looper by one second turns the request button's label into 59, so the
		// countdown runs on that looper.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("59", codeButton.getText().toString());
		JSONArray mails = StubServer.db.getJSONArray("mails");
		// The last mail in the list is the one just sent, and its text is the code.
		String code = mails.getJSONObject(mails.size() - 1).getString("text");

		// A wrong code is six digits other than the mailed ones: 654321 if the code happens to be
		// 123456, otherwise 123456.
		assertEquals("验证码错误(28)", reset(lost, code.equals("123456") ? "654321" : "123456"));
		assertEquals("密码修改成功！", reset(lost, code));
		assertTrue(lost.isFinishing());
		// Sixty-one more seconds on the looper end the countdown, and the button shows its
		// original label again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("获取验证码", codeButton.getText().toString());
		// Logging in with the new password is the last step of the test.
		TestSupport.login(email, "newpass9");
	}

	@Test
	public void resetOnAFreshScreenAfterTheCodeWasRequested() {
		String email = TestSupport.newUser("pass123");
		TestSupport.splash();
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.ii_login_tv1).performClick();
		Intent toLost = shadowOf(login).getNextStartedActivity();
		PasswordLostFound first = Robolectric.buildActivity(PasswordLostFound.class, toLost).setup().get();
		MyUserInfoTest.set(first, R.id.et_useridentify, email);
		first.findViewById(R.id.bt_require_identifycode).performClick();
		// The code is requested and its toast seen before the first screen is left with its back
		// button.
		TestSupport.toast("验证码已发送到您的邮箱！");
		first.findViewById(R.id.image_goback).performClick();
		JSONArray mails = StubServer.db.getJSONArray("mails");
		String code = mails.getJSONObject(mails.size() - 1).getString("text");

		// The same intent builds a new screen, on which only the e-mail is entered again before
		// the reset.
		PasswordLostFound again = Robolectric.buildActivity(PasswordLostFound.class, toLost).setup().get();
		MyUserInfoTest.set(again, R.id.et_useridentify, email);
		assertEquals("密码修改成功！", reset(again, code));
		// The stored password equals the new one, so the reset reached the server.
		assertEquals("newpass9", StubServer.userByLoginName(email).getString("password"));
	}

	/**
	 * Toasts are reset first so the wait below returns this attempt's answer and not one left by
	 * an earlier step.
	 */
	private static String reset(PasswordLostFound lost, String code) {
		ShadowToast.reset();
		MyUserInfoTest.set(lost, R.id.et_identity_code, code);
		MyUserInfoTest.set(lost, R.id.et_newpassword, "newpass9");
		MyUserInfoTest.set(lost, R.id.et_firm_newpassword, "newpass9");
		lost.findViewById(R.id.bt_alterpassword).performClick();
		TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}
}
