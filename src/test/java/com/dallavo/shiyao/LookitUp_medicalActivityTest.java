/*
 * Opens the first drug result and visits its four tabs in pager order 0 to 3. It opens the first
 * row of each list page into its detail screen.
 */
package com.dallavo.shiyao;

import static com.dallavo.shiyao.LookitUpActivityTest.page;
import static com.dallavo.shiyao.LookitUpActivityTest.results;
import static com.dallavo.shiyao.LookitUpActivityTest.tap;
import static com.dallavo.shiyao.LookitUpActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;

import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;

/** A drug result: the approval, the maker's GMP certificates, quality records and drugs, each opening its detail. */
@RunWith(RobolectricTestRunner.class)
public class LookitUp_medicalActivityTest {

	@Before
	public void splash() {
		TestSupport.splash();
	}

	@Test
	public void drugResultShowsProductGmpQualityAndCompanyTabs() {
		// The maker search is expected to list the drug as its first row.
		LookitUp_medicalActivity a = tap(results(2, "百草制药"), 0, LookitUp_medicalActivity.class);
		assertEquals("86900001", text(page(a, R.id.rl_quality, 0), R.id.tv_medical_code));

		Medical_GMP_detail g = tap(page(a, R.id.rl_gmp, 1), R.id.lv_gmp_list, 0, Medical_GMP_detail.class);
		assertEquals("2016-02-28", text(g, R.id.tv_unit_date));
		// The back button is expected to finish the detail screen; the tab screen a stays usable
		// for the next tabs.
		g.findViewById(R.id.image_goback).performClick();
		assertTrue(g.isFinishing());

		GMP_QualityInfoActivity q = tap(page(a, R.id.rl_gonggao, 2), R.id.lv_quality_list, 0, GMP_QualityInfoActivity.class);
		assertEquals("超过有效期", text(q, R.id.tv_unsafe));

		// Kept as the page view so the row tap looks up the list only inside that page.
		View drugs = page(a, R.id.rl_medical, 3);
		Medical_companyMedical m = tap(drugs, R.id.lv_qiye_list, 0, Medical_companyMedical.class);
		assertEquals("颗粒剂", text(m, R.id.tv_type));
	}
}
