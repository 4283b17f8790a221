/*
 * Tests the detail screen of a sub-order opened from the order list. For a shipped sub-order it
 * checks that the address icon opens the address picker and that a wrong password leaves the stub
 * server's status unchanged. It also checks that the right password confirms receipt without the
 * password appearing in any request URL. For a received sub-order it rates the item, checks the
 * length rule, returns to the refreshed detail and finds the review in the goods' review list.
 */
package com.dallavo.shiyao;

import static com.dallavo.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;

/** A sub-order's detail: receipt confirmed with the login password, and a received item rated. */
@RunWith(RobolectricTestRunner.class)
public class Z_OrderDetailActivityTest {

	/** The detail of the list's row, as a tap opens it, once its items have come. */
	static Z_OrderDetailActivity detail(Z_MyOrderList_new list, int row) {
		ListView rows = Z_MyOrderList_newTest.rows(list);
		Shop.rowsOf(rows).getView(row, null, rows).performClick();
		Z_OrderDetailActivity detail = TestSupport.follow(list);
		// An item's quantity text showing up marks the detail's items as loaded.
		TestSupport.waitUntil(() -> Shop.groups(detail, R.id.lv_order_sure).contains("×1"));
		return detail;
	}

	/** Types the password into the confirmation dialog and confirms. */
	static void password(Z_OrderDetailActivity detail, String password) {
		// The confirm button opens an alert dialog whose custom view is the password field, so the
		// latest dialog is the one just shown.
		detail.findViewById(R.id.btn_go_pay).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(password);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void receiptIsConfirmedWithTheLoginPasswordOnly() {
		JSONObject u = Points.user(0);
		// This sub-order object is read again after confirming, so its status change shows that
		// confirmation updated this stub server record.
		JSONObject shipped = Shop.order(u, 1, "11", "2015-06-01 10:00:00").getJSONArray("subOrders").getJSONObject(0);
		Z_MyOrderList_new list = Z_MyOrderList_newTest.orders();
		Z_OrderDetailActivity detail = detail(list, 0);
		detail.findViewById(R.id.iv_add_address).performClick();
		assertEquals(Z_GetShopAddressActivity.class.getName(), shadowOf(detail).getNextStartedActivityForResult().intent.getComponent().getClassName());
		password(detail, "wrong1");
		TestSupport.waitUntil(() -> "密码输入错误，请重写输入!".equals(ShadowToast.getTextOfLatestToast()));
		// The rejected password must leave the sub-order at its starting status "0".
		assertEquals("0", shipped.getString("subOrderStatus"));

		// TestSupport.urls collects the request URLs sent while the block runs. That lets the test
		// assert that checkPassword.do was called and that the password stayed out of every URL.
		String sent = TestSupport.urls(() -> {
			password(detail, "pass123");
			TestSupport.waitUntil(() -> detail.findViewById(R.id.rl_bottom_view).getVisibility() == View.GONE);
		});
		assertTrue(sent.contains("checkPassword.do") && !sent.contains("pass123"));
		assertEquals("1", shipped.getString("subOrderStatus"));
		// Confirming closes the list that opened the detail, so a new list is built below to see
		// the row's new state.
		assertTrue(list.isFinishing());
		String row = Shop.rows(Z_MyOrderList_newTest.rows(Z_MyOrderList_newTest.orders())).split("\n")[0];
		assertEquals(shipped.getString("subOrderId") + "(子订单)|已收货|纯牛奶整箱|合计：|￥69.90|评价|", row);
	}

	@Test
	public void aReceivedItemIsRatedOnceWithTextAndStars() {
		JSONObject u = Points.user(0);
		String received = Shop.order(u, 1, "11", "2015-06-01 10:00:00").getJSONArray("subOrders").getJSONObject(1).getString("subOrderId");
		// Row 1 is the received sub-order; row 0 is the shipped one.
		Z_OrderDetailActivity detail = detail(Z_MyOrderList_newTest.orders(), 1);
		// A received sub-order has nothing to confirm, so the bottom bar with the confirm button
		// stays hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.rl_bottom_view).getVisibility());
		ExpandableListView items = (ExpandableListView) detail.findViewById(R.id.lv_order_sure);
		items.getExpandableListAdapter().getChildView(0, 0, true, null, items).findViewById(R.id.btn_comments).performClick();
		Z_ShopCommentActivity rate = TestSupport.follow(detail);
		assertEquals("保湿面霜", text(rate, R.id.tv_name));
		rate.findViewById(R.id.btn_submit).performClick();
		// An empty description fails the 10–150 character rule; the text typed next has fourteen
		// characters.
		assertEquals("评价内容要在10-150个字符之间哦!", ShadowToast.getTextOfLatestToast());
		((EditText) rate.findViewById(R.id.et_desc)).setText("面霜很滋润，用着舒服，会回购");
		((RatingBar) rate.findViewById(R.id.pb_score_new)).setProgress(4);
		rate.findViewById(R.id.btn_submit).performClick();
		TestSupport.waitUntil(() -> "评价成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(detail.isFinishing());
		assertEquals(View.GONE, rate.findViewById(R.id.btn_submit).getVisibility());

		// Going back from the rating screen opens the detail again, and the new detail marks the
		// item as rated.
		rate.findViewById(R.id.image_goback).performClick();
		Z_OrderDetailActivity again = TestSupport.follow(rate);
		TestSupport.waitUntil(() -> Shop.groups(again, R.id.lv_order_sure).contains("已评价"));
		assertTrue(Shop.groups(again, R.id.lv_order_sure).startsWith(received + "|"));
		Z_ShopCommentListActivity.start(again, "G2");
		Z_ShopCommentListActivity reviews = TestSupport.follow(again);
		ListView list = (ListView) reviews.findViewById(R.id.lv_comment_list);
		// The review text appears among the list's rows once its request answers.
		TestSupport.waitUntil(() -> Shop.rows(list).contains("|面霜很滋润，用着舒服，会回购|\n"));
	}
}
