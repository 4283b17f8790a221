/*
 * Shows a web page whose address arrives in the "url" intent extra; without one, a toast is shown
 * and nothing is loaded. loadUrl sets up the WebView first and then loads the page. Links stay
 * inside the view, the back key walks the page history, downloads are handed to other apps, and
 * load progress drives the window progress bar. onResume and onPause report the page to
 * MobclickAgent analytics as a matched start/end pair.
 */
package com.dallavo.shiyao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;

public class info_detail_viewpager extends Activity{
	private WebView webView;
	private String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_detail_page_viewpager_gg);
		// initViews must run before loadUrl, because loadUrl uses the webView field it sets.
		initViews();
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			url = extras.getString("url");
		}
	
		// TextUtils.isEmpty covers both a missing extras bundle (url stays null) and an empty
		// string.
		if (TextUtils.isEmpty(url)) {
			Toast.makeText(getApplicationContext(), "没有详情内容", Toast.LENGTH_SHORT).show();
		} else {
			loadUrl(url);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each onPageStart here is matched by the onPageEnd in onPause with the same page name.
		MobclickAgent.onPageStart("广告详情页面");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("广告详情页面");
		MobclickAgent.onPause(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void loadUrl(final String url) {
		// 设置支持javascript
		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(true);
		settings.setJavaScriptEnabled(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Links open in this WebView.
		webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String requestedUrl) {
					// Loading the new address here and returning true keeps navigation inside this
					// WebView instead of handing it to a browser.
					view.loadUrl(requestedUrl);
					return true;
				}
			});
		webView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Only the key-down event is handled. When there is no history, false is
					// returned so the activity's own back handling closes the screen.
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if (keyCode == KeyEvent.KEYCODE_BACK
								&& webView.canGoBack()) {
							webView.goBack();
							return true;
						}
					}
					return false;
				}

			});
		webView.setDownloadListener(new DownloadListener() {
		        @Override  
		        public void onDownloadStart(String url, String userAgent,  
		                    String contentDisposition, String mimetype,  
		                    long contentLength) {  
		                // The download address is handed to another app through ACTION_VIEW.
		                Uri uri = Uri.parse(url);  
		                Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
		                try {
		                    startActivity(intent);
		                } catch (ActivityNotFoundException e) {
		                    // No installed app can open this download, so it is skipped.
		                }
		                  
		        }
		  });
		// WebView reports progress from 0 to 100, while Activity.setProgress uses 0 to 10000,
		// hence the factor of 100; for example, 50 becomes 5000.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Activity和Webview根据加载程度决定进度条的进度大小
				info_detail_viewpager.this.setProgress(progress * 100);

			}
		});
		webView.loadUrl(url);
		webView.requestFocus();
}
	
	private void initViews(){
		webView = (WebView) findViewById(R.id.webview_detail_page);
	
	}
	
	//点击后退
		public void detail_page_goback(View v){
			// Closes the screen at once, whatever web history the WebView holds.
			finish();
		}

}
