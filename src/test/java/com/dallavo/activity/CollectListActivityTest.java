/*
 * Tests the favourites list of CollectListActivity against StubServer. userWith registers and logs
 * in a fresh user, then posts one addCollect request per character of its argument. The string's
 * length therefore sets how many favourites exist, and each character is that row's type. rows
 * reads the row count from the activity's static adapter. Pages hold ten rows: eleven favourites
 * show ten, then eleven after load-more, then ten again after a pull refresh.
 */
package com.dallavo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import java.net.URLEncoder;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;
import com.dallavo.application.Application;

import stubserver.StubServer;

/** My favourites: the list with refresh and load-more, deleting in edit mode, and opening a row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CollectListActivityTest {

	/** Logs a fresh user in, who then adds favourites of the given types (one a character) as the detail screens do. */
	static Application userWith(String types) throws Exception {
		String email = TestSupport.newUser("pass123");
		Application app = TestSupport.login(email, "pass123");
		// i starts at 1, so rowId, title and news URL are numbered 1..n. For example, "32" posts
		// rowId 1 of type 3 and rowId 2 of type 2.
		for (int i = 1; i <= types.length(); i++) {
			// Posted straight through HttpRequestFacade with the session's deviceId and token, so
			// the favourites belong to this user before any screen opens.
			com.dallavo.net.HttpRequestFacade.httpPost("http://api.service.example:8002/fooddrug2ugo/addCollect.do?deviceId="
					+ app.getAppDeviceId() + "&token=" + app.getToken() + "&type=" + types.charAt(i - 1) + "&rowId=" + i + "&category=1&rowTitle="
					+ URLEncoder.encode("收藏" + i, "UTF-8") + "&url=" + URLEncoder.encode("http://img.foodnews.example/news/" + i + ".html", "UTF-8"), null, null);
		}
		return app;
	}

	/**
	 * The adapter is a static field of the activity, so it reflects the list screen built last.
	 */
	static int rows() {
		return CollectListActivity.adapter.getCount();
	}

	@Test
	public void listLoadsMoreAndRefreshes() throws Exception {
		// Eleven favourites, one more than a page.
		userWith("22222222222");
		CollectListActivity screen = Robolectric.buildActivity(CollectListActivity.class).setup().get();
		TestSupport.waitUntil(() -> rows() == 10);
		screen.findViewById(R.id.xlistview_footer_content).performClick();
		TestSupport.waitUntil(() -> rows() == 11);
		TestSupport.pull(screen.findViewById(R.id.ii_my_query_list_xlt));
		TestSupport.waitUntil(() -> rows() == 10);
	}

	@Test
	public void emptyNextPageKeepsTheList() throws Exception {
		// Exactly ten favourites, so the second page comes back empty. Either the end-of-data
		// toast or the empty view ends the wait. The assertions then require the ten rows to
		// remain, the edit button to stay visible and the empty view to stay hidden.
		userWith("2222222222");
		CollectListActivity screen = Robolectric.buildActivity(CollectListActivity.class).setup().get();
		TestSupport.waitUntil(() -> rows() == 10);
		View empty = screen.findViewById(R.id.ii_my_collect_list_ll2);
		screen.findViewById(R.id.xlistview_footer_content).performClick();
		TestSupport.waitUntil(() -> "没有更多数据啦^.^".equals(ShadowToast.getTextOfLatestToast()) || empty.getVisibility() == View.VISIBLE);
		assertEquals(10, rows());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ii_title_register).getVisibility());
		assertNotEquals(View.VISIBLE, empty.getVisibility());
	}

	@Test
	public void editModeDeletesTheCheckedRows() throws Exception {
		Application app = userWith("222");
		CollectListActivity screen = Robolectric.buildActivity(CollectListActivity.class).setup().get();
		TestSupport.waitUntil(() -> rows() == 3);
		// The first tap enters edit mode; the second, with nothing checked, only toasts instead of
		// deleting.
		screen.findViewById(R.id.ii_title_register).performClick();
		screen.findViewById(R.id.ii_title_register).performClick();
		assertEquals("请选择要删除的内容", ShadowToast.getTextOfLatestToast());
		ListView list = (ListView) screen.findViewById(R.id.ii_my_query_list_xlt);
		// in edit mode a row's check box takes the row's index as its id
		TestSupport.waitUntil(() -> list.getChildAt(3).findViewById(2) instanceof CheckBox);
		list.getChildAt(1).findViewById(0).performClick();
		list.getChildAt(3).findViewById(2).performClick();
		screen.findViewById(R.id.ii_title_register).performClick();
		// In this confirm dialog, the neutral button is the one that carries out the deletion.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		TestSupport.waitUntil(() -> "删除收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, rows());
		// The single favourite left on the server for this user must be the row still shown.
		String user = StubServer.find("tokens", "token", app.getToken()).getString("userId");
		assertEquals(CollectListActivity.adapter.items.get(0).getId(), StubServer.find("favourites", "userId", user).getString("id"));
	}

	@Test
	public void rowOpensItsPage() throws Exception {
		// Types 3 and 2 lead to different screens: type 3 opens ZLGongGaoDetail_XJ with only the
		// id, and type 2 opens activity_yu_detial_page with both id and url.
		userWith("32");
		CollectListActivity screen = Robolectric.buildActivity(CollectListActivity.class).setup().get();
		TestSupport.waitUntil(() -> rows() == 2);
		ListView list = (ListView) screen.findViewById(R.id.ii_my_query_list_xlt);
		// A sorted set makes the comparison independent of the order in which the two rows are
		// listed.
		Set<String> opened = new TreeSet<String>();
		for (int row = 1; row <= 2; row++) {
			list.performItemClick(list.getChildAt(row), row, 0);
			Intent page = shadowOf(screen).getNextStartedActivity();
			opened.add(page.getComponent().getClassName() + " " + page.getStringExtra("id") + " " + page.getStringExtra("url"));
		}
		assertEquals("[com.dallavo.shiyao.ZLGongGaoDetail_XJ 1 null, com.dallavo.shiyao.activity_yu_detial_page 2 http://img.foodnews.example/news/2.html]",
				opened.toString());
	}

	@Test
	public void loggedOutUserIsSentToLogin() {
		// With no login beforehand, the screen must finish itself and start Login.
		TestSupport.splash();
		CollectListActivity screen = Robolectric.buildActivity(CollectListActivity.class).setup().get();
		TestSupport.waitUntil(screen::isFinishing);
		assertEquals(Login.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
