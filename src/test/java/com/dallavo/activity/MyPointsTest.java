/*
 * Tests MyPoints, opened from MainTabActivity's side menu. open waits until the points text and
 * the task list's adapter are both filled in. Points.user is called before the screen is opened in
 * every test, so the record it returns is in place when the screen loads. Points.offline wraps a
 * block in which the load fails.
 */
package com.dallavo.activity;

import static com.dallavo.TestSupport.follow;
import static com.dallavo.TestSupport.opened;
import static com.dallavo.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;
import com.dallavo.shiyao.Activity_ScoreTask_Detail;
import com.dallavo.shiyao.DuiActivity;
import com.dallavo.shiyao.MainTabActivity;
import com.dallavo.shiyao.Points;
import com.dallavo.shiyao.ScoreHistoryActivity;

/** My points: rank, points and today's tasks from the server; a task leads to the screen that does it. */
@RunWith(RobolectricTestRunner.class)
public class MyPointsTest {

	/** Opens my points from the side menu, once the server's numbers show. */
	static MyPoints open() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)).setup().get();
		main.findViewById(R.id.ii_home_main_slid_ll1).performClick();
		// follow returns the MyPoints screen that the side-menu tap started.
		MyPoints points = follow(main);
		ListView tasks = (ListView) points.findViewById(R.id.tastlist_lv);
		// Waits for both the points text and the task adapter, since the tests read them together.
		TestSupport.waitUntil(() -> text(points, R.id.ii_my_points_tv2).length() > 0 && tasks.getAdapter() != null);
		return points;
	}

	@Test
	public void showsRankPointsAndTasksThatLeadToTheirScreens() {
		// highestPv1 is set on this user's record before the screen loads; the rank, points and
		// total score below are the values expected from that record.
		Points.user(40).put("highestPv1", 1000000);
		MyPoints points = open();
		assertEquals("1", text(points, R.id.ii_my_points_tv1));
		assertEquals("40", text(points, R.id.ii_my_points_tv2));
		assertEquals("32", text(points, R.id.tv_total_score));
		ListView tasks = (ListView) points.findViewById(R.id.tastlist_lv);
		// getView builds row 0 straight from the adapter, so the check does not depend on the
		// ListView having laid out its children.
		View first = tasks.getAdapter().getView(0, null, tasks);
		assertEquals("每日签到", text(first, R.id.title));
		assertEquals("5积分", text(first, R.id.score));
		assertEquals("去完成", text(first, R.id.statue));

		tasks.performItemClick(first, 0, 0);
		Activity_ScoreTask_Detail detail = follow(points);
		assertEquals("每日签到", text(detail, R.id.txtScoreTaskTitle));
		WebView page = (WebView) detail.findViewById(R.id.webView_Task_Page);
		assertEquals("http://img.service.example/task/signin.html", shadowOf(page).getLastLoadedUrl());
		// Calling the WebViewClient directly checks that a followed link is loaded in the same
		// WebView.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://img.service.example/task/more.html");
		assertEquals("http://img.service.example/task/more.html", shadowOf(page).getLastLoadedUrl());
		detail.findViewById(R.id.txtGotoTask).performClick();
		// The sign-in task's go button must open activity_qiandao.
		assertEquals("com.dallavo.shiyao.activity_qiandao", opened(detail));
	}

	@Test
	public void buttonsOpenRulesHistoryExchangeAndInvite() {
		Points.user(0);
		MyPoints points = open();
		points.findViewById(R.id.zenmewan_bt).performClick();
		ScoreRule rule = follow(points);
		String url = shadowOf((WebView) rule.findViewById(R.id.ii_home_news_info_wb)).getLastLoadedUrl();
		// The rule page's URL carries the device id and platformVersion 3.0.
		assertEquals("http://api.foodsafety.example:8002/fooddrug2ugo/getScoreRule.dc?deviceid="
				+ ((com.dallavo.application.Application) points.getApplication()).getAppDeviceId() + "&platformVersion=3.0", url);
		points.findViewById(R.id.rl_my_points).performClick();
		assertEquals(ScoreHistoryActivity.class.getName(), opened(points));
		points.findViewById(R.id.duihuan_bt).performClick();
		assertEquals(DuiActivity.class.getName(), opened(points));
		points.findViewById(R.id.ll_invite).performClick();
		Activity_ScoreTask_Detail invite = follow(points);
		invite.findViewById(R.id.txtGotoTask).performClick();
		assertEquals(ShareSoftware.class.getName(), opened(invite));
		// the offer walls are ad services: their stand-ins take the call and show nothing
		points.findViewById(R.id.ll_rich).performClick();
		points.findViewById(R.id.ll_wang).performClick();
		// Neither offer-wall tap may start an activity.
		assertNull(shadowOf(points).getNextStartedActivity());
		points.findViewById(R.id.ll_listView).performClick();
		// A tap on ll_listView must hide the task list with GONE.
		assertEquals(View.GONE, points.findViewById(R.id.tastlist_lv).getVisibility());
	}

	@Test
	public void aFailedTaskListSaysSo() {
		Points.user(0);
		// The screen is built inside the offline block, so its task request fails and the failure
		// toast is awaited there.
		Points.offline(() -> {
			MyPoints points = Robolectric.buildActivity(MyPoints.class).setup().get();
			TestSupport.waitUntil(() -> points.getString(R.string.load_data_failed).equals(ShadowToast.getTextOfLatestToast()));
		});
	}
}
