/*
 * Runs the login screen: it checks the typed account and password, sends them to the login
 * service, and on success copies the returned profile into the shared Application object and two
 * preference stores before closing. The button handler calls login(), which starts LoginTask; the
 * ApiRequestHandler reports back through onListResult, which posts a numbered message to the
 * handler so all view and state changes happen on the main thread. Separately, each onResume
 * fetches the guest's temporary points and shows their sum through message 3. The back key either
 * opens RegisterSingle or restores a tab, depending on intent extras.
 */
package com.dallavo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;
import com.dallavo.bean.PhoneInfoBean;
import com.dallavo.callback.PhoneInfoListener;
import com.dallavo.net.HttpRequestFacade;
import com.dallavo.network.ApiRequestHandler;
import com.dallavo.shiyao.RegisterSingle;
import com.dallavo.utils.PromptManager;
import com.dallavo.utils.SPHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 *
 */
public class Login extends Activity implements PhoneInfoListener{
	private EditText usernameInput;
	private EditText passwordInput;
	private Button loginButton;
	private Button registerButton;
	private String username;
	private String password;
	private Application app;
	private LinearLayout progressLayout;
	private Animation shakeAnimation;
	protected Dialog dialog;
	/**
	 * Static so that message 3 and onDestroy can reach it; it is reset to null in onDestroy.
	 */
	protected static TextView dialogTipText;
	protected Button dialogButton;
	private ImageView backImage;
	private TextView forgetPasswordText;
	private ApiRequestHandler requestSender;
	/**
	 * Written by onListResult before it posts message 1; the handler reads element 0 as the login
	 * result.
	 */
	private List<PhoneInfoBean> phoneInfos;
	public static TextView tempPointsText;

	public static void start(Context context){
	context.startActivity(new Intent(context, Login.class));
	}

	/**
	 * Created with the activity on the main thread, so every case below runs there. Messages: 0 =
	 * request started, 1 = response parsed, 2 = request failed, 3 = temporary points loaded.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Hides nothing yet; it only shows the spinner and blocks further taps until message 1
			// or 2 arrives.
			case 0:
				progressLayout.setVisibility(View.VISIBLE);
				loginButton.setClickable(false);
				break;
			case 1:
				progressLayout.setVisibility(View.INVISIBLE);
				loginButton.setClickable(true);
				
				// Status codes from the server: -1 server error, 1 bad parameters, 3 wrong user or
				// password, 4 account disabled, 0 success; any other code just re-enables the
				// button without a message.
				if (null != phoneInfos) {
					PhoneInfoBean info = phoneInfos.get(0);
					
					String code = info.getStatus();
					if ("-1".equals(code)) {// 服务器错误
						PromptManager.showToast(Login.this, "服务器错误");
					} else if ("1".equals(code)) {// 请求url参数错误
						PromptManager.showToast(Login.this, "参数错误");
					} else if( "3".equals(code)){//密码错误
						PromptManager.showToast(Login.this, "用户或密码错误");
					}else if ("4".equals(code)) {
						PromptManager.showToast(Login.this, "账号被禁用");
					}else if("0".equals(code)){
						// 登录成功
						app.clearUserInfo();
						// The Application holds the session for other screens; the password stored
						// here is the trimmed text the user typed.
						app.setDeviceId(info.getDeviceId());
						app.setUserId(info.getUserId());
						app.setToken(info.getToken());
						app.setPassword(password);
						app.setPhoto(info.getPhoto());
						app.setInviteCode(info.getInviteCode());
						app.setInvitedCode(info.getInvitedCode());
						app.setUserName(info.getUserName());
						app.setEmail(info.getEmail());
						app.setNickName(info.getNickName());
						app.setQq(info.getQq());
						app.setUserMobile(info.getUserMobile());

						// Runs only after the token above is set, because AddressTask sends
						// app.getToken() with its request.
						new AddressTask().execute();

						// 在sharedpreferences中保存用户信息
						SharedPreferences.Editor editor = app
								.getUserPreferences().edit();
						// Only the username is read back by this screen, in onStart, to prefill
						// the field next time.
						editor.putString("token", info.getToken());
						editor.putString("username", username);
						editor.commit();// 保存
						// 保存账号信息，BaseActivity重启时恢复并用于自动登录
						SPHelper sp = SPHelper.getInstance(app);
						sp.setBoolean("is_login", true);
						sp.setString("device_id", info.getDeviceId());
						sp.setString("user_id", info.getUserId());
						sp.setString("token", info.getToken());
						sp.setString("user_name", info.getUserName());
						sp.setString("nick_name", info.getNickName());
						sp.setString("email", info.getEmail());
						sp.setString("photo", info.getPhoto());
						sp.setString("invite_code", info.getInviteCode());
						// Stored as Base64 of the platform-default bytes, so reading it back needs
						// Base64.decode before use.
						sp.setString("password", Base64.encodeToString(password.getBytes(), Base64.DEFAULT));

						// 设置登录状态
						app.setLoggedIn(true);
						// Closes the side menu if it is open, so the screen under the login shows
						// its content on return.
						if (app
								.isMenuShowing()) {
							app
									.getMenu().toggle();
						}
						app.setNeedLogin(Boolean
								.valueOf(false));
							finish();
					}
				}
				break;
			// Reported by onListResult when the request type is 1 and the response status is 2.
			case 2:
				progressLayout.setVisibility(View.INVISIBLE);
				loginButton.setClickable(true);
				PromptManager.showToast(Login.this, "数据加载失败!");
				break;
			// Looks the view up again because tempPointsText is static and is nulled in onDestroy.
			case 3:
				tempPointsText = (TextView) findViewById(R.id.ii_login_tempPoints_tv);
				tempPointsText.setText(tempScore+"");
				break;
		

			default:
				break;
			}
		};
	};
	/**
	 * Set on the HTTP callback from pv1 + pv2, then shown by message 3.
	 */
	private int tempScore;
	private int currentPage;
	private int token = 0;
	private int frontPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.il_login);
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_animation);
		app = (Application) getApplicationContext();
		Intent intent = getIntent();
		// The extras default to 0 when the caller, such as start(), sets none: frontPage 0 keeps
		// the register button and makes back select tab 0.
		token = intent.getIntExtra("token", 0);
		frontPage = intent.getIntExtra("frontpage", 0);
		currentPage = intent.getIntExtra("currentPage",0);
		initView();
	}
	
	@Override
	protected void onStart() {

		// Reads the name saved after the last successful login; a blank or missing value leaves
		// the field as it is.
		String username = app
				.getUserPreferences().getString("username",
						"");
		if(username.trim().length() != 0){
			usernameInput.setText(username);
		}
		super.onStart();
	}

	/**
	 * 初始化界面控件和事件
	 */
	protected void initView() {
		backImage = (ImageView) findViewById(R.id.image_goback);
		registerButton = (Button)findViewById(R.id.ii_title_register);
		forgetPasswordText = (TextView)findViewById(R.id.ii_login_tv1);
		tempPointsText = (TextView) findViewById(R.id.ii_login_tempPoints_tv);
		
		"".equals(getIntent().getStringExtra("tempscore"));
		// With frontPage 1 the register button is hidden, and the back key goes to RegisterSingle.
		if(frontPage == 1){
			registerButton.setVisibility(View.GONE);
		}
		forgetPasswordText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Login.this, PasswordLostFound.class);
				startActivity(intent);
			}
		});
		backImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		registerButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Login.this, Register.class);
				startActivity(intent);
			}
		});
		usernameInput = (EditText) findViewById(R.id.ii_login_et1);
		passwordInput = (EditText) findViewById(R.id.ii_login_et2);
		loginButton = (Button) findViewById(R.id.ii_login_bt1);
		progressLayout = (LinearLayout) findViewById(R.id.ii_login_ll2);

		loginButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				username = usernameInput.getText().toString().trim();
				password = passwordInput.getText().toString().trim();
				// A new dialog is built on each tap and only shown when a check fails.
				dialog = new Dialog(Login.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
															// requestWindowFeature这个方法一定要在setContentView之前调用
				
				RelativeLayout layout = (RelativeLayout) View.inflate(Login.this,R.layout.il_alert_dialog_view_username, null);
				dialogButton = (Button) layout.findViewById(R.id.button1); //确定按钮
				dialogTipText = (TextView) layout.findViewById(R.id.textView2);  //提示文本内容
				dialog.setContentView(layout);
				dialogButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				// Checks run in order and stop at the first failure: "abc12" has 5 characters and
				// fails the account check; a 16-character password fails the 6 to 15 range check.
				if (username.length() == 0) {
					dialogTipText.setText("请输入账号");
					usernameInput.startAnimation(shakeAnimation);
					dialog.show();
				}else if(username.length() < 6){
					dialogTipText.setText("请输入正确的帐号");
					usernameInput.startAnimation(shakeAnimation);
					dialog.show();
				}
				else if (password.length() < 6 || password.length() > 15) {
					dialogTipText.setText("请输入6-15位密码");
					passwordInput.startAnimation(shakeAnimation);
					dialog.show();
				} else {
					login();
				}
			}
		});
	}
	
	/**
	 * Unchecks tab buttons 0 to 3 and then checks index s, so s must be in that range and the tab
	 * group must hold at least four children.
	 */
	private void selectTab(int s) {
		((RadioButton) app
				.getTabGroup().getChildAt(0)).setChecked(false);
		((RadioButton) app
				.getTabGroup().getChildAt(1)).setChecked(false);
		((RadioButton) app
				.getTabGroup().getChildAt(2)).setChecked(false);
		((RadioButton) app
				.getTabGroup().getChildAt(3)).setChecked(false);

		((RadioButton) app
				.getTabGroup().getChildAt(s)).setChecked(true);
	}

	
	
	

	/**
	 * 登录请求
	 */
	protected void login() {
		// Sent first so the spinner shows and the button is locked before the request starts.
		handler.sendEmptyMessage(0);
		// This activity is both the context and the PhoneInfoListener, so the result comes back
		// through onListResult.
		requestSender = new ApiRequestHandler(this, null, this);
		// Username and password pass through Uri.encode so characters such as & or spaces cannot
		// split the query string; the device fields are appended as returned.
		String requestURL = "http://server.example:8002/fooddrug2ugo/login.do"
				+"?imei="+app.getImei()+"&mac="+app.getMac()+"&bluetooth="+app.getBluetooth() +"&deviceType="+app.getDeviceType()+"&appVersion="+app.getAppVersion()
				+"&loginName=" + Uri.encode(username) + "&password=" + Uri.encode(password)
				+"&deviceId="+app.getAppDeviceId()
				+ "&comeFromTag=SYUGO";
		
		// The "1" becomes the request type that onListResult checks for.
		new LoginTask().execute(requestURL, "1");
	}

	/**
	 * Returns null; the login result is not taken from onPostExecute but from the listener
	 * callback.
	 */
	public class LoginTask extends AsyncTask<Object, Object, String> {

		@Override
		protected String doInBackground(Object... params) {
			return sendLoginRequest(params);
		}
		
		protected String sendLoginRequest(Object...params){
			// Only type 1 sends a request; any other value does nothing.
			int type = Integer.parseInt((String)params[1]);
			if (type == 1) {
				String url = (String) params[0];
				requestSender.requestPhoneInfo(url, type, null, null);
			} 
			return null;
		}
	}

	/**
	 * 获取用户地址信息
	 * 
	 */
	class AddressTask extends AsyncTask<Void, String, String> {

		/**
		 * Sends the device id and the token saved on successful login.
		 */
		protected String doInBackground(Void... args) {
			String requestURL = "http://server.example:8002/fooddrug2ugo"
					+ "/getPrimaryAddress.do?deviceId="
					+ app.getAppDeviceId() + "&token="
					+ app.getToken();
			String resultString = HttpRequestFacade.httpPost(requestURL, null,
					null);
			return resultString;

		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// An empty reply leaves the previous regionCode in place.
			if (result.length() != 0) {
				Application.regionCode = result;
			}
		}

	}

	/**
	 * 页面回到前台时重新加载临时积分
	 */
	@Override
	protected void onResume() {
		// Called on every return to the foreground, so the points shown stay current after other
		// screens change them.
		loadTempScore();
		MobclickAgent.onPageStart("登录");
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("登录");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Drops pending messages so none reach views of a destroyed activity; the static views are
		// cleared so they do not hold this activity after it is gone.
		handler.removeCallbacksAndMessages(null);
		dialogTipText = null;
		tempPointsText = null;
		super.onDestroy();
	}
	
	//加载用户临时积分
	public String loadTempScore() {
		
		// The request runs asynchronously; the method returns null at once, and the result arrives
		// only through onSuccess.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("deviceId", app.getAppDeviceId());
		
		String url = "http://server.example:8002/fooddrug2ugo/getUserTempScore.do?";
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,

		new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				// 获取返回结果
				String response = result.result;
				try {
					//解析json数据
					JSONArray array = new JSONArray(response);
					JSONObject object = (JSONObject) array.get(0);
					// The reply is a JSON array whose first object holds pv1 and pv2; for pv1 = 5
					// and pv2 = 3, tempScore becomes 8.
					int pv1 = object.getInt("pv1");
					// Failures and malformed JSON leave tempScore and the displayed value
					// unchanged.
					tempScore = object.getInt("pv2")+pv1;
					
					Message message = new Message();
					message.what = 3;
					handler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		return null;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The screen is closed here for the back key, after first opening RegisterSingle or
		// restoring the tab taken from the currentPage extra.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(frontPage == 1){
				startActivity(new Intent(Login.this,RegisterSingle.class));
			}else{
			selectTab(currentPage);}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onListResult(Context context, PhoneInfoBean phoneInfo,
			List<PhoneInfoBean> phoneInfos, int requestType,
			int responseStatusCode) {
		// Results with any other request type or status are ignored, which leaves the spinner
		// showing and the button locked.
		if (requestType == 1
				&& responseStatusCode == 1) {
			this.phoneInfos = phoneInfos;
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		} else if (requestType == 1
				&& responseStatusCode == 2) {
			Message message = new Message();
			message.what = 2;
			handler.sendMessage(message);
		}
		
	}
}
