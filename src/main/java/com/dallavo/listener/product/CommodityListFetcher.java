/*
 * Fetches one page of commodities whose name matches a search term and turns the JSON reply into
 * XiajiaProduct objects. The URL is built from the app's device id, with a fixed fallback code,
 * and the app's token, which is sent only when the user is logged in. Whitespace is stripped from
 * the term before it is encoded and again from the whole URL. The request runs synchronously
 * through HttpHelper.httpGet on the calling thread. The result is an empty list unless status is
 * 0, and null when any part of the reply fails to parse.
 */
package com.dallavo.listener.product;

import android.net.Uri;
import android.text.TextUtils;

import com.dallavo.application.Application;
import com.dallavo.bean.XiajiaProduct;
import com.dallavo.net.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommodityListFetcher {

	public List<XiajiaProduct> getCommodities(String param, String type,int currentPage,Application app){
		List<XiajiaProduct> products = new ArrayList<>();

		HttpHelper httpTool = new HttpHelper();
		HashMap<String, String> paramer = new HashMap<>();
		// When the app reports no device id, the fixed code below is sent in its place.
		String deviceCode = "";
		if (app.getAppDeviceId() != null) {
			deviceCode = app.getAppDeviceId();
		} else {
			deviceCode = "27";
		}

		String strToken = "";
		// A null or empty token leaves strToken as "", and it is only appended when logged in.
		if (!TextUtils.isEmpty(app.getToken())) {
			strToken = app.getToken();
		}
		String name = "name";
		String path = "";
		// Both branches ask for page currentPage with 20 rows; only the logged-in branch adds the
		// token. Example: param " milk tea " with page 2 gives
		// ...?name=milktea&page=2&rows=20&deviceId=<id>&token=<token>.
		if (app.isLoggedIn()) {
			path = "http://api.service.example:8002/fooddrug2ugo/getCommodityList.do?" + name+"=" + Uri.encode(stripWhitespace(param))
					+ "&page=" + currentPage + "&rows=20"
					+ "&deviceId=" + deviceCode+"&token="+strToken;
		} else {
			path = "http://api.service.example:8002/fooddrug2ugo/getCommodityList.do?" + name+"=" + Uri.encode(stripWhitespace(param))
					+ "&page=" + currentPage + "&rows=20"
					+ "&deviceId=" + deviceCode;
		}

		// Removes any whitespace that came in through the device id or token, since the term
		// itself is already stripped and encoded.
		path = stripWhitespace(path);
		String resultJson = httpTool.httpGet(path, null);

		JSONObject jsonObject;
		try {
			// The reply must be a JSON array whose first element holds status and commoditylist;
			// any other shape throws JSONException, which the catch below handles.
			JSONArray jsonArray0 = new JSONArray(resultJson);
			jsonObject = jsonArray0.getJSONObject(0);

			int status=jsonObject.getInt("status");

			// Any non-zero status skips parsing and returns the empty list.
			if (status == 0) {
				JSONArray jsonArray = jsonObject.getJSONArray("commoditylist");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					XiajiaProduct p = new XiajiaProduct();
					// Every key below is read with a required getter, so one missing or mistyped
					// field aborts the whole page, not just this item.
					p.setBarcode(obj.getString("barcode"));
					p.setUnsafeIdentifyCount(obj.getInt("unsafeIdentifyCount"));
					p.setUnsafeQualityCount(obj.getInt("unsafeQualityCount"));
					p.setLicenseCount(obj.getInt("licenseCount"));
					p.setCategory(obj.getString("category"));
					p.setProductImage(obj.getString("productImage"));
					p.setId(obj.getString("id"));
					p.setName(obj.getString("name"));
					p.setIsValid(obj.getInt("isValid"));
					products.add(p);
				}
			}



		} catch (JSONException e) {

			e.printStackTrace();

			// Items parsed before the failure are dropped, so callers must treat null as a parse
			// failure, separate from an empty page.
			products = null;
		}

		return products;
	}
	/**
	 * Removes every whitespace character, including tabs and line breaks, and maps null to "".
	 * Example: "a b\tc\n" becomes "abc".
	 */
	public String stripWhitespace(String text) {
		if (text != null) {
			String str = "\\s*|\t|\r|\n";
			Pattern pattern = Pattern.compile(str);
			Matcher matcher = pattern.matcher(text);
			return matcher.replaceAll("");
		}
		text = "";
		return text;
	}
}
