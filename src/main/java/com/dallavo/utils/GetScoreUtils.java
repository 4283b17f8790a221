package com.dallavo.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.dallavo.application.Application;
import com.dallavo.net.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two fire-and-forget HTTP lookups, each run on its own new thread. Results reach the caller
 * through the supplied Handler as Messages: what 10 carries a value and what 11 signals an empty
 * cart. Some failures send nothing at all.
 */
public class GetScoreUtils {

	private GetScoreUtils() {
	}

	/**
	 * The request runs off the caller's thread. Status 0 sends what 10 with useablePv1 as a
	 * String. Any other status, or any parse or network exception, sends no message.
	 */
	@SuppressLint("HandlerLeak")
	public static void getScore(final String token, final String deviceId, final Handler handler) {
		new Thread() {
			public void run() {
				HttpHelper httpHelper = new HttpHelper();
				Map<String, String> map = new HashMap<String, String>();
				map.put("deviceId", deviceId);
				map.put("token", token);
				String str = httpHelper.request("http://api.foodshop.example:8002/fooddrug2ugo/getUserScore.do", map);
				try {
					JSONArray array = new JSONArray(str);
					// The response is expected to be a JSON array whose first element holds status
					// and a UserScore object.
					JSONObject jsonObject = array.getJSONObject(0);
					int status = jsonObject.getInt("status");
					if (status == 0) {
						JSONObject userScore = jsonObject.getJSONObject("UserScore");
						String useablePv1 = userScore.getString("useablePv1");
						Message message = new Message();
						message.what = 10;
						message.obj = useablePv1;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
				}
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	public static void getCartCount(final Application application, final String token, final String deviceId,
			final Handler handler) {
		new Thread() {
			// Both fields start at 0, so a parse failure leaves status 0 and a count of 0. That
			// path sends what 11.
			private int status;
			private int mallCartCount;

			public void run() {
				HttpHelper httpHelper = new HttpHelper();
				Map<String, String> map = new HashMap<String, String>();
				map.put("deviceId", deviceId);
				// The token is sent only for a logged-in user; the device id is always sent.
				if (application.isLoggedIn()) {
					map.put("token", token);
				}
				String str = httpHelper.request("http://api.foodshop.example:8002/fooddrug2ugo/getMallCartCount.do?", map);
				Message message = new Message();
				// A blank response is reported as what 11, the same as an empty cart.
				if (str.trim().length() == 0) {
					message.what = 11;
					handler.sendMessage(message);
				} else {
					try {
						// Drops the first and last characters to unwrap a one-element array. For
						// example, [{"status":0,"mallCartCount":3}] becomes an object, which leads
						// to what 10 with the Integer 3.
						JSONObject object = new JSONObject(str.substring(1, str.length() - 1));
						status = object.getInt("status");
						mallCartCount = object.getInt("mallCartCount");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// A nonzero status sends no message at all; a count of 0 or less sends what
					// 11.
					if (status == 0) {
						if (mallCartCount > 0) {
							message.what = 10;
							message.obj = mallCartCount;
							handler.sendMessage(message);
						} else {
							message.what = 11;
							handler.sendMessage(message);
						}
					}
				}
			}
		}.start();
	}
}
