/*
 * Shows a submitted order and pays for it through one of two payment channels. `start` stores the
 * order JSON, pay type and product text in static fields before opening the screen. `onCreate`
 * reads the amount and id from that JSON and fills the views. The pay button hands the amount, id
 * and product text to the Alipay helper or the LianLian payer, each with its own `Handler`. Each
 * handler turns the returned code into either the success screen, built from shipping fields held
 * statically by `Z_OrderSureActivity`, or a toast.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.ugo.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.activity.Login;
import com.dallavo.application.Application;
import com.dallavo.utils.LianMobileSecurePayer;
import com.dallavo.utils.Lian_BaseHelper;
import com.dallavo.utils.PayHelper;
import com.dallavo.utils.Result;

import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * Handles clicks for both the back image and the pay-now text; `setListeners` wires them to this
 * instance.
 */
public class Z_OrderSubmitActivity extends Activity implements View.OnClickListener{
	
	/**单号**/
	@ViewInject(R.id.tv_number) 		private TextView orderNumberView;
	/**商品件数**/
	@ViewInject(R.id.tv_num) 			private TextView goodsCountView;
	/**订单金额**/
	@ViewInject(R.id.tv_price) 			private TextView priceView;
	/**可用积分**/
	@ViewInject(R.id.tv_score) 			private TextView scoreView;
	/**文本显示支付方式**/
	@ViewInject(R.id.tv_pay_type)		private TextView payTypeView;
	/**立即付款按钮**/
	@ViewInject(R.id.tv_pay_now) 		private TextView payNowView;
	/**程序全局Context**/
	private Application app;
	/**支付类型 1:支付宝  2:银行卡   默认支付宝**/
	private static int payType = 1;
	/**订单金额**/
	private String orderAmount = "";
	/**
	 * Filled from the "orderId" key of `orderJson` and sent to both payment channels as the order
	 * number.
	 */
	private String orderId = "";
	/**订单信息**/
	private static String orderJson = "";
	/**页面跳出传递的商品信息**/
	private static String productInfo = "";
	/**
	 * Only messages with `what == 1` are handled, and `obj` must be the raw result string parsed
	 * by `Result`. Both "9000" and "8000" open the success screen and pass the code on as
	 * "status". "6001" and "6002" only toast and leave the page open for another try. "4000" also
	 * opens the order list without finishing. Any other status does nothing.
	 */
	private Handler alipayHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Result result = new Result((String) msg.obj);
				String resultStatus = result.resultStatus;
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Bundle bundle = new Bundle();
					bundle.putString("status", "9000");
					bundle.putString("address", Z_OrderSureActivity.address);
					bundle.putString("name", Z_OrderSureActivity.receiverName);
					bundle.putString("phone", Z_OrderSureActivity.mobile);
					bundle.putString("price", orderAmount);
					bundle.putString("freight", Z_OrderSureActivity.freight);
					Z_PaySuccessActivity.start(Z_OrderSubmitActivity.this, bundle);
					finish();
				}else if(TextUtils.equals(resultStatus, "8000")){
					Bundle bundle = new Bundle();
					bundle.putString("status", "8000");
					bundle.putString("address", Z_OrderSureActivity.address);
					bundle.putString("name", Z_OrderSureActivity.receiverName);
					bundle.putString("phone", Z_OrderSureActivity.mobile);
					bundle.putString("price", orderAmount);
					bundle.putString("freight", Z_OrderSureActivity.freight);
					Z_PaySuccessActivity.start(Z_OrderSubmitActivity.this, bundle);
					finish();
				}else if(TextUtils.equals(resultStatus, "6001")){
					Toast.makeText(Z_OrderSubmitActivity.this, "您取消了本次支付操作", Toast.LENGTH_SHORT).show();
				}else if(TextUtils.equals(resultStatus, "4000")){
					Toast.makeText(Z_OrderSubmitActivity.this, "支付失败，请重新支付！", Toast.LENGTH_SHORT).show();
					Z_MyOrderList_new.startActivity(Z_OrderSubmitActivity.this);
				}else if(TextUtils.equals(resultStatus, "6002")){
					Toast.makeText(Z_OrderSubmitActivity.this, "网络异常，请检查您的网络是否正常！", Toast.LENGTH_SHORT).show();
				}
				
				break;
			}
		}
	};
	/**连连handler**/
	private Handler lianHandler = createLianHandler();
	
	/**
	 * 保存订单信息、支付类型和商品信息并打开支付页面
	 * @return void
	 */
	public static void start(Context context, String orderJson, int type,
			String goodsinfo) {
		// These are static because the `Intent` carries no extras, so the values outlive this
		// screen and stay until the next `start` call.
		Z_OrderSubmitActivity.orderJson = orderJson;
		payType = type;
		productInfo = goodsinfo;
		Intent intent = new Intent(context, Z_OrderSubmitActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_order_submit);
		app = (Application) getApplicationContext();
		ViewUtils.inject(this);
		
		setListeners();
		// With an empty `orderJson`, `orderAmount` and `orderId` stay "" and the views keep their
		// layout text.
		if(!orderJson.isEmpty()){
			// A missing key or a non-numeric amount throws, which skips every later view. For
			// example, with no "goodsNumbers" key the count, price and score stay unset, while
			// `orderAmount` and `orderId` are already assigned.
			try {
				orderAmount = new JSONObject(orderJson).getString("orderAmount");
				orderId = new JSONObject(orderJson).getString("orderId");
				orderNumberView.setText(new JSONObject(orderJson).getString("orderId") + "");
				goodsCountView.setText(new JSONObject(orderJson).getString("goodsNumbers") + "");
				DecimalFormat df = new DecimalFormat("0.00");
				// Always shows two decimals: an amount of "12.5" is displayed as "￥12.50".
				priceView.setText("￥" + df.format(Double.valueOf(orderAmount)));
				scoreView.setText(new JSONObject(orderJson).getString("useScore") + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Any pay type other than 1 or 2 leaves this text unchanged, and the pay button then
		// launches nothing.
		if(payType == 1){
			payTypeView.setText("支付宝");
		}else if(payType == 2){
			payTypeView.setText("银行卡支付");
		}
	}
	
	/**
	 * 描述：设置监听器
	 * @return void
	 */
	private void setListeners() {
		findViewById(R.id.image_goback).setOnClickListener(this);
		payNowView.setOnClickListener(this);		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("支付页面"); 
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The button is switched off after a payment is launched to stop double submission. It is
		// switched back on each time this screen returns to the foreground.
		payNowView.setClickable(true);
		MobclickAgent.onPageStart("支付页面"); //统计页面
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.image_goback:
			//返回按钮
			onBackPressed();
			break;
		case R.id.tv_pay_now:
			//立即付款按钮
			if(app.isLoggedIn()){
				if(payType == 1){
					MobclickAgent.onEvent(this, "支付宝支付");
					PayHelper.getInstance().pay(this, alipayHandler, orderAmount,
												orderId, productInfo, productInfo);
				}else if(payType == 2){
					MobclickAgent.onEvent(this, "连连支付");
					// Builds the LianLian order from the product text, amount, id and application,
					// then serialises it to a JSON request string.
					String myreq = Lian_BaseHelper.toJSONString(PayHelper.getInstance()
							.constructGesturePayOrder(productInfo, orderAmount,
									orderId, app));

					LianMobileSecurePayer msp = new LianMobileSecurePayer();
					// The boolean is only logged; the payment outcome comes later as a `what == 1`
					// message on `lianHandler`.
					boolean isRight = msp.pay(myreq, lianHandler, 1, this, false);
					Log.i(Z_OrderSubmitActivity.class.getSimpleName(), String.valueOf(isRight));
				}
				// Runs for every logged-in click, even one that launched nothing.
				payNowView.setClickable(false);
			}else{
				Login.start(this);
			}
			break;
		}
	}

	/**
	 * Maps LianLian's "ret_code" onto the Alipay status values so the success screen sees one code
	 * set. "0000" is sent as "9000" and "2008" as "8000". "1006" and "0006" get their own toasts,
	 * and every other code gets a generic failure toast while the page stays open.
	 */
	private Handler createLianHandler() {
		return new Handler() {
			public void handleMessage(Message msg) {
				String strRet = (String) msg.obj;
				switch (msg.what) {
				case 1: {
					JSONObject objContent = Lian_BaseHelper.string2JSON(strRet);
					String retCode = objContent.optString("ret_code");

				if ("0000".equals(retCode)) {
					Bundle bundle = new Bundle();
					bundle.putString("status", "9000");
					bundle.putString("address", Z_OrderSureActivity.address);
					bundle.putString("name", Z_OrderSureActivity.receiverName);
					bundle.putString("phone", Z_OrderSureActivity.mobile);
					bundle.putString("price", orderAmount);
					bundle.putString("freight", Z_OrderSureActivity.freight);
					Z_PaySuccessActivity.start(Z_OrderSubmitActivity.this, bundle);
					finish();
				}else if ("2008".equals(retCode)) {
					Bundle bundle = new Bundle();
					bundle.putString("status", "8000");
					bundle.putString("address", Z_OrderSureActivity.address);
					bundle.putString("name", Z_OrderSureActivity.receiverName);
					bundle.putString("phone", Z_OrderSureActivity.mobile);
					bundle.putString("price", orderAmount);
					bundle.putString("freight", Z_OrderSureActivity.freight);
					Z_PaySuccessActivity.start(Z_OrderSubmitActivity.this, bundle);
					finish();
				}else if (TextUtils.equals(retCode, "1006")) {
					Toast.makeText(Z_OrderSubmitActivity.this,
							"您取消了本次操作！", Toast.LENGTH_LONG)
							.show();
				}else if(TextUtils.equals(retCode, "0006")){
					Toast.makeText(Z_OrderSubmitActivity.this, "交易已过期关闭，请重新提交订单！",
							Toast.LENGTH_LONG).show();
				}else {
					Toast.makeText(Z_OrderSubmitActivity.this,
							"支付失败，请重新支付！", Toast.LENGTH_LONG)
							.show();
				}

				break;
				}
				default:
				break;
				}

				// Runs after every message, including unhandled `what` values.
				super.handleMessage(msg);
			}
		};
	}
}
