/*
 * Shows and edits the user's profile. The form is first filled from values cached in the
 * Application object, and a background request fetches the server copy, which overwrites the
 * fields when it arrives. Save checks the inputs locally, builds a GET query from trimmed
 * snapshots of the fields and runs it on a RequestTask. ApiRequestHandler reports back through the
 * two onListResult overloads, which store the result in a field and post a message so the handler
 * updates the views. On a success code the handler copies the new values into the Application and
 * refreshes the name label on MainTabActivity.
 */
package com.dallavo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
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
import com.dallavo.bean.UserInfoBean;
import com.dallavo.callback.StringListChangeListener;
import com.dallavo.callback.UserInfoListener;
import com.dallavo.network.ApiRequestHandler;
import com.dallavo.shiyao.MainTabActivity;
import com.dallavo.utils.PromptManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyUserInfo extends Activity implements UserInfoListener,
		StringListChangeListener {

	/**
	 * Static handle to the live instance. onDestroy clears it only while it still points at that
	 * instance, so a newer instance created before an older one is destroyed keeps its reference.
	 */
	public static Activity activity = null;
	public EditText userNameEdit;
	public EditText nickNameEdit;
	public EditText mobileEdit;
	public EditText emailEdit;
	public EditText qqEdit;
	public TextView inviteCodeText;
	public EditText inviteCodeEdit;

	/**
	 * Codes from the modify request, set in onListResult before message 1 is posted; handler case
	 * 1 reads only the first entry.
	 */
	private List<String> resultCodes;
	protected Dialog alertDialog;

	private Button changePasswordButton;
	private Button saveButton;
	private LinearLayout loadingLayout;
	private LinearLayout pointsLayout;
	private ImageView backImage;
	private LinearLayout networkCheckLayout;

	/**
	 * Server copy of the profile, set by the user-info callback before message 4 is posted; the
	 * handler reads only element 0.
	 */
	private List<UserInfoBean> userInfoList;

	private String modifyUrl;
	/**
	 * Nickname encoded as UTF-8 by modifyUserInfo before it goes into the query string.
	 */
	private String encodedNickName;
	private ApiRequestHandler requestHelper;
	/**
	 * userName, nickName, userMobile, email and qq are trimmed snapshots taken when save is
	 * pressed. The query is built from them, and on success handler case 1 writes these same
	 * values into the Application cache, not the current field text.
	 */
	protected String userName;
	protected String nickName;
	protected String userMobile;
	protected InputMethodManager inputMethodManager;

	protected String email;

	protected String qq;

	private Application app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.il_my_user_info);
		// 初始化Application
		app = (Application) getApplicationContext();
		activity = this;
		initViews();

	}

	protected void initViews() {

		// Touching the points layout hides the soft keyboard; returning false lets the touch event
		// continue to other handlers.
		pointsLayout = (LinearLayout) findViewById(R.id.ii_my_points_ll1);
		pointsLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(
						pointsLayout.getWindowToken(), 0);
				return false;
			}
		});

		inviteCodeText = (TextView) findViewById(R.id.invitecode_tv);
		inviteCodeEdit = (EditText) findViewById(R.id.invitedcode_tv);

		loadingLayout = (LinearLayout) findViewById(R.id.ii_login_ll2);
		backImage = (ImageView) findViewById(R.id.image_goback);
		networkCheckLayout = (LinearLayout) findViewById(R.id.ii_check_network);

		userNameEdit = (EditText) findViewById(R.id.ii_my_user_in_et1);
		// Starts the server fetch before the cached values are written below; its result reaches
		// the form later through handler case 4.
		loadUserInfo();

		// Each field uses the same hint swap: on focus the hint is saved in the view's tag and
		// cleared, and on focus loss it is restored from the tag.
		userNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				try {
					if (hasFocus) {
						String oldHint = userNameEdit.getHint().toString();
						userNameEdit.setTag(oldHint);
						userNameEdit.setHint("");
					} else {
						String oldHint = userNameEdit.getTag().toString();
						userNameEdit.setHint(oldHint);
					}
				} catch (Exception e) {
				}
			}
		});
		nickNameEdit = (EditText) findViewById(R.id.ii_my_user_in_et2);
		nickNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				try {
					if (hasFocus) {
						String oldHint = nickNameEdit.getHint().toString();
						nickNameEdit.setTag(oldHint);
						nickNameEdit.setHint("");
					} else {
						String oldHint = nickNameEdit.getTag().toString();
						nickNameEdit.setHint(oldHint);
					}
				} catch (Exception e) {
				}
			}
		});
		mobileEdit = (EditText) findViewById(R.id.ii_my_user_in_et3);
		mobileEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				try {
					if (hasFocus) {
						String oldHint = mobileEdit.getHint().toString();
						mobileEdit.setTag(oldHint);
						mobileEdit.setHint("");
					} else {
						String oldHint = mobileEdit.getTag().toString();
						mobileEdit.setHint(oldHint);
					}
				} catch (Exception e) {
				}
			}
		});
		emailEdit = (EditText) findViewById(R.id.ii_my_user_in_et4);
		emailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				try {
					if (hasFocus) {
						String oldHint = emailEdit.getHint().toString();
						emailEdit.setTag(oldHint);
						emailEdit.setHint("");
					} else {
						String oldHint = emailEdit.getTag().toString();
						emailEdit.setHint(oldHint);
					}
				} catch (Exception e) {
				}
			}
		});
		qqEdit = (EditText) findViewById(R.id.ii_my_user_in_et5);
		qqEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					String oldHint = qqEdit.getHint().toString();
					qqEdit.setTag(oldHint);
					qqEdit.setHint("");
				} else {
					String oldHint = qqEdit.getTag().toString();
					qqEdit.setHint(oldHint);
				}
			}
		});

		// A non-empty cached user name makes the field unfocusable, so an existing user name
		// cannot be edited on this screen.
		userNameEdit.setText(app.getUserName());
		if (app.getUserName().length() > 0) {
			userNameEdit.setFocusable(false);
		}
		String vv = app.getUserName() + app.getEmail();
		nickNameEdit.setText(app.getNickName());
		mobileEdit.setText(app.getPhone());
		emailEdit.setText(app.getEmail());
		qqEdit.setText(app.getQq());

		// The user's own invite code is shown as plain text, and save compares it with the typed
		// invited code.
		if (!TextUtils.isEmpty(app.getInviteCode())) {
			inviteCodeText.setText(app.getInviteCode());
		}

		// An invited code that was already stored is filled in and the field disabled, so it can
		// be entered only once here.
		if (!TextUtils.isEmpty(app.getInvitedCode())) {
			String inviCode = app.getInvitedCode();
			inviteCodeEdit.setText(app.getInvitedCode());
			inviteCodeEdit.setEnabled(false);
		}

		saveButton = (Button) findViewById(R.id.ii_my_user_in_bt1);
		changePasswordButton = (Button) findViewById(R.id.ii_my_user_in_bt2);
		changePasswordButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens ChangePassword on top of this screen; this activity stays on the back
				// stack.
				Intent intent = new Intent();
				intent.setClass(MyUserInfo.this, ChangePassword.class);
				startActivity(intent);
			}
		});
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 关闭软键盘
				inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				try {
					inputMethodManager.hideSoftInputFromWindow(
							changePasswordButton.getWindowToken(), 0);
				} catch (Exception e) {
				}

				// Snapshots are trimmed, so a value that differs from the cache only by
				// surrounding spaces counts as unchanged.
				userName = userNameEdit.getText().toString().trim();
				nickName = nickNameEdit.getText().toString().trim();
				userMobile = mobileEdit.getText().toString().trim();
				email = emailEdit.getText().toString().trim();
				qq = qqEdit.getText().toString().trim();

				// 注册输入的合法性验证
				String regex2 = "[a-zA-Z]{1}[a-zA-Z0-9]{5,14}";
				// regex2 needs a letter followed by 5 to 14 letters or digits, 6 to 15 characters
				// in all; matches() checks the whole string, so "a12345" passes and "123456" fails
				// on its first character. regex5 needs 7 to 15 digits only, so "1234567" passes
				// and "123-4567" fails.
				String regex5 = "[0-9]{7,15}";
				Pattern p2 = Pattern.compile(regex2);
				Pattern p5 = Pattern.compile(regex5);
				Matcher m2 = p2.matcher(userName);
				Matcher m5 = p5.matcher(userMobile);
				// A new dialog is built on each click and shared by all branches; each failing
				// branch sets its message and gives the OK button a dismiss action.
				alertDialog = new Dialog(MyUserInfo.this);
				alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				RelativeLayout relativeLayout = (RelativeLayout) View.inflate(
						MyUserInfo.this, R.layout.il_alert_dialog_view_username,
						null);
				Button okBtn = (Button) relativeLayout
						.findViewById(R.id.button1);
				TextView textView2 = (TextView) relativeLayout
						.findViewById(R.id.textView2);
				alertDialog.setContentView(relativeLayout);

				// Checks run in order and only the first failure is shown: empty user name,
				// nickname, email, mobile, then user name format, mobile format, an "@" in the
				// email, self-use of the invite code and finally the no-change check.
				if (TextUtils.isEmpty(userName)) {
					textView2.setText("用户名不能为空");
					alertDialog.show();
					okBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
						}
					});
				} else if (TextUtils.isEmpty(nickName)) {
					textView2.setText("昵称不能为空");
					alertDialog.show();
					okBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
						}
					});
				} else if (TextUtils.isEmpty(email)) {
					textView2.setText("请填写常用邮箱，便于密码找回");
					alertDialog.show();
					okBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
						}
					});
				} else if (TextUtils.isEmpty(userMobile)) {
					textView2.setText("请填写您的手机号码，便于密码找回");
					alertDialog.show();
					okBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
						}
					});
				} else if (!m2.matches()) {
					textView2.setText("您的用户名不符合规则，请输入6-15位包含字母和数字");
					alertDialog.show();
					okBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
						}
					});
				} else if (!m5.matches()) {
					textView2.setText("请填写正确的手机号码");
					alertDialog.show();
					okBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
						}
					});
				} else if (!email.contains("@")) {
					textView2.setText("请填写正确的邮箱地址");
					alertDialog.show();
					okBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
						}
					});
				} else if (!TextUtils.isEmpty(app.getInviteCode())
						&& app.getInviteCode().equals(inviteCodeEdit.getText().toString())) {
					// Reached when the user has an invite code of their own and the typed invited
					// code equals it exactly.
					textView2.setText("自己不能使用自己的邀请码");
					alertDialog.show();
					okBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
						}
					});
				} else if (app.getPhone().equals(userMobile)
						&& app.getUserName().equals(userName)
						&& app.getEmail().equals(email)
						&& app.getQq().equals(qq)
						&& app.getNickName().equals(nickName)
						&& inviteCodeEdit.getText().toString().equals(app.getInvitedCode())) {
					// Reached when every snapshot equals its cached value and the invited-code
					// text equals the cached one, so no request is sent.
					textView2.setText("您未作任何修改！");
					alertDialog.show();
					okBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
						}
					});
				} else {
					// Only input that passes every check above reaches the request.
					modifyUserInfo();
				}
			}
		});

		backImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void loadUserInfo() {

		// This activity is passed as listener; the user-info reply arrives in the UserInfoBean
		// overload of onListResult with dataAccessCode 3.
		requestHelper = new ApiRequestHandler(MyUserInfo.this, this, this);

		// 构造查询URL
		String baseURL = "http://api.foodapp.example:8002/fooddrug2ugo/getUserInfo.do";
		String condition = "deviceId=" + app.getAppDeviceId() + "&token="+ app.getToken();
		String url = baseURL + "?" + condition;

		// 执行查询，此处不需要在主线程执行
		RequestTask mTask = new RequestTask();
		// "3" is parsed in doInBackground to choose the user-info request, and the same value is
		// the dataAccessCode that the user-info callback checks.
		String isolate = "3";
		mTask.execute(url, isolate);
	}

	@SuppressWarnings("unchecked")
	protected void modifyUserInfo() {

		// 防重复提交
		saveButton.setClickable(false);

		// 构造统一请求处理类
		requestHelper = new ApiRequestHandler(MyUserInfo.this, this);

		// The nickname goes through URLEncoder while email and qq use Uri.encode; they differ on
		// spaces, for example "a b" becomes "a+b" with URLEncoder and "a%20b" with Uri.encode.
		if (nickName != null) {
			if (!"".equals(nickName)) {
				try {
					encodedNickName = URLEncoder.encode(nickName, "UTF-8");
				} catch (UnsupportedEncodingException e) {
				}
			}
		}

		// 构造査询URL
		if (TextUtils.isEmpty(inviteCodeEdit.getText())) {
			// With an empty invite field the invitedCode parameter is left out entirely; the other
			// branch appends it, encoded with Uri.encode.
			String baseURL = "http://api.foodapp.example:8002/fooddrug2ugo/"
					+ "modifyUserInfo.do";
			String condition = "deviceId=" + app.getAppDeviceId() + "&token="
					+ app.getToken() + "&email="+ Uri.encode(email)+ "&nickName="+ encodedNickName + "&qq="+ Uri.encode(qq)
					+ "&userName="+ userName+ "&userMobile="+ userMobile;
			modifyUrl = baseURL + "?"+ condition;
		}else {
			String baseURL = "http://api.foodapp.example:8002/fooddrug2ugo/"
					+ "modifyUserInfo.do";
			String condition = "deviceId=" + app.getAppDeviceId() + "&token="
					+ app.getToken() + "&email="+ Uri.encode(email)+ "&nickName="+ encodedNickName + "&qq="+ Uri.encode(qq)
					+ "&userName="+ userName+ "&userMobile="+ userMobile+ "&invitedCode="+ Uri.encode(inviteCodeEdit.getText().toString());
			modifyUrl = baseURL + "?"+ condition;
		}

		// 执行查询，此处不需要在主线程执行
		RequestTask mTask = new RequestTask();
		// "1" selects the modify request in doInBackground and matches dataAccessCode 1 in the
		// string-list callback.
		String isolate = "1"; // 如需同时执行多个查询，用此字段以区分。
		mTask.execute(modifyUrl, isolate);
	}

	// 自定义Handler
	private Handler handler = new Handler() {
		// The handler is created with the activity on the main thread, so work posted from the
		// callbacks updates views there. what 4 fills the form from the server, 0 shows the
		// loading layout, 1 handles the modify result and 2 reports a failure.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				// 将获取到的用户资料填入输入框
				if (userInfoList != null) {
					UserInfoBean userInfoBean = userInfoList.get(0);
					userNameEdit.setText(userInfoBean.getUserName());
					nickNameEdit.setText(userInfoBean.getNickName());
					mobileEdit.setText(userInfoBean.getUserMobile());
					emailEdit.setText(userInfoBean.getEmail());
					qqEdit.setText(userInfoBean.getQq());
					String iinn = userInfoBean.getInvitedCode();
					// An empty invited code from the server leaves the field as it was, keeping
					// the cached value.
					if (!TextUtils.isEmpty(userInfoBean.getInvitedCode())) {
						inviteCodeEdit.setText(userInfoBean.getInvitedCode());
					}

				}
				break;
			case 0: // 显示加载层
				loadingLayout.setVisibility(View.VISIBLE);
				networkCheckLayout.setVisibility(View.GONE);
				break;
			case 1:
				// Makes save clickable again, undoing the setClickable(false) in modifyUserInfo,
				// so the user can retry after any reply.
				saveButton.setClickable(true);
				loadingLayout.setVisibility(View.GONE);
				if (resultCodes != null) {
					if (resultCodes.size() >= 1) {
						// "0" means success. 21, 22 and 23 report a user name, mobile or email
						// already in use. 1 is a parameter error, -1 a server or network error, 31
						// a wrong invite code and 32 invite codes used on each other. Any other
						// code shows nothing.
						String result = resultCodes.get(0);// 返回的是代码
						try {
							if (result.equals("0")) {
								Toast.makeText(MyUserInfo.this, "您的资料修改成功！",
										Toast.LENGTH_SHORT).show();

								// The snapshots become the new cache, so the next no-change check
								// compares against the values just saved.
								app.setUserMobile(userMobile);
								app.setUserName(userName);
								app.setEmail(email);
								app.setNickName(nickName);
								app.setQq(qq);
								app.setInvitedCode(inviteCodeEdit.getText() + "");

								// The main tab label falls back in order: nickname if non-empty,
								// else user name, else email, else the fixed "昵称：" text.
								if (app.getNickName().length() != 0) {
									MainTabActivity.userNameTv.setText(app
											.getNickName());
								} else {
									if (app.getUserName().length() != 0)
										MainTabActivity.userNameTv.setText(app
												.getUserName());
									else {
										if (app.getEmail()
												.length() != 0)
											MainTabActivity.userNameTv
													.setText(app
															.getEmail());
										else
											MainTabActivity.userNameTv
													.setText("昵称：");
									}
								}

							}

							else if (result.equals("21")) {
								Toast.makeText(MyUserInfo.this,
										"该用户名已存在，请更换其他用户名！",
										Toast.LENGTH_SHORT).show();
							} else if (result.equals("22")) {
								Toast.makeText(MyUserInfo.this,
										"手机号码已存在，请更换其他号码！",
										Toast.LENGTH_SHORT).show();
							} else if (result.equals("23")) {
								Toast.makeText(MyUserInfo.this,
										"该邮箱已存在，请更换其他邮箱！",
										Toast.LENGTH_SHORT).show();
							} else if (result.equals("1")) {
								Toast.makeText(MyUserInfo.this,
										"参数错误！", Toast.LENGTH_SHORT).show();
							} else if (result.equals("-1")) {
								Toast.makeText(MyUserInfo.this,
										"服务器或网络错误！", Toast.LENGTH_SHORT).show();
							} else if (result.equals("31")) {
								Toast.makeText(MyUserInfo.this,
										"邀请码错误", Toast.LENGTH_SHORT).show();
							} else if (result.equals("32")) {
								Toast.makeText(MyUserInfo.this,
										"邀请码不能互相使用", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							System.out.println(e);
						}
					}
				}
				break;

			case 2:
				// A failed modify request makes save clickable again and shows a load-failure
				// toast.
				saveButton.setClickable(true);
				PromptManager.showToast(MyUserInfo.this, "数据加载失败");
				break;

			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onListResult(Context context, String resultStr,
			List<String> codes, int dataAccessCode, int actionFlag) {
		// dataAccessCode 1 is the modify request. actionFlag 1 carries result codes, which are
		// stored before the message is posted so the handler can read them. actionFlag 2 only
		// signals failure.
		if (dataAccessCode == 1 && actionFlag == 1) {

			// 获取服务器交互结果
			resultCodes = codes;

			// 通知Handler处理修改结果
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}

		else if (dataAccessCode == 1 && actionFlag == 2) {
			// 通知Handler弹出一个错误提示即可
			Message message = new Message();
			message.what = 2;
			handler.sendMessage(message);
		}
	}

	@Override
	public void onListResult(Context context, UserInfoBean newsModel,
			List<UserInfoBean> userInfos, int dataAccessCode, int actionFlag) {
		// 查询用户资料
		if (dataAccessCode == 3 && actionFlag == 1) {

			// 获取服务器交互结果
			this.userInfoList = userInfos;

			// 通知Handler将用户资料填入页面
			Message message = new Message();
			message.what = 4;
			handler.sendMessage(message);

		}

	}

	@Override
	protected void onResume() {
		// Page name and session timing for MobclickAgent; onPause ends the same page name, so the
		// two names must stay equal.
		MobclickAgent.onPageStart("我的资料"); // 手动统计页面
		MobclickAgent.onResume(this); // 统计时长

		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("我的资料");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Clears the static handle only when it still refers to this instance.
		if (activity == this) {
			activity = null;
		}
		super.onDestroy();
	}

	/**
	 * 异步请求类，执行Get请求
	 * 
	 */
	public class RequestTask extends AsyncTask<Object, Void, String> {
		/**
		 * params[0] is the URL and params[1] a numeric code string, 1 for modify and 3 for user
		 * info; any other code sends nothing. The reply comes back through the listener callbacks,
		 * so the task returns null and needs no onPostExecute.
		 */
		@SuppressWarnings("unchecked")
		@Override
		protected String doInBackground(Object... params) {

			int isolate = Integer.parseInt((String) params[1]);
			if (isolate == 1) {
				// 发送http的get请求，提交资料修改
				requestHelper.requestNameList((String) params[0], isolate,
						null, null);
			} else if (isolate == 3) {
				requestHelper.requestUserInfoList((String) params[0], isolate,
						null, null);
			}

			return null;
		}
	}
}
