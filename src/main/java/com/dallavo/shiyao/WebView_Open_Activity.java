/*
 * Shows a web address or raw HTML from the launching Intent in a WebView under a title bar, and
 * reports time on the page to MobclickAgent. The "image" extra carries the content, "mark" chooses
 * how it is loaded, and a non-empty "title" replaces the title text.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;

public class WebView_Open_Activity extends Activity {

	private WebSettings webSettings;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_openactivity);
		
		final WebView webView = (WebView) findViewById(R.id.webview_detail_page);
		TextView titleView = (TextView)findViewById(R.id.yu_detail_title);
		webSettings = webView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptEnabled(true);
		// SINGLE_COLUMN fits the page into one column of the screen width.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setVerticalScrollBarEnabled(false);
		
		
		Intent intent = getIntent();
		String strurl = intent.getStringExtra("image");
		int mark = intent.getIntExtra("mark", 0);
		String title = intent.getStringExtra("title");
		
		if (!TextUtils.isEmpty(title)){
			titleView.setText(title);
		}
		// mark 0 (default) loads "image" as an address when it is non-null; any other value writes
		// it in as HTML with no base URL.
		if(mark == 0){
			if (strurl != null) {
				webView.loadUrl(strurl);
			}
		}else {
			webView.loadDataWithBaseURL(null, strurl, "text/html", "UTF-8", null);
		}
		
	}

	/**
	 * 关闭当前页面
	 * 
	 * @param view
	 */
	public void detail_page_goback(View view) {
		// Closes only this screen and returns to whatever started it.
		finish();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("预警信息广告详情页面");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("预警信息广告详情页面");
		MobclickAgent.onPause(this);
	}

}
