/*
 * Reads the app's shared settings from a reply: a JSON array whose first object has "status" and a
 * "CommonData" object with a QR-code image and paired share texts and URLs. The result is a list
 * holding exactly one filled CommonData, or null when any step fails.
 */
package com.dallavo.parser;

import com.dallavo.bean.CommonData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 公用数据，生成二维码，分享文字，地址
 */
public class CommonDataParser {

	public CommonDataParser() {
	}

	public static List<CommonData> parseCommonData(String content) {
		List<CommonData> list = new ArrayList<CommonData>();
		try {
			JSONObject obj = new JSONArray(content).getJSONObject(0);
			String status = obj.getString("status");
			// All thirteen keys read from this object, plus the outer "status", are required.
			// getString throws on any missing key, so the caller never receives a partly filled
			// bean.
			JSONObject jsonObject = obj.getJSONObject("CommonData");
			// 二维码
			String downloadQrcode = jsonObject.getString("downloadQrcode");
			// 商品分享
			String shareCommodityStr = jsonObject.getString("shareCommodityStr");
			String shareCommodityUrl = jsonObject.getString("shareCommodityUrl");
			// 软件分享
			String shareSoftwareStr = jsonObject.getString("shareSoftwareStr");
			String shareSoftwareUrl = jsonObject.getString("shareSoftwareUrl");
			// 资讯文字和地址
			String shareNewsStr = jsonObject.getString("shareNewsStr");
			String shareNewsUrl = jsonObject.getString("shareNewsUrl");
			// 下架文字和地址
			String shareSoldOutStr = jsonObject.getString("shareSoldOutStr");
			String shareSoldOutUrl = jsonObject.getString("shareSoldOutUrl");
			// 兑换实物文字和地址
			String shareExchangeGoodsStr = jsonObject.getString("shareExchangeGoodsStr");
			String shareExchangeGoodsUrl = jsonObject.getString("shareExchangeGoodsUrl");

			// 软件登录分享
			String shareSoftwareLoginStr = jsonObject.getString("shareSoftwareLoginStr");
			String shareSoftwareLoginUrl = jsonObject.getString("shareSoftwareLoginUrl");

			CommonData commonData = new CommonData();
			// 设置数据
			commonData.setStatus(status);
			// The reply's "downloadQrcode" value is stored as the bean's download image. The names
			// differ between the reply and the bean.
			commonData.setDownloadImage(downloadQrcode);
			// "shareCommodityStr" maps onto setShareCommodity, which drops the Str suffix the
			// other text fields keep.
			commonData.setShareCommodity(shareCommodityStr);
			commonData.setShareCommodityUrl(shareCommodityUrl);
			commonData.setShareNewsStr(shareNewsStr);
			commonData.setShareNewsUrl(shareNewsUrl);
			commonData.setShareSoftwareStr(shareSoftwareStr);
			commonData.setShareSoftwareUrl(shareSoftwareUrl);
			commonData.setShareSoftwareLoginStr(shareSoftwareLoginStr);
			commonData.setShareSoftwareLoginUrl(shareSoftwareLoginUrl);
			commonData.setShareSoldOutStr(shareSoldOutStr);
			commonData.setShareSoldOutUrl(shareSoldOutUrl);
			commonData.setShareExchangeGoodsStr(shareExchangeGoodsStr);
			commonData.setShareExchangeGoodsUrl(shareExchangeGoodsUrl);

			list.add(commonData);
		} catch (JSONException e) {
			e.printStackTrace();
			// Failure gives null rather than an empty list, so callers must check for null before
			// reading index 0.
			list = null;
		}
		return list;
	}
}
