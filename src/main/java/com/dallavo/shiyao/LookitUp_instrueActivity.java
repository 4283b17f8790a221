/*
 * Shows the details of one quality-inspection record. launch stores the row id and device id in
 * static fields and then starts the activity, so it must be called before onCreate reads them.
 * onCreate injects the annotated views, wires clicks and the share listener, and runs
 * QualityDetailTask. That task fetches JSON off the main thread, then fills the text views and
 * hides each row whose value is blank. After a successful share, a background thread reports it,
 * stores the reply in shareResult and posts message 1 to handler, which shows the points earned in
 * a custom toast.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.ugo.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.dallavo.application.Application;
import com.dallavo.bean.QualityDetailInfo;
import com.dallavo.net.HttpHelper;
import com.dallavo.net.HttpRequestFacade;
import com.dallavo.parser.JsonBeanParser;
import com.dallavo.utils.DialogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LookitUp_instrueActivity extends Activity implements
		OnClickListener {

	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	/**
	 * Static, and set by launch before the activity starts; the detail fetch, the share dialog and
	 * the share report all read it, so a later launch overwrites the value seen by any instance
	 * still alive.
	 */
	private static String rowId = ""; // id
	private static String deviceId = "";
	@ViewInject(R.id.tv_faketype)
	private TextView tv_faketype;
	@ViewInject(R.id.tv_product_name)
	private TextView tv_product_name;
	@ViewInject(R.id.tv_guige)
	private TextView tv_guige;
	@ViewInject(R.id.tv_pici)
	private TextView tv_pici;
	@ViewInject(R.id.tv_company)
	private TextView tv_company;
	@ViewInject(R.id.tv_2_chou)
	private TextView tv_2_chou;
	@ViewInject(R.id.tv_yan)
	private TextView tv_yan;
	@ViewInject(R.id.tv_result)
	private TextView tv_result;
	@ViewInject(R.id.tv_unsafe)
	private TextView tv_unsafe;
	@ViewInject(R.id.tv_resource)
	private TextView tv_resource;
	@ViewInject(R.id.tv_publish_date)
	private TextView tv_publish_date;

	@ViewInject(R.id.tv_range)
	private TextView tv_range;
	@ViewInject(R.id.tv_approval)
	private TextView tv_approval;

	private SnsPostListener mShareListener;
	private Application mApplication;

	/**
	 * Stays empty until showDetail copies the record's link here; while it is empty, tapping
	 * tv_resource only shows a toast.
	 */
	private String infoUrl = "";

	// 分享的UMSocialService实例
	UMSocialService mShareService = UMServiceFactory.getUMSocialService(
			"com.umeng.share", RequestType.SOCIAL);

	/******** 分享积分 **************/

	private JSONObject shareResult;
	/**
	 * status and addScore are filled in handleMessage; if parsing throws, they keep their earlier
	 * values (at first "" and 0), so the toast is skipped.
	 */
	private String status = "";
	private int addScore = 0;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there;
	 * it is the only path by which the share report's result reaches the UI.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent only by the share-report thread, after it has stored shareResult.
			case 1: // 分享加积分 提示
				if (shareResult != null) {

					try {
						status = shareResult.getString("status");
						addScore = shareResult.getInt("addScore");

					} catch (Exception e) {
					}

					// The toast appears only when status is "0" and addScore is nonzero, e.g.
					// status "0" with addScore 5 shows "+5".
					if (status.equals("0")) { // 积分记录成功

						try {
							if (addScore != 0) {
								ViewGroup rootView = (ViewGroup) View.inflate(
										LookitUp_instrueActivity.this,
										R.layout.id_my_toast_layout1, null);
								LinearLayout ll1 = (LinearLayout) rootView
										.findViewById(R.id.ii_my_toast_ll);

								TextView textView2 = (TextView) rootView
										.findViewById(R.id.text2);
								textView2.setText("+" + addScore);
								// A custom toast built from id_my_toast_layout1, centred
								// vertically, replaces the plain text toast.
								Toast toast = new Toast(
										LookitUp_instrueActivity.this);
								toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
								toast.setDuration(Toast.LENGTH_LONG);
								toast.setView(rootView);
								toast.show();
							}
						} catch (Exception e) {
						}
					}
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		setContentView(R.layout.look_itup_istrue);
		ViewUtils.inject(this);
		// Takes the Application from LookitUpDetailActivity's static field rather than from
		// getApplication(); the share dialog and the share report both use it.
		mApplication = LookitUpDetailActivity.application;
		initViews();
		// The empty array is ignored, because fetchDetail builds its request from the static ids.
		new QualityDetailTask().execute(new String[0]);
	}

	 /**
	  * The ids travel through static fields, not Intent extras, so they must be assigned before
	  * startActivity.
	  */
	 public static void launch(Context context,String id,String device) {
	 rowId = id;
	 deviceId = device;
	 Intent i = new Intent(context, LookitUp_instrueActivity.class);
	 context.startActivity(i);
	 }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_goback:
			onBackPressed();
			break;
		case R.id.ll_share:
			// Shares with rowId and whatever tv_name holds at tap time, which is the layout's text
			// until showDetail has run.
			DialogUtils.share(LookitUp_instrueActivity.this, mShareListener,
					mShareService, mApplication, rowId + "", tv_name.getText()
							.toString(), "");
			break;
		case R.id.tv_resource:
			if (infoUrl.length() == 0) {
				Toast.makeText(LookitUp_instrueActivity.this, "没有找到相关的数据来源！",
						Toast.LENGTH_LONG).show();
			} else {
				Intent it = new Intent(Intent.ACTION_VIEW);
				// Tries the named browser component first; if it does not resolve, the component
				// is cleared so any ACTION_VIEW handler for the link can open it.
				it.setClassName("com.android.browser",
						"com.android.browser.BrowserActivity");
				it.setData(Uri.parse(infoUrl));
				if (it.resolveActivity(getPackageManager()) == null) {
					it.setComponent(null);
				}
				startActivity(it);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Looks up again the views that injection already set; tv_name, tv_approval and tv_range rely
	 * on injection alone.
	 */
	private void initViews() {
		findViewById(R.id.image_goback).setOnClickListener(this);
		findViewById(R.id.ll_share).setOnClickListener(this);
		tv_faketype = (TextView) findViewById(R.id.tv_faketype);
		tv_product_name = (TextView) findViewById(R.id.tv_product_name);
		tv_guige = (TextView) findViewById(R.id.tv_guige);
		tv_pici = (TextView) findViewById(R.id.tv_pici);
		tv_company = (TextView) findViewById(R.id.tv_company);
		tv_2_chou = (TextView) findViewById(R.id.tv_2_chou);
		tv_yan = (TextView) findViewById(R.id.tv_yan);
		tv_result = (TextView) findViewById(R.id.tv_result);
		tv_unsafe = (TextView) findViewById(R.id.tv_unsafe);
		tv_resource = (TextView) findViewById(R.id.tv_resource);
		tv_resource.setOnClickListener(this);
		tv_publish_date = (TextView) findViewById(R.id.tv_publish_date);

		mShareListener = new SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode,
					SocializeEntity entity) {
				// Only status code 200 counts as success; any other code is ignored without
				// feedback.
				if (stCode == 200) {
					Toast.makeText(LookitUp_instrueActivity.this, "分享成功！",
							Toast.LENGTH_SHORT).show();
					// android上报
					new Thread() {
						@Override
						public void run() {
							HttpHelper httpHelper = new HttpHelper();
							Map<String, String> params = new HashMap<String, String>();
							String deviceIds = "";
							String token = "";
							// A missing device id is sent as "0" and a missing token as an empty
							// string.
							if (mApplication.getAppDeviceId() != null) {
								deviceIds = mApplication.getAppDeviceId();
							} else {
								deviceIds = "0";
							}
							if (mApplication.getToken() != null) {
								token = mApplication.getToken();
							} else {
								token = "";
							}

							String url = "http://api.lookup-service.example:8002/fooddrug2ugo/shareInfo.do?deviceId="
									+ deviceIds
									+ "&rowId="
									+ rowId
									+ "&title="
									+ "title"
									+ "&tableType=2&shareType=分享&token=" + token;
							String res = httpHelper.request(url, params);

							try {

								// The reply is read as a JSON array whose first object holds
								// status and addScore; any parse failure is swallowed and no
								// message is sent.
								JSONArray array = new JSONArray(res);
								shareResult = array.getJSONObject(0);
								handler.sendEmptyMessage(1);

							} catch (Exception e) {
							}

						};
					}.start();
				}
			}
		};

	}

	/**
	 * Raw AsyncTask: doInBackground calls fetchDetail on a worker thread, and onPostExecute passes
	 * the string to showDetail on the UI thread.
	 */
	class QualityDetailTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			return fetchDetail((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showDetail((String) result);
		}

		/**
		 * The GET request carries the static deviceId and rowId.
		 */
		protected String fetchDetail(String... params) {
			String resultJson = HttpRequestFacade
					.httpGet("http://api.lookup-service.example:8002/"
							+ "fooddrug2ugo/getQualityDetailByCache.do?"
							+ "deviceId="
							+ deviceId
							+ "&id="
							+ rowId, null, null);

			return resultJson;
		}

		protected void showDetail(String str) {
			super.onPostExecute(str);
			// Empty responses are skipped; substring drops the first and last characters, e.g.
			// "[{...}]" becomes "{...}", which goes to the parser as a single object.
			if (str.length() != 0) {
				QualityDetailInfo qualityDetailInfo = JsonBeanParser
						.getInstance().parseQualityDetail(
								str.substring(1, str.length() - 1));
				if (qualityDetailInfo != null) {
					tv_name.setText(qualityDetailInfo.getName());
					tv_publish_date.setText(qualityDetailInfo.getPublishTime());
					infoUrl = qualityDetailInfo.getInfoUrl();
					// The same pattern repeats for each field: the row is hidden when the trimmed
					// value is empty, but its text is still set; nothing here makes a hidden row
					// visible again.
					if (qualityDetailInfo.getFakeType().toString().trim()
							.length() == 0) {
						findViewById(R.id.rl_quality_category).setVisibility(
								View.GONE);
					}
					tv_faketype.setText(qualityDetailInfo.getFakeType());
					if (qualityDetailInfo.getBatchNumber().toString().trim()
							.length() == 0) {
						findViewById(R.id.rl_pi_ci).setVisibility(View.GONE);
					}
					tv_pici.setText(qualityDetailInfo.getBatchNumber());
					if (qualityDetailInfo.getManufacturer().toString().trim()
							.length() == 0) {
						findViewById(R.id.rl_company).setVisibility(
								View.GONE);
					}
					tv_company.setText(qualityDetailInfo
							.getManufacturer());
					if (qualityDetailInfo.getSamplUnit().toString().trim()
							.length() == 0) {
						findViewById(R.id.rl_2_chou).setVisibility(View.GONE);
					}
					tv_2_chou.setText(qualityDetailInfo.getSamplUnit());
					if (qualityDetailInfo.getCheckUnit().toString().trim()
							.length() == 0) {
						findViewById(R.id.rl_yan).setVisibility(View.GONE);
					}
					tv_yan.setText(qualityDetailInfo.getCheckUnit());

					// The warning icon shows when the check result contains any of the three
					// marker substrings, and is hidden otherwise.
					if (qualityDetailInfo.getCheckResult().contains("已过期")
							|| qualityDetailInfo.getCheckResult().contains("以过期")
							|| qualityDetailInfo.getCheckResult().contains(
									"不合格")) {
						findViewById(R.id.iv_unsafe).setVisibility(
								View.VISIBLE);
					} else {
						findViewById(R.id.iv_unsafe).setVisibility(View.GONE);
					}

					if (qualityDetailInfo.getCheckResult().toString().trim()
							.length() == 0) {
						findViewById(R.id.rl_result).setVisibility(View.GONE);
					}
					tv_result.setText(qualityDetailInfo.getCheckResult());
					if (qualityDetailInfo.getNonconformance().toString()
							.trim().length() == 0) {
						findViewById(R.id.rl_unsafe).setVisibility(View.GONE);
					}
					tv_unsafe.setText(qualityDetailInfo
							.getNonconformance());
					if (qualityDetailInfo.getDataFrom().toString().trim()
							.length() == 0) {
						findViewById(R.id.rl_data_resource).setVisibility(
								View.GONE);
					}
					// The data source is drawn underlined in red through Html.fromHtml, marking it
					// as a link; a tap is handled in onClick using infoUrl.
					tv_resource.setText(Html.fromHtml("<u>"
							+ "<font color=red>"
							+ qualityDetailInfo.getDataFrom() + "</font>"
							+ "</u>"));

					if (qualityDetailInfo.getApprovalNumber().toString().trim()
							.length() == 0) {
						findViewById(R.id.rl_approval).setVisibility(
								View.GONE);
					}
					tv_approval.setText(qualityDetailInfo
							.getApprovalNumber());
					if (qualityDetailInfo.getProvince().toString().trim()
							.length() == 0) {
						findViewById(R.id.rl_range).setVisibility(View.GONE);
					}
					tv_range.setText(qualityDetailInfo.getProvince());

				}
			}
		}
	}

}
