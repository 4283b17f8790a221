/*
 * Builds a one-item order through checkout and then pays it from the pay screen. The first payment
 * answers unpaid, moves to the order list and leaves the stored order unpaid. With the static paid
 * flag set, the second payment opens the result page. The test then checks where that page's two
 * exits lead.
 */
package com.dallavo.shiyao;

import static com.dallavo.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;
import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;

import payment.PaymentService;
import stubserver.StubServer;

/** Paying a new order: the payment service answers unpaid; a paid answer (set by the test) shows the result page. */
@RunWith(RobolectricTestRunner.class)
public class Z_OrderSubmitActivityTest {

	@Test
	public void payNowShowsTheUnpaidAnswerAndAPaidOneTheResultWithTheOrdersAndTheCart() {
		JSONObject u = Shop.user();
		// With no usable points, the result page's points line reads ￥0.
		u.put("useablePv1", 0);
		Shop.cart(u, "2", 1);
		Z_OrderSureActivity order = Z_OrderSureActivityTest.checkout();
		order.findViewById(R.id.btn_go_pay).performClick();
		TestSupport.waitUntil(order::isFinishing);
		Z_OrderSubmitActivity pay = TestSupport.follow(order);
		// Finds the order the checkout created by the number the pay screen shows.
		JSONObject made = StubServer.find("orders", "orderId", text(pay, R.id.tv_number));
		pay.findViewById(R.id.tv_pay_now).performClick();
		TestSupport.waitUntil(() -> "支付失败，请重新支付！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Z_MyOrderList_new.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
		// After the unpaid answer the stored order is still at status "10", the status the order
		// list shows as awaiting payment.
		assertEquals("10", made.getString("orderStatus"));

		// Static flag: set only around this click and reset in finally so later payments stay
		// unpaid.
		PaymentService.paid = true;
		try {
			pay.findViewById(R.id.tv_pay_now).performClick();
		} finally {
			PaymentService.paid = false;
		}
		TestSupport.waitUntil(pay::isFinishing);
		Z_PaySuccessActivity result = TestSupport.follow(pay);
		// 88.00 is one unit of cart goods "2", and the name and address come from the default
		// user's saved address.
		assertEquals("付款成功！|￥88.00|张三|北京市北京市海淀区中关村大街1号|￥0", text(result, R.id.tv_pay_title) + "|" + text(result, R.id.tv_price) + "|"
				+ text(result, R.id.tv_name) + "|" + text(result, R.id.tv_address) + "|" + text(result, R.id.tv_score));
		result.findViewById(R.id.tv_look_order).performClick();
		assertEquals(Z_MyOrderList_new.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
		// The back button on the result page leads to the cart, while the look-order link leads to
		// the order list.
		result.findViewById(R.id.image_goback).performClick();
		assertEquals(Z_ShoppingCartActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
	}
}
