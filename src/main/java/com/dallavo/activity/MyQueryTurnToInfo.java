/*
 * Looks up a product by the barcode passed in the "code" extra and opens a result screen for it. A
 * background task posts a form to a commodity service, reads the first element of the JSON array
 * it returns, stores the "commodity" object in a shared field and sends a message code to a
 * handler on the main looper. Code 1 shows a toast and closes, code 2 shows a network dialog, and
 * code 3 copies the commodity's fields into a Bundle and starts the qualified or unqualified
 * screen according to "hasfault".
 */
package com.dallavo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;
import com.dallavo.bean.UnSafe;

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

public class MyQueryTurnToInfo extends Activity {

	/**
	 * Built in initViews before the task starts, because the task posts every outcome through it.
	 */
	private Handler handler;
	/**
	 * Written on the worker thread just before message 3 is sent and read only by the handler's
	 * case 3, so the send orders the write before the read.
	 */
	private JSONObject commodity;
	private LinearLayout backButton;
	private Application app;
	private String barcode;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.il_null1);
		app = (Application) getApplicationContext();
		initViews();
	}

	protected void initViews() {
		backButton = (LinearLayout ) findViewById(R.id.ii_login_title_goback);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		// Called from onCreate, so this is the main looper and handleMessage can touch views and
		// start activities.
		handler = new CommodityHandler(Looper.myLooper());
		// Sent as the "barcode" form value; getStringExtra gives null when the extra is absent.
		barcode = getIntent().getStringExtra("code");
		CommodityFetchTask task = new CommodityFetchTask();
		// The work runs in doInBackground; its return value is ignored, since all results arrive
		// as handler messages.
		task.execute(new Void[0]);
	}

	@Override
	protected void onResume() {
		// The page name must match the one passed to onPageEnd in onPause so the start and end
		// pair up.
		MobclickAgent.onPageStart("手动搜索跳转中转界面"); // 统计页面
		MobclickAgent.onResume(this);
		super.onResume();
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("手动搜索跳转中转界面");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 商品信息获取任务
	 * 
	 */
	public class CommodityFetchTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object... params) {
			// execute was given a Void[0] array, which arrives here as params itself, so the cast
			// holds.
			return fetchCommodity((Void[]) params);
		}
		/***
		 * 获取商品信息
		 * */
		protected String fetchCommodity(Void... params) {
			Message msg = Message.obtain();
			// 请求URL地址
			HttpPost post = new HttpPost(
					"http://api.foodquery.example:8002/fooddrug2ugo/getCommodity.do");
			// 请求参数封装
			NameValuePair idParam = new BasicNameValuePair("id", "");
			NameValuePair barcodeParam = new BasicNameValuePair("barcode",
					barcode);
			NameValuePair deviceTypeParam = new BasicNameValuePair("devicetype",
					"android");
			NameValuePair deviceIdParam = new BasicNameValuePair("deviceid",
					app.getAppDeviceId());
			NameValuePair tokenParam = new BasicNameValuePair("token",
					app.getToken());
			List<NameValuePair> params2 = new ArrayList<NameValuePair>();
			params2.add(idParam);
			params2.add(barcodeParam);
			params2.add(deviceTypeParam);
			params2.add(deviceIdParam);
			params2.add(tokenParam);
			// 请求客户端
			HttpClient client = new DefaultHttpClient();
			try {
				// The form is encoded as UTF-8, so non-ASCII values in the device id or token
				// survive.
				post.setEntity(new UrlEncodedFormEntity(params2, HTTP.UTF_8));
				// 发送HttpPost请求，并返回HttpResponse
				HttpResponse response = client.execute(post);
				// Only status 200 is parsed; any other status is reported as message 2, the same
				// as a network failure.
				if (response.getStatusLine().getStatusCode() == 200) {
					HttpEntity entity = response.getEntity();
					String responseText = EntityUtils.toString(entity, "utf-8");
					// The reply must be a JSON array; an empty array or a non-array body throws
					// here and ends in the catch, giving message 2.
					JSONArray json = new JSONArray(responseText);
					JSONObject obj = json.getJSONObject(0);
					msg = Message.obtain();
					// isNull is true for a missing key and for JSON null alike, and both give
					// message 1 (nothing found).
					if (obj.isNull("commodity")) {
						msg.what = 1;
						handler.sendMessage(msg);
					} else {
						// Assigned before sendMessage, so the handler always sees the new object
						// when it handles message 3.
						commodity = obj.getJSONObject("commodity");
						msg.what = 3;
						handler.sendMessage(msg);
					}
				} else {
					// 网络状况
					msg = Message.obtain();
					msg.what = 2;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				msg = Message.obtain();
				msg.what = 2;
				handler.sendMessage(msg);
			} finally {
				// Runs on every path, so the client's connections are released whether or not the
				// request succeeded.
				client.getConnectionManager().shutdown();
			}
			return null;
		}
	}

	/***
	 * 处理商品查询结果消息
	 */
	class CommodityHandler extends Handler {

		/**
		 * Scratch copies of the commodity fields, filled in case 3 and then copied into the
		 * Bundle; a field whose key is missing keeps null, or 0 for category.
		 */
		private String id;
		private String name;
		private String barcode;
		private String specification;
		private String productAddress;
		private String productionLicence;
		private String burdenSheet;
		private String businessCertificate;
		private String productStandard;
		private String productPlace;
		private String brand;
		private String manufacture;
		private String shelfLife;
		private String productImage;
		private String imageUrl1;
		private String imageUrl2;
		private String imageUrl3;
		private String imageUrl4;
		private String imageUrl5;
		private String imageUrl6;
		private String imageUrl7;
		private String imageUrl8;
		private String imageUrl9;
		private String imageUrl10;
		private String hasFault;
		private String rating;
		private String ratingCount;
		private String informantPhone;
		private ArrayList<UnSafe> unsafeList;
		private String score;
		private int category;
		private String isFavorite;

		public CommodityHandler(Looper myLooper) {
			super(myLooper);
		}

		/**
		 * Message codes come from fetchCommodity: 1 means no commodity, 2 means a failed request,
		 * 3 means commodity is set.
		 */
		public void handleMessage(Message msg) {
			try{
				switch (msg.what) {
				case 1:
					Toast.makeText(MyQueryTurnToInfo.this, "没有找到相关商品", Toast.LENGTH_SHORT).show();
					MyQueryTurnToInfo.this.finish();
					break;
				// The dialog has no retry action, so this screen stays open until the user presses
				// back.
				case 2:
					// 网络状况
					AlertDialog saomiao_warn = new AlertDialog.Builder(
							MyQueryTurnToInfo.this)
							.setTitle("网络不佳")
							.setMessage("请检查网络!")
							.setPositiveButton("确定", null)
							.show();
					break;
				case 3:
	
					// An empty commodity object has no keys, so nothing is built and the screen
					// stays open.
					if (commodity.length() > 0) {
						// Read in its own try so that a missing "hasfault" does not stop the
						// fields below from being read.
						try {
							hasFault = new StringBuilder(String
									.valueOf(commodity.getInt("hasfault"))).toString();
						} catch (Exception e) {
						}
						// The first missing key ends this block, so every field after it stays
						// unset, yet the Bundle is still built; if "brand" is absent, burdenSheet
						// onward are not read.
						try {
							barcode = commodity.getString("barcode");
							brand = commodity.getString("brand");
							burdenSheet = commodity.getString("burdenSheet");
							businessCertificate = commodity
									.getString("businessCertificate");
							// The integer id becomes text, so 42 gives "42".
							id = new StringBuilder(String.valueOf(commodity
									.getInt("id"))).toString();
							imageUrl1 = commodity.getString("imageurl1");
							imageUrl10 = commodity.getString("imageurl10");
							imageUrl2 = commodity.getString("imageurl2");
							imageUrl3 = commodity.getString("imageurl3");
							imageUrl4 = commodity.getString("imageurl4");
							imageUrl5 = commodity.getString("imageurl5");
							imageUrl6 = commodity.getString("imageurl6");
							imageUrl7 = commodity.getString("imageurl7");
							imageUrl8 = commodity.getString("imageurl8");
							imageUrl9 = commodity.getString("imageurl9");
							informantPhone = commodity.getString("informantPhone");
							manufacture = commodity.getString("manufacture");
							name = commodity.getString("name");
							productAddress = commodity
									.getString("productAddress");
							productImage = commodity.getString("productImage");
							productPlace = commodity.getString("productPlace");
							productStandard = commodity
									.getString("productStandard");
							productionLicence = commodity
									.getString("productionLicence");
							rating = commodity.getString("rating");
							ratingCount = commodity.getString("ratingCount");
							shelfLife = commodity.getString("shelflife");
							specification = commodity.getString("specification");
							category = commodity.getInt("category");
							// A missing "score" also skips "isFavorite", because both share this
							// try.
							try {
								score = new StringBuilder(String.valueOf(commodity
										.getInt("score"))).toString();
								isFavorite = new StringBuilder(String.valueOf(commodity.getInt("isFavorite"))).toString();
							} catch (Exception e) {
							}
							// If an element fails partway through, the list keeps the entries
							// already added, so a failure at index 2 leaves two UnSafe items.
							try {
								JSONArray unSafes = commodity
										.getJSONArray("unsafe");
								unsafeList = new ArrayList<UnSafe>();
								for (int i = 0; i < unSafes.length(); i++) {
									JSONObject unSafe = unSafes.getJSONObject(i);
									UnSafe unsafe = new UnSafe();
									unsafe.setId(unSafe.getString("id"));
									unsafe.setBatchNumber(unSafe
											.getString("batchNumber"));
									unsafe.setName(unSafe.getString("name"));
	
									unsafeList.add(unsafe);
								}
							} catch (Exception e) {
							}
						} catch (JSONException e) {
	
						}
							
						Bundle bundle = new Bundle();
	
						bundle.putString("chaxun", "saomiao");
						bundle.putString("id", id);
						bundle.putString("name", name);
						bundle.putString("specification", specification);
						bundle.putString("barcode", barcode);
						bundle.putString("brand", brand);
						bundle.putString("productPlace", productPlace);
						bundle.putString("shelflife", shelfLife);
						bundle.putString("productStandard", productStandard);
						bundle.putString("burdenSheet", burdenSheet);
						bundle.putString("manufacture", manufacture);
						bundle.putString("productionLicence", productionLicence);
						bundle.putString("productAddress", productAddress);
						bundle.putString("informantPhone", informantPhone);
						bundle.putString("businessCertificate",
								businessCertificate);
						bundle.putString("rating", rating);
						bundle.putString("ratingCount", ratingCount);
						bundle.putString("productImage", productImage);
						bundle.putString("imageurl1", imageUrl1);
						bundle.putString("imageurl2", imageUrl2);
						bundle.putString("imageurl3", imageUrl3);
						bundle.putString("imageurl4", imageUrl4);
						bundle.putString("imageurl5", imageUrl5);
						bundle.putString("imageurl6", imageUrl6);
						bundle.putString("imageurl7", imageUrl7);
						bundle.putString("imageurl8", imageUrl8);
						bundle.putString("imageurl9", imageUrl9);
						bundle.putString("imageurl10", imageUrl10);
						bundle.putString("score", score);
						bundle.putString("isFavorite", isFavorite);
						bundle.putInt("category", category);
						try{
							bundle.putSerializable("unSafe", unsafeList);
						}catch(Exception e){
							
						}
	
						// finish only marks this screen for closing, so startActivity below still
						// runs and the back button then skips this screen.
						finish();
						//是否合格
						if(hasFault.equals("0")) {
							Intent intent = new Intent(MyQueryTurnToInfo.this, MyQueryQualified.class);
							intent.putExtras(bundle);
							startActivity(intent);
						}else if(hasFault.equals("1")){
							Intent intent = new Intent(MyQueryTurnToInfo.this, MyQueryUnQualified.class);
							intent.putExtras(bundle);
							startActivity(intent);
						}
						

					}
					break;
	
				default:
					break;
				}
			}catch(Exception e){
			}
		}
	}
}
