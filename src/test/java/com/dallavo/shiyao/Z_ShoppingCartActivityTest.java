/*
 * Tests the cart against the stub server: the rows and total are checked, a quantity is changed
 * and goods are swiped away. swipeLeft builds a leftward touch drag by hand and waits for the
 * row's delete button, which the test then clicks. One delete is tried offline and must fail with
 * a toast before the real deletes. Emptying the cart shows the empty view and its link to the main
 * tabs.
 */
package com.dallavo.shiyao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;

import stubserver.StubServer;

/** The cart: its goods and total, a quantity changed, goods swiped away (a failed delete says so), the empty cart, and checking out. */
@RunWith(RobolectricTestRunner.class)
public class Z_ShoppingCartActivityTest {

	/** A finger drawn leftwards over the list's row. */
	static void swipeLeft(ListView list, int position) {
		// Converts the adapter position to a child index; the row must be on screen, otherwise
		// getChildAt returns null.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// A down at x 300, a move to 200 and an up at 100 on the row's vertical middle make one
		// leftward drag. All three events share one timestamp.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 200, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, y, 0));
		// The swipe counts as done once the row holds a second child, the delete button clicked
		// afterwards.
		TestSupport.waitUntil(() -> ((ViewGroup) list.getChildAt(position - list.getFirstVisiblePosition())).getChildCount() == 2);
	}

	@Test
	public void quantitiesChangeGoodsAreSwipedAwayAndTheEmptyCartSaysSo() {
		JSONObject u = Points.user(0);
		Shop.cart(u, "1", 1);
		Shop.cart(u, "2", 2);
		Z_ShoppingCartActivity cart = Robolectric.buildActivity(Z_ShoppingCartActivity.class, new Intent()).setup().get();
		ListView list = (ListView) cart.findViewById(R.id.lv_shop_cart);
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("纯牛奶整箱||￥|59.90|1|\n保湿面霜||￥|88.00|2|\n", Shop.rows(list));
		// 235.9 = 59.90 × 1 + 88.00 × 2.
		assertEquals("235.9", TestSupport.text(cart, R.id.tv_total_price));

		list.getChildAt(0).findViewById(R.id.iv_sub).performClick();
		// A quantity of 1 is the floor, so the minus button only warns.
		assertEquals("哎呦，宝贝不能再减少啦！", ShadowToast.getTextOfLatestToast());
		list.getChildAt(0).findViewById(R.id.iv_add).performClick();
		// One more milk gives 59.90 × 2 + 176.00 = 295.8, and the stub server's cart stores the
		// count of 2.
		Points.waitText(cart, R.id.tv_total_price, "295.8");
		assertEquals(2, StubServer.find("cart", "owner", "user" + u.getString("userId")).getIntValue("goodsNumber"));

		swipeLeft(list, 1);
		// Inside Points.offline the delete fails with a toast and the row stays, so the row is
		// swiped again before the delete that succeeds.
		Points.offline(() -> {
			((ViewGroup) list.getChildAt(1)).getChildAt(1).performClick();
			TestSupport.waitUntil(() -> "服务器开小差了，请重试！".equals(ShadowToast.getTextOfLatestToast()));
		});
		swipeLeft(list, 1);
		((ViewGroup) list.getChildAt(1)).getChildAt(1).performClick();
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);
		// 119.8 is the two milks left. The next add waits for the total to change, because the
		// total is updated only after the request answers, and then 59.90 × 3 = 179.7.
		assertEquals("119.8", TestSupport.text(cart, R.id.tv_total_price));
		list.getChildAt(0).findViewById(R.id.iv_add).performClick();
		TestSupport.waitUntil(() -> !"119.8".equals(TestSupport.text(cart, R.id.tv_total_price)));
		assertEquals("179.7", TestSupport.text(cart, R.id.tv_total_price));
		cart.findViewById(R.id.btn_pay).performClick();
		// Only the start of the checkout screen is checked; the screen itself is not run here.
		Intent checkout = shadowOf(cart).getNextStartedActivity();
		assertEquals(Z_OrderSureActivity.class.getName(), checkout.getComponent().getClassName());

		swipeLeft(list, 0);
		((ViewGroup) list.getChildAt(0)).getChildAt(1).performClick();
		// Deleting the last row shows the empty view and hides the bottom bar with the total and
		// pay button.
		TestSupport.waitUntil(() -> cart.findViewById(R.id.no_result_shop_card).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, cart.findViewById(R.id.rl_bottom_view).getVisibility());
		cart.findViewById(R.id.tv_goago).performClick();
		assertEquals(MainTabActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
	}
}
