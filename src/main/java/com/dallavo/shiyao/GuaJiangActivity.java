/*
 * Runs a lottery screen. onCreate wires the views, asks GetScoreUtils for the user's score and
 * starts a RequestTask to load the rule text. Tapping the tip image requests a lottery result.
 * RequestTask hands each URL to ApiRequestHandler on a worker thread, and its replies arrive in
 * the two onListResult overloads. Each overload stores the bean in a field and posts a numbered
 * message to uiHandler, which updates the views. Views, dialogs, the request handler and the last
 * result sit in public static fields, so they are reachable without an instance and are replaced
 * on each onCreate.
 */
package com.dallavo.shiyao;

import android.annotation.SuppressLint;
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
import com.dallavo.callback.GuaJiangResultListener;
import com.dallavo.callback.RuleOfGoodsListener;
import com.dallavo.guajiang.MyView;
import com.dallavo.network.ApiRequestHandler;
import com.dallavo.utils.GetScoreUtils;

import java.util.List;

/**
 * Implements both result listener interfaces, so one ApiRequestHandler created with this activity
 * can report rule and lottery replies here. The lint suppression covers the anonymous Handler that
 * holds a reference to the activity.
 */
@SuppressLint("HandlerLeak")
public class GuaJiangActivity extends Activity implements View.OnClickListener,
		GuaJiangResultListener, RuleOfGoodsListener {

	private Button againButton;
	private Button calcButton;
	public static MyView lotteryView;
	private TextView ruleText;
	private RuleOfGoodsBean rule;
	/**
	 * Ticker text built from the winners list. It is only ever appended to, so every case-1
	 * message adds to what is already there.
	 */
	private String rollInfo = "";
	public static TextView rollInfoText;

	public static TextView scoreText;

	public static Dialog successDialog;
	public static Dialog failDialog;
	public static Dialog notEnoughDialog;
	public static Application app;
	/**
	 * Created up front so requestExchange can call setCost before any reply arrives. Each
	 * successful lottery callback replaces it with the new bean.
	 */
	public static GuaJiangResultBean result = new GuaJiangResultBean();
	public static ApiRequestHandler requestService;
	public static ImageView tipImage;
	// Applies request results on the UI thread
	private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Codes 1 to 4 come from the onListResult overloads, and code 10 comes from
			// GetScoreUtils with the score string in msg.obj. Codes 2 and 4 mark failed requests
			// and change nothing on screen.
			switch (msg.what) {

			case 1: // rule description loaded
				// Puts the rule description into the %s slot of the font template, stores the
				// result back in ruleHtml, and renders it as HTML.
				ruleHtml = String.format(ruleHtml, rule.getRuleDesc());
				ruleText.setText(Html.fromHtml(ruleHtml));
				List<GoodsDetailBean> goodsList = rule.getGoodsList();
				if (goodsList != null) {
					for (int i = 0; i < goodsList.size(); i++) {
						String name = goodsList.get(i).getUserName();
						String goodsInfo = goodsList.get(i).getGoodsName();
						// Two entries, A winning X and B winning Y, give "A获得X     B获得Y     ". The
						// five spaces separate entries in the ticker.
						rollInfo = rollInfo + name + "获得" + goodsInfo + "     ";
					}
				}
				// The trim check keeps a null or empty list from blanking the ticker with only
				// whitespace.
				if (!TextUtils.isEmpty(rollInfo.trim())) {
					rollInfoText.setText(rollInfo);
				}
				break;

			case 2:
				break;
			case 3: // lottery result received
				// Status "0" is a drawn result, "5" means the account is logged in on another
				// device, and "16" means the score is not enough. Any other status leaves the
				// screen unchanged. On "0", a cost of 0 shows the no-win text; otherwise a cost of
				// 50, for example, shows "恭喜！50积分".
				if ("0".equals(result.getStatus())) {
					tipImage.setVisibility(View.GONE);
					if (result.getCost() == 0) {
						lotteryView.setText("谢谢参与！");
					} else {
						lotteryView.setText("恭喜！" + result.getCost() + "积分");
					}
				} else if ("5".equals(result.getStatus())) {
					Toast.makeText(GuaJiangActivity.this,
							"您的帐号在别的设备已登录，请重新登录", Toast.LENGTH_SHORT)
							.show();
				} else if ("16".equals(result.getStatus())) {
					// the reply can come after the user has left; a dialog on a finished screen crashes
					if (!GuaJiangActivity.this.isFinishing()) {
						showNotEnoughDialog(GuaJiangActivity.this);
					}
					lotteryView.setText("谢谢参与！");
				}
				break;

			case 4:
				break;

			case 10: // score loaded
				String obj = (String) msg.obj;
				// The server sends a bare number, so the points unit is appended here.
				scoreText.setText(obj + "积分");
				break;
			}
		}
	};
	int rollIndex = 1;
	/**
	 * Template with a single %s, filled by handler case 1.
	 */
	String ruleHtml = "<font>%s</font>";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guajiang);

		app = (Application) getApplicationContext();
		// Created with this activity as context. Rule and lottery replies come back through the
		// onListResult overloads below.
		requestService = new ApiRequestHandler(this, this, this, null);
		lotteryView = ((MyView) findViewById(R.id.guajiang_myview));
		lotteryView.setContext(this);
		this.ruleText = ((TextView) findViewById(R.id.rule_tv));
		this.againButton = ((Button) findViewById(R.id.again_btn));
		againButton.setOnClickListener(this);

		this.calcButton = ((Button) findViewById(R.id.calcularea_btn));
		calcButton.setOnClickListener(this);
		((ImageView)findViewById(R.id.image_goback)).setOnClickListener(this);
		tipImage = (ImageView) findViewById(R.id.guajiang_tishi);
		tipImage.setOnClickListener(this);

		 scoreText = (TextView)findViewById(R.id.score_t);
		 rollInfoText = (TextView)findViewById(R.id.rollInfo_tv);
		 ((TextView)findViewById(R.id.go_myscore_tv)).setOnClickListener(this);
			 
		 // The score arrives asynchronously as message 10 on uiHandler.
		 GetScoreUtils.getScore(app.getToken(),
				 app.getAppDeviceId(), uiHandler);
		// Starts request code 1. Its reply fills the rule text and the ticker.
		loadRuleDesc();
	}

	@Override
	protected void onResume() {
		super.onResume();
		rollInfoText.requestFocus();
		// Page analytics start here and are closed by the matching end call in onPause.
		MobclickAgent.onPageStart("刮奖页面");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("刮奖页面");
		MobclickAgent.onPause(this);
	}

	protected void loadRuleDesc() {
		// Device id, token and imei are concatenated without URL encoding.
		String url = "http://api.service.example:8002/fooddrug2ugo/getRuleDescByGoodsType.do?goodsType=JIFEN"
				+ "&deviceId="
				+ app.getAppDeviceId()
				+ "&token="
				+ app.getToken()
				+ "&imei="
				+ app.getImei();
		// The int 1 is autoboxed to Integer here and cast back in sendRequest.
		new RequestTask().execute(url, 1);
	}

	/**
	 * Requests a lottery result.
	 */
	protected void requestExchange() {
		// Zeroes the cost on the current result before the new request, so a failed request (code
		// 4) leaves a zero cost rather than the previous win.
		result.setCost(0);
		String url = "http://api.service.example:8002/fooddrug2ugo/getExchangeGoods.do?goodsType=JIFEN"
				+ "&deviceId="
				+ app.getAppDeviceId()
				+ "&token="
				+ app.getToken()
				+ "&imei="
				+ app.getImei();
		new RequestTask().execute(url, 2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_goback:
			this.finish();
			break;
		case R.id.go_myscore_tv:
			// Finishes whatever activity the application records as current, opens the points
			// screen, and then finishes this one too.
			if(app.getCurrentActivity() != null){
				   	app.getCurrentActivity().finish();
				   }
			openScoreTab();
			this.finish();
			break;
		case R.id.guajiang_tishi:
			// The tip image is the trigger for a draw. Handler case 3 hides it on status "0", and
			// the dialogs' exit or close buttons show it again.
			requestExchange();

			break;
		case R.id.again_btn:
			lotteryView.reset();
			break;

		case R.id.calcularea_btn:
			lotteryView.getLotterInfo();
			break;
		}
	}

	
	private void openScoreTab() {
		startActivity(new Intent(this, MyPoints.class));
	}
	
	/**
	 * doInBackground returns null and there is no onPostExecute, so all results flow back through
	 * the listener callbacks rather than through the task.
	 */
	public class RequestTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			return sendRequest(params);
		}

		// params: url, request code (1 = rule description, 2 = lottery result)
		protected String sendRequest(Object... params) {

			int index = 0;

			String url = (String) params[index++];
			// The second parameter must be an Integer; anything else throws ClassCastException on
			// the worker thread. Codes other than 1 and 2 send nothing.
			int requestCode = (Integer) params[index++];

			if (requestCode == 1) {
				requestService.requestRuleOfGoods(url, requestCode, null, null);
			} else if (requestCode == 2) {
				requestService.requestGuaJiangResult(url, requestCode, null,
						null);
			}
			return null;
		}
	}

	/**
	 * Builds an untitled dialog that cannot be dismissed with the back key. "Again" resets the
	 * view and issues a new request, while "exit" restores the tip image. The score is refreshed
	 * after the dialog is shown.
	 */
	public void showFailDialog(Context context) {

		this.failDialog = new Dialog(context);

		this.failDialog.setCancelable(false);
		// With setCancelable(false) the back key does not cancel the dialog, so this empty
		// listener is not reached through it.
		this.failDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
					}
				});
		// Must be called before setContentView; Android throws if a window feature is requested
		// after content is added.
		this.failDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout linearLayout = (LinearLayout) View.inflate(context,
				R.layout.guajiang_failddialog, null);

		Button again = (Button) linearLayout.findViewById(R.id.button1);
		Button exit = (Button) linearLayout.findViewById(R.id.button2);

		again.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				lotteryView.reset();
				failDialog.dismiss();
				requestExchange();
			}
		});
		exit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				tipImage.setVisibility(View.VISIBLE);
				lotteryView.reset();
				failDialog.dismiss();
			}
		});
		failDialog.setContentView(linearLayout);

		this.failDialog.show();
		GetScoreUtils.getScore(app.getToken(),app.getAppDeviceId(), uiHandler);
	}

	/**
	 * Shows the dialog telling that the score is not enough.
	 * 
	 * @param context
	 */
	public void showNotEnoughDialog(Context context) {

		// Stored in the static field so the close button's listener can dismiss it. Closing shows
		// the tip image again so another draw can be started.
		this.notEnoughDialog = new Dialog(context);

		this.notEnoughDialog.setCancelable(false);
		this.notEnoughDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(
							DialogInterface dialog) {
					}
				});
		this.notEnoughDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout linearLayout = (LinearLayout) View.inflate(context,
				R.layout.scorenotenoughdialog_guajiang, null);

		Button close = (Button) linearLayout.findViewById(R.id.button1);

		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				tipImage.setVisibility(View.VISIBLE);
				notEnoughDialog.dismiss();
			}
		});
		notEnoughDialog.setContentView(linearLayout);

		this.notEnoughDialog.show();
		// Refreshes the displayed score through uiHandler message 10.
		GetScoreUtils.getScore(app.getToken(),
				app.getAppDeviceId(), uiHandler);
	}

	/**
	 * Shows the success dialog.
	 * 
	 * @param context
	 */
	public void showSuccessDialog(Context context) {

		// Same construction as the fail dialog, but it also shows the order tip from the last
		// result.
		this.successDialog = new Dialog(context);
		this.successDialog.setCancelable(false);
		this.successDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(
							DialogInterface dialog) {
					}
				});

		this.successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout linearLayout = (LinearLayout) View.inflate(context,
				R.layout.guajiang_sucessdialog, null);
		Button again = (Button) linearLayout.findViewById(R.id.button1);
		Button exit = (Button) linearLayout.findViewById(R.id.button2);
		// This local is the dialog's own text view and shadows the static scoreText field.
		TextView scoreText = (TextView) linearLayout
				.findViewById(R.id.score_tv);

		scoreText.setText(result.getOrderTip());
		again.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				lotteryView.reset();
				successDialog.dismiss();
				requestExchange();

			}
		});
		exit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				tipImage.setVisibility(View.VISIBLE);
				lotteryView.reset();
				successDialog.dismiss();

			}
		});

		successDialog.setContentView(linearLayout);

		this.successDialog.show();
		GetScoreUtils.getScore(app.getToken(),
				app.getAppDeviceId(), uiHandler);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onListResult(Context ctx, RuleOfGoodsBean bean,
			List<RuleOfGoodsBean> beanList, int requestCode, int resultType) {

		// resultType 1 is a successful reply and 2 a failed one. The bean is stored before the
		// message is posted, so handler case 1 can read it. uiHandler was created on the
		// activity's main thread, so handleMessage runs there.
		if (requestCode == 1 && resultType == 1) {
			rule = bean;

			Message msg = new Message();
			msg.what = 1;
			this.uiHandler.sendMessage(msg);
		} else if (requestCode == 1 && resultType == 2) {
			Message msg = new Message();
			msg.what = 2;
			uiHandler.sendMessage(msg);
		}

	}

	@Override
	public void onListResult(Context ctx, GuaJiangResultBean bean,
			List<GuaJiangResultBean> beanList, int requestCode, int resultType) {

		// Replaces the static result before posting message 3, which reads its status and cost.
		// Other code and type combinations are ignored.
		if (requestCode == 2 && resultType == 1) {
			result = bean;
			
			Message msg = new Message();
			msg.what = 3;
			this.uiHandler.sendMessage(msg);
		} else if (requestCode == 2
				&& resultType == 2) {
			Message msg = new Message();
			msg.what = 4;
			uiHandler.sendMessage(msg);
		}

	}
}
