/*
 * Plays the slot machine with 50 points at 20 a spin. A won spin (odds 1) has its phone-credit
 * prize claimed through the number screen, then a spin is lost, and a last spin is refused for too
 * few points. The balance goes 50, 30, 10, and 10 stays on the server because it is below the
 * cost.
 */
package com.dallavo.shiyao;

import static com.dallavo.TestSupport.text;
import static com.dallavo.shiyao.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;
import com.dallavo.wheeltest.WheelView;

import stubserver.StubServer;

/** The slot machine: a spin costs its points; phone credit won goes to a number entered twice. */
@RunWith(RobolectricTestRunner.class)
public class SlotMachineActivityTest {

	/** Spins and lets the reels run out; returns the dialog that tells the result. */
	static Dialog spin(SlotMachineActivity slot) {
		// Points.dialog runs the click, lets the reels finish, and returns the dialog that comes
		// up.
		return Points.dialog(slot.findViewById(R.id.btn_mix)::performClick);
	}

	/**
	 * Fills both number fields and submits, so each call exercises one pass of the screen's
	 * validation.
	 */
	static void enter(AddTelNumActivity tel, String first, String second) {
		((EditText) tel.findViewById(R.id.telnum1_et)).setText(first);
		((EditText) tel.findViewById(R.id.telnum2_et)).setText(second);
		tel.findViewById(R.id.commit_bt).performClick();
	}

	@Test
	public void aWinIsClaimedWithANumberEnteredTwice() {
		JSONObject u = Points.user(50);
		Points.odds("HUAFEI", 1);
		SlotMachineActivity slot = Points.tile(1);
		Points.waitText(slot, R.id.rule_tv, "每次消耗20积分，三个图案相同即得5元或10元话费");
		Points.waitText(slot, R.id.score, "50积分");

		Dialog won = spin(slot);
		// The prize comes from the activity's static lastResult, so the expected text follows
		// whichever of 5 or 10 was drawn.
		String prize = SlotMachineActivity.lastResult.getCost() + "元话费";
		assertEquals("恭喜您抽中" + prize + "，请填写充值手机号码", text(won, R.id.huafei_tv));
		// A win stops all three reels on the same item: index 0 for a 5 prize and index 1 for a 10
		// prize.
		int symbol = SlotMachineActivity.lastResult.getCost() == 5 ? 0 : 1;
		for (int reel : new int[] {R.id.slot_1, R.id.slot_2, R.id.slot_3}) {
			assertEquals(symbol, ((WheelView) slot.findViewById(reel)).getCurrentItem());
		}
		Points.waitText(slot, R.id.score, "30积分");

		won.findViewById(R.id.button1).performClick();
		AddTelNumActivity tel = Points.forResult(slot);
		// Validation is checked in order: empty fields, mismatched numbers, then format. Ten
		// digits are rejected, and eleven matching digits pass.
		enter(tel, "", "");
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		enter(tel, "13912345678", "13912345679");
		assertEquals("两次手机号码不一致，请重新填写", ShadowToast.getTextOfLatestToast());
		enter(tel, "1391234567", "1391234567");
		assertEquals("手机号码格式不正确，请重新填写", ShadowToast.getTextOfLatestToast());
		enter(tel, "13912345678", "13912345678");
		// The number screen finishes on success before its result is handed back to the slot
		// machine.
		TestSupport.waitUntil(tel::isFinishing);
		Dialog claimed = Points.dialog(() -> Points.answer(slot, tel));
		assertEquals("充值手机号码：13912345678", text(claimed, R.id.telNum_tv));
		assertEquals("恭喜您，抽中了" + prize, text(claimed, R.id.score_tv));
		// The order is looked up by the number the dialog shows, and its first item names the
		// prize.
		JSONObject order = StubServer.find("orders", "orderId", text(claimed, R.id.orderNum_tv));
		assertEquals("13912345678", order.getString("mobile"));
		assertEquals(prize, order.getJSONArray("subOrders").getJSONObject(0).getJSONArray("items").getJSONObject(0).getString("goodsName"));
		claimed.findViewById(R.id.button2).performClick();

		Points.odds("HUAFEI", 0);
		assertTrue(texts(spin(slot)).contains("很遗憾，没有抽中"));
		// A losing spin stops the first reel on item 2.
		assertEquals(2, ((WheelView) slot.findViewById(R.id.slot_1)).getCurrentItem());
		Points.waitText(slot, R.id.score, "10积分");
		// The 10 points left are under the 20-point cost, so the spin is refused and nothing is
		// charged.
		assertTrue(texts(spin(slot)).contains("您的积分不足"));
		assertEquals(10, u.getIntValue("useablePv1"));
	}
}
