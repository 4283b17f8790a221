/*
 * Shows one of four warning-index lists: quality notices, public reports, media reports or
 * official releases, chosen by the "token" extra. onCreate reads the intent extras in initViews,
 * then loadData builds a request URL for that type and runs it through DataLoadTask on a
 * background thread. ApiRequestHandler reports back through onListResult, which stores the items
 * and posts a code to handler so the list and progress bar change on the UI thread. Tapping a row
 * opens a detail screen picked by the same type and fed from the stored items.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.adapter.YuExponentAdapter;
import com.dallavo.application.Application;
import com.dallavo.bean.YuExponet_DetailBean;
import com.dallavo.callback.YuExponentDetailListener;
import com.dallavo.network.ApiRequestHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class YuExponent_DetailActivity extends Activity implements
		View.OnClickListener, YuExponentDetailListener {

	private ImageView backView;
	private ProgressBar progressBar;
	private ListView listView;
	private ApiRequestHandler requester;
	/**
	 * Starts empty and is replaced whole by onListResult on each successful load; the row-click
	 * listener indexes into it by list position.
	 */
	private List<YuExponet_DetailBean> items = new ArrayList<YuExponet_DetailBean>();
	private TextView typeNameView;
	private String startDate;
	private String endDate;
	private String barcode;
	private int from;
	/**
	 * Value of the "token" extra, 0 if absent; it selects the heading, the endpoint in loadData
	 * and the detail screen opened on click.
	 */
	private int type;
	private String detailTitle;
	private Application application;
	/**
	 * Holds the raw extra after initViews, then loadData replaces it with its UTF-8 URL-encoded
	 * form.
	 */
	private String city = "";
	private String deviceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yu_exponent__detail);
		// Must run before loadData, which reads type, barcode, city and the dates set here.
		initViews();
		loadData();
	}

	private void initViews() {
		application = (Application) getApplicationContext();
		typeNameView = (TextView) findViewById(R.id.type_name);

		backView = (ImageView) findViewById(R.id.back);
		backView.setOnClickListener(this);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		type = getIntent().getIntExtra("token", 0);
		detailTitle = getIntent().getStringExtra("yu_detail_title");
		listView = (ListView) findViewById(R.id.lv_yu_exponent_detail);
		listView.setVerticalScrollBarEnabled(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long arg) {
				Intent intent = null;
				Bundle bundle = new Bundle();
				// Types 27 and 28 pass the same extras to the same page; 2 and 10 pass only the
				// id, with type 2 also passing a fixed title.
				switch (type) {
				case 2: // 质量公告详情
					intent = new Intent(YuExponent_DetailActivity.this,
							ZLGongGaoDetail_XJ.class);
					bundle.putString("id", items.get(position).getId() + "");
					bundle.putString("title", "媒体报道");
					break;
				case 10: // 百姓举报详情
					intent = new Intent(YuExponent_DetailActivity.this,
							baixingjubao_detail_activity.class);
					bundle.putString("id", items.get(position).getId() + "");
					break;
				case 27: // 媒体报道详情
					intent = new Intent(YuExponent_DetailActivity.this,
							activity_yu_detial_page.class);
					bundle.putString("url", items.get(position).getUrl());
					bundle.putString("title", items.get(position).getTitle());
					bundle.putString("yu_detail_title", detailTitle);
					bundle.putString("id", items.get(position).getId() + "");
					bundle.putString("category", items.get(position)
							.getCategory());
					break;
				case 28: // 权威发布详情
					intent = new Intent(YuExponent_DetailActivity.this,
							activity_yu_detial_page.class);
					String url = items.get(position).getUrl();
					bundle.putString("url", items.get(position).getUrl());
					bundle.putString("title", items.get(position).getTitle());
					bundle.putString("yu_detail_title", detailTitle);
					bundle.putString("id", items.get(position).getId() + "");
					bundle.putString("category", items.get(position)
							.getCategory());
					break;
				}
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// Missing barcode and city extras become empty strings so the URLs below never carry them
		// as null.
		from = getIntent().getIntExtra("from", 0);
		barcode = getIntent().getStringExtra("barcode");
		if (barcode == null)
			barcode = "";
		city = getIntent().getStringExtra("city");
		if (city == null)
			city = "";
		startDate = getIntent().getStringExtra("start");
		endDate = getIntent().getStringExtra("over");

		switch (type) {
		case 2: // 质量公告
			typeNameView.setText("质量公告");
			break;
		case 10: // 百姓举报
			typeNameView.setText("百姓举报");
			break;
		case 27: // 媒体报道
			typeNameView.setText("媒体报道");
			break;
		case 28: // 权威发布
			typeNameView.setText("权威发布");
			break;
		}
	}

	/**
	 * Each branch passes DataLoadTask a request code as its second argument: 27 or 28 gives "1"
	 * (news list, which also sends typeId), 10 gives "3" (public reports), and any other type,
	 * including the default 0, gives "2" (unsafe-info list, the only one sending barcode).
	 */
	protected void loadData() {
		// The activity is passed as the listener, so results come back through onListResult.
		requester = new ApiRequestHandler(this, this);
		try {
			// 将城市进行编码
			city = URLEncoder.encode(city, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// Shows the progress bar before any request starts. The result messages 1 to 6 hide it
		// again.
		Message message = new Message();
		message.what = 0;
		handler.sendMessage(message);

		// 获取 设备ID
		if (this.application.getAppDeviceId() == null
				| "".equals(this.application.getAppDeviceId())) {

			// With no device id on the application object, either null or empty, the id is read
			// from the "shiY" preferences, falling back to the literal "27".
			SharedPreferences deviceSp = getApplicationContext()
					.getSharedPreferences("shiY", Context.MODE_PRIVATE);
			this.deviceId = deviceSp.getString("deviceId", "27");
		} else {
			this.deviceId = this.application.getAppDeviceId();
		}

		String url = null;
		// The dates are appended as received, while the region and province values are
		// URL-encoded.
		if (type == 28 || type == 27) {
			try {
				url = "http://api.provider.example:8002/fooddrug2ugo/getNewsInfoList.do?typeId="
						+ type
						+ "&deviceId="
						+ deviceId
						+ "&region="
						+ city
						+ "&beginDate="
						+ startDate
						+ "&endDate="
						+ endDate
						+ "&page=1&rows=100&province="
						+ URLEncoder.encode(application.city.toString(),
								"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			DataLoadTask dataLoadTask = new DataLoadTask();
			dataLoadTask.execute(url, "1");
		} else if (type == 10) {
			try {
				url = "http://api.provider.example:8002/fooddrug2ugo/getMassesReportList.do?deviceId="
						+ deviceId
						+ "&beginDate="
						+ startDate
						+ "&endDate="
						+ endDate
						+ "&page=1&rows=100&province="
						+ URLEncoder.encode(application.city.toString(),
								"UTF-8");

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			DataLoadTask dataLoadTask = new DataLoadTask();
			dataLoadTask.execute(url, "3");
		} else {

			try {

				url = "http://api.provider.example:8002/fooddrug2ugo/getUnsafeInfoList.do?deviceId="
						+ deviceId
						+ "&page=1&rows=100&barcode="
						+ barcode
						+ "&beginDate="
						+ startDate
						+ "&endDate="
						+ endDate
						+ "&province="
						+ URLEncoder.encode(application.city.toString(),
								"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Log.i("info", "------address:" + application.city);
			Log.i("info", "-----url:" + url);
			DataLoadTask dataLoadTask = new DataLoadTask();
			dataLoadTask.execute(url, "2");
		}
	}

	/**
	 * Runs the request off the UI thread; the task result is always null because data arrives
	 * through the listener callback instead.
	 */
	public class DataLoadTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object... params) {
			return fetch(params);
		}

		protected String fetch(Object... params) {
			String url = (String) params[0];
			// This local shadows the activity's type field and holds the request code 1, 2 or 3,
			// not the screen type; any other code makes no request.
			int type = Integer.parseInt((String) params[1]);
			if (type == 1) {
				requester.requestExponentDetails(url, type, null, null);
			} else if (type == 2) {
				requester.requestExponentRecords(url, type, null, null);
			} else if (type == 3) {
				requester.requestExponentHistory(url, type, null, null);
			}
			return null;
		}
	}

	/**
	 * Created on the thread that builds the activity, so its messages are handled there and may
	 * touch views even when sent from the request thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Success codes map to adapter modes: 1 gives 0, 3 gives 2 and 5 gives 10. For example
			// a type-10 screen sends request "3", gets callback type 3 with status 1, posts 5 and
			// shows the list in mode 10.
			switch (msg.what) {
			case 0: // 数据加载中
				progressBar.setVisibility(View.VISIBLE);
				break;
			case 1:
				listView.setAdapter(new YuExponentAdapter(
						YuExponent_DetailActivity.this, items, 0));
				progressBar.setVisibility(View.GONE);
				break;
			case 3:
				listView.setAdapter(new YuExponentAdapter(
						YuExponent_DetailActivity.this, items, 2));
				progressBar.setVisibility(View.GONE);
				break;
			case 5:
				listView.setAdapter(new YuExponentAdapter(
						YuExponent_DetailActivity.this, items, 10));
				progressBar.setVisibility(View.GONE);
				break;
			case 2:
			case 4:
			case 6: // 加载数据失败
				progressBar.setVisibility(View.GONE);
				Toast.makeText(YuExponent_DetailActivity.this, "加载数据失败",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Only the back icon is registered with this listener; it closes the screen.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	/**
	 * @param items
	 *            数据对象
	 * @param type
	 *            请求类型（1-新闻列表,2-不安全信息列表,3-百姓举报列表）
	 * @param status
	 *            状态（1-获取数据成功,2-获取数据失败）
	 */
	@Override
	public void onListResult(Context context,
			YuExponet_DetailBean yuExponet_DetailBean,
			List<YuExponet_DetailBean> items, int type, int status) {
		// Messages 2, 4 and 6 report a failure: handler hides the progress bar and shows a notice,
		// and the list is not set.
		if (type == 1 && status == 1) // 获取新闻列表数据
		{

			this.items = items;
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		} else if (type == 1 && status == 2) // 获取新闻列表数据_加载数据失败
		{
			Message message = new Message();
			message.what = 2;
			handler.sendMessage(message);
		} else if (type == 2 && status == 1) // 获取不安全信息列表数据
		{

			this.items = items;
			Message message = new Message();
			message.what = 3;
			handler.sendMessage(message);
		} else if (type == 2 && status == 2) // 获取不安全信息列表数据_加载数据失败
		{
			Message message = new Message();
			message.what = 4;
			handler.sendMessage(message);
		} else if (type == 3 && status == 1) // 获取百姓举报列表数据
		{
			this.items = items;
			Message message = new Message();
			message.what = 5;
			handler.sendMessage(message);
		} else if (type == 3 && status == 2) // 获取百姓举报列表数据_加载数据失败
		{
			Message message = new Message();
			message.what = 6;
			handler.sendMessage(message);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause so the start and end
		// calls pair up.
		MobclickAgent.onPageStart("预警指数二级列表页"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("预警指数二级列表页");
		MobclickAgent.onPause(this);
	}
}
