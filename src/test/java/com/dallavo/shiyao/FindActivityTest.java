/*
 * Exercises the map tab with the city set to Beijing. The merchants come from the stub server as
 * three markers, a location is fed straight into FindActivity, and the tests then call the marker
 * click and info window that the map would trigger. The first test follows a marker to a route by
 * car and on foot, a phone call, the merchant's goods and the merchant list, then returns to the
 * home tab; the second changes a stub merchant's address and restores it in finally.
 * Application.city is static, so nationwide puts it back after each test.
 */
package com.dallavo.shiyao;

import static com.dallavo.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.SupportMapFragment;
import com.amap.api.maps2d.model.Marker;
import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;
import com.dallavo.application.Application;

import stubserver.StubServer;

/** The map tab: the partner merchants of the user's region, a route to one, its call and goods, the merchant list, and back home. */
@RunWith(RobolectricTestRunner.class)
public class FindActivityTest {

	@After
	public void nationwide() {
		// Resets the shared static city after each test so that no other test starts in Beijing.
		Application.city = "全国";
	}

	@Test
	public void aMerchantOnTheMapGivesARouteByCarOrOnFootItsPhoneItsGoodsAndTheList() throws Exception {
		TestSupport.splash();
		Application.city = "北京市";
		MainTabActivity frame = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		FindActivity find = (FindActivity) MainTabActivityTest.tab(frame, R.id.radio_button1, "zhishi");
		AMap map = ((SupportMapFragment) find.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		TestSupport.waitUntil(() -> map.getMapScreenMarkers().size() == 3);
		// A fixed position passed straight to onLocationChanged gives the route and the distances
		// a known starting point.
		AMapLocation here = new AMapLocation("lbs");
		here.setLatitude(39.90);
		here.setLongitude(116.40);
		find.onLocationChanged(here);

		List<Marker> markers = map.getMapScreenMarkers();
		// The map's marker callbacks are called by hand; marker 1 belongs to the first merchant in
		// the stub list, as the second test's change shows.
		find.onMarkerClick(markers.get(1));
		View info = find.getInfoWindow(markers.get(1));
		assertEquals("京客隆超市(中关村店)|北京市海淀区中关村大街3号|0105550101", text(info, R.id.title) + "|" + text(info, R.id.address_tv) + "|"
				+ text(find, R.id.number_tv));
		info.findViewById(R.id.goroute_bt).performClick();
		ListView steps = (ListView) find.findViewById(R.id.roads_lv);
		TestSupport.waitUntil(() -> steps.getAdapter() != null);
		// Rows are joined by "|" and end with a newline; the car route is a single step of 11682
		// metres.
		assertEquals("向西北行驶11682米到达目的地|\n", Shop.rows(steps));
		// The frame's bottom bar is hidden while the route is shown and is visible again after
		// going back.
		assertEquals(View.GONE, frame.findViewById(R.id.rl_bottom).getVisibility());
		find.findViewById(R.id.walk_bt).performClick();
		// The walking route replaces the list contents, so the test waits for the new text.
		TestSupport.waitUntil(() -> Shop.rows(steps).equals("向西北步行11682米到达目的地|\n"));

		find.findViewById(R.id.call_bt).performClick();
		Intent call = shadowOf(find).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + "|tel:0105550101", call.getAction() + "|" + call.getDataString());
		find.findViewById(R.id.companydetail_bt).performClick();
		GoodsListActivity goods = TestSupport.follow(find);
		assertEquals("纯牛奶整箱|￥60|\n", Shop.goods(goods));

		find.findViewById(R.id.companylist_bt).performClick();
		MerchantsList merchants = Points.forResult(find);
		ListView list = (ListView) merchants.findViewById(R.id.lv_merchants);
		TestSupport.waitUntil(() -> list.getAdapter() != null);
		// Each row shows name, address and distance from the fed position; the rows are not sorted
		// by distance (11km, 2km, 1886km).
		assertEquals("京客隆超市(中关村店)|北京市海淀区中关村大街3号|11km|\n同仁堂药店(东单店)|北京市东城区东单北大街5号|2km|\n天河城超市|广州市天河区天河路208号|1886km|\n",
				Shop.rows(list));
		list.performItemClick(null, 1, 1);
		// Row 1 opens with its merchant code S002 as an extra.
		assertEquals("S002", shadowOf(merchants).getNextStartedActivity().getStringExtra("taskCompanyCode"));
		merchants.findViewById(R.id.tomap_iv).performClick();
		// The map button closes the list instead of opening a screen.
		assertTrue(merchants.isFinishing());

		find.findViewById(R.id.image_goback).performClick();
		assertEquals(View.VISIBLE, frame.findViewById(R.id.rl_bottom).getVisibility());
		// Going back also hides the ll4 panel.
		assertEquals(View.GONE, find.findViewById(R.id.ll4).getVisibility());
		assertEquals("yu", frame.getTabHost().getCurrentTabTag());
		assertTrue(((RadioButton) frame.findViewById(R.id.radio_button2)).isChecked());
	}

	@Test
	public void anAddressWithAHyphenIsShownWholeWithTheMerchantsOwnPhone() throws Exception {
		TestSupport.splash();
		JSONObject merchant = StubServer.list("merchants").getJSONObject(0);
		// A hyphen inside the street number must not cut the address in the info window; finally
		// puts the old value back because the stub data is shared.
		merchant.put("address", "北京市海淀区中关村大街3-5号");
		try {
			Application.city = "北京市";
			MainTabActivity frame = Robolectric.buildActivity(MainTabActivity.class).setup().get();
			FindActivity find = (FindActivity) MainTabActivityTest.tab(frame, R.id.radio_button1, "zhishi");
			AMap map = ((SupportMapFragment) find.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
			TestSupport.waitUntil(() -> map.getMapScreenMarkers().size() == 3);
			// Marker 1 belongs to the merchant changed above.
			Marker marker = map.getMapScreenMarkers().get(1);
			find.onMarkerClick(marker);
			View info = find.getInfoWindow(marker);
			assertEquals("京客隆超市(中关村店)|北京市海淀区中关村大街3-5号|0105550101", text(info, R.id.title) + "|" + text(info, R.id.address_tv) + "|"
					+ text(find, R.id.number_tv));
		} finally {
			merchant.put("address", "北京市海淀区中关村大街3号");
		}
	}
}
