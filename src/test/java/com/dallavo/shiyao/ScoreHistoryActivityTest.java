/*
 * Seeds a user's score log on the stub server, then checks the history screen's day rows, paging,
 * tabs and help button. The log holds one spend today and a one-point earning on each of the
 * twenty previous days. Dates come from day(), which formats local time as yyyy-MM-dd, so they
 * match the screen's day keys.
 */
package com.dallavo.shiyao;

import static com.dallavo.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;

import stubserver.StubServer;

/** The score history: days of points in all, earned and spent tabs, twenty days a page. */
@RunWith(RobolectricTestRunner.class)
public class ScoreHistoryActivityTest {

	/**
	 * Counts data rows only, leaving out the load-more footer. It returns 0 while no adapter is
	 * set, so a waiting predicate can poll it safely.
	 */
	static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	static String day(int daysAgo) {
		// The long literal keeps the product in long. In int, 25 days would be 2,160,000,000 ms,
		// which overflows.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
	}

	@Test
	public void tabsAndLoadMore() {
		// 30 points less the 10 spent leaves the 20 the screen shows.
		JSONObject u = Points.user(30);
		StubServer.spend(u, "兑换超市代金券", 10, 0);
		for (int i = 1; i <= 20; i++) {
			JSONObject e = new JSONObject();
			e.put("createtime", day(i) + " 08:00:00");
			e.put("source", "扫描商品");
			e.put("score", 1);
			u.getJSONArray("scoreLog").add(e);
		}
		ScoreHistoryActivity history = Robolectric.buildActivity(ScoreHistoryActivity.class).setup().get();
		ListView list = (ListView) history.findViewById(R.id.df_listview);
		// Today plus twenty earlier days make 21 days, and a page holds 20, so the first page
		// shows 20 rows.
		TestSupport.waitUntil(() -> rows(list) == 20 && text(history, R.id.score).equals("20积分"));
		// Row 0 is today. It sums the day's spend and earnings, and its ll_day lists two entries.
		View today = list.getAdapter().getView(0, null, list);
		assertEquals(day(0), text(today, R.id.time));
		assertEquals("支出：-10", text(today, R.id.pay_score_tv));
		assertEquals("赚取：+20", text(today, R.id.earn_score_tv));
		assertEquals(2, ((LinearLayout) today.findViewById(R.id.ll_day)).getChildCount());

		// Load more appends the 21st and oldest day, day(20).
		list.findViewById(R.id.loadmore_ll).performClick();
		TestSupport.waitUntil(() -> rows(list) == 21);
		assertEquals(day(20), text(list.getAdapter().getView(20, null, list), R.id.time));

		// The spent tab keeps only days with a spend, which here is today alone with its single
		// entry.
		history.findViewById(R.id.out_tv).performClick();
		TestSupport.waitUntil(() -> rows(list) == 1);
		View spent = list.getAdapter().getView(0, null, list);
		assertEquals("-10", text(((LinearLayout) spent.findViewById(R.id.ll_day)).getChildAt(0), R.id.score));
		assertEquals("兑换超市代金券", text(((LinearLayout) spent.findViewById(R.id.ll_day)).getChildAt(0), R.id.title));

		// On the earned tab all twenty rows return, and today's row drops the spend, leaving one
		// entry.
		history.findViewById(R.id.in_tv).performClick();
		TestSupport.waitUntil(() -> rows(list) == 20);
		assertEquals(1, ((LinearLayout) list.getAdapter().getView(0, null, list).findViewById(R.id.ll_day)).getChildCount());

		// The help button starts DuiActivity.
		history.findViewById(R.id.zenmewan_bt).performClick();
		assertEquals(DuiActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
	}
}
