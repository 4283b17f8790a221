/*
 * Tests payment of an unpaid order, first from its detail screen and then from the button on a
 * list row. On the detail it also picks a changed address through the address picker. The unpaid
 * helper waits for the payment-failure toast. The static PaymentService flag is switched to paid
 * only around a single click.
 */
package com.dallavo.shiyao;

import static com.dallavo.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;

import payment.PaymentService;

/** Paying an unpaid order from its detail (its address picked there) or from the list: the payment service answers unpaid; a paid answer (set by the test) shows the result. */
@RunWith(RobolectricTestRunner.class)
public class Z_OrderDetailMainActivityTest {

	/**
	 * Clears the toasts first, so a failure toast left by an earlier payment cannot end the wait
	 * before this payment has answered.
	 */
	static void unpaid(Runnable pay) {
		ShadowToast.reset();
		pay.run();
		TestSupport.waitUntil(() -> "支付失败，请重新支付！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void anAddressIsPickedAndPayingByEitherKindIsUnpaidAndAPaidAnswerShowsTheResultAndClosesTheList() {
		JSONObject u = Points.user(0);
		Shop.order(u, 1, "10", "2015-06-01 10:00:00");
		Z_MyOrderList_new list = Z_MyOrderList_newTest.orders();
		ListView rows = Z_MyOrderList_newTest.rows(list);
		Shop.rowsOf(rows).getView(0, null, rows).performClick();
		Z_OrderDetailMainActivity detail = TestSupport.follow(list);
		Points.waitText(detail, R.id.tv_order_price, "157.90");
		// Changes the user's saved address on the stub server after the detail has loaded, so the
		// address checked below can only have come back from the picker.
		Points.address(u).put("address", "知春路9号");
		assertTrue(detail.findViewById(R.id.iv_add_address).isShown());
		detail.findViewById(R.id.iv_add_address).performClick();
		Z_GetShopAddressActivity picker = Points.forResult(detail);
		ListView addresses = (ListView) picker.findViewById(R.id.lv);
		TestSupport.waitUntil(() -> addresses.getAdapter().getCount() == 1);
		addresses.getAdapter().getView(0, null, addresses).findViewById(R.id.iv_radio).performClick();
		picker.findViewById(R.id.btn_ok).performClick();
		Points.answer(detail, picker);
		assertEquals("北京市北京市海淀区知春路9号", text(detail, R.id.tv_address));
		unpaid(() -> detail.findViewById(R.id.btn_go_pay).performClick());
		detail.findViewById(R.id.rl_pay_type).performClick();
		// The payment-kind dialog is the latest dialog. Choosing bank card changes the label, and
		// the payment still answers unpaid.
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_bank).performClick();
		assertEquals("银行卡支付", text(detail, R.id.tv_pay_type));
		unpaid(() -> detail.findViewById(R.id.btn_go_pay).performClick());

		// The flag is static, so it is set only around this one click and reset in finally, which
		// keeps later payments unpaid even if the click throws.
		PaymentService.paid = true;
		try {
			detail.findViewById(R.id.btn_go_pay).performClick();
		} finally {
			PaymentService.paid = false;
		}
		// The paid answer closes both the detail and the list behind it and opens the success page
		// showing the order's 157.90.
		TestSupport.waitUntil(detail::isFinishing);
		assertTrue(list.isFinishing());
		Z_PaySuccessActivity result = TestSupport.follow(detail);
		assertEquals("付款成功！|￥157.90", text(result, R.id.tv_pay_title) + "|" + text(result, R.id.tv_price));

		Z_MyOrderList_new again = Z_MyOrderList_newTest.orders();
		ListView rows2 = Z_MyOrderList_newTest.rows(again);
		// Paying from a row's button goes through the same payment-kind dialog. After the unpaid
		// answer this list closes and a new order list starts.
		unpaid(() -> {
			Shop.rowsOf(rows2).getView(0, null, rows2).findViewById(R.id.btn_pay).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.rl_alipay).performClick();
		});
		assertTrue(again.isFinishing());
		assertEquals(Z_MyOrderList_new.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}
}
