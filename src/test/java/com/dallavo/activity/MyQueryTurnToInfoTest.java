/*
 * Tests the screen that takes a barcode in its "code" extra, looks the product up, and either
 * starts a qualified or an unqualified screen or finishes with a toast. lookUp builds that screen
 * and returns the intent it goes on to start. Each test then builds the target screen from that
 * intent and checks its fields. The qualified screen's show-more toggle is checked, and so is the
 * unqualified screen's list of test rows, each of which opens a record screen.
 */
package com.dallavo.activity;

import static com.dallavo.TestSupport.next;
import static com.dallavo.TestSupport.text;
import static com.dallavo.activity.CaptureActivityTest.screen;
import static com.dallavo.activity.CaptureActivityTest.waitForNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;

/** A product fetched by its barcode: the passed one with its more/less toggle, the failed one with its test records. */
@RunWith(RobolectricTestRunner.class)
public class MyQueryTurnToInfoTest {

	/**
	 * The lookup screen's controller is dropped; only the intent it starts is kept, and
	 * waitForNext returns it once the lookup has gone on to start a screen.
	 */
	static Intent lookUp(String code) {
		TestSupport.splash();
		Intent byCode = new Intent(RuntimeEnvironment.getApplication(), MyQueryTurnToInfo.class).putExtra("code", code);
		Robolectric.buildActivity(MyQueryTurnToInfo.class, byCode).setup();
		return waitForNext();
	}

	@Test
	public void aPassedProductShowsWithItsMoreToggle() {
		Intent passed = lookUp("6901234567892");
		assertEquals(MyQueryQualified.class.getName(), screen(passed));
		MyQueryQualified a = Robolectric.buildActivity(MyQueryQualified.class, passed).setup().get();
		assertEquals("纯牛奶250ml", text(a, R.id.ii_my_query_qualified_tv1));
		assertEquals("类别：食品", text(a, R.id.ii_my_query_qualified_tv0));
		// The ll13 row works as a toggle: the first click shows ll2 and relabels bt1, and the
		// second click hides ll2 again.
		a.findViewById(R.id.ii_my_query_qualified_ll13).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ii_my_query_qualified_ll2).getVisibility());
		assertEquals("收起", text(a, R.id.ii_my_query_qualified_bt1));
		a.findViewById(R.id.ii_my_query_qualified_ll13).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.ii_my_query_qualified_ll2).getVisibility());
	}

	@Test
	public void anUnknownCodeIsReported() {
		TestSupport.splash();
		// This code has no product on the server, so no result screen is expected; the test polls
		// isFinishing before reading the toast the screen left.
		Intent byCode = new Intent(RuntimeEnvironment.getApplication(), MyQueryTurnToInfo.class).putExtra("code", "4006381333931");
		MyQueryTurnToInfo a = Robolectric.buildActivity(MyQueryTurnToInfo.class, byCode).setup().get();
		TestSupport.waitUntil(a::isFinishing);
		assertEquals("没有找到相关商品", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedProductListsItsTestsWhichOpenTheirRecord() {
		Intent failed = lookUp("6940000000010");
		assertEquals(MyQueryUnQualified.class.getName(), screen(failed));
		MyQueryUnQualified a = Robolectric.buildActivity(MyQueryUnQualified.class, failed).setup().get();
		ViewGroup tests = a.findViewById(R.id.ii_my_query_qualified_ll013);
		// There is one child row per test record; each row is numbered and carries its date in
		// brackets, as the first row's text shows.
		assertEquals(2, tests.getChildCount());
		assertEquals("1.电子血压计(20150115)", ((TextView) tests.getChildAt(0)).getText().toString());
		// The row click starts the record screen, which next() hands over and the test then
		// builds.
		tests.getChildAt(0).performClick();
		MyQueryUnQualifiedInfo info = Robolectric.buildActivity(MyQueryUnQualifiedInfo.class, next()).setup().get();
		// The record's fields are filled after the screen is built, so the test waits on the
		// company field before checking the others; tv4 is only matched on its start.
		TestSupport.waitUntil(() -> text(info, R.id.ii_my_query_unqualified_info_tv6).equals("康测医疗器械有限公司"));
		assertEquals("深圳市医疗器械检测中心", text(info, R.id.ii_my_query_unqualified_info_tv9));
		assertTrue(text(info, R.id.ii_my_query_unqualified_info_tv4).startsWith("示值误"));
	}
}
