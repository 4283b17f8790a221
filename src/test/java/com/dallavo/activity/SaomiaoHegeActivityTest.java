/*
 * Tests the result screen for products that passed: its summaries and prices, the screens its rows
 * and buttons open, rating, favourites and sharing. result builds the screen from scan(), menu
 * taps an entry of its options popup, and user looks up a StubServer user by e-mail. One test
 * changes StubServer's shared data and undoes the change in a finally block. The favourite test
 * checks the server only after pausing and stopping the screen.
 */
package com.dallavo.activity;

import static com.dallavo.TestSupport.next;
import static com.dallavo.TestSupport.text;
import static com.dallavo.activity.CaptureActivityTest.scan;
import static com.dallavo.activity.CaptureActivityTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;
import com.dallavo.shiyao.ActivityEntryWebsite;
import com.dallavo.shiyao.Activity_Goods_PriceList;
import com.dallavo.shiyao.Activity_goods_detail;
import com.dallavo.shiyao.EnterpriseQualiftDetailActivity;
import com.dallavo.shiyao.ProductQualityActivity;
import com.dallavo.shiyao.SubmitCommodityActivity;

import stubserver.StubServer;

/** A product's result: its summaries, the screens it opens, its rating, favourite and share. */
@RunWith(RobolectricTestRunner.class)
public class SaomiaoHegeActivityTest {

	/**
	 * This returns the controller rather than the activity, so a test can later pause and stop the
	 * screen it built.
	 */
	static ActivityController<SaomiaoHegeActivity> result(String code) throws Exception {
		return Robolectric.buildActivity(SaomiaoHegeActivity.class, scan(code)).setup();
	}

	/** Taps an entry of the options menu: 1 favourite, 2 share. */
	static void menu(SaomiaoHegeActivity a, int entry) {
		// The menu is a popup window; it is found as the application's latest popup, and entry
		// indexes the children of its content view.
		a.findViewById(R.id.rl_options_menu).performClick();
		((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(entry).performClick();
	}

	/**
	 * The lookup matches the "email" field of the "users" list.
	 */
	static JSONObject user(String email) {
		return StubServer.find("users", "email", email);
	}

	@Test
	public void showsTheProductAndOpensWhatItOffers() throws Exception {
		TestSupport.splash();
		SaomiaoHegeActivity a = result("690123456789").get();
		assertEquals("纯牛奶250ml", text(a, R.id.tv_goods_name));
		assertEquals("类别:食品", text(a, R.id.tv_goods_type));
		assertEquals("企业资质:已核查到相关资质,未过期!", text(a, R.id.tv_goods_company_zz));
		assertEquals("产品质量:暂未发现相关质量信息!", text(a, R.id.tv_goods_company_zl));
		// The three price slots cover one price, no price, and a range from lowest to highest.
		assertEquals("￥57.00", text(a, R.id.tv_goods_buy_price1));
		assertEquals("暂无价格", text(a, R.id.tv_goods_buy_price2));
		assertEquals("￥59.90~62.00", text(a, R.id.tv_goods_buy_price4));
		a.findViewById(R.id.ll_goods_companyzz).performClick();
		assertEquals(EnterpriseQualiftDetailActivity.class.getName(), screen(next()));
		// The detail screen is built only to check its health notice text.
		a.findViewById(R.id.ll_goods_goto_detail).performClick();
		Activity_goods_detail detail = Robolectric.buildActivity(Activity_goods_detail.class, next()).setup().get();
		assertEquals("开启后请冷藏", ((TextView) detail.findViewById(R.id.tv_goods_health_notice)).getText().toString());
		// two JD offers: the price list, whose rows open the shop's page
		a.findViewById(R.id.btn_goods_buy_web4).performClick();
		Activity_Goods_PriceList prices = Robolectric.buildActivity(Activity_Goods_PriceList.class, next()).setup().get();
		ListView rows = prices.findViewById(R.id.lv_goods_price);
		assertEquals(2, rows.getAdapter().getCount());
		// Row 1 is the second offer; tapping it starts a page whose url extra is that offer's
		// link.
		rows.getAdapter().getView(1, null, rows).performClick();
		assertEquals("http://m.jd.com/2", next().getStringExtra("url"));
		// one offer at 1号店: its page at once
		a.findViewById(R.id.btn_goods_buy_web1).performClick();
		Intent shop = next();
		assertEquals(ActivityEntryWebsite.class.getName(), screen(shop));
		assertEquals("http://m.yhd.com/1", shop.getStringExtra("url"));
		// The supplement button opens the screen for submitting product data.
		a.findViewById(R.id.buchong_bt).performClick();
		assertEquals(SubmitCommodityActivity.class.getName(), screen(next()));
		a.findViewById(R.id.image_goback).performClick();
		assertEquals(CaptureActivity.class.getName(), screen(next()));
		assertTrue(a.isFinishing());
	}

	@Test
	public void aProductWithNoCategoryOpensItsQualification() throws Exception {
		TestSupport.splash();
		JSONObject milk = StubServer.find("commodities", "barcode", "6901234567892");
		// its maker's licence, as the server finds it for a product of no category
		JSONObject licence = (JSONObject) StubServer.find("licences", "eqRowId", "QS1").clone();
		// The licence is a clone with its category removed, and the product's category is blanked,
		// so the screen shows the category as other and must still open the qualification detail.
		licence.remove("category");
		milk.put("category", "");
		// The clone is added instead of editing the original, so the finally block only has to
		// remove it again.
		StubServer.list("licences").add(licence);
		try {
			SaomiaoHegeActivity a = result("690123456789").get();
			assertEquals("类别:其他", text(a, R.id.tv_goods_type));
			a.findViewById(R.id.ll_goods_companyzz).performClick();
			assertEquals(EnterpriseQualiftDetailActivity.class.getName(), screen(next()));
		} finally {
			// The finally block sets the product's category to 1 and removes the added licence, so
			// later tests find the shared data in that state even if an assertion fails.
			milk.put("category", 1);
			StubServer.list("licences").remove(licence);
		}
	}

	@Test
	public void noticesOpenTheQualityAndAuthenticityDetails() throws Exception {
		TestSupport.splash();
		// as the batch list opens a product: the code only, looked up by the result screen itself
		Intent batch = new Intent(RuntimeEnvironment.getApplication(), SaomiaoHegeActivity.class).putExtra("code", "6940000000010")
				.putExtra("source", "2");
		SaomiaoHegeActivity a = Robolectric.buildActivity(SaomiaoHegeActivity.class, batch).setup().get();
		// Given only the code, the screen looks the product up itself, so the test waits for the
		// name before reading the summaries.
		TestSupport.waitUntil(() -> text(a, R.id.tv_goods_name).equals("电子血压计"));
		assertEquals("产品质量:发现 1 条产品质量相关信息!", text(a, R.id.tv_goods_company_zl));
		assertEquals("真伪警示:发现 1 条假冒伪劣相关信息!", text(a, R.id.tv_goods_company_zw));
		// The quality row and the authenticity row both open ProductQualityActivity.
		a.findViewById(R.id.ll_goods_productzl).performClick();
		assertEquals(ProductQualityActivity.class.getName(), screen(next()));
		a.findViewById(R.id.ll_goods_productzw).performClick();
		assertEquals(ProductQualityActivity.class.getName(), screen(next()));
	}

	@Test
	public void ratingEarnsPointsOnce() throws Exception {
		String email = TestSupport.newUser("rate12");
		TestSupport.login(email, "rate12");
		SaomiaoHegeActivity a = result("692020288888").get();
		// The rating row opens a dialog; four stars are set and confirmed with its ok button.
		a.findViewById(R.id.rl_goods_rating).performClick();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(4);
		dialog.findViewById(R.id.ok).performClick();
		// The count text changes only after the server answers; by then the user's score log holds
		// a RATING entry.
		TestSupport.waitUntil(() -> text(a, R.id.tv_goods_rating).equals("(共 1 人 参与评价)"));
		assertTrue(user(email).getJSONArray("scoreLog").toString().contains("RATING"));
		// A second tap on the same screen is refused with a toast saying the product was already
		// rated.
		a.findViewById(R.id.rl_goods_rating).performClick();
		assertEquals("您已经打过分了哦!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void favouriteIsKeptWhenTheScreenCloses() throws Exception {
		TestSupport.splash();
		// As a guest, favouriting is refused with a toast and Login is started.
		SaomiaoHegeActivity guest = result("690314804244").get();
		menu(guest, 1);
		assertEquals("您还没有登录，请登录后收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(Login.class.getName(), screen(next()));
		String email = TestSupport.newUser("fav123");
		TestSupport.login(email, "fav123");
		String userId = user(email).getString("userId");
		ActivityController<SaomiaoHegeActivity> c = result("690314804244");
		menu(c.get(), 1);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// After pausing and stopping the screen, the test polls StubServer for a favourite whose
		// rowTitle is the product name, then checks it belongs to the logged-in user.
		c.pause().stop();
		TestSupport.waitUntil(() -> StubServer.find("favourites", "rowTitle", "感冒灵颗粒") != null);
		assertEquals(userId, StubServer.find("favourites", "rowTitle", "感冒灵颗粒").getString("userId"));
		// On a new screen the same entry undoes the favourite, and after pause and stop the record
		// is gone.
		c = result("690314804244");
		menu(c.get(), 1);
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		c.pause().stop();
		TestSupport.waitUntil(() -> StubServer.find("favourites", "rowTitle", "感冒灵颗粒") == null);
		assertNull(StubServer.find("favourites", "rowTitle", "感冒灵颗粒"));
	}

	@Test
	public void aShareIsReportedForPoints() throws Exception {
		String email = TestSupport.newUser("share1");
		TestSupport.login(email, "share1");
		// Entry 2 shares; the toast is shown at once, while the SHARE_INFO entry in the score log
		// is waited for.
		menu(result("695555550001").get(), 2);
		assertEquals("分享成功!", ShadowToast.getTextOfLatestToast());
		TestSupport.waitUntil(() -> user(email).getJSONArray("scoreLog").toString().contains("SHARE_INFO"));
	}
}
