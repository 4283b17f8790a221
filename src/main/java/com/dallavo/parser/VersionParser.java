/*
 * Reads the first object of a JSON array reply into one GetVersion. It takes the outer status plus
 * the download link, update time and integer version code from the nested "version" object. The
 * bean is returned in a one-element list, or the result is null on any JSONException, such as a
 * missing "version" object.
 */
package com.dallavo.parser;

import com.dallavo.bean.GetVersion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionParser
{
	public static List<GetVersion> parseVersions(String json)
	{
		JSONArray jsonArray;
		List<GetVersion> versions = new ArrayList<GetVersion>();
		try
		{
			jsonArray = new JSONArray(json);
			JSONObject object = jsonArray.getJSONObject(0);
			String status = object.getString("status");
			JSONObject version = object.getJSONObject("version");
			String downloadLdwx = version.getString("downloadLdwx");
			String time = version.getString("updateTime");
			int versionCode = version.getInt("version");
			GetVersion versionCode2 = new GetVersion();
			versionCode2.setStatus(status);
			versionCode2.setDownload(downloadLdwx);
			versionCode2.setUploadtime(time);
			versionCode2.setVersion(versionCode);
			
			
			versions.add(versionCode2);
		} catch (JSONException e)
		{
			e.printStackTrace();
			versions = null;
		}
		return versions;
	}
}
