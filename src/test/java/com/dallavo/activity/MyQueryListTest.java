package com.dallavo.activity;

import static com.dallavo.TestSupport.next;
import static com.dallavo.activity.CaptureActivityTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;
import com.dallavo.shiyao.ZLGongGaoDetail_XJ;
import com.dallavo.widget.XListView;

/** The notices of a maker (or a product name, or a unit), opened from a notice: refresh, more, and a tap on one. */
@RunWith(RobolectricTestRunner.class)
public class MyQueryListTest {

	static String title(XListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tilte_item_listview)).getText().toString();
	}

	@Test
	public void aMakersNoticesListRefreshAndOpen() {
		TestSupport.splash();
		Intent notice = new Intent(RuntimeEnvironment.getApplication(), ZLGongGaoDetail_XJ.class).putExtra("id", "2").putExtra("type", "1");
		ZLGongGaoDetail_XJ detail = Robolectric.buildActivity(ZLGongGaoDetail_XJ.class, notice).setup().get();
		TestSupport.waitUntil(() -> ((TextView) detail.findViewById(R.id.tv_qiye)).getText().toString().equals("生产企业：康测医疗器械有限公司"));
		detail.findViewById(R.id.ll_zlgg_qiye).performClick();
		MyQueryList a = Robolectric.buildActivity(MyQueryList.class, next()).setup().get();
		XListView list = a.findViewById(R.id.ii_my_query_list_xlt);
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 4);
		assertEquals("电子血压计", title(list, 1));
		// the refresh is over once its reply has stamped the header's time again; a load begun before that
		// would be sent back to page 1 by the refresh's reset
		TextView time = list.findViewById(R.id.xlistview_header_time);
		time.setText("");
		a.onRefresh();
		TestSupport.waitUntil(() -> time.length() > 0);
		assertEquals(4, list.getAdapter().getCount());
		a.onLoadMore();
		TestSupport.waitUntil(() -> "没有更多数据啦^.^".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		Intent opened = next();
		assertEquals(ZLGongGaoDetail_XJ.class.getName(), screen(opened));
		assertEquals("2", opened.getStringExtra("id"));
		assertTrue(a.isFinishing());
	}
}
