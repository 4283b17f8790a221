/*
 * Turns a response like [{"status":..., "user":{...}}] into a one-element list holding a
 * UserInfoBean with the status and the user's contact, name, photo and invite fields. Every key is
 * read with getString, so a missing key or input that is not an array returns null instead of a
 * list.
 */
package com.dallavo.parser;

import com.dallavo.bean.UserInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoParser
{

	public static List<UserInfoBean> parseUserInfo(String json)
	{
		// 结果集合
		List<UserInfoBean> resultList = new ArrayList<UserInfoBean>();
		try
		{
			JSONArray array = new JSONArray(json);

			JSONObject object = array.getJSONObject(0);

			String str1 = object.getString("status");

			// The status is read before object is repointed at the nested user object, whose
			// fields are read next.
			object = object.getJSONObject("user");

			// 解析用户基础信息

			String qq = object.getString("qq");

			String nickName = object.getString("nickName");

			String userName = object.getString("userName");

			String email = object.getString("email");

			String photo = object.getString("photo");

			String userMobile = object.getString("userMobile");

			String inviteCode = object.getString("inviteCode");

			String invitedCode = object.getString("invitedCode");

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

			resultList.add(userInfoBean);

		} catch (JSONException e)
		{
			e.printStackTrace();
			resultList = null;
		}
		return resultList;

	}

}
