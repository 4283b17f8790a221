package com.dallavo.shiyao;

import static com.dallavo.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;

import stubserver.StubServer;

/** The lookup entry: a category, a prefix from the drop-down and a name give the result list. */
@RunWith(RobolectricTestRunner.class)
public class LookitUpActivityTest {

	/** The screen a start helper is called from, as the app always calls them from a screen. */
	static Activity host() {
		return Robolectric.buildActivity(Activity.class).create().get();
	}

	static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen, started(screen)).setup().get();
	}

	static Intent started(Class<?> screen) {
		Intent i = next();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	static View view(Activity a) {
		return a.getWindow().getDecorView();
	}

	static String text(Activity a, int id) {
		return text(view(a), id);
	}

	static String text(View root, int id) {
		TextView t = (TextView) root.findViewById(id);
		TestSupport.waitUntil(() -> t.getText().length() > 0);
		return t.getText().toString();
	}

	/** The list's rows (without the list's header and footer) once it shows at least that many. */
	static ListView rows(View root, int atLeast) {
		return rows(root, R.id.lv_query_list, atLeast);
	}

	static ListView rows(View root, int list, int atLeast) {
		ListView l = (ListView) root.findViewById(list);
		TestSupport.waitUntil(() -> l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount() >= atLeast);
		return l;
	}

	static String row(ListView l, int i, int id) {
		return ((TextView) l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l).findViewById(id)).getText().toString();
	}

	static ListView rows(Activity a, int atLeast) {
		return rows(view(a), atLeast);
	}

	static <T extends Activity> T tap(Activity a, int i, Class<T> screen) {
		return tap(view(a), i, screen);
	}

	/** Taps row i of the list (when it shows) and opens the screen the row starts. */
	static <T extends Activity> T tap(View root, int i, Class<T> screen) {
		return tap(root, R.id.lv_query_list, i, screen);
	}

	static <T extends Activity> T tap(View root, int list, int i, Class<T> screen) {
		ListView l = rows(root, list, i + 1);
		l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l).performClick();
		return open(screen);
	}

	/** The page of a tab screen that the tab shows, once its view is made. */
	static View page(FragmentActivity a, int tab, int index) {
		a.findViewById(tab).performClick();
		FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.pager)).getAdapter();
		TestSupport.waitUntil(() -> pages.getItem(index).getView() != null);
		return pages.getItem(index).getView();
	}

	/** Records added by a test (twelve of a kind: more than one page), taken away after it. */
	static final List<JSONObject> added = new ArrayList<JSONObject>();

	static void add(String list, String json) {
		for (int i = 0; i < 12; i++) {
			added.add(JSON.parseObject(String.format(json, i)));
			StubServer.list(list).add(added.get(added.size() - 1));
		}
	}

	@After
	public void tearDown() {
		removeAdded();
	}

	static void removeAdded() {
		for (String list : new String[] {"quality", "licences", "unsafe"}) {
			StubServer.list(list).removeAll(added);
		}
		added.clear();
	}

	/** Opens the record's data source in the browser. */
	static void sourceOpens(Activity a, int link, String url) {
		text(a, R.id.tv_name);
		a.findViewById(link).performClick();
		Intent browser = next();
		assertEquals("com.android.browser", browser.getComponent().getPackageName());
		assertEquals(url, browser.getDataString());
	}

	/** Shares the record: the share stand-in reports completion, the app reports the share and shows the points it earned. */
	static void shareEarnsPoints(Activity a, String email) {
		a.findViewById(R.id.ll_share).performClick();
		TestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null);
		assertEquals("+2", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text2)).getText().toString());
		JSONArray log = StubServer.userByLoginName(email).getJSONArray("scoreLog");
		assertEquals("SHARE_INFO", log.getJSONObject(log.size() - 1).getString("sourceTag"));
	}

	/** A fresh user, logged in. */
	static String login() {
		String email = TestSupport.newUser("look12");
		TestSupport.login(email, "look12");
		return email;
	}

	/** The result list of a search in the category, as the search button opens it (after the app's start). */
	static LookitUpDetailActivity results(int category, String name) {
		LookitUpDetailActivity.start(host(), category, name);
		return open(LookitUpDetailActivity.class);
	}

	@Before
	public void splash() {
		TestSupport.splash();
	}

	static LookitUpActivity start(int source, String keyword) {
		LookitUpActivity.start(host(), source, keyword);
		return open(LookitUpActivity.class);
	}

	/** Picks the category, chooses the prefix from the drop-down, types the name behind it and searches. */
	static Intent search(Activity a, int category, int option, String name) {
		a.findViewById(category).performClick();
		AutoCompleteTextView word = (AutoCompleteTextView) a.findViewById(R.id.search_word);
		word.requestFocus();
		shadowOf(Looper.getMainLooper()).idle();
		ListView drop = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		drop.performItemClick(drop.getChildAt(option), option, option);
		word.append(name);
		a.findViewById(R.id.btn_search).performClick();
		return next();
	}

	@Test
	public void searchOpensTheResultsOfTheCategory() {
		LookitUpActivity a = start(1, null);
		Intent results = search(a, R.id.iv_medical, 0, "Z44021940");
		LookitUpDetailActivity d = Robolectric.buildActivity(LookitUpDetailActivity.class, results).setup().get();
		assertEquals("药品查询", text(d, R.id.tv_title));
		assertEquals("感冒灵颗粒", row(rows(d, 1), 0, R.id.tv_name1));
		assertEquals("'Z44021940'的查询结果1条记录", text(d, R.id.tv_size));
	}

	@Test
	public void anEmptySearchIsCaught() {
		LookitUpActivity a = start(1, null);
		a.findViewById(R.id.btn_search).performClick();
		assertEquals("请输入要查询的内容！", ShadowToast.getTextOfLatestToast());
		assertNull(search(a, R.id.iv_food, 0, ""));
		assertEquals("请输入食品生产许可证编号", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSearchWithoutMatchesSaysSo() {
		assertEquals("没有查询到相关记录！", text(results(4, "不存在的器械"), R.id.tv_size));
	}

	@Test
	public void resultsLoadMorePages() {
		add("quality", "{id:'page%d', name:'分页奶粉%<d', manufacturer:'分页乳业', approvalNumber:'QS%<d'}");
		LookitUpDetailActivity d = results(6, "分页乳业");
		rows(d, 10);
		assertEquals("'分页乳业'的查询结果12条记录", text(d, R.id.tv_size));
		d.findViewById(R.id.xlistview_footer_content).performClick();
		assertEquals("分页奶粉11", row(rows(d, 12), 11, R.id.tv_name1));
	}

	@Test
	public void submitMissingProductOpensTheForm() {
		LookitUpActivity a = start(0, "6901234567890");
		a.findViewById(R.id.buchong_bt).performClick();
		assertEquals("6901234567890", text(open(SubmitCommodityActivity.class), R.id.tv_goods_submit_barcode));
	}
}
