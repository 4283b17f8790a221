/*
 * Seeds orders for a fresh user on the stub server, opens the order list and checks paging and row
 * taps. Ten unpaid orders fill the first page, newest first. The footer then loads an older
 * shipped order as two sub-order rows, and taps open the main or the sub-order detail. A second
 * case removes the session token before loading more and checks that the rows stay the same. The
 * static helpers are shared with the other order tests.
 */
package com.dallavo.shiyao;

import static com.dallavo.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;
import com.dallavo.application.Application;

import stubserver.StubServer;

/** My orders: a page at a time; a main order opens its detail with its sub-orders, a sub-order its own. */
@RunWith(RobolectricTestRunner.class)
public class Z_MyOrderList_newTest {

	/** The user's order list as the side menu opens it, once its first page has come. */
	static Z_MyOrderList_new orders() {
		Z_MyOrderList_new list = Robolectric.buildActivity(Z_MyOrderList_new.class, new Intent()).setup().get();
		// Blocks until the first page has answered, so callers can read rows as soon as this
		// returns.
		TestSupport.waitUntil(() -> Shop.rowsOf(rows(list)).getCount() > 0);
		return list;
	}

	static ListView rows(Z_MyOrderList_new list) {
		return (ListView) list.findViewById(R.id.lv_order_list_new);
	}

	@Test
	public void ordersComeTenAPageAndOpenTheirDetails() {
		JSONObject u = Points.user(0);
		// Dated before every unpaid order, so it sorts last and only the second page carries it.
		String shipped = Shop.order(u, 0, "11", "2015-05-30 10:00:00").getString("orderId");
		String newest = "";
		for (int n = 1; n <= 10; n++) {
			// Minutes run from 10:11 to 10:20, so the order made at n = 10 is the newest and leads
			// the first page.
			newest = Shop.order(u, n, "10", "2015-06-01 10:" + (10 + n) + ":00").getString("orderId");
		}
		Z_MyOrderList_new list = orders();
		String[] page = Shop.rows(rows(list)).split("\n");
		// Ten rows although eleven orders exist, which is why the footer has more to load.
		assertEquals(10, page.length);
		assertEquals(newest + "|待付款|合计：|￥157.90|付款|", page[0]);

		list.findViewById(R.id.xlistview_footer_content).performClick();
		// Twelve rows rather than eleven: the shipped order appears as its two sub-orders, each on
		// a row of its own.
		TestSupport.waitUntil(() -> Shop.rowsOf(rows(list)).getCount() == 12);
		page = Shop.rows(rows(list)).split("\n");
		// 69.90 is the milk's 59.90 plus 10.00 freight, and with the 88.00 cream that gives the
		// main order's 157.90.
		assertEquals(shipped + "-1(子订单)|已发货|纯牛奶整箱|合计：|￥69.90|确认收货|", page[10]);
		assertEquals(shipped + "-2(子订单)|已收货|保湿面霜|合计：|￥88.00|评价|", page[11]);

		Shop.rowsOf(rows(list)).getView(0, null, rows(list)).performClick();
		Z_OrderDetailMainActivity main = TestSupport.follow(list);
		Points.waitText(main, R.id.tv_order_price, "157.90");
		assertTrue(Screens.texts(main), Screens.texts(main).contains("待付款|添加收货地址|张三|13800000001|北京市北京市海淀区中关村大街1号|"));
		assertEquals("付款", text(main, R.id.btn_go_pay));
		assertEquals("草原乳业旗舰店|\n纯牛奶整箱|￥59.90|×1|\n优购自营|\n保湿面霜|￥88.00|×1|\n", Shop.groups(main, R.id.lv_order_sure));

		Shop.rowsOf(rows(list)).getView(10, null, rows(list)).performClick();
		Z_OrderDetailActivity sub = TestSupport.follow(list);
		TestSupport.waitUntil(() -> Shop.groups(sub, R.id.lv_order_sure).contains("纯牛奶整箱"));
		assertEquals(shipped + "-1|\n纯牛奶整箱||￥59.90|×1|快递：|顺丰速运|运单号：|SF1000000001|运费：|￥10.00|\n", Shop.groups(sub, R.id.lv_order_sure));
		assertEquals("确认收货|￥69.90", text(sub, R.id.btn_go_pay) + "|" + text(sub, R.id.tv_rel_price));
	}

	@Test
	public void aLoadMoreThatFailsLeavesTheRowsAsTheyWere() {
		JSONObject u = Points.user(0);
		for (int n = 1; n <= 11; n++) {
			Shop.order(u, n, "10", "2015-06-01 10:" + (10 + n) + ":00");
		}
		Z_MyOrderList_new list = orders();
		String page = Shop.rows(rows(list));
		String token = ((Application) RuntimeEnvironment.getApplication()).getToken();
		// Removing the session token from the stub server's table makes the next request fail
		// while the list still holds its first page.
		StubServer.db.getJSONArray("tokens").removeIf(t -> token.equals(((JSONObject) t).getString("token")));

		list.findViewById(R.id.xlistview_footer_content).performClick();
		// Either sign ends the wait: the footer is hidden, or the row count has moved off ten. The
		// comparison below then shows that no row was added or lost.
		TestSupport.waitUntil(() -> list.findViewById(R.id.xlistview_footer_content).getVisibility() == View.GONE
				|| Shop.rowsOf(rows(list)).getCount() != 10);
		assertEquals(page, Shop.rows(rows(list)));
	}
}
