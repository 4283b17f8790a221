/*
 * Tests the weekly warning index: four category counts, a level picture and the week's first day.
 * It moves week by week with left and right, changes city through a chooser started for a result,
 * and uses the category buttons that open detail lists whose rows open their own screens. counts
 * renders the four rows as one pipe-joined string, and shows regex-matches it once the progress
 * bar is gone, then compares the level drawable's resource id. nationwide restores the global city
 * after each test because one test changes it.
 */
package com.dallavo.shiyao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;
import com.dallavo.application.Application;

@RunWith(RobolectricTestRunner.class)
public class YuExponentActivityTest {

	/**
	 * Replaced by each open, which also calls splash first.
	 */
	private YuExponentActivity index;

	@After
	public void nationwide() {
		Application.city = "全国";
	}

	/** The index as the home tab opens it. */
	private void open() {
		TestSupport.splash();
		index = Robolectric.buildActivity(YuExponentActivity.class, new Intent(RuntimeEnvironment.getApplication(), YuExponentActivity.class)).setup().get();
	}

	/** The counts shown: authorities, public reports, quality notices, media ("-" for a row not shown). */
	private String counts() {
		int[][] rows = {{R.id.rl_quanwei, R.id.tv_quanwei}, {R.id.rl_jubao, R.id.tv_jubao}, {R.id.rl_xiajia, R.id.tv_xiajia}, {R.id.rl_meiti, R.id.tv_meiti}};
		StringBuilder b = new StringBuilder();
		for (int[] row : rows) {
			// A hidden row adds "-|" in place of its count. Example: all rows visible with counts
			// 2, 7, 5 and 2 give "2|7|5|2|".
			b.append(index.findViewById(row[0]).getVisibility() == View.VISIBLE ? ((TextView) index.findViewById(row[1])).getText() : "-").append('|');
		}
		return b.toString();
	}

	private void shows(String counts, int level) {
		// counts is a regular expression, so callers escape the pipes. Requiring the progress bar
		// to be GONE keeps a state still loading from matching.
		TestSupport.waitUntil(() -> counts().matches(counts) && index.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		// The drawable's source resource id tells which level picture the index shows.
		assertEquals(level, shadowOf(((ImageView) index.findViewById(R.id.yu_componet)).getDrawable()).getCreatedFromResId());
	}

	private String firstDay() {
		// Reads the two month digits and two day digits in order, e.g. "0607" for 7 June.
		int[] digits = {R.id.start_month1, R.id.start_month2, R.id.start_day1, R.id.start_day2};
		StringBuilder b = new StringBuilder();
		for (int d : digits) {
			b.append(((TextView) index.findViewById(d)).getText());
		}
		return b.toString();
	}

	/** The rows of the list the category's button opens, once they have come, their dates left out. */
	private String listed(int button) {
		index.findViewById(button).performClick();
		YuExponent_DetailActivity detail = TestSupport.follow(index);
		ListView list = (ListView) detail.findViewById(R.id.lv_yu_exponent_detail);
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// Strips every yyyy-MM-dd| date so the expected rows do not depend on when records were
		// dated.
		return Shop.rows(list).replaceAll("\\d{4}-\\d\\d-\\d\\d\\|", "");
	}

	@Test
	public void thisWeekPreviousAndNextWeeksAndAnotherCityWithTheirNoticeLists() {
		open();
		Calendar sunday = Calendar.getInstance();
		// Moves to the Sunday of the current week as the default locale counts weeks. The screen's
		// first day must equal it in MMdd form.
		sunday.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		assertEquals(new SimpleDateFormat("MMdd").format(sunday.getTime()), firstDay());
		// Any number is accepted for the second count, public reports.
		shows("2\\|[0-9]+\\|5\\|2\\|", R.drawable.yu_level5);

		index.findViewById(R.id.left).performClick();
		shows("1\\|1\\|2\\|1\\|", R.drawable.yu_level5);
		// One press of left moves back one week, so the expected first day moves back 7 days.
		sunday.add(Calendar.DAY_OF_MONTH, -7);
		assertEquals(new SimpleDateFormat("MMdd").format(sunday.getTime()), firstDay());
		assertEquals("电子血压计|影响范围：广东省|类别：医疗器械|\n电子血压计|影响范围：广东省|类别：医疗器械|\n", listed(R.id.xiajia_bt));
		index.findViewById(R.id.left).performClick();
		// Two weeks back nothing is listed: every row is hidden, the level is 0, and a category
		// tap only shows a toast.
		shows("-\\|-\\|-\\|-\\|", R.drawable.yu_level0);
		index.findViewById(R.id.quanwei_bt).performClick();
		assertEquals("亲，没有预警信息哟~", ShadowToast.getTextOfLatestToast());
		index.findViewById(R.id.right).performClick();
		shows("1\\|1\\|2\\|1\\|", R.drawable.yu_level5);

		index.findViewById(R.id.changecity).performClick();
		Yu_city_changeActivity cities = TestSupport.follow(index);
		ListView list = (ListView) cities.findViewById(R.id.city_lv);
		list.performItemClick(null, 1, 1);
		assertEquals("北京", shadowOf(cities).getResultIntent().getStringExtra("city"));
		// The chooser's result is delivered by hand with receiveResult, using the Intent the index
		// started for a result.
		shadowOf(index).receiveResult(shadowOf(index).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
		assertEquals("北京", ((TextView) index.findViewById(R.id.city)).getText().toString());
		shows("1\\|1\\|1\\|1\\|", R.drawable.yu_level4);

		// Setting the city before open shows the index for the city already chosen on the home
		// tab.
		Application.city = "河北";
		open();
		shows("-\\|-\\|1\\|1\\|", R.drawable.yu_level2);
		assertEquals("神奇降糖胶囊|影响范围：河北省|类别：保健食品|\n", listed(R.id.xiajia_bt));
	}

	@Test
	public void aCategoryListsItsWarningsAndEachOpensItsDetail() {
		open();
		shows("2\\|[0-9]+\\|5\\|2\\|", R.drawable.yu_level5);
		// Each entry holds a button, the list title it must show, a row prefix and the detail
		// class that row opens.
		Object[][] categories = {{R.id.quanwei_bt, "权威发布", "曝光：过期奶粉翻新再售|影响范围：北京市|类别：食品|", activity_yu_detial_page.class},
				{R.id.meiti_bt, "媒体报道", "媒体：网购化妆品需谨慎|影响范围：河北省|类别：化妆品|", activity_yu_detial_page.class},
				{R.id.baixing_bt, "百姓举报", "散装月饼|影响范围：北京市|", baixingjubao_detail_activity.class},
				{R.id.xiajia_bt, "质量公告", "保湿面霜|", ZLGongGaoDetail_XJ.class}};
		for (Object[] category : categories) {
			index.findViewById((Integer) category[0]).performClick();
			YuExponent_DetailActivity detail = TestSupport.follow(index);
			assertEquals(category[1], ((TextView) detail.findViewById(R.id.type_name)).getText().toString());
			ListView list = (ListView) detail.findViewById(R.id.lv_yu_exponent_detail);
			int[] row = {-1};
			TestSupport.waitUntil(() -> {
				for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
					// The last matching row wins; row stays -1 until a row matches, which keeps
					// the wait going.
					row[0] = Screens.row(list, i).startsWith((String) category[2]) ? i : row[0];
				}
				return row[0] >= 0;
			});
			list.performItemClick(null, row[0], row[0]);
			Intent item = shadowOf(detail).getNextStartedActivity();
			assertEquals(((Class<?>) category[3]).getName(), item.getComponent().getClassName());
			// The id extra must parse as a positive integer.
			assertTrue(Integer.parseInt(item.getStringExtra("id")) > 0);
		}
	}
}
