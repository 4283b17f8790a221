/*
 * Pulls the "status" string from the first object of a JSON array reply and returns it as a
 * one-element list. An empty array, a missing key or malformed JSON gives null instead.
 */
package com.dallavo.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusParser {

	public static List<String> parseStatus(String content) {
		List<String> list = new ArrayList<String>();
		try {
			JSONArray jArray = new JSONArray(content);
			JSONObject jsonObject = jArray.getJSONObject(0);
			String status = jsonObject.getString("status");
			list.add(status);
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}
}
