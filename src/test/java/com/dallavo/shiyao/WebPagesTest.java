/*
 * Drives the web-backed screens and the welcome screen under Robolectric, checking what their
 * WebViews load and what happens when the JavaScript bridge objects are called. Each web test
 * builds its screen through open, which puts the URL in an Intent extra, then reads the WebView
 * shadow for the last loaded URL, the registered JavaScript interfaces, the WebViewClient and the
 * DownloadListener. Bridge methods are called by reflection because the objects are reached only
 * through getJavascriptInterface. After each bridge call the main looper is idled so posted UI
 * work runs before the assertions.
 */
package com.dallavo.shiyao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	/**
	 * The Intent targets the same class it builds, with the single extra under the given key.
	 * setup creates, starts and resumes the activity before the caller inspects it.
	 */
	private static <T extends Activity> T open(Class<T> screen, String key, String url) {
		return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, url)).setup().get();
	}

	/**
	 * Every screen passed here must keep its WebView under this one id; another view type there
	 * fails the cast.
	 */
	private static WebView web(Activity page) {
		return (WebView) page.findViewById(R.id.webview_detail_page);
	}

	/**
	 * The click goes to the parent of the view labelled 返回, and the screen must be finishing right
	 * after it.
	 */
	private static void back(Activity page) {
		((View) Screens.withText(page.getWindow().getDecorView(), "返回").getParent()).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void theBannerPageShowsTheTitleThePageGivesAndShares() throws Exception {
		TestSupport.splash();
		String url = "http://img.service.example/activity/1.html?a=1&c=SYUGO&imei=x";
		WebViewShowActivity page = open(WebViewShowActivity.class, "url", url);
		assertEquals(url, shadowOf(web(page)).getLastLoadedUrl());
		// the page tells its title, and that it may be shared
		Object title = shadowOf(web(page)).getJavascriptInterface("titlelistener");
		// The third string is the title to show and the last, "1", marks the page as shareable;
		// together they make the title view read 积分活动 and the share button visible.
		title.getClass().getMethod("showTitle", String.class, String.class, String.class, String.class)
				.invoke(title, "http://img.service.example/activity/1.html?a=1", "送积分", "积分活动", "1");
		// Runs whatever the bridge posted to the UI thread, so the title and visibility are set
		// before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("积分活动", ((TextView) page.findViewById(R.id.yu_detail_title)).getText().toString());
		assertEquals(View.VISIBLE, page.findViewById(R.id.share_ll).getVisibility());

		// One-element arrays let the anonymous listener record the status and calling thread,
		// since captured locals must be effectively final.
		int[] shared = new int[1];
		Thread[] sharedOn = new Thread[1];
		SocializeListeners.SnsPostListener listener = new SocializeListeners.SnsPostListener() {
			public void onStart() {
			}

			public void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity) {
				shared[0] = status;
				sharedOn[0] = Thread.currentThread();
			}
		};
		// The listener is registered before any click and removed in finally, so a failing
		// assertion does not leave it attached for later tests.
		UMSocialService service = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		service.registerListener(listener);
		try {
			page.findViewById(R.id.share_ll).performClick();
			// No looper idling happens here, so the share must report status 200 before
			// performClick returns.
			assertEquals(200, shared[0]);

			// the page's own share button calls the bridge on the WebView's bridge thread; the share
			// panel opens on the UI thread
			shared[0] = 0;
			Object share = shadowOf(web(page)).getJavascriptInterface("sharelistener");
			// openShare runs on a separate thread, as the bridge would call it, and join makes
			// sure the call has returned before the looper is idled.
			Thread bridge = new Thread(() -> {
				try {
					share.getClass().getMethod("openShare", String.class, String.class, String.class)
							.invoke(share, "http://img.service.example/activity/1.html?a=1", "", "积分活动");
				} catch (ReflectiveOperationException e) {
					throw new AssertionError(e);
				}
			});
			bridge.start();
			bridge.join();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(200, shared[0]);
			// The listener must have run on the main looper's thread, so the share work was handed
			// from the bridge thread to the UI thread.
			assertEquals(Looper.getMainLooper().getThread(), sharedOn[0]);
		} finally {
			service.unregisterListener(listener);
		}
	}

	@Test
	public void anArticleImageAndAnAdPageOpenInTheirViews() throws Exception {
		TestSupport.splash();
		activity_yu_detial_page article = open(activity_yu_detial_page.class, "url", "http://img.foodnews.example/news/1.html");
		// The interface name is spelled as the screen registers it.
		Object images = shadowOf(web(article)).getJavascriptInterface("imagelistner");
		images.getClass().getMethod("openImage", String.class).invoke(images, "http://img.foodnews.example/uploadfile/news/1.jpg");
		// The screen the image tap started is taken as a WebView_Open_Activity, which must load
		// the image URL itself.
		WebView_Open_Activity image = TestSupport.follow(article);
		assertEquals("http://img.foodnews.example/uploadfile/news/1.jpg", shadowOf(web(image)).getLastLoadedUrl());
		back(image);

		info_detail_viewpager ad = open(info_detail_viewpager.class, "url", "http://img.service.example/activity/1.html");
		assertEquals("http://img.service.example/activity/1.html", shadowOf(web(ad)).getLastLoadedUrl());
		// The WebViewClient is called directly with a second link, and the ad screen must load it
		// in the same WebView.
		shadowOf(web(ad)).getWebViewClient().shouldOverrideUrlLoading(web(ad), "http://img.service.example/activity/2.html");
		assertEquals("http://img.service.example/activity/2.html", shadowOf(web(ad)).getLastLoadedUrl());
		// A download whose type is an Android package must start an ACTION_VIEW for its URL.
		// Action and data are joined to check both in one assertion.
		shadowOf(web(ad)).getDownloadListener().onDownloadStart("http://img.service.example/app.apk", "", "", "application/vnd.android.package-archive", 1);
		Intent download = shadowOf(ad).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://img.service.example/app.apk", download.getAction() + " " + download.getDataString());
		back(ad);
	}

	@Test
	public void welcomeFadesInAndOpensTheWarnings() {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		// Advancing the main looper 2100 ms runs any delayed work posted within that time, and the
		// next screen must have been started by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals(YuActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}
}
