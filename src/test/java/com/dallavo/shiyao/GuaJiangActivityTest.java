/*
 * Drives the scratch-card screen end to end against the stub user record from Points.user, whose
 * useablePv1 field the test both reads and sets. The one test runs in order: buy a card and win,
 * buy the next and lose, be refused for too few points, leave before a refusal arrives, then check
 * the prize roll and the link to the points screen. The static GuaJiangActivity.result field is
 * what the test watches to tell that a card reply has come back.
 */
package com.dallavo.shiyao;

import static com.dallavo.TestSupport.text;
import static com.dallavo.shiyao.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;
import com.dallavo.activity.MyPoints;

/** The scratch card: a card costs its points, scratching it open shows the prize or nothing. */
@RunWith(RobolectricTestRunner.class)
public class GuaJiangActivityTest {

	/** Strokes a finger across the card, line by line, until a result shows. */
	static Dialog scratch(GuaJiangActivity card) {
		// Strokes the view from y = 0 to its full height in steps of height / 8. For a height of
		// 800 that is nine strokes, at 0, 100, ..., 800. Each stroke is a down at the left edge, a
		// move to the right edge and an up, so every band of the card is crossed. Points.dialog
		// returns the dialog these strokes bring up.
		View v = card.findViewById(R.id.guajiang_myview);
		return Points.dialog(() -> {
			for (int y = 0; y <= v.getHeight(); y += v.getHeight() / 8) {
				v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, y, 0));
				v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, v.getWidth(), y, 0));
				v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, v.getWidth(), y, 0));
			}
		});
	}

	static GuaJiangActivity open() {
		GuaJiangActivity card = Points.tile(0);
		Points.waitText(card, R.id.rule_tv, "每次消耗10积分，有机会赢取50积分");
		return card;
	}

	@Test
	public void aCardCostsItsPointsAndShowsThePrize() {
		JSONObject u = Points.user(100);
		Points.odds("JIFEN", 1);
		GuaJiangActivity card = open();
		Points.waitText(card, R.id.score_t, "100积分");
		card.findViewById(R.id.guajiang_tishi).performClick();
		TestSupport.waitUntil(() -> card.findViewById(R.id.guajiang_tishi).getVisibility() == View.GONE);
		Dialog won = scratch(card);
		assertEquals("恭喜您刮中50积分，已存入您的账户", text(won, R.id.score_tv));
		// Worked numbers: 100 to start, minus the card's 10, plus the 50 won, gives 140; the next
		// card loses and takes it to 130.
		Points.waitText(card, R.id.score_t, "140积分");
		assertEquals(140, u.getIntValue("useablePv1"));

		// Set before the next card is bought, so that card is drawn with zero odds and the scratch
		// below loses.
		Points.odds("JIFEN", 0);
		Object first = GuaJiangActivity.result;
		won.findViewById(R.id.button1).performClick();
		TestSupport.waitUntil(() -> GuaJiangActivity.result != first);
		Dialog lost = scratch(card);
		assertTrue(texts(lost).contains("很遗憾，没有中奖"));
		Points.waitText(card, R.id.score_t, "130积分");
		lost.findViewById(R.id.button2).performClick();
		assertEquals(View.VISIBLE, card.findViewById(R.id.guajiang_tishi).getVisibility());

		u.put("useablePv1", 5);
		assertTrue(texts(Points.dialog(card.findViewById(R.id.guajiang_tishi)::performClick)).contains("积分不足，快去赚积分吧"));
		assertEquals(5, u.getIntValue("useablePv1"));

		// a not-enough reply that comes after the user has gone back shows no dialog on the closed card
		GuaJiangActivity left = open();
		Object before = GuaJiangActivity.result;
		int shown = ShadowDialog.getShownDialogs().size();
		left.findViewById(R.id.guajiang_tishi).performClick();
		left.findViewById(R.id.image_goback).performClick();
		TestSupport.waitUntil(() -> GuaJiangActivity.result != before);
		// The extra 200 ms gives a late dialog time to show before the dialog count is compared.
		long settled = System.currentTimeMillis() + 200;
		TestSupport.waitUntil(() -> System.currentTimeMillis() > settled);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());

		assertTrue(text(open(), R.id.rollInfo_tv).contains("获得50积分"));
		card.findViewById(R.id.go_myscore_tv).performClick();
		assertEquals(MyPoints.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
	}
}
