/*
 * Opens the category tab in the main frame and checks its list, where each row joins a category
 * with its sub-categories. It then opens one sub-category's goods and uses the switch button. The
 * switch leads to the dui tab, the reverse of the brand tab's switch to xiaoxi checked in
 * BrandActivityTest.
 */
package com.dallavo.shiyao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.widget.ListView;
import android.widget.RadioButton;

import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;

/** The category tab: the categories with their sub-categories, a sub-category's goods and the switch to the brands. */
@RunWith(RobolectricTestRunner.class)
public class ClassificationActivityTest {

	@Test
	public void aSubCategoryOpensItsGoodsAndTheButtonSwitchesToTheBrands() throws Exception {
		TestSupport.splash();
		MainTabActivity frame = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		Activity categories = MainTabActivityTest.tab(frame, R.id.radio_button4, "xiaoxi");
		ListView list = (ListView) categories.findViewById(R.id.classif_lv);
		TestSupport.waitUntil(() -> list.getAdapter() != null);
		// Each row's texts are joined with "|": row 0 is a category with two sub-categories, row 2
		// a category with a single one.
		assertEquals("食品饮料|乳制品|休闲零食|", Screens.row(list, 0));
		assertEquals("营养保健|蛋白粉|", Screens.row(list, 2));

		// The click goes to the sub-category's own view inside row 0, not to the row itself.
		Screens.withText(list.getAdapter().getView(0, null, list), "乳制品").performClick();
		GoodsListActivity goods = TestSupport.follow(categories);
		assertEquals("乳制品", TestSupport.text(goods, R.id.tv_title));
		assertEquals("纯牛奶整箱|￥60|\n", Shop.goods(goods));

		categories.findViewById(R.id.change_bt).performClick();
		assertEquals("dui", frame.getTabHost().getCurrentTabTag());
		assertTrue(((RadioButton) frame.findViewById(R.id.radio_button5)).isChecked());
	}
}
