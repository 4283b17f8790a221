package com.dallavo.parser;

import com.dallavo.bean.UserInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoParser
{

	/**
	 * Builds a single bean from "status" and the nested "user" object of the first array element.
	 * Any missing field throws a JSONException, and null is returned instead of an empty list.
	 */
	public static List<UserInfoBean> parseUserInfo(String paramString)
	{
		// 结果集合
		List<UserInfoBean> localISResultList = new ArrayList<UserInfoBean>();
		try
		{
			JSONArray localJSONArray = new JSONArray(paramString);

			JSONObject localJSONObject = localJSONArray.getJSONObject(0);

			String str1 = localJSONObject.getString("status");

			// The variable now points at the nested "user" object, so "status" must be read before
			// this line.
			localJSONObject = localJSONObject.getJSONObject("user");

			// 解析用户基础信息

			String qq = localJSONObject.getString("qq");

			String nickName = localJSONObject.getString("nickName");

			String userName = localJSONObject.getString("userName");

			String email = localJSONObject.getString("email");

			String photo = localJSONObject.getString("photo");

			String userMobile = localJSONObject.getString("userMobile");

			String inviteCode = localJSONObject.getString("inviteCode");

			String invitedCode = localJSONObject.getString("invitedCode");

			UserInfoBean userInfoBean = new UserInfoBean();
			userInfoBean.setStatus(str1);
			userInfoBean.setEmail(email);
			userInfoBean.setQq(qq);

			userInfoBean.setPhoto(photo);
			userInfoBean.setNickName(nickName);
			userInfoBean.setUserMobile(userMobile);
			userInfoBean.setUserName(userName);

			userInfoBean.setInviteCode(inviteCode);
			userInfoBean.setInvitedCode(invitedCode);

			localISResultList.add(userInfoBean);

		} catch (JSONException localJSONException)
		{
			localJSONException.printStackTrace();
			localISResultList = null;
		}
		return localISResultList;

	}

}
