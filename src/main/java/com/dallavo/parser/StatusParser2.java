package com.dallavo.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusParser2
{

	/**
	 * Returns a one-item list holding "status" from the first array element, or null when parsing
	 * throws a JSONException.
	 */
	public static List<String> parseStatus(String paramString)
	{
		List<String> alist = new ArrayList<String>();
		try
		{
			JSONArray localJSONArray = new JSONArray(paramString);
			JSONObject localJSONObject = localJSONArray.getJSONObject(0);
			alist.add(localJSONObject.getString("status"));

		} catch (JSONException localJSONException)
		{
			localJSONException.printStackTrace();
			alist = null;
		}
		return alist;
	}
}
