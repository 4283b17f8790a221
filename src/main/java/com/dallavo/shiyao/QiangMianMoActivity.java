/*
 * Runs a prize draw paid for with score. On start it loads the rule text, the recent winners and
 * the user's score. Pressing start asks the server for a draw result, animates the button and then
 * shows a win or lose dialog. A win leads to `AddressManagerActivity`, whose result fills an order
 * confirmation dialog that sends the exchange request. Each request goes through
 * `GoodsRequestTask` into `ApiRequestHandler`, whose listener callbacks become handler messages so
 * that views change on the main thread.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.activity.MyPoints;
import com.dallavo.application.Application;
import com.dallavo.bean.GoodsDetailBean;
import com.dallavo.bean.GuaJiangResultBean;
import com.dallavo.bean.RuleOfGoodsBean;
import com.dallavo.bean.StatuesBean;
import com.dallavo.callback.GuaJiangResultListener;
import com.dallavo.callback.RuleOfGoodsListener;
import com.dallavo.callback.StatuesListener;
import com.dallavo.network.ApiRequestHandler;
import com.dallavo.utils.GetScoreUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 抢面膜
 */
public class QiangMianMoActivity extends Activity implements View.OnClickListener,
		GuaJiangResultListener, StatuesListener, RuleOfGoodsListener {
	private Button startButton;
	private Timer timer;
	private int[] buttonBackgrounds;
	/**
	 * Counts animation ticks. `startLottery` resets it; it picks the background frame and ends the
	 * animation at 30.
	 */
	private int tickCount = 0;
	/**
	 * Set from the draw result before the animation starts and read when it ends to choose the win
	 * or lose dialog.
	 */
	private boolean winning = false;
	private ApiRequestHandler requestHelper;
	private boolean running = false;
	private Application app;
	private Dialog failDialog;
	private TextView ruleView;
	private Dialog successDialog;
	private Dialog scoreNotEnoughDialog;
	private RuleOfGoodsBean ruleBean;
	private Dialog orderConfirmDialog;
	private String rollInfoText = "";
	/**
	 * A %s template that the first rule message replaces with the formatted rule text.
	 */
	String ruleTemplate = "<font>%s</font>";
	private TextView scoreView;
	private TextView rollInfoView;
	private TextView nameView;
	private TextView telView;
	private TextView orderNumView;
	/**
	 * Replaced by the bean from each draw result; its order id and tip feed the dialogs and the
	 * exchange request.
	 */
	public GuaJiangResultBean resultBean = new GuaJiangResultBean();
	private StatuesBean statusBean;

	/**
	 * Set from the address picker's result and sent with the exchange request once the order is
	 * confirmed.
	 */
	private String addressId;

	/**
	 * Receives messages from the listener callbacks and from `GetScoreUtils`: 1 means rules
	 * loaded, 3 a draw result, 4 a draw answer with flag 2, 5 an exchange status, and 10 carries
	 * the score text in `msg.obj`.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				ruleTemplate = String.format(ruleTemplate,
						ruleBean.getRuleDesc());
				ruleView.setText(Html.fromHtml(ruleTemplate));
				List<GoodsDetailBean> rollList = ruleBean.getGoodsList();
				if (rollList != null) {
					// Each winner adds the user name, the fixed separator text, the goods name and
					// five spaces; `rollInfoText` is never cleared, so entries accumulate.
					for (int i = 0; i < rollList.size(); i++) {
						String userName = rollList.get(i).getUserName();
						String goodsName = rollList.get(i).getGoodsName();
						rollInfoText = rollInfoText + userName + "获得"
								+ goodsName + "     ";
					}
				}
				// The roll text is shown only when it has non-blank content, so an empty or
				// missing goods list keeps the layout's text.
				if (!TextUtils.isEmpty(rollInfoText.trim())) {
					rollInfoView.setText(rollInfoText);
				}
				break;
			case 3:
				// Refreshes the shown score after every draw answer, whatever its status.
				GetScoreUtils.getScore(app.getToken(),
						app.getAppDeviceId(), handler);
				if ("0".equals(resultBean.getStatus())) {
					// Status 0 is a draw that went through: a cost of exactly 1 marks a win, any
					// other value a loss, and the animation then runs.
					if (resultBean.getCost() == 1) {
						winning = true;

					} else {
						winning = false;
					}
					startAnimation();

				} else if ("5".equals(resultBean.getStatus())) {
					Toast.makeText(QiangMianMoActivity.this, "您的帐号在别的设备已登录，请重新登录",
							Toast.LENGTH_SHORT).show();
					startButton.setClickable(true);
				} else if ("16".equals(resultBean.getStatus())) {
					if (!QiangMianMoActivity.this.isFinishing()) {
						scoreNotEnoughDialog.show();
					}
					startButton.setClickable(true);
				} else {
					// Any other status just re-enables the button so another draw can be tried.
					startButton.setClickable(true);
				}
				break;
			case 4:
				startButton.setClickable(true);
				break;
			case 5:
				if ("0".equals(statusBean.getStatus())) {
					Toast.makeText(QiangMianMoActivity.this, "订单提交成功",
							Toast.LENGTH_SHORT).show();
				}
				break;

			case 10:

				String score = (String) msg.obj;
				scoreView.setText(score + "积分");

				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qiangmianmo1);
		initViews();
	}

	private void initViews() {
		app = (Application) getApplicationContext();
		requestHelper = new ApiRequestHandler(this, this, this, this);
		ImageView goBackButton = (ImageView) findViewById(R.id.image_goback);
		startButton = (Button) findViewById(R.id.start_bt);
		goBackButton.setOnClickListener(this);
		startButton.setOnClickListener(this);
		buttonBackgrounds = new int[] { R.drawable.qiang_bt1,
				R.drawable.qiang_bt2, R.drawable.qiang_bt3,
				R.drawable.qiang_bt4, R.drawable.qiang_bt5,
				R.drawable.qiang_bt6, R.drawable.qiang_bt7,
				R.drawable.qiang_bt8, R.drawable.qiang_bt9,
				R.drawable.qiang_bt10, R.drawable.qiang_bt11 };
		scoreView = (TextView) findViewById(R.id.score);
		rollInfoView = (TextView) findViewById(R.id.rollInfo_tv);
		TextView goMyScoreTv = (TextView) findViewById(R.id.go_myscore_tv);
		goMyScoreTv.setOnClickListener(this);
		ruleView = (TextView) findViewById(R.id.rule_tv);
		// Passes the handler so that the score arrives as message 10.
		GetScoreUtils.getScore(app.getToken(), app.getAppDeviceId(), handler);
		// These two dialogs are built once here, while the win and lose dialogs are rebuilt each
		// time they are shown.
		initOrderConfirmDialog();
		initScoreNotEnoughDialog(this);
		requestRuleDesc();
	}

	@Override
	protected void onResume() {
		super.onResume();
		rollInfoView.requestFocus();
		MobclickAgent.onPageStart("抢面膜页面");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("抢面膜页面");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != timer) {
			timer.cancel();
		}
	}

	private void switchToExchangeTab() {
		startActivity(new Intent(this, MyPoints.class));
	}

	protected void requestRuleDesc() {

		String url = "http://api.service.example:8002/fooddrug2ugo/getRuleDescByGoodsType.do?goodsType=MIANMO&deviceId="
				+ app.getAppDeviceId() + "&token=" + app.getToken()
				+ "&imei=" + app.getImei();
		new GoodsRequestTask().execute(url, 1);
	}

	/**
	 * 兑换商品
	 */
	protected void requestExchangeGoods() {
		resultBean.setGoodsName("");
		String url = "http://api.service.example:8002/fooddrug2ugo/getExchangeGoods.do?goodsType=MIANMO&deviceId="
				+ app.getAppDeviceId() + "&token=" + app.getToken()
				+ "&imei=" + app.getImei();
		new GoodsRequestTask().execute(url, 2);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_goback:
			finish();
			break;
		case R.id.go_myscore_tv:
			// Finishes the activity the app marks as current, if any, then opens `MyPoints` and
			// closes this screen.
			if (app.getCurrentActivity() != null) {
				app.getCurrentActivity().finish();
			}
			switchToExchangeTab();
			finish();
			break;
		case R.id.start_bt:
			startLottery();
			break;
		}
	}

	public void startLottery() {
		// The button stays unclickable until the handler or the end of the animation re-enables
		// it, which blocks a second draw while one is pending.
		startButton.setClickable(false);
		requestExchangeGoods();
		// Resets the frame counter and drops any earlier timer before the server's answer starts a
		// new animation.
		tickCount = 0;
		if (null != timer) {
			timer.cancel();
			timer = null;
		}

	}

	// 启动动画
	private void startAnimation() {
		// Creates a new timer for each animation; it waits 100 ms, then ticks every 100 ms, so 30
		// ticks take about three seconds.
		timer = new Timer();
		running = true;
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Timer ticks run on a background thread, so the view work and the counter updates
				// are posted to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						startButton
								.setBackgroundResource(buttonBackgrounds[tickCount % 10]);
						tickCount++;
						// 最中奖放在这儿
						if (tickCount == 30) {
							// Cancelling here stops further ticks; the final background then shows
							// the win or lose image.
							timer.cancel();
							if (winning) {
								startButton
										.setBackgroundResource(R.drawable.qing_bt_success);

								showSuccessDialog();
								startButton.setClickable(true);
							} else {
								startButton.setBackgroundResource(R.drawable.qing_bt_failed);
								showFailDialog();
								startButton.setClickable(true);
							}

						}
					}

				});

			}
		}, 100, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only `RESULT_OK` is handled, and the request code is not checked; the extras supply the
		// address id, name and phone for the confirmation dialog.
		switch (resultCode) {
		case RESULT_OK:
			addressId = data.getStringExtra("addressId");
			String userName = data.getStringExtra("userName");
			String phone = data.getStringExtra("phone");
			if (null != resultBean) {
				nameView.setText("收货人：" + userName);
				telView.setText("手机号码：" + phone);
				orderNumView.setText(resultBean.getOrderId() + "");
				orderConfirmDialog.show();
			}

			break;

		}
	}

	protected void requestExchange(String addressId) {
		String url = "http://api.service.example:8002/fooddrug2ugo/exchangeGoods.do?goodsType=MIANMO&deviceId="
				+ app.getAppDeviceId() + "&token=" + app.getToken()
				+ "&orderId=" + resultBean.getOrderId() + "&addressId="
				+ addressId;
		new GoodsRequestTask().execute(url, 3);

	}

	// 抽奖失败展示的弹框
	public void showFailDialog() {
		// Builds a fresh dialog on each loss; it cannot be cancelled, so one of its two buttons
		// must close it.
		failDialog = new Dialog(this);
		failDialog.setCancelable(false);
		failDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {

			}
		});
		failDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout linearLayout = (LinearLayout) LinearLayout.inflate(this,
				R.layout.qiangmianmo_failddialog, null);
		Button startAgain = (Button) linearLayout.findViewById(R.id.button1);
		Button giveUp = (Button) linearLayout.findViewById(R.id.button2);
		startAgain.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startButton.setClickable(true);
				winning = false;
				// Trying again starts a new draw straight from the dialog.
				startLottery();
				failDialog.dismiss();
			}
		});
		giveUp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Giving up restores the button's idle background.
				startButton.setBackgroundResource(R.drawable.mianmo_qiang_but);
				startButton.setClickable(true);
				failDialog.dismiss();
				winning = false;
			}
		});
		failDialog.setContentView(linearLayout);
		failDialog.show();
	}

	// 抽奖成功展示的提示
	public void showSuccessDialog() {
		successDialog = new Dialog(this);
		successDialog.setCancelable(false);
		successDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {

			}
		});
		successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout linearLayout = (LinearLayout) LinearLayout.inflate(this,
				R.layout.qiangmianmo_sucessdialog, null);
		TextView textView = (TextView) linearLayout
				.findViewById(R.id.orderTip_tv);
		if (resultBean != null) {
			textView.setText(resultBean.getOrderTip());
		}
		Button writeAddress = (Button) linearLayout.findViewById(R.id.button1);

		writeAddress.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (resultBean != null) {
					Intent intent = new Intent(QiangMianMoActivity.this,
							AddressManagerActivity.class);
					intent.putExtra("orderId", resultBean.getOrderId());
					// Uses request code 1; the chosen address comes back through
					// `onActivityResult`.
					QiangMianMoActivity.this.startActivityForResult(intent, 1);
				}
				startButton.setClickable(true);
				winning = false;
				successDialog.dismiss();
				startButton.setBackgroundResource(R.drawable.mianmo_qiang_but);
			}
		});
		successDialog.setContentView(linearLayout);
		successDialog.show();
	}

	// 初始化订单确认的dialog
	public void initOrderConfirmDialog() {
		orderConfirmDialog = new Dialog(this);
		orderConfirmDialog.setCancelable(false);
		orderConfirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {

			}
		});
		orderConfirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout orderConfirmLayout = (LinearLayout) LinearLayout.inflate(
				this, R.layout.qiangmianmo_suredialog, null);
		nameView = (TextView) orderConfirmLayout.findViewById(R.id.name_tv);
		telView = (TextView) orderConfirmLayout.findViewById(R.id.telNum_tv);
		orderNumView = (TextView) orderConfirmLayout
				.findViewById(R.id.orderNum_tv);
		Button sure = (Button) orderConfirmLayout.findViewById(R.id.button1);
		sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				orderConfirmDialog.dismiss();
				// Dismisses first, then sends the exchange with the address id stored by
				// `onActivityResult`.
				requestExchange(addressId);
			}
		});
		orderConfirmDialog.setContentView(orderConfirmLayout);
	}

	// 初始化积分不足提示的dialog
	public void initScoreNotEnoughDialog(Context context) {
		scoreNotEnoughDialog = new Dialog(context);
		scoreNotEnoughDialog.setCancelable(false);
		scoreNotEnoughDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {

			}
		});
		scoreNotEnoughDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout orderConfirmLayout = (LinearLayout) LinearLayout.inflate(
				context, R.layout.scorenotenoughdialog, null);
		Button sure = (Button) orderConfirmLayout.findViewById(R.id.button1);
		sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				scoreNotEnoughDialog.dismiss();
			}
		});
		scoreNotEnoughDialog.setContentView(orderConfirmLayout);
	}

	/**
	 * `whichRequest` matches the task type given to `GoodsRequestTask`: 1 rules, 2 draw, 3
	 * exchange. `taskFlag` 1 stores the bean before signalling the handler; `taskFlag` 2 sends a
	 * message without a bean.
	 */
	@Override
	public void onListResult(Context ctx, RuleOfGoodsBean variable,
			List<RuleOfGoodsBean> list, int whichRequest, int taskFlag) {
		if (1 == whichRequest && 1 == taskFlag) {
			ruleBean = variable;
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);

		} else if (1 == whichRequest && 2 == taskFlag) {
			Message msg = new Message();
			msg.what = 2;
			handler.sendMessage(msg);

		}

	}

	@Override
	public void onListResult(Context ctx, GuaJiangResultBean variable,
			List<GuaJiangResultBean> list, int whichRequest, int taskFlag) {
		// Flag 1 stores the draw bean for message 3; flag 2 sends message 4, which only re-enables
		// the button.
		if (2 == whichRequest && 1 == taskFlag) {
			resultBean = variable;
			Message msg = new Message();
			msg.what = 3;
			handler.sendMessage(msg);
		} else if (2 == whichRequest && 2 == taskFlag) {
			Message msg = new Message();
			msg.what = 4;
			handler.sendMessage(msg);
		}

	}

	@Override
	public void onListResult(Context ctx, StatuesBean variable,
			List<StatuesBean> list, int whichRequest, int taskFlag) {
		if (3 == whichRequest && 1 == taskFlag) {

			statusBean = variable;
			Message msg = new Message();
			msg.what = 5;
			handler.sendMessage(msg);
		} else if (3 == whichRequest && 2 == taskFlag) {
			Message msg = new Message();
			msg.what = 6;
			handler.sendMessage(msg);
		}

	}

	/**
	 * Takes a URL string and an Integer task type. The matching `ApiRequestHandler` call runs on
	 * the background thread and answers through the listener methods, so the task's own result is
	 * always null.
	 */
	public class GoodsRequestTask extends AsyncTask<Object, Void, String> {

		@Override
		protected String doInBackground(Object... params) {
			String result = sendRequest(params);
			return result;
		}

		protected String sendRequest(Object... params) {
			// A task type other than 1, 2 or 3 sends no request.
			int taskType = (Integer) params[1];
			if (taskType == 1) {
				requestHelper.requestRuleOfGoods((String) params[0], taskType,
						null, null);
			} else if (taskType == 2) {
				requestHelper.requestGuaJiangResult((String) params[0], taskType,
						null, null);
			} else if (taskType == 3) {
				requestHelper.requestStatues((String) params[0], taskType,
						null, null);
			}
			return null;
		}
	}
}
