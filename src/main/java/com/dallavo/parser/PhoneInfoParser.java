/*
 * Reads the first object of a JSON array response into one PhoneInfoBean with the account's
 * status, identifiers, token, photo, invite codes and contact fields. The bean is always wrapped
 * in a one-element list, even when parsing fails with a JSONException. Callers therefore get a
 * bean on bad input too and must check its fields rather than test the list for null or emptiness.
 */
package com.dallavo.parser;

import com.dallavo.bean.PhoneInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneInfoParser
{
	public static List<PhoneInfoBean> parsePhoneInfo(String json)
	{
		List<PhoneInfoBean> phoneInfo_list = new ArrayList<PhoneInfoBean>();
		// The bean is created before parsing starts so that the catch block can still add it,
		// empty or partly filled.
		PhoneInfoBean infoBean = new PhoneInfoBean();
		String status;
		String deviceId = "";
		String userId = "";
		String token = "";
		String photo = "";
		String inviteCodeString = "";
		String invitedCodeString = "";
		String nickname = "";
		String email = "";
		String username = "";
		String qq = "";
		try
		{
			JSONArray jsonArray = new JSONArray(json);
			JSONObject object = jsonArray.getJSONObject(0);
			status = object.getString("status");
			// Status is set before the other keys are read. The remaining eleven fields are set only
			// after all eleven are read, so one missing key, such as "qq", leaves a bean carrying
			// only status.
			infoBean.setStatus(status);
			deviceId = object.getString("deviceId");
			userId = object.getString("userId");
			token = object.getString("token");
			photo = object.getString("photo");
			inviteCodeString = object.getString("inviteCode");
			invitedCodeString = object.getString("invitedCode");
			nickname = object.getString("nickName");
			email = object.getString("email");
			username = object.getString("userName");
			qq = object.getString("qq");
			String userMobile = object.getString("userMobile");
			infoBean.setDeviceId(deviceId);
			infoBean.setPhoto(photo);
			infoBean.setToken(token);
			infoBean.setUserId(userId);
			infoBean.setInviteCode(inviteCodeString);
			infoBean.setInvitedCode(invitedCodeString);
			infoBean.setNickName(nickname);
			infoBean.setEmail(email);
			infoBean.setUserName(username);
			infoBean.setQq(qq);
			infoBean.setUserMobile(userMobile);
			phoneInfo_list.add(infoBean);
			
		} catch (JSONException e)
		{
			e.printStackTrace();
			// Example: text that is not an array, an empty array, or an object without "status"
			// gives a list holding one bean with no fields set.
			phoneInfo_list.add(infoBean);
		}
		return phoneInfo_list;
	}
}
