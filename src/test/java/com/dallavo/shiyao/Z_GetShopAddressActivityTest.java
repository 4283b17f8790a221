/*
 * Drives the address picker against the stub server for a user with one saved address. Confirming
 * with nothing chosen only warns, and the add link starts the add form for a result. A chosen row
 * comes back as the picker's OK result.
 */
package com.dallavo.shiyao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;

/** The address picker of the order screens: an address chosen by its radio button and confirmed, or a new one added. */
@RunWith(RobolectricTestRunner.class)
public class Z_GetShopAddressActivityTest {

	@Test
	public void aChosenAddressIsHandedBackAndNoneChosenIsAskedAgain() {
		Shop.user();
		Z_GetShopAddressActivity picker = Robolectric.buildActivity(Z_GetShopAddressActivity.class, new Intent()).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.lv);
		// The list fills asynchronously, so rows are read only after its single address has
		// arrived.
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("|张三|13800000001|中关村大街1号|\n", Shop.rows(list));
		picker.findViewById(R.id.btn_ok).performClick();
		assertEquals("请重新选择地址", ShadowToast.getTextOfLatestToast());
		picker.findViewById(R.id.tv_add_address).performClick();
		assertEquals(AddAddressActivity.class.getName(), shadowOf(picker).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// The row view comes fresh from the adapter, so the radio click must record the choice
		// outside that view for the confirm button to see it.
		list.getAdapter().getView(0, null, list).findViewById(R.id.iv_radio).performClick();
		picker.findViewById(R.id.btn_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent chosen = shadowOf(picker).getResultIntent();
		// The returned address carries the province, city and district before the street, while
		// the list row shows the street alone.
		assertEquals("张三|13800000001|北京市北京市海淀区中关村大街1号", chosen.getStringExtra("userName") + "|" + chosen.getStringExtra("phone") + "|"
				+ chosen.getStringExtra("address"));
	}
}
