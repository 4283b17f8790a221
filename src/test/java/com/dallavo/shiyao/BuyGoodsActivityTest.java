/*
 * Covers buying goods for points. orderScreen opens a goods tile from the exchange screen, checks
 * the title, the points price and the description page URL, and follows the buy button to the
 * order screen. area and pickAddress drive the address screens that Points.forResult opens and
 * that Points.answer returns to their caller. The first test adds a cheaper goods to the stub
 * data, builds a new address through the full form and checks the order and the points taken; the
 * second checks that a user short of points gets no order.
 */
package com.dallavo.shiyao;

import static com.dallavo.TestSupport.follow;
import static com.dallavo.TestSupport.text;
import static com.dallavo.shiyao.Points.answer;
import static com.dallavo.shiyao.Points.forResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;
import com.dallavo.application.Application;

import stubserver.StubServer;

/** Goods for points: the goods, an address picked or added, and the order that takes the points. */
@RunWith(RobolectricTestRunner.class)
public class BuyGoodsActivityTest {

	/** Picks the first row of the area list the form opens by the view. */
	static void area(AddAddressActivity form, int view) {
		// Each area screen is opened for a result; the first row of its list is picked and the
		// choice handed back to the form.
		form.findViewById(view).performClick();
		AreaChoseActivity areas = forResult(form);
		ListView list = (ListView) areas.findViewById(R.id.address_lv);
		// The area list fills from the server, so the click waits for the adapter.
		TestSupport.waitUntil(() -> list.getAdapter() != null);
		list.performItemClick(null, 0, 0);
		answer(form, areas);
	}

	/** Opens the address list from the order screen and picks its first address. */
	static void pickAddress(OrderSureActivity order) {
		order.findViewById(R.id.address_ll).performClick();
		AddressManagerActivity addresses = forResult(order);
		ListView list = (ListView) addresses.findViewById(R.id.address_lv);
		// Waits for at least one address, since the radio button is read from row 0.
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		list.getAdapter().getView(0, null, list).findViewById(R.id.radio_btn).performClick();
		addresses.findViewById(R.id.commit_bt).performClick();
		answer(order, addresses);
	}

	/** The goods screen the exchange screen's goods tile opens, then its order screen. */
	static OrderSureActivity orderScreen(DuiActivity dui, int tile, String id, String name, String points) {
		BuyGoodsActivity goods = Points.tile(dui, tile);
		Points.waitText(goods, R.id.title_tv, name);
		assertEquals(points, text(goods, R.id.tv_dui_goods_score));
		// The description page URL carries the goods id and the device id.
		assertEquals("http://api.goods-server.example:8002/fooddrug2ugo/Exchange/getGoodsContent.jsp?goodsId=" + id + "&deviceId="
				+ ((Application) goods.getApplication()).getAppDeviceId(), shadowOf((android.webkit.WebView) goods.findViewById(R.id.questionnaire_wv)).getLastLoadedUrl());
		goods.findViewById(R.id.bug_bt).performClick();
		return follow(goods);
	}

	@Test
	public void ordersTheGoodsToANewAddressForItsPoints() {
		JSONObject u = Points.user(1000);
		// Goods 63 is a clone of 62 with a new name, a price of 200 points and positions "2";
		// finally removes it again so later tests see the stub's own goods list.
		JSONObject box = (JSONObject) StubServer.find("goods", "id", "62").clone();
		box.put("id", "63");
		box.put("goodsName", "保温饭盒");
		box.put("pv1", 200);
		box.put("positions", "2");
		StubServer.list("goods").add(box);
		try {
			ActivityController<DuiActivity> dui = Robolectric.buildActivity(DuiActivity.class).setup();
			// With the added goods the exchange grid has a seventh tile, index 6, after the six
			// that DuiActivityTest counts.
			OrderSureActivity order = orderScreen(dui.get(), 6, "63", "保温饭盒", "200");
			order.findViewById(R.id.buy_bt).performClick();
			// Buying before an address is chosen only shows a toast.
			assertEquals("请填写收获地址", ShadowToast.getTextOfLatestToast());

			order.findViewById(R.id.address_ll).performClick();
			AddressManagerActivity addresses = forResult(order);
			addresses.findViewById(R.id.xinzeng_bt).performClick();
			AddAddressActivity form = forResult(addresses);
			// Committing the empty form is refused with the incomplete-address toast before the
			// three area choices are made.
			form.findViewById(R.id.commit_bt).performClick();
			assertEquals("请完善地址信息", ShadowToast.getTextOfLatestToast());
			area(form, R.id.province_ll);
			area(form, R.id.city_ll);
			area(form, R.id.area_ll);
			((EditText) form.findViewById(R.id.address_detail_et)).setText("东长安街1号");
			((EditText) form.findViewById(R.id.name_et)).setText("王小明");
			((EditText) form.findViewById(R.id.telphone_et)).setText("139123");
			// A six-digit phone number is refused; the eleven-digit number set below is accepted.
			form.findViewById(R.id.commit_bt).performClick();
			assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
			((EditText) form.findViewById(R.id.telphone_et)).setText("13912345678");
			form.findViewById(R.id.commit_bt).performClick();
			// Saving goes through the server, so the test waits for the form to finish.
			TestSupport.waitUntil(form::isFinishing);
			assertEquals("新增地址成功", ShadowToast.getTextOfLatestToast());
			// The manager screen that opened the form is closed here, and pickAddress opens a new
			// one that lists the saved address.
			addresses.finish();
			pickAddress(order);
			// The shown address joins the picked province, city and district with the detail line.
			assertEquals("北京市北京市东城区东长安街1号", text(order, R.id.addre_tv));

			Dialog done = Points.dialog(order.findViewById(R.id.buy_bt)::performClick);
			// The order number in the dialog finds the order the stub stored, so its goods and
			// address can be checked.
			JSONObject made = StubServer.find("orders", "orderId", text(done, R.id.order_tv));
			assertEquals("63", made.getJSONArray("subOrders").getJSONObject(0).getJSONArray("items").getJSONObject(0).getString("goodsId"));
			assertEquals("东长安街1号", made.getString("address"));
			assertEquals("收货人：王小明", text(done, R.id.name_tv));
			// After a pause and resume the exchange screen must show the new total: 1000 minus the
			// 200 of goods 63 gives 800, which the stub user holds too.
			dui.pause().resume();
			Points.waitText(dui.get(), R.id.score, "800积分");
			assertEquals(800, u.getIntValue("useablePv1"));
		} finally {
			StubServer.list("goods").remove(box);
		}
	}

	@Test
	public void tooFewPointsOrderNothing() {
		JSONObject u = Points.user(100);
		Points.address(u);
		int orders = StubServer.list("orders").size();
		// Goods 62 costs 300 points and the user has 100.
		OrderSureActivity order = orderScreen(Robolectric.buildActivity(DuiActivity.class).setup().get(), 3, "62", "不锈钢保温杯", "300");
		pickAddress(order);
		// The refusal appears in a dialog; the order count and the user's points are then checked
		// unchanged.
		assertTrue(Screens.texts(Points.dialog(order.findViewById(R.id.buy_bt)::performClick)).contains("您的积分不足，快去赚积分吧"));
		assertEquals(orders, StubServer.list("orders").size());
		assertEquals(100, u.getIntValue("useablePv1"));
	}
}
