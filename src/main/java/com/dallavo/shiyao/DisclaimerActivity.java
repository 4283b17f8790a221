/*
 * Shows a fixed disclaimer page in a WebView under a title taken from string resources. The back
 * image finishes the activity, and onResume and onPause record analytics page timing.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;

public class DisclaimerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disclaimer);
		ImageView btnImageView = (ImageView) findViewById(R.id.btn_go_back);
		TextView titleText = (TextView) findViewById(R.id.txt_activity_title);
		titleText.setText(getResources().getString(R.string.disclaimer_title));
		WebView disclaimerWebView = (WebView) findViewById(R.id.web_disclaimer_url);

		btnImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// The WebView keeps its default settings, so unlike the goods page, JavaScript stays off.
		disclaimerWebView.loadUrl("http://api.goods-server.example:8002/fooddrug2ugo/disclaimer.htm");// 免责声明连接
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("免责声明页面");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("免责声明页面");
		MobclickAgent.onPause(this);
	}
}
