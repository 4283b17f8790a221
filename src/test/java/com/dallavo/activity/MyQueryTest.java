/*
 * Drives the keyword search under Robolectric, with each later screen built from the intent the
 * previous one started, taken by next() or waitForNext(). A search with no keyword is refused with
 * a toast. A keyword opens the result list, and asking for more rows adds nothing. Tapping a row
 * opens the product result screen with that row's barcode and a type of 2.
 */
package com.dallavo.activity;

import static com.dallavo.TestSupport.next;
import static com.dallavo.activity.CaptureActivityTest.screen;
import static com.dallavo.activity.CaptureActivityTest.waitForNext;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;
import com.dallavo.widget.XListView;

/** The keyword search: matching products, more of them, and a tap that looks one up and opens its result. */
@RunWith(RobolectricTestRunner.class)
public class MyQueryTest {

	@Test
	public void aKeywordListsProductsThatOpenTheirResult() throws Exception {
		TestSupport.splash();
		MyQuery query = Robolectric.buildActivity(MyQuery.class).setup().get();
		Thread.sleep(300); // the keyboard comes up after 200 ms
		// The first click comes before any text is typed, so it checks that an empty keyword is
		// refused with a toast instead of opening a list.
		query.findViewById(R.id.button_gaojichaxun).performClick();
		assertEquals("请您输入要查询的内容", ShadowToast.getTextOfLatestToast());
		((EditText) query.findViewById(R.id.edittext_guanjianzi)).setText("牛");
		query.findViewById(R.id.button_gaojichaxun).performClick();
		// Robolectric does not launch started activities by itself, so the list screen is built by
		// hand from the intent the search started, which next() returns.
		MyQueryList_Goods a = Robolectric.buildActivity(MyQueryList_Goods.class, next()).setup().get();
		assertEquals("查询“牛”结果", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		XListView list = a.findViewById(R.id.ii_my_query_list_xlt);
		// The rows are not there when the screen is built, so the test polls until the adapter
		// holds all four before reading any row.
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 4);
		assertEquals("红烧牛肉面", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tilte_item_listview)).getText()
				.toString());
		// onLoadMore is called directly instead of by scrolling; the toast means no further page
		// exists, and the count staying at 4 shows nothing was appended.
		a.onLoadMore();
		TestSupport.waitUntil(() -> "没有更多数据啦^.^".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, list.getAdapter().getCount());
		// Position 2 is the third row, the one checked above; the product is looked up before its
		// result opens, so waitForNext waits for that intent.
		list.performItemClick(null, 2, 2);
		Intent result = waitForNext();
		assertEquals(SaomiaoHegeActivity.class.getName(), screen(result));
		assertEquals("6920202888883", result.getStringExtra("code"));
		assertEquals(2, result.getIntExtra("type", 0));
	}
}
