/*
 * Shows the nonconformance details of one flagged product, chosen by the "id" extra. initViews
 * sets up a main-thread handler and the text views, then starts a thread that posts the id and
 * device id to an unsafe-commodity service and reads the "unsafe" object from the first element of
 * the returned JSON array. The thread stores that object in a field and sends message 1, and the
 * handler then copies its strings into fields and the text views. A null "unsafe" sends message 0,
 * which the handler ignores, and a non-200 status or an exception sends nothing, so the views stay
 * as the layout left them.
 */
package com.dallavo.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyQueryUnQualifiedInfo extends Activity {

	/**
	 * Static, so it is set from the response's "name" and can be read without an instance of this
	 * activity.
	 */
	public static String commodityName;
	private TextView titleView;
	private TextView sampleUnitView;
	private TextView checkUnitView;
	private TextView checkResultView;
	private TextView manufacturerView;
	private TextView batchNumberView;
	private TextView specificationView;
	private TextView nonconformanceView;
	private TextView nameView;
	private Application app;
	private Bundle extras;

	private String commodityId;
	private String barcode;
	private String specification;
	private String manufacturer;
	private String batchNumber;
	private String sampleUnit;
	private String checkUnit;
	private String checkResult;
	private String nonconformance;
	private String checkReport;
	/**
	 * Static; set from the "id" extra before the thread starts and read by the thread as the
	 * request's id.
	 */
	public static String unsafeId;
	private LinearLayout contentLayout;

	/**
	 * Written by the worker thread just before message 1 is sent, so the handler reads the new
	 * object.
	 */
	private JSONObject unsafeInfo;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_query_unqualified_info);
		app = (Application) getApplicationContext();
		extras = getIntent().getExtras();
		initViews();
	}

	private void initViews() {
		
		// The no-argument Handler binds to the current thread's looper, which is the main thread
		// because this runs from onCreate.
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				// Only message 1 is handled, so message 0 for a null "unsafe" falls through and
				// changes nothing.
				case 1:
					// One try covers every key, so the first missing key leaves it and all the
					// keys after it unset, while the setText calls below still run.
					try {
						barcode = unsafeInfo.getString("barcode");
						commodityName = unsafeInfo.getString("name");
						specification = unsafeInfo.getString("specification");
						commodityId = new StringBuilder(String
								.valueOf(unsafeInfo.getInt("commodityId"))).toString();
						manufacturer = unsafeInfo.getString("manufacturer");
						batchNumber = unsafeInfo.getString("batchNumber");
						sampleUnit = unsafeInfo.getString("samplUnit");
						checkUnit = unsafeInfo.getString("checkUnit");
						checkResult = unsafeInfo.getString("checkResult");
						nonconformance = unsafeInfo.getString("nonconformance");
						checkReport = unsafeInfo.getString("checkReport");
					} catch (JSONException e) {
					}
					
					titleView.setText(commodityName);
					nameView.setText(commodityName);
					checkResultView.setText(checkResult);
					nonconformanceView.setText(nonconformance);
					sampleUnitView.setText(sampleUnit);
					manufacturerView.setText(manufacturer);
					batchNumberView.setText(batchNumber);
					specificationView.setText(specification);
					checkUnitView.setText(checkUnit);
					
					break;
				}
			}
		};
		
		//获取一个Display对象
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		//获取宽度
		 int width=display.getWidth();
		 
		 contentLayout = (LinearLayout) findViewById(R.id.ii_my_query_unqualified_info_ll1);
		 contentLayout.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT));
		 
		titleView = (TextView) findViewById(R.id.ii_my_query_unqualified_info_tv1);
		nameView = (TextView) findViewById(R.id.ii_my_query_unqualified_info_tv2);
		checkResultView = (TextView) findViewById(R.id.ii_my_query_unqualified_info_tv3);
		nonconformanceView = (TextView) findViewById(R.id.ii_my_query_unqualified_info_tv4);
		sampleUnitView = (TextView) findViewById(R.id.ii_my_query_unqualified_info_tv5);
		manufacturerView = (TextView) findViewById(R.id.ii_my_query_unqualified_info_tv6);
		batchNumberView = (TextView) findViewById(R.id.ii_my_query_unqualified_info_tv7);
		specificationView = (TextView) findViewById(R.id.ii_my_query_unqualified_info_tv8);
		checkUnitView = (TextView) findViewById(R.id.ii_my_query_unqualified_info_tv9);
		// getExtras returns null when the intent has no extras; the exception is caught, and
		// unsafeId then keeps whatever value it already held.
		try{
			unsafeId = extras.getString("id");
		}catch(Exception e){
			
		}
		//网络请求获取
		new Thread(){
			public void run() {
				// 请求URL地址
				HttpPost post = new HttpPost(
						"http://api.foodquery.example:8002/fooddrug2ugo/getUnsafeCommodity.do");
				// 请求参数封装
				NameValuePair idParam = new BasicNameValuePair("id", unsafeId);
				NameValuePair deviceIdParam = new BasicNameValuePair("deviceid",
						app.getAppDeviceId());
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(idParam);
				params.add(deviceIdParam);
				// 请求客户端
				HttpClient client = new DefaultHttpClient();
				try {
					post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
					// 发送HttpPost请求，并返回HttpResponse
					HttpResponse response = client.execute(post);
					// For any status other than 200 no message is sent, so the screen keeps its
					// layout text.
					if (response.getStatusLine().getStatusCode() == 200) {
						HttpEntity entity = response.getEntity();
						String responseText = EntityUtils.toString(entity, "utf-8");
						JSONArray json = new JSONArray(responseText);
						JSONObject obj = json.getJSONObject(0);
						if (obj.isNull("unsafe")) {
							handler.sendEmptyMessage(0);
						} else {
							unsafeInfo = obj.getJSONObject("unsafe");
							handler.sendEmptyMessage(1);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Releases the client's connections on every path, including after an
					// exception.
					client.getConnectionManager().shutdown();
				}
			}
		}.start();
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("不合格商品不合格项详情"); // 统计页面
		MobclickAgent.onResume(this);
		super.onResume();
	}

	protected void onPause() {
		// Uses the same page name as onPageStart in onResume so the analytics start and end pair
		// up.
		MobclickAgent.onPageEnd("不合格商品不合格项详情");
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
