/*
 * Robolectric tests that drive the news detail screen through its intent extras and check what it
 * shows and what StubServer records. The first test covers a logged-out comment, which gets a
 * login toast. It then covers one comment and one like from a logged-in user, each refused the
 * second time, and the comment list opening with id "2" and type "0". The second test shares, adds
 * and removes a favourite, and picks a larger font kept in the "fontsize" preferences.
 */
package com.dallavo.shiyao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class activity_yu_detial_pageTest {

	/** News item 2 as the warnings list opens it. */
	private ActivityController<activity_yu_detial_page> open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), activity_yu_detial_page.class);
		intent.putExtra("url", "http://img.foodnews.example/news/2.html");
		intent.putExtra("title", "曝光：药店销售无批号药品");
		intent.putExtra("id", "2");
		intent.putExtra("category", "药品");
		intent.putExtra("yu_detail_title", "权威发布");
		// setup() runs the activity through create, start and resume, so the views exist and the
		// page's loading has begun when a test reads them.
		return Robolectric.buildActivity(activity_yu_detial_page.class, intent).setup();
	}

	/**
	 * The button's text is the comment count followed by "跟帖", e.g. "5跟帖", once the count has
	 * arrived.
	 */
	private static String commentButton(activity_yu_detial_page page) {
		return ((TextView) page.findViewById(R.id.commentlist_bt)).getText().toString();
	}

	@Test
	public void showsTheArticleAndTakesCommentsAndLikes() {
		TestSupport.splash();
		activity_yu_detial_page page = open().get();
		page.findViewById(R.id.comment_bt).performClick();
		assertEquals("登录后才能评论", ShadowToast.getTextOfLatestToast());

		TestSupport.login(TestSupport.newUser("pass123"), "pass123");
		page = open().get();
		assertEquals("权威发布", ((TextView) page.findViewById(R.id.yu_detail_title)).getText().toString());
		assertEquals("http://img.foodnews.example/news/2.html", shadowOf((WebView) page.findViewById(R.id.webview_detail_page)).getLastLoadedUrl());
		// The lambdas need an effectively final variable, and page is reassigned above, so they
		// capture this copy.
		activity_yu_detial_page shown = page;
		TestSupport.waitUntil(() -> commentButton(shown).endsWith("跟帖"));
		int comments = Integer.parseInt(commentButton(page).replace("跟帖", ""));

		page.findViewById(R.id.comment_bt).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) page.findViewById(R.id.commentcotent_et)).setText("买药要看批号");
		page.findViewById(R.id.comment_bt).performClick();
		TestSupport.toast("评的漂亮!");
		// Evaluated left to right, comments + 1 is an int sum before the text is joined, so 5
		// comments expect "6跟帖".
		TestSupport.waitUntil(() -> commentButton(shown).equals(comments + 1 + "跟帖"));
		((EditText) page.findViewById(R.id.commentcotent_et)).setText("再说一次");
		page.findViewById(R.id.comment_bt).performClick();
		TestSupport.toast("您已经评论过了");

		// The like count is read from the server's record before the click, so the check is
		// relative to what the record already held.
		int likes = StubServer.find("news", "id", 2).getIntValue("praiseCount");
		page.findViewById(R.id.zan_bt).performClick();
		TestSupport.toast("赞的漂亮!");
		assertEquals(likes + 1, StubServer.find("news", "id", 2).getIntValue("praiseCount"));
		page.findViewById(R.id.zan_bt).performClick();
		TestSupport.toast("您已经赞过了");

		page.findViewById(R.id.commentlist_bt).performClick();
		Intent list = shadowOf(page).getNextStartedActivity();
		assertEquals(InfoCommentListActivity.class.getName(), list.getComponent().getClassName());
		// Both extras are joined with "|" so one assertion checks them; news opens the list with
		// type "0".
		assertEquals("2|0", list.getStringExtra("id") + "|" + list.getStringExtra("type"));
	}

	@Test
	public void sharesKeepsAmongTheFavouritesAndChangesTheFontSize() {
		String email = TestSupport.newUser("pass123");
		TestSupport.login(email, "pass123");
		JSONObject user = StubServer.userByLoginName(email);
		ActivityController<activity_yu_detial_page> controller = open();
		activity_yu_detial_page page = controller.get();
		// The icon expected here is image_shoucang, while the reopened screen below expects
		// image_shoucang_press once the item is a favourite.
		View popup = Screens.sharePopup(page, R.id.infopage_share, R.drawable.image_shoucang);
		((View) Screens.withText(popup, "分享").getParent()).performClick();
		Screens.sharedForPoints(email);

		Screens.toggleAndLeave(controller, popup, "收藏成功");
		TestSupport.waitUntil(() -> Screens.favourite(user, "2", "2") != null);
		assertEquals("曝光：药店销售无批号药品", Screens.favourite(user, "2", "2").getString("rowTitle"));

		controller = open();
		popup = Screens.sharePopup(controller.get(), R.id.infopage_share, R.drawable.image_shoucang_press);
		((View) popup.findViewById(R.id.samrtimg_favorite).getParent()).performClick();
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());

		popup.findViewById(R.id.fontsize_ll).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.fontbig_rb).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
		assertEquals(WebSettings.TextSize.LARGER, ((WebView) controller.get().findViewById(R.id.webview_detail_page)).getSettings().getTextSize());
		// 2 is only the default for a missing key, so reading 3 shows the dialog stored the larger
		// size; the first page object can read it because the preferences belong to the app.
		assertEquals(3, page.getSharedPreferences("fontsize", 0).getInt("fontsize", 2));

		// Only the toast is checked at the click; the favourite's removal from the server is
		// awaited after the screen is paused and stopped.
		controller.pause().stop();
		TestSupport.waitUntil(() -> Screens.favourite(user, "2", "2") == null);
	}
}
