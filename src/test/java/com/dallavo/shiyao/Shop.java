package com.dallavo.shiyao;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;
import com.dallavo.application.Application;

import stubserver.StubServer;

/** What the shop tests share: a user's cart on the server, the goods of a brand, and reading lists. */
final class Shop {

	private Shop() {
	}

	/** Logs in a fresh user whose primary address is in Beijing; returns the server's record of the user. */
	static JSONObject user() {
		String email = TestSupport.newUser("pass123");
		JSONObject u = StubServer.userByLoginName(email);
		JSONObject home = Points.address(u);
		TestSupport.login(email, "pass123");
		TestSupport.waitUntil(() -> String.valueOf(Application.regionCode).contains(home.getString("id")));
		return u;
	}

	/** Puts pieces of the goods into the user's cart on the server. */
	static void cart(JSONObject user, String goodsId, int pieces) {
		JSONObject row = new JSONObject();
		row.put("owner", "user" + user.getString("userId"));
		row.put("goodsId", goodsId);
		row.put("goodsNumber", pieces);
		StubServer.list("cart").add(row);
	}

	/**
	 * Gives the user a copy of the seeded order 10001 (two sub-orders: -1 shipped, -2 received) as order n, made at the
	 * time; an unpaid one (status 10) has unpaid sub-orders.
	 */
	static JSONObject order(JSONObject user, int n, String status, String createtime) {
		JSONObject o = JSON.parseObject(StubServer.find("orders", "orderId", "10001").toJSONString());
		o.put("orderId", "7" + user.getString("userId") + (n < 10 ? "0" : "") + n);
		o.put("userId", user.getString("userId"));
		o.put("orderStatus", status);
		o.put("createtime", createtime);
		for (int i = 0; i < 2; i++) {
			JSONObject sub = o.getJSONArray("subOrders").getJSONObject(i);
			sub.put("subOrderId", o.getString("orderId") + "-" + (i + 1));
			if ("10".equals(status)) {
				sub.put("subOrderStatus", "10");
			}
		}
		StubServer.list("orders").add(o);
		return o;
	}

	/** The rows the list shows, one a line, each as Screens.texts reads it, header and footer left out. */
	static String rows(AdapterView<?> list) {
		Adapter rows = rowsOf(list);
		String s = "";
		for (int i = 0; i < rows.getCount(); i++) {
			s += Screens.texts(rows.getView(i, null, list)) + "\n";
		}
		return s;
	}

	/** What the grouped list shows, all groups expanded: each group's row, then its children's, one a line. */
	static String groups(Activity screen, int id) {
		ExpandableListView list = (ExpandableListView) screen.findViewById(id);
		ExpandableListAdapter a = list.getExpandableListAdapter();
		String s = "";
		for (int g = 0; g < a.getGroupCount(); g++) {
			s += Screens.texts(a.getGroupView(g, true, null, list)) + "\n";
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				s += Screens.texts(a.getChildView(g, c, c == a.getChildrenCount(g) - 1, null, list)) + "\n";
			}
		}
		return s;
	}

	static Adapter rowsOf(AdapterView<?> list) {
		Adapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The goods the grid screen shows, once they have come. */
	static String goods(Activity screen) {
		GridView grid = (GridView) screen.findViewById(R.id.brand_gv);
		TestSupport.waitUntil(() -> grid.getAdapter() != null);
		return rows(grid);
	}

	/** The goods grid of the brand, as the brand tab opens it. */
	static GoodsListActivity brandGoods(String brandCode, String name) {
		Intent intent = new Intent().putExtra("brandCode", brandCode).putExtra("name", name);
		GoodsListActivity goods = Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get();
		goods(goods);
		return goods;
	}

	/** The detail of the grid's goods at the position, as a tap opens it. */
	static ActivityController<OrangeDetailActivity> detail(Activity goods, int position) {
		GridView grid = (GridView) goods.findViewById(R.id.brand_gv);
		grid.performItemClick(null, position, position);
		ActivityController<OrangeDetailActivity> detail = Robolectric.buildActivity(OrangeDetailActivity.class,
				shadowOf(goods).getNextStartedActivity()).setup();
		TestSupport.waitUntil(() -> detail.get().goodsDetail.getGuid() != null);
		return detail;
	}
}
