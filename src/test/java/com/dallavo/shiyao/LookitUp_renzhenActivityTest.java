/*
 * Opens food results and their tabs: licence at index 0, quality records at 1 and company licences
 * at 2. Records added with add for paging sit in a static list shared with LookitUpActivityTest.
 * The @After hook takes them out of the stub after each test.
 */
package com.dallavo.shiyao;

import static com.dallavo.shiyao.LookitUpActivityTest.add;
import static com.dallavo.shiyao.LookitUpActivityTest.open;
import static com.dallavo.shiyao.LookitUpActivityTest.page;
import static com.dallavo.shiyao.LookitUpActivityTest.results;
import static com.dallavo.shiyao.LookitUpActivityTest.row;
import static com.dallavo.shiyao.LookitUpActivityTest.rows;
import static com.dallavo.shiyao.LookitUpActivityTest.started;
import static com.dallavo.shiyao.LookitUpActivityTest.tap;
import static com.dallavo.shiyao.LookitUpActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.view.View;

import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;
import com.dallavo.activity.Login;

/** A food result: the QS licence, the company's quality records and its licences, each opening its detail. */
@RunWith(RobolectricTestRunner.class)
public class LookitUp_renzhenActivityTest {

	@Before
	public void splash() {
		TestSupport.splash();
	}

	@After
	public void removeAdded() {
		LookitUpActivityTest.removeAdded();
	}

	@Test
	public void foodResultShowsLicenceQualityAndCompanyTabs() {
		LookitUp_renzhenActivity a = tap(results(1, "草原乳业"), 0, LookitUp_renzhenActivity.class);
		assertEquals("QS1301 0501 0001", text(page(a, R.id.rl_qs, 0), R.id.tv_id));

		View quality = page(a, R.id.rl_quality, 1);
		assertEquals("纯牛奶", row(rows(quality, 1), 0, R.id.tv_name1));
		LookitUp_QualityDetalActivity q = tap(quality, 0, LookitUp_QualityDetalActivity.class);
		assertEquals("20150310", text(q, R.id.tv_pici));
		q.findViewById(R.id.ll_share).performClick();
		// Sharing without a login shows a toast and starts the login screen; started fails if the
		// next intent is for another screen.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		started(Login.class);

		View company = page(a, R.id.rl_qs_company, 2);
		QS_CompanyDetailActivity c = tap(company, 0, QS_CompanyDetailActivity.class);
		assertEquals("河北省质量技术监督局", text(c, R.id.tv_unit));
		c.findViewById(R.id.image_goback).performClick();
		assertTrue(c.isFinishing());
	}

	@Test
	public void aCompanyWithoutQualityRecordsSaysSo() {
		LookitUp_renzhenActivity a = tap(results(1, "面香"), 0, LookitUp_renzhenActivity.class);
		View quality = page(a, R.id.rl_quality, 1);
		// A company with no quality records shows the no-result tip on that page instead of rows.
		TestSupport.waitUntil(() -> quality.findViewById(R.id.tv_noresult_tip).getVisibility() == View.VISIBLE);
	}

	@Test
	public void qualityAndCompanyListsLoadMorePages() {
		// Twelve records of each kind for one company, two more than the first page of ten, so the
		// footer tap must load the rest.
		add("quality", "{id:'page%d', name:'分页奶粉%<d', manufacturer:'分页乳业', approvalNumber:'QS%<d'}");
		add("licences", "{category:1, id:'page%d', qsnumber:'QS%<d', companyName:'分页乳业', productName:'分页奶粉%<d'}");
		// Row 11 shows the product name in a different field per list: tv_name1 on the quality
		// page, tv_desc1 on the licence page.
		int[] name = {R.id.tv_name1, R.id.tv_desc1};
		// Starts the product screen directly, skipping the result list; open then builds the
		// screen from the intent this started.
		LookitUp_renzhenActivity.start6(LookitUpActivityTest.host(), "分页乳业", "QS0", 1);
		LookitUp_renzhenActivity a = open(LookitUp_renzhenActivity.class);
		for (int tab = 1; tab <= 2; tab++) {
			// The tab number doubles as the pager index.
			View list = page(a, tab == 1 ? R.id.rl_quality : R.id.rl_qs_company, tab);
			rows(list, 10);
			list.findViewById(R.id.xlistview_footer_content).performClick();
			assertEquals("分页奶粉11", row(rows(list, 12), 11, name[tab - 1]));
		}
	}
}
