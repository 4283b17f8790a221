/*
 * Walks the voucher screen through two exchanges, first of two vouchers and then of one, reading
 * and setting the stub user's useablePv1 and the stub order's codes. The detail screen is reopened
 * after each stub change, and the test expects it to show the new state.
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
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;

import stubserver.StubServer;

/** Vouchers: a quantity, a confirmation, and the exchange codes with their state. */
@RunWith(RobolectricTestRunner.class)
public class KeJiaActivityTest {

	/**
	 * Builds the row view at the given adapter position and reads its status text; row 0 is not a
	 * code, so code rows start at 1.
	 */
	static String status(ListView codes, int row) {
		return text(codes.getAdapter().getView(row, null, codes), R.id.tv_status);
	}

	@Test
	public void exchangesForCodesAndListsThem() {
		JSONObject u = Points.user(600);
		KeJiaActivity voucher = Points.tile(5);
		voucher.findViewById(R.id.iv_add).performClick();
		// One tap raises the quantity to two; the totals here and below put a voucher at 500
		// points, so 2 × 500 = 1000.
		assertEquals("1000积分", text(voucher, R.id.tv_score));
		voucher.findViewById(R.id.btn_next).performClick();
		assertEquals("立即兑换", text(voucher, R.id.btn_next));
		voucher.findViewById(R.id.btn_next).performClick();
		// 600 points is below the 1000 needed, so the exchange is refused with a toast.
		TestSupport.waitUntil(() -> "积分不够用".equals(ShadowToast.getTextOfLatestToast()));

		u.put("useablePv1", 1200);
		voucher.findViewById(R.id.btn_next).performClick();
		TestSupport.waitUntil(() -> voucher.findViewById(R.id.ll_step_three).getVisibility() == View.VISIBLE);
		// 1200 − 1000 = 200 left after the two vouchers.
		assertEquals(200, u.getIntValue("useablePv1"));
		JSONObject order = StubServer.find("orders", "orderId", text(voucher, R.id.tv_code));
		JSONArray codes = order.getJSONArray("codes");
		codes.getJSONObject(1).put("isused", 1);

		voucher.findViewById(R.id.btn_look).performClick();
		KeJiaDetailActivity detail = TestSupport.follow(voucher);
		ListView list = (ListView) detail.findViewById(R.id.lv_order_detail);
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 3);
		assertEquals(codes.getJSONObject(0).getString("code"), text(list.getAdapter().getView(1, null, list), R.id.tv_code));
		assertEquals("未使用", status(list, 1));
		assertEquals("已使用", status(list, 2));
		assertTrue(text(detail, R.id.tv_score).equals("1000积分") && text(detail, R.id.tv_sum).equals("2"));

		// A past expiration date turns the first code's status to expired on the next open.
		codes.getJSONObject(0).put("expirationDate", "2015-01-01");
		voucher.findViewById(R.id.btn_look).performClick();
		ListView again = (ListView) ((KeJiaDetailActivity) TestSupport.follow(voucher)).findViewById(R.id.lv_order_detail);
		TestSupport.waitUntil(() -> again.getAdapter().getCount() == 3);
		assertEquals("已过期", status(again, 1));

		u.put("useablePv1", 1200);
		voucher.findViewById(R.id.btn_continue).performClick();
		assertEquals("1", text(voucher, R.id.tv_sum));
		voucher.findViewById(R.id.btn_next).performClick();
		voucher.findViewById(R.id.btn_next).performClick();
		TestSupport.waitUntil(() -> !order.getString("orderId").equals(text(voucher, R.id.tv_code)));
		assertEquals(1, StubServer.find("orders", "orderId", text(voucher, R.id.tv_code)).getJSONArray("codes").size());
		// 1200 − 500 = 700 left after the second order's single voucher.
		assertEquals(700, u.getIntValue("useablePv1"));
	}
}
