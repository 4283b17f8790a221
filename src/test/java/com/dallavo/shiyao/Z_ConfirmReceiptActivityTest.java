/*
 * Adds an order with two sub-orders for a stub user, fetches the order list over HTTP with the
 * app's device id and token, and parses it. It then starts the receipt screen through its static
 * start with those items and the order list screen. confirm builds a group's first child view from
 * the adapter to read its button. After one confirmation the test checks the stub sub-order's
 * status and the button, then clears the static pendingOrders to check that a screen created
 * without start finishes.
 */
package com.dallavo.shiyao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSONObject;
import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;
import com.dallavo.application.Application;
import com.dallavo.bean.OrderDetailListInfo;
import com.dallavo.net.HttpRequestFacade;
import com.dallavo.parser.JsonBeanParser;

/** Receipt confirmed per sub-order; a sub-order the server reports received stays received. */
@RunWith(RobolectricTestRunner.class)
public class Z_ConfirmReceiptActivityTest {

	static Button confirm(ExpandableListView list, int group) {
		ExpandableListAdapter a = list.getExpandableListAdapter();
		// getChildView builds child 0 afresh, so the button's text and enabled state follow the
		// adapter's data at call time.
		return (Button) a.getChildView(group, 0, true, null, list).findViewById(R.id.btn_confirm_receipt);
	}

	@Test
	public void eachSubOrderIsConfirmedOnItsOwn() throws Exception {
		JSONObject u = Points.user(0);
		JSONObject order = Shop.order(u, 1, "11", "2015-06-01 10:00:00"), shipped = order.getJSONArray("subOrders").getJSONObject(0);
		String id = order.getString("orderId");
		Application app = (Application) RuntimeEnvironment.getApplication();
		String reply = HttpRequestFacade.httpPost("http://api.shop.example:8002/fooddrug2ugo/getOrderList.do?deviceId=" + app.getAppDeviceId()
				+ "&token=" + app.getToken() + "&page=1&rows=100", null, null);
		// One character is cut from each end of the reply before parsing. The first parsed order's
		// detail list is what start receives.
		List<OrderDetailListInfo> items = JsonBeanParser.getInstance().parseOrderList(reply.substring(1, reply.length() - 1)).get(0).getOrderDetailList();
		Z_MyOrderList_new orders = Z_MyOrderList_newTest.orders();
		Z_ConfirmReceiptActivity.start(orders, items, orders);
		Z_ConfirmReceiptActivity screen = TestSupport.follow(orders);
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.lv_comment_list);
		assertEquals(id + "-1||\n子订单：|" + id + "-1|纯牛奶整箱||￥59.90|×1|运费：|￥10|确认收货|\n" + id + "-2||\n子订单：|" + id
				+ "-2|保湿面霜||￥88.00|×1|运费：|￥0|已收货|\n", Shop.groups(screen, R.id.lv_comment_list));
		// The second sub-order is already received, so its button is disabled from the start.
		assertFalse(confirm(list, 1).isEnabled());

		confirm(list, 0).performClick();
		// Confirming one sub-order must finish the order list screen passed to start.
		TestSupport.waitUntil(orders::isFinishing);
		// shipped is the stub's own sub-order object, so status "1" shows the server recorded the
		// receipt.
		assertEquals("1", shipped.getString("subOrderStatus"));
		assertEquals("已收货|false", confirm(list, 0).getText() + "|" + confirm(list, 0).isEnabled());

		// restored after the process was recreated, the screen has no orders from start(): it closes
		Field pending = Z_ConfirmReceiptActivity.class.getDeclaredField("pendingOrders");
		// pendingOrders is a private static field; setting it to null by reflection gives the
		// state of a screen created without start.
		pending.setAccessible(true);
		pending.set(null, null);
		assertTrue(Robolectric.buildActivity(Z_ConfirmReceiptActivity.class).create().get().isFinishing());
	}
}
