/*
 * Shows the licence details of one medical product for an approval number, using the same flow as
 * the GMP detail screen. start stores the number statically and launches the activity, and
 * onCreate binds the views and runs CompanyMedicalTask. Its fetchDetail posts the request in the
 * background, and its showDetail fills ten text views on the UI thread. The request also sends
 * LookitUp_medicalActivity.initialTab as the category id. A share passes the displayed product
 * name, and a result code of 200 brings a toast plus a server report on a separate thread, built
 * from the application's device id and token.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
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
import com.dallavo.application.Application;
import com.dallavo.bean.Bigmedical;
import com.dallavo.net.HttpHelper;
import com.dallavo.net.HttpRequestFacade;
import com.dallavo.parser.JsonBeanParser;
import com.dallavo.utils.DialogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;

public class Medical_companyMedical extends Activity implements View.OnClickListener {
	/**
	 * Static and set by start before launch; both the fetch and the share button read it, because
	 * the Intent carries no extras.
	 */
	private static String approvalNumber = "";
	private TextView numberText;
	private TextView productNameText;
	private TextView englishNameText;
	private TextView typeText;
	private TextView specText;
	private TextView companyText;
	private TextView productAddressText;
	private TextView productTypeText;
	private TextView publishDateText;
	private TextView medicalCodeText;
	/**
	 * Taken from LookitUp_medicalActivity.app in onCreate before bindViews, so the share listener
	 * and the click handler can read the device id and token from it.
	 */
	private Application application;
	private SocializeListeners.SnsPostListener shareListener;
	UMSocialService socialService = UMServiceFactory.getUMSocialService(
			"com.umeng.share", RequestType.SOCIAL);

	public static void start(Context context, String approvalNumber) {
		// Always launch through this method, since onCreate reads the number only from the static
		// field.
		Medical_companyMedical.approvalNumber = approvalNumber;
		Intent starter = new Intent(context, Medical_companyMedical.class);
		context.startActivity(starter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medical_company_medical);
		application = LookitUp_medicalActivity.app;
		bindViews();
		// Started after bindViews so showDetail finds every text view bound.
		new CompanyMedicalTask().execute();
	}

	/**
	 * 绑定界面操作keys
	 */
	private void bindViews() {
		findViewById(R.id.image_goback).setOnClickListener(this);
		findViewById(R.id.ll_share).setOnClickListener(this);
		numberText = (TextView) findViewById(R.id.tv_number);
		productNameText = (TextView) findViewById(R.id.tv_product_name);
		englishNameText = (TextView) findViewById(R.id.tv_en_name);
		typeText = (TextView) findViewById(R.id.tv_type);
		specText = (TextView) findViewById(R.id.tv_guige);
		companyText = (TextView) findViewById(R.id.tv_product_company);
		productAddressText = (TextView) findViewById(R.id.tv_product_address);
		productTypeText = (TextView) findViewById(R.id.tv_product_type);
		publishDateText = (TextView) findViewById(R.id.tv_publish_date);
		medicalCodeText = (TextView) findViewById(R.id.tv_medical_code);

		shareListener = new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				String showText = "";
				// Only result code 200 counts as success; other codes are ignored.
				if (eCode == 200) {
					showText = "分享成功！";
					Toast.makeText(Medical_companyMedical.this, showText,
							Toast.LENGTH_SHORT).show();
					// The report runs off the UI thread because httpHelper.request blocks on the
					// network.
					new Thread() {
						@Override
						public void run() {
							HttpHelper httpHelper = new HttpHelper();
							HashMap<String, String> params = new HashMap<String, String>();
							String urlpath = "";
							String versionCode = "0";
							// Without a device id from the application, the request sends "0".
							if (application.getAppDeviceId() != null) {
								versionCode = application.getAppDeviceId();
							}
							if (application.getToken() != null) {
								application.getToken();
							}
							urlpath = "http://api.drugcheck.example:8002/fooddrug/shareInfo.do?deviceId="
									+ versionCode
									+ "&rowId="
									+ "id"
									+ "&title="
									+ "title"
									+ "&tableType=2&shareType=分享&token="
									+ application.getToken();
							String result = httpHelper.request(urlpath, params);
							try {
								JSONArray array = new JSONArray(result);
								Looper.loop();// 消息循环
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
		case R.id.image_goback:
			onBackPressed();
			break;
		case R.id.ll_share:
			// Shares the approval number with the product name shown at click time, which is still
			// the layout text if the task has not finished.
			DialogUtils.share(this, shareListener, socialService, application, approvalNumber,
					productNameText.getText().toString(), "");
			break;
		default:
			break;
		}
	}

	class CompanyMedicalTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... p) {
			return fetchDetail(p);
		}

		@Override
		protected void onPostExecute(String result) {
			showDetail(result);
		}

		protected String fetchDetail(String... para) {

			String detail = null;
			try {
				// The response depends on both the encoded approval number and the category taken
				// from LookitUp_medicalActivity.initialTab at the moment the task runs.
				String params = "http://api.drugcheck.example:8002/fooddrug/getCompanyLicenceByCache.do?deviceId="
						+ LookitUp_medicalActivity.deviceId
						+ "&approvalNumber="
						+ URLEncoder.encode(approvalNumber, "utf-8")
						+ "&categoryId="
						+ LookitUp_medicalActivity.initialTab;
				detail = HttpRequestFacade.httpPost(params, null, null);
			} catch (UnsupportedEncodingException e) {
				// On an encoding failure only the stack trace is printed, and detail stays null.
				e.printStackTrace();
			}
			return detail;
		}

		protected void showDetail(String result) {
			super.onPostExecute(result);
			if (result.length() != 0) {
				// The outer first and last characters are removed before the text is parsed as one
				// product, so the response needs at least two characters.
				result = result.substring(1, result.length() - 1);
				Bigmedical info = JsonBeanParser
						.getInstance().parseMedicalProduct(result);
				// A null from the parser leaves all ten views at their layout text.
				if (info != null) {
					numberText.setText(info.getApprovalNumber());// 产品编号
					productNameText.setText(info.getProductName());// 产品名称
					englishNameText.setText(info.getProductNameEn());// 英文名
					typeText.setText(info.getDurgForm());// 类型
					// The specification view is filled from the production range field.
					specText.setText(info.getProductionRange()
							);
					companyText.setText(info.getManuName());// 产品公司
					productAddressText.setText(info.getProductAddresses());//产品地址
					productTypeText.setText(info.getProductCategory());//产品分类
					publishDateText.setText(info.getApprovalDate());//批准日期
					medicalCodeText.setText(info.getDrugCode());//注册号
				}

			}
		}
	}
}
