/*
 * Each test logs in a fresh user and reaches one record's detail screen through the search
 * results. It then checks the record's data-source link and its share. sourceOpens and
 * shareEarnsPoints wait for the record before tapping. They then read the browser intent, the
 * points toast and the stub user's last scoreLog entry.
 */
package com.dallavo.shiyao;

import static com.dallavo.shiyao.LookitUpActivityTest.login;
import static com.dallavo.shiyao.LookitUpActivityTest.page;
import static com.dallavo.shiyao.LookitUpActivityTest.results;
import static com.dallavo.shiyao.LookitUpActivityTest.shareEarnsPoints;
import static com.dallavo.shiyao.LookitUpActivityTest.sourceOpens;
import static com.dallavo.shiyao.LookitUpActivityTest.tap;
import static com.dallavo.shiyao.LookitUpActivityTest.text;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONArray;
import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;

import stubserver.StubServer;

/** The quality record screens open their data source in the browser; a share of a record is reported and earns points. */
@RunWith(RobolectricTestRunner.class)
public class LookupShareTest {

	@Test
	public void productQualityResultOpensItsSourceAndShares() {
		String email = login();
		LookitUp_instrueActivity q = tap(results(6, "头孢"), 0, LookitUp_instrueActivity.class);
		sourceOpens(q, R.id.tv_resource, "http://img.drugsafety.example/quality/1.html");
		shareEarnsPoints(q, email);
	}

	@Test
	public void foodQualityRecordOpensItsSourceAndShares() {
		String email = login();
		LookitUp_renzhenActivity a = tap(results(1, "草原乳业"), 0, LookitUp_renzhenActivity.class);
		LookitUp_QualityDetalActivity q = tap(page(a, R.id.rl_quality, 1), 0, LookitUp_QualityDetalActivity.class);
		sourceOpens(q, R.id.rl_data_resource, "http://img.drugsafety.example/quality/3.html");
		shareEarnsPoints(q, email);
	}

	@Test
	public void drugQualityRecordWithoutSourceSaysSoAndShares() {
		String email = login();
		LookitUp_medicalActivity a = tap(results(2, "百草制药"), 0, LookitUp_medicalActivity.class);
		GMP_QualityInfoActivity q = tap(page(a, R.id.rl_gonggao, 2), R.id.lv_quality_list, 0, GMP_QualityInfoActivity.class);
		// Waits for the record to load, so the source tap acts on its data and finds no source.
		text(q, R.id.tv_name);
		q.findViewById(R.id.rl_data_resource).performClick();
		assertEquals("没有找到相关的数据来源！", ShadowToast.getTextOfLatestToast());
		shareEarnsPoints(q, email);
	}

	@Test
	public void companyLicenceShareIsReported() {
		String email = login();
		LookitUp_renzhenActivity a = tap(results(1, "草原乳业"), 0, LookitUp_renzhenActivity.class);
		QS_CompanyDetailActivity c = tap(page(a, R.id.rl_qs_company, 2), 0, QS_CompanyDetailActivity.class);
		// Waits for the licence to load before sharing.
		text(c, R.id.tv_id);
		c.findViewById(R.id.ll_share).performClick();
		// This screen shows a success toast instead of the points toast that shareEarnsPoints
		// expects.
		assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
		JSONArray log = StubServer.userByLoginName(email).getJSONArray("scoreLog");
		// The array is fetched once and then polled until its last entry carries the share tag, so
		// the wait needs the stub to add to that same array.
		TestSupport.waitUntil(() -> log.size() > 0 && "SHARE_INFO".equals(log.getJSONObject(log.size() - 1).getString("sourceTag")));
	}
}
