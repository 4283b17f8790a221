/*
 * Shows one goods item, whose id and type arrive as intent extras, and leads on to order
 * confirmation. onCreate reads the extras and calls b(), which binds the views and then starts two
 * independent loads: a GoodsDetailRequest AsyncTask that asks ApiRequestHandler for the item's
 * detail, and a WebView page with the item's content. The detail comes back through onListResult,
 * the GoodsDetailListener callback. That method stores it in goodsDetail and posts message 1 to
 * handler, so the views are filled on the main thread that created the handler. Two tab labels
 * switch between two layouts, and the buy button acts only once goodsDetail is set.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;
import com.dallavo.bean.GoodsDetailBean;
import com.dallavo.callback.GoodsDetailListener;
import com.dallavo.network.ApiRequestHandler;
import com.dallavo.utils.BaseTools;
import com.dallavo.utils.ImageLoader;
import com.dallavo.utils.PromptManager;

import java.util.List;

public class BuyGoodsActivity extends Activity implements View.OnClickListener, GoodsDetailListener{

	private TextView allTab;
	private TextView inTab;
	private TextView moneyText;
	private TextView oldPriceText;
	private TextView titleText;
	private TextView descText;
	private TextView scoreText;
	private TextView plusText;
	private ImageView goodsImage;
	private ImageView scoreIcon;
	private ImageView rmbIcon;
	
	private WebView questionnaireWeb;
	private LinearLayout allLayout;
	private LinearLayout detailLayout;
	private TextView ruleText;
	private String goodsId;
	private String goodsType;
	private Application app;
	private ApiRequestHandler goodsDetailLoader;
	private GoodsDetailBean goodsDetail;
	private ImageLoader imageLoader;
	/**
	 * Template with one %s slot; the rule-text branch in handleMessage formats into it and stores
	 * the result back in this field.
	 */
	String fontFormat = "<font>%s</font>";  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bug_goods);
		Intent intent = getIntent();
		goodsId = intent.getStringExtra("goodsId");
		goodsType = intent.getStringExtra("goodsType");
		// b() must run after goodsId and goodsType are read, because both load URLs built inside
		// it use them.
		b();
	}
	private void b() {
		// app must be set before loadGoodsDetail and the web page URL, which both read its device
		// id.
		app = (Application) getApplicationContext();
		goodsDetailLoader = new ApiRequestHandler(this,this);
		imageLoader = new ImageLoader(this, R.drawable.img_dui_goods_default);
		ImageView ivGoBack = (ImageView) findViewById(R.id.image_goback);
		allTab = (TextView) findViewById(R.id.all_tv);
		inTab = (TextView) findViewById(R.id.in_tv);
		allTab.setOnClickListener(this);
		inTab.setOnClickListener(this);
		moneyText =  (TextView) findViewById(R.id.money_tv);
		oldPriceText =  (TextView) findViewById(R.id.money_old_tv);
		titleText = (TextView) findViewById(R.id.title_tv);
		descText = (TextView) findViewById(R.id.desc_tv);
		scoreText = (TextView) findViewById(R.id.tv_dui_goods_score);
		plusText = (TextView) findViewById(R.id.tv_dui_goods_plus);
		goodsImage = (ImageView) findViewById(R.id.img_iv);
		rmbIcon = (ImageView) findViewById(R.id.img_dui_goods_rmb);
		scoreIcon = (ImageView) findViewById(R.id.img_dui_goods_score);
		// The image is as wide as the window and 5/6 as tall, e.g. a 720 px window gives 720 ×
		// 600.
		float d = (float) BaseTools.getWindowsWidth(this);
		android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams((int)d,(int)(d*5/6));
		goodsImage.setLayoutParams(params);
		Button bugButton = (Button) findViewById(R.id.bug_bt);
		ivGoBack.setOnClickListener(this);
		bugButton.setOnClickListener(this);
		questionnaireWeb = (WebView) findViewById(R.id.questionnaire_wv);
		allLayout = (LinearLayout) findViewById(R.id.goods_ll);
		detailLayout = (LinearLayout) findViewById(R.id.goodsDetail_ll);
		ruleText = (TextView) findViewById(R.id.rule_tv);
		// Both loads start here, with no order between them: the web page may finish before or
		// after the detail arrives.
		loadGoodsDetail();
		loadWebPage(String.format("http://api.goods-server.example:8002/fooddrug2ugo/Exchange/getGoodsContent.jsp?goodsId=%s&deviceId=%s",goodsId,app.getAppDeviceId()));
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause, so the analytics can
		// pair start and end.
		MobclickAgent.onPageStart("买商品首页");
	    MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("买商品首页");
	    MobclickAgent.onPause(this);
	}
	/**
	 * Enables JavaScript, zoom and single-column layout before loading, so the settings apply to
	 * this page.
	 */
	public void loadWebPage(String url){
		WebSettings settings = questionnaireWeb.getSettings();  
        settings.setSupportZoom(true);  
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  
        questionnaireWeb.setVerticalScrollBarEnabled(false);  
        
        questionnaireWeb.loadUrl(url);  
        questionnaireWeb.requestFocus();  
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_goback:
			finish();
			break;
		// Exactly one of the two layouts is visible at a time, and the selected tab gets the blue
		// colour.
		case R.id.all_tv:
			allLayout.setVisibility(View.VISIBLE);
			detailLayout.setVisibility(View.GONE);
			allTab.setTextColor(getResources().getColor(R.color.blue_new));
			inTab.setTextColor(getResources().getColor(R.color.gray_96));
			break;
		case R.id.in_tv:
			detailLayout.setVisibility(View.VISIBLE);
			allLayout.setVisibility(View.GONE);
			inTab.setTextColor(getResources().getColor(R.color.blue_new));
			allTab.setTextColor(getResources().getColor(R.color.gray_96));
			break;
		case R.id.bug_bt:
			// goodsDetail stays null until the first result arrives, so taps before then, or while
			// offline, do nothing and show no message.
			if(PromptManager.IsOnline(this)&&goodsDetail!=null){
				// Every field the order screen needs is copied from goodsDetail into extras.
				Intent intent = new Intent(this,OrderSureActivity.class);
				intent.putExtra("img_url", goodsDetail.getBasicImgUrl());
				intent.putExtra("goods_name", goodsDetail.getGoodsName());
				intent.putExtra("goods_desc", goodsDetail.getContent());
				intent.putExtra("price", goodsDetail.getCost());
				intent.putExtra("score", goodsDetail.getPv1());
				intent.putExtra("goodsId", goodsDetail.getId());
				intent.putExtra("goodsType", goodsDetail.getGoodsType());
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	protected void loadGoodsDetail() {
		String url = "http://api.goods-server.example:8002/fooddrug2ugo/getGoodsDetail.do?deviceId="+ app.getAppDeviceId() +"&token="+ app.getToken() +"&goodsId=" + goodsId+"&goodsType="+goodsType;
		// The second argument is the request type that requestGoodsDetail checks; only type 1
		// triggers a request.
		new GoodsDetailRequest().execute(url,1);
	}
	@Override
	public void onListResult(Context mContext, GoodsDetailBean goodsDetail,List<GoodsDetailBean> relateList, int method, int reqNumber) {
		// Only method 1 is handled. Request 1 stores the detail and posts message 1. Request 2
		// posts message 2, which handleMessage has no case for, so nothing is drawn.
		if(method==1&&reqNumber==1){
			this.goodsDetail=goodsDetail;
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}else if(method==1&&reqNumber==2){
			Message message = new Message();
			message.what = 2;
			handler.sendMessage(message);
		}
	}
	/**
	 * Runs the blocking request off the main thread and returns null, so the result reaches the
	 * activity only through the listener, never through onPostExecute.
	 */
	public class GoodsDetailRequest extends AsyncTask {
		@Override
		protected Object doInBackground(Object... params) {
			return requestGoodsDetail(params);
		}
		protected String requestGoodsDetail(Object... params) {
			// params[1] must be an Integer, or the cast throws.
			int type=(Integer) params[1];
			if(type==1){
				goodsDetailLoader.requestGoodsDetail((String)params[0], type, null, null);
			}
			return null;
		}

	}
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (goodsDetail != null) {
					imageLoader.DisplayImage("http://img.goods-server.example/"+goodsDetail.getBasicImgUrl(), goodsImage);
					// Three price layouts. A cost that is non-empty and not "0", with a points
					// value that is also set, shows the score, the plus view and the money
					// together; with no points it shows money only. Otherwise only the score
					// shows, e.g. cost "0" and pv1 "300".
					if(!TextUtils.isEmpty(goodsDetail.getCost())&&!"0".equals(goodsDetail.getCost())){
						if(!TextUtils.isEmpty(goodsDetail.getPv1())&&!"0".equals(goodsDetail.getPv1())){
							scoreIcon.setVisibility(View.VISIBLE);
							scoreText.setVisibility(View.VISIBLE);
							scoreText.setText(goodsDetail.getPv1());
							plusText.setVisibility(View.VISIBLE);
							moneyText.setVisibility(View.VISIBLE);
							rmbIcon.setVisibility(View.VISIBLE);
							moneyText.setText(goodsDetail.getCost());
						}else{
							moneyText.setVisibility(View.VISIBLE);
							rmbIcon.setVisibility(View.VISIBLE);
							moneyText.setText(goodsDetail.getCost());
						}
					}else{
						scoreIcon.setVisibility(View.VISIBLE);
						scoreText.setVisibility(View.VISIBLE);
						scoreText.setText(goodsDetail.getPv1());
					}
						
					// The old price is shown only when idealCost is non-empty and not "0";
					// otherwise its view is hidden.
					String idealCost = goodsDetail.getIdealCost();
					if(!TextUtils.isEmpty(idealCost)&&!"0".equals(idealCost))
						oldPriceText.setText("\u539f\u4ef7\uff1a\uffe5" + goodsDetail.getIdealCost()+"\u5143");
					else
						oldPriceText.setVisibility(View.GONE);
					titleText.setText(goodsDetail.getGoodsName());
					if(!TextUtils.isEmpty(goodsDetail.getContent())){
						// Opening <p ...> tags and closing </p> tags are stripped before
						// Html.fromHtml, e.g. "<p class=a>Hi</p>" becomes "Hi".
						String content = goodsDetail.getContent().replaceAll("<p.*?>", "").replaceAll("<.*?/p>", "");
						descText.setText(Html.fromHtml(content.trim()));
					}else{
						descText.setText("");
					}
					if(!TextUtils.isEmpty(goodsDetail.getRuleDesc())){
						// Rule text gets the same paragraph stripping and is then wrapped in the
						// fontFormat template before HTML rendering.
						fontFormat = String.format(fontFormat, goodsDetail.getRuleDesc().replaceAll("<p.*?>", "").replaceAll("<.*?/p>", ""));
						ruleText.setText(Html.fromHtml(fontFormat));
					}else{
						ruleText.setText("");
					}
				}
				break;
			}
		}
	};
}
