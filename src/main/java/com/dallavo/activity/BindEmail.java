/*
 * Lets a logged-in user bind an email address. The tap handler checks the input against a pattern,
 * then BindEmailTask sends it with the device id, user id and token, and a status 0 reply opens a
 * confirmation dialog. Any other outcome, including an empty or unparsable reply, ends in a
 * failure toast. Because it extends BaseActivity, creation restores session data and each resume
 * runs the score check.
 */
package com.dallavo.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bjldwx.ugo.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.dallavo.application.Application;
import com.dallavo.net.HttpHelper;

import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class BindEmail extends BaseActivity {
	@ViewInject(R.id.et_email)
	private EditText emailInput;
	@ViewInject(R.id.bt_bindemail)
	private Button bindButton;
	@ViewInject(R.id.image_goback)
	private ImageView backImage;
	
	private Application app2;
	private String email;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bindemail);
		// Fills the @ViewInject fields, so it must come after setContentView and before
		// bindListeners, which uses those views.
		ViewUtils.inject(this);
		app2 = (Application)getApplicationContext();
		bindListeners();
	}

	private void bindListeners(){
		//返回按钮
		backImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		bindButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				submitEmail();
			}
		});
		
	}
	
	private void submitEmail(){
		email = emailInput.getText().toString();
		
		Pattern parrent = Pattern.compile("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
	    Matcher matcher = parrent.matcher(email);
		if (TextUtils.isEmpty(email) || !matcher.matches()) {
			Toast.makeText(BindEmail.this, "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
		}else{
			// Runs on a newly created cached thread pool rather than AsyncTask's default executor;
			// the email field keeps the submitted text for the success dialog.
			new BindEmailTask().executeOnExecutor(Executors.newCachedThreadPool(),email);
		}
		
	}
	
	public void showMessageDialog(String email) {
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout ll = (LinearLayout) View.inflate(this,R.layout.dialog_bindemail, null);
		Button btnCqxg = (Button) ll.findViewById(R.id.button1);
		Button btnCq = (Button) ll.findViewById(R.id.button2);
		TextView tv = (TextView) ll.findViewById(R.id.tv_desc);
		tv.setText(email);
		btnCqxg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first button closes the dialog and leaves the screen; the second only closes
				// the dialog.
				dialog.cancel();
				finish();
			}
		});
		btnCq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		dialog.setContentView(ll);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		// Page start here and page end in onPause use the same name so the analytics tool pairs
		// them.
		MobclickAgent.onPageStart("绑定邮箱"); //统计页面
		//统计时长 
		MobclickAgent.onResume(this);
		super.onResume();
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("绑定邮箱"); 
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	class BindEmailTask extends AsyncTask<String, Void, String> {
		 
		@Override
		protected String doInBackground(String... arg0) {
			return requestBind(arg0);
		}

		@Override
		protected void onPostExecute(String result) {
			handleBindResult(result);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		protected String requestBind(String... params) {
			String json = null;
			try {
				String request_url = "http://api.scoreapp.example:8002/fooddrug2ugo/bindEmail.do?deviceId="
						+ app2.getAppDeviceId() + "&userId=" + app2.getAppUserId()
						+ "&token=" + app2.getToken() 
						+ "&email="+params[0];
				json = HttpHelper.request(request_url, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A thrown request leaves json null, which handleBindResult treats like an empty
			// reply.
			return json;
		}
		// 响应为只含一个对象的JSON数组，去掉首尾方括号后解析
		protected void handleBindResult(String jsonStr) {
			super.onPostExecute(jsonStr);
			if(!TextUtils.isEmpty(jsonStr)){
				try {
					// For example, [{"status":0}] becomes {"status":0}. An empty array leaves an
					// empty string, and a one-character reply makes substring throw; both fall
					// through to the failure toast.
					JSONObject json = new JSONObject(jsonStr.substring(1, jsonStr.length()-1));
					int status = json.getInt("status");
					if(status==0){
						//绑定成功
						showMessageDialog(email);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Toast.makeText(BindEmail.this, "绑定失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
		
	}


}
