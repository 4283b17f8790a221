/*
 * Shows the quality-inspection record whose id `launch` stores in the static `rowId` before
 * starting the activity. `onCreate` injects the annotated views, takes the shared `Application`
 * from `LookitUp_medicalActivity`, wires click listeners and runs `QualityDetailTask`. That task
 * fills the views, hides rows with blank fields and keeps the source URL for the data-source
 * click. After a share reports code 200, a background thread posts a share record and stores the
 * reply's first object in `shareInfo`, then signals `handler`, which shows the awarded score in a
 * custom toast on the UI thread.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class GMP_QualityInfoActivity extends Activity implements
		OnClickListener {

	/**
	 * Static, so every instance shares it: `launch` must set it before the activity starts, and
	 * both the detail request and the share request read it, so a later `launch` overwrites the id
	 * for any open screen.
	 */
	private static String rowId = "";

	public static void launch(Context context, String code) {
		rowId = code;
		context.startActivity(new Intent(context, GMP_QualityInfoActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.look_itup_quality_detail);
		ViewUtils.inject(this);

		// The `Application` comes from another activity's static field; the share thread reads the
		// device id and token from it, and `onClick` passes it to `DialogUtils.share`.
		app = LookitUp_medicalActivity.app;
		setUpListeners();
		new QualityDetailTask().execute();
	}

	@ViewInject(R.id.tv_name)
	private TextView nameView;

	@ViewInject(R.id.tv_faketype)
	private TextView fakeTypeView;

	@ViewInject(R.id.tv_pici)
	private TextView batchView;

	@ViewInject(R.id.tv_company)
	private TextView companyView;

	@ViewInject(R.id.tv_2_chou)
	private TextView samplingUnitView;

	@ViewInject(R.id.tv_yan)
	private TextView checkUnitView;

	@ViewInject(R.id.tv_result)
	private TextView checkResultView;

	@ViewInject(R.id.tv_unsafe)
	private TextView nonconformanceView;

	@ViewInject(R.id.tv_resource)
	private TextView dataSourceView;

	@ViewInject(R.id.tv_publish_date)
	private TextView publishDateView;

	@ViewInject(R.id.tv_range)
	private TextView rangeView;

	@ViewInject(R.id.tv_approval)
	private TextView approvalView;

	/**
	 * Stays empty until `showDetail` assigns the record's URL; `onClick` treats length 0 as no
	 * data source and only shows a toast.
	 */
	private String infoUrl = "";

	UMSocialService socialService = UMServiceFactory
			.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	private Application app;

	private void setUpListeners() {
		findViewById(R.id.image_goback).setOnClickListener(this);
		findViewById(R.id.rl_data_resource).setOnClickListener(this);
		findViewById(R.id.ll_share).setOnClickListener(this);

		// `shareListener` only exists after this runs, which `onCreate` ensures before any share
		// click can reach `onClick`.
		shareListener = new SnsPostListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				// Only code 200 counts as success; any other code ends the callback with no toast
				// and no share record.
				if (eCode == 200) {
					Toast.makeText(GMP_QualityInfoActivity.this, "分享成功！",
							Toast.LENGTH_SHORT).show();
					// The HTTP post runs off the UI thread, so its result is handed back through
					// `handler` rather than touching views here.
					new Thread() {
						public void run() {
							HttpHelper httpHelper = new HttpHelper();
							HashMap map = new HashMap();
							// A missing device id is sent as "0" and a missing token as an empty
							// string, so the query string is always complete.
							String deviceId = app.getAppDeviceId() != null ? app
									.getAppDeviceId() : "0";
							String token = app.getToken() != null ? app
									.getToken() : "";
							String res = httpHelper
									.post("http://api.drugcheck.example:8002/fooddrug2ugo/shareInfo.do?deviceId="
											+ deviceId
											+ "&rowId="
											+ rowId
											+ "&title=title&tableType=2&shareType=分享"
											+ "&token=" + token, map);
							try {
								JSONArray jay = new JSONArray(res);
								// Only the first array element is kept; if parsing fails the
								// exception is swallowed and no message is sent, so no score toast
								// appears.
								shareInfo = jay.getJSONObject(0);
								handler.sendEmptyMessage(1);
							} catch (Exception e) {
							}
						};
					}.start();
				}
			}
		};
	}

	private String status = "";
	private int addScore = 0;
	private JSONObject shareInfo;
	/**
	 * Created during instance setup on the activity's thread, so `handleMessage` runs where views
	 * may be inflated and toasts shown.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (shareInfo != null) {
					try {
						// If a key is missing, the field keeps its previous value (initially ""
						// and 0), because the exception is ignored.
						status = shareInfo.getString("status");
						addScore = shareInfo.getInt("addScore");
					} catch (Exception e) {

					}
					if (status.equals("0")) {
						try {
							// The custom toast appears only when status is "0" and the score is
							// non-zero; for example, `addScore` 5 shows "+5" centred vertically.
							if (addScore != 0) {
								ViewGroup parent = (ViewGroup) View.inflate(
										GMP_QualityInfoActivity.this,
										R.layout.id_my_toast_layout1, null);

								LinearLayout ii_my_toast_ll = (LinearLayout) parent
										.findViewById(R.id.ii_my_toast_ll);
								TextView mTvToastMsg2 = (TextView) parent
										.findViewById(R.id.text2);
								mTvToastMsg2.setText("+" + addScore);
								Toast toast = new Toast(
										GMP_QualityInfoActivity.this);
								toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
								toast.setDuration(Toast.LENGTH_LONG);
								toast.setView(parent);
								toast.show();
							}
						} catch (Exception e) {

						}
					}
				}
				break;

			default:
				break;
			}
		};
	};

	private SnsPostListener shareListener;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.image_goback:
			onBackPressed();
			break;
		case R.id.ll_share:
			// Shares the current name text; before the detail loads, that is whatever the layout
			// initially holds.
			DialogUtils.share(GMP_QualityInfoActivity.this, shareListener,
					socialService, app, rowId + "", nameView.getText()
							.toString(), "");
			break;
		case R.id.rl_data_resource:
			if (infoUrl.length() == 0) {
				Toast.makeText(this, "没有找到相关的数据来源！", Toast.LENGTH_LONG).show();
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Tries the stock browser component first; if it is absent, clearing the component
				// lets the system pick any activity that handles `ACTION_VIEW` for the URL.
				intent.setClassName("com.android.browser",
						"com.android.browser.BrowserActivity");
				intent.setData(Uri.parse(infoUrl));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					intent.setComponent(null);
					startActivity(intent);
				}
			}
			break;

		default:
			break;
		}
	}

	// 获取产品详情
	class QualityDetailTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// The device id comes from a static on `LookitUp_medicalActivity`, not from `app` as
			// in the share request.
			String deviceId = LookitUp_medicalActivity.deviceId;
			String uri = "http://api.drugcheck.example:8002/fooddrug2ugo/getQualityDetailByCache.do?deviceId="
					+ deviceId + "&id=" + rowId;
			String res = HttpRequestFacade.httpPost(uri, null, null);
			return res;
		}

		@Override
		protected void onPostExecute(String result) {
			showDetail(result);
		}

		protected void showDetail(String result) {
			super.onPostExecute(result);
			// An empty response leaves every view at its layout default.
			if (result.length() != 0) {
				// Drops the first and last character; for example, a one-element array "[{...}]"
				// becomes the object text "{...}" that the parser receives.
				QualityDetailInfo detailInfo = JsonBeanParser.getInstance()
						.parseQualityDetail(
								result.substring(1, result.length() - 1));

				if (detailInfo != null) {
					nameView.setText(detailInfo.getName());

					publishDateView.setText(detailInfo.getPublishTime());
					infoUrl = detailInfo.getInfoUrl();

					// Each field follows the same pattern: its row is hidden when the trimmed text
					// is empty, yet the text is still set; this method never makes a hidden row
					// visible again.
					if (detailInfo.getFakeType().toString().trim().length() == 0) {
						findViewById(R.id.rl_quality_category).setVisibility(
								View.GONE);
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
					samplingUnitView.setText(detailInfo.getSamplUnit());

					if (detailInfo.getCheckUnit().toString().trim().length() == 0) {
						findViewById(R.id.rl_yan).setVisibility(View.GONE);
					}
					checkUnitView.setText(detailInfo.getCheckUnit());

					// The warning icon shows when the result contains "已过期" or its variant "以过期"
					// (expired) or "不合格" (non-conforming); otherwise it is hidden.
					if (detailInfo.getCheckResult().contains("已过期")
							|| detailInfo.getCheckResult().contains("以过期")
							|| detailInfo.getCheckResult().contains("不合格")) {
						findViewById(R.id.iv_unsafe).setVisibility(
								View.VISIBLE);
					} else {
						findViewById(R.id.iv_unsafe).setVisibility(View.GONE);
					}
					if (detailInfo.getCheckResult().toString().trim()
							.length() == 0) {
						findViewById(R.id.rl_result).setVisibility(View.GONE);
					}
					checkResultView.setText(detailInfo.getCheckResult());

					if (detailInfo.getNonconformance().toString().trim()
							.length() == 0) {
						findViewById(R.id.rl_unsafe).setVisibility(View.GONE);
					}
					nonconformanceView.setText(detailInfo.getNonconformance());
					if (detailInfo.getDataFrom().toString().trim().length() == 0) {
						findViewById(R.id.rl_data_resource).setVisibility(
								View.GONE);
					}
					// Rendered underlined in red through `Html.fromHtml` to mark the row that
					// opens `infoUrl` when tapped.
					dataSourceView.setText(Html
							.fromHtml("<u><font color=red>"
									+ detailInfo.getDataFrom() + "</font></u>"));

					if (detailInfo.getApprovalNumber().toString().trim()
							.length() == 0) {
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
