/*
 * Logs in, opens the message screen and checks its lists through their rendered text, with
 * conditions passed to TestSupport.waitUntil because the lists fill after their requests return.
 * The first test adds fifteen notices to the stub server's sysMessages and checks a pull, a
 * load-more click and scrolling. It removes them in finally so the shared stub data stays as it
 * was. The second test opens a detail from the system list and from the personal list, building
 * each detail screen from the Intent the list started.
 */
package com.dallavo.shiyao;

import static com.dallavo.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;

import stubserver.StubServer;

/** The message centre: system and personal messages from the server, and a message's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class XiaoXiActivityTest {

	/**
	 * Renders the text of the whole content view, used to compare a detail screen in one string.
	 */
	static String shows(Activity screen) {
		return TestSupport.texts(screen.findViewById(android.R.id.content));
	}

	@Test
	public void refreshAndLoadMoreShowTheNewMessages() {
		TestSupport.login("zhangsan@example.com", "abc123");
		XiaoXiActivity screen = Robolectric.buildActivity(XiaoXiActivity.class).setup().get();
		ListView system = (ListView) screen.findViewById(R.id.lvSystemInfoList);
		TestSupport.waitUntil(() -> texts(system).contains("欢迎使用食药安全优购"));
		JSONArray added = new JSONArray();
		// Makes fifteen notices, n10 to n24, dated 2015-06-10 to 2015-06-24. Title and date are
		// set after parsing because they vary with i.
		for (int i = 10; i < 25; i++) {
			JSONObject m = JSONObject.parseObject("{id:'n" + i + "',userId:'',message_type:'1',tableName:'',rowid:'0',subtitle:'',description:'新通知'}");
			m.put("title", "通知" + i);
			m.put("createtime", "2015-06-" + i + " 08:00:00");
			added.add(m);
		}
		StubServer.list("sysMessages").addAll(added);
		try {
			TestSupport.pull(system);
			// The newest added notice, dated 2015-06-24, must head the list after the pull.
			TestSupport.waitUntil(() -> texts(system).startsWith("2015-06-24 08:00:00\n通知24\n"));
			screen.findViewById(R.id.loadmore_ll).performClick();
			// the next page comes below the first: 15 + 2 messages and the footer
			TestSupport.waitUntil(() -> system.getCount() == 18 && texts(system).startsWith("2015-06-24 08:00:00\n通知24\n"));
			// Moving the selection to position 16 scrolls the lower rows into view, so the older
			// welcome notice can appear in the rendered text.
			system.setSelection(16);
			TestSupport.waitUntil(() -> texts(system).contains("欢迎使用食药安全优购"));
		} finally {
			StubServer.list("sysMessages").removeAll(added);
		}
	}

	@Test
	public void messagesOpenTheirDetail() {
		TestSupport.login("zhangsan@example.com", "abc123");
		XiaoXiActivity screen = Robolectric.buildActivity(XiaoXiActivity.class).setup().get();
		ListView system = (ListView) screen.findViewById(R.id.lvSystemInfoList);
		TestSupport.waitUntil(() -> texts(system).contains("积分规则调整"));
		// Tapping the first row must start a detail screen; feeding that Intent to a new
		// controller builds it with exactly the extras the list sent.
		system.performItemClick(null, 0, 0);
		ActivitySystemMessageDetail notice = Robolectric.buildActivity(ActivitySystemMessageDetail.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		assertEquals("消息详情\n积分规则调整\n6月起每日签到可得更多积分。\n时间:2015-05-28 08:00:00\n",
				shows(notice));
		// Switches to the personal messages tab.
		screen.findViewById(R.id.tv_user_info_title1).performClick();
		ListView own = (ListView) screen.findViewById(R.id.lvUserMsgList);
		TestSupport.waitUntil(() -> texts(own).contains("您的举报已审核"));
		String[][] audits = {{"反馈内容:\n扫描纯牛奶时显示的生产商不对，请核实\n反馈人:张三\n反馈时间:", "feedback"},
				{"举报内容:\n月饼发霉仍在销售\n举报人:张三\n发生城市:北京市\n举报时间:", "reports"}};
		// Row 0 is a feedback audit and row 1 a report audit. Each detail must end with the
		// createtime of record id 1 in the matching stub list, so the expected time follows the
		// stub data.
		for (int row = 0; row < 2; row++) {
			own.performItemClick(null, row, row);
			ActivitySystemMessageDetail detail = Robolectric.buildActivity(ActivitySystemMessageDetail.class,
					shadowOf(screen).getNextStartedActivity()).setup().get();
			String[] audit = audits[row];
			TestSupport.waitUntil(() -> shows(detail).endsWith(audit[0] + StubServer.find(audit[1], "id", 1).getString("createtime") + "\n"));
		}
	}
}
