/*
 * Shows the user's consecutive sign-in days and lets them sign in once a day. Both actions build a
 * URL from the device id and token and run it on a SignInTask with a type string; the task hands
 * the URL to ApiRequestHandler, which is built with this activity as its QianDaoListener, and the
 * outcome comes back through onItemResult. onItemResult forwards the bean to handler under the
 * same code, so view updates run on the main thread. The info load runs once from initViews, and
 * the day count it stores is what a successful sign-in adds one to.
 */
package com.dallavo.shiyao;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bjldwx.ugo.R;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;
import com.dallavo.bean.QianDaoBean;
import com.dallavo.callback.QianDaoListener;
import com.dallavo.network.ApiRequestHandler;
import com.dallavo.utils.PromptManager;

public class activity_qiandao extends Activity implements QianDaoListener {
	private TextView daysText;
	private ImageView backButton;
	private Button signButton;
	private ApiRequestHandler signInLoader;
	private Application app;
	private QianDaoBean signInBean;
	/**
	 * Set only when sign-in info loads; if it never loads, a sign-in shows 1 day.
	 */
	private int continuousDays;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.il_my_qiandao_task);
		app = (Application) getApplicationContext();
		initViews();
	}

	private void initViews() {
		signButton = (Button) findViewById(R.id.btn_qiandao_task);
		daysText = (TextView) findViewById(R.id.qiandao_totle_days);
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		signButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				doSignIn();
			}
		});

		// Loads the current status right away so the button can be disabled if today's sign-in is
		// already done.
		loadSignInInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("签到页面");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("签到页面");
		MobclickAgent.onPause(this);
	}

	private void loadSignInInfo() {
		// A new handler is built per request, each with this activity as both context and
		// listener.
		signInLoader = new ApiRequestHandler(this, this);
		String url = "http://api.service.example:8002/fooddrug2ugo/getSigninInfo.do?deviceId=" + app.getAppDeviceId() + "&token=" + app.getToken();
		new SignInTask().execute(url, "1");
	}

	private void doSignIn() {
		signInLoader = new ApiRequestHandler(this, this);
		String baseUrl = "http://api.service.example:8002/fooddrug2ugo/signin.do?deviceId=" + app.getAppDeviceId();
		String url = baseUrl + "&token=" + app.getToken();
		Log.d("ShiYao", "Url:" + baseUrl);
		new SignInTask().execute(url, "2");
	}

	@Override
	public void onItemResult(Context context, QianDaoBean signInfo, int code) {
		// The bean travels with the message, so the handler reads the result that matches its code;
		// a code other than 1 or 2 is ignored.
		Message msg = new Message();
		msg.what = code;
		msg.obj = signInfo;
		handler.sendMessage(msg);
	}

	public class SignInTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object... params) {
			return runRequest(params);
		}

		// params[0]: url, params[1]: "1" loads sign-in info, "2" signs in
		protected String runRequest(Object... params) {
			// The type string picks the request and is passed on as its code, so "1" leads to code
			// 1 and "2" to code 2 in handler.
			int requestType = Integer.parseInt((String) params[1]);
			String result = null;
			switch (requestType) {
				case 1:
					signInLoader.requestSignIn(params[0], requestType);
					break;
				case 2:
					signInLoader.requestSignInWithLog(params[0], requestType);
					break;
			}
			// Always null; the bean reaches the activity through onItemResult, not through the
			// task's result.
			return result;
		}
	}

	// 1: sign-in info loaded, 2: sign-in done
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The bean is read for every message, so a null bean leaves the views untouched for
			// either code.
			signInBean = (QianDaoBean) msg.obj;
			switch (msg.what) {
				case 1:
					if (signInBean != null) {
						daysText.setText(signInBean.getContinuouseSingin() + "");
						continuousDays = signInBean.getContinuouseSingin();
						// A value of 1 means today is already signed, so the button is disabled
						// and relabelled instead of offered.
						if (signInBean.getHasSignin() == 1) {
							signButton.setEnabled(false);
							signButton.setText("已签到");
							PromptManager.showToast(activity_qiandao.this, "亲~您今日已经签到成功啦！记得明天再来哦！");
						} else {
							signButton.setEnabled(true);
						}
					}
					break;
				case 2:
					if (signInBean != null) {
						signButton.setEnabled(false);
						// Shows the loaded count plus one, e.g. 4 loaded days display as 5 after
						// signing in.
						daysText.setText((continuousDays + 1) + "");
						// A positive score is shown with its amount; otherwise only a reminder
						// toast appears, and the button is relabelled in both cases.
						if (signInBean.getScore() > 0) {
							PromptManager.showScore(activity_qiandao.this, "今日签到成功，祝贺您已赚到",
								signInBean.getScore());
							signButton.setText("已签到");
						} else {
							PromptManager.showToast(activity_qiandao.this, "今日签到成功，亲~记得明天再来哦！");
							signButton.setText("已签到");
						}
					}
					break;
			}

		};
	};

}
