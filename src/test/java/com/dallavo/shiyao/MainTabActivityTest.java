package com.dallavo.shiyao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.SupportMapFragment;
import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;
import com.dallavo.activity.Login;
import com.dallavo.application.Application;

import stubserver.StubServer;

/** The main frame: its four tabs, the scan button and the side menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MainTabActivityTest {

	/** Taps the bottom button and opens the tab's screen. */
	static Activity tab(MainTabActivity main, int button, String tag) throws Exception {
		main.findViewById(button).performClick();
		assertEquals(tag, main.getTabHost().getCurrentTabTag());
		return content(main);
	}

	/** The current tab's screen, opened from the Intent its tab holds. */
	static Activity content(MainTabActivity main) throws Exception {
		return TestSupport.start(shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
	}

	@Test
	public void eachTabOpensItsScreenWithItsContent() throws Exception {
		TestSupport.splash();
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		AMap map = ((SupportMapFragment) ((FragmentActivity) tab(main, R.id.radio_button1, "zhishi")).getSupportFragmentManager()
				.findFragmentById(R.id.map)).getMap();
		TestSupport.waitUntil(() -> map.getMapScreenMarkers().size() > 1);
		String merchant = StubServer.list("merchants").getJSONObject(0).getString("name");
		assertTrue(map.getMapScreenMarkers().get(1).getTitle().startsWith(merchant + "\u0001"));
		GridView brands = (GridView) tab(main, R.id.radio_button5, "dui").findViewById(R.id.brand_gv);
		TestSupport.waitUntil(() -> brands.getAdapter() != null && brands.getAdapter().getCount() == StubServer.list("brands").size());
		ListView categories = (ListView) tab(main, R.id.radio_button4, "xiaoxi").findViewById(R.id.classif_lv);
		TestSupport.waitUntil(() -> TestSupport.texts(categories).contains("食品饮料"));
		Activity home = tab(main, R.id.radio_button2, "yu");
		TestSupport.waitUntil(() -> TestSupport.texts(home.getWindow().getDecorView()).contains("纯牛奶整箱"));
	}

	/** The screen a tap on the view opens. */
	static String opens(Activity screen, int view) {
		screen.findViewById(view).performClick();
		return TestSupport.opened(screen);
	}

	@Test
	public void scanButtonOpensTheScanner() {
		TestSupport.splash();
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		assertEquals("com.dallavo.activity.CaptureActivity", opens(main, R.id.checkbox3));
	}

	@Test
	public void sideMenuOffersLoginAndRegisterToALoggedOutUserAndGreetsHimOnceLoggedIn() throws Exception {
		TestSupport.splash();
		ActivityController<MainTabActivity> tabs = Robolectric.buildActivity(MainTabActivity.class).setup();
		MainTabActivity main = tabs.get();
		content(main).findViewById(R.id.top_head).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View menu = main.findViewById(R.id.ii_home_main_slid_tv1).getRootView();
		assertTrue(TestSupport.texts(menu), TestSupport.texts(menu).contains("亲~您还没有登录\n我要登录\n注册\n"));
		assertEquals("com.dallavo.activity.Register", opens(main, R.id.ii_home_main_slid_tv3));
		for (int entry : new int[] {R.id.ii_home_main_slid_tv2, R.id.ii_home_main_slid_iv, R.id.ii_home_main_slid_ll1,
				R.id.ii_home_main_slid_ll2, R.id.ii_home_main_slid_ll3}) {
			assertEquals("com.dallavo.activity.Login", opens(main, entry));
		}

		main.findViewById(R.id.ii_home_main_slid_tv2).performClick();
		tabs.pause();
		Login login = TestSupport.follow(main);
		((EditText) login.findViewById(R.id.ii_login_et1)).setText("zhangsan@example.com");
		((EditText) login.findViewById(R.id.ii_login_et2)).setText("abc123");
		login.findViewById(R.id.ii_login_bt1).performClick();
		TestSupport.waitUntil(login::isFinishing);
		tabs.resume();
		assertEquals("亲~欢迎进入食药总动员|张三", TestSupport.text(main, R.id.ii_home_main_slid_tv1) + "|" + TestSupport.text(main, R.id.ii_home_main_slid_tv2));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.ii_home_main_slid_tv3).getVisibility());
	}

	@Test
	public void sideMenuShowsTheUserAndOpensTheAccountScreens() {
		String email = TestSupport.newUser("pass123");
		TestSupport.login(email, "pass123");
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		TextView points = (TextView) main.findViewById(R.id.myscore_tv);
		TextView tasks = (TextView) main.findViewById(R.id.tasknum_tv);
		int daily = 0;
		for (Object source : StubServer.list("scoreSources")) {
			daily += ((JSONObject) source).getIntValue("perDay") > 0 ? 1 : 0;
		}
		String expected = daily + "任务";
		TestSupport.waitUntil(() -> tasks.getText().toString().equals(expected) && points.getText().toString().equals("20"));
		assertEquals(email, ((TextView) main.findViewById(R.id.ii_home_main_slid_tv2)).getText().toString());
		String[][] entries = {{"tv2", ".activity.MyUserInfo"}, {"ll1", ".activity.MyPoints"}, {"ll2", ".activity.MyUserInfo"},
				{"ll3", ".activity.CollectListActivity"}, {"ll5", ".activity.MyFeedBack"}, {"ll6", ".activity.ShareSoftware"},
				{"ll7", ".shiyao.activity_about_us"}, {"ll10", ".shiyao.XiaoXiActivity"}, {"ll11", ".shiyao.Z_MyOrderList_new"},
				{"myfriend", ".shiyao.MyFriends"}};
		for (String[] entry : entries) {
			assertEquals("com.dallavo" + entry[1], opens(main, main.getResources().getIdentifier("ii_home_main_slid_" + entry[0], "id", main.getPackageName())));
		}
		assertEquals("com.dallavo.shiyao.ScoreHistoryActivity", opens(main, R.id.myscore_tv));
		assertEquals("com.dallavo.activity.MyPoints", opens(main, R.id.tasknum_tv));
	}

	@Test
	public void avatarPickedFromTheGalleryIsUploadedAndShown() throws Exception {
		String email = TestSupport.newUser("pass123");
		TestSupport.login(email, "pass123");
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		ImageView avatar = (ImageView) main.findViewById(R.id.ii_home_main_slid_iv);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		avatar.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
		File picture = File.createTempFile("picked", ".png");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Files.write(picture.toPath(), png.toByteArray());
		shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		TestSupport.waitUntil(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject user = StubServer.find("users", "email", email);
		assertTrue(user.getString("photo"), user.getString("photo").startsWith("uploadfile/photo/"));
		assertArrayEquals(png.toByteArray(), new URL("http://img.drugsafety.example/" + user.getString("photo")).openStream().readAllBytes());
		TestSupport.waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 4);
	}

	/** Taps the view, which ends the app with System.exit, kept from ending the test run. */
	static void clickToExit(View view) {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			view.performClick();
			fail("the app did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
	}

	@Test
	public void logoutClearsTheUser() {
		Application app = TestSupport.login("lisi@example.com", "lisi888");
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		main.findViewById(R.id.ii_home_main_slid_ll8).performClick();
		clickToExit(ShadowDialog.getLatestDialog().findViewById(R.id.button1));
		assertFalse(app.isLoggedIn());
		assertEquals("", SplashActivity.prefs.getString("token", null));
		assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void loggedOutUserIsOfferedToKeepTemporaryPoints() {
		TestSupport.splash();
		Application app = (Application) RuntimeEnvironment.getApplication();
		StubServer.find("devices", "deviceId", app.getAppDeviceId()).put("pv1", 7);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		main.findViewById(R.id.ii_home_main_slid_ll8).performClick();
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(TestSupport.texts(offer.getWindow().getDecorView()).contains("您已经赚了7积分"));
		offer.findViewById(R.id.button2).performClick();
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals("com.dallavo.activity.Login", login.getComponent().getClassName());
		assertEquals("7", login.getStringExtra("tempscore"));
	}
}
