/*
 * Wraps the "status" value of the first object of a JSON array response in a one-element list. A
 * JSONException, such as one from an empty array or a missing key, gives null.
 */
package com.dallavo.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusStringListParser
{
	public static List<String> parseStatusList(String json)
	{
		List<String> status_list = new ArrayList<String>();
		JSONArray jsonArray;
		try
		{
			jsonArray = new JSONArray(json);
			JSONObject object = (JSONObject) jsonArray.getJSONObject(0);
			String status = object.getString("status");
			status_list.add(status);
		} catch (JSONException e)
		{
			e.printStackTrace();
			status_list = null;
		}
		
		return status_list;
	}
}
