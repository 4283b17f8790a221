/*
 * Lists merchants fetched from the server and opens the goods list for the one tapped. initViews
 * reads an optional location from the Lat and Lon extras, makes the back and map buttons finish
 * the screen, and starts MerchantsListTask. The task shows the progress bar, posts a request with
 * the device id, and parses each entry of TaskCompanyAddressList into a CompanyBean that it adds
 * to merchants. The adapter receives merchants and the location, which stays null when either
 * coordinate is 0. Page start and end are reported to analytics in onResume and onPause.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps2d.model.LatLng;
import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.adapter.MerchantAdapter;
import com.dallavo.application.Application;
import com.dallavo.bean.CompanyBean;
import com.dallavo.net.HttpRequestFacade;
import com.dallavo.utils.PromptManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantsList extends Activity {

	private ListView listView;
	private LinearLayout progressBar;
	/**
	 * Untyped list of CompanyBean filled by showList; onItemClick casts entries back by position,
	 * so the order must match what the adapter shows.
	 */
	private List merchants = new ArrayList();
	private ImageView mapButton;
	private ImageView backButton;
	private Double latitude, longitude;
	private LatLng location = null;
	private Application app;
	private Application appContext;
	private CompanyBean company;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchants);
		appContext = (Application) getApplicationContext();
		initViews();
	}

	private void initViews() {
		app = (Application) getApplicationContext();
		Intent intent = getIntent();
		latitude = intent.getDoubleExtra("Lat", 0);
		longitude = intent.getDoubleExtra("Lon", 0);
		// A coordinate of exactly 0 counts as absent: for example, Lat 39.9 with Lon 0 leaves
		// location null, as does starting without the extras.
		if (latitude != 0 && longitude != 0)
			location = new LatLng(latitude, longitude);
		progressBar = (LinearLayout) findViewById(R.id.il_public_progressbar);
		listView = (ListView) findViewById(R.id.lv_merchants);
		progressBar = (LinearLayout) findViewById(R.id.il_public_progressbar);
		mapButton = (ImageView) findViewById(R.id.tomap_iv);
		// The map button only finishes this screen and returns to the activity that started it.
		mapButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		backButton = (ImageView) findViewById(R.id.image_goback);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MerchantsList.this,
						GoodsListActivity.class);
				intent.putExtra("taskCompanyCode",
						((CompanyBean) merchants.get(position)).getTaskCompanyCode());
				startActivity(intent);
			}
		});
		new MerchantsListTask().execute();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with onPageEnd and onPause below, so analytics time each visit to this page.
		MobclickAgent.onPageStart("发现商户列表页面");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("发现商户列表页面");
		MobclickAgent.onPause(this);
	}

	class MerchantsListTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return fetchList(params);
		}

		@Override
		protected void onPostExecute(String result) {
			showList(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		protected String fetchList(String... para) {

			String list = null;
			list = HttpRequestFacade.httpPost("http://api.drugcheck.example:8002/fooddrug/getTaskCompanyAddressList.do?deviceId="
					+ app.getAppDeviceId(), null, null);
			return list;
		}

		protected void showList(String result) {
			progressBar.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(result)) {
				try {
					// The first and last characters are stripped so the remaining text parses as a
					// single object holding the TaskCompanyAddressList array.
					JSONObject object = new JSONObject(result.substring(1,
							result.length() - 1));
					JSONArray array = object.getJSONArray("TaskCompanyAddressList");
					for (int i = 0; i < array.length(); i++) {
						JSONObject companyObject = array.getJSONObject(i);
						// The fresh bean only supplies its class to fastjson, which builds the
						// actual object from the entry's JSON text.
						company = new CompanyBean();
						company = JSON.parseObject(companyObject.toString(),
								company.getClass());
						merchants.add(company);
					}
					listView.setAdapter(new MerchantAdapter(
							MerchantsList.this, merchants,location));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else {
				// A null or empty response hides the progress bar and shows a network error toast
				// instead of a list.
				PromptManager.showToast(MerchantsList.this,"网络异常，请重试...");
			}
		}
	}

}
