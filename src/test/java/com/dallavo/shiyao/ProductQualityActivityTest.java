/*
 * Tests the quality-warnings screen under Robolectric against the stub server. Each test seeds
 * warning rows with LookitUpActivityTest.add, opens the screen through its static start method,
 * then waits until the list shows a given number of data rows. The splash runs before every test,
 * and rows added during a test are removed after it. The static warnings and warningsShown helpers
 * are package-visible, so other tests in this package can open the screen the same way.
 */
package com.dallavo.shiyao;

import static com.dallavo.shiyao.LookitUpActivityTest.add;
import static com.dallavo.shiyao.LookitUpActivityTest.open;
import static com.dallavo.shiyao.LookitUpActivityTest.text;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;

/** The warnings for a scanned barcode: paged, with the checking method, each opening in the layout of its type. */
@RunWith(RobolectricTestRunner.class)
public class ProductQualityActivityTest {

	@Before
	public void splash() {
		TestSupport.splash();
	}

	@After
	public void removeAdded() {
		LookitUpActivityTest.removeAdded();
	}

	/**
	 * Starts the screen from a throwaway host activity, takes the activity that start launched
	 * through LookitUpActivityTest.open, and blocks until rows data rows are listed.
	 */
	static ProductQualityActivity warnings(int type, String barcode, int rows) {
		ProductQualityActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), type, barcode);
		ProductQualityActivity a = open(ProductQualityActivity.class);
		warningsShown(a, rows);
		return a;
	}

	@Test
	public void warningsLoadMoreAndShowTheCheckingMethod() {
		// In the template, %<d reuses the argument of the preceding %02d, so a row's id and its
		// name carry the same number.
		add("unsafe", "{id:9%02d, fakeTypeId:10, name:'仿冒奶粉%<d', barcode:'6900000000999', comeFrom:'2', publishTime:'2015-03-01'}");
		// The first page shows 10 warnings for this barcode; one load-more tap brings the count to
		// 12.
		ProductQualityActivity a = warnings(2, "6900000000999", 10);
		assertEquals("发现10例产品质量相关信息", text(a, R.id.tv_notice));
		a.findViewById(R.id.loadmore_ll).performClick();
		warningsShown(a, 12);
		assertEquals("发现12例产品质量相关信息", text(a, R.id.tv_notice));

		// Each tap on the method label toggles the method panel: the first tap shows it and the
		// second hides it.
		a.findViewById(R.id.tv_method_new).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.method).getVisibility());
		a.findViewById(R.id.tv_method_new).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.method).getVisibility());
	}

	@Test
	public void loadMoreGoesOnFromTheNextPageAfterTheScreenIsStoppedAndRestarted() {
		// Two templates for the same barcode: the first two pages show 10 rows each, and the third
		// page holds the rest, 24 rows in all.
		add("unsafe", "{id:9%02d, fakeTypeId:10, name:'仿冒奶粉%<d', barcode:'6900000000998', comeFrom:'2', publishTime:'2015-03-01'}");
		add("unsafe", "{id:8%02d, fakeTypeId:10, name:'仿冒米粉%<d', barcode:'6900000000998', comeFrom:'2', publishTime:'2015-03-01'}");
		ProductQualityActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), 2, "6900000000998");
		ActivityController<ProductQualityActivity> c = Robolectric.buildActivity(ProductQualityActivity.class,
				LookitUpActivityTest.started(ProductQualityActivity.class)).setup();
		ProductQualityActivity a = c.get();
		warningsShown(a, 10);
		a.findViewById(R.id.loadmore_ll).performClick();
		warningsShown(a, 20);
		// Stopping and restarting the screen must not reset its paging. The next tap fetches page
		// three and appends to the list, going from 20 to 24 rather than starting over at page
		// one.
		c.pause().stop().restart().start().resume();
		a.findViewById(R.id.loadmore_ll).performClick();
		warningsShown(a, 24);
		assertEquals("发现24例产品质量相关信息", text(a, R.id.tv_notice));
	}

	/**
	 * Waits because rows arrive asynchronously. Footer views are subtracted because the adapter
	 * count includes the load-more footer.
	 */
	static void warningsShown(ProductQualityActivity a, int rows) {
		ListView l = (ListView) a.findViewById(R.id.df_listview);
		TestSupport.waitUntil(() -> l.getAdapter().getCount() - l.getFooterViewsCount() == rows);
	}

	@Test
	public void aWarningOpensInTheLayoutOfItsType() {
		// Type 1 with this barcode yields exactly one seeded warning.
		ListView l = (ListView) warnings(1, "6901028075862", 1).findViewById(R.id.df_listview);
		// Builds the first row's view and clicks it, which opens the detail as a tap on the row
		// would.
		l.getAdapter().getView(0, null, l).performClick();
		QualityDetailActivity d = open(QualityDetailActivity.class);
		assertEquals("企业诚信--化妆品", text(d, R.id.tv_actionbar_title));
		assertEquals("菌落总数超标", text(d, R.id.tv_disquality));
		// For this warning's type, the detail layout hides the media-name row.
		assertEquals(View.GONE, d.findViewById(R.id.rl_media_name).getVisibility());
	}
}
