/*
 * Fetches one page of unsafe-product records filtered on one field, chosen by type, and turns the
 * JSON reply into XiajiaProduct objects. Type "1" to "4" selects name, manufacturer, samplUnit or
 * checkUnit; any other value keeps name. The term is stripped of whitespace and URL-encoded as
 * UTF-8, and the request runs synchronously through HttpHelper.httpGet. Once the reply parses, the
 * list is never empty: status "2" or an empty "unsafe" array each give one product whose name
 * holds the status. A reply that fails to parse gives null.
 */
package com.dallavo.listener.product;

import com.dallavo.application.Application;
import com.dallavo.bean.XiajiaProduct;
import com.dallavo.net.HttpHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnsafeProductFetcher {

	/**
	 * Status string from the last reply this instance parsed. It is null when that reply had no
	 * status key, and each call overwrites it.
	 */
	private String status;
	public List<XiajiaProduct> getUnsafeProducts(String param, String type,int currentPage,Application app){
		List<XiajiaProduct> products = new ArrayList<>();

		HttpHelper httpTool = new HttpHelper();
		HashMap<String, String> paramer = new HashMap<>();
		String deviceCode = "";
		if (app.getAppDeviceId() != null) {
			deviceCode = app.getAppDeviceId();
		} else {
			// When the app reports no device id, the fixed code below is sent in its place.
			deviceCode = "1";
		}

		if (app.getToken() != null) {
			app.getToken();
		}
		String name = "name";
		String path = "";
		// type must not be null, because equals is called on it.
		if (type.equals("1")) {
			name = "name";
		} else if (type.equals("2")) {
			name = "manufacturer";
		} else if (type.equals("3")) {
			name = "samplUnit";
		} else if (type.equals("4")) {
			name = "checkUnit";
		}
		paramer.put(name, param);
		paramer.put("page", currentPage + "");
		paramer.put("rows", "10");
		paramer.put("deviceId", deviceCode);
		// If UTF-8 encoding throws, the raw term is sent unstripped and unencoded.
		String encodedParam = param;
		try {
			encodedParam = URLEncoder.encode(stripWhitespace(param), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
			// Example: type "2" and param "abc def" on page 1 give
			// ...?manufacturer=abcdef&page=1&rows=20&deviceId=<id>. Non-ASCII text is sent as %XX
			// escapes of its UTF-8 bytes.
			path = "http://api.service.example:8002/fooddrug2ugo/getUnsafeInfoList.do?" + name+"=" + encodedParam
					+ "&page=" + currentPage + "&rows=20"
					+ "&deviceId=" + deviceCode;

		path = stripWhitespace(path);
		String resultJson = httpTool.httpGet(path, null);

		JSONObject jsonObject;
		try {
			JSONArray jsonArray0 = new JSONArray(resultJson);
			jsonObject = jsonArray0.getJSONObject(0);
// A missing status key is caught here and leaves status null, so parsing still goes on to the
// unsafe array.
try {
	status = jsonObject.getString("status");
	// status "2" is returned as a single product carrying only the status as its name
	if(status.equals("2"))
	{
		XiajiaProduct product = new XiajiaProduct();
		product.setName(status);
		products.add(product);
		// Returns early, without reading the unsafe array.
		return products;
	}
}catch (Exception e){
	status = null;
}
				// A missing "unsafe" key throws JSONException, so the method returns null.
				JSONArray jsonArray = jsonObject.getJSONArray("unsafe");
				if (jsonArray.length() != 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = jsonArray.getJSONObject(i);
						XiajiaProduct p = new XiajiaProduct();
						p.setCategory(obj.getString("category"));// 品类
						p.setCreatetime(obj.getString("publishTime"));// 公布时间
						p.setId(obj.getString("id"));
						p.setName(obj.getString("name"));
						p.setProductImage(obj.getString("productImage"));
						p.setProvince(obj.getString("province"));
						// All seven keys are required; a missing one sends every entry on this
						// page to the null result.
						p.setNonconformance(obj.getString("nonconformance"));
						products.add(p);
					}
				} else {

					// An empty array still yields one placeholder product named after status,
					// which may be null, so the caller never gets an empty list here.
					XiajiaProduct p = new XiajiaProduct();
					p.setName(status);
					products.add(p);
				}



		} catch (JSONException e) {

			e.printStackTrace();

			// Products already added are discarded; null marks a failed parse.
			products = null;
		}

		return products;
	}
	/**
	 * Removes every whitespace character, including tabs and line breaks, and maps null to "".
	 * Example: " a\tb " becomes "ab".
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
