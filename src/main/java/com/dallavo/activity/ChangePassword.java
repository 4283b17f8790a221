/*
 * Lets a logged-in user change their password. A submit tap first checks the three fields locally,
 * comparing the old password with the one the app has stored. It then sends the new password
 * through PasswordTask and ApiRequestHandler, and the result comes back through onListResult. That
 * callback passes a message to the handler, which updates the UI, saves the new password and, on
 * success, logs the user out and opens Login. The click handler and the result handler share the
 * newPassword, results, dialog, messageView and confirmButton fields.
 */
package com.dallavo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;
import com.dallavo.callback.StringListDeleteListener;
import com.dallavo.network.ApiRequestHandler;
import com.dallavo.shiyao.MainTabActivity;
import com.dallavo.utils.PromptManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Implements StringListDeleteListener so it can receive request results in onListResult.
 */
public class ChangePassword extends Activity implements StringListDeleteListener{
	private Application app;
	private LinearLayout rootLayout;
	private LinearLayout loadingLayout;
	private ImageView goBackImage;
	private LinearLayout networkLayout;
	private EditText oldPasswordEdit;
	private EditText newPasswordEdit;
	private EditText confirmPasswordEdit;
	private Button submitButton;
	protected Dialog dialog;
	protected Button confirmButton;
	protected TextView messageView;
	private ApiRequestHandler requestClient;
	/**
	 * Set on every submit tap and read again by the handler after success, so it holds the value
	 * that was sent.
	 */
	private String newPassword;
	private String confirmPassword;
	/**
	 * Set by onListResult just before message 1 is posted.
	 */
	private List<String> results;
	/**
	 * Message codes: 0 shows the loading spinner, 1 processes results, and 2 reports a failed
	 * request.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
			case 0:
				loadingLayout.setVisibility(View.VISIBLE);
				break;
			case 1:
				loadingLayout.setVisibility(View.GONE);
				try {
					if (results != null) {
						// The first element is the status: "0" means success, "2" re-login, "1"
						// parameter error, "-1" server or network error. Any other value only
						// hides the spinner.
						String status = results.get(0);
						if (status.equals("0")) {
							// Updates both the in-memory and the saved password, so a later
							// old-password check compares against the new value.
							app.setPassword(newPassword);
							SharedPreferences.Editor editor = app.getPreferences().edit();
							editor.putString("password", newPassword);
							editor.commit();
							messageView.setText("密码修改成功，请重新登录");
							// Reuses the dialog built by the submit tap that started this request.
							dialog.show();
							// Confirming closes MyUserInfo if it is open and resets the static tab
							// header. It then marks the user logged out, opens Login and finishes
							// this screen.
							confirmButton.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									if (MyUserInfo.activity != null) {
										MyUserInfo.activity.finish();
									}
									MainTabActivity.avatarIv
									.setBackgroundResource(R.drawable.id_slid_unlogin_photo);
									MainTabActivity.userNameTv.setText("昵称");
									app.setLoggedIn(false);
									Intent intent = new Intent();
									intent.setClass(ChangePassword.this,
											Login.class);
									startActivity(intent);
									ChangePassword.this.finish();
								}
							});
						} else if (status.equals("2")) {
							Toast.makeText(ChangePassword.this,
									"请重新登陆！", Toast.LENGTH_SHORT)
									.show();
						} else if (status.equals("1")) {
							Toast.makeText(ChangePassword.this,
									"参数错误！", Toast.LENGTH_SHORT)
									.show();
						} else if (status.equals("-1")) {
							Toast.makeText(ChangePassword.this,
									"服务器或网络错误！", Toast.LENGTH_SHORT)
									.show();
						}
					}
				} catch (Exception e) {
					PromptManager.showToast(ChangePassword.this, "数据加载失败");
				}
				break;
			case 2:
				loadingLayout.setVisibility(View.GONE);
				PromptManager.showToast(ChangePassword.this, "数据加载失败");
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.il_my_user_info_change_password);
		app = (Application) this.getApplicationContext();

		initViews();
	}
	protected void initViews() {
		rootLayout = (LinearLayout) findViewById(R.id.ii_my_points_ll1);
		// Touching the background hides the soft keyboard. Returning false lets the touch continue
		// to other handlers.
		rootLayout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(getApplication().INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						rootLayout.getWindowToken(), 0);
				return false;
			}
		});
		loadingLayout = (LinearLayout) this.findViewById(R.id.ii_login_ll2);
		goBackImage = (ImageView) this
				.findViewById(R.id.image_goback);
		networkLayout = (LinearLayout) this
				.findViewById(R.id.ii_check_network);
		oldPasswordEdit = (EditText) this.findViewById(R.id.ii_my_user_in_et1);
		newPasswordEdit = (EditText) this.findViewById(R.id.ii_my_user_in_et2);
		confirmPasswordEdit = (EditText) this.findViewById(R.id.ii_my_user_in_et3);
		submitButton = (Button) this.findViewById(R.id.ii_my_user_in_bt1);
		submitButton.setOnClickListener(new OnClickListener() {
        	
			public void onClick(View arg0) {
				
				// All fields are trimmed, so leading and trailing spaces never count toward the
				// length.
				String oldPass = oldPasswordEdit.getText().toString().trim();
		  		newPassword = newPasswordEdit.getText().toString().trim();
		  		confirmPassword = confirmPasswordEdit.getText().toString().trim();
		    		    				
            	// A new dialog is built on each tap, overwriting the shared fields, so later
            	// messages use the latest one.
            	dialog = new Dialog(ChangePassword.this);
            	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				
				RelativeLayout dialogLayout = (RelativeLayout) View.inflate(
						ChangePassword.this,
						R.layout.il_alert_dialog_view_username, null);
				confirmButton = (Button) dialogLayout.findViewById(R.id.button1);
				messageView = (TextView) dialogLayout.findViewById(R.id.textView2);
				dialog.setContentView(dialogLayout);
                  
				// Checks run in order: empty old password, wrong old password, new password
				// length, then confirmation match. Only the first failure is shown.
				if (oldPass.length() == 0) {
					messageView.setText("请输入您的旧密码");
					dialog.show();
					confirmButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					
                }
				else if(!oldPass.equals(app.getPassword()))
				{
					messageView.setText("您的旧密码不正确");
					dialog.show();
					confirmButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					
                }
				else if ((newPassword.length() < 6)|| (newPassword.length() > 15))
				{
					messageView.setText("请输入6-15位密码");
					dialog.show();
					confirmButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
				else if (!newPassword.equals(confirmPassword)) {
					messageView.setText("请确认两次密码输入一致");
					dialog.show();
					confirmButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
				else {
					
					// Reached only when every check has passed.
					submitPassword();
		    			    			    				    			
				}
			}	
		});
		
		goBackImage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ChangePassword.this.finish();
			}
		});
		
	}

	private void submitPassword() {
		// Queues the spinner message, so the spinner appears once this click handler returns.
		handler.sendEmptyMessage(0);
		// This activity serves as both the context and the result listener.
		requestClient = new ApiRequestHandler(this, this);
		String encodedPassword = newPassword;
		try {
			// Encoding stops characters such as & or + from breaking the query string. If encoding
			// throws, the raw password is used.
			encodedPassword = URLEncoder.encode(newPassword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		// The device ID and token identify the session and are added to the URL unencoded.
		String url = "http://api.service.example:8002/fooddrug2ugo/modifyPassword.do" + "?deviceId=" + app.getAppDeviceId() + "&token="+ app.getToken()
				+ "&password=" + encodedPassword;
		// Task key "1" is matched again in sendRequest and onListResult.
		new PasswordTask().execute(url, "1");
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onListResult(Context context, String method, List<String> data,
			int taskKey, int responseCode) {
		// Only task 1 is handled. Response code 1 delivers data and code 2 signals failure. Any
		// other code leaves the spinner showing.
		if (taskKey == 1
				&& responseCode == 1) {
			this.results = data;
			// Sending a message to the handler moves the UI work onto the handler's thread.
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		} else if (taskKey == 1
				&& responseCode == 2) {
			Message message = new Message();
			message.what = 2;
			handler.sendMessage(message);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Umeng page tracking, paired with onPageEnd and onPause in onPause.
		MobclickAgent.onPageStart("修改密码"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("修改密码");
		MobclickAgent.onPause(this);
	}
	/**
	 * 用户修改密码
	 */
	public class PasswordTask extends AsyncTask<Object, Void, String> {

		@Override
		protected String doInBackground(Object... args) {
			// The returned value is always null. The real result arrives through the listener
			// callback.
			return (String) sendRequest(args);
		}

		protected String sendRequest(Object... args) {
			// args[0] is the URL and args[1] is the task key as a string. A non-numeric key throws
			// NumberFormatException.
			int requestTask = Integer.parseInt((String) args[1]);
			if (requestTask == 1) {
				requestClient.requestTextList((String) args[0], requestTask,
						null, null);
			}

			return null;
		}
	}

}
