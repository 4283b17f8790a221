/*
 * Opens the shop-page activity with the extras the home screen sends, then walks its controls in
 * order. The web view must load the url extra and the title must show the name extra. The quality
 * row opens a dialog that fills the supplier's licence from the server, its close control
 * dismisses it, and the two bar controls hide the top bar and flip the bottom bar.
 */
package com.dallavo.shiyao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;

/** A shop's page: the page loads, the supplier's licence panel opens and closes, the bars toggle. */
@RunWith(RobolectricTestRunner.class)
public class ActivityEntryWebsiteTest {

	@Test
	public void showsThePageAndTheSuppliersLicence() {
		// splash prepares the app before any screen is built; the tests in this package start with
		// it or with a Points or Shop setup.
		TestSupport.splash();
		// as the home screen opens a goods item
		Intent goods = new Intent(RuntimeEnvironment.getApplication(), ActivityEntryWebsite.class)
				.putExtra("url", "http://img.shop.example/goods/1.html").putExtra("name", "纯牛奶整箱").putExtra("category", 1)
				.putExtra("supplier", "草原乳业有限公司");
		ActivityEntryWebsite a = Robolectric.buildActivity(ActivityEntryWebsite.class, goods).setup().get();
		assertEquals("http://img.shop.example/goods/1.html", shadowOf((WebView) a.findViewById(R.id.web_entry_website)).getLastLoadedUrl());
		assertEquals("纯牛奶整箱", ((TextView) a.findViewById(R.id.title_tv)).getText().toString());
		a.findViewById(R.id.rl_product_quality).performClick();
		Dialog panel = ShadowDialog.getLatestDialog();
		TextView number = panel.findViewById(R.id.tv_certificate_no);
		// The licence fields arrive after a server round trip, so the check is handed to waitUntil
		// as a condition instead of being asserted at once.
		TestSupport.waitUntil(() -> number.getText().toString().equals("QS1301 0501 0001"));
		assertEquals("河北省石家庄市长安区", ((TextView) panel.findViewById(R.id.tv_address)).getText().toString());
		panel.findViewById(R.id.ll_close).performClick();
		assertFalse(panel.isShowing());
		a.findViewById(R.id.iv_close).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.rl_top).getVisibility());
		// The bottom bar's starting visibility is recorded instead of assumed, so the check only
		// needs the click to change it.
		int bottom = a.findViewById(R.id.rl_bottom_view).getVisibility();
		a.findViewById(R.id.iv_flag).performClick();
		assertNotEquals(bottom, a.findViewById(R.id.rl_bottom_view).getVisibility());
	}
}
