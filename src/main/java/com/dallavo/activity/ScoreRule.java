/*
 * Shows the score rules page in a WebView. The page is loaded from a server URL that carries the
 * device id and a platform version. The back image closes the screen, and onResume and onPause
 * report page views to analytics under a fixed page name.
 */
package com.dallavo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;

public class ScoreRule extends Activity {

	private WebView webView;
	private Application app;
	private RelativeLayout rootLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scroe_rule);
		app = (Application) getApplicationContext();
		bindBackButton();
		initWebView();
	}

	private void bindBackButton() {
		ImageView backButton = (ImageView) findViewById(R.id.image_goback);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ScoreRule.this.finish();
			}
		});
	}

	protected void initWebView() {
		rootLayout = (RelativeLayout) findViewById(R.id.ii_home_news_info_rl);
		webView = (WebView) findViewById(R.id.ii_home_news_info_wb);
		// Concatenating the double 3.0 puts the text "3.0" into the query string.
		String url = "http://api.foodsafety.example:8002/fooddrug2ugo/getScoreRule.dc?deviceid="
				+ app.getAppDeviceId() + "&platformVersion=" + 3.0;

		// This encoding is used only when the loaded page does not declare its own.
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.loadUrl(url);
		int densityDPI = getResources().getDisplayMetrics().densityDpi;
		WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;

		switch (densityDPI) {
		case 120:
			zoomDensity = WebSettings.ZoomDensity.CLOSE;
			break;
		case 160:
			zoomDensity = WebSettings.ZoomDensity.MEDIUM;
			break;
		case 240:
			zoomDensity = WebSettings.ZoomDensity.FAR;
			break;
		}
	}

	/**
	 * 统计分析
	 */
	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("积分规则");
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("积分规则");
		MobclickAgent.onPause(this);
		super.onPause();
	}

}
