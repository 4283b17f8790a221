/*
 * Robolectric test of the public report detail screen opened for report 1. It waits for the
 * report's fields and checks that a logged-out comment gives a login toast and starts Login. A
 * logged-in user then comments and likes, seen in the comment count and in the praiseCount of the
 * "reports" record. Finally it checks that the comment list opens with id "1" and type "1".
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
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;
import com.dallavo.activity.Login;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class baixingjubao_detail_activityTest {

	/** Public report 1 as the reports list opens it. */
	private static baixingjubao_detail_activity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), baixingjubao_detail_activity.class);
		intent.putExtra("id", "1");
		intent.putExtra("ratingCount", "0");
		return Robolectric.buildActivity(baixingjubao_detail_activity.class, intent).setup().get();
	}

	private static String comments(baixingjubao_detail_activity report) {
		return ((TextView) report.findViewById(R.id.commentlist_bt)).getText().toString();
	}

	@Test
	public void showsTheReportAndTakesCommentsAndLikes() {
		TestSupport.splash();
		baixingjubao_detail_activity report = open();
		// The fields arrive after the screen opens, so the test waits; each expected text is
		// followed by "|" in what Screens.texts returns.
		TestSupport.waitUntil(() -> Screens.texts(report).contains("商品名称：散装月饼|"));
		String shown = Screens.texts(report);
		// Passing shown as the message puts every text on screen into a failure report.
		assertTrue(shown, shown.contains("商品类别：食品|") && shown.contains("月饼发霉仍在销售|") && shown.contains("发生城市：北京市|")
				&& shown.contains("商品来源：超市|") && shown.contains("生产企业：某糕点作坊|"));
		report.findViewById(R.id.comment_bt).performClick();
		assertEquals("登录后才能评论", ShadowToast.getTextOfLatestToast());
		// Besides the toast, the logged-out click also starts Login.
		assertEquals(Login.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());

		TestSupport.login(TestSupport.newUser("pass123"), "pass123");
		baixingjubao_detail_activity mine = open();
		TestSupport.waitUntil(() -> comments(mine).endsWith("跟帖"));
		// E.g. "3跟帖" gives 3, and the wait below then expects "4跟帖".
		int before = Integer.parseInt(comments(mine).replace("跟帖", ""));
		((EditText) mine.findViewById(R.id.commentcotent_et)).setText("月饼要看生产日期");
		mine.findViewById(R.id.comment_bt).performClick();
		TestSupport.toast("评的漂亮!");
		TestSupport.waitUntil(() -> comments(mine).equals(before + 1 + "跟帖"));

		int likes = StubServer.find("reports", "id", 1).getIntValue("praiseCount");
		mine.findViewById(R.id.zan_bt).performClick();
		TestSupport.toast("赞的漂亮!");
		assertEquals(likes + 1, StubServer.find("reports", "id", 1).getIntValue("praiseCount"));

		mine.findViewById(R.id.commentlist_bt).performClick();
		Intent list = shadowOf(mine).getNextStartedActivity();
		assertEquals(InfoCommentListActivity.class.getName(), list.getComponent().getClassName());
		// Reports open the comment list with type "1".
		assertEquals("1|1", list.getStringExtra("id") + "|" + list.getStringExtra("type"));
	}
}
