/*
 * Displays one quality-inspection record and lets the user open its source page or share it.
 * start() copies the record id and device id from the Bundle into static fields, which
 * LoadDetailTask uses to fetch the record and fill the injected TextViews, hiding each row whose
 * value is blank. A successful share starts a background POST that reports it; the first JSON
 * object of the reply is stored in shareResult and handed to the UI thread through handler message
 * 1, which shows a score toast when points are granted.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.ActivityNotFoundException;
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
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.dallavo.application.Application;
import com.dallavo.bean.QualityDetailInfo;
import com.dallavo.net.HttpHelper;
import com.dallavo.http.HttpUtils;
import com.dallavo.parser.JsonBeanParser;
import com.dallavo.utils.DialogUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LookitUp_QualityDetalActivity extends Activity implements View.OnClickListener {

	/**
	 * Fields marked with ViewInject are bound by ViewUtils.inject in onCreate, so they are null
	 * before that call.
	 */
	@ViewInject(R.id.tv_name)
	private TextView nameView;
	@ViewInject(R.id.tv_faketype)
	private TextView fakeTypeView;
	@ViewInject(R.id.tv_pici)
	private TextView batchView;
	@ViewInject(R.id.tv_company)
	private TextView companyView;
	@ViewInject(R.id.tv_2_chou)
	private TextView samplingView;
	@ViewInject(R.id.tv_yan)
	private TextView checkView;
	@ViewInject(R.id.tv_result)
	private TextView resultView;
	@ViewInject(R.id.tv_unsafe)
	private TextView unsafeView;
	@ViewInject(R.id.tv_resource)
	private TextView sourceView;
	@ViewInject(R.id.tv_publish_date)
	private TextView publishDateView;
	@ViewInject(R.id.tv_range)
	private TextView rangeView;
	@ViewInject(R.id.tv_approval)
	private TextView approvalView;
	private SocializeListeners.SnsPostListener shareListener;
	/**
	 * Filled from the record's info URL; while empty, tapping the source row only shows a toast.
	 */
	private String sourceUrl = "";
	UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share",
			RequestType.SOCIAL);
	/**
	 * Static so start() can pass the ids to the new instance; both are read by the detail request.
	 */
	private static String detailId = "";
	private static String deviceId = "";
	/**
	 * status and addScore keep their previous values when a share reply lacks either key.
	 */
	private String status = "";
	private int addScore = 0;
	/**
	 * Written by the share thread and read by the handler; message 1 is sent only after this field
	 * is assigned.
	 */
	private JSONObject shareResult;


	public static void start(Context context, Bundle bundle) {
		detailId = bundle.getString("id");
		deviceId = bundle.getString("deviceId");
		Intent toRegisterIntent = new Intent(context,
				LookitUp_QualityDetalActivity.class);
		context.startActivity(toRegisterIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.look_itup_quality_detail);
		// Must come before initViews and the load task, which both use the injected views.
		ViewUtils.inject(this);
		initViews();
		new LoadDetailTask().execute();
	}

	private void initViews() {
		findViewById(R.id.image_goback).setOnClickListener(this);
		findViewById(R.id.rl_data_resource).setOnClickListener(this);
		findViewById(R.id.ll_share).setOnClickListener(this);

		shareListener = new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
				// Only status code 200 counts as success; other codes give no toast and no report.
				if (stCode == 200) {
					Toast.makeText(LookitUp_QualityDetalActivity.this, "分享成功！", Toast.LENGTH_SHORT).show();
					new Thread(){
						public void run() {
							HttpHelper httpHelper = new HttpHelper();
							HashMap<String, Object> params = new HashMap<String, Object>();
							// Falls back to "0" when the other screen's device id is null; a null
							// token is sent as an empty string.
							String deviceId2 = "0";
							if(LookitUp_renzhenActivity.deviceId != null){
								deviceId2 = LookitUp_renzhenActivity.deviceId;
							}
							String token = "";
							if(((Application) getApplication()).getToken() != null){
								token = ((Application) getApplication()).getToken();
							}
							// Network I/O runs on this plain thread, so its result reaches the
							// views only through handler.
							String result2 = httpHelper.httpPost("http://api.foodquery.example:8002/fooddrug2ugo/shareInfo.do"
									+ "?deviceId=" + deviceId2 + "&rowId=" + detailId
									 + "&title=title&tableType=2&shareType="+ "分享"+"&token="+token, params);
							try {
								// Expects a JSON array and keeps its first element; any parse
								// failure is swallowed, so no message is sent and no score toast
								// appears.
								JSONArray jsonArray = new JSONArray(result2);
								shareResult = jsonArray.getJSONObject(0);
								handler.sendEmptyMessage(1);
							} catch (Exception e) {
							}
						}
					}.start();
				}
			}
		};
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_goback :
			onBackPressed();
			break;
		case R.id.ll_share :
			// Shares the record id together with the name currently shown on screen.
			DialogUtils.share(this, shareListener, shareService, (Application) getApplication(), 
					String.valueOf(detailId), nameView.getText().toString(), "");
			break;
		case R.id.rl_data_resource :
			if (sourceUrl.length() == 0) {
				Toast.makeText(this, "没有找到相关的数据来源！", Toast.LENGTH_LONG).show();
			} else {
				// Tries the stock browser activity by explicit class first; if it is absent,
				// clearing the component lets the system pick any app that can view the URL.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setClassName("com.android.browser",
						"com.android.browser.BrowserActivity");
				intent.setData(Uri.parse(sourceUrl));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					intent.setComponent(null);
					startActivity(intent);
				}
			}
			break;
		default :
			break;
		}
		
	}

	/**
	 * Created while the activity is built on the main thread, so handleMessage runs on the UI
	 * thread and may touch views.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 1:
					// 分享结果返回后，若有加分则弹出加分提示
					if(shareResult!=null){
						try {
							status = shareResult.getString("status");
							addScore = shareResult.getInt("addScore");
						} catch (Exception e) {
						}
						// Only status "0" with a nonzero score shows the custom toast, e.g.
						// addScore 5 shows "+5".
						if(status.equals("0")){
							try {
								if(addScore != 0){
									ViewGroup myDiseView = (ViewGroup) View.inflate(
											LookitUp_QualityDetalActivity.this, R.layout.id_my_toast_layout1, null);
									LinearLayout linearLayout = (LinearLayout) myDiseView
											.findViewById(R.id.ii_my_toast_ll);
									TextView score = (TextView) myDiseView.findViewById(R.id.text2);
									score.setText("+" + addScore);
									final Toast toast = new Toast(LookitUp_QualityDetalActivity.this);
									toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
									toast.setDuration(Toast.LENGTH_LONG);
									toast.setView(myDiseView);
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
	
	/**
	 * A single detail fetch; unlike the list screen it shows no loading view.
	 */
	class LoadDetailTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return requestData(params);
		}

		@Override
		protected void onPostExecute(String result) {
			parseResult(result);
		}

		/**
		 * 请求服务器获取质量详情数据
		 */
		protected String requestData(String... params) {
			return HttpUtils.httpGet("http://api.foodquery.example:8002/fooddrug2ugo/getQualityDetailByCache.do"
					+ "?deviceId=" + deviceId + "&id="
					+ detailId, null, null);
		}

		/**
		 * 解析返回的JSON数据并显示详情
		 */
		protected void parseResult(String result) {
			super.onPostExecute(result);
			if (result.length() != 0) {
				QualityDetailInfo detailInfo = JsonBeanParser.getInstance()
						.parseQualityDetail(result.substring(1, result.length() - 1));
				if (detailInfo != null) {
					nameView.setText(detailInfo.getName());
					publishDateView.setText(detailInfo.getPublishTime());
					sourceUrl = detailInfo.getInfoUrl();
					// A field that is blank after trimming hides its whole row while its text is
					// still set; no branch shows a row again once hidden.
					if (detailInfo.getFakeType().toString().trim().length() == 0) {
						findViewById(R.id.rl_quality_category).setVisibility(View.GONE);
					}
					fakeTypeView.setText(detailInfo.getFakeType());
					if (detailInfo.getBatchNumber().toString().trim().length() == 0) {
						findViewById(R.id.rl_pi_ci).setVisibility(View.GONE);
					}
					batchView.setText(detailInfo.getBatchNumber());
					if (detailInfo.getManufacturer().toString().trim().length() == 0) {
						findViewById(R.id.rl_company).setVisibility(View.GONE);
					}
					companyView.setText(detailInfo.getManufacturer());
					if (detailInfo.getSamplUnit().toString().trim().length() == 0) {
						findViewById(R.id.rl_2_chou).setVisibility(View.GONE);
					}
					samplingView.setText(detailInfo.getSamplUnit());
					if (detailInfo.getCheckUnit().toString().trim().length() == 0) {
						findViewById(R.id.rl_yan).setVisibility(View.GONE);
					}
					checkView.setText(detailInfo.getCheckUnit());
					// The warning icon appears when the check result contains any of the listed
					// expiry or non-conformance phrases, whatever other text surrounds them.
					if (detailInfo.getCheckResult().contains("已过期") || detailInfo.getCheckResult().contains("以过期") || detailInfo.getCheckResult().contains("不合格")) {
						findViewById(R.id.iv_unsafe).setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.iv_unsafe).setVisibility(View.GONE);
					}
					if (detailInfo.getCheckResult().toString().trim().length() == 0) {
						findViewById(R.id.rl_result).setVisibility(View.GONE);
					}
					resultView.setText(detailInfo.getCheckResult());
					if (detailInfo.getNonconformance().toString().trim().length() == 0) {
						findViewById(R.id.rl_unsafe).setVisibility(View.GONE);
					}
					unsafeView.setText(detailInfo.getNonconformance());
					if (detailInfo.getDataFrom().toString().trim().length() == 0) {
						findViewById(R.id.rl_data_resource).setVisibility(View.GONE);
					}
					// The source name is drawn underlined and red, marking it as the tappable link
					// handled in onClick.
					sourceView.setText(Html.fromHtml("<u><font color=red>" + detailInfo.getDataFrom()
							+ "</font></u>"));
					if (detailInfo.getApprovalNumber().toString().trim().length() == 0) {
						findViewById(R.id.rl_approval).setVisibility(View.GONE);
					}
					approvalView.setText(detailInfo.getApprovalNumber());
					if (detailInfo.getProvince().toString().trim().length() == 0) {
						findViewById(R.id.rl_range).setVisibility(View.GONE);
					}

					rangeView.setText(detailInfo.getProvince());
				}
			}
		}
	}

}
