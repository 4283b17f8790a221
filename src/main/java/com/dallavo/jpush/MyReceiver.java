/*
 * Handles JPush broadcasts. A received notification sends a receipt report. An opened one sends a
 * click report, then parses its extras JSON into the fields code, message and type, and code picks
 * which activity to start and with what extras. Both reports go through reportPush, which gathers
 * device and phone details and posts them to the push-log service. Custom messages are only
 * printed, and registration broadcasts are ignored.
 */
package com.dallavo.jpush;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dallavo.application.Application;
import com.dallavo.shiyao.YuActivity;
import com.dallavo.shiyao.ZLGongGaoDetail_XJ;
import com.dallavo.shiyao.activity_yu_detial_page;
import com.dallavo.utils.BaseTools;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = null;
	private Application app;
	/**
	 * type, message and code are filled from the "t", "m" and "r" keys of an opened notification's
	 * extras, and are only read after a parse that set all three.
	 */
	private String type = "";

	private String pendingData = "";
	private int code = 0;
	private String message = "";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "onReceive - " + intent.getAction());
		// The application object supplies the device id used when building the 1010 url.
		app = (Application) context.getApplicationContext();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {

			System.out.println("收到了自定义消息。消息内容是：" + bundle.getString(JPushInterface.EXTRA_MESSAGE));
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {

			System.out.println("收到了通知");
			// Type 0 selects the receipt endpoint in reportPush.
			reportPush(0, context, bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);

			System.out.println("用户点击打开了通知" + extras);
			// The click report goes out before parsing, so it is sent even when extras is null or
			// is not valid JSON.
			reportPush(1, context, extras);

			if (extras != null) {
				try {
					JSONObject jsonObject = new JSONObject(extras);
					code = jsonObject.getInt("r");
					message = jsonObject.getString("m");
					type = jsonObject.getString("t");// 类型
				} catch (Exception e) {
					// A missing key or bad JSON ends handling here, so no activity is started.
					return;
				}
				// 根据code执行不同操作
				if (code == 1010) {
					String versionCode = app.getAppDeviceId();
					String deviceId = "";
					// The application's id is used unless it is empty or "0"; then the "deviceid"
					// preference is used, with "112" as its default.
					if (TextUtils.isEmpty(versionCode) || "0".equals(versionCode)) {
						deviceId = context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("deviceid", "112");
					} else {
						deviceId = versionCode;
					}
					Intent intent2 = new Intent(context, activity_yu_detial_page.class);
					// A receiver is not an activity, so the new-task flag is needed to start an
					// activity from this context.
					intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent2.putExtra("id", message);
					// The device id is appended to message, so a message of "a?id=5" with device
					// id 9 gives "a?id=5&deviceId=9".
					intent2.putExtra("url", message + "&deviceId=" + deviceId);
					intent2.putExtra("jiguantuisong", "1");
					// Only these six type values set a title extra; any other type opens the page
					// with no title.
					if (type.equals("28")) { // 权威发布
						intent2.putExtra("yu_detail_title", "权威发布");
					} else if (type.equals("12")) { // 媒体曝光
						intent2.putExtra("yu_detail_title", "媒体曝光");
					} else if (type.equals("4")) { // 健康生活
						intent2.putExtra("yu_detail_title", "健康生活");
					}else if(type.equals("1")){//曝光栏
						intent2.putExtra("yu_detail_title", "曝光栏");
					}else if(type.equals("5")){//消费警示
						intent2.putExtra("yu_detail_title", "消费警示");
					}else if(type.equals("3")){//产品召回
						intent2.putExtra("yu_detail_title", "产品召回");
					}
					context.startActivity(intent2);
				} else if (code == 1011) {
					// For 1011, message is passed as the id, with no url.
					Intent intent2 = new Intent(context, ZLGongGaoDetail_XJ.class);
					intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent2.putExtra("id", message);
					intent2.putExtra("jiguantuisong", "1");
					context.startActivity(intent2);
				} else if (code == 1001) {
					// For 1001, the list activity opens with no extras.
					Intent intent1 = new Intent();
					intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent1.setClass(context, YuActivity.class);
					context.startActivity(intent1);
				} else if (code == 1016) {
					Properties properties = BaseTools.getProperties(context);
					// The target class name is read from the properties under the key "1016". Here
					// jiguantuisong is put as the int 1, not the string "1" used in the 1010, 1011
					// and 1014 branches.
					String right = properties.getProperty(code + "");

					Intent i = new Intent();
					// 为组件设置包名和类名
					i.setComponent(new ComponentName(context, right));
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("url", message + "&c=SYUGO");
					i.putExtra("jiguantuisong", 1);
					context.startActivity(i);
				} else if (code == 1015) {
					Properties properties = BaseTools.getProperties(context);
					// Same lookup under key "1015"; only the jiguantuisong flag is passed.
					String right = properties.getProperty(code + "");
					Intent intent1 = new Intent();
					intent1.setComponent(new ComponentName(context, right)); // 为组件设置包名和类名
					intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent1.putExtra("jiguantuisong", 1);
					context.startActivity(intent1);
				} else if (code == 1014) {
					String[] split = message.split("&");
					// The message must split on "&" into at least three parts, or nothing is
					// started. Each of the first three parts goes through pairValue to give id,
					// category and sn, and any later parts are ignored.
					if (split.length >= 3) {
						Properties properties = BaseTools.getProperties(context);
						String right = properties.getProperty(code + "");
						Intent intent1 = new Intent();
						Bundle args = new Bundle();
						args.putString("id", BaseTools.pairValue(split[0]));
						args.putString("category", BaseTools.pairValue(split[1]));
						args.putString("sn", BaseTools.pairValue(split[2]));
						args.putString("jiguantuisong", "1");
						intent1.putExtras(args);
						intent1.setComponent(new ComponentName(context, right)); // 为组件设置包名
																					// 和类名
						intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent1);
					}
				}
			}
		} else {
			// Any other action is only logged.
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}


	/**
	 * Sends a receipt report when type is 0 and a click report otherwise. The values go in the
	 * query string of a POST that has no body.
	 */
	private void reportPush(int type, Context context, String extras) {

		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		String deviceId = sp.getString("deviceid", "112");
		String ids = JPushInterface.getRegistrationID(context);
		String mi = "";
		try {
			// With null extras, "{}" is parsed, so getString("mi") throws, the exception is
			// caught, and messageId is sent empty.
			JSONObject jsonObject = new JSONObject(extras == null ? "{}" : extras);
			mi = jsonObject.getString("mi");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String appVersion = String.valueOf(BaseTools.getAppVersion(context));
		String osVersion = BaseTools.getOSVersion();
		// Only the brand and provider name are URI-encoded; the other values are put into the url
		// as they are.
		String mobileBrand = Uri.encode(BaseTools.getPhoneBrand());
		String ispPrefixCode = Uri.encode(BaseTools.getProvidersName(context));
		String userMobileNumber = BaseTools.getNativePhoneNumber(context);// 电话号码
		String subVersion = BaseTools.getAppVersionName(context);// 版本号

		String request = "";
		// The two requests differ only in their endpoint path.
		if (type == 0) {// 接收报告
			request = "http://api.push-service.example:8002/fooddrug2ugo/pushReceiveLog.do?" + "deviceId=" + deviceId + "&ids=" + ids + "&appVersion=" + appVersion + "&messageId="
					+ mi + "&androidVersion=" + osVersion + "&mobileBrand=" + mobileBrand + "&ispPrefixCode=" + ispPrefixCode + "&userMobileNumber="
					+ userMobileNumber + "&subVersion=" + subVersion;
		} else {// 点击报告
			request = "http://api.push-service.example:8002/fooddrug2ugo/pushClickLog.do?" + "deviceId=" + deviceId + "&ids=" + ids + "&appVersion=" + appVersion
					+ "&messageId=" + mi + "&androidVersion=" + osVersion + "&mobileBrand=" + mobileBrand + "&ispPrefixCode=" + ispPrefixCode
					+ "&userMobileNumber=" + userMobileNumber + "&subVersion=" + subVersion;
		}
		System.out.println("通知上传结果" + request);
		AsyncHttpClient httpClient = new AsyncHttpClient();
		// Timeout is 3000 ms.
		httpClient.setTimeout(3000);
		httpClient.post(request, null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				System.out.println("通知上传结果" + arg0);
			};

			// Failed reports are dropped, with no retry.
			@Override
			public void onFailure(Throwable arg0, String arg1) {
			};
		});

	}

}
