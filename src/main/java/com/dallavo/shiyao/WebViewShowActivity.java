/*
 * Shows a web address or raw HTML passed in the launching Intent inside a WebView, and lets the
 * page's JavaScript drive the title bar and the share panel. Two bridge objects write shareUrl,
 * shareTitle, shareSubtitle and shareVisible. showTitle then posts to titleHandler, which sets the
 * title and shows or hides the share button. openShare runs share(), which builds content for
 * several share platforms from those same fields and opens the panel. Leaving by the back button,
 * or by the back key when the WebView has no history, goes through exitToHome(), where the
 * "splash" extra decides which screen follows.
 */
package com.dallavo.shiyao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.WeiXinShareContent;
import com.dallavo.application.Application;
import com.dallavo.widget.MyWebView;

/**
 * **********页面初始化参数传递规格如下***********************
 * 
 * @param contentIntent.putExtra("splash", 0);// 表示该页面是SplashActivity（默认）或MainTabActivity
 * 
 * @param contentIntent.putExtra("mark", 0);//
 *        表示传递过来的url需要在网页加载 (0) 还是需要把html源码写入当前页面(1)显示
 * 
 */
public class WebViewShowActivity extends Activity implements View.OnClickListener {

	private WebSettings webSettings;
	/**
	 * Static, so it holds the title view of whichever instance ran initViews() last; titleHandler
	 * writes through it.
	 */
	public static TextView titleView;

	private UMSocialService socialService;
	public LinearLayout shareLayout;

	public String shareUrl;
	public String shareSubtitle;
	public String shareTitle;
	/**
	 * Only the exact string "1" shows the share button; any other value, null included, makes it
	 * invisible.
	 */
	public String shareVisible;

	public Application app;

	/**
	 * Copied from the "splash" extra: 0 (default) or 1 are handled by exitToHome(); any other
	 * value just finishes.
	 */
	private int launchMode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webviewshow);
		app = (Application) getApplicationContext();
		socialService = UMServiceFactory.getUMSocialService("com.umeng.share",
				RequestType.SOCIAL);
		initViews();

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		titleView = (TextView) findViewById(R.id.yu_detail_title);
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.back_ll);
		backLayout.setOnClickListener(this);
		shareLayout = (LinearLayout) findViewById(R.id.share_ll);
		shareLayout.setOnClickListener(this);
		final MyWebView webView = (MyWebView) findViewById(R.id.webview_detail_page);
		webSettings = webView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// The second argument is the name page script uses to reach each object, for example
		// sharelistener.openShare(...).
		webView.addJavascriptInterface(new JavascriptInterface_(this),
				"sharelistener");
		webView.addJavascriptInterface(new JavascriptInterface_title(this),
				"titlelistener");

		webView.setVerticalScrollBarEnabled(false);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded in this same WebView, and returning true stops the system
				// from handling it elsewhere.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				view.getSettings().setJavaScriptEnabled(true);
				super.onPageFinished(view, url);
			}
		});
		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Reacting only to ACTION_DOWN makes one back press act once, not on both down and
				// up.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if ((keyCode == KeyEvent.KEYCODE_BACK)) {
						// With history the WebView steps back and consumes the key; without it the
						// activity exits and false is returned.
						if (webView.canGoBack()) {
							webView.goBack();
							return true;
						} else {
							exitToHome();
						}
					}
				}
				return false;
			}
		});

		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		launchMode = intent.getIntExtra("splash", 0);
		// mark 0 (default) treats the "url" extra as an address and loads it only when non-null;
		// any other mark treats the same extra as HTML source, with no base URL and UTF-8
		// encoding.
		if (intent.getIntExtra("mark", 0) == 0) {
			if (url != null) {
				webView.loadUrl(url);
			}
		} else {
			webView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
		}
	}

	/**
	 * With launchMode 0, SplashActivity is started only when app.isLocated() is false; with 1,
	 * MainTabActivity is started. The activity finishes in every case.
	 */
	public void exitToHome() {
		if (launchMode == 0) {
			Intent intent = new Intent();
			if (!app.isLocated()) {
				intent.setClass(WebViewShowActivity.this, SplashActivity.class);
				startActivity(intent);
			}
		} else if (launchMode == 1) {
			Intent intent = new Intent(WebViewShowActivity.this,
					MainTabActivity.class);
			startActivity(intent);
		}
		finish();

	}

	/**
	 * Created with the activity, so handleMessage runs on the UI thread; it ignores the message
	 * contents and reads the fields the title bridge just set.
	 */
	public Handler titleHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			titleView.setText(shareTitle);
			if ("1".equals(shareVisible))
				shareLayout.setVisibility(View.VISIBLE);
			else
				shareLayout.setVisibility(View.INVISIBLE);
		};
	};

	/**
	 * 分享功能
	 */
	public void share() {
		MobclickAgent.onEvent(WebViewShowActivity.this, "share_activity");
		// Non-empty URLs get the suffix on the field itself, so the value from the page is changed
		// in place; null or empty values pass through untouched.
		if (!TextUtils.isEmpty(shareUrl))
			shareUrl += "&c=SYUGO";
		// 微信
		WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
		weiXinShareContent.setShareContent(shareTitle);
		weiXinShareContent.setTitle(app.getSessionId());
		weiXinShareContent.setTargetUrl(shareUrl);
		weiXinShareContent.setShareImage(new UMImage(WebViewShowActivity.this,
				"http://img.app-host.example/uploadfile/bride/ic_launcher_logo.png"));
		socialService.setShareMedia(weiXinShareContent);
		socialService.getConfig().supportWXPlatform(
				WebViewShowActivity.this,
				"YOUR_WEIXIN_APP_ID", shareUrl);

		// ===== 分享到qq======
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(shareTitle);
		qqShareContent.setTargetUrl(shareUrl);
		qqShareContent.setTitle(app.getSessionId());
		qqShareContent.setShareImage(new UMImage(WebViewShowActivity.this,
				"http://img.app-host.example/uploadfile/bride/ic_launcher_logo.png"));
		socialService.getConfig().setMailSubject(app.getSessionId());
		socialService.setShareMedia(qqShareContent);
		// ----------Qzone----------------
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(shareTitle);
		qzone.setTargetUrl(shareUrl);
		qzone.setTitle(app.getSessionId());
		qzone.setShareImage(new UMImage(WebViewShowActivity.this,
				"http://img.app-host.example/uploadfile/bride/ic_launcher_logo.png"));
		socialService.getConfig().setMailSubject(shareTitle);
		socialService.setShareMedia(qzone);
		// --------------------------
		socialService
				.getConfig()
				.supportQQPlatform(
						WebViewShowActivity.this,
						"YOUR_QQ_APP_ID",
						shareUrl, "");

		// 设置微信朋友圈分享参数
		CircleShareContent weixinCircleShareContent = new CircleShareContent();
		weixinCircleShareContent.setTitle(shareTitle);
		// The circle text is shareSubtitle, which only showTitle sets, from its imageurl argument.
		weixinCircleShareContent.setShareContent(shareSubtitle);
		weixinCircleShareContent
				.setShareImage(new UMImage(WebViewShowActivity.this,
						"http://img.app-host.example/uploadfile/bride/ic_launcher_logo.png"));
		weixinCircleShareContent.setTargetUrl(shareUrl);
		socialService.setShareMedia(weixinCircleShareContent);
		socialService.getConfig().supportWXCirclePlatform(
				WebViewShowActivity.this,
				"YOUR_WEIXIN_APP_ID", shareUrl);

		// Douban and Renren are removed so they do not appear in the panel opened below.
		socialService.getConfig().removePlatform(SHARE_MEDIA.DOUBAN);
		socialService.getConfig().removePlatform(SHARE_MEDIA.RENREN);
		// The generic text is the title followed directly by the suffixed URL, with no separator
		// between them.
		socialService.setShareContent(shareTitle + shareUrl);
		socialService.openShare(WebViewShowActivity.this, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The same page name is used in onPageEnd so the two calls pair up.
		MobclickAgent.onPageStart("活动页面");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("活动页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_ll:
			share();
			break;
		case R.id.back_ll:
			exitToHome();
			break;
		default:
			break;
		}
	}

	/**
	 * 分享
	 */
	public class JavascriptInterface_ {
		private Context context;

		public JavascriptInterface_(Context context) {
			this.context = context;
		}

		/**
		 * The imageurl argument is not stored, and shareSubtitle keeps whatever value showTitle
		 * last set.
		 */
		@JavascriptInterface
		public void openShare(String url, String imageurl, String title) {
			shareUrl = url;
			shareTitle = title;
			// the page calls this on the WebView's bridge thread; the share panel opens on the UI thread
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					share();
				}
			});
		}
	}

	/**
	 * 标题栏
	 */
	public class JavascriptInterface_title {
		private Context context;

		public JavascriptInterface_title(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void showTitle(String url, String imageurl, String title,
				String visible) {
			// imageurl is stored as shareSubtitle, which becomes the circle share text in share().
			shareUrl = url;
			shareSubtitle = imageurl;
			shareTitle = title;
			shareVisible = visible;
			// The message code 1 is never read; any message makes titleHandler refresh the title
			// bar.
			titleHandler.sendEmptyMessage(1);
		}
	}

}
