/*
 * Shows one level of a province, city and county picker and returns the chosen entry to the caller
 * as an activity result. The level comes from the launching intent, and a background task asks
 * ApiRequestHandler for that level's list. The list comes back through onListResult, which stores
 * it in cities and posts a message so the handler binds it to the ListView. A tap reads the same
 * cities list and finishes with the level as the result code.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.adapter.AreaAdapter;
import com.dallavo.application.Application;
import com.dallavo.bean.CitySelectBean;
import com.dallavo.callback.CitySelectListener;
import com.dallavo.network.ApiRequestHandler;

import java.util.List;

/**
 * 地址选择界面(可选择地区所有层级)
 *
 */
public class AreaChoseActivity extends Activity implements CitySelectListener {
	private TextView titleView;
	/**
	 * Level 1 to 3, taken from the "token" extra. It picks which list loads, which adapter mode is
	 * used and which extras a tap returns, and it is also the result code.
	 */
	private int level;
	private ListView listView;
	/**
	 * Replaced on each successful load by onListResult. Both the handler, when binding, and the
	 * item click read it, so they see the same list.
	 */
	private List<CitySelectBean> cities;
	private String province_id;
	private String city_id;
	private ApiRequestHandler dataLoader;
	private Application app;
	private ImageView backButton;
	/**
	 * Message codes 1 to 3 bind cities with the matching adapter level, and 4 shows a load-failure
	 * toast; any other code is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				listView.setAdapter(new AreaAdapter(AreaChoseActivity.this,cities, 1));
				break;
			case 2:
				listView.setAdapter(new AreaAdapter(AreaChoseActivity.this,cities, 2));
				break;
			case 3:
				listView.setAdapter(new AreaAdapter(AreaChoseActivity.this, cities, 3));
				break;
			case 4:
				Toast.makeText(AreaChoseActivity.this, "数据加载失败，请重试...", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.areachose);
		// initViews must run first, because initData writes titleView and listView and the load
		// methods read app and dataLoader, which are set there.
		initViews();
		initData();
	}

	private void initViews() {
		app = (Application) getApplicationContext();
		// The activity is passed as both the context and the CitySelectListener, which is how
		// onListResult receives the lists.
		dataLoader = new ApiRequestHandler(this, this);
		backButton = (ImageView) findViewById(R.id.image_goback);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {finish();}
		});
		listView = (ListView) findViewById(R.id.address_lv);
		titleView = (TextView) findViewById(R.id.tv_title);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("收获管理-地址选择页面");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("收获管理-地址选择页面");
		MobclickAgent.onPause(this);
	}

	private void initData() {
		Intent intent = getIntent();
		level = intent.getIntExtra("token", 0);
		switch (level) {
		// A missing "token" extra gives 0, so nothing loads and the list stays empty.
		case 0:
			Toast.makeText(AreaChoseActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
			break;
		case 1:
			loadProvinces();
			titleView.setText("省份选择");
			break;
		case 2:
			province_id = intent.getStringExtra("provinceId");
			titleView.setText("城市选择");
			loadCities();
			break;
		case 3:
			city_id = intent.getStringExtra("cityId");
			titleView.setText("县区选择");
			loadCounties();
			break;
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					Intent intent = new Intent();
					switch (level) {
					case 1:
						intent.putExtra("province",cities.get(position).getProvince());
						intent.putExtra("provinceId", cities.get(position).getProvinceId());
						// The level is passed as the resultCode, for example 2 for a city pick, so
						// the caller can tell which extras came back.
						setResult(level, intent);
						break;
					case 2:
						intent.putExtra("city", cities.get(position).getCity());
						intent.putExtra("cityId", cities.get(position).getCityId());
						setResult(level, intent);
						break;
					case 3:
						// The county level returns only the name, under the key "country", and no
						// id.
						intent.putExtra("country", cities.get(position).getCounty());
						setResult(level, intent);
						break;
					}
					finish();
				}
			});
	}

	protected void loadProvinces() {
		//省份
		String province_url = "http://api.foodscan.example:8002/fooddrug2ugo/getAddressInfoList.do?deviceId="+app.getAppDeviceId()+"&addressType=0";
		new AddressLoadTask().execute(province_url,1);
	}

	protected void loadCities() {
		//城市
		String city_url = "http://api.foodscan.example:8002/fooddrug2ugo/getAddressInfoList.do?deviceId="+app.getAppDeviceId()+"&addressType=1&provinceId="+province_id;
		new AddressLoadTask().execute(city_url,2);
	}


	protected void loadCounties() {
		//区县
		String district_url = "http://api.foodscan.example:8002/fooddrug2ugo/getAddressInfoList.do?deviceId="+app.getAppDeviceId()+"&addressType=2&cityId="+city_id;
		new AddressLoadTask().execute(district_url,3);
	}

	/**
	 * Runs the request off the UI thread. params[0] must be the URL String and params[1] an
	 * Integer level from 1 to 3, or the casts in fetchAddress fail. The task returns null, so the
	 * lists reach onListResult rather than the task's result.
	 */
	public class AddressLoadTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object... arg0) {
			return fetchAddress(arg0);
		}
		protected String fetchAddress(Object... params) {
			int type = (Integer) params[1];
			if (type == 1) {// 省份
				dataLoader.requestProvinces((String) params[0], type, null, null);
			} else if (type == 2) {// 城市
				dataLoader.requestCities((String) params[0], type, null, null);
			} else if (type == 3) {// 区县
				dataLoader.requestDistricts((String) params[0], type, null, null);
			}
			return null;
		}
	}

	@Override
	public void onListResult(Context context, CitySelectBean citySelectBean, List<CitySelectBean> list, int type, int status) {
		if (type == 1 && status == 1) {
				cities = list;
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			} else if (type == 1 && status == 2) {
				Message message = new Message();
				message.what = 4;
				handler.sendMessage(message);
			}
			if (type == 2 && status == 1) {
				cities = list;
				Message message = new Message();
				message.what = 2;
				handler.sendMessage(message);
			} else if (type == 2 && status == 2) {
				Message message = new Message();
				message.what = 4;
				handler.sendMessage(message);
			}
			if (type == 3 && status == 1) {
				cities = list;
				Message message = new Message();
				message.what = 3;
				handler.sendMessage(message);
			} else if (type == 3 && status == 2) {
				Message message = new Message();
				message.what = 4;
				handler.sendMessage(message);
			}
	}
}
