/*
 * Parses goods replies into GoodsDetailBean objects. parseGoodsList builds one bean per entry of a
 * "goodsList" array, and parseGoodsDetail fills a single bean from a "goodsDetail" object. Both
 * expect a JSON array and read only its first object. They differ on failure: the list parser
 * returns null when the status is not "0" or parsing fails, while the detail parser always returns
 * a bean, which stays empty if any key is missing because all keys are read before any setter
 * runs.
 */
package com.dallavo.parser;

import com.dallavo.bean.GoodsDetailBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 商品解析类
 * 
 */
public class GoodsParser {

	public GoodsParser() {
	}

	/**
	 *
	 * <p>商品集合解析</p>
	 * @param content 请求返回结果
	 * @return 商品集合
	 */
	public static List<GoodsDetailBean> parseGoodsList(String content) {
		List<GoodsDetailBean> goodsDetailList = new ArrayList<GoodsDetailBean>();
		try {
			JSONArray jArray = new JSONArray(content);
			JSONObject jsonObject = jArray.getJSONObject(0);
			
			String staus = jsonObject.getString("status");
			// Only the exact string "0" counts as success. Any other status returns null rather
			// than an empty list.
			if ("0".equals(staus)) {
				JSONArray goodsLists = jsonObject.getJSONArray("goodsList");
				// A "goodsList" that is present but empty gives an empty, non-null list.
				for (int i = 0; i < goodsLists.length(); i++) {
					JSONObject job = (JSONObject) goodsLists.get(i);
					// Each of the ten keys must be present in every entry. One missing key in any
					// entry sends control to the catch and discards the whole list, including
					// entries already added.
					String goodsName = job.getString("goodsName");
					String id = job.getString("id");
					String imgUrl = job.getString("imgUrl");
					String largeImgUrl = job.getString("largeImgUrl");
					String redirectUrl = job.getString("redirectUrl");
					String title = job.getString("title");
					String activityName = job.getString("activityName");
					String pv1 = job.getString("pv1");
					String pv2 = job.getString("pv2");
					String goodsType = job.getString("goodsType");

					GoodsDetailBean detailBean = new GoodsDetailBean();
					detailBean.setGoodsName(goodsName);
					detailBean.setId(id);
					detailBean.setImgUrl(imgUrl);
					detailBean.setLargeImgUrl(largeImgUrl);
					detailBean.setRedirectUrl(redirectUrl);
					detailBean.setTitle(title);
					detailBean.setActivityName(activityName);
					detailBean.setPv1(pv1);
					detailBean.setPv2(pv2);
					detailBean.setGoodsType(goodsType);
					goodsDetailList.add(detailBean);
				}
			} else {
				goodsDetailList = null;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			goodsDetailList = null;
		}
		return goodsDetailList;
	}

	/**
	 * 
	 * <p>商品详情解析</p>
	 * @param content 请求返回结果
	 * @return 商品详情
	 */
	public static GoodsDetailBean parseGoodsDetail(String content) {
		// The bean is created before the try, so this method returns a bean even when parsing
		// fails. Callers cannot detect failure by checking for null.
		GoodsDetailBean bean = new GoodsDetailBean();
		try {
			JSONArray jArray = new JSONArray(content);
			JSONObject jsonObject = jArray.getJSONObject(0);
			// Unlike the list parser, no status is checked here. A reply without "goodsDetail"
			// simply leaves the bean unfilled.
			JSONObject jObject = jsonObject.getJSONObject("goodsDetail");
			String codeCont = jObject.getString("codeCount");
			String conten = jObject.getString("content");
			String cost = jObject.getString("cost");
			String goodsName = jObject.getString("goodsName");
			String goodsType = jObject.getString("goodsType");
			String goods_code = jObject.getString("goods_code");
			String id = jObject.getString("id");
			String idealCost = jObject.getString("idealCost");
			String imgUrl = jObject.getString("imgUrl");
			String probabilitys = jObject.getString("probabilitys");
			String pv1 = jObject.getString("pv1");
			String pv2 = jObject.getString("pv2");
			String rownum = jObject.getString("rownum");

			String ruleDesc = jObject.getString("ruleDesc");
			String bastImg = jObject.getString("basicImgUrl");
			String supplier = jObject.getString("supplier");
			String goodsCode = jObject.getString("supplierGoodsCode");

			bean.setCodeCount(codeCont);
			bean.setContent(conten);
			bean.setCost(cost);
			bean.setGoodsName(goodsName);
			bean.setGoodsType(goodsType);
			bean.setGoods_code(goods_code);
			bean.setId(id);
			bean.setIdealCost(idealCost);
			bean.setImgUrl(imgUrl);
			bean.setProbabilitys(probabilitys);
			bean.setPv1(pv1);
			bean.setPv2(pv2);
			bean.setRownum(rownum);

			bean.setRuleDesc(ruleDesc);
			bean.setBasicImgUrl(bastImg);
			bean.setSupplier(supplier);
			bean.setSupplierGoodsCode(goodsCode);
		} catch (Exception e) {
			// Any Exception is caught here, not only JSONException, so every failure inside the
			// try ends with the empty bean being returned.
			e.printStackTrace();
		}
		return bean;
	}
}
