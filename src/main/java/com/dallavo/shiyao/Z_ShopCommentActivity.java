/*
 * Collects a product rating and a text review for one order item and posts them to the server.
 * start puts the order, the refresh callback and the Bundle in static fields before launching, and
 * onCreate reads them, so start must run first with a non-null Bundle holding "orderState",
 * "mOrderId" and "totalPrice". The submit button checks the text length and calls submitComment,
 * whose first Runnable sends the request and records the outcome in submitSuccess for the second
 * Runnable to act on. Both back paths reopen the order detail screen with the current orderState,
 * which becomes "1" after a successful submission.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.ugo.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dallavo.application.Application;
import com.dallavo.bean.OrderDetailInfo;
import com.dallavo.listener.RefreshListener;
import com.dallavo.net.HttpRequestFacade;
import com.dallavo.utils.ImageLoader;
import com.dallavo.utils.UIUtil;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 发表商品评价
 * 
 */
public class Z_ShopCommentActivity extends Activity implements View.OnClickListener {
	private static RefreshListener callback;
	/**是否成功提交评论*/
	public static boolean commentSubmitted=false;
	/**
	 * Replaced by the Bundle given to start; the default empty Bundle makes every lookup return
	 * null.
	 */
	private static Bundle extras = new Bundle();
	private static OrderDetailInfo order;
	/**
	 * Written by the request Runnable and read by the result Runnable in submitComment.
	 */
	private boolean submitSuccess = false;
	
	/**产品图片*/
	@ViewInject(R.id.iv_product)
	private ImageView productImage;
	/**产品名称*/
	@ViewInject(R.id.tv_name)
	private TextView nameText;
	/**评分*/
	@ViewInject(R.id.pb_score_new)
	private RatingBar ratingBar;
	/**评论内容*/
	@ViewInject(R.id.et_desc)
	private EditText contentEdit;
	/**提交评论按钮*/
	@ViewInject(R.id.btn_submit)
	private Button submitButton;
	/**返回按钮*/
	@ViewInject(R.id.image_goback)
	private ImageView backButton;
	
	private Application app;
	private ImageLoader imageLoader;
	private String orderState="";
	
	public static void start(Context context,OrderDetailInfo orderinfo,RefreshListener callback2,Bundle bundles){
		callback = callback2;
	    order = orderinfo;
        extras = bundles;
		Intent intent = new Intent(context, Z_ShopCommentActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_comment_n);
		ViewUtils.inject(this);
		// The rating starts at progress 5, the value sent as commentRank unless the user changes
		// it.
		ratingBar.setProgress(5);
		orderState = extras.getString("orderState");
		// 设置监听器
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		imageLoader = new ImageLoader(this, R.drawable.shiyao_default);
		app = (Application) getApplicationContext();
		
		// 填入产品数据
		if (order != null){
			imageLoader.DisplayImage("http://img.shop.example/" + order.getImgUrl(), productImage);
			nameText.setText(order.getGoodsName());
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.image_goback:
			Z_OrderDetailActivity.start(Z_ShopCommentActivity.this,  extras.getString("mOrderId"), orderState, extras.getString("totalPrice"), null);
			finish();
			break;
		case R.id.btn_submit:
			// Accepts 10 to 150 characters inclusive; 9 or 151 characters show the toast and send
			// nothing.
			if (contentEdit.getText().toString().length() >= 10 && contentEdit.getText().toString().length() <= 150) {
				if (ratingBar.getProgress() == 0) {
					ratingBar.setProgress(0);
				}
				submitComment();
			} else {
				Toast.makeText(this, "评价内容要在10-150个字符之间哦!", Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event)  
    {  
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)  
        {  
        	// Only the first press acts (repeat count 0), so holding the back key does not open
        	// the detail screen repeatedly.
        	Z_OrderDetailActivity.start(Z_ShopCommentActivity.this,  extras.getString("mOrderId"), orderState, extras.getString("totalPrice"), null);
			finish();
        }  
        return super.onKeyDown(keyCode, event);  
    }
    
	/**
	 * 评价商品
	 */
	public void submitComment(){
		UIUtil.runWithMessage(this, "正在提交....", new Runnable() {
			@Override
			public void run() {
				try {
					// The review text and the city are URL-encoded as UTF-8, the rating bar's
					// progress goes as commentRank, and the goods and sub-order ids identify the
					// reviewed item.
					String uri = "http://api.shop.example:8002/fooddrug2ugo/" + "logNewsRating.do" + "?deviceId="+ app.getAppDeviceId() + "&token=" + app.getToken() + "&rowId=" 
							+ order.getGoodsId()+ "&content=" +URLEncoder.encode(contentEdit.getText().toString(), "UTF-8") + "&deviceRegion="+ URLEncoder.encode(Application.city, "UTF-8") 
							+ "&deviceType=android" + "&appVersion="+ app.getAppVersion()+ "&type=2" + "&subOrderId=" + order.getSubOrderId() + "&commentRank="+ratingBar.getProgress();
					// 只记录接口地址，不记录带令牌的参数
					Log.i("info", "----url:"+uri.substring(0, uri.indexOf('?')));
					String result = HttpRequestFacade.httpPost(uri, null, null);
					Log.i("info", "----result:"+result);
					// The first and last characters of the response are dropped before parsing, so
					// "[{...}]" becomes "{...}", and only status "0" counts as success. Any
					// exception, including one from a null result, leaves submitSuccess false.
					JSONObject statusObj = new JSONObject(result.substring(1,
							result.length() - 1));
					String status = statusObj.getString("status");
					if (TextUtils.equals(status, "0")) {
						// 提交成功
						submitSuccess = true;
					} else {
						submitSuccess = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					submitSuccess = false;
				}
			}
		}, new Runnable() {

			@Override
			public void run() {
				if (submitSuccess) {
					// On success the inputs are locked and the submit button hidden, so the same
					// review cannot be sent again from this screen. callback must have been set by
					// start.
					commentSubmitted = true;
					orderState = "1";
					callback.onRefresh2();
					ratingBar.setEnabled(false);
					contentEdit.setEnabled(false);
					Toast.makeText(Z_ShopCommentActivity.this, "评价成功！",
							Toast.LENGTH_LONG).show();
					submitButton.setVisibility(View.GONE);
				} else {
					Toast.makeText(Z_ShopCommentActivity.this, "操作失败，请重新提交！",
							Toast.LENGTH_LONG).show();
				}
			}
		},false);
	}
}
