/*
 * Tests the two quality-notice detail screens, opened through open with the extras the quality
 * notices tab sends and waited on until the product name shows. The first test checks the shown
 * fields, the rows that start a keyword search in MyQueryList, and the source link. The second
 * logs in a new user and, through the share popup, shares for points and adds and removes
 * favourites, checked against the user's stub record. It returns the controller so callers can
 * also drive the lifecycle.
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
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;
import com.dallavo.activity.MyQueryList;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ZLGongGaoDetailTest {

	/** A quality notice as the quality notices tab opens it. */
	private static <T extends Activity> ActivityController<T> open(Class<T> screen, String id, String type, String name) {
		// For id "1" the extras are guid "U1" and image path "/uploadfile/commodity/1.jpg"; type,
		// id and title pass through.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		intent.putExtra("type", type);
		intent.putExtra("guid", "U" + id);
		intent.putExtra("id", id);
		intent.putExtra("title", name);
		intent.putExtra("imagepath", "/uploadfile/commodity/" + id + ".jpg");
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		TestSupport.waitUntil(() -> Screens.texts(controller.get()).contains("商品名称：" + name + "|"));
		return controller;
	}

	@Test
	public void showsTheNoticeSearchesByItsNamesAndOpensTheSource() {
		TestSupport.splash();
		ZLGongGaoDetail_XJ notice = open(ZLGongGaoDetail_XJ.class, "1", "1", "保湿面霜").get();
		String shown = Screens.texts(notice);
		assertTrue(shown, shown.contains("保湿面霜抽检不合格|") && shown.contains("20150302|") && shown.contains("生产企业：花颜化妆品有限公司|")
				&& shown.contains("被抽检单位：广州某超市|") && shown.contains("抽检单位：广东省化妆品检验所|") && shown.contains("不合格|不合格项目：|菌落总数超标|")
				&& shown.contains("来源：广东省食品药品监督管理局|"));
		assertEquals(View.VISIBLE, notice.findViewById(R.id.image_tanhao).getVisibility());

		int[] rows = {R.id.ll_zlgg_title, R.id.ll_zlgg_qiye, R.id.ll_zlgg_danwei, R.id.ll_zlgg_checkdanwei};
		String[] words = {"保湿面霜", "花颜化妆品有限公司", "广州某超市", "广东省化妆品检验所"};
		for (int i = 0; i < rows.length; i++) {
			notice.findViewById(rows[i]).performClick();
			// Peeking leaves the Intent queued, so the follow call below still finds it.
			Intent query = shadowOf(notice).peekNextStartedActivity();
			assertEquals(MyQueryList.class.getName(), query.getComponent().getClassName());
			// keytype counts from 1 in row order: title 1, producer 2, sampled unit 3, inspecting
			// unit 4.
			assertEquals(words[i] + "|" + (i + 1), query.getStringExtra("guanjianzi") + "|" + query.getStringExtra("keytype"));
			MyQueryList found = TestSupport.follow(notice);
			ListView list = (ListView) found.findViewById(R.id.ii_my_query_list_xlt);
			TestSupport.waitUntil(() -> list.getAdapter().getCount() > 2 && Screens.row(list, 1).startsWith("保湿面霜"));
		}

		notice.findViewById(R.id.tv_zlgg_source).performClick();
		Intent source = shadowOf(notice).getNextStartedActivity();
		// The source opens as an ACTION_VIEW of the notice page's URL.
		assertEquals(Intent.ACTION_VIEW + " http://img.foodsafety.example/notice/1.html", source.getAction() + " " + source.getDataString());
	}

	@Test
	public void sharesForPointsAndAddsToAndRemovesFromTheFavourites() {
		String email = TestSupport.newUser("pass123");
		TestSupport.login(email, "pass123");
		JSONObject user = StubServer.userByLoginName(email);
		ActivityController<ZLGongGaoDetail_XJ> controller = open(ZLGongGaoDetail_XJ.class, "1", "1", "保湿面霜");
		// The drawable passed is the one the favourite button must show: image_shoucang when not
		// yet a favourite, image_shoucang_press when already one.
		View popup = Screens.sharePopup(controller.get(), R.id.zlgg_infopage_share, R.drawable.image_shoucang);
		((View) Screens.withText(popup, "分享").getParent()).performClick();
		Screens.sharedForPoints(email);

		Screens.toggleAndLeave(controller, popup, "收藏成功");
		// Favourites are looked up by type "3" and the notice id, and the added one's rowTitle is
		// 质量公告： followed by the product name.
		TestSupport.waitUntil(() -> Screens.favourite(user, "3", "1") != null);
		assertEquals("质量公告：保湿面霜", Screens.favourite(user, "3", "1").getString("rowTitle"));
		// A fresh screen is opened so it reads the saved favourite state before removing it.
		controller = open(ZLGongGaoDetail_XJ.class, "1", "1", "保湿面霜");
		Screens.toggleAndLeave(controller, Screens.sharePopup(controller.get(), R.id.zlgg_infopage_share, R.drawable.image_shoucang_press), "取消收藏");
		TestSupport.waitUntil(() -> Screens.favourite(user, "3", "1") == null);

		// a recalled product's notice, on the other detail screen
		ActivityController<ZLGongGaoDetail_WF> recall = open(ZLGongGaoDetail_WF.class, "4", "2", "婴儿米粉");
		String shown = Screens.texts(recall.get());
		assertTrue(shown, shown.contains("生产企业：") && shown.contains("产品召回|"));
		Screens.toggleAndLeave(recall, Screens.sharePopup(recall.get(), R.id.zlgg_infopage_share, R.drawable.image_shoucang), "收藏成功");
		TestSupport.waitUntil(() -> Screens.favourite(user, "3", "4") != null);
	}
}
