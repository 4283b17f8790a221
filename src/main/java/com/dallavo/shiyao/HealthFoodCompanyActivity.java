/*
 * Shows a health-food product's licence record, looked up by approval number. launch stores the
 * number in a static field and starts the activity. onCreate injects the annotated views and runs
 * LicenceTask, which posts the request on a worker thread and, back on the UI thread, parses the
 * reply into eleven text views. The device id, product type and app object come from static fields
 * of LookitUp_instrumentActivity. The share area opens DialogUtils.share; on code 200 the listener
 * shows a toast and reports the share to the server from a new thread.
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
import com.dallavo.bean.HealthFoodProductInfo;
import com.dallavo.parser.JsonBeanParser;
import com.dallavo.net.HttpHelper;
import com.dallavo.net.HttpRequestFacade;
import com.dallavo.utils.DialogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;

public class HealthFoodCompanyActivity extends Activity  implements View.OnClickListener {
	/**
	 * Static so launch can set it before an instance exists. Each launch overwrites it, so every
	 * open instance reads the latest value.
	 */
	private static String approvalNumber = "";
	/**
	 * These fields are filled by ViewUtils.inject in onCreate, which has to run after
	 * setContentView.
	 */
	@ViewInject(R.id.tv_product_name)
	private TextView productNameView;
	@ViewInject(R.id.tv_proposer)
	private TextView proposerView;
	@ViewInject(R.id.tv_health_fuction)
	private TextView healthFunctionView;
	@ViewInject(R.id.tv_make_up)
	private TextView makeUpView;
	@ViewInject(R.id.tv_range)
	private TextView rangeView;
	@ViewInject(R.id.tv_eat_fuction)
	private TextView eatFunctionView;
	@ViewInject(R.id.tv_guige)
	private TextView standardView;
	@ViewInject(R.id.tv_publish_date)
	private TextView publishDateView;
	@ViewInject(R.id.tv_2_date)
	private TextView date2View;
	@ViewInject(R.id.tv_number)
	private TextView numberView;
	@ViewInject(R.id.tv_pi_number)
	private TextView piNumberView;
	@ViewInject(R.id.image_goback)
	private ImageView backButton;
	@ViewInject(R.id.ll_share)
	private View shareLayout;
	private SocializeListeners.SnsPostListener shareListener;
	private Application app;
	
	UMSocialService socialService = UMServiceFactory.getUMSocialService( "com.umeng.share", RequestType.SOCIAL);
	
	
	/**
	 * The only way in shown here that sets the approval number before onCreate reads it.
	 */
	public static void launch(Context ctx, String certId) {
		approvalNumber = certId;
		Intent i = new Intent(ctx, HealthFoodCompanyActivity.class);
		ctx.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_food_company);
		ViewUtils.inject(this);
		// Relies on LookitUp_instrumentActivity having set its static app before this screen
		// opens.
		app = LookitUp_instrumentActivity.app;
		backButton.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		// The empty array's elements are never read; the request takes its inputs from static
		// fields.
		new LicenceTask().execute(new String[] {});
		
		shareListener = new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				// Only code 200 counts as a successful share. Other codes do nothing.
				if (eCode == 200) {
					Toast.makeText(HealthFoodCompanyActivity.this, "分享成功！", Toast.LENGTH_SHORT).show();		
					new Thread(){
						public void run() {
							HttpHelper httpHelper = new HttpHelper();
							HashMap<String,String> header = new HashMap<String, String>();
							String versionCode = "0";
							// versionCode holds the device id, or "0" when it is null. The token
							// falls back to "0" the same way.
							if(app.getAppDeviceId() != null) versionCode = app.getAppDeviceId();
							String token = "0";
							if(app.getToken() != null) token = app.getToken();
							// rowId, title and shareType are sent as fixed literal text, and
							// tableType is fixed at 2.
							String url = "http://api.service.example:8002/fooddrug2ugo/shareInfo.do?deviceId="+versionCode+"&rowId="+"id"+"&title="+"title"+"&tableType=2&shareType="+"分享"+"&token="+token;
						String result = 	 httpHelper.request(url, header);
							  try  
						      {  
						    	  // The reply is only checked by parsing it as a JSON array. Any
						    	  // exception in the block is swallowed.
						    	  new JSONArray(result);
						        Looper.loop();  
						      }  
						      catch (Exception e)  
						      { 
						      }  
						
						};
						
					}.start();
					
				}
			}
		};
	}

	class LicenceTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			// execute was given a String[], which the Object varargs pass through unchanged, so
			// this cast succeeds.
			return fetchLicence((String[]) params);
		}

		/**
		 * Runs on the UI thread, so it can touch the views.
		 */
		protected void onPostExecute(Object result) {
			showCompanyInfo((String) result);
		}

		protected String fetchLicence(String... params) {
			String licenceJson = null;
			try {
				// The approval number is URL-encoded as UTF-8, which Java always supports. The
				// device id and category are appended as they are.
				String url = "http://api.service.example:8002/fooddrug2ugo/getCompanyLicenceByCache.do?deviceId="
						+ LookitUp_instrumentActivity.deviceId + "&approvalNumber="
						+ URLEncoder.encode(approvalNumber, "UTF-8") + "&categoryId="
						+ LookitUp_instrumentActivity.productType;

				licenceJson = HttpRequestFacade.httpPost(url, null, null);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			return licenceJson;
		}

		protected void showCompanyInfo(String result) {
			super.onPostExecute(result);
			// An empty reply leaves every field showing its layout default.
			if (result.length() == 0) {

			} else {
				// the response is wrapped in one extra character on each side
				HealthFoodProductInfo info = JsonBeanParser.getInstance().parseHealthFoodProduct(
						result.substring(1, result.length() - 1));
				// If the parser cannot build a product, the view is left unfilled.
				if (info == null)
					return;
				productNameView.setText(info.getProductName());
				proposerView.setText(info.getAssigneeName());
				healthFunctionView.setText(info.getHealthFunction());
				makeUpView.setText(info.getEffectiveComposition());
				rangeView.setText(info.getSuitableCrowd());
				eatFunctionView.setText(info.getUsedMethod());
				standardView.setText(info.getProductStandard());
				publishDateView.setText(info.getApprovalDate());
				date2View.setText(info.getUpdateDate());
				numberView.setText(info.getCompanyCode());
				piNumberView.setText(info.getApprovalNumber());
			}
		}
	}

	@Override
	public void onClick(View v) {
		  switch(v.getId()) {  
			  case R.id.image_goback:  
				  onBackPressed();
				  break;
			  case R.id.ll_share:
				  // Shares the approval number with the product name currently shown.
				  DialogUtils.share(this, shareListener, socialService, app, approvalNumber,
						  productNameView.getText().toString(), "");
		 }		
	}
}
