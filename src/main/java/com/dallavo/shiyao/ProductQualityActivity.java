/*
 * Lists product-quality records for one barcode, loading more pages on demand. Callers use
 * start(), which saves the request type and trimmed barcode in static fields before launching the
 * activity. onCreate runs QualityQueryTask for page 1, and each second action from the list
 * increments page and runs it again. The task sends a GET to getUnsafeInfoList with 10 rows per
 * page and comeFrom equal to the type, adding the token only when the user is logged in. Parsed
 * rows are appended to the adapter, and the footer stays visible only after a full page. A type
 * other than 1 or 2 sends no request.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.adapter.QualityAdapter;
import com.dallavo.application.Application;
import com.dallavo.callback.PairActionListener;
import com.dallavo.parser.JsonBeanParser;
import com.dallavo.net.HttpRequestFacade;
import com.dallavo.widget.MyListView;

import java.util.ArrayList;

public class ProductQualityActivity extends Activity implements OnClickListener {

	private MyListView listView;
	private QualityAdapter adapter;
	private Application app;
	/**
	 * Starts at 1 and is incremented just before each load-more request; it is never reset or
	 * decremented, so a failed page is skipped on the next load.
	 */
	private int page = 1;
	/**
	 * Static so start() can set them before the activity exists; every instance shares them, and a
	 * later start() call overwrites both.
	 */
	private static int requestType = -1;
	private static String barcode = "";

	public static void start(Activity context, int type, String code) {
		requestType = type;
		// A null code throws NullPointerException here, before the activity is launched.
		barcode = code.trim();
		context.startActivity(new Intent(context, ProductQualityActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_quality);
		initViews();
		// The refresh state is cleared and the footer hidden before the first load; showResult
		// brings the footer back only after a full page.
		listView.onRefreshComplete();
		listView.hideFooter();
		listView.setOnRefreshListener(new PairActionListener() {

			@Override
			public void onSecondAction() {
				page++;
				new QualityQueryTask().execute();
			}

			@Override
			public void onFirstAction() {
			}
		});

		new QualityQueryTask().execute();

	}

	public void initViews() {
		app = (Application) getApplicationContext();

		listView = (MyListView) findViewById(R.id.df_listview);
		adapter = new QualityAdapter(this);
		listView.setAdapter(adapter);
		findViewById(R.id.iv_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_method_new)).setOnClickListener(this);
		// Only types 1 and 2 change the toggle's visibility; any other value keeps the layout
		// default.
		if (requestType == 1) {
			((TextView) findViewById(R.id.tv_method_new)).setVisibility(View.GONE);
		} else if (requestType == 2) {
			((TextView) findViewById(R.id.tv_method_new)).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_back:
			onBackPressed();
			break;

		case R.id.tv_method_new:
			// Each tap flips the method view between visible and gone.
			if (findViewById(R.id.method).getVisibility() == View.VISIBLE) {
				findViewById(R.id.method).setVisibility(View.GONE);
			} else {
				findViewById(R.id.method).setVisibility(View.VISIBLE);
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("产品质量--真伪警示公用"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("产品质量--真伪警示公用");
		MobclickAgent.onPause(this);

	}

	class QualityQueryTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			return queryInBackground(arg0);
		}

		protected String queryInBackground(Void... arg0) {
			String result = null;

			if (requestType == 1) {
				String url = "http://api.vendor.example:8002/fooddrug2ugo" + "/"
						+ "getUnsafeInfoList" + ".do";
				// For example, page 2 of barcode "123" requests
				// rows=10&page=2&...&barcode=123&comeFrom=1; the type-2 branch differs only in
				// comeFrom=2.
				url += "?rows=" + "10" + "&page=" + page + "&deviceId=" + app.getAppDeviceId() + "&barcode=" + barcode
						+ "&comeFrom=" + 1;
				if (app.isLoggedIn()) {
					url += "&token=" + app.getToken();
				}
				result = HttpRequestFacade.httpGet(url, null, null);
			} else if (requestType == 2) {
				String url = "http://api.vendor.example:8002/fooddrug2ugo" + "/"
						+ "getUnsafeInfoList" + ".do";
				url += "?rows=" + "10" + "&page=" + page + "&deviceId=" + app.getAppDeviceId() + "&barcode=" + barcode
						+ "&comeFrom=" + 2;
				if (app.isLoggedIn()) {
					url += "&token=" + app.getToken();
				}
				result = HttpRequestFacade.httpGet(url, null, null);
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			showResult(result);
		}

		protected void showResult(String result) {
			// A null or empty response leaves the list and footer unchanged, so the user can
			// trigger the same kind of load again.
			if (result != null && !"".equals(result)) {
				Log.i("info", "--------result:" + result);
				// strip the enclosing brackets before parsing
				ArrayList beans = JsonBeanParser.getInstance().parseZlggList(result.substring(1, result.length() - 1));
				if (beans != null && beans.size() != 0) {
					TextView notice = (TextView) findViewById(R.id.tv_notice);
					// The adapter count is read before addItems, so the sum is the new total: 10
					// rows already shown plus 7 new ones gives 17.
					notice.setText("发现" + (adapter.getCount() + beans.size()) + "例产品质量相关信息");
				}
				if (beans != null && beans.size() != 0) {
					adapter.addItems(beans);
				}
				// 10 is the rows value sent in the URL: a shorter page means there are no more
				// rows, so the footer is hidden. A null parse result, or exactly 10 rows, keeps
				// the footer visible.
				if (beans != null && beans.size() < Integer.parseInt("10")) {
					listView.hideFooter();
				} else {
					listView.showFooter();
				}
			}
			super.onPostExecute(result);
		}
	}
}
