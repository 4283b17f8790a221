/*
 * Pulls the "status" string from the first object of a JSON array response and returns it as a
 * one-element list. It returns null when the text is not such an array or has no status.
 */
package com.dallavo.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusListParser
{
	public static List<String> parseStatus(String json)
	{
		JSONArray jsonArray;
		List<String> status_list = new ArrayList<String>();
		try
		{
			jsonArray = new JSONArray(json);
			JSONObject object = jsonArray.getJSONObject(0);
			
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
