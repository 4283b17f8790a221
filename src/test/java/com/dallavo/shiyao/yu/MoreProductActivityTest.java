/*
 * Robolectric test of the more-goods list for position "3". MoreProductActivity.start sends an
 * intent from a plain activity, and the list screen is built from that intent. The test then reads
 * the rows and clicks one of each kind.
 */
package com.dallavo.shiyao.yu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;
import com.dallavo.application.Application;
import com.dallavo.shiyao.ActivityEntryWebsite;
import com.dallavo.shiyao.OrangeDetailActivity;

/** More goods: the goods of a position; shop goods open their detail, others their shop's page. */
@RunWith(RobolectricTestRunner.class)
public class MoreProductActivityTest {

	@Test
	public void shopGoodsOpenTheirDetailAndOthersTheirShop() {
		TestSupport.splash();
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		MoreProductActivity.start(from, "3");
		// The intent that start sent is taken from the starting activity's shadow, so the screen
		// gets the extras start put in.
		MoreProductActivity more = Robolectric.buildActivity(MoreProductActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
		ListView list = (ListView) more.findViewById(R.id.list);
		TestSupport.waitUntil(() -> list.getAdapter().getCount() > 2);
		ListAdapter rows = list.getAdapter();
		String shown = "";
		// The first and last rows are left out of the check; with four goods shown the adapter
		// holds six rows, so i runs from 1 to 4.
		for (int i = 1; i < rows.getCount() - 1; i++) {
			View row = rows.getView(i, null, list);
			shown += ((TextView) row.findViewById(R.id.tv_goods_name)).getText() + " " + ((TextView) row.findViewById(R.id.tv_real_price)).getText() + "|";
		}
		assertEquals("纯牛奶整箱 ¥59.90|保湿面霜 ¥88.00|蛋白粉 ¥168.00|进口橄榄油 ¥79.00|", shown);
		// Row 1, the milk, opens OrangeDetailActivity with sn S001G1 and id 1.
		rows.getView(1, null, list).performClick();
		Intent detail = shadowOf(more).getNextStartedActivity();
		assertEquals(OrangeDetailActivity.class.getName() + "|S001G1|1", detail.getComponent().getClassName() + "|" + detail.getStringExtra("sn") + "|"
				+ detail.getStringExtra("id"));
		rows.getView(4, null, list).performClick();
		Intent shop = shadowOf(more).getNextStartedActivity();
		Application app = (Application) more.getApplication();
		// The actual side joins only the class and the URL, so the expected URL ends with "&uid=",
		// the user id, "|" and the device id.
		assertEquals(ActivityEntryWebsite.class.getName() + "|http://img.service.example/shop/goods8.html&uid=" + app.getAppUserId() + "|"
				+ app.getAppDeviceId(), shop.getComponent().getClassName() + "|" + shop.getStringExtra("url"));
	}
}
