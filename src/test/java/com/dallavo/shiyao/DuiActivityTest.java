/*
 * Checks the exchange screen for a user with 700 points: the points line, the six tiles, and the
 * screen each tile or the orders button opens. tile reads a tile's name by building its view from
 * the adapter. The second test runs offline and still finds four tiles, so those four do not
 * depend on the goods request.
 */
package com.dallavo.shiyao;

import static com.dallavo.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.GridView;

import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;

/** The exchange screen: the user's points and the game and goods tiles, each opening its screen. */
@RunWith(RobolectricTestRunner.class)
public class DuiActivityTest {

	static String tile(GridView grid, int i) {
		return text(grid.getAdapter().getView(i, null, grid), R.id.tv_dui_goods_name);
	}

	@Test
	public void showsPointsAndTilesThatOpenTheirScreens() {
		Points.user(700);
		DuiActivity dui = Robolectric.buildActivity(DuiActivity.class).setup().get();
		GridView grid = (GridView) dui.findViewById(R.id.gv_dui_goods);
		// Waits for both conditions together, since either may be set only after setup returns.
		TestSupport.waitUntil(() -> grid.getAdapter() != null && text(dui, R.id.score).equals("700积分"));
		assertEquals(6, grid.getAdapter().getCount());
		assertEquals("积分刮刮奖", tile(grid, 0));
		assertEquals("10元话费", tile(grid, 4));

		// Tile 4 is a phone-credit goods; its id and points price reach DuiQBiActivity as strings.
		grid.performItemClick(null, 4, 4);
		Intent qbi = shadowOf(dui).getNextStartedActivity();
		assertEquals(DuiQBiActivity.class.getName(), qbi.getComponent().getClassName());
		assertEquals("4", qbi.getStringExtra("goodsId"));
		assertEquals("1000", qbi.getStringExtra("pv1"));
		grid.performItemClick(null, 5, 5);
		assertEquals(KeJiaActivity.class.getName(), shadowOf(dui).getNextStartedActivity().getComponent().getClassName());
		grid.performItemClick(null, 1, 1);
		assertEquals(SlotMachineActivity.class.getName(), shadowOf(dui).getNextStartedActivity().getComponent().getClassName());
		dui.findViewById(R.id.zenmewan_bt).performClick();
		assertEquals(Z_MyOrderList_new.class.getName(), shadowOf(dui).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aFailedGoodsRequestStillShowsTheGames() {
		Points.user(0);
		Points.offline(() -> {
			DuiActivity dui = Robolectric.buildActivity(DuiActivity.class).setup().get();
			GridView grid = (GridView) dui.findViewById(R.id.gv_dui_goods);
			TestSupport.waitUntil(() -> grid.getAdapter() != null);
			// Six tiles with the server, four without it.
			assertEquals(4, grid.getAdapter().getCount());
		});
	}
}
