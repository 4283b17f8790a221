/*
 * Shows the score rules page as an overlay. It slides the rules panel in with an animation and
 * loads the page into a WebView, with a progress bar that is replaced by the content once loading
 * reaches 100. The hide button, the back key, or any touch that no view consumes closes the
 * screen. onResume and onPause report page views to analytics under a fixed page name.
 */
package com.dallavo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;

public class ScoreRule_copy extends Activity {

	private WebView webView;
	private Application app;
	private RelativeLayout contentLayout;
	private ProgressBar progressBar;
	private LinearLayout pointsRulesLayout;
	private Animation inAnimation;
	private Animation outAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scroe_rule);
		app = (Application) getApplicationContext();
		setupViews();
		initWebView();
	}

	private void setupViews() {
		pointsRulesLayout = (LinearLayout) findViewById(R.id.ll_points_rules);
		inAnimation = AnimationUtils.loadAnimation(ScoreRule_copy.this, R.anim.in);
		outAnimation = AnimationUtils.loadAnimation(ScoreRule_copy.this, R.anim.out);
		// The panel starts its entrance animation as soon as the views are bound in onCreate.
		pointsRulesLayout.startAnimation(inAnimation);
		Button hideButton = (Button) findViewById(R.id.button_hide_pointsrule);
		hideButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Activity.onTouchEvent receives only touches that no view handled, so tapping outside the
	 * interactive views closes the overlay.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	protected void initWebView() {
		contentLayout = (RelativeLayout) findViewById(R.id.ii_home_news_info_rl);
		webView = (WebView) findViewById(R.id.ii_home_news_info_wb);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		// Determinate 0 to 100 matches the progress range reported by WebChromeClient.
		progressBar.setIndeterminate(false);
		progressBar.setMax(100);
		progressBar.setProgress(0);
		// The query carries only the device id.
		String url = "http://api.foodsafety.example:8002/fooddrug2ugo/getScoreRule.dc?deviceid="
				+ app.getAppDeviceId();
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		// The chrome client is set before loadUrl so that progress from the very start of the load
		// reaches the bar.
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// At full progress the bar is removed and the content layout is shown; earlier
				// values only move the bar.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
					contentLayout.setVisibility(View.VISIBLE);
				}
				super.onProgressChanged(view, newProgress);
			}

		});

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
	 * For the back key, finish() is requested first, and the key is still passed to the default
	 * handling afterwards.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ScoreRule_copy.this.finish();
		}
		return super.onKeyDown(keyCode, event);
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
