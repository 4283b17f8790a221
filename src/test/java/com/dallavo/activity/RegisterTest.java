/*
 * Tests sign-up on two screens: Register, opened from Login, and RegisterSingle, built directly,
 * which also takes an invite code. A successful sign-up must request registerUser.do with no URL
 * holding the typed password, show a "+20" score toast and be stored by StubServer. A second
 * sign-up with the same e-mail gets an alert. On Register, passwords that differ show a tip
 * dialog. fill, takenMessage and toastScore are the shared steps for entering credentials and
 * reading these results.
 */
package com.dallavo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;
import com.dallavo.application.Application;
import com.dallavo.shiyao.MainTabActivity;
import com.dallavo.shiyao.Points;
import com.dallavo.shiyao.RegisterSingle;

import stubserver.StubServer;

/** Registering on Register (from Login) and on RegisterSingle: the account exists, earns its points and logs in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Test
	public void registeredAccountLogsIn() {
		// System.nanoTime() makes the e-mail differ between runs, so the first sign-up is not
		// refused as taken.
		String email = "r" + System.nanoTime() + "@example.com";
		TestSupport.splash();
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.ii_title_register).performClick();
		Intent toRegister = shadowOf(login).getNextStartedActivity();
		Register register = Robolectric.buildActivity(Register.class, toRegister).setup().get();
		fill(register, R.id.ii_login_et1, email, R.id.ii_login_et2, R.id.ii_login_et3, "pass123");
		// The string TestSupport.urls gives back for the block is searched for the endpoint name
		// and for the plain password.
		String sent = TestSupport.urls(() -> {
			register.findViewById(R.id.ii_login_bt1).performClick();
			TestSupport.waitUntil(register::isFinishing);
		});
		assertTrue(sent.contains("registerUser.do") && !sent.contains("pass123"));
		assertEquals("+20", toastScore());
		// The 20 points are credited to useablePv1 on the stored user.
		assertEquals(20, StubServer.userByLoginName(email).getIntValue("useablePv1"));

		// A new Login screen already shows the registered e-mail, so only the password is typed.
		Login again = Robolectric.buildActivity(Login.class).setup().get();
		assertEquals(email, TestSupport.text(again, R.id.ii_login_et1));
		MyUserInfoTest.set(again, R.id.ii_login_et2, "pass123");
		again.findViewById(R.id.ii_login_bt1).performClick();
		Application app = (Application) RuntimeEnvironment.getApplication();
		// Login completes later, so the test polls the application until it reports being logged
		// in.
		TestSupport.waitUntil(app::isLoggedIn);
		assertEquals(email, app.getEmail());

		// The same intent builds a second Register, and the same e-mail must now get the taken
		// alert.
		Register twice = Robolectric.buildActivity(Register.class, toRegister).setup().get();
		fill(twice, R.id.ii_login_et1, email, R.id.ii_login_et2, R.id.ii_login_et3, "pass123");
		twice.findViewById(R.id.ii_login_bt1).performClick();
		assertEquals("该邮箱已被注册，请确认或换一个试试！", takenMessage());
	}

	@Test
	public void differentConfirmationShowsATip() {
		TestSupport.splash();
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.ii_title_register).performClick();
		Register register = Robolectric.buildActivity(Register.class, shadowOf(login).getNextStartedActivity()).setup().get();
		fill(register, R.id.ii_login_et1, "d" + System.nanoTime() + "@example.com", R.id.ii_login_et2, R.id.ii_login_et3, "pass123");
		// Only the confirmation changes, to pass124, so the dialog can only be about the two
		// passwords differing.
		MyUserInfoTest.set(register, R.id.ii_login_et3, "pass124");
		register.findViewById(R.id.ii_login_bt1).performClick();
		// The tip is a plain dialog read through its textView2 view, so getLatestDialog is used
		// instead of the alert-dialog lookup.
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip != null && tip.isShowing());
		assertEquals("请保持两次输入密码一致！", TestSupport.text(tip, R.id.textView2));
	}

	@Test
	public void registerSingleTakesAnInviteCode() {
		String email = "s" + System.nanoTime() + "@example.com";
		Application app = (Application) RuntimeEnvironment.getApplication();
		TestSupport.splash();
		RegisterSingle single = Robolectric.buildActivity(RegisterSingle.class, new Intent(app, RegisterSingle.class)).setup().get();
		fill(single, R.id.tv_single_login_et1, email, R.id.tv_single_login_et2, R.id.tv_single_login_et3, "pass123");
		MyUserInfoTest.set(single, R.id.tv_single_login_et4, "LS0002");
		// Inside Points.offline the first attempt ends with a load-failure toast; the button must
		// stay clickable, so the second attempt below can be made.
		Points.offline(() -> {
			single.findViewById(R.id.btn_single_login).performClick();
			TestSupport.waitUntil(() -> "加载数据失败！".equals(ShadowToast.getTextOfLatestToast()));
		});
		assertTrue(single.findViewById(R.id.btn_single_login).isClickable());
		String sent = TestSupport.urls(() -> {
			single.findViewById(R.id.btn_single_login).performClick();
			TestSupport.waitUntil(single::isFinishing);
		});
		assertTrue(sent.contains("registerUser.do") && !sent.contains("pass123"));
		// The stored password is the typed one even though no URL contained it.
		assertEquals("pass123", StubServer.userByLoginName(email).getString("password"));
		assertEquals("+20", toastScore());
		assertEquals("LS0002", StubServer.userByLoginName(email).getString("invitedCode"));
		// After signing up, RegisterSingle goes on to the main screen.
		assertEquals(MainTabActivity.class.getName(), shadowOf(single).getNextStartedActivity().getComponent().getClassName());

		RegisterSingle twice = Robolectric.buildActivity(RegisterSingle.class, new Intent(app, RegisterSingle.class)).setup().get();
		fill(twice, R.id.tv_single_login_et1, email, R.id.tv_single_login_et2, R.id.tv_single_login_et3, "pass123");
		twice.findViewById(R.id.btn_single_login).performClick();
		assertEquals("该邮箱已被注册，请确认或换一个试试！", takenMessage());
	}

	/**
	 * The same password goes into both fields, so a mismatch never gets in the way unless a test
	 * sets one on purpose.
	 */
	private static void fill(Activity a, int emailId, String email, int passwordId, int confirmId, String password) {
		MyUserInfoTest.set(a, emailId, email);
		MyUserInfoTest.set(a, passwordId, password);
		MyUserInfoTest.set(a, confirmId, password);
	}

	/**
	 * The alert appears only after the server answers, so the test waits for an alert before
	 * reading its message.
	 */
	private static String takenMessage() {
		TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * The score toast has its own view with the amount in text2; checking that the view is not
	 * null first makes a plain text toast fail on a clear assertion.
	 */
	private static String toastScore() {
		assertTrue(ShadowToast.getLatestToast().getView() != null);
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text2)).getText().toString();
	}
}
