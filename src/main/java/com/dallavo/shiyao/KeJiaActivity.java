/*
 * Runs a three-step exchange of points for goods on one screen. start stores goodsId statically.
 * In step 1 the user picks a count from 1 up to the remaining quantity shown in tv_residue_sum, at
 * pointsPerUnit points per unit. btn_next advances step: showStep(2) hides the product rows and
 * shows the account email, and showStep(3) posts the order through ExchangeTask. On success the
 * task shows a dialog and the step-three panel with the order id, and btn_look opens
 * KeJiaDetailActivity with that order. step goes back to 1 in onStop and on btn_continue.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;
import com.dallavo.net.HttpRequestFacade;
import com.dallavo.utils.DialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品兑换
 * 
 */
public class KeJiaActivity extends Activity implements View.OnClickListener {

	private final String logTag = "KeJiaActivity";
	/**
	 * Current step of the exchange. btn_next increments it, and showStep acts only on the values
	 * 1, 2 and 3.
	 */
	private int step = 1;
	/**
	 * Static, and -1 until start sets it. ExchangeTask sends it as goodsId.
	 */
	private static int goodsId = -1;
	/**
	 * orderId and orderTime are filled only from a successful exchange reply; btn_look passes them
	 * on to the detail screen.
	 */
	private String orderId = "";
	private String orderTime = "";
	private TextView scoreView;
	private TextView sumView;
	private TextView residueSumView;
	private ImageView stepImage;
	/**
	 * Units to exchange. Each +/- click re-reads it from sumView, and ExchangeTask sends it as
	 * number.
	 */
	private int exchangeCount = 1;
	/**
	 * The score label shows count × 500, so 3 units reads "1500积分".
	 */
	private final int pointsPerUnit = 500;

	/**
	 * Only ExchangeTask's reply handling sets this.
	 */
	private boolean exchangeSuccess = false;

	private Application app;

	public static void start(Context context, int goodsId) {
		KeJiaActivity.goodsId = goodsId;
		Intent intent = new Intent(context, KeJiaActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ke_jia_activity);
		app = (Application) getApplicationContext();
		findViewById(R.id.btn_next).setOnClickListener(this);
		findViewById(R.id.back_iv).setOnClickListener(this);
		findViewById(R.id.iv_sub).setOnClickListener(this);
		findViewById(R.id.iv_add).setOnClickListener(this);
		findViewById(R.id.btn_continue).setOnClickListener(this);
		findViewById(R.id.btn_look).setOnClickListener(this);
		stepImage = (ImageView) findViewById(R.id.iv_change);
		scoreView = (TextView) findViewById(R.id.tv_score);
		sumView = (TextView) findViewById(R.id.tv_sum);
		residueSumView = (TextView) findViewById(R.id.tv_residue_sum);
		
		findViewById(R.id.ll_username).setVisibility(View.GONE);
		
		// The remaining quantity comes from the layout's initial text. When it is 0, the count and
		// score are zeroed, the +/- buttons get their disabled icons, and both click branches
		// below return early.
		if (Integer.parseInt(residueSumView.getText().toString()) == 0) {
			sumView.setText("0");
			scoreView.setText("0");
			((ImageView) findViewById(R.id.iv_sub)).setBackgroundResource(R.drawable.icon_sub_unuse);
			((ImageView) findViewById(R.id.iv_add)).setBackgroundResource(R.drawable.icon_add_unuse);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("客家山庄页面");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("客家山庄页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			this.onBackPressed();
			break;

		case R.id.iv_sub: //减法
			// With nothing remaining, a tap changes neither the count nor the score.
			if (Integer.parseInt(residueSumView.getText().toString()) == 0) {
				return;
			}
			exchangeCount = Integer.parseInt(sumView.getText().toString());
			// the count never drops below one
			if (exchangeCount - 1 != 0) {
				sumView.setText("" + (--exchangeCount));
			}
			scoreView.setText(""+(Integer.parseInt(sumView.getText().toString())*pointsPerUnit) + "积分");
			break;

		case R.id.iv_add: //加法
			if (Integer.parseInt(residueSumView.getText().toString()) == 0) {
				return;
			}
			exchangeCount = Integer.parseInt(sumView.getText().toString());
			// The count grows only while it is below the remaining quantity; with 98 remaining, a
			// count of 98 stays at 98.
			if (Integer.parseInt(sumView.getText().toString()) < Integer.parseInt(residueSumView.getText().toString())) {
				++exchangeCount;
			}
			sumView.setText("" + exchangeCount);
			scoreView.setText(""+(Integer.parseInt(sumView.getText().toString())*pointsPerUnit) + "积分");
			break;

		case R.id.btn_next:// 下一步
			// Taps beyond step 3 keep raising step, and showStep then does nothing.
			step++;
			showStep(step);
			break;

		case R.id.btn_continue: // 继续兑换
			// Resets to step 1 and writes back the fixed remaining value "98" and the count "1",
			// which matches exchangeCount = 1.
			step = 1;
			exchangeCount = 1;
			findViewById(R.id.ll_step_three).setVisibility(View.GONE);
			findViewById(R.id.btn_next).setVisibility(View.VISIBLE);
			showStep(step);
			((ImageView) findViewById(R.id.iv_change)).setImageResource(R.drawable.step_one);
			((Button) findViewById(R.id.btn_next)).setText("下一步");
			((TextView) findViewById(R.id.tv_residue_sum)).setText("98");
			((TextView) findViewById(R.id.tv_sum)).setText("1");
			break;

		case R.id.btn_look:
			// The points passed are the displayed count × 500, and exchangeCount is passed as the
			// quantity.
			KeJiaDetailActivity.start(KeJiaActivity.this, orderId,
					Integer.parseInt(sumView.getText().toString()) * pointsPerUnit, exchangeCount, orderTime);
			break;
		}
	}

	/**
	 * Switches the visible rows for steps 1 and 2; step 3 changes no views here and leaves that to
	 * ExchangeTask's reply.
	 */
	public void showStep(int step) {
		if (step == 1) {
			findViewById(R.id.ll_username).setVisibility(View.GONE);
			findViewById(R.id.ll_sum).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_l_sum)).setText("剩余数量：");
			findViewById(R.id.ll_price).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_firm).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_l_product)).setText("商品名称：");
		} else if (step == 2) {
			stepImage.setImageResource(R.drawable.step_tow);
			findViewById(R.id.rl_firm).setVisibility(View.GONE);
			findViewById(R.id.firm_line).setVisibility(View.GONE);
			findViewById(R.id.ll_price).setVisibility(View.GONE);
			findViewById(R.id.price_line).setVisibility(View.GONE);
			((TextView) findViewById(R.id.tv_l_sum)).setText("兑换数量：");
			// From step 2 on, the sum row's label reads as exchange quantity and residueSumView
			// shows the chosen count rather than the stock.
			residueSumView.setText(""+exchangeCount);
			
			findViewById(R.id.ll_sum).setVisibility(View.GONE);
			findViewById(R.id.sum_line).setVisibility(View.GONE);
			findViewById(R.id.ll_username).setVisibility(View.VISIBLE);
			((Button) findViewById(R.id.btn_next)).setText("立即兑换");
			((TextView) findViewById(R.id.tv_username)).setText(app.getEmail());
		} else if (step == 3) {
			// The order is placed asynchronously, and the screen changes only after showResult has
			// handled the reply.
			new ExchangeTask().execute();
		}
	}

	class ExchangeTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// This URL is only logged and has the token masked; the request below is sent with
			// app.getToken().
			String url = "http://api.drugquery.example:8002/fooddrug2ugo/addOrderDhm.do" + "?deviceId=" + app.getAppDeviceId() + "&token=***"
					+ "&goodsId=" + goodsId + "&goodsType=EG_QUAN&number=" + exchangeCount;
			Log.i(logTag, "-----url:" + url);
			String result = HttpRequestFacade.httpPost("http://api.drugquery.example:8002/fooddrug2ugo/addOrderDhm.do" + "?deviceId="
					+ app.getAppDeviceId() + "&token=" + app.getToken() + "&goodsId=" + goodsId
					+ "&goodsType=EG_QUAN&number=" + exchangeCount, null, null);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			showResult(result);
		}

		protected void showResult(String result) {
			super.onPostExecute(result);
			Log.i(logTag, "---result:" + result);
			// step goes back to 2 so that another btn_next tap (2 → 3) submits the order again
			// after a failure or an error status.
			step = 2;
			exchangeSuccess = false;
			// An empty or whitespace-only reply shows an unknown-error toast and changes no views.
			if (result.trim().length() == 0) {
				Toast.makeText(KeJiaActivity.this, "未知错误，请稍后重试", Toast.LENGTH_LONG).show();
			} else {
				try {
					// One wrapping character is stripped from each end before the JSON is parsed.
					JSONObject json = new JSONObject(result.substring(1, result.length() - 1));
					// Status "0" marks success. "27" and "16" show their own toasts and return
					// before orderId is read. Any other status still reads orderId and orderTime,
					// but exchangeSuccess stays false, so the generic error toast follows.
					if (json.getString("status").equals("0")) {
						exchangeSuccess = true;
					}
					if (json.getString("status").equals("27")) {
						Toast.makeText(KeJiaActivity.this, "兑换码数量不足", Toast.LENGTH_LONG).show();
						return;
					} else if (json.getString("status").equals("16")) {
						Toast.makeText(KeJiaActivity.this, "积分不够用", Toast.LENGTH_LONG).show();
						return;
					}

					orderId = json.getString("orderId");
					orderTime = json.getString("orderTime");
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed reply, or one missing status, orderId or orderTime, counts as a
					// failure.
					exchangeSuccess = false;
				}

				// On success the step-three panel replaces the next button and shows orderId as
				// the code.
				if (exchangeSuccess) {
					DialogUtils.getCustomDialog(KeJiaActivity.this, R.layout.qbi_success, null).show();
					stepImage.setImageResource(R.drawable.step_three);
					findViewById(R.id.ll_username).setVisibility(View.GONE);
					findViewById(R.id.ll_product_name).setVisibility(View.GONE);
					findViewById(R.id.name_line).setVisibility(View.GONE);
					((TextView) KeJiaActivity.this.findViewById(R.id.tv_code)).setText(orderId);
					((TextView) KeJiaActivity.this.findViewById(R.id.tv_l_score)).setText("已扣积分：");
					findViewById(R.id.ll_step_three).setVisibility(View.VISIBLE);
					findViewById(R.id.btn_next).setVisibility(View.GONE);
				} else {
					Toast.makeText(KeJiaActivity.this, "服务器开小差啦，请稍后重试!", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Leaving the screen resets only the counter. The views stay as they were, so the next
	 * btn_next runs showStep(2) again.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		this.step = 1;
	}
}
