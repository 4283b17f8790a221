/*
 * Builds ZLGGbean objects from the array under "unsafe" in the first element of a JSON array,
 * copying each entry's fields. Errors are printed, not thrown: the returned list holds the entries
 * parsed before the failure, e.g. if the third entry lacks "barcode" the caller gets two beans,
 * and bad top-level text gives an empty list.
 */
package com.dallavo.parser;

import com.dallavo.bean.ZLGGbean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

//解析质量公告数据
public class ZlggListParser {
	private static String dataKey = "unsafe";
	
	public static ArrayList<ZLGGbean> parseZlggList(String str){
		ArrayList<ZLGGbean> zlggList = new ArrayList<ZLGGbean>();
		try {
			JSONArray jsonArray = new JSONArray(str);
			JSONArray tradesJson = jsonArray.getJSONObject(0).getJSONArray(dataKey);
			int i;
			for (i = 0; i < tradesJson.length(); i++) {
				JSONObject jsonObject = (JSONObject) tradesJson.get(i);
				
				ZLGGbean zlggBean = new ZLGGbean();
				
				zlggBean.setProvince(jsonObject.getString("province"));
				// category arrives as a string and is converted, so a non-numeric value throws and
				// stops parsing at that entry.
				zlggBean.setCategory(Integer.parseInt(jsonObject.getString("category")));
				zlggBean.setName(jsonObject.getString("name"));
				zlggBean.setId(jsonObject.getInt("id"));
				zlggBean.setPublishTime(jsonObject.getString("publishTime"));
				
				zlggBean.setCheckResult(jsonObject.getString("checkResult"));
				zlggBean.setCheckUnit(jsonObject.getString("checkUnit"));
				zlggBean.setSamplUnit(jsonObject.getString("samplUnit"));
				zlggBean.setManufacturer(jsonObject.getString("manufacturer"));
				zlggBean.setNonconformance(jsonObject.getString("nonconformance"));
				zlggBean.setSpecification(jsonObject.getString("specification"));
				zlggBean.setBatchNumber(jsonObject.getString("batchNumber"));
				zlggBean.setBarcode(jsonObject.getString("barcode"));
				zlggBean.setProductImage(jsonObject.getString("productImage"));
				zlggBean.setCheckReport(jsonObject.getString("checkReport"));
				
				zlggList.add(zlggBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return zlggList;
	}
}
