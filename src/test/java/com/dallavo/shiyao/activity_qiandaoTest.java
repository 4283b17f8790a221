/*
 * Tests the daily sign-in against a fresh user. The my-points screen is built first and refreshed
 * after signing in, so its new total and completed task are checked on return. A second sign-in
 * screen the same day finds the sign-in already done.
 */
package com.dallavo.shiyao;

import static com.dallavo.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;
import com.dallavo.activity.MyPoints;

/** The daily sign-in: once a day for points, which my points shows on the next look. */
@RunWith(RobolectricTestRunner.class)
public class activity_qiandaoTest {

	@Test
	public void signsInOnceADay() {
		JSONObject u = Points.user(0);
		// My points is built before signing in and refreshed by pause and resume, so the checks
		// below show it reloads on return.
		ActivityController<MyPoints> points = Robolectric.buildActivity(MyPoints.class).setup();
		activity_qiandao sign = Robolectric.buildActivity(activity_qiandao.class).setup().get();
		// Waits until the server's sign-in state has arrived: the button is enabled and the day
		// count is zero.
		TestSupport.waitUntil(() -> sign.findViewById(R.id.btn_qiandao_task).isEnabled() && text(sign, R.id.qiandao_totle_days).equals("0"));
		sign.findViewById(R.id.btn_qiandao_task).performClick();
		Points.waitText(sign, R.id.btn_qiandao_task, "已签到");
		assertEquals("1", text(sign, R.id.qiandao_totle_days));
		// One sign-in adds 5 usable points to the user's record on the stub server.
		assertEquals(5, u.getIntValue("useablePv1"));

		points.pause().resume();
		ListView tasks = (ListView) points.get().findViewById(R.id.tastlist_lv);
		TestSupport.waitUntil(() -> text(points.get(), R.id.ii_my_points_tv2).equals("5")
				&& text(tasks.getAdapter().getView(0, null, tasks), R.id.statue).equals("已完成"));
		// The completed task's status label has a transparent colour background.
		ColorDrawable done = (ColorDrawable) tasks.getAdapter().getView(0, null, tasks).findViewById(R.id.statue).getBackground();
		assertEquals(Color.TRANSPARENT, done.getColor());

		// A new sign-in screen the same day shows the done label on a disabled button, shows a
		// toast and keeps the day count at 1.
		activity_qiandao again = Robolectric.buildActivity(activity_qiandao.class).setup().get();
		TestSupport.waitUntil(() -> text(again, R.id.btn_qiandao_task).equals("已签到"));
		assertFalse(again.findViewById(R.id.btn_qiandao_task).isEnabled());
		assertEquals("亲~您今日已经签到成功啦！记得明天再来哦！", ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(again, R.id.qiandao_totle_days));
	}
}
