/*
 * Reads the object under "d" in a JSON object and maps it to a ThirdBarcodeCenterBean with
 * fastjson. Any failure, including a missing "d" or invalid text, returns null instead of
 * throwing.
 */
package com.dallavo.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallavo.bean.ThirdBarcodeCenterBean;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class ThirdBarcodeCenterParser {
	
	public static ThirdBarcodeCenterBean parseBarcodeCenter(String str){
		new ThirdBarcodeCenterBean();
		ThirdBarcodeCenterBean parseObject = null;
		try {
			InputStream inputStream = new ByteArrayInputStream(str.getBytes("utf-8"));
			JSONObject jb = JSONObject.parseObject(str);// 字符串转对象
			JSONObject dObj = jb.getJSONObject("d");
			String str2 = dObj.toJSONString();
			
			parseObject = JSON.parseObject(str2, ThirdBarcodeCenterBean.class);
		} catch (Exception e) {
		}
		return parseObject;
	}
}
