/*
 * Tests the share-the-app screen opened from the main screen's side menu. The invite text holds
 * the user's invite code twice, and copying puts that text on the clipboard. The first share earns
 * 5 points, shown in a score toast, and a second share earns none. Points.user(0) supplies the
 * user record the screen shows and the point checks read.
 */
package com.dallavo.activity;

import static com.dallavo.TestSupport.follow;
import static com.dallavo.TestSupport.text;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;
import com.dallavo.shiyao.MainTabActivity;
import com.dallavo.shiyao.Points;

/** Sharing the app: the user's invite text and link, copied or shared for points. */
@RunWith(RobolectricTestRunner.class)
public class ShareSoftwareTest {

	@Test
	public void sharesTheInviteLinkForPoints() {
		// u is read again after each share, and its useablePv1 is expected to follow the points
		// the server grants.
		JSONObject u = Points.user(0);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)).setup().get();
		main.findViewById(R.id.ii_home_main_slid_ll6).performClick();
		// follow builds the screen from the intent the side-menu tap started.
		ShareSoftware share = follow(main);
		String code = u.getString("inviteCode");
		// The code appears once in the sentence and once as the link's inviteCode parameter.
		String expected = "我在食药安全优购赚积分，注册时填我的邀请码" + code + "，一起赚积分http://img.service.example/Share/shareSoftware.jsp?inviteCode=" + code;
		assertEquals(expected, text(share, R.id.sharesoft_tv));
		share.findViewById(R.id.copyurl_bt).performClick();
		assertEquals(expected, ((ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertEquals("复制成功,快去告诉小伙伴吧", ShadowToast.getTextOfLatestToast());

		// The first share shows a score toast with its own view, so the test waits for a toast
		// that has one before reading the amount.
		share.findViewById(R.id.yaoqing_bt).performClick();
		TestSupport.waitUntil(() -> ShadowToast.shownToastCount() > 0 && ShadowToast.getLatestToast().getView() != null);
		assertEquals("+5", text(ShadowToast.getLatestToast().getView(), R.id.text2));
		assertEquals(5, u.getIntValue("useablePv1"));
		// A second share shows a plain success toast with no view, and the points stay at 5.
		share.findViewById(R.id.yaoqing_bt).performClick();
		TestSupport.waitUntil(() -> "分享成功！".equals(ShadowToast.getTextOfLatestToast()) && ShadowToast.getLatestToast().getView() == null);
		assertEquals(5, u.getIntValue("useablePv1"));
	}
}
