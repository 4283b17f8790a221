/*
 * Parses a sign-in reply into a QianDaoBean. When "addScore" is present, only the score is stored.
 * Otherwise the continuous count, total count, signed-in flag and last date are all required. Any
 * exception returns null instead of a partial bean.
 */
package com.dallavo.parser;

import com.dallavo.bean.QianDaoBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignInParser
{
	public static QianDaoBean parseSignIn(String result)
	{
		QianDaoBean qianDaoBean = new QianDaoBean();
		try
		{
			JSONArray jsonArray = new JSONArray(result);
			JSONObject object = jsonArray.getJSONObject(0);
			String status = object.getString("status");
			if (object.has("addScore"))
			{
				int addScore = object.getInt("addScore");
				qianDaoBean.setScore(addScore);
			}
			else
			{
				int ContinuousSignin = object.getInt("ContinuousSignin");
				int SigninCount = object.getInt("SigninCount");
				int hasSignin = object.getInt("hasSignin");
				String LastSigninDate = object.getString("LastSigninDate");
				qianDaoBean.setContinuouseSingin(ContinuousSignin);
				qianDaoBean.setHasSignin(hasSignin);
				qianDaoBean.setLastSigninDate(LastSigninDate);
				qianDaoBean.setSigninCount(SigninCount);
			}
			qianDaoBean.setStatus(status);
		}
		catch (Exception e)
		{
			qianDaoBean = null;
		}
		return qianDaoBean;
	}
}
