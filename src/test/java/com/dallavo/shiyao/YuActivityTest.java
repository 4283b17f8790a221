/*
 * Tests the six-tab warnings screen started from MainTabActivity; each tab is a Fragment with a
 * ListView and a banner ViewPager. freshScreen resets the global city and sort flags before every
 * test, and open raises YuActivity's static load flags and builds a fresh screen. show moves the
 * pager to a tab and waits for its rows, which rows reads as text without header and footer
 * positions. filter drives the popup from top_shaixuan_onclick. Tests that add records to the stub
 * server remove them in finally.
 */
package com.dallavo.shiyao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;
import com.dallavo.activity.Login;
import com.dallavo.application.Application;
import com.dallavo.bean.sortBean;
import com.dallavo.catalog.FilterOptions;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class YuActivityTest {

	/**
	 * Set by open and read by every helper, so each test calls open before show, filter or a
	 * click.
	 */
	private YuActivity yu;

	@Before
	public void freshScreen() {
		// Application.city and the sort beans' click flags are static and outlive a test; left as
		// they are, an earlier test's filters would change what the next test's lists load.
		Application.city = "全国";
		for (sortBean b : FilterOptions.getInstance().getSortBeans()) {
			b.setIsclick(false);
		}
	}

	/** The warnings screen as the home tab opens it, the first time since the app started. */
	private void open() {
		// Raising every needLoadTab flag makes the new screen load each tab as on its first open,
		// even after other tests have built it.
		YuActivity.needLoadTab1 = YuActivity.needLoadTab2 = YuActivity.needLoadTab3 = YuActivity.needLoadTab4 = YuActivity.needLoadTab5 = true;
		// The frame is built first and used as the Intent's context, as the home tab starts the
		// warnings screen.
		MainTabActivity frame = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		yu = Robolectric.buildActivity(YuActivity.class, new Intent(frame, YuActivity.class)).setup().get();
	}

	private static ListView list(Fragment page) {
		return (ListView) page.getView().findViewById(R.id.df_listview);
	}

	/** The page's data rows as they show, one a line. */
	private static String rows(Fragment page) {
		ListView list = list(page);
		StringBuilder b = new StringBuilder();
		// Positions 0 and 1 and the last position are not data rows, and a null adapter gives an
		// empty string. Example: an adapter count of 6 yields rows 2 to 4, three lines.
		for (int i = 2; list.getAdapter() != null && i < list.getAdapter().getCount() - 1; i++) {
			b.append(Screens.row(list, i)).append('\n');
		}
		return b.toString();
	}

	/**
	 * Selects the tab and waits for its first load, which comes with the tab's banner, half a second after the tab is
	 * first shown (the reports tab loads its list at once too).
	 */
	private void show(int page, Fragment fragment, String row) {
		((ViewPager) yu.findViewById(R.id.mViewPager)).setCurrentItem(page);
		ViewPager banner = (ViewPager) fragment.getView().findViewById(R.id.vp_posterGG);
		TestSupport.waitUntil(() -> banner.getAdapter() != null && rows(fragment).contains(row));
		// The row must still be shown 300 ms after it first appeared, so a follow-up load has
		// finished before the caller counts rows.
		long settled = System.currentTimeMillis() + 300;
		TestSupport.waitUntil(() -> System.currentTimeMillis() > settled && rows(fragment).contains(row));
	}

	@Test
	public void eachTabListsItsItemsFromTheServer() {
		TestSupport.splash();
		open();
		show(0, yu.recommendLoader, "曝光：过期奶粉翻新再售|影响范围：北京市|类别：食品|");
		// Each tab's line count follows the stub server's records for that tab.
		assertEquals(3, rows(yu.recommendLoader).split("\n").length);
		show(1, yu.exposeNewsLoader, "曝光：药店销售无批号药品|影响范围：广东省|类别：药品|");
		assertEquals(2, rows(yu.exposeNewsLoader).split("\n").length);
		show(2, yu.unsafeLoader, "婴儿米粉|产品召回|生产批次：20150208|类别：食品|");
		assertEquals(4, rows(yu.unsafeLoader).split("\n").length);
		show(3, yu.mediaNewsLoader, "媒体：春季食品抽检通报|影响范围：北京市|");
		assertEquals(3, rows(yu.mediaNewsLoader).split("\n").length);
		show(4, yu.knowledgeNewsLoader, "健康：隔夜菜怎么吃才安全|影响范围：全国|类别：食品|");
		show(5, yu.reportLoader, "散装月饼|发生城市：北京市|");
	}

	@Test
	public void pullingReloadsATabAndLoadMoreAddsTheNextPage() {
		TestSupport.splash();
		// Cloned so the stub's own record id 2 is unchanged. The copy gets id 900 and a new title,
		// and is added only after the first load, so only the pull can bring it.
		JSONObject recommendation = (JSONObject) StubServer.find("recommand", "id", 2).clone();
		recommendation.put("id", 900);
		recommendation.put("title", "新的推荐");
		// Ten extra reports, ids 900 to 909, fill the reports tab's first page to exactly ten
		// rows, pushing the stub's original reports to the next page.
		for (int i = 0; i < 10; i++) {
			JSONObject report = (JSONObject) StubServer.find("reports", "id", 1).clone();
			report.put("id", 900 + i);
			report.put("commodityName", "举报商品" + i);
			StubServer.list("reports").add(report);
		}
		try {
			open();
			show(0, yu.recommendLoader, "曝光：过期奶粉翻新再售|");
			StubServer.list("recommand").add(recommendation);
			TestSupport.pull(list(yu.recommendLoader));
			TestSupport.waitUntil(() -> rows(yu.recommendLoader).contains("新的推荐|"));
			show(5, yu.reportLoader, "举报商品0|");
			ListView list = list(yu.reportLoader);
			assertEquals(10, rows(yu.reportLoader).split("\n").length);
			// The footer sits at the last adapter position; getView builds it so its load-more
			// control can be clicked directly.
			list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.loadmore_ll).performClick();
			TestSupport.waitUntil(() -> rows(yu.reportLoader).split("\n").length > 10);
			String all = rows(yu.reportLoader);
			// The merged list must hold the original reports and 举报商品0 only once, so the next page
			// is appended without repeating the first.
			assertTrue(all, all.contains("散装月饼|") && all.contains("减肥茶|") && all.indexOf("举报商品0|") == all.lastIndexOf("举报商品0|"));

			TestSupport.pull(list);
			// A pull drops back to the first page of ten rows, and the header must show its idle
			// 下拉刷新 text again.
			TestSupport.waitUntil(() -> rows(yu.reportLoader).split("\n").length == 10 && Screens.texts(list).contains("下拉刷新"));
		} finally {
			StubServer.list("recommand").remove(recommendation);
			// Removes all ten added reports by their ids of 900 and up.
			StubServer.list("reports").removeIf(r -> ((JSONObject) r).getIntValue("id") >= 900);
		}
	}

	@Test
	public void filtersReloadTheTabByRegionCategoryKeywordAndAffectRange() {
		TestSupport.splash();
		open();
		show(1, yu.exposeNewsLoader, "曝光：药店销售无批号药品|");
		// Ticks category row 2 with no keyword, then closes through the sort button.
		filter(2, null, null);
		only(yu.exposeNewsLoader, "曝光：药店销售无批号药品|");
		filter(2, null, "奶粉");
		only(yu.exposeNewsLoader, "曝光：过期奶粉翻新再售|");
		// the region chosen on the home tab
		Application.city = "广东";
		// -1 leaves the category as it is, and the empty keyword clears the earlier 奶粉.
		filter(-1, null, "");
		only(yu.exposeNewsLoader, "曝光：药店销售无批号药品|");

		Application.city = "全国";
		show(2, yu.unsafeLoader, "婴儿米粉|");
		// Passing affect 2 opens the affect-range row and picks option 2 instead of pressing the
		// sort button.
		filter(-1, 2, "米粉");
		only(yu.unsafeLoader, "婴儿米粉|产品召回|");
		// pulling the list asks again with the same filters
		TestSupport.pull(list(yu.unsafeLoader));
		TestSupport.waitUntil(() -> Screens.texts(list(yu.unsafeLoader)).contains("下拉刷新"));
		only(yu.unsafeLoader, "婴儿米粉|产品召回|");
	}

	private static void only(Fragment page, String row) {
		// Passes only when the single data row starts with the given text.
		TestSupport.waitUntil(() -> rows(page).startsWith(row) && rows(page).split("\n").length == 1);
	}

	/** Opens the filter, ticks a category and picks an affect range (when not null), types the keyword, and closes it. */
	private void filter(int category, Integer affect, String keyword) {
		// The click handler is called directly, and the popup is the application's most recent
		// PopupWindow.
		yu.top_shaixuan_onclick(yu.findViewById(R.id.top_shaixuan));
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView options = (ListView) popup.findViewById(R.id.shaixuan_content_listview);
		if (category >= 0) {
			options.performItemClick(null, category, category);
		}
		if (keyword != null) {
			((EditText) popup.findViewById(R.id.et_input_guanjianzi)).setText(keyword);
		}
		// Picking an affect range takes the place of the sort button press as the step that ends
		// the filter.
		if (affect != null) {
			((View) popup.findViewById(R.id.affect_imagebutton).getParent()).performClick();
			options.performItemClick(null, affect, affect);
		} else {
			popup.findViewById(R.id.shaixuan_sort_button).performClick();
		}
	}

	@Test
	public void aTabBannerOpensTheScreenTheConfigurationNames() {
		TestSupport.splash();
		open();
		show(0, yu.recommendLoader, "曝光：过期奶粉翻新再售|");
		ViewPager banners = (ViewPager) yu.recommendLoader.getView().findViewById(R.id.vp_posterGG);
		Intent[] opened = new Intent[1];
		// The tap is repeated on each poll until a started Intent is recorded, so a banner that
		// arrives later is still reached.
		TestSupport.waitUntil(() -> {
			Screens.tap(banners);
			return (opened[0] = shadowOf(yu).getNextStartedActivity()) != null;
		});
		// the first banner with an image, of the recommendation tab (ad 3)
		assertEquals(OrangeDetailActivity.class.getName(), opened[0].getComponent().getClassName());
		// Checks the extras id 1, category 3, sn S001G1 and jiguantuisong 1 together, joined with
		// pipes.
		assertEquals("1|3|S001G1|1", opened[0].getStringExtra("id") + "|" + opened[0].getStringExtra("category") + "|"
				+ opened[0].getStringExtra("sn") + "|" + opened[0].getStringExtra("jiguantuisong"));
	}

	@Test
	public void aRowOpensItsDetail() {
		TestSupport.splash();
		open();
		Object[][] taps = {{0, yu.recommendLoader, "曝光：过期奶粉翻新再售|", activity_yu_detial_page.class},
				{0, yu.recommendLoader, "保湿面霜抽检不合格|", ZLGongGaoDetail_XJ.class},
				{1, yu.exposeNewsLoader, "曝光：药店销售无批号药品|", activity_yu_detial_page.class},
				{2, yu.unsafeLoader, "婴儿米粉|", ZLGongGaoDetail_WF.class}, {2, yu.unsafeLoader, "保湿面霜|", ZLGongGaoDetail_XJ.class},
				{5, yu.reportLoader, "减肥茶|", baixingjubao_detail_activity.class}};
		// Each entry holds a tab index, its fragment, a row prefix and the detail class that row
		// must open. A row's index in rows maps to adapter position i + 2 because of the two
		// skipped positions.
		for (Object[] tap : taps) {
			Fragment page = (Fragment) tap[1];
			show((Integer) tap[0], page, (String) tap[2]);
			String[] rows = rows(page).split("\n");
			for (int i = 0; i < rows.length; i++) {
				if (rows[i].startsWith((String) tap[2])) {
					list(page).performItemClick(null, i + 2, i + 2);
				}
			}
			Intent detail = shadowOf(yu).getNextStartedActivity();
			assertEquals((String) tap[2], ((Class<?>) tap[3]).getName(), detail.getComponent().getClassName());
			// Every detail must carry a non-empty id extra.
			assertFalse(detail.getStringExtra("id").isEmpty());
		}
	}

	@Test
	public void reportingNeedsALogin() {
		TestSupport.splash();
		open();
		show(5, yu.reportLoader, "减肥茶|");
		// Logged out, the report button shows a toast and starts Login. After logging in, open
		// builds a fresh screen and the button starts the report form.
		yu.findViewById(R.id.woyaojubao).performClick();
		assertEquals("您还没有登录，请登录后举报", ShadowToast.getTextOfLatestToast());
		assertEquals(Login.class.getName(), shadowOf(yu).getNextStartedActivity().getComponent().getClassName());

		TestSupport.login("lisi@example.com", "lisi888");
		open();
		show(5, yu.reportLoader, "减肥茶|");
		yu.findViewById(R.id.woyaojubao).performClick();
		assertEquals(woyaojubaoAcitivity.class.getName(), shadowOf(yu).getNextStartedActivity().getComponent().getClassName());
	}
}
