/*
 * Returns a list holding the "status" string of the first object in a JSON array, or null if
 * parsing fails or the key is missing.
 */
package com.dallavo.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusParser2
{

	public static List<String> parseStatus(String json)
	{
		List<String> alist = new ArrayList<String>();
		try
		{
			JSONArray array = new JSONArray(json);
			JSONObject object = array.getJSONObject(0);
			alist.add(object.getString("status"));

		} catch (JSONException e)
		{
			e.printStackTrace();
			alist = null;
		}
		return alist;
	}
}
