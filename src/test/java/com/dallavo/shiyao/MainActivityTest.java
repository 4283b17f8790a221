/*
 * Robolectric tests of the home tab (MainActivity), which is reached through the tab frame and fed
 * from the StubServer records. Each test first sets up a session (TestSupport.splash or a login),
 * then start() builds MainTabActivity and opens the home screen from its current tab. start()
 * waits for the goods to arrive, because the screen fills from the server asynchronously. Tests
 * that edit StubServer records put the old values back in finally blocks. Choosing a region
 * changes the static Application.city, which the @After method resets.
 */
package com.dallavo.shiyao;

import static com.dallavo.shiyao.Screens.texts;
import static com.dallavo.shiyao.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;
import com.dallavo.activity.CaptureActivity;
import com.dallavo.activity.Login;
import com.dallavo.activity.MyPoints;
import com.dallavo.application.Application;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Set by start() and read by every test afterwards, so start() must run before any view
	 * lookup.
	 */
	private MainActivity home;

	/** The home tab as the tab frame starts it, once its goods have come. */
	private void start() throws Exception {
		// The tab frame only holds an Intent for its current tab; content() starts that Intent as
		// its own activity, and the cast works only because the frame opens on the home tab.
		home = (MainActivity) MainTabActivityTest.content(Robolectric.buildActivity(MainTabActivity.class).setup().get());
		// Without this wait the row and banner assertions below would read an empty list.
		TestSupport.waitUntil(() -> texts(home).contains("纯牛奶整箱"));
	}

	@After
	public void nationwide() {
		// Application.city is static and outlives the test, so without this reset a later test
		// would load the goods and index of the last region chosen.
		Application.city = "全国";
	}

	@Test
	public void bannersAndGoodsComeFromTheServerAndOpenTheirPages() throws Exception {
		TestSupport.splash();
		start();
		ViewPager banners = (ViewPager) home.findViewById(R.id.vp_home);
		// A one-element array lets the lambda hand out the Intent it found, since a local it
		// captures must be effectively final.
		Intent[] page = new Intent[1];
		// The banner pages come from the server, so the tap is retried until one starts an
		// activity; getNextStartedActivity consumes the Intent, so it is kept in page[0] rather
		// than read again.
		TestSupport.waitUntil(() -> {
			Screens.tap(banners);
			return (page[0] = shadowOf(home).getNextStartedActivity()) != null;
		});
		assertEquals(WebViewShowActivity.class.getName(), page[0].getComponent().getClassName());
		// Only the prefix is checked, since the value after "imei=" depends on the device; the URL
		// is the failure message.
		assertTrue(page[0].getStringExtra("url"), page[0].getStringExtra("url").startsWith("http://img.service.example/activity/1.html?a=1&c=SYUGO&imei="));

		ListView rows = (ListView) home.findViewById(R.id.main_xlv);
		// Screens.row joins a row's texts with "|", so row 2 is the food section heading followed
		// by its goods, each with its price.
		String food = Screens.row(rows, 2);
		assertTrue(food, food.startsWith("食品优购|") && food.contains("纯牛奶整箱|￥60|") && food.contains("蛋白粉|") && food.contains("进口橄榄油|￥79|"));
		assertEquals("化妆品优购|保湿面霜|￥88|安全|", Screens.row(rows, 3));
		((View) withText(rows.getAdapter().getView(2, null, rows), "进口橄榄油").getParent()).performClick();
		Intent shop = shadowOf(home).getNextStartedActivity();
		assertEquals(ActivityEntryWebsite.class.getName(), shop.getComponent().getClassName());
		assertTrue(shop.getStringExtra("url").startsWith("http://img.service.example/shop/goods8.html&uid="));
	}

	@Test
	public void aChosenRegionShowsItsWarningIndexForThisWeek() throws Exception {
		TestSupport.splash();
		start();
		ImageView index = (ImageView) home.findViewById(R.id.yuexponent_iv);
		// Each pair is the position tapped in the region popup and the name the area label must
		// show afterwards.
		for (String[] region : new String[][] {{"2", "北京"}, {"4", "天津"}}) {
			home.findViewById(R.id.main_area_ll).performClick();
			// The popup is opened anew by each area tap, so its list is looked up again on every
			// pass.
			ListView regions = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
					.findViewById(R.id.shaixuan_content_listview);
			int at = Integer.parseInt(region[0]);
			regions.performItemClick(null, at, at);
			assertEquals(region[1], ((TextView) home.findViewById(R.id.main_area_tv)).getText().toString());
			// Beijing has this week a news item of each kind, a public report and a quality notice; an older one doesn't count
			int level = "北京".equals(region[1]) ? R.drawable.main_yulv4 : R.drawable.home_exponet;
			// The image changes only after the server replies, so the wait compares the resource
			// id the drawable was created from.
			TestSupport.waitUntil(() -> shadowOf(index.getDrawable()).getCreatedFromResId() == level);
		}
	}

	@Test
	public void theShortcutsOpenSearchScanPointsAndExchange() throws Exception {
		// Logs in a seeded user rather than just passing the splash screen.
		TestSupport.login("lisi@example.com", "lisi888");
		start();
		// buttons and screens are parallel arrays: buttons[i] must open screens[i], so a new
		// shortcut goes into both at the same index.
		int[] buttons = {R.id.key_sear_iv, R.id.cha_bt, R.id.zhuan_bt, R.id.dui_bt, R.id.yu_bt, R.id.yuexponent_iv};
		Class<?>[] screens = {LookitUpActivity.class, CaptureActivity.class, MyPoints.class, DuiActivity.class, YuActivity.class,
				YuExponentActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			// Each call consumes the Intent, so every pass sees only the activity its own click
			// started.
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void pullingTheListReloadsTheGoods() throws Exception {
		TestSupport.splash();
		start();
		// The record is the server's live object, so the new cost shows up in the next goods
		// reply.
		JSONObject milk = StubServer.find("goods", "id", "1");
		milk.put("cost", 55);
		try {
			TestSupport.pull(home.findViewById(R.id.main_xlv));
			TestSupport.waitUntil(() -> texts(home).contains("纯牛奶整箱|￥55|"));
		} finally {
			// Restored even if the wait fails, because the first test expects ￥60.
			milk.put("cost", 60);
		}
	}

	@Test
	public void backOffersToSaveTheTemporaryPointsOrToLeave() throws Exception {
		TestSupport.splash();
		Application app = (Application) RuntimeEnvironment.getApplication();
		// points this phone earned while nobody was logged in
		JSONObject phone = StubServer.find("devices", "deviceId", app.getAppDeviceId());
		phone.put("pv1", 7);
		phone.put("pv2", 0);
		start();
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog save = ShadowDialog.getLatestDialog();
		String earned = ((TextView) save.findViewById(R.id.textView2)).getText().toString();
		assertTrue(earned, earned.startsWith("您已经赚了7积分，"));
		// button2 leads to Login and carries the points as the string extra "tempscore".
		save.findViewById(R.id.button2).performClick();
		Intent login = shadowOf(home).getNextStartedActivity();
		assertEquals(Login.class.getName(), login.getComponent().getClassName());
		assertEquals("7", login.getStringExtra("tempscore"));

		// Second half: with a newly registered user logged in, back asks to log out instead, and
		// that dialog shows without waiting.
		TestSupport.login(TestSupport.newUser("pass123"), "pass123");
		start();
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("确定要退出登录吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView2)).getText().toString());
	}
}
