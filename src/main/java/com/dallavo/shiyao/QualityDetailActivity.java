/*
 * Shows the details of one product-safety record on a screen whose rows and labels depend on a
 * numeric record type. A caller launches it through start, which stores the record id and type in
 * static fields. onCreate then binds the views, hides or relabels rows for that type, and runs
 * DetailTask. The task fetches the record over HTTP in the background and fills the bound
 * TextViews on the UI thread, hiding any row whose value is blank.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;
import com.dallavo.bean.ZLGGbean;
import com.dallavo.net.HttpRequestFacade;
import com.dallavo.parser.JsonBeanParser;

public class QualityDetailActivity extends Activity implements View.OnClickListener{
	/**
	 * Static, so every instance reads the values from the latest start call; both stay -1 until
	 * start has run.
	 */
	private static int productId = -1;
	private static int unsafeType = -1;
	private Application app;
	
	/**
	 * Use this to open the screen: the id and type go into the static fields rather than Intent
	 * extras, and the Intent carries nothing else.
	 */
	public static void start(Activity activity, int productId, int type){
		QualityDetailActivity.productId = productId;
		QualityDetailActivity.unsafeType = type;
		activity.startActivity(new Intent(activity,QualityDetailActivity.class));
	}
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quality_detail);
		app = (Application) getApplicationContext();
		
		findViewById(R.id.iv_back).setOnClickListener(this);
		// bindViews must run before DetailTask starts, because showResult writes into the fields
		// it assigns.
		bindViews();
		// Rows are chosen here from the type alone, before any data arrives; showResult may hide
		// further rows once values are known.
		setupViewsForType();
		new DetailTask().execute();
	}

	// 根据类型隐藏不需要的行并调整标签文字
	private void setupViewsForType(){
		// Types other than 5, 6, 8 and 10 keep every row visible and every default label.
		if(unsafeType == 5){
			findViewById(R.id.rl_media_name).setVisibility(View.GONE);
			findViewById(R.id.rl_adv_name).setVisibility(View.GONE);
		}else if(unsafeType == 8){
			findViewById(R.id.rl_pici).setVisibility(View.GONE);
			findViewById(R.id.rl_chou_result).setVisibility(View.GONE);
			
			((TextView)findViewById(R.id.tv_l_chou_by)).setText("经营企业");
			((TextView)findViewById(R.id.tv_l_disquelity)).setText("违法原因");
			
		}else if(unsafeType == 6){		//召回
			findViewById(R.id.rl_media_name).setVisibility(View.GONE);
			findViewById(R.id.rl_adv_name).setVisibility(View.GONE);
			findViewById(R.id.rl_chou_result).setVisibility(View.GONE);
			((TextView)findViewById(R.id.tv_l_disquelity)).setText("召回原因");
			
			((TextView)findViewById(R.id.tv_l_chou_by)).setText("报告单位");
			((TextView)findViewById(R.id.tv_l_pici)).setText("识别信息");
			((TextView)findViewById(R.id.tv_l_pici_hao)).setText("注册证号");
			
		}else if(unsafeType == 10){
			findViewById(R.id.rl_media_name).setVisibility(View.GONE);
			findViewById(R.id.rl_adv_name).setVisibility(View.GONE);
		}
	}
	
	private TextView titleText;
	private TextView nameText;
	private TextView categoryText;
	private TextView productNameText;

	private TextView batchNumberText;
	private TextView specificationText;
	private TextView manufacturerText;
	private TextView sampleUnitText;
	
	private TextView checkCompanyText;
	private TextView checkResultText;
	private TextView nonconformanceText;
	private TextView dataFromText;
	
	private TextView publishTimeText;
	private TextView provinceText;
	private TextView trademarkText;
	private TextView addressText;
	
	private TextView mediaNameText;
	private TextView adNameText;
	
	/**
	 * Caches each value TextView once so that showResult does not have to look them up again; the
	 * label TextViews are looked up only in setupViewsForType.
	 */
	public void bindViews(){
		titleText = (TextView)findViewById(R.id.tv_actionbar_title);
		nameText = (TextView) findViewById(R.id.tv_l_name);
		categoryText = (TextView) findViewById(R.id.tv_product_category);
		productNameText = (TextView) findViewById(R.id.tv_product_name);
		
		batchNumberText = (TextView) findViewById(R.id.tv_product_num);
		specificationText = (TextView) findViewById(R.id.tv_product_volume);
		manufacturerText = (TextView) findViewById(R.id.tv_manufacturing_enterprise);
		sampleUnitText = (TextView) findViewById(R.id.tv_chou_company_by);
		
		checkCompanyText = (TextView) findViewById(R.id.tv_chou_company);
		checkResultText = (TextView) findViewById(R.id.tv_chou_result);
		nonconformanceText = (TextView) findViewById(R.id.tv_disquality);
		dataFromText = (TextView) findViewById(R.id.tv_resource);

		publishTimeText = (TextView) findViewById(R.id.tv_publish_time);
		provinceText = (TextView) findViewById(R.id.tv_province);
		trademarkText = (TextView) findViewById(R.id.tv_shangbiao);
		addressText = (TextView) findViewById(R.id.tv_company_address);
		
		mediaNameText = (TextView) findViewById(R.id.tv_media_name);
		adNameText = (TextView) findViewById(R.id.tv_adv_name);
		
	}
	
	/**
	 * Only the back arrow is registered with this listener, so every other id falls to the empty
	 * default.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		default:
			break;
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause so the analytics library
		// can pair the two calls.
		MobclickAgent.onPageStart("产品质量详情页");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("产品质量详情页");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * The network call runs off the UI thread in doInBackground, and onPostExecute hands the
	 * response to showResult on the UI thread.
	 */
	class DetailTask extends AsyncTask<Void,Void,String>{

		@Override
		protected String doInBackground(Void... arg0) {
			return requestDetail(arg0);
		}
		
		@Override
		protected void onPostExecute(String result) {
			showResult(result);
		}
		
		protected String requestDetail(Void... params) {
			// The device id and the static productId go into the query string, so the request is
			// built from whatever start last stored.
			String url = "http://api.drugsafety.example:8002/fooddrug2ugo/getUnsafeInfo.do?deviceId="
					+ app.getAppDeviceId()
					+ "&id="
					+ productId;
			// No parameters or extra data go with the post; the whole request is described by the
			// URL.
			String result = HttpRequestFacade.httpPost(url, null, null);
			return result;
		}
		
		protected void showResult(String result){
			Log.i("info", "-----result:"+result);
			super.onPostExecute(result);
			// An empty response skips parsing and leaves only a generic title.
			if(result.length() != 0){
				// The first and last characters are dropped before parsing; for a 12-character
				// response, the 10 characters between them go to parseZlgg.
				ZLGGbean bean = JsonBeanParser.getInstance().parseZlgg(result.substring(1, result.length()-1));
				if(bean != null){
					// Each type fills only its own fields. For type 5, category codes 1 to 4 set
					// both the title and the category text, and any other code leaves both
					// unchanged.
					if(unsafeType == 5){
						if(bean.getCategory() == 1){
							titleText.setText("企业诚信--食品");
							categoryText.setText("食品");
						}else if(bean.getCategory() == 2){
							titleText.setText("企业诚信--药品");
							categoryText.setText("药品");
						}else if(bean.getCategory() == 3){
							titleText.setText("企业诚信--化妆品");
							categoryText.setText("化妆品");
						}else if(bean.getCategory() == 4){
							titleText.setText("企业诚信--医疗器械");
							categoryText.setText("医疗器械");
						}
						
						batchNumberText.setText(bean.getBatchNumber());
						checkResultText.setText(bean.getCheckResult());
						sampleUnitText.setText(bean.getSamplUnit());
						nonconformanceText.setText(bean.getNonconformance());
					}else if(unsafeType == 6){
						batchNumberText.setText(bean.getBatchNumber());
					}else if(unsafeType == 8){
						mediaNameText.setText(bean.getMediaName()); 
						adNameText.setText(bean.getAdName());
					}else if(unsafeType == 10){
						checkResultText.setText(bean.getCheckResult()); 
						batchNumberText.setText(bean.getBatchNumber());
					}
					
					
					// The title fills the name row whatever its value, while the product-name row
					// below is hidden when the title is blank.
					nameText.setText(bean.getTitle());
					
					// Each of the following blocks shows a value or hides its row when the value
					// trims to empty, so a row hidden here stays hidden for the rest of this
					// screen's life.
					if(bean.getTitle().trim().length() != 0 ){
						productNameText.setText(bean.getTitle());
					}else{
						findViewById(R.id.rl_product_name).setVisibility(View.GONE);
					}
					
					if(bean.getSpecification().trim().length() != 0 ){
						specificationText.setText(bean.getSpecification());
					}else{
						findViewById(R.id.rl_product_volume).setVisibility(View.GONE);
					}
					
					if(bean.getManufacturer().trim().length() != 0 ){
						manufacturerText.setText(bean.getManufacturer());
					}else{
						findViewById(R.id.rl_manufacturing_enterprise).setVisibility(View.GONE);
					}
					
					
					
					
					if(bean.getCheckUnit().trim().length() != 0 ){
						checkCompanyText.setText(bean.getCheckUnit());
					}else{
						findViewById(R.id.rl_chou_company).setVisibility(View.GONE);
					}

					if(bean.getProvince().trim().length() != 0 ){
						provinceText.setText(bean.getProvince());
					}else{
						findViewById(R.id.rl_province).setVisibility(View.GONE);
					}
					
					if(bean.getTrademark().trim().length() != 0 ){
						trademarkText.setText(bean.getTrademark());
					}else{
						findViewById(R.id.rl_shangbiao).setVisibility(View.GONE);
					}
					
					if(bean.getProductAddress().trim().length() != 0 ){
						addressText.setText(bean.getProductAddress());
					}else{
						findViewById(R.id.rl_company_address).setVisibility(View.GONE);
					}
					
					// The publish time is shown as given and never hides its row.
					publishTimeText.setText(bean.getPublishTime());
					
					// dataFrom is the only value checked for null; a null value or a blank one
					// hides the source row the same way.
					if(bean.getDataFrom() != null){
						if(bean.getDataFrom().trim().length() != 0 ){
							dataFromText.setText(bean.getDataFrom());
						}else{
							findViewById(R.id.rl_resource).setVisibility(View.GONE);
						}
					}else{
						findViewById(R.id.rl_resource).setVisibility(View.GONE);
					}
				}
			}else{
				titleText.setText("企业诚信");
			}
		}
	}
}
