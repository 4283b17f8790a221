/*
 * Opens the sign-in screen with an explicit intent, taps both sign-in buttons, and checks the
 * toasts and the openid text shown.
 */
package com.dallavo.shiyao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.TextView;

import com.bjldwx.ugo.R;

/** The sign-in buttons reach the QQ and Sina sign-in stand-ins, which sign no one in, and the screen says so. */
@RunWith(RobolectricTestRunner.class)
public class QQLoginActivityTest {

	@Test
	public void signInServicesAnswerWithoutAnAccount() {
		QQLoginActivity screen = Robolectric.buildActivity(QQLoginActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), QQLoginActivity.class)).setup().get();
		// The btn_sinal button ends with an authorization-failure toast and never a success toast.
		screen.findViewById(R.id.btn_sinal).performClick();
		assertTrue(ShadowToast.showedToast("授权失败"));
		assertFalse(ShadowToast.showedToast("授权成功."));

		// The other button shows no login-success toast, and the openid line still reads as not
		// logged in.
		screen.findViewById(R.id.btn).performClick();
		assertFalse(ShadowToast.showedToast("登录成功"));
		assertEquals("openid：未登录", ((TextView) screen.findViewById(R.id.openedid)).getText().toString());
	}
}
