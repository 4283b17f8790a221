/*
 * Drives the push receiver as the push service would. push builds the JSON extra (result code,
 * message, a fixed t value and a message id), broadcasts it into the app's package, runs the main
 * looper so the receiver handles it, and hands back the next activity the app started. logs counts
 * the stub server's push logs of one kind for one message id, which is how each test sees that the
 * receiver reported to the server. Every push uses its own message id, so each count can be
 * expected to reach exactly one.
 */
package com.dallavo.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.dallavo.TestSupport;
import com.dallavo.application.Application;

import stubserver.StubServer;

/** Push: the receiver reports a received notification and opens the screen an opened one names, reporting the click. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

	/** Sends the broadcast the push service sends; returns the screen the app opens on it, if any. */
	static Intent push(String action, int code, String message, String id) {
		JSONObject extra = new JSONObject();
		extra.put("r", code);
		extra.put("m", message);
		extra.put("t", "28");
		extra.put("mi", id);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).addCategory("com.bjldwx.ugo")
				.setPackage("com.bjldwx.ugo").putExtra(JPushInterface.EXTRA_EXTRA, extra.toJSONString()));
		// Broadcast delivery is queued on the main looper; without idling it the receiver would
		// not run before the next started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Returns null when the receiver started no activity, which the received-notification test
		// relies on.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The number of the server's push logs of this kind and message. */
	static long logs(String kind, String id) {
		return StubServer.list("pushLogs").stream().filter(o -> kind.equals(((JSONObject) o).getString("kind"))
				&& id.equals(((JSONObject) o).getString("messageId"))).count();
	}

	@Test
	public void receivedNotificationIsReported() {
		TestSupport.splash();
		// A received notification opens nothing, so push returns null; code 1011 with message "3"
		// is the same pair the opened cases map to a notice screen.
		assertNull(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 1011, "3", "received-1"));
		TestSupport.waitUntil(() -> logs("receive", "received-1") == 1);
		String device = ((Application) RuntimeEnvironment.getApplication()).getAppDeviceId();
		// The last push log is taken to be the one this receipt added, and its deviceId must match
		// the application's own.
		assertEquals(device, ((JSONObject) StubServer.list("pushLogs").get(StubServer.list("pushLogs").size() - 1)).getString("deviceId"));
	}

	@Test
	public void openedNotificationOpensTheScreenItsCodeNames() {
		TestSupport.splash();
		String device = ((Application) RuntimeEnvironment.getApplication()).getAppDeviceId();
		// Each row is code, message, expected activity's simple name, extra to read and expected
		// extra value; a null extra name means only the screen is checked. The 1010 row expects
		// deviceId appended to the URL, the 1016 row expects c=SYUGO appended, and the 1014 row
		// expects the sn value taken out of the query-style message.
		String[][] cases = {{"1001", "", "YuActivity", null, null},
				{"1010", "http://img.foodnews.example/news/1.html?id=1", "activity_yu_detial_page", "url",
						"http://img.foodnews.example/news/1.html?id=1&deviceId=" + device},
				{"1011", "3", "ZLGongGaoDetail_XJ", "id", "3"},
				{"1014", "id=5&category=1&sn=G005", "OrangeDetailActivity", "sn", "G005"},
				{"1015", "", "XiaoXiActivity", null, null},
				{"1016", "http://img.service.example/activity/1.html?a=1", "WebViewShowActivity", "url",
						"http://img.service.example/activity/1.html?a=1&c=SYUGO"}};
		for (String[] c : cases) {
			Intent opened = push(JPushInterface.ACTION_NOTIFICATION_OPENED, Integer.parseInt(c[0]), c[1], "opened-" + c[0]);
			assertEquals("com.dallavo.shiyao." + c[2], opened.getComponent().getClassName());
			// For rows with no extra name the expected value c[4] is also null, so the assertion
			// compares null with null.
			assertEquals(c[4], c[3] == null ? null : opened.getStringExtra(c[3]));
			TestSupport.waitUntil(() -> logs("click", "opened-" + c[0]) == 1);
		}
		// a 1014 link with an empty value still opens the goods
		Intent goods = push(JPushInterface.ACTION_NOTIFICATION_OPENED, 1014, "id=5&category=&sn=G005", "opened-1014-empty");
		assertEquals("com.dallavo.shiyao.OrangeDetailActivity|G005", goods.getComponent().getClassName() + "|" + goods.getStringExtra("sn"));
	}
}
