/*
 * Shows the details of one cosmetic product, looked up by approval number, and lets the user share
 * it. start2 stores the approval number in a static field and launches the activity. onCreate
 * injects the annotated views and starts LoadCompanyTask, which fetches the licence record on a
 * background thread and binds the parsed fields to the text views on the UI thread. The share
 * button opens a share dialog. A share reported as successful sends a report request on a plain
 * thread, and its reply is not used.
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
import com.dallavo.bean.CosmeticProductInfo;
import com.dallavo.parser.JsonBeanParser;
import com.dallavo.net.HttpHelper;
import com.dallavo.net.HttpRequestFacade;
import com.dallavo.utils.DialogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;

//化妆品单品详细内容
public class HuaZhuangCompanyActivity extends Activity implements View.OnClickListener{
	/**
	 * Static so start2 can hand it to the new instance without intent extras; it holds the number
	 * from the most recent start2 call.
	 */
	private static String approvalNumber = "";
	@ViewInject(value=R.id.tv_product_name)
	private TextView productName;
	@ViewInject(value=R.id.tv_product_type)
	private TextView productType;
	@ViewInject(value=R.id.tv_product_company)
	private TextView productCompany;
	@ViewInject(value=R.id.tv_product_address)
	private TextView productAddress;
	@ViewInject(value=R.id.tv_pi_number)
	private TextView piNumber;
	@ViewInject(value=R.id.tv_state)
	private TextView state;
	@ViewInject(value=R.id.tv_publish_date)
	private TextView publishDate;
	@ViewInject(value=R.id.tv_product_desc)
	private TextView productDesc;
	@ViewInject(value=R.id.image_goback)
	private ImageView goBackImage;
	@ViewInject(value=R.id.ll_share)
	private View shareLayout;
	private Application application;
	UMSocialService umSocialService = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	
	/**
	 * Use this to open the screen, because the request in onCreate reads approvalNumber and
	 * nothing else sets it.
	 */
	public static void start2(Context ctx, String approval_number){
		approvalNumber = approval_number;
		Intent intent = new Intent(ctx, HuaZhuangCompanyActivity.class);
		ctx.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huazhung_company);
		// Fills each @ViewInject field from the layout set just above, so the listener calls that
		// follow find real views.
		ViewUtils.inject(this);
		// Takes the Application object from a static field of LookitUp_instrumentActivity; the
		// share code below reads the device id and token from it.
		application = LookitUp_instrumentActivity.app;
		goBackImage.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		new LoadCompanyTask().execute();
	}

	
	/**
	 * 分享完成之后的回调
	 */
	SocializeListeners.SnsPostListener snsPostListener = new SocializeListeners.SnsPostListener() {  

		@Override
		public void onStart() {
			
		}  
		
		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
			// Only status code 200 counts as success; any other code shows nothing and sends no
			// report.
			if(stCode == 200){  
				Toast.makeText(HuaZhuangCompanyActivity.this, "分享成功！", Toast.LENGTH_SHORT).show();
				new Thread(){
					@Override
					public void run() {
						HttpHelper httpHelper = new HttpHelper();
						HashMap params = new HashMap();
						// A missing device id or token is sent as "0", because concatenating null
						// would put the text null into the URL.
						String version =  application.getAppDeviceId() != null ? application.getAppDeviceId() : "0";
						String token = application.getToken() != null ? application.getToken() : "0";
					    String requestUrl = "http://api.service.example:8002"
								+ "/fooddrug2ugo/shareInfo.do?deviceId=" + version + "&rowId=id&title=title&tableType=2&shareType=分享&token=" + token;
					    // Runs on this separate thread because request returns only once the reply
					    // has arrived. The parsed array is not used further, and any exception is
					    // swallowed.
					    String result = httpHelper.request(requestUrl, params);
					    try {
							JSONArray array = new JSONArray(result);
							Looper.loop();
						} catch (Exception e) {
						}
					};
				}.start();
			}  
		}  
	};  
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_goback:
			onBackPressed();
			break;
		case R.id.ll_share:
			// Passes the approval number and the product name currently on screen; before the load
			// finishes, that is whatever text the layout holds.
			DialogUtils.share(this, snsPostListener, umSocialService, application, approvalNumber,
					productName.getText().toString(), "");
			break;
		default:
			break;
		}
	}
	
	
	class LoadCompanyTask extends AsyncTask<String, Void, String>{

		@Override
		protected void onPostExecute(String result) {
			bindCompanyInfo(result);
		}

		@Override
		protected String doInBackground(String... params) {
			return requestLicence(params);
		}
		
		/**
		 * Blocks until the GET returns. approvalNumber is URL-encoded as UTF-8, while the device
		 * id and category from LookitUp_instrumentActivity go in as they are. The varargs are
		 * ignored, and result stays null if encoding throws.
		 */
		protected String requestLicence(String... params) {
			String result = null;
			try {
				result = HttpRequestFacade.httpGet("http://api.service.example:8002" + "/fooddrug2ugo/getCompanyLicenceByCache.do?"
						+ "deviceId=" + LookitUp_instrumentActivity.deviceId + "&approvalNumber=" + URLEncoder.encode(approvalNumber, "utf-8") 
						+ "&categoryId=" + LookitUp_instrumentActivity.productType, null, null);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void bindCompanyInfo(String result) {
			super.onPostExecute(result);
			// An empty body skips binding, which also keeps the substring below from being called
			// as substring(1, -1).
			if (result.length() != 0) {
				// Drops the first and last character before parsing; a 12-character response
				// passes the 10 characters between them.
				CosmeticProductInfo info = JsonBeanParser.getInstance().parseCosmeticProduct(result.substring(1, result.length() - 1));
				// A null parse result leaves every view showing its layout default.
				if (info != null) {
					productName.setText(info.getProductName());
					productType.setText(info.getProductCategory());
					productCompany.setText(info.getCompany());
					productAddress.setText(info.getCompanyAddress());
					piNumber.setText(info.getLicenseNumber());
					state.setText(info.getAppprovalStatus());
					
					publishDate.setText(info.getApprovalDate());
					productDesc.setText(info.getProductRemarks());
				}
			}
			
		}
		
	}
}
