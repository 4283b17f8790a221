/*
 * Builds a password dialog in code. Its confirm button starts a thread that posts the password,
 * with deviceId and token in the URL. The thread then reads status from the JSON reply and signals
 * the handler.
 */
package com.dallavo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.InputType;
import android.widget.EditText;

import com.dallavo.net.HttpRequestFacade;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 确认收货前核对登录密码：输入的密码交服务器核对，对了给handler发消息1，错了发2。
 */
public class OrderSure {

	public void showSureDialog(Activity activity, final String deviceId, final String token, final Handler handler) {
		final EditText passwordEdit = new EditText(activity);
		passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		new AlertDialog.Builder(activity).setTitle("请输入登录密码").setView(passwordEdit)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						final String password = passwordEdit.getText().toString();
						// The request runs off the UI thread; the handler brings the outcome back
						// to its own looper.
						new Thread() {
							@Override
							public void run() {
								// Stays empty if the request or the parsing throws, which leads to
								// message 2.
								String status = "";
								try {
									String result = HttpRequestFacade.httpPost("http://api.shop.example:8002/fooddrug2ugo/checkPassword.do?deviceId="
											+ deviceId + "&token=" + token, "password=" + URLEncoder.encode(password, "UTF-8"), null);
									// The first and last characters of the reply are dropped, so
									// only the text between them must be a JSON object.
									status = new JSONObject(result.substring(1, result.length() - 1)).getString("status");
								} catch (Exception e) {
									e.printStackTrace();
								}
								handler.sendEmptyMessage("0".equals(status) ? 1 : 2);
							}
						}.start();
					}
				}).setNegativeButton("取消", null).show();
	}
}
