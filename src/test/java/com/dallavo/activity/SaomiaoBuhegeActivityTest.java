/*
 * Tests the product screen for codes that have quality notices. One test builds it from scan() and
 * checks the barcode split over three views, the company prefix, the notice count and the product
 * name. It then checks that a notice opens ZLGongGaoDetail_XJ, that the two tabs hide and show the
 * detail panel, and that going back returns to CaptureActivity. The other test gives only a code
 * and an "unsafeCount" of "0" and waits for the name and company to be filled in.
 */
package com.dallavo.activity;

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
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;
import com.dallavo.shiyao.ZLGongGaoDetail_XJ;

/** A product with quality notices: the barcode's parts, the product, its notices. */
@RunWith(RobolectricTestRunner.class)
public class SaomiaoBuhegeActivityTest {

	@Test
	public void showsTheCodeTheProductAndItsNotices() throws Exception {
		TestSupport.splash();
		SaomiaoBuhegeActivity a = Robolectric.buildActivity(SaomiaoBuhegeActivity.class, scan("690102807586")).setup().get();
		// Twelve digits are scanned, but the three views together show thirteen, ending in 2; they
		// are split as 1, 6 and 6 digits.
		assertEquals("6" + "901028" + "075862", text(a, R.id.tv_code1) + text(a, R.id.tv_code) + text(a, R.id.tv_code2));
		// The company code is the same 6901028 as the middle part of the barcode.
		assertEquals("6901028", text(a, R.id.tv_safe_company_code));
		assertEquals("该商品共发现 1 条质量公告，请谨慎购买", text(a, R.id.tv_item));
		assertEquals("保湿面霜", text(a, R.id.tv_safe_name));
		ListView notices = a.findViewById(R.id.lvUnsafe_Detail);
		// The notices load after the screen is built, so the test waits for an adapter holding
		// exactly one.
		TestSupport.waitUntil(() -> notices.getAdapter() != null && notices.getAdapter().getCount() == 1);
		notices.performItemClick(null, 0, 0);
		Intent notice = next();
		assertEquals(ZLGongGaoDetail_XJ.class.getName(), screen(notice));
		// The notice's id is passed on as a String extra.
		assertEquals("1", notice.getStringExtra("id"));
		// The buy tab hides the detail panel and the detail tab shows it again.
		a.findViewById(R.id.tv_btn_goods_safe_buy).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.ll_safe_goods_detail).getVisibility());
		a.findViewById(R.id.tv_btn_goods_safe_detail).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_safe_goods_detail).getVisibility());
		a.findViewById(R.id.image_goback).performClick();
		assertEquals(CaptureActivity.class.getName(), screen(next()));
		assertTrue(a.isFinishing());
	}

	@Test
	public void withoutAProductTheThirdPartyDataShows() {
		TestSupport.splash();
		Intent codeOnly = new Intent(RuntimeEnvironment.getApplication(), SaomiaoBuhegeActivity.class).putExtra("code", "6922266446672")
				.putExtra("unsafeCount", "0");
		SaomiaoBuhegeActivity a = Robolectric.buildActivity(SaomiaoBuhegeActivity.class, codeOnly).setup().get();
		// With no product data in the intent, the name and company appear later, so the test waits
		// on the name.
		TestSupport.waitUntil(() -> text(a, R.id.tv_safe_name).equals("山楂片"));
		assertEquals("果乡食品厂", text(a, R.id.tv_safe_product_company));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_safe_goods_detail).getVisibility());
	}
}
