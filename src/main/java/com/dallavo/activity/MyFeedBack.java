/*
 * Collects user feedback and shows a questionnaire page on one screen, with tab labels that switch
 * between the two panes. The submit click validates the form, then submitFeedback shows a loading
 * state, builds a query-string URL and runs SubmitTask, whose background call goes to
 * ApiRequestHandler. Results return through onListResult, which forwards them as Message codes to
 * a Handler so the UI changes happen on the main thread. The dialog and message view created at
 * submit time are shared fields that the handler's success branch reuses.
 */
package com.dallavo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;
import com.dallavo.callback.StringListListener;
import com.dallavo.network.ApiRequestHandler;
import com.dallavo.utils.PromptManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Pattern;

public class MyFeedBack extends Activity implements StringListListener {

	private String resultCode;
	private Application app;
	private ApiRequestHandler apiClient;
	private EditText contentInput, phoneInput, emailInput, usernameInput;
	private Button submitButton;
	protected Button dialogButton;
	private LinearLayout pointsLayout, loadingLayout, networkLayout,
			feedbackLayout, questionnaireLayout;

	private TextView feedbackTab, questionnaireTab;

	private String username, sex, content, email;
	protected String phone;

	private ImageView backImage;

	/**
	 * Set by onListResult before message 1 is sent; its first element is read as the server's
	 * result code.
	 */
	private List<String> responseList;

	private RadioGroup sexGroup;
	private RadioButton maleRadio, femaleRadio;

	/**
	 * Rebuilt on every submit click and reused by the handler's success branch, which works
	 * because submitFeedback is only reached from that click.
	 */
	protected Dialog dialog;
	protected TextView dialogMessage;

	private WebView questionnaireWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.il_my_feed_back);

		// Cast to the app's own Application subclass, which supplies the stored phone, email,
		// login state, device id and token used below.
		app = (Application) getApplicationContext();

		initViews();
	}

	@SuppressWarnings("static-access")
	protected void initViews() {

		feedbackTab = (TextView) findViewById(R.id.tv_feedback);
		questionnaireTab = (TextView) findViewById(R.id.tv_questionnaire);

		feedbackLayout = (LinearLayout) findViewById(R.id.feedback_ll);
		questionnaireLayout = (LinearLayout) findViewById(R.id.questionnaire_ll);

		// The two tab listeners mirror each other: the tapped tab turns blue, the other turns
		// gray, and only the tapped tab's pane stays visible.
		feedbackTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				feedbackTab.setTextColor(getResources().getColor(
						R.color.blue_new));
				questionnaireTab.setTextColor(getResources().getColor(
						R.color.gray_96));

				feedbackLayout.setVisibility(View.VISIBLE);
				questionnaireLayout.setVisibility(View.GONE);
			}
		});

		questionnaireTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				feedbackTab.setTextColor(getResources().getColor(
						R.color.gray_96));
				questionnaireTab.setTextColor(getResources().getColor(
						R.color.blue_new));

				feedbackLayout.setVisibility(View.GONE);
				questionnaireLayout.setVisibility(View.VISIBLE);
			}
		});

		pointsLayout = (LinearLayout) findViewById(R.id.ii_my_points_ll1);
		pointsLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard when the main layout is touched; returning false lets the
				// touch continue to the views underneath.
				imm.hideSoftInputFromWindow(pointsLayout.getWindowToken(), 0);
				return false;
			}
		});
		loadingLayout = (LinearLayout) findViewById(R.id.ii_login_ll2);
		backImage = (ImageView) findViewById(R.id.image_goback);
		networkLayout = (LinearLayout) findViewById(R.id.ii_check_network);
		contentInput = (EditText) findViewById(R.id.ii_my_feed_back_et1);
		contentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean b) {
				// On focus the hint is moved into the view tag and cleared; on losing focus it is
				// restored from that tag.
				if (b) {
					String t = contentInput.getHint().toString();
					contentInput.setTag(t);
					contentInput.setHint("");
				} else {
					String t = contentInput.getTag().toString();
					contentInput.setHint(t);
				}
			}
		});

		phoneInput = (EditText) findViewById(R.id.ii_my_user_in_et1);
		emailInput = (EditText) findViewById(R.id.ii_my_user_in_et2);
		usernameInput = (EditText) findViewById(R.id.ii_my_user_in_et3);
		// Prefills phone and email from the stored profile; any exception is swallowed and the
		// field stays empty.
		try {
			phoneInput.setText(app.getPhone());
		} catch (Exception e) {

		}
		try {
			emailInput.setText(app.getEmail());
		} catch (Exception e) {

		}

		submitButton = (Button) findViewById(R.id.ii_my_user_in_bt1);
		sexGroup = (RadioGroup) findViewById(R.id.ii_my_user_in_rg);
		maleRadio = (RadioButton) findViewById(R.id.ii_my_user_in_rb1);
		// Setting the view ids to 1 and 2 makes the checkedId passed to the listener below equal
		// to those numbers, which the submit handler later maps to gender words.
		maleRadio.setId(1);
		femaleRadio = (RadioButton) findViewById(R.id.ii_my_user_in_rb2);
		femaleRadio.setId(2);
		sex = "";
		sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				sex = checkedId + "";

			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				{
					content = contentInput.getText().toString().trim();
					phone = phoneInput.getText().toString().trim();
					email = emailInput.getText().toString().trim();
					username = usernameInput.getText().toString().trim();
					// A new untitled dialog is inflated on each click; each branch below only sets
					// its message and button action.
					dialog = new Dialog(MyFeedBack.this);
					dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
					RelativeLayout layout = (RelativeLayout) View.inflate(
							MyFeedBack.this,
							R.layout.il_alert_dialog_view_username, null);
					dialogButton = (Button) layout.findViewById(R.id.button1);
					dialogMessage = (TextView) layout
							.findViewById(R.id.textView2);
					dialog.setContentView(layout);
					// Checks run in order and stop at the first failure: trimmed content of at
					// least 10 characters, a non-empty phone, a phone matching the mobile pattern,
					// then login. The pattern needs 11 digits starting with 13, 14, 15, 17 or 18,
					// so 13812345678 passes while 12812345678 fails.
					if (content.length() < 10) {
						dialogMessage.setText("请输入您要反馈的内容，至少需要输入10个字符哦！");
						dialog.show();
						dialogButton
								.setOnClickListener(new android.view.View.OnClickListener() {

									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});

					} else if (phone.length() == 0) {
						dialogMessage.setText("请填写您的电话号码，便于我们及时联系您，确认并解决问题！");
						dialog.show();
						dialogButton
								.setOnClickListener(new android.view.View.OnClickListener() {

									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
					} else if (!Pattern.compile("^(13[0-9]|14[0-9]|15[0-9]|17[0-9]|18[0-9])\\d{8}$")
							.matcher(phone).matches()) {
						dialogMessage.setText("请填写正确的手机号码");
						dialog.show();
						dialogButton
								.setOnClickListener(new android.view.View.OnClickListener() {

									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
					} else if (!app.isLogin()) {
						dialogMessage.setText("请先登录！");
						dialog.show();
						dialogButton
								.setOnClickListener(new android.view.View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// Only the login prompt does more than dismiss; its button
										// also opens the Login activity.
										dialog.dismiss();
										Intent intent = new Intent();
										intent.setClass(MyFeedBack.this, Login.class);
										startActivity(intent);
									}
								});
					} else {
						if (sex.equals("1")) {
							sex = "男";
						}
						if (sex.equals("2")) {
							sex = "女";
						}
						submitFeedback();
					}
				}
			}
		});
		backImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		questionnaireWebView = (WebView) this
				.findViewById(R.id.questionnaire_wv);

		// The questionnaire URL carries the device id and loads when the screen is built,
		// whichever tab is showing.
		setupWebView("http://api.service.example:8002/fooddrug2ugo/Exchange/questionnaire.jsp?deviceId="
				+ app.getAppDeviceId());

	}

	/**
	 * 设置WebView
	 * 
	 * @param url
	 *            URL地址
	 */
	public void setupWebView(String url) {
		// 设置WebView属性，能够执行Javascript脚本
		WebSettings wSet = questionnaireWebView.getSettings();
		wSet.setSupportZoom(true);
		wSet.setJavaScriptEnabled(true);
		wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// The JavaScript bridge object is registered under the name imagelistner only on API 17
		// and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			questionnaireWebView
					.addJavascriptInterface(new JsImageListener(this), "imagelistner");
		}
		// 设置垂直滚动不可见
		questionnaireWebView.setVerticalScrollBarEnabled(false);
		questionnaireWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in this view and returning true keeps all navigation inside the
				// WebView.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				view.getSettings().setJavaScriptEnabled(true);
				super.onPageFinished(view, url);
			}
		});

		questionnaireWebView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// A Back press first steps back through the page history; with no history, the key
				// is left unhandled for the activity.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& questionnaireWebView.canGoBack()) {
						questionnaireWebView.goBack(); // goBack()表示返回WebView的上一页面
						return true;
					}
				}
				return false;
			}
		});

		questionnaireWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// WebView progress runs from 0 to 100, while Activity.setProgress expects 0 to
				// 10000, so 50 percent becomes 5000.
				MyFeedBack.this.setProgress(progress * 100);
			}
		});

		// 加载URL
		questionnaireWebView.loadUrl(url);

		questionnaireWebView.requestFocus();
	}

	// js通信接口
	public class JsImageListener {
		private Context context;

		/** Instantiate the interface and set the context **/
		public JsImageListener(Context c) {
			context = c;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 提交反馈信息
	 */
	private void submitFeedback() {
		// Message 0 shows the loading view and disables the button before the request starts,
		// which blocks repeated taps until a result message arrives.
		handler.sendEmptyMessage(0);
		apiClient = new ApiRequestHandler(this, this);

		// If encoding throws, these defaults keep the raw values. Encoding makes spaces,
		// ampersands and Chinese text fit in the query string. The content field itself is
		// overwritten with its encoded form.
		String encUsername = username, encEmail = email, encSex = sex;
		try {
			content = URLEncoder.encode(content, "UTF-8");
			encUsername = URLEncoder.encode(username, "UTF-8");
			encEmail = URLEncoder.encode(email, "UTF-8");
			encSex = URLEncoder.encode(sex, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// The phone is appended unencoded because validation has already limited it to digits.
		String url = "http://api.service.example:8002/fooddrug2ugo/"
				+ "submitFeedback.do"
				+ "?deviceId="
				+ app.getAppDeviceId()
				+ "&token="
				+ app.getToken()
				+ "&username="
				+ encUsername
				+ "&email="
				+ encEmail
				+ "&phone="
				+ phone
				+ "&sex="
				+ encSex
				+ "&content="
				+ content;
		SubmitTask submitTask = new SubmitTask();
		// The second argument is the action type as a string; SubmitTask issues the request only
		// for type 1, and onListResult reacts only to type 1.
		submitTask.execute(url,"1");
	}

	/**
	 * Created while the activity is built on the main thread, so messages posted from the request
	 * callback are handled where views may be changed.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loadingLayout.setVisibility(View.VISIBLE);
				submitButton.setClickable(false);
				networkLayout.setVisibility(View.GONE);
				break;
			// Message 1 means the request returned a list; the loading view is hidden and the
			// button re-enabled before the list is read.
			case 1:
				loadingLayout.setVisibility(View.GONE);
				submitButton.setClickable(true);
				try {
					if (responseList != null) {
						resultCode = responseList.get(0);
						// Code "0" shows the success dialog, whose button also closes this screen;
						// "1" and "-1" show error toasts; any other code shows nothing. An empty
						// list makes get(0) throw, which leads to the load-failure toast.
						if (resultCode.equals("0"))
						{
							dialogMessage.setText("反馈成功！我们会对您的反馈信息进行确认，确认后您将获得+5积分的奖励，感谢您对我们的支持！");
							dialog.show();
							dialogButton
									.setOnClickListener(new android.view.View.OnClickListener() {

										@Override
										public void onClick(View v) {
											dialog.dismiss();
											finish();
										}
									});
						}
						else if(resultCode.equals("1"))
				    		Toast.makeText(MyFeedBack.this, "参数错误！",Toast.LENGTH_SHORT).show();
				    	else if(resultCode.equals("-1"))
				    		Toast.makeText(MyFeedBack.this, "服务器或网络错误！", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					System.out.println(e);
					PromptManager.showToast(MyFeedBack.this, "数据加载失败");
				}
				break;
			// Message 2 is the failed-request result; like case 1, it hides loading and restores
			// the button.
			case 2:
				PromptManager.showToast(MyFeedBack.this, "数据加载失败");
				submitButton.setClickable(true);
				loadingLayout.setVisibility(View.GONE);

				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onListResult(Context context, String taskId,
			List<String> dataList, int actionType, int result) {
		// Result 1 passes the list on as message 1 and result 2 becomes message 2; any other
		// combination sends no message.
		if (1 == actionType && 1 == result) {
			responseList = dataList;
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		} else if (1 == actionType && 2 == result) {
			Message msg = new Message();
			msg.what = 2;
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onResume() {
		// Page tracking under "意见反馈" starts before the super call here and ends after it in
		// onPause.
		MobclickAgent.onPageStart("意见反馈");
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("意见反馈");
		MobclickAgent.onPause(this);
	}

	/**
	 * Runs the network call off the main thread; params[0] is the URL and params[1] the action
	 * type. It returns null because results arrive through onListResult.
	 */
	public class SubmitTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... arg0) {
			return submitRequest(arg0);
		}

		protected String submitRequest(Object... params) {
			// A non-numeric action type throws NumberFormatException here; only "1" triggers
			// requestLabels.
			int actionType = Integer.parseInt((String) params[1]);
			if (actionType == 1)
				apiClient.requestLabels((String) params[0], actionType, null, null);

			return null;
		}

	}

}
