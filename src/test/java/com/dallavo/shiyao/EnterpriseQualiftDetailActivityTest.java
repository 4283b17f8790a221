/*
 * Opens the maker's licence screen on the intent that CaptureActivityTest.scan builds for a
 * 12-digit code, then checks the licence fields and follows each button through the next started
 * intent. The back button must both reopen the scanner and finish the licence screen.
 */
package com.dallavo.shiyao;

import static com.dallavo.TestSupport.next;
import static com.dallavo.TestSupport.text;
import static com.dallavo.activity.CaptureActivityTest.scan;
import static com.dallavo.activity.CaptureActivityTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;
import com.dallavo.activity.CaptureActivity;

/** A maker's licence, opened by an unlisted code of a known maker: the licence, the whole-web search, supplementing. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseQualiftDetailActivityTest {

	@Test
	public void showsTheMakersLicence() throws Exception {
		TestSupport.splash();
		EnterpriseQualiftDetailActivity a = Robolectric.buildActivity(EnterpriseQualiftDetailActivity.class, scan("690123400001"))
				.setup().get();
		// The licence comes from the server, so the test waits on its number and then asserts the
		// other fields at once.
		TestSupport.waitUntil(() -> text(a, R.id.tv_certificate_no).equals("QS1301 0501 0001"));
		assertEquals("企业诚信--食品", text(a, R.id.tv_title));
		assertEquals("草原乳业有限公司", text(a, R.id.tv_company_name));
		assertEquals("2030-01-09", text(a, R.id.tv_oeriodOf_validity));
		a.findViewById(R.id.allscan_bt).performClick();
		assertEquals(LookitUpActivity.class.getName(), screen(next()));
		a.findViewById(R.id.buchong_bt).performClick();
		SubmitCommodityActivity submit = Robolectric.buildActivity(SubmitCommodityActivity.class, next()).setup().get();
		// The submission screen gets a 13-digit code that extends the scanned 12 digits by one
		// digit.
		assertEquals("6901234000016", ((TextView) submit.findViewById(R.id.tv_goods_submit_barcode)).getText().toString());
		a.findViewById(R.id.iv_back).performClick();
		assertEquals(CaptureActivity.class.getName(), screen(next()));
		assertTrue(a.isFinishing());
	}
}
