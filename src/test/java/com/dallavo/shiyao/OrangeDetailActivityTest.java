/*
 * Robolectric tests of OrangeDetailActivity, the goods detail screen, opened through Shop.detail
 * on a brand's goods from the stub server. They follow its taps into the company rank page, the
 * picture page and Z_ShopCommentListActivity with its review filters. They cover favourites, which
 * reach the server only when the screen stops, and the cart count, the Umeng share listener, the
 * QR code dialog and the QQ button. Tests that need a user log in a fresh one with Points.user,
 * and the others pass the splash screen.
 */
package com.dallavo.shiyao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

/** A goods' detail: what it shows, its maker's rank, its pictures, its reviews, favourites, the cart, share, QR code and QQ. */
@RunWith(RobolectricTestRunner.class)
public class OrangeDetailActivityTest {

	@Test
	public void theDetailShowsTheGoodsWithItsLatestReviewAndOpensRankPicturesAndAllReviews() {
		TestSupport.splash();
		// The first goods of brand B01, whose latest review and three rating items are on the
		// seeded server.
		OrangeDetailActivity detail = Shop.detail(Shop.brandGoods("B01", "草原乳业"), 0).get();
		assertEquals("纯牛奶整箱|草原乳业旗舰店|￥59.90|", TestSupport.text(detail, R.id.goodsName_tv) + "|" + TestSupport.text(detail, R.id.companyname_tv) + "|"
				+ TestSupport.text(detail, R.id.price_tv) + "|");
		assertEquals("赵六|包装有点破损，味道还行|2015-05-25", TestSupport.text(detail, R.id.username_iv) + "|" + TestSupport.text(detail, R.id.content_tv) + "|"
				+ TestSupport.text(detail, R.id.creattime_tv));
		// The rating area holds three child views for this goods.
		assertEquals(3, ((LinearLayout) detail.findViewById(R.id.ratparent_ll)).getChildCount());

		detail.findViewById(R.id.companyrank_iv).performClick();
		Intent rank = shadowOf(detail).getNextStartedActivity();
		assertEquals(ActivityEntryWebsite.class.getName(), rank.getComponent().getClassName());
		assertEquals("http://api.shop.example:8002/fooddrug2ugo/getCompanyRank.jsp?companyCode=S001", rank.getStringExtra("url"));
		detail.findViewById(R.id.goodsdetail_rl).performClick();
		Intent pictures = shadowOf(detail).getNextStartedActivity();
		assertEquals("图文详情|250ml*16盒", pictures.getStringExtra("title") + "|" + pictures.getStringExtra("image"));

		detail.findViewById(R.id.commentmore_ll).performClick();
		Z_ShopCommentListActivity reviews = TestSupport.follow(detail);
		ListView list = (ListView) reviews.findViewById(R.id.lv_comment_list);
		// The total count "(2)" marks that the reviews have loaded, before the rates are read.
		Points.waitText(reviews, R.id.tv_all_comment, "(2)");
		// The good-review rate is 50.00% because one of the two reviews is good and one is
		// middling.
		assertEquals("4.0|(1)|(1)|(0)|50.00%|", TestSupport.text(reviews, R.id.tv_score) + "|" + TestSupport.text(reviews, R.id.tv_good_comment) + "|"
				+ TestSupport.text(reviews, R.id.tv_primary_comment) + "|" + TestSupport.text(reviews, R.id.tv_low_coment) + "|"
				+ TestSupport.text(reviews, R.id.tv_rate_good) + "|");
		assertEquals("赵六|2015-05-25 18:00:00|包装有点破损，味道还行|\n李四|2015-05-21 09:00:00|牛奶很新鲜，送货也快|\n", Shop.rows(list));
		reviews.findViewById(R.id.rl_good).performClick();
		// Filtering to good reviews leaves one row, the older review.
		TestSupport.waitUntil(() -> Shop.rows(list).split("\n").length == 1 && Shop.rows(list).startsWith("李四|"));
		// The score block is hidden once a filter is on.
		assertEquals(View.GONE, reviews.findViewById(R.id.rl_score).getVisibility());
		reviews.findViewById(R.id.rl_low).performClick();
		// The low-review filter has no rows, so the empty message shows.
		TestSupport.waitUntil(() -> Shop.rows(list).isEmpty());
		assertEquals("没有获取到数据！", TestSupport.text(reviews, R.id.tv_size));
	}

	@Test
	public void theReviewsOfGoodsWithoutReviewsShowZeroRates() {
		TestSupport.splash();
		// B02's first goods has no reviews on the server.
		OrangeDetailActivity detail = Shop.detail(Shop.brandGoods("B02", "花颜"), 0).get();
		detail.findViewById(R.id.commentmore_ll).performClick();
		Z_ShopCommentListActivity reviews = TestSupport.follow(detail);
		Points.waitText(reviews, R.id.tv_all_comment, "(0)");
		// With zero reviews, each rate must still show 0.00%.
		assertEquals("0.00%|0.00%|0.00%", TestSupport.text(reviews, R.id.tv_rate_good) + "|" + TestSupport.text(reviews, R.id.tv_rate_primary) + "|"
				+ TestSupport.text(reviews, R.id.tv_rate_low));
	}

	@Test
	public void favouritesAreSavedWhenTheScreenStopsAndUnsavedFromThePopup() {
		// Favourites need a logged-in user.
		JSONObject u = Points.user(0);
		ActivityController<OrangeDetailActivity> screen = Shop.detail(Shop.brandGoods("B02", "花颜"), 0);
		OrangeDetailActivity detail = screen.get();
		detail.findViewById(R.id.collect_ib).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// The favourite is written to the server only when the screen stops, so the wait comes
		// after pause and stop.
		screen.pause().stop();
		TestSupport.waitUntil(() -> Screens.favourite(u, "4", "2") != null);
		screen.restart().start().resume();
		// Until the detail reloads with the favourite flag set, the popup's entry would not offer
		// to unsave.
		TestSupport.waitUntil(() -> detail.goodsDetail.getIsFavorite() == 1);
		detail.findViewById(R.id.share_ll).performClick();
		popup().findViewById(R.id.collect_ll).performClick();
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		screen.pause().stop();
		TestSupport.waitUntil(() -> Screens.favourite(u, "4", "2") == null);
	}

	/**
	 * The content of the most recent popup, here the share menu opened by share_ll.
	 */
	static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void goodsGoIntoTheCartAndAreSharedShownAsQrCodeAndAskedAboutInQq() {
		Points.user(0);
		OrangeDetailActivity detail = Shop.detail(Shop.brandGoods("B02", "花颜"), 0).get();
		detail.findViewById(R.id.buy_bt).performClick();
		TestSupport.waitUntil(() -> "成功加入购物车".equals(ShadowToast.getTextOfLatestToast()));
		// Moving the clock one second lets the delayed cart count update run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("1", TestSupport.text(detail, R.id.cartNum_tv));

		SHARE_MEDIA[] shared = new SHARE_MEDIA[1];
		// Records the platform each finished share reports; onStart does nothing.
		SnsPostListener listener = new SnsPostListener() {
			public void onStart() {
			}

			public void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity) {
				shared[0] = platform;
			}
		};
		UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL).registerListener(listener);
		detail.findViewById(R.id.share_ll).performClick();
		popup().findViewById(R.id.shar_ll).performClick();
		// Removed right after the tap so the listener stays registered no longer than this test
		// needs.
		UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL).unregisterListener(listener);
		assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, shared[0]);
		popup().findViewById(R.id.erweima_ll).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		detail.findViewById(R.id.qq_bt).performClick();
		// Without QQ installed, the button shows a toast and opens the download page.
		assertEquals("安装小Q才能聊天哟~", ShadowToast.getTextOfLatestToast());
		assertEquals("http://im.qq.com/download/mobile.shtml", shadowOf(detail).getNextStartedActivity().getDataString());
		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		// Installing the QQ package in the shadow package manager makes the second tap open a chat
		// link instead.
		shadowOf(detail.getPackageManager()).installPackage(qq);
		detail.findViewById(R.id.qq_bt).performClick();
		assertTrue(shadowOf(detail).getNextStartedActivity().getDataString().startsWith("mqqwpa://im/chat?chat_type=wpa&uin="));
	}
}
