/*
 * Robolectric tests of the service menu grid, whose entries come from the server, and of the menu
 * detail page, which loads the URL from its "url" extra.
 */
package com.dallavo.shiyao.yu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;

import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;
import com.dallavo.application.Application;

/** The service menu: its grid from the server opens an entry's page, and the menu detail page shows its address. */
@RunWith(RobolectricTestRunner.class)
public class MoreMenuActivityTest {

	@Test
	public void gridFromTheServerOpensTheEntrysPage() {
		TestSupport.splash();
		MoreMenuActivity screen = Robolectric.buildActivity(MoreMenuActivity.class).setup().get();
		GridView grid = (GridView) screen.findViewById(R.id.gv_menu);
		// Entries load after the screen opens; the grid's texts are expected each followed by a
		// newline.
		TestSupport.waitUntil(() -> TestSupport.texts(grid).equals("药店查询\n食品召回\n健康百科\n"));
		// Position 1 is the second entry, "食品召回", whose page URL carries id=2, c=2 and the
		// application's IMEI.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent page = shadowOf(screen).getNextStartedActivity();
		assertEquals("com.dallavo.shiyao.WebViewShowActivity", page.getComponent().getClassName());
		assertEquals("http://img.service.example/service/recall.html?id=2&c=2&imei=" + ((Application) screen.getApplication()).getImei(),
				page.getStringExtra("url"));
	}

	@Test
	public void menuDetailShowsThePageItIsGiven() {
		String url = "http://img.service.example/service/health.html?id=3";
		MenuDetailActivity screen = Robolectric.buildActivity(MenuDetailActivity.class,
				new Intent().putExtra("url", url)).setup().get();
		// The WebView's last loaded URL equals the extra unchanged.
		assertEquals(url, shadowOf((WebView) screen.findViewById(R.id.wv_menu)).getLastLoadedUrl());
	}
}
