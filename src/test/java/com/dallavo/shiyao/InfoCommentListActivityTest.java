/*
 * Checks an item's comment list against the stub server. One test pages through comments with the
 * load-more row. The other has a logged-in user post one comment, like the item once and like a
 * listed comment. Each test opens the screen with the item id and type extras and waits on the row
 * count, because the list fills asynchronously.
 */
package com.dallavo.shiyao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;
import com.dallavo.activity.Login;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InfoCommentListActivityTest {

	/** The comments of an item, as its detail page opens them. */
	private static InfoCommentListActivity open(String id, String type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoCommentListActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("type", type);
		return Robolectric.buildActivity(InfoCommentListActivity.class, intent).setup().get();
	}

	private static int rows(InfoCommentListActivity list) {
		ListView view = (ListView) list.findViewById(R.id.listview);
		// The adapter's last row is the load-more row, so it is left out of the count; before the
		// first reply sets an adapter the count is 0.
		return view.getAdapter() == null ? 0 : view.getAdapter().getCount() - 1;
	}

	@Test
	public void loadMoreAddsTheNextPageOfComments() {
		TestSupport.splash();
		// Eleven copies of rating 1 become comments 900 to 910 on item 2, timed 10:10 to 10:20.
		// That is one more than the first page, so the newest comes first and the oldest appears
		// only after load more.
		for (int i = 0; i < 11; i++) {
			JSONObject c = (JSONObject) StubServer.find("ratings", "id", "1").clone();
			c.put("id", String.valueOf(900 + i));
			c.put("rowId", "2");
			c.put("type", "1");
			c.put("content", "评论" + i);
			c.put("createtime", "2015-06-01 10:" + (10 + i) + ":00");
			StubServer.list("ratings").add(c);
		}
		try {
			InfoCommentListActivity list = open("2", "1");
			TestSupport.waitUntil(() -> rows(list) == 10);
			ListView view = (ListView) list.findViewById(R.id.listview);
			assertEquals("李四|2015-06-01 10:20:00|评论10|赞 |1|", Screens.row(view, 0));
			view.getAdapter().getView(10, null, view).findViewById(R.id.loadmore_ll).performClick();
			TestSupport.waitUntil(() -> rows(list) == 11);
			assertEquals("李四|2015-06-01 10:10:00|评论0|赞 |1|", Screens.row(view, 10));
			view.getAdapter().getView(11, null, view).findViewById(R.id.loadmore_ll).performClick();
			// A third load-more finds no further page and shows a toast instead.
			TestSupport.toast("暂无更多评论");
		} finally {
			// Runs in finally, so the added comments leave the shared stub list even when an
			// assertion fails.
			StubServer.list("ratings").removeIf(c -> ((JSONObject) c).getIntValue("id") >= 900);
		}
	}

	@Test
	public void postsACommentAndLikesTheItemAndAComment() {
		TestSupport.splash();
		InfoCommentListActivity list = open("1", "0");
		list.findViewById(R.id.comment_bt).performClick();
		assertEquals("登录后才能评论", ShadowToast.getTextOfLatestToast());
		assertEquals(Login.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		String email = TestSupport.newUser("pass123");
		TestSupport.login(email, "pass123");
		InfoCommentListActivity mine = open("1", "0");
		TestSupport.waitUntil(() -> rows(mine) > 0);
		// Counted after the first page has loaded, so the posted comment must raise the count by
		// exactly one.
		int before = rows(mine);
		mine.findViewById(R.id.comment_bt).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) mine.findViewById(R.id.commentcotent_et)).setText("奶粉要买正规渠道的");
		mine.findViewById(R.id.comment_bt).performClick();
		TestSupport.toast("评的漂亮!");
		TestSupport.waitUntil(() -> rows(mine) == before + 1);
		ListView view = (ListView) mine.findViewById(R.id.listview);
		assertTrue(Screens.row(view, 0), Screens.row(view, 0).startsWith(email + "|") && Screens.row(view, 0).endsWith("|奶粉要买正规渠道的|赞 |0|"));
		((EditText) mine.findViewById(R.id.commentcotent_et)).setText("再来一条");
		mine.findViewById(R.id.comment_bt).performClick();
		TestSupport.toast("您已经评论过了");

		mine.findViewById(R.id.zan_bt).performClick();
		TestSupport.toast("赞的漂亮!");
		mine.findViewById(R.id.zan_bt).performClick();
		TestSupport.toast("您已经赞过了");

		// The new comment sits at row 0 and pushes the others down, so index before is the last
		// comment row, which the test expects to be rating 1.
		int row = before;
		// Read from the stub rather than fixed, so the check holds whatever like count rating 1
		// starts with.
		int likes = StubServer.find("ratings", "id", "1").getIntValue("praiseCount");
		view.getAdapter().getView(row, null, view).findViewById(R.id.zan_ll).performClick();
		TestSupport.toast("赞的漂亮!");
		assertEquals(likes + 1, StubServer.find("ratings", "id", "1").getIntValue("praiseCount"));
		assertTrue(Screens.row(view, row), Screens.row(view, row).endsWith("|太可怕了，买奶粉要当心|赞 |" + (likes + 1) + "|"));
	}
}
