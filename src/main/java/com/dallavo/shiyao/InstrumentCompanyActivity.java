/*
 * Shows a registered instrument product's details, looked up by approval number, and lets the user
 * share them. start3 puts the approval number in a static field and launches the screen. onCreate
 * injects the views and starts LicenceLoadTask, which posts that number with the deviceId and
 * productType held by LookitUp_instrumentActivity, then fills the text views from the parsed
 * reply. Sharing goes through DialogUtils.share with shareListener. When a share returns code 200,
 * a worker thread reports it to the server with the app's device id and token.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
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
import com.dallavo.bean.InstrumentProductInfo;
import com.dallavo.parser.JsonBeanParser;
import com.dallavo.net.HttpHelper;
import com.dallavo.net.HttpRequestFacade;
import com.dallavo.utils.DialogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * 查看商品详情
 * 
 */
public class InstrumentCompanyActivity extends Activity implements View.OnClickListener{
	
	@ViewInject(R.id.tv_number) private TextView numberView;
	@ViewInject(R.id.tv_product_name) private TextView nameView;
	@ViewInject(R.id.tv_product_address) private TextView addressView;
	@ViewInject(R.id.tv_product_biaozhun) private TextView standardView;
	@ViewInject(R.id.tv_product_properties) private TextView propertiesView;
	@ViewInject(R.id.tv_range) private TextView rangeView;
	@ViewInject(R.id.tv_guige) private TextView modelView;
	
	@ViewInject(R.id.tv_publish_date) private TextView publishDateView;
	@ViewInject(R.id.tv_valide_date) private TextView validDateView;
	
	@ViewInject(R.id.image_goback) private ImageView backImage;
	@ViewInject(R.id.ll_share) private View shareView;//分享按扭
	
	/**
	 * Static so that start3 can set it before the activity exists. Every instance reads the last
	 * value set, and it is empty until start3 runs.
	 */
	private static String approvalNumber = "";
	
	UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	private SocializeListeners.SnsPostListener shareListener;
	private Application app;
	
	/**
	 * Callers must use this rather than a plain Intent, because the approval number is passed only
	 * through the static field, not as an Intent extra.
	 */
	public static void start3(Context context,String approvalNumber){
		InstrumentCompanyActivity.approvalNumber = approvalNumber;
		Intent intent = new Intent(context,InstrumentCompanyActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_instrument_company);
		ViewUtils.inject(this);

		backImage.setOnClickListener(this);
		shareView.setOnClickListener(this);
		
		// The task reads approvalNumber and, when it finishes, writes to the injected views, so it
		// has to start after ViewUtils.inject.
		LicenceLoadTask task = new LicenceLoadTask();
		task.execute();
		
		// The Application is taken from LookitUp_instrumentActivity's static field, not from
		// getApplicationContext(). Both shareListener and the share click read it.
		app = LookitUp_instrumentActivity.app;
		
		
		shareListener = new SocializeListeners.SnsPostListener() {
			
			@Override
			public void onStart() {
				

			}
			
			@Override
			public void onComplete(SHARE_MEDIA arg0, int eCode, SocializeEntity arg2) {
				// Only result code 200 counts as a successful share; any other code shows nothing
				// and reports nothing.
				if(eCode == 200)
				{
					Toast.makeText(InstrumentCompanyActivity.this, "分享成功！", Toast.LENGTH_SHORT).show();
					new Thread(){
						public void run() {
							HttpHelper httpHelper = new HttpHelper();
							HashMap<String, String> params = new HashMap<String, String>();
							// "0" is sent in place of a missing device id or token.
							String versionCode = "0";
							if(app.getAppDeviceId() != null)
								versionCode = app.getAppDeviceId();
							String pageCount = "0";
							if(app.getToken() != null)
								pageCount = app.getToken();
							// The params map stays empty because every value goes in the query
							// string. The request blocks, so it runs on this worker thread.
							String result = httpHelper.request("http://api.drugquery.example:8002/fooddrug2ugo/shareInfo.do?deviceId="+versionCode+"&rowId=id&title=title&tableType=2&"
									+ "shareType=分享&token="+pageCount, params);
							try {
								JSONArray jsonArray = new JSONArray(result);
								Looper.loop();
							} catch (Exception e) {
								
							}
						};
					}.start();
				}
			}
		};
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.image_goback:// 返回 查询
			this.onBackPressed();
			break;
		case R.id.ll_share:
			// The share uses the approval number and whatever nameView shows now, so the title is
			// blank until LicenceLoadTask has filled it.
			DialogUtils.share(this, shareListener, shareService, app, approvalNumber,
					nameView.getText().toString(), "");
			break;

		default:
			break;
		}
	}


	class LicenceLoadTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = null;

			try {
				// The approval number is URL-encoded as UTF-8. If that encoding throws, result
				// stays null and is handed to onPostExecute.
				result = HttpRequestFacade.httpPost(
						"http://api.drugquery.example:8002/fooddrug2ugo/getCompanyLicenceByCache.do?deviceId="
								+ LookitUp_instrumentActivity.deviceId + "&approvalNumber="
								+ URLEncoder.encode(approvalNumber, "UTF-8") + "&categoryId="
								+ LookitUp_instrumentActivity.productType, null, null);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			showCompanyInfo(result);
		}

		/**
		 * The reply is expected to carry one wrapping character at each end: "[{...}]" becomes
		 * "{...}" after substring(1, length - 1), and only then is it parsed.
		 */
		protected void showCompanyInfo(String result) {
			super.onPostExecute(result);

			// An empty reply leaves every view as the layout defined it.
			if (result.length() != 0) {
				InstrumentProductInfo productInfo = JsonBeanParser.getInstance()
						.parseInstrumentProduct(result.substring(1, result.length() - 1));
				// A null parse result also leaves the views untouched. Otherwise each of the nine
				// fields is copied into its own text view.
				if (productInfo != null) {
					numberView.setText(productInfo.getRegisterCode());
					nameView.setText(productInfo.getProductName());
					addressView.setText(productInfo.getProductCompany());
					standardView.setText(productInfo.getProductStandard());
					propertiesView.setText(productInfo.getProductStructure());
					rangeView.setText(productInfo.getApplicationRange());
					modelView.setText(productInfo.getProductModel());
					publishDateView.setText(productInfo.getApprovalDate());
					validDateView.setText(productInfo.getValidDate());
				}
			}
		}
	}
}
