/*
 * Shows the confirmation screen after a payment. start stores the given Bundle and also passes it
 * in the launch Intent, and onCreate reads it back from the Intent to fill the name, address,
 * phone, freight and price views. A "status" of "8000" selects the confirmation-pending title and
 * leaves the price unset, and any other value formats the price and shows the success title.
 * Leaving by the back key or the back image opens the shopping cart and finishes this screen,
 * while the order link opens the order list on top of it.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

public class Z_PaySuccessActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Assigned by start, then overwritten in onCreate from the Intent extra, so the Intent copy is
	 * the one the views show.
	 */
	private static Bundle extras;
	@ViewInject(R.id.tv_price)
	private TextView priceText;
	@ViewInject(R.id.tv_name)
	private TextView nameText;
	@ViewInject(R.id.tv_score)
	private TextView scoreText;
	@ViewInject(R.id.tv_address)
	private TextView addressText;
	@ViewInject(R.id.tv_phone)
	private TextView phoneText;
	@ViewInject(R.id.tv_look_order)
	private TextView lookOrderText;
	@ViewInject(R.id.tv_pay_title)
	private TextView payTitleText;
	
	public static void start(final Context context, final Bundle bundles){
		extras = bundles;
		Intent intent = new Intent(context, Z_PaySuccessActivity.class);
		intent.putExtra("extras", bundles);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_success);
		ViewUtils.inject(this);
		setListeners();
		// With no "extras" Bundle in the Intent, every text view keeps its layout text.
		extras = getIntent().getBundleExtra("extras");
		if (extras != null){
			nameText.setText(extras.getString("name"));
			addressText.setText(extras.getString("address"));
			phoneText.setText(extras.getString("phone"));
			// The freight string is shown as given, with only the currency sign put in front.
			scoreText.setText("￥" + extras.getString("freight"));
			DecimalFormat df = new DecimalFormat("0.00");
			if (TextUtils.equals(extras.getString("status"), "8000")) {
				// 支付结果确认中
				payTitleText.setText("支付结果确认中,请注意查看您的订单状态");
			} else {
				// The price must be a numeric string; "12.5" becomes "￥12.50" through the "0.00"
				// pattern.
				priceText.setText("￥"
						+ df.format(Double.valueOf(extras.getString("price"))));
				payTitleText.setText("付款成功！");
			}
			
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        // Page tracking opened here is closed by the matching onPageEnd in onPause.
        MobclickAgent.onPageStart("支付成功页面"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
	}
	
	@Override
	protected void onPause() {
		super.onPause();
        MobclickAgent.onPageEnd("支付成功页面");
        MobclickAgent.onPause(this);
	}
	
	private void setListeners(){
		findViewById(R.id.image_goback).setOnClickListener(this);
		lookOrderText.setOnClickListener(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  
	{
	    if (keyCode == KeyEvent.KEYCODE_BACK )
	    {
	    	// The back key goes to the shopping cart instead of the previous screen; the key event
	    	// is still passed to the superclass afterwards.
	    	Z_ShoppingCartActivity.launch(Z_PaySuccessActivity.this);
			finish();
	    }
	    return super.onKeyDown(keyCode, event); 
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.image_goback:
			Z_ShoppingCartActivity.launch(Z_PaySuccessActivity.this);
			finish();
			break;
		case R.id.tv_look_order:
			//点击查看订单
			startActivity(new Intent(this, Z_MyOrderList_new.class));
			break;
		default:
			break;
		}
		
	}

}
