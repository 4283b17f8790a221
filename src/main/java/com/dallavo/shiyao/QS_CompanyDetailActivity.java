/*
 * Shows the licence record for one approval number and lets the user share it. `start` stores the
 * number in a static field and launches the screen. `onCreate` binds the annotated views and
 * starts `CompanyLicenceTask`. That task builds a request URL from the number plus the device id
 * and tab held statically by `LookitUp_renzhenActivity`, parses the response into a
 * `CompanyQsLicense` and copies its fields into the text views. A share that reports success is
 * then reported to the server on a separate thread.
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.dallavo.application.Application;
import com.dallavo.bean.CompanyQsLicense;
import com.dallavo.parser.JsonBeanParser;
import com.dallavo.net.HttpHelper;
import com.dallavo.net.HttpRequestFacade;
import com.dallavo.utils.DialogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class QS_CompanyDetailActivity extends Activity implements

		View.OnClickListener {

	/**
	 * The number goes into a static field rather than the intent, so the most recent call decides
	 * what every later `requestLicence` and share uses.
	 */
	public static void start(Context ctx, String approvalNumber) {
		QS_CompanyDetailActivity.approvalNumber = approvalNumber;
		Intent intent = new Intent(ctx, QS_CompanyDetailActivity.class);
		ctx.startActivity(intent);
	}

	@ViewInject(R.id.tv_id)
	private TextView idView;
	@ViewInject(R.id.tv_company_name)
	private TextView companyNameView;
	@ViewInject(R.id.tv_product_name)
	private TextView productNameView;
	@ViewInject(R.id.tv_address)
	private TextView addressView;
	@ViewInject(R.id.tv_product_address)
	private TextView productAddressView;
	@ViewInject(R.id.tv_type)
	private TextView typeView;
	@ViewInject(R.id.tv_begin_date)
	private TextView beginDateView;
	@ViewInject(R.id.tv_end_date)
	private TextView endDateView;
	@ViewInject(R.id.tv_unit)
	private TextView unitView;
	/**
	 * Starts empty, so if `start` was never called the request carries an empty `approvalNumber`
	 * parameter.
	 */
	private static String approvalNumber = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qs_company_detail);
		// Must run after `setContentView` so that the annotated fields can be found in the
		// inflated layout.
		ViewUtils.inject(this);
		// The `Application` instance comes from a static field of `LookitUp_renzhenActivity`; the
		// share callback and `onClick` both read it.
		app = LookitUp_renzhenActivity.app;
		findViewById(R.id.image_goback).setOnClickListener(this);
		findViewById(R.id.ll_share).setOnClickListener(this);
		// 请求qs证明
		new CompanyLicenceTask().execute();
		// 设置分享
		shareListener = new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {

				// Only code 200 counts as success; any other code skips both the toast and the
				// server report.
				if (eCode == 200) {
					// 分享成功
					Toast.makeText(QS_CompanyDetailActivity.this, "分享成功！",
							Toast.LENGTH_SHORT).show();
					new Thread() {
						@Override
						public void run() {
							HttpHelper helper = new HttpHelper();
							String json = "";
							Map<String, String> params = new HashMap<String, String>();
							// Falls back to "0" for the device id and an empty token, so the query
							// string never holds the text null from string concatenation.
							String operId = "0";
							if (app.getAppDeviceId() != null) {
								operId = app.getAppDeviceId();
							}
							String token = "";
							if (app.getToken() != null) {
								token = app.getToken();
							}
							json = helper
									.request(
											"http://api.service.example:8002/fooddrug2ugo/shareInfo.do?deviceId="
													+ operId
													+ "&rowId=id&title=title&tableType=2&shareType=分享&token="
													+ token, params);
							try {
								JSONArray jsonArray = new JSONArray(json);
								Looper.loop();
							} catch (Exception e) {
							}
						};
					}.start();
				}
			};

		};

	}

	class CompanyLicenceTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String result = requestLicence(params);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			showLicence(result);
		}

		/**
		 * Runs on the background thread and ignores its params; on an encoding failure it prints
		 * the stack trace and returns null.
		 */
		protected String requestLicence(String... params) {
			String result = null;
			try {
				String urlStr = "http://api.service.example:8002/fooddrug2ugo/getCompanyLicenceByCache.do?deviceId="
						+ LookitUp_renzhenActivity.deviceId
						+ "&approvalNumber="
						+ URLEncoder.encode(approvalNumber, "utf-8");

				// `categoryId` is taken from the static `initialTab` of
				// `LookitUp_renzhenActivity`.
				urlStr = urlStr + "&categoryId=" + LookitUp_renzhenActivity.initialTab;

				result = HttpRequestFacade.httpPost(urlStr, null, null);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			return result;
		}

		protected void showLicence(String result) {
			Log.i("info", "----result:" + result);
			super.onPostExecute(result);
			if (result.length() != 0) {
				// Drops the first and last character before parsing, so a body of the form [x] is
				// parsed as x.
				CompanyQsLicense bean = JsonBeanParser.getInstance().parseQsBean(
						result.substring(1, result.length() - 1));
				if (null != bean) {
					// Appending an empty string turns the QS number into text whatever its type.
					idView.setText(bean.getQsnumber() + "");
					companyNameView.setText(bean.getCompanyName());
					productNameView.setText(bean.getProductName());
					addressView.setText(bean.getCompanyAddress());
					productAddressView.setText(bean.getProductAddress());
					typeView.setText(bean.getCheckMode());
					beginDateView.setText(bean.getLicenseDate());
					endDateView.setText(bean.getValidDate());
					unitView.setText(bean.getLicenseUnit());
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_goback:
			onBackPressed();
			break;
		case R.id.ll_share:
			// Shares the current approval number and the company name now on screen, which keeps
			// the layout's text until the licence has loaded.
			DialogUtils.share(this, shareListener, socialService, app, approvalNumber,
					companyNameView.getText().toString(), "");
			break;

		default:
			break;
		}
	}
	private Application app;
	private SocializeListeners.SnsPostListener shareListener;
	UMSocialService socialService = UMServiceFactory
			.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
}
