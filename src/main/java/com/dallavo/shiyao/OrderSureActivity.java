/*
 * Shows an order confirmation screen for one goods item and submits the order. The launching
 * Intent supplies the item's image, name, HTML description, price, score, id and type. The user
 * picks a delivery address in AddressManagerActivity, and its result fills the name, phone and
 * address fields. Tapping buy disables the button and runs OrderSubmitTask, which calls
 * ApiRequestHandler. That handler reports back through onListResult, which stores the order and
 * posts a message so messageHandler can update the UI by status: "0" opens the success dialog, "5"
 * shows a toast and "16" opens the score dialog.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;
import com.dallavo.bean.GoodsOrderBean;
import com.dallavo.callback.GoodsOrderListener;
import com.dallavo.network.ApiRequestHandler;
import com.dallavo.utils.ImageLoader;

import java.util.List;

public class OrderSureActivity extends Activity implements OnClickListener,GoodsOrderListener {
	
	private LinearLayout payMoneyLayout;
	private LinearLayout payMethodLayout;
	private TextView orderTipText;
	private View line1;
	private View line2;
	
	private Application app;
	private ApiRequestHandler requester;

	private Dialog orderDialog;
	private TextView dialogNameText;
	private TextView dialogTelText;
	private TextView dialogOrderText;
	private Button buyButton;
	private TextView nameTelText;
	private TextView addressText;
	/**
	 * Set only from the AddressManagerActivity result and sent as the addressId query parameter;
	 * the buy check looks at the two address text views, not at this field.
	 */
	private String addressId;
	/**
	 * Kept with phone after an address is picked, so the success dialog can show the same receiver
	 * name and phone number later.
	 */
	private String userName;
	private String phone;
	
	private Dialog scoreDialog;
	
	/**
	 * Last order delivered to onListResult; written before the message is posted so that
	 * messageHandler reads the matching result.
	 */
	private GoodsOrderBean order;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_sure);
		// Both dialogs are built once here, before initViews, and reused for every submit, so
		// later result messages only fill in text and call show().
		initOrderDialog();
		initScoreDialog(this);
		initViews();
		
	}

	private void initViews() {
		
		app=(Application)getApplicationContext();
		// This activity is passed as the GoodsOrderListener, which is how submit results come back
		// into onListResult instead of through OrderSubmitTask.
		requester = new ApiRequestHandler(this, this);
		
		ImageLoader imgLoader = new ImageLoader(OrderSureActivity.this,R.drawable.buggoods_img);
		
		ImageView backImg=(ImageView) findViewById(R.id.image_goback);
		backImg.setOnClickListener(this);
		
		ImageView imgUrl=(ImageView) findViewById(R.id.img_url);
		TextView title=(TextView) findViewById(R.id.title);
		TextView content=(TextView) findViewById(R.id.content);
		TextView score=(TextView) findViewById(R.id.score);
		TextView cost=(TextView) findViewById(R.id.cost);
		nameTelText=(TextView) findViewById(R.id.name_tel);
		addressText=(TextView) findViewById(R.id.addre_tv);
		line1=(View) findViewById(R.id.v_dui_line1);
		line2=(View) findViewById(R.id.v_dui_line2);
		View addressLl=(View) findViewById(R.id.address_ll);
		payMoneyLayout=(LinearLayout) findViewById(R.id.ll_odrer_pay_money);
		payMethodLayout=(LinearLayout) findViewById(R.id.ll_goods_pay_method);
		addressLl.setOnClickListener(this);	
		
		buyButton=(Button) findViewById(R.id.buy_bt);
		buyButton.setOnClickListener(this);
		
		Intent intent=getIntent();
		String imgurl = intent.getStringExtra("img_url");
		String p_url="http://img.vendor.example/"+imgurl;
		imgLoader.DisplayImage(p_url, imgUrl);

		title.setText(intent.getStringExtra("goods_name"));
		// Html.fromHtml renders the markup in goods_desc, so tags in the description show as
		// formatting rather than literal text.
		content.setText(Html.fromHtml(intent.getStringExtra("goods_desc")));		
		String costStr=intent.getStringExtra("price");
		cost.setText(costStr+"元");
		
		// free goods: hide the payment sections
		if ("0".equals(costStr)) {
			payMoneyLayout.setVisibility(View.GONE);
			payMethodLayout.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
		}
		
		String scoreStr=intent.getStringExtra("score");
		score.setText(scoreStr+"积分");
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-enabling here means a button left disabled by a submit that never got a result
		// message becomes usable again after the user leaves and returns.
		buyButton.setClickable(true);
		MobclickAgent.onPageStart("买商品——订单确认页面"); //统计页面
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("买商品——订单确认页面");
		MobclickAgent.onPause(this);
	}
		
	@Override
	public void onClick(View v) {
		Intent intent=null;
		switch (v.getId()) {
		case R.id.image_goback:
			finish();
			break;
			
		case R.id.buy_bt:
			// Validation uses the displayed text, which only onActivityResult fills in, so an
			// order cannot be sent before an address has been chosen.
			if (TextUtils.isEmpty(nameTelText.getText()) || TextUtils.isEmpty(addressText.getText())) {
				Toast.makeText(this, "请填写收获地址", Toast.LENGTH_SHORT).show();
				
			}
			else {
				// Disabled before submitting so repeated taps cannot send duplicate orders;
				// messageHandler re-enables it for result codes 1 and 2, and onResume does as
				// well.
				buyButton.setClickable(false);
				submitOrder();
			}
			break;
			
		case R.id.address_ll:
			intent=new Intent(this, AddressManagerActivity.class);
			// Request code 1 is not checked on return: onActivityResult switches only on
			// resultCode.
			startActivityForResult(intent, 1);
			break;
			
		default:
			break;
		}
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as backing out of the address screen, keeps
		// whatever address was shown before.
		switch (resultCode) {
		case RESULT_OK:
			String address=data.getStringExtra("address");
			addressId=data.getStringExtra("addressId");
			userName=data.getStringExtra("userName");
			phone=data.getStringExtra("phone");
			nameTelText.setText(userName+"   "+phone);
			addressText.setText(address);
			addressText.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
		
		
	}
	
	public void initOrderDialog(){
		orderDialog=new Dialog(this);
		orderDialog.setOnCancelListener(new OnCancelListener(){

			@Override
			public void onCancel(DialogInterface arg0) {
			}
		});
		// A window feature must be requested before content is set on the dialog, so this call
		// precedes setContentView.
		orderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//无title
		LinearLayout window = (LinearLayout)View.inflate(this,
				R.layout.buy_goods_sucessdialog,null);
		dialogNameText=(TextView) window.findViewById(R.id.name_tv);
		dialogTelText=(TextView) window.findViewById(R.id.telnum_tv);
		dialogOrderText=(TextView) window.findViewById(R.id.order_tv);
		orderTipText=(TextView) window.findViewById(R.id.orderTip_tv);
		Button pilotButton=(Button) window.findViewById(R.id.button1);
		
		pilotButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the order list and then closes the dialog; this activity stays on the back
				// stack underneath.
				Intent intent=new Intent(OrderSureActivity.this, Z_MyOrderList_new.class);
				startActivity(intent);
				orderDialog.dismiss();
				
			}
		});
		
		Button killButton=(Button) window.findViewById(R.id.button2);
		killButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				orderDialog.dismiss();
				
			}
		});
		
		orderDialog.setContentView(window);
	}
	
	public void initScoreDialog(Context context){
		scoreDialog=new Dialog(context);
		// Not cancelable, so back and outside taps leave it open and the empty cancel listener is
		// not reached that way; only button1 dismisses it.
		scoreDialog.setCancelable(false);
		scoreDialog.setOnCancelListener(new OnCancelListener(){

			@Override
			public void onCancel(DialogInterface arg0) {
			}
		});
		scoreDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//无title
		LinearLayout window = (LinearLayout)View.inflate(context,
				R.layout.scorenotenoughdialog,null);
		
		Button killButton=(Button) window.findViewById(R.id.button1);
		killButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				scoreDialog.dismiss();				
			}
		});
		
		scoreDialog.setContentView(window);
	}
	
	protected void submitOrder() {
		// Session values from the application object and ids from the launching Intent are joined
		// into the query string by plain concatenation, without URL encoding.
		String url = "http://api.vendor.example:8002/fooddrug2ugo/addOrder.do?deviceId="
				+app.getAppDeviceId()+"&token="+app.getToken();
		url += "&goodsId="+getIntent().getStringExtra("goodsId")+"&goodsType="+getIntent().getStringExtra("goodsType")+"&addressId="+addressId;
		url +="&imei="+app.getImei();
		// The second argument, 1, is the request type; runRequest acts only on type 1, and
		// onListResult likewise reacts only to requestType 1.
		new OrderSubmitTask().execute(url,1);
	}
	
	public class OrderSubmitTask extends AsyncTask<Object, Void, Object>{

		@Override
		protected Object doInBackground(Object... params) {
			return runRequest(params);
		}
		
		protected String runRequest(Object... params){
			// The unboxing cast requires an Integer in the second slot; any other type throws
			// ClassCastException in the background thread.
			int type=(Integer) params[1];
			if (type == 1) {
				// The outcome arrives through onListResult rather than as a return value, so the
				// task itself always returns null and has no onPostExecute.
				requester.requestGoodsOrder(((String) (params[0])), type, null, null);
			}
			return null;
		}
	}

	@Override
	public void onListResult(Context context, GoodsOrderBean order,List<GoodsOrderBean> orderList, int requestType, int resultCode) {
		
		// Result code 1 carries an order and 2 reports failure; any other combination posts
		// nothing, so the buy button stays disabled until onResume.
		if (requestType==1 && resultCode==1) {
			this.order=order;
			Message msg=new Message();
			// Posting to messageHandler moves the dialog and toast work onto the main thread,
			// whichever thread delivers this callback.
			msg.what=1;
			messageHandler.sendMessage(msg);
			
		} else if (requestType==1 && resultCode==2) {
			Message msg=new Message();
			msg.what=2;
			messageHandler.sendMessage(msg);
		}	

	}
	
	private Handler messageHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				buyButton.setClickable(true);
				if (order != null) {
					// Statuses are compared as strings; a status other than "0", "5" or "16" only
					// re-enables the button.
					if ("0".equals(order.getStatus())) {
						if (orderDialog!=null) {
							dialogOrderText.setText(order.getOrderId());
							dialogNameText.setText("收货人："+userName);
							dialogTelText.setText("手机号："+phone);
							orderTipText.setText(String.valueOf(order.getOrderTip()));
							orderDialog.show();
						}
					}else if ("5".equals(order.getStatus())) {
						Toast.makeText(OrderSureActivity.this, "您的帐号在别的设备已登录，请重新登录", Toast.LENGTH_SHORT).show();
					}else if ("16".equals(order.getStatus())) {
						// Showing a dialog for an activity that is already finishing can fail with
						// a window error, so the score dialog is skipped in that case.
						if (!OrderSureActivity.this.isFinishing()) {
							scoreDialog.show();
						}
					}
				}
				break;
			case 2:
				buyButton.setClickable(true);
				break;
			default:
				break;
			}
		}
	};

}
