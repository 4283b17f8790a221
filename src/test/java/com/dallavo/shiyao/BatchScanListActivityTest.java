/*
 * Runs a batch scan end to end. The scanner is opened with comf set to 1, two codes are scanned
 * through CaptureActivityTest's helpers, and the title counter confirms each one. Tapping the
 * title hands the next started intent to BatchScanListActivity. The list is then checked row by
 * row, and each row's action is followed through the next started intent.
 */
package com.dallavo.shiyao;

import static com.dallavo.TestSupport.next;
import static com.dallavo.activity.CaptureActivityTest.open;
import static com.dallavo.activity.CaptureActivityTest.screen;
import static com.dallavo.activity.CaptureActivityTest.show;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;
import com.dallavo.activity.CaptureActivity;
import com.dallavo.activity.SaomiaoHegeActivity;

/** The batch scan's list: each code's result; a known product opens, an unknown one can be supplemented. */
@RunWith(RobolectricTestRunner.class)
public class BatchScanListActivityTest {

	@Test
	public void listsEachCodeAndOpensOrSupplementsIt() throws Exception {
		TestSupport.splash();
		// With comf set to 1 the scanner's title counts the scans, as the waits below show.
		CaptureActivity scanner = open(new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).putExtra("comf", 1));
		TextView title = scanner.findViewById(R.id.tv_title);
		show("690123456789");
		// The count in the title goes up only after the scan is handled, so the test waits for 1
		// before scanning the second code.
		TestSupport.waitUntil(() -> title.getText().toString().startsWith("扫描数量(1)"));
		show("400638133393");
		TestSupport.waitUntil(() -> title.getText().toString().startsWith("扫描数量(2)"));
		title.performClick();
		BatchScanListActivity a = Robolectric.buildActivity(BatchScanListActivity.class, next()).setup().get();
		ListView list = a.findViewById(R.id.ii_my_query_list_xlt);
		// Two codes give four rows; rows 1 and 2 are the codes in scan order, the first known to
		// the server and the second not.
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 4);
		View known = list.getAdapter().getView(1, null, list), unknown = list.getAdapter().getView(2, null, list);
		assertEquals("纯牛奶250ml", ((TextView) known.findViewById(R.id.tilte_item_listview)).getText().toString());
		assertEquals("暂无商品信息", ((TextView) unknown.findViewById(R.id.range_item_listview)).getText().toString());
		// Only the unknown product offers the add button.
		assertEquals(View.GONE, known.findViewById(R.id.btn_add).getVisibility());
		known.performClick();
		Intent product = next();
		assertEquals(SaomiaoHegeActivity.class.getName(), screen(product));
		// The opened product carries a 13-digit code that extends the first scan's 12 digits by
		// one digit.
		assertEquals("6901234567892", product.getStringExtra("code"));
		unknown.findViewById(R.id.btn_add).performClick();
		SubmitCommodityActivity submit = Robolectric.buildActivity(SubmitCommodityActivity.class, next()).setup().get();
		// Supplementing the unknown product pre-fills the 13-digit form of the second scan on the
		// submission screen.
		assertEquals("4006381333931", ((TextView) submit.findViewById(R.id.tv_goods_submit_barcode)).getText().toString());
	}
}
