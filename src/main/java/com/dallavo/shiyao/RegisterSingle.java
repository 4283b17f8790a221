/*
 * Registration screen that checks email, password and confirmation when the button is tapped, then
 * sends the request from a RegisterTask through ApiRequestHandler. Results come back through
 * onListResult, which stores the list and posts message 1 or 2 to a main-thread Handler. That
 * Handler hides the progress bar, re-enables the button, and maps the first result string to a
 * toast, a dialog or a jump to MainTabActivity. Two links let the user skip to MainTabActivity or
 * switch to Login, and each one finishes this screen.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.activity.Login;
import com.dallavo.application.Application;
import com.dallavo.callback.StringListActionListener;
import com.dallavo.network.ApiRequestHandler;
import com.dallavo.utils.BaseTools;
import com.dallavo.utils.PromptManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Passed as the listener to ApiRequestHandler, so request results arrive through onListResult.
 */
public class RegisterSingle extends Activity implements
		StringListActionListener {

	private String email;
	private String password;
	private String confirmPassword;
	private String resultCode;

	private EditText emailEdit;

	private EditText passwordEdit;
	private EditText confirmEdit;
	private EditText inviteCodeEdit;
	private Button registerButton;
	private TextView skipText;
	private TextView loginText;

	private LinearLayout progressLayout;
	/**
	 * Created anew in each register() call and used by RegisterTask on its background thread.
	 */
	private ApiRequestHandler request;
	private Application app;

	protected Dialog dialog;
	private Button dialogButton;
	private TextView dialogText;

	/**
	 * Written in onListResult before message 1 is sent, and read by the Handler when it handles
	 * that message.
	 */
	private List<String> results;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_register_old);
		bindViews();
	}

	private TextView hintText;
	private final String inviteHtml = "<font color='#ffffff'>输入朋友提供的</font><font color='#ff1e90'>邀请码</font><font color='#ffffff'>后，您就会获得</font><font color='#ff1e90'>10积分</font><font color='#ffffff'>奖励，您的朋友也可以获得积分奖励！</font>";

	private void bindViews() {
		// The cast requires the manifest to name this custom Application class; register() reads
		// the device id from it.
		app = (Application) getApplicationContext();
		emailEdit = (EditText) findViewById(R.id.tv_single_login_et1);
		passwordEdit = (EditText) findViewById(R.id.tv_single_login_et2);
		confirmEdit = (EditText) findViewById(R.id.tv_single_login_et3);
		inviteCodeEdit = (EditText) findViewById(R.id.tv_single_login_et4);
		progressLayout = (LinearLayout) findViewById(R.id.ii_login_ll2);
		registerButton = (Button) findViewById(R.id.btn_single_login);
		skipText = (TextView) findViewById(R.id.tv_single_go_into1);
		loginText = (TextView) findViewById(R.id.tv_single_go_into);
		hintText = (TextView) findViewById(R.id.tv_user_register_hint);
		hintText.setText(Html.fromHtml(inviteHtml));

		registerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Inputs are trimmed and kept in fields so that register() can read them once
				// validation passes.
				email = emailEdit.getText().toString().trim();
				password = passwordEdit.getText().toString().trim();
				confirmPassword = confirmEdit.getText().toString().trim();
				// A new dialog is inflated on every tap but is shown only when a check fails. The
				// checks run in order and stop at the first failure, so an empty email never
				// reaches the password tests.
				dialog = new Dialog(RegisterSingle.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				RelativeLayout view = (RelativeLayout) View.inflate(
						RegisterSingle.this,
						R.layout.il_alert_dialog_view_username, null);
				dialogButton = (Button) view.findViewById(R.id.button1);
				dialogText = (TextView) view.findViewById(R.id.textView2);
				dialog.setContentView(view);
				if (email.trim().length() == 0) {
					dialogText.setText("请填入您常用的邮箱！");
					dialog.show();
					dialogButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				} else if (!BaseTools.isValidEmail(email.trim())) {
					dialogText.setText("请填写有效的邮箱地址！");
					dialog.show();
					dialogButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				} else if (password.length() < 6 || password.length() > 15) {
					// Length is counted after trimming: 6 to 15 characters pass, so "12345" (5
					// characters) or a 16-character password is rejected.
					dialogText.setText("请请输入6-15位密码！");
					dialog.show();
					dialogButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				} else if (!password.equals(confirmPassword)) {
					dialogText.setText("请保持两次输入密码一致！");
					dialog.show();
					dialogButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				} else {
					// Reached only when all four checks pass.
					register();
				}
			}
		});
		skipText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterSingle.this,
						MainTabActivity.class);

				startActivity(intent);
				// finish() drops this screen, so pressing Back from MainTabActivity does not
				// return here.
				finish();
			}
		});
		loginText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterSingle.this,
						Login.class);
				intent.putExtra("frontpage", 1);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * 注册
	 */
	private void register() {
		// The progress bar stays shown and the button stays blocked until the Handler restores
		// both on either message.
		progressLayout.setVisibility(View.VISIBLE);
		registerButton.setClickable(false);
		request = new ApiRequestHandler(this, this);
		String city = Application.cityLabel;
		String encoding = "UTF-8";
		// Only a non-null city label is encoded; if encoding throws, the raw label is kept.
		if (city != null) {
			try {
				city = URLEncoder.encode(city, encoding);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
		String invitedCode = inviteCodeEdit.getText().toString();
		// The raw values stay as fallbacks if any of the encodings below throws.
		String encodedEmail = email;
		String encodedPassword = password;
		try {
			encodedEmail = URLEncoder.encode(email, encoding);
			encodedPassword = URLEncoder.encode(password, encoding);
			invitedCode = URLEncoder.encode(invitedCode, encoding);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// The encoded city label goes in the province parameter, while city, county and gps are
		// sent empty.
		String url = "http://api.drugsafety.example:8002/fooddrug2ugo/registerUser.do?email="
				+ encodedEmail
				+ "&deviceId="
				+ app.getAppDeviceId()
				+ "&province="
				+ city
				+ "&city=&county=&gps=&invitedCode="
				+ invitedCode
				+ "&comeFromTag=SYYJ";
		registerButton.setEnabled(false);
		// The arguments are the URL, event type 1 as a string, and the password as form text kept
		// out of the URL; submitRequest parses the type back into an int.
		new RegisterTask().execute(url, 1 + "", "password=" + encodedPassword);
	}

	/**
	 * Only event type 1 is handled: flag 1 stores the list and posts message 1, flag 2 posts
	 * message 2, and any other combination posts nothing.
	 */
	@Override
	public void onListResult(Context context, String listeneraction,
			List<String> result, int eventtype, int resultflag) {
		// 获取到result
		if (eventtype == 1 && resultflag == 1) {
			// Assigned before sending, so the list is in place when the Handler reads it.
			results = result;
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		} else if (eventtype == 1 && resultflag == 2) {
			Message msg = new Message();
			msg.what = 2;
			handler.sendMessage(msg);
		}

	}

	/**
	 * Runs the request off the main thread. It returns null, so results reach the screen only
	 * through onListResult.
	 */
	public class RegisterTask extends AsyncTask<Object, Void, String> {
		@Override
		protected String doInBackground(Object... params) {
			return submitRequest(params);
		}

		protected String submitRequest(Object... params) {
			String url = (String) params[0];
			// The type arrives as a string, and only 1 triggers requestStringList, with params[2]
			// (the password text) as its third argument.
			int eventtype = Integer.parseInt((String) params[1]);
			if (eventtype == 1)
				request.requestStringList(url, eventtype, (String) params[2], null);
			return null;
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread. Both cases first hide the progress bar and re-enable the button.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			progressLayout.setVisibility(View.INVISIBLE);
			registerButton.setEnabled(true);
			switch (msg.what) {
			case 1:
				try {
					// A null or empty list is caught and printed here, and resultCode is then not
					// updated.
					resultCode = results.get(0);
				} catch (Exception e) {
					System.out.println(e);
				}
				registerButton.setClickable(true);
				if (resultCode != null) {
					// 0 is success, -1 is a server error, 1 is a parameter error, 2 shows nothing,
					// 33 means the device is already registered, and 11 means the email is taken;
					// any other code shows nothing.
					if (resultCode.equals("0")) {
						// 注册成功，提示获得积分
						try {
							// A custom toast shows the reward. An inflation error is only printed,
							// and the jump to MainTabActivity still happens.
							ViewGroup viewGroup = (ViewGroup) View.inflate(
									RegisterSingle.this,
									R.layout.id_my_toast_layout1, null);
							LinearLayout layout = (LinearLayout) viewGroup
									.findViewById(R.id.ii_my_toast_ll);
							TextView textView1 = (TextView) viewGroup
									.findViewById(R.id.text1);
							TextView textView2 = (TextView) viewGroup
									.findViewById(R.id.text2);
							textView1.setText("注册成功，赚到");
							textView2.setText("+20");
							Toast toast = new Toast(RegisterSingle.this);
							toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
							toast.setDuration(Toast.LENGTH_LONG);
							toast.setView(viewGroup);
							toast.show();
						} catch (Exception e) {
							System.out.println(e);
						}
						Intent intent = new Intent(RegisterSingle.this,
								MainTabActivity.class);
						startActivity(intent);
						finish();
					} else if (resultCode.equals("-1")) {
						PromptManager.showToast(RegisterSingle.this,
								"服务器错误，请稍后再注册！");
					} else if (resultCode.equals("1")) {
						PromptManager.showToast(RegisterSingle.this,
								"参数错误，请稍后再注册！");
					} else if (resultCode.equals("2")) {
						// 不做提示
					} else if ("33".equals(resultCode)) {
						PromptManager.showToast(RegisterSingle.this,
								"此设备已经注册过用户，不能再注册新的用户，谢谢！");
					} else if (resultCode.equals("11")) {
						new AlertDialog.Builder(RegisterSingle.this)
								.setTitle("提示")
								.setMessage("该邮箱已被注册，请确认或换一个试试！")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										}).create().show();
					}
				} else {
					// A null code, as when no result was ever read, shows a network error toast.
					PromptManager.showToast(RegisterSingle.this,
							"网络错误，请重新登录！");
				}

				break;
			case 2:
				// Failure flag from onListResult; the result list is not read.
				registerButton.setClickable(true);
				PromptManager.showToast(RegisterSingle.this, "加载数据失败！");
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause so that the analytics
		// agent pairs the two calls.
		MobclickAgent.onPageStart("注册送话费宣传页面");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("注册送话费宣传页面");
		MobclickAgent.onPause(this);
	}

}
