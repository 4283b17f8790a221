/*
 * Parses system-message responses. One method turns a "sysMessage" array into a list of summary
 * beans, and the other turns a single "message" object into a detail bean. Both read the first
 * object of a JSON array. Both return null for status "1" or "-1" and for any JSONException, so a
 * null result can mean either a server-side status or malformed text.
 */
package com.dallavo.parser;

import com.dallavo.bean.SystemMessageBean;
import com.dallavo.bean.SystemMessageDetailBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageParser
{
	/**
	 * For status "0", each entry must have all eight keys. One missing key makes the whole call
	 * return null, not a partial list. Statuses other than "0", "1" and "-1" return the empty
	 * list.
	 */
	public static List<SystemMessageBean> parseSystemMessages(String result)
	{
		List<SystemMessageBean> msgList = new ArrayList<SystemMessageBean>();
		JSONArray jsonArray = null;
		try
		{
			jsonArray = new JSONArray(result);
			JSONObject obj_j = null;
			
			obj_j = (JSONObject) jsonArray.getJSONObject(0);
			String status = obj_j.getString("status");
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
				jsonArray = (JSONArray) obj_j.getJSONArray("sysMessage");
				
				if (jsonArray != null)
				{
					for (int i = 0; i < jsonArray.length(); i++)
					{
						obj_j = jsonArray.getJSONObject(i);
						SystemMessageBean msgBean = new SystemMessageBean();
						msgBean.setDesc(obj_j.getString("description"));
						msgBean.setId(obj_j.getString("id"));
						msgBean.setMsgType(obj_j.getString("message_type"));
						msgBean.setRowId(obj_j.getString("rowid"));
						msgBean.setSendDate(obj_j.getString("createtime"));
						msgBean.setSubtitle(obj_j.getString("subtitle"));
						msgBean.setTableName(obj_j.getString("tableName"));
						msgBean.setTitle(obj_j.getString("title"));
						msgList.add(msgBean);
					}
				}
			}
			
		} catch (JSONException e)
		{
			e.printStackTrace();
			return null;
		}
		return msgList;
	}
	
	/**
	 * Yields a bean only for status "0" with a non-null message. It returns null for status "1" or
	 * "-1", for a missing or JSON-null "message", for any other status, and on JSONException.
	 */
	public static SystemMessageDetailBean parseSystemMessageDetail(String result)
	{
		SystemMessageDetailBean msgBean = null;
		JSONArray jsonArray = null;
		
		try
		{
			jsonArray = new JSONArray(result);
			JSONObject obj_j = null;
			obj_j = (JSONObject) jsonArray.getJSONObject(0);
			String status = obj_j.getString("status");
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
				if (obj_j.isNull("message"))
				{
					return null;
				}
				JSONObject messageObj = (JSONObject) obj_j
						.getJSONObject("message");
				if (messageObj != null)
				{
					msgBean = new SystemMessageDetailBean();
					msgBean.setSuggestion(messageObj.getString("suggestion"));
					// area is the only optional key in the message object.
					if (messageObj.has("area"))
					{
						msgBean.setArea(messageObj.getString("area"));
					}
					msgBean.setAuditTime(messageObj.getString("auditTime"));
					msgBean.setContent(messageObj.getString("content"));
					msgBean.setCreateTime(messageObj.getString("createTime"));
					// The message's own "status" goes to msgStatus, while setStatus gets the outer
					// response status, so the bean keeps both.
					msgBean.setMsgStatus(messageObj.getString("status"));
					msgBean.setStatus(status);
					msgBean.setUserId(messageObj.getString("userId"));
					msgBean.setUserName(messageObj.getString("userName"));
				}
			}
			
		} catch (JSONException e)
		{
			e.printStackTrace();
			return null;
		}
		return msgBean;
	}
}
