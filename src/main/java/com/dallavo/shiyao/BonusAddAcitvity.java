/*
 * Lets a logged-in user enter a six-character bonus code, checks it with a remote service on a
 * background task, and hands the amount and code back to the calling screen. The verify button
 * calls verifyCode, which starts BonusVerifyTask. The task's applyResult runs on the main thread
 * and sets bonusValue, currentState and verifyResult. A text watcher keeps currentState in step
 * with the input and restores the stored result only when the text equals the last submitted code.
 * onConfirm returns RESULT_OK with the amount only when the checkbox is ticked and the state is
 * PASS.
 */
package com.dallavo.shiyao;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bjldwx.ugo.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dallavo.activity.BaseActivity;
import com.dallavo.activity.Login;
import com.dallavo.application.Application;
import com.dallavo.net.HttpHelper;
import com.dallavo.utils.PromptManager;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * 优惠码验证界面，验证成功后返回优惠金额和优惠码
 * 
 */
public class BonusAddAcitvity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.iv_codes_verify_state)
	private ImageView verifyBonusCode;// 代表是否验证成功的图片

	@ViewInject(R.id.et_bonus_codes)
	private EditText bonusCodeInput;// 优惠码输入框

	@ViewInject(R.id.btn_bonus_verify)
	private Button verifyButton;// 优惠码验证按钮

	@ViewInject(R.id.btn_confirm)
	private Button confirmButton;// 确定按钮

	@ViewInject(R.id.cb_bonus_codes)
	private CheckBox bonusCheckBox;// 优惠码复选框

	/**
	 * Application singleton set in onCreate; supplies login state, token and device id for the
	 * request and serves as the context for toasts.
	 */
	private Application app5;

	/** 枚举常量，代表验证状态：成功，失败，未验证 */
	private enum VerifyState {
		/**
		 * verifyResult keeps the last server outcome, while currentState can fall to NOT_VERIFIED
		 * on editing and later be restored from it.
		 */
		PASS, WRONG, NOT_VERIFIED
	}

	/** 当前的验证状态 */
	private VerifyState currentState = VerifyState.NOT_VERIFIED;

	/** 点击验证之后返回的验证结果 */
	private VerifyState verifyResult = VerifyState.NOT_VERIFIED;

	/** 优惠码对应的金额 */
	private BigDecimal bonusValue = new BigDecimal("0");

	/** 已提交验证的优惠码 */
	private String bonusCode = "";

	/**
	 * 优惠码验证Task，避免主线程阻塞——点击验证之后，交给Task处理。
	 * 后台请求优惠码对应的金额，根据返回结果更新验证状态和界面提示。
	 */

	private class BonusVerifyTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... param) {
			String javaServerResult = requestBonus(param);
			return javaServerResult;
		}

		@Override
		protected void onPostExecute(String result) {
			applyResult(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Disabled while the request runs so further taps cannot start another task;
			// applyResult re-enables it.
			verifyButton.setEnabled(false);
		}

		protected String requestBonus(String... param) {
			// Sends an empty token if the login state lapsed after verifyCode checked it.
			String token = app5.isLogin() ? app5.getToken() : "";
			// param[0] is the code that verifyCode passed to execute.
			String url = "http://api.shop.example:8002/fooddrug2ugo/getBonusByCode.do?deviceId="
					+ app5.getAppDeviceId() + "&token=" + token + "&sn=" + param[0];
			String result = HttpHelper.request(url, null, null);
			return result;
		}

		/**
		 * Runs on the main thread through onPostExecute, so it may touch views; a null or empty
		 * result only re-enables the button and leaves all state unchanged.
		 */
		protected void applyResult(String result) {
			super.onPostExecute(result);
			verifyButton.setEnabled(true);
			if (result != null && !TextUtils.isEmpty(result)) {
				try {
					// 返回内容首尾各多一个字符，去掉后再解析
					JSONObject jobject = JSONObject.parseObject(result
							.substring(1, result.length() - 1));
					// A missing status unboxes to a NullPointerException and is handled by the
					// catch; a non-zero status shows a toast but leaves both states as they were.
					if (jobject.getInteger("status") != 0) {
						PromptManager.showToast(app5,
								"对不起，服务器开小差了，请稍后重试");
					} else {
						// BigDecimal.valueOf uses the double's string form, so a bonus of 5.5
						// becomes exactly 5.5 rather than its binary expansion.
						bonusValue = BigDecimal.valueOf(jobject.getDouble("bonus"));
						// Zero or negative amounts mark the code invalid; a bonus of 0 gives
						// compareTo 0 and takes this branch.
						if (bonusValue.compareTo(new BigDecimal("0.00")) <= 0) {
							currentState = VerifyState.WRONG;
							verifyResult = VerifyState.WRONG;
							verifyBonusCode.setVisibility(View.VISIBLE);
							verifyBonusCode.setImageResource(R.drawable.check_faile);
							PromptManager.showToast(app5, "对不起，此优惠码无效！");
						} else {
							// Formats for the China locale, so 5.5 shows with the yuan sign and
							// two decimals.
							NumberFormat fmt = NumberFormat.getCurrencyInstance(Locale.CHINA);
							currentState = VerifyState.PASS;
							verifyResult = VerifyState.PASS;
							verifyBonusCode.setVisibility(View.VISIBLE);
							verifyBonusCode.setImageResource(R.drawable.check_success);
							PromptManager.showToast(app5, "验证成功，此优惠码价值" + fmt.format(bonusValue));
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
					// Parse failures and missing fields clear both states, so the user must verify
					// again before confirming.
					currentState = VerifyState.NOT_VERIFIED;
					verifyResult = VerifyState.NOT_VERIFIED;
					PromptManager.showToast(app5,
							"对不起，服务器开小差了，请稍后重试");
				}
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bonus_add);
		// 设置标题
		((TextView) findViewById(R.id.tv_detail_title)).setText("优惠码");
		// ViewUtils是XUtils中一个处理View事件，包括注解事件，资源绑定事件的辅助工具类，这里是绑定界面上的控件
		ViewUtils.inject(this);
		app5 = Application.getInstance();
		// Runs after ViewUtils.inject so the injected checkbox, buttons and input are non-null
		// when the listeners attach.
		setupListeners();

	}

	/***
	 * 初始化复选框、按钮点击事件和优惠码输入监听
	 */
	private void setupListeners() {
		// Ticked by default, so confirming a passed code returns it unless the user unticks the
		// box.
		bonusCheckBox.setChecked(true);
		verifyButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		bonusCodeInput
				.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
											  int before, int count) {
						// Compares the whole text with the last submitted code: editing ABC123 to
						// ABC12 hides the icon, and typing it back to ABC123 restores the stored
						// result without a new request.
						if (!TextUtils.isEmpty(s)
								&& TextUtils.equals(s, bonusCode)) { // 若是验证过的优惠码
							if (verifyResult == VerifyState.PASS) {
								verifyBonusCode
										.setImageResource(R.drawable.check_success);
								verifyBonusCode.setVisibility(View.VISIBLE);
							} else if (verifyResult == VerifyState.WRONG) {
								verifyBonusCode.setVisibility(View.VISIBLE);
								verifyBonusCode
										.setImageResource(R.drawable.check_faile);
							}
							currentState = verifyResult;
						} else {
							currentState = VerifyState.NOT_VERIFIED;
						}
						// Also hides the icon when the restored verifyResult is NOT_VERIFIED, as
						// after a failed request.
						if (currentState == VerifyState.NOT_VERIFIED) {
							verifyBonusCode.setVisibility(View.GONE);
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
												  int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});

	}

	/**
	 * Returns RESULT_CANCELED without extras, whatever the verification state.
	 */
	public void detail_page_goback(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bonus_verify:
			verifyCode();
			break;
		case R.id.btn_confirm:
			onConfirm();
			break;
		default:
			break;
		}
	}

	private void onConfirm() {
		if (bonusCheckBox.isChecked() && currentState == VerifyState.PASS) {
			Intent intent = new Intent();
			// BigDecimal is Serializable, so the amount travels as a serializable extra.
			intent.putExtra("bonusPrice", bonusValue);
			intent.putExtra("bonusCode", bonusCode);
			setResult(RESULT_OK, intent);
			finish();
		} else if (bonusCodeInput.getText().toString().length() == 6
				&& currentState == VerifyState.NOT_VERIFIED) {
			// Only a six-character unverified entry keeps the screen open; a wrong code, an
			// unticked box or any other length closes it with RESULT_CANCELED.
			PromptManager.showToast(app5, "优惠码还没有验证哦！请先验证优惠码！");
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	private void verifyCode() {
		// When logged out, Login opens on top and this screen stays open, so the user taps verify
		// again on returning.
		if (!app5.isLogin()) {
			PromptManager.showToast(app5, "您还没有登录，请先登录");
			Intent i = new Intent();
			i.setClass(BonusAddAcitvity.this, Login.class);
			startActivity(i);
		} else {
			// Cleared before the length check, so a rejected entry also drops the previous amount.
			bonusValue = new BigDecimal("0");
			if (bonusCodeInput.getText().toString().length() != 6) {
				PromptManager.showToast(app5, "优惠码格式错误，请重新输入！");
			} else {
				// Stored before the request so the text watcher and onConfirm refer to the code
				// actually sent.
				bonusCode = bonusCodeInput.getText().toString();
				new BonusVerifyTask().execute(bonusCode);
			}
		}
	}
}
