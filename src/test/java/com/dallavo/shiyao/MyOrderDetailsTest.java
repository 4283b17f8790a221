/*
 * Robolectric test of MyOrderDetails, the list of a user's exchanges. exchange() places orders
 * straight on the stub server, so the list has rows before and after a pull-to-refresh. The test
 * then opens the order behind a row and finds its order number and goods in Z_OrderDetailActivity.
 */
package com.dallavo.shiyao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;
import com.dallavo.application.Application;
import com.dallavo.net.HttpRequestFacade;

/** My exchanges: the goods the user exchanged, newest first; pulling down reloads them; a row opens its order. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderDetailsTest {

	/**
	 * Posts the addOrder request with this app's device id and session token, bypassing the
	 * screens, so the order exists before the list loads it.
	 */
	static void exchange(Application app, String goodsId) {
		HttpRequestFacade.httpPost("http://api.points.example:8002/fooddrug2ugo/addOrder.do?deviceId=" + app.getAppDeviceId() + "&token="
				+ app.getToken() + "&goodsId=" + goodsId + "&goodsType=DUIYIDUI&number=13912345678", null, null);
	}

	/**
	 * Builds a fresh view for row i and reads its first text, the goods name.
	 */
	static String row(ListView list, int i) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(android.R.id.text1)).getText().toString();
	}

	@Test
	public void listsRefreshesAndOpensExchanges() {
		// A fresh logged-in user, so the list holds only the exchanges made here.
		Points.user(2000);
		Application app = (Application) RuntimeEnvironment.getApplication();
		exchange(app, "4");
		MyOrderDetails orders = Robolectric.buildActivity(MyOrderDetails.class).setup().get();
		ListView list = (ListView) orders.findViewById(R.id.lst_my_order_details);
		// The adapter counts footer views too, so they are subtracted to count the orders.
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == 1);
		assertEquals("10元话费", row(list, 0));

		exchange(app, "4");
		// A 200dp pull, turned into pixels by the screen density.
		float pull = 200 * orders.getResources().getDisplayMetrics().density;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// A down and an up 200dp lower, with no move events in between, make the pull that reloads
		// the list.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10 + pull, 0));
		TestSupport.waitUntil(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 2);
		// The second order is newest and comes first, so row 1 is the one placed before the screen
		// opened.
		assertEquals("10元话费", row(list, 1));

		list.performItemClick(null, 1, 1);
		Z_OrderDetailActivity detail = TestSupport.follow(orders);
		String subOrder = ((TextView) list.getAdapter().getView(1, null, list).findViewById(android.R.id.text2)).getText().toString();
		// The label is stripped and the number wrapped in "|" so it matches one whole text on the
		// detail screen.
		String shown = "|" + subOrder.replace("订单号：", "") + "|";
		TestSupport.waitUntil(() -> Screens.texts(detail.getWindow().getDecorView()).contains(shown));
		assertTrue(Shop.groups(detail, R.id.lv_order_sure).contains("\n10元话费|"));
	}
}
