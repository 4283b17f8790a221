/*
 * Shows a web page inside a WebView, using the address from the launching intent's "url" extra,
 * with JavaScript and zoom enabled. Links open in the same WebView, load progress drives the
 * window's progress bar, and both back paths step through the WebView's history before leaving.
 */
package com.dallavo.shiyao.yu;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.dallavo.activity.BaseActivity;

public class MenuDetailActivity extends BaseActivity {

	private TextView titleView;
	private WebView webView;

	private static String url;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_detail);
		titleView = (TextView) findViewById(R.id.tv_detail_title);
		titleView.setText("菜单详情");
		webView = (WebView) findViewById(R.id.wv_menu);
		webView.getSettings().setJavaScriptEnabled(true);// 设置可以运行JS脚本
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setVerticalScrollBarEnabled(false);
		webView.setWebViewClient(new WebViewClient() {
			// Loading the link here and returning true keeps each navigation inside this WebView
			// instead of handing it to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				view.getSettings().setJavaScriptEnabled(true);
				super.onPageFinished(view, url);
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				// WebView reports 0 to 100 but Activity.setProgress expects 0 to 10000, so 50
				// becomes 5000.
				setProgress(newProgress * 100);
			}
		});

		url = getIntent().getStringExtra("url");
		webView.loadUrl(url);

		webView.requestFocus();
	}

	// 捕捉返回键。
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the press is handled, so one tap goes back one page; with no history the default
		// handling closes the screen.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
				webView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void detail_page_goback(View v) {
		// Same history rule as the Back key, but with nothing to return to it finishes directly.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}
}
