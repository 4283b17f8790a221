/*
 * Turns a friend-list response string into MyfriendsBean objects that hold a nickname and a
 * registration date. The text must be a JSON array whose first object has a "status" key and, when
 * status is "0", a "FriendList" array.
 */
package com.dallavo.parser;

import android.util.Log;

import com.dallavo.bean.MyfriendsBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendListParser
{
	public static List<MyfriendsBean> parseFriends(String result)
	{
		List<MyfriendsBean> www_list = new ArrayList<MyfriendsBean>();
		JSONArray jsonArray = null;
		try
		{
			jsonArray = new JSONArray(result);
			JSONObject obj_j = null;
			
			obj_j = (JSONObject) jsonArray.getJSONObject(0);
			String status = obj_j.getString("status");
			// Status "1" or "-1" returns null. A status other than these and "0" skips every
			// branch, so the empty list is returned.
			if ("1".equals(status))
			{
				return null;
			}
			if ("-1".equals(status))
			{
				return null;
			}
			if ("0".equals(status))
			{
				jsonArray = (JSONArray) obj_j.getJSONArray("FriendList");
				Log.d("ShiYao", "count:" + jsonArray.length());
				for (int i = 0; i < jsonArray.length(); i++)
				{
					obj_j = jsonArray.getJSONObject(i);
					String username = obj_j.getString("nickName");
					String register = obj_j.getString("registerDate");
					MyfriendsBean friendBean = new MyfriendsBean();
					friendBean.setNickName(username);
					friendBean.setRegisterDate(register);
					www_list.add(friendBean);
				}
			}
		} catch (JSONException e)
		{
			// Any JSONException, even one from a single friend entry with a missing key, throws
			// away the list built so far and returns null.
			e.printStackTrace();
			return null;
		}
		return www_list;
	}
}
