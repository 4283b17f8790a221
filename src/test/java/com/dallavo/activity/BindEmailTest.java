/*
 * Drives the e-mail binding screen for a freshly registered, logged-in user. A malformed address
 * is rejected with a toast as soon as the button is tapped. A unique address then goes through,
 * and the confirmation dialog echoes it back. Tapping the dialog's button closes both the dialog
 * and the screen. The last check reads StubServer's users table, so the binding is proven on the
 * server, not only in the UI.
 */
package com.dallavo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;
import com.dallavo.application.Application;

import stubserver.StubServer;

/** Binding an e-mail: a malformed one is refused on the screen, a good one is bound and confirmed in a dialog. */
@RunWith(RobolectricTestRunner.class)
public class BindEmailTest {

	@Test
	public void emailIsBoundAfterTheDialog() {
		String email = TestSupport.newUser("pass123");
		Application app = TestSupport.login(email, "pass123");
		BindEmail bind = Robolectric.buildActivity(BindEmail.class, new Intent(app, BindEmail.class)).setup().get();
		MyUserInfoTest.set(bind, R.id.et_email, "not-an-email");
		bind.findViewById(R.id.bt_bindemail).performClick();
		assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());

		// System.nanoTime gives the address a suffix that differs from any address bound earlier
		// by tests sharing this StubServer database.
		String bound = "b" + System.nanoTime() + "@example.com";
		MyUserInfoTest.set(bind, R.id.et_email, bound);
		bind.findViewById(R.id.bt_bindemail).performClick();
		// The dialog appears only after the server's reply, so the test polls until a dialog
		// exists and is showing.
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(bound, ((TextView) dialog.findViewById(R.id.tv_desc)).getText().toString());
		dialog.findViewById(R.id.button1).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(bind.isFinishing());
		assertEquals(bound, StubServer.find("users", "userId", app.getAppUserId()).getString("email"));
	}
}
