/*
 * Shows the GMP certificate details for one approval number. start stores the number in a static
 * field and launches the activity, and onCreate binds the text views and runs GmpDetailTask, which
 * fetches the record on a background thread and fills the views on the UI thread. The share button
 * passes the approval number and the displayed company name to DialogUtils.share together with
 * shareListener. A successful share, result code 200, shows a toast and reports the share to the
 * server on a new thread. Because the approval number lives in a static field, the most recent
 * start call decides which record every new instance loads.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.ugo.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.dallavo.bean.GMPDetailInfo;
import com.dallavo.net.HttpHelper;
import com.dallavo.net.HttpRequestFacade;
import com.dallavo.parser.JsonBeanParser;
import com.dallavo.utils.DialogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;

public class Medical_GMP_detail extends Activity implements View.OnClickListener {

	/**
	 * Static, so start writes it before the Intent is sent, and GmpDetailTask and the share button
	 * read it later; the Intent carries no extras.
	 */
	private static String approvalNumber = "";
	private TextView provinceText;
	private TextView certificateNoText;// 证书编号
	private TextView companyNameText;
	private TextView addressText;
	private TextView rangeText;
	private TextView publishDateText;
	private TextView endDateText;
	private TextView unitDateText;
	private TextView validUnitDateText;
	private TextView unitRangeText;
	private TextView versionText;
	/**
	 * Built in bindViews and handed to DialogUtils.share on every share click, so bindViews must
	 * run before any click.
	 */
	private SocializeListeners.SnsPostListener shareListener;

	UMSocialService socialService = UMServiceFactory.getUMSocialService(
			"com.umeng.share", RequestType.SOCIAL);

	/**
	 * Use this rather than a bare Intent, since onCreate takes the number only from the static
	 * field; any other launch loads whatever number was stored last, or the empty string.
	 */
	public static void start(Context context, String approvalNumber) {
		Medical_GMP_detail.approvalNumber = approvalNumber;
		Intent starter = new Intent(context, Medical_GMP_detail.class);
		context.startActivity(starter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medical_gmp_detail);
		bindViews();
		// Runs after bindViews so the text views exist by the time onPostExecute fills them.
		new GmpDetailTask().execute();
	}

	/**
	 * 绑定界面操作keys
	 */
	private void bindViews() {
		findViewById(R.id.image_goback).setOnClickListener(this);
		findViewById(R.id.ll_share).setOnClickListener(this);
		provinceText = (TextView) findViewById(R.id.tv_province);
		certificateNoText = (TextView) findViewById(R.id.tv_certificate_no);
		companyNameText = (TextView) findViewById(R.id.tv_company_name);
		addressText = (TextView) findViewById(R.id.tv_address);
		rangeText = (TextView) findViewById(R.id.tv_range);
		publishDateText = (TextView) findViewById(R.id.tv_publish_date);
		endDateText = (TextView) findViewById(R.id.tv_end_date);
		unitDateText = (TextView) findViewById(R.id.tv_unit_date);
		validUnitDateText = (TextView) findViewById(R.id.tv_valide_unit_date);
		unitRangeText = (TextView) findViewById(R.id.tv_unit_range);
		versionText = (TextView) findViewById(R.id.tv_version);

		shareListener = new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				String showText = "";
				// Only result code 200 counts as success; any other code produces no toast and no
				// report.
				if (eCode == 200) {
					showText = "分享成功！";
					Toast.makeText(Medical_GMP_detail.this, showText,
							Toast.LENGTH_SHORT).show();
					// The report runs on its own thread because httpHelper.request is a blocking
					// network call and would stall the UI thread.
					new Thread() {
						public void run() {
							HttpHelper httpHelper = new HttpHelper();
							HashMap<String, String> params = new HashMap<String, String>();
							String urlpath = "";
							String versionCode = "0";
							// Falls back to the string "0" as the device id when the application
							// has none.
							if (LookitUp_medicalActivity.app.getAppDeviceId() != null) {
								versionCode = LookitUp_medicalActivity.app
										.getAppDeviceId();
							}
							if (LookitUp_medicalActivity.app.getToken() != null) {
								LookitUp_medicalActivity.app.getToken();
							}
							// rowId and title carry the fixed strings id and title, and tableType
							// is fixed at 2; only the device id and token vary per call.
							urlpath = "http://api.drugcheck.example:8002/fooddrug/shareInfo.do?deviceId="
									+ versionCode
									+ "&rowId="
									+ "id"
									+ "&title="
									+ "title"
									+ "&tableType=2&shareType=分享&token="
									+ LookitUp_medicalActivity.app.getToken();
							String result = httpHelper.request(urlpath, params);
							try {
								JSONArray array = new JSONArray(result);
								Looper.loop();// 消息循环
							} catch (Exception e) {

							}
						};
					}.start();

				}

			}
		};
	}

	/**
	 * 按钮监听事件
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_goback:
			onBackPressed();
			break;
		case R.id.ll_share:
			// Shares whatever company name is on screen at click time, so before GmpDetailTask
			// finishes it is the layout's initial text.
			DialogUtils.share(this, shareListener, socialService, LookitUp_medicalActivity.app,
					approvalNumber, companyNameText.getText().toString(), "");
			break;

		default:
			break;
		}
	}

	class GmpDetailTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... p) {
			String detail = null;
			try {
				// The approval number is URL-encoded as UTF-8 so spaces and non-ASCII characters
				// survive in the query string; the device id is appended unencoded.
				String params = "http://api.drugcheck.example:8002/fooddrug/getGmpDetailByCache.do?deviceId="
						+ LookitUp_medicalActivity.deviceId
						+ "&approvalNumber="
						+ URLEncoder.encode(approvalNumber, "utf-8");
				// If encoding throws, detail stays null and that null is what onPostExecute
				// receives.
				detail = HttpRequestFacade.httpPost(params, null, null);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return detail;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("info", "-----result:" + result);
			super.onPostExecute(result);
			// The first and last characters of the response are dropped before parsing, so the
			// response must be at least two characters long at this point.
			if (result.length() != 0) {
				result = result.substring(1, result.length() - 1);

				GMPDetailInfo info = JsonBeanParser
						.getInstance().parseGmpDetail(result);
				// When the parser returns null, every view keeps its layout text.
				if (info != null) {
					provinceText.setText(info.getProvince());
					certificateNoText.setText(info.getGmpNumber());
					companyNameText.setText(info.getManufacturerName());
					addressText.setText(info.getAddress());
					rangeText.setText(info.getCertificationScope());
					publishDateText.setText(info.getIssueDate());
					endDateText.setText(info.getUpdateDate());
					unitDateText.setText(info.getValidUntil());
					validUnitDateText.setText(info.getValidDelayedDate());
					// Shows the same certification scope that rangeText shows.
					unitRangeText.setText(info.getCertificationScope());
					versionText.setText(info.getGmpVersion());
				}
			}
		}

	}

}
