/*
 * Runs a search in each of three categories, opens the first result on the tabbed product screen
 * and checks one field per tab. page clicks a tab and waits for its fragment view. tap then opens
 * the first row of that page's list and waits for text on the screen it starts.
 */
package com.dallavo.shiyao;

import static com.dallavo.shiyao.LookitUpActivityTest.page;
import static com.dallavo.shiyao.LookitUpActivityTest.results;
import static com.dallavo.shiyao.LookitUpActivityTest.tap;
import static com.dallavo.shiyao.LookitUpActivityTest.text;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;

/** Cosmetic, device and health-food results: the licence, the quality records and the company's products. */
@RunWith(RobolectricTestRunner.class)
public class LookitUp_instrumentActivityTest {

	/**
	 * Shared start of each test: the result list for the category and name, then its first row
	 * opened as the product screen.
	 */
	static LookitUp_instrumentActivity result(int category, String name) {
		return tap(results(category, name), 0, LookitUp_instrumentActivity.class);
	}

	@Before
	public void splash() {
		TestSupport.splash();
	}

	@Test
	public void cosmeticResultShowsLicenceAndCompanyProducts() {
		LookitUp_instrumentActivity a = result(3, "花颜");
		// Tabs are addressed by their button and pager index together; index 1 is the quality page
		// and index 2 the company's product list.
		assertEquals("XK16-108 0003", text(page(a, R.id.rl_product, 0), R.id.tv_pi_number));
		HuaZhuangCompanyActivity c = tap(page(a, R.id.rl_comm, 2), R.id.lv_instrument_list, 0, HuaZhuangCompanyActivity.class);
		assertEquals("保湿护肤", text(c, R.id.tv_product_desc));
	}

	@Test
	public void deviceResultShowsLicenceQualityAndCompanyProducts() {
		LookitUp_instrumentActivity a = result(4, "血压计");
		assertEquals("粤械注准20152200005", text(page(a, R.id.rl_product, 0), R.id.tv_number));
		LookitUp_QualityDetalActivity q = tap(page(a, R.id.rl_quality, 1), R.id.lv_instrument_list, 0, LookitUp_QualityDetalActivity.class);
		assertEquals("微粒污染", text(q, R.id.tv_unsafe));
		InstrumentCompanyActivity c = tap(page(a, R.id.rl_comm, 2), R.id.lv_instrument_list, 0, InstrumentCompanyActivity.class);
		assertEquals("KC-100", text(c, R.id.tv_guige));
	}

	@Test
	public void healthFoodResultShowsLicenceAndCompanyProducts() {
		LookitUp_instrumentActivity a = result(5, "健源");
		assertEquals("增强免疫力", text(page(a, R.id.rl_product, 0), R.id.tv_health_fuction));
		HealthFoodCompanyActivity c = tap(page(a, R.id.rl_comm, 2), R.id.lv_instrument_list, 0, HealthFoodCompanyActivity.class);
		assertEquals("国食健字G20100006", text(c, R.id.tv_pi_number));
	}
}
