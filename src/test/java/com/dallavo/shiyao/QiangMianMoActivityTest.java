/*
 * Plays the lottery end to end with the Points helpers. First come a draw refused for a session
 * logged in elsewhere and a draw tried offline. Then comes a won draw claimed through the address
 * screen, followed by a lost draw and a draw refused for too few points. The last case is a screen
 * closed during a draw. Balances are checked after each step: 120 less 50 is 70, 70 less 50 is 20,
 * and 20 is below the 50 cost.
 */
package com.dallavo.shiyao;

import static com.dallavo.TestSupport.text;
import static com.dallavo.shiyao.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;

import stubserver.StubServer;

/** The lottery: a refused or failed draw can be tried again; a draw costs its points; a win is claimed with one of the user's addresses. */
@RunWith(RobolectricTestRunner.class)
public class QiangMianMoActivityTest {

	/**
	 * Opens the lottery as the second points tile. It waits for the rule text, which states the
	 * 50-point cost, as the sign that the screen has loaded.
	 */
	static QiangMianMoActivity open() {
		QiangMianMoActivity draw = Points.tile(2);
		Points.waitText(draw, R.id.rule_tv, "每次消耗50积分，抢到即得面膜一盒");
		return draw;
	}

	@Test
	public void aWinIsClaimedWithAnAddress() {
		TestSupport.splash();
		View start = open().findViewById(R.id.start_bt);
		start.performClick();
		// Before any user is set up through Points.user, the server answers with the
		// logged-in-elsewhere toast. The start button must stay clickable so the draw can be tried
		// again.
		TestSupport.waitUntil(() -> "您的帐号在别的设备已登录，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(start.isClickable());
		// With no network the draw fails, and the wait ends only once the button is clickable
		// again.
		Points.offline(() -> {
			start.performClick();
			TestSupport.waitUntil(start::isClickable);
		});

		// 120 points, one address for the claim, and odds of 1 so that this draw wins.
		JSONObject u = Points.user(120);
		Points.address(u);
		Points.odds("MIANMO", 1);
		QiangMianMoActivity draw = open();
		Dialog won = Points.dialog(draw.findViewById(R.id.start_bt)::performClick);
		assertEquals("恭喜您抽中面膜，请填写收货地址", text(won, R.id.orderTip_tv));
		// The won draw cost 50 points, so 120 becomes 70.
		Points.waitText(draw, R.id.score, "70积分");

		won.findViewById(R.id.button1).performClick();
		// The claim button starts the address screen for a result, and Points.forResult builds
		// that screen from the started intent.
		AddressManagerActivity addresses = Points.forResult(draw);
		ListView list = (ListView) addresses.findViewById(R.id.address_lv);
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		list.getAdapter().getView(0, null, list).findViewById(R.id.radio_btn).performClick();
		addresses.findViewById(R.id.commit_bt).performClick();
		// Points.answer hands the address screen's result back to the lottery, which then shows
		// the confirm dialog.
		Dialog confirm = Points.dialog(() -> Points.answer(draw, addresses));
		assertEquals("收货人：张三", text(confirm, R.id.name_tv));
		String orderId = text(confirm, R.id.orderNum_tv);
		confirm.findViewById(R.id.button1).performClick();
		TestSupport.waitUntil(() -> "订单提交成功".equals(ShadowToast.getTextOfLatestToast()));
		// The submitted order is found by the number shown in the dialog and carries the chosen
		// address.
		assertEquals("中关村大街1号", StubServer.find("orders", "orderId", orderId).getString("address"));
		// A freshly opened lottery lists the win in its roll info.
		assertTrue(text(open(), R.id.rollInfo_tv).contains("获得面膜"));

		// Odds of 0 make this draw lose: 70 less 50 leaves 20. A third draw is refused because 20
		// is below 50, and the server keeps 20.
		Points.odds("MIANMO", 0);
		Dialog lost = Points.dialog(draw.findViewById(R.id.start_bt)::performClick);
		assertTrue(texts(lost).contains("很遗憾，没有抢到"));
		lost.findViewById(R.id.button2).performClick();
		Points.waitText(draw, R.id.score, "20积分");
		assertTrue(texts(Points.dialog(draw.findViewById(R.id.start_bt)::performClick)).contains("您的积分不足"));
		assertEquals(20, u.getIntValue("useablePv1"));

		// leaving during the draw's animation shows no result dialog on the closed screen
		Points.user(50);
		// A fresh user with 50 points has exactly one draw.
		ActivityController<QiangMianMoActivity> left = Robolectric.buildActivity(QiangMianMoActivity.class).setup();
		int shown = ShadowDialog.getShownDialogs().size();
		left.get().findViewById(R.id.start_bt).performClick();
		// The balance of 0 shows the draw has started (50 less 50).
		Points.waitText(left.get(), R.id.score, "0积分");
		left.pause().stop().destroy();
		// The deadline is fixed before the wait, so waitUntil polls until 3500 ms of wall time
		// have passed since destroy. The dialog count taken before the tap must not have grown.
		long settled = System.currentTimeMillis() + 3500;
		TestSupport.waitUntil(() -> System.currentTimeMillis() > settled);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}
}
