/*
 * Shows one exchange order: a header with the points, count and time passed to start, then a list
 * of codes fetched for the order. start stores these values in static fields before launching.
 * onCreate builds the header from them, attaches a CodeListAdapter and starts LoadCodesTask, which
 * posts orderId with the device id and token, parses the reply, and adds the codes to the adapter.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;
import com.dallavo.bean.CodeListInfo;
import com.dallavo.parser.JsonBeanParser;
import com.dallavo.net.HttpRequestFacade;

import java.util.List;

/**
 * 客家详细
 * 
 */
public class KeJiaDetailActivity extends Activity {
	private final String logTag = "KeJiaDetailActivity";

	/**
	 * Static, so the values come from the last start call. Without one, the screen shows "", -1
	 * and "".
	 */
	private static String orderId = "";
	private static int score = -1;
	private static int sum = -1;
	private static String time = "";

	private View headerView;

	private ListView listView;

	private CodeListAdapter adapter;

	private Application app;

	public static void start(Context context, String orderId, int score, int sum, String time) {
		KeJiaDetailActivity.orderId = orderId;
		KeJiaDetailActivity.score = score;
		KeJiaDetailActivity.sum = sum;
		KeJiaDetailActivity.time = time;
		Intent intent = new Intent(context, KeJiaDetailActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ke_jia);
		app = (Application) getApplicationContext();
		headerView = getLayoutInflater().inflate(R.layout.ke_jia_head, null);
		((TextView) headerView.findViewById(R.id.tv_score)).setText(score + "积分");
		((TextView) headerView.findViewById(R.id.tv_sum)).setText("" + sum);
		((TextView) headerView.findViewById(R.id.tv_time)).setText(time);

		listView = (ListView) findViewById(R.id.lv_order_detail);
		// The header is added before setAdapter because older Android ListView versions reject
		// addHeaderView once an adapter is set.
		listView.addHeaderView(headerView);

		adapter = new CodeListAdapter(this);
		listView.setAdapter(adapter);

		new LoadCodesTask().execute();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("客家山庄详情页面");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("客家山庄详情页面");
		MobclickAgent.onPause(this);
	}

	class LoadCodesTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// This URL is only logged and has the token masked; the request below carries
			// app.getToken().
			String url = "http://api.drugquery.example:8002/fooddrug2ugo/getExchangeCodeListByOrderId.do" + "?deviceId=" + app.getAppDeviceId() + "&token=***"
					+ "&orderId=" + orderId;
			Log.i(logTag, "---url:" + url);
			String result = HttpRequestFacade.httpPost("http://api.drugquery.example:8002/fooddrug2ugo/getExchangeCodeListByOrderId.do" + "?deviceId="
					+ app.getAppDeviceId() + "&token=" + app.getToken() + "&orderId=" + orderId, null, null);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			showCodes(result);
		}

		protected void showCodes(String result) {
			super.onPostExecute(result);
			Log.i(logTag, "---result:" + result);
			// A blank reply shows a network-error toast and leaves the list empty.
			if (result.trim().length() == 0) {
				Toast.makeText(KeJiaDetailActivity.this, "网络异常,请稍后重试！", Toast.LENGTH_LONG).show();
			} else {
				// One wrapping character is stripped from each end before the code list is parsed.
				List<CodeListInfo> codes = JsonBeanParser.getInstance()
						.parseCodeList(result.substring(1, result.length() - 1));
				// A null or empty list leaves the adapter untouched. Otherwise the items are
				// appended and notifyDataSetChanged redraws the rows.
				if (codes != null && codes.size() != 0) {
					adapter.addItems(codes);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

}
