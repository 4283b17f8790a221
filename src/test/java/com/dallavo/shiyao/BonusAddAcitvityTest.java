/*
 * Checks the coupon screen through verify, which types a code, presses verify and returns the
 * toast that follows. A logged-out screen must send the user to login. Once Points.user(0) has set
 * up a user, a fresh screen tells a malformed code, an unknown one and a valid one apart, and
 * confirming returns the valid code and its value to the caller.
 */
package com.dallavo.shiyao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.widget.EditText;

import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;
import com.dallavo.activity.Login;

/** The coupon code: the server tells a code's value, or that it is unknown. */
@RunWith(RobolectricTestRunner.class)
public class BonusAddAcitvityTest {

	static String verify(BonusAddAcitvity bonus, String code) {
		// Records the latest toast first so the wait can tell a new toast from the old one; the
		// wait also needs the verify button enabled again before returning.
		String before = ShadowToast.getTextOfLatestToast();
		((EditText) bonus.findViewById(R.id.et_bonus_codes)).setText(code);
		bonus.findViewById(R.id.btn_bonus_verify).performClick();
		TestSupport.waitUntil(() -> bonus.findViewById(R.id.btn_bonus_verify).isEnabled() && ShadowToast.getTextOfLatestToast() != before);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void aKnownCodeGivesItsValue() {
		TestSupport.splash();
		BonusAddAcitvity out = Robolectric.buildActivity(BonusAddAcitvity.class).setup().get();
		assertEquals("您还没有登录，请先登录", verify(out, "YG2015"));
		assertEquals(Login.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());

		Points.user(0);
		BonusAddAcitvity bonus = Robolectric.buildActivity(BonusAddAcitvity.class).setup().get();
		// The five-character code fails the format check, while six-character XX0000 passes the
		// format check and is reported invalid.
		assertEquals("优惠码格式错误，请重新输入！", verify(bonus, "YG201"));
		assertEquals("对不起，此优惠码无效！", verify(bonus, "XX0000"));
		String valid = verify(bonus, "YG2015");
		assertTrue(valid, valid.startsWith("验证成功，此优惠码价值") && valid.endsWith("10.00"));
		bonus.findViewById(R.id.btn_confirm).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(bonus).getResultCode());
		// compareTo ignores scale, so a returned price of 10.00 still equals new BigDecimal(10).
		assertEquals(0, new BigDecimal(10).compareTo((BigDecimal) shadowOf(bonus).getResultIntent().getSerializableExtra("bonusPrice")));
		assertEquals("YG2015", shadowOf(bonus).getResultIntent().getStringExtra("bonusCode"));
	}
}
