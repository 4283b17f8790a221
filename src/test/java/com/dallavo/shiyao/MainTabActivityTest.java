package com.dallavo.shiyao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.SupportMapFragment;
import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;

/** The main frame: its four tabs, the scan button and the side menu. */
@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

	/** Taps the bottom button and opens the tab's screen from the Intent its tab holds. */
	static Activity tab(MainTabActivity main, int button, String tag) throws Exception {
		main.findViewById(button).performClick();
		assertEquals(tag, main.getTabHost().getCurrentTabTag());
		Intent content = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		return Robolectric.buildActivity(Class.forName(content.getComponent().getClassName()).asSubclass(Activity.class), content)
				.setup().get();
	}

	@Test
	public void eachTabOpensItsScreenWithItsContent() throws Exception {
		TestSupport.splash();
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		AMap map = ((SupportMapFragment) ((FragmentActivity) tab(main, R.id.radio_button1, "zhishi")).getSupportFragmentManager()
				.findFragmentById(R.id.map)).getMap();
		TestSupport.waitUntil(() -> map.getMapScreenMarkers().size() > 1);
		assertTrue(map.getMapScreenMarkers().get(1).getTitle(), map.getMapScreenMarkers().get(1).getTitle().contains("-"));
		GridView brands = (GridView) tab(main, R.id.radio_button5, "dui").findViewById(R.id.brand_gv);
		TestSupport.waitUntil(() -> TestSupport.texts(brands).contains("草原乳业"));
		ListView categories = (ListView) tab(main, R.id.radio_button4, "xiaoxi").findViewById(R.id.classif_lv);
		TestSupport.waitUntil(() -> TestSupport.texts(categories).contains("食品饮料"));
		Activity home = tab(main, R.id.radio_button2, "yu");
		TestSupport.waitUntil(() -> TestSupport.texts(home.getWindow().getDecorView()).contains("纯牛奶整箱"));
	}
}
