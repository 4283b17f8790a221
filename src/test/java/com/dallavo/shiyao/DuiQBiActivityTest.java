/*
 * Walks the phone-credit screen opened from exchange tile 4 through its three steps for a user
 * with 1500 points. A short number is refused, a valid one shows the confirmation, and confirming
 * places an order that the stub stores with the mobile number. A second round with the points that
 * remain must fail without taking any.
 */
package com.dallavo.shiyao;

import static com.dallavo.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;

import stubserver.StubServer;

/** Phone credit for points: number, confirmation, and the order that takes the points. */
@RunWith(RobolectricTestRunner.class)
public class DuiQBiActivityTest {

	@Test
	public void threeStepsEndInAnOrder() {
		JSONObject u = Points.user(1500);
		DuiQBiActivity qbi = Points.tile(4);
		assertEquals("兑换话费", text(qbi, R.id.tv_title));
		EditText number = (EditText) qbi.findViewById(R.id.qqname_tv);
		// Four digits fail the number check; the eleven-digit number set next passes it.
		number.setText("1391");
		qbi.findViewById(R.id.nextstep1_bt).performClick();
		assertEquals("手机号码格式不正确，请重新填写", ShadowToast.getTextOfLatestToast());
		number.setText("13912345678");
		qbi.findViewById(R.id.nextstep1_bt).performClick();
		assertEquals(View.VISIBLE, qbi.findViewById(R.id.dui_step2_rl).getVisibility());
		assertEquals("充值账户：13912345678", text(qbi, R.id.qqname2_tv));
		assertEquals("面值：10元话费", text(qbi, R.id.qqprice2_tv));

		qbi.findViewById(R.id.nextstep2_bt).performClick();
		TestSupport.waitUntil(() -> qbi.findViewById(R.id.dui_step3_rl).getVisibility() == View.VISIBLE);
		String orderId = text(qbi, R.id.orderid_tv).replace("订单号：", "");
		assertEquals("13912345678", StubServer.find("orders", "orderId", orderId).getString("mobile"));
		assertTrue(text(qbi, R.id.rule_tv).contains("将在3个工作日内充值到13912345678"));
		// The tile costs 1000 points, so 1500 drops to 500.
		assertEquals(500, u.getIntValue("useablePv1"));

		// No number is re-entered, so the retry uses the one already in the field and reaches the
		// points check.
		qbi.findViewById(R.id.continue_bt).performClick();
		qbi.findViewById(R.id.nextstep1_bt).performClick();
		qbi.findViewById(R.id.nextstep2_bt).performClick();
		// 500 is below the 1000 cost, so the order is refused and the points stay at 500.
		TestSupport.waitUntil(() -> "积分不足，快快去赚积分吧".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(500, u.getIntValue("useablePv1"));
	}
}
