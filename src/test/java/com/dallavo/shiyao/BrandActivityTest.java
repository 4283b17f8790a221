/*
 * Sets up a logged-in user with three of goods "2" in the cart, opens the main tab frame and
 * switches to the brand tab. It then checks the brand grid, the cart badge and where each header
 * button leads. Tab changes are checked both by the frame's current tab tag and by which radio
 * button is checked, since both must change together.
 */
package com.dallavo.shiyao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.widget.GridView;
import android.widget.RadioButton;

import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;

/** The brand tab: the brands from the server, their goods, the tab switch, the cart and its badge. */
@RunWith(RobolectricTestRunner.class)
public class BrandActivityTest {

	@Test
	public void brandsOpenTheirGoodsAndTheButtonsSwitchTabsOrOpenTheCart() throws Exception {
		Shop.cart(Points.user(0), "2", 3);
		MainTabActivity frame = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		Activity brands = MainTabActivityTest.tab(frame, R.id.radio_button5, "dui");
		GridView grid = (GridView) brands.findViewById(R.id.brand_gv);
		TestSupport.waitUntil(() -> grid.getAdapter() != null);
		assertEquals(3, grid.getAdapter().getCount());
		// The badge shows the quantity 3 put in the cart above.
		Points.waitText(brands, R.id.cartNum_tv, "3");

		// The brand at position 1 opens a goods list titled with the brand and holding one goods
		// line.
		grid.performItemClick(null, 1, 1);
		GoodsListActivity goods = TestSupport.follow(brands);
		assertEquals("花颜", TestSupport.text(goods, R.id.tv_title));
		assertEquals("保湿面霜|￥88|\n", Shop.goods(goods));

		brands.findViewById(R.id.iv_cart).performClick();
		assertEquals(Z_ShoppingCartActivity.class.getName(), shadowOf(brands).getNextStartedActivity().getComponent().getClassName());
		// The switch button on the brand tab leads to the category tab, tagged xiaoxi.
		brands.findViewById(R.id.change_bt).performClick();
		assertEquals("xiaoxi", frame.getTabHost().getCurrentTabTag());
		assertTrue(((RadioButton) frame.findViewById(R.id.radio_button4)).isChecked());
		brands.findViewById(R.id.image_goback).performClick();
		assertEquals("yu", frame.getTabHost().getCurrentTabTag());
		assertTrue(((RadioButton) frame.findViewById(R.id.radio_button2)).isChecked());
	}
}
