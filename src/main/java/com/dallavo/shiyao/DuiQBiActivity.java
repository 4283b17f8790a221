/*
 * Runs a three-step flow that trades points for Q coins or phone credit. In step 1 the user enters
 * an account; in step 2 they confirm it; step 3 shows the order result. The goods id, name and
 * cost come from the launching intent. Submitting builds an addOrder URL and runs OrderTask.
 * ApiRequestHandler reports back through onListResult, which stores the order and signals the
 * handler. The handler then moves to step 3 or shows a toast for a known failure status. The
 * continue button resets to step 1 for another order.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;
import com.dallavo.bean.GoodsOrderBean;
import com.dallavo.callback.GoodsOrderListener;
import com.dallavo.network.ApiRequestHandler;
import com.dallavo.utils.PromptManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 兑换Q币或话费
 */
public class DuiQBiActivity extends Activity implements View.OnClickListener, GoodsOrderListener {

	/**
	 * Only one of the three step layouts is visible at a time; progressIcon's background is
	 * switched to match the current step.
	 */
	private RelativeLayout step1Layout;
	private RelativeLayout step2Layout;
	private RelativeLayout step3Layout;
	private ImageView progressIcon;

	private TextView accountView; // 充值账户
	private TextView account3View;
	private TextView faceValueView; // 第一个界面面值
	private TextView scoreView1; // 第一个界面积分
	private TextView faceValue2View; // 第二个界面面值
	private TextView scoreView2; // 第二个界面积分
	private TextView usernameView; // 用户名
	private TextView deductedScoreView; // 已扣积分
	private TextView titleView;
	private TextView orderIdView;
	private TextView ruleView;

	private EditText accountInput; // 账户输入内容
	/**
	 * Captured when step 1 passes, then reused in the order URL and in the step 3 label.
	 */
	private String accountNumber;

	private String goodsId;
	private String goodsName;
	/**
	 * Taken from the "pv1" extra and only shown as text in three labels, never parsed.
	 */
	private String pointsCost;

	private Button nextStep2Button;
	private Button continueButton;
	private Button orderListButton;

	/**
	 * Written by onListResult and read by the handler; cleared when the user continues to a new
	 * order.
	 */
	private GoodsOrderBean order;

	private ApiRequestHandler apiClient;

	private Application app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_duiqbi);
		initViews();
	}

	/**
	 * 初始化
	 */
	private void initViews() {
		app = (Application) getApplicationContext();
		apiClient = new ApiRequestHandler(this, this);

		Intent intent = getIntent();
		goodsId = intent.getStringExtra("goodsId");
		goodsName = intent.getStringExtra("goodsName");
		pointsCost = intent.getStringExtra("pv1");

		findViewById(R.id.image_goback).setOnClickListener(this);
		progressIcon = (ImageView) findViewById(R.id.process1_iv);
		step1Layout = (RelativeLayout) findViewById(R.id.dui_step1_rl);
		step2Layout = (RelativeLayout) findViewById(R.id.dui_step2_rl);
		step3Layout = (RelativeLayout) findViewById(R.id.dui_step3_rl);

		accountInput = (EditText) findViewById(R.id.qqname_tv);
		accountView = (TextView) findViewById(R.id.qqname2_tv);
		account3View = (TextView) findViewById(R.id.qqname3_tv);
		faceValueView = (TextView) findViewById(R.id.qqprice_tv);
		faceValue2View = (TextView) findViewById(R.id.qqprice2_tv);
		faceValueView.setText("面值：" + goodsName);
		scoreView1 = (TextView) findViewById(R.id.qqscore_tv);
		scoreView1.setText("所需积分：" + pointsCost);
		scoreView2 = (TextView) findViewById(R.id.qqscore2_tv);
		scoreView2.setText("所需积分：" + pointsCost);
		deductedScoreView = (TextView) findViewById(R.id.qqscore3_tv);
		deductedScoreView.setText("已扣积分：" + pointsCost);
		usernameView = (TextView) findViewById(R.id.username_tv);
		titleView = (TextView) findViewById(R.id.tv_title);
		ruleView = (TextView) findViewById(R.id.rule_tv);
		orderIdView = (TextView) findViewById(R.id.orderid_tv);

		// A goods name containing "Q" selects the Q-coin wording; any other name, including null,
		// gets the phone-credit wording.
		if (goodsName != null && goodsName.contains("Q")) {
			titleView.setText("兑换Q币");
			accountInput.setHint("请输入您的QQ号码");
		} else {
			titleView.setText("兑换话费");
			accountInput.setHint("请输入您的手机号码");
		}

		findViewById(R.id.nextstep1_bt).setOnClickListener(this);
		continueButton = (Button) findViewById(R.id.continue_bt);
		continueButton.setOnClickListener(this);
		nextStep2Button = (Button) findViewById(R.id.nextstep2_bt);
		nextStep2Button.setOnClickListener(this);
		orderListButton = (Button) findViewById(R.id.myorderlist_bt);
		orderListButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("兑换Q币,话费页面");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("兑换Q币,话费页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.image_goback:
			finish();
			break;
		case R.id.nextstep1_bt:
			accountNumber = accountInput.getText().toString();
			if (TextUtils.isEmpty(accountNumber)) {
				PromptManager.showToast(this, "请填写正确的号码");
				return;
			} else{
				// Q-coin accounts skip the format check; a phone number must be 7 to 15 digits in
				// total, so "13800138000" (11 digits) passes while "138-0013" fails on the dash.
				if(goodsName.contains("Q")||Pattern.compile("[0-9]{7,15}").matcher(accountNumber).matches()){
				progressIcon.setBackgroundResource(R.drawable.duiqbi_step2);
				step1Layout.setVisibility(View.GONE);
				step2Layout.setVisibility(View.VISIBLE);
				step3Layout.setVisibility(View.GONE);
				accountView.setText("充值账户：" + accountNumber);
				faceValue2View.setText("面值：" + goodsName);
				usernameView.setText("用户名：" + app.getUserName());
				}else{
					Toast.makeText(this, "手机号码格式不正确，请重新填写", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.nextstep2_bt:
			// Disabled to stop repeat submits; only handler messages 1 and 2 enable it again.
			nextStep2Button.setClickable(false);
			submitOrder();
			break;
		case R.id.continue_bt:
			// Clearing the old order keeps its data from being shown again; the typed account
			// stays in the input for reuse.
			orderIdView.setText("");
			order = null;
			progressIcon.setBackgroundResource(R.drawable.duiqbi_step1);
			step1Layout.setVisibility(View.VISIBLE);
			step2Layout.setVisibility(View.GONE);
			step3Layout.setVisibility(View.GONE);
			break;
		case R.id.myorderlist_bt:
			Z_MyOrderList_new.startActivity(this);
			break;

		}
	}

	/**
	 * 创建订单
	 */
	protected void submitOrder() {
		// 用户输入的号码需编码后再拼入地址
		String number;
		try {
			number = URLEncoder.encode(accountNumber, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this fallback to the raw
			// input is only a formal requirement of the checked exception.
			number = accountNumber;
		}
		// The goods type is fixed to DUIYIDUI and addressId is sent empty; the order depends only
		// on goodsId and the account number.
		String url = "http://api.points.example:8002/fooddrug2ugo/addOrder.do?deviceId=" + app.getAppDeviceId() + "&token="
				+ app.getToken() + "&goodsId=" + goodsId + "&goodsType="+ "DUIYIDUI" + "&addressId=" + "&imei="
				+ app.getImei() + "&number=" + number;
		// The 1 is autoboxed to an Integer, which matches the cast in requestOrder; passing a
		// String there would throw ClassCastException.
		new OrderTask().execute(url, 1);

	}

	public class OrderTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			return requestOrder(params);
		}

		protected String requestOrder(Object... params) {
			int page = (Integer) params[1];
			// Only page 1 triggers a request; any other page returns without contacting the
			// server.
			if (page == 1) {
				apiClient.requestGoodsOrder((String) params[0], page, null, null);
			}
			return null;
		}
	}

	/**
	 * Message 2 only enables the submit button again; message 1 also checks the returned order's
	 * status.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
				nextStep2Button.setClickable(true);
				break;
			case 1:
				nextStep2Button.setClickable(true);
				if(order != null){
					// Status "0" moves to step 3, "5" and "16" show a toast, and any other status
					// leaves step 2 showing with no message.
					if ("0".equals(order.getStatus())) {
						orderIdView.setText("订单号：" + order.getOrderId());
						account3View.setText("充值账户：" + accountNumber);
						// The order tip is treated as HTML, so its markup is rendered rather than
						// shown as text.
						ruleView.setText(Html.fromHtml(order.getOrderTip()));
						progressIcon.setBackgroundResource(R.drawable.duiqbi_step3);
						step1Layout.setVisibility(View.GONE);
						step2Layout.setVisibility(View.GONE);
						step3Layout.setVisibility(View.VISIBLE);
					} else if ("5".equals(order.getStatus())) {
						PromptManager.showToast(DuiQBiActivity.this, "您的帐号在别的设备已登录，请重新登录");
					} else if ("16".equals(order.getStatus())) {
						PromptManager.showToast(DuiQBiActivity.this, "积分不足，快快去赚积分吧");
					}
				}
				break;
			}
		};
	};

	@Override
	public void onListResult(Context context, GoodsOrderBean order, List<GoodsOrderBean> infos, int requestCode, int ret) {
		// Only requestCode 1 is handled: ret 1 carries the order and ret 2 signals failure. Any
		// other combination sends no message, so the submit button stays disabled.
		if (requestCode == 1 && ret == 1) {
			// Stored before the message is sent so the handler finds it set when it runs.
			this.order = order;
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		} else if (requestCode == 1 && ret == 2) {
			Message message = new Message();
			message.what = 2;
			handler.sendMessage(message);
		}
	}
}
