/*
 * Reads the first object's "status" into a one-element list of strings. On a JSONException, such
 * as non-array text or a missing "status", it returns null.
 */
package com.dallavo.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusTextListParser
{
	public static List<String> parseStatusTexts(String result)
	{
		List<String> text_list = new ArrayList<String>();
		JSONArray jsonArray = null;
		try
		{
			jsonArray = new JSONArray(result);
			JSONObject object = jsonArray.getJSONObject(0);
			String text = object.getString("status");
			text_list.add(text);
		} catch (JSONException e)
		{
			e.printStackTrace();
			text_list = null;
		}
		return text_list;
	}
}
