/*
 * Tests a checkout from the user's cart against the stub server. The checkout helper opens the
 * cart, presses its pay button and waits for the points line. The pick helper opens the address
 * list for a result and answers with the chosen row. The test covers the missing-address warning,
 * an offline address list and an address outside delivery. It then adds an address that has
 * freight, toggles points, chooses bank card, and finally checks the order stored on the server
 * and shown on the pay screen.
 */
package com.dallavo.shiyao;

import static com.dallavo.TestSupport.text;
import static com.dallavo.shiyao.Points.answer;
import static com.dallavo.shiyao.Points.forResult;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;

import stubserver.StubServer;

/** Checkout: an address picked or added, its freight, points, the payment kind and the order on the server. */
@RunWith(RobolectricTestRunner.class)
public class Z_OrderSureActivityTest {

	/** The checkout of the user's cart, as the cart's button opens it, once the order is verified. */
	static Z_OrderSureActivity checkout() {
		Z_ShoppingCartActivity cart = Robolectric.buildActivity(Z_ShoppingCartActivity.class, new Intent()).setup().get();
		TestSupport.waitUntil(() -> ((ListView) cart.findViewById(R.id.lv_shop_cart)).getAdapter().getCount() > 0);
		cart.findViewById(R.id.btn_pay).performClick();
		Z_OrderSureActivity order = TestSupport.follow(cart);
		// The points line is filled once the checkout's verification has answered, so its text
		// marks the screen as ready.
		TestSupport.waitUntil(() -> text(order, R.id.tv_can_use).startsWith("可用积分"));
		return order;
	}

	/** Picks the address list's row from the checkout. */
	static void pick(Z_OrderSureActivity order, int row) {
		order.findViewById(R.id.iv_add_address).performClick();
		Z_AddressActivity addresses = forResult(order);
		ListView list = (ListView) addresses.findViewById(R.id.lv_address);
		// Rows load asynchronously, and the wanted row must exist before the item click.
		TestSupport.waitUntil(() -> list.getAdapter().getCount() > row);
		// No view is passed; the row index serves as both the position and the id.
		list.performItemClick(null, row, row);
		answer(order, addresses);
	}

	@Test
	public void anOrderTakesAnAddedAddressItsFreightThePointsAndThePaymentKind() {
		JSONObject u = Points.user(1000);
		// A copy of address 3 is given to this user under its own id. It becomes the user's row 0,
		// an address the goods cannot be delivered to.
		JSONObject far = (JSONObject) StubServer.find("addresses", "id", "3").clone();
		far.put("id", "far" + u.getString("userId"));
		far.put("userId", u.getString("userId"));
		StubServer.list("addresses").add(far);
		Shop.cart(u, "1", 1);
		Shop.cart(u, "2", 1);
		Z_OrderSureActivity order = checkout();
		// 1479 is ten times the 147.9 goods total (59.90 + 88.00). The bottom line shows that
		// 147.9 before any address is chosen.
		assertEquals("可用积分1000|本次可使用1479积分|￥147.9", text(order, R.id.tv_can_use) + "|" + text(order, R.id.tv_use_can) + "|"
				+ text(order, R.id.tv_price_bottom));
		order.findViewById(R.id.btn_go_pay).performClick();
		assertEquals("您还没有添加收货地址，请添加后继续", ShadowToast.getTextOfLatestToast());
		// Offline, the address list shows its no-result view, and finishing it by hand returns
		// without a choice.
		Points.offline(() -> {
			order.findViewById(R.id.iv_add_address).performClick();
			Z_AddressActivity offline = forResult(order);
			TestSupport.waitUntil(() -> offline.findViewById(R.id.tv_no_result).getVisibility() == View.VISIBLE);
			offline.finish();
		});

		pick(order, 0);
		TestSupport.waitUntil(() -> Shop.groups(order, R.id.lv_order_sure).contains("该地区不支持配送"));
		order.findViewById(R.id.btn_go_pay).performClick();
		// A goods line that cannot be delivered blocks submission until another address is chosen.
		assertEquals("个别商品不支持配送，请重新选择!", ShadowToast.getTextOfLatestToast());

		order.findViewById(R.id.iv_add_address).performClick();
		Z_AddressActivity addresses = forResult(order);
		addresses.findViewById(R.id.btn_add_address).performClick();
		AddAddressActivity form = TestSupport.follow(addresses);
		BuyGoodsActivityTest.area(form, R.id.province_ll);
		BuyGoodsActivityTest.area(form, R.id.city_ll);
		BuyGoodsActivityTest.area(form, R.id.area_ll);
		((EditText) form.findViewById(R.id.address_detail_et)).setText("东长安街1号");
		((EditText) form.findViewById(R.id.name_et)).setText("王小明");
		((EditText) form.findViewById(R.id.telphone_et)).setText("13912345678");
		form.findViewById(R.id.commit_bt).performClick();
		TestSupport.waitUntil(form::isFinishing);
		// The address list opened before the form is closed here. pick opens a fresh list, which
		// loads the new address as row 1.
		addresses.finish();
		pick(order, 1);
		// This address has ￥10.00 freight, yet the bottom line stays at ￥147.9 while points are
		// on.
		TestSupport.waitUntil(() -> Shop.groups(order, R.id.lv_order_sure).contains("￥10.00"));
		assertEquals("王小明|北京市北京市东城区东长安街1号|￥147.9", text(order, R.id.tv_name) + "|" + text(order, R.id.tv_address) + "|"
				+ text(order, R.id.tv_price_bottom));
		// Turning points off raises the bottom line to ￥157.9, the 10.00 the points covered. The
		// second click turns them back on so the order uses them.
		order.findViewById(R.id.rl_use_score).performClick();
		assertEquals("￥157.9", text(order, R.id.tv_price_bottom));
		order.findViewById(R.id.rl_use_score).performClick();
		order.findViewById(R.id.rl_pay_type).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_bank).performClick();
		assertEquals("银行卡支付", text(order, R.id.tv_pay_type));

		order.findViewById(R.id.btn_go_pay).performClick();
		TestSupport.waitUntil(order::isFinishing);
		Z_OrderSubmitActivity pay = TestSupport.follow(order);
		JSONObject made = StubServer.find("orders", "orderId", text(pay, R.id.tv_number));
		// The stored order keeps unpaid status "10", 147.90 as discountMoney, all 1000 points and
		// the added street. The user's usable points drop to zero.
		assertEquals("10|147.90|1000|东长安街1号", made.getString("orderStatus") + "|" + made.getString("discountMoney") + "|"
				+ made.getString("usedPv1") + "|" + made.getString("address"));
		assertEquals(0, u.getIntValue("useablePv1"));
		assertEquals("2|￥147.90|1000|银行卡支付", text(pay, R.id.tv_num) + "|" + text(pay, R.id.tv_price) + "|" + text(pay, R.id.tv_score) + "|"
				+ text(pay, R.id.tv_pay_type));
	}
}
