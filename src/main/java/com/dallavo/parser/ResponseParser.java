/*
 * Maps JSON response strings into beans: banners, exchange results and rules, order and status
 * replies, province, city and county lists, addresses, precaution counts, score history, daily
 * tasks, comments, news and two kinds of inspection report. Each method parses the text as a JSON
 * array and reads its first object, except parseExponent, which walks every element. Parse
 * failures are caught and printed, and the method returns whatever bean or list it had filled so
 * far, so callers get partial data instead of an exception. Only parseAdsBanners can return null.
 * The methods share no state and can be called in any order.
 */
package com.dallavo.parser;

import com.alibaba.fastjson.JSON;
import com.dallavo.bean.AddressListBean;
import com.dallavo.bean.AdsBannerInfo;
import com.dallavo.bean.CitySelectBean;
import com.dallavo.bean.CommentListItemBean;
import com.dallavo.bean.GoodsDetailBean;
import com.dallavo.bean.GoodsOrderBean;
import com.dallavo.bean.GuaJiangResultBean;
import com.dallavo.bean.RuleOfGoodsBean;
import com.dallavo.bean.ScoreHistoryBean;
import com.dallavo.bean.StatuesBean;
import com.dallavo.bean.TodayTaskBean;
import com.dallavo.bean.YuExponet_DetailBean;
import com.dallavo.bean.Yu_Exponent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser
{
	/**
	 * Status "1" or "-1" returns null, and any status other than those and "0" returns the empty
	 * list. For status "0", each "advertising" entry is turned back into JSON text and bound to
	 * AdsBannerInfo by fastjson. Only org.json's JSONException is caught, so a runtime exception
	 * thrown during fastjson binding leaves this method.
	 */
	public static List<AdsBannerInfo> parseAdsBanners(String json)
	{
		List<AdsBannerInfo> banners = new ArrayList<AdsBannerInfo>();
		try
		{
			JSONObject obj_j = new JSONArray(json).getJSONObject(0);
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
				JSONArray adTime = obj_j.getJSONArray("advertising");
				if (adTime != null)
				{
					for (int i = 0; i < adTime.length(); i++)
					{
						JSONObject object = adTime.getJSONObject(i);
						
						AdsBannerInfo info = new AdsBannerInfo();
						
						// info exists only to supply the target class. The object that fastjson
						// creates and returns is the one added to the list.
						AdsBannerInfo ads = JSON.parseObject(object.toString(),
								info.getClass());
						
						banners.add(ads);
					}
				}
			}
		} catch (JSONException e)
		{
			// banners parsed so far are still returned
			e.printStackTrace();
		}
		return banners;
	}
	
	/**
	 * Fills the bean one field at a time: status, order id and tip first, then name, type, cost,
	 * pv1 and pv2 from the nested "ExchangeGoods" object. Any exception stops the filling. For
	 * example, a reply without "ExchangeGoods" returns a bean with only status, order id and tip
	 * set.
	 */
	public static GuaJiangResultBean parseGuaJiangResult(String result)
	{
		GuaJiangResultBean guajiang = new GuaJiangResultBean();
		try
		{
			JSONArray jsonArray = new JSONArray(result);
			JSONObject object = (JSONObject) jsonArray.getJSONObject(0);
			String status = object.getString("status");
			guajiang.setStatus(status);
			String orderId = object.getString("orderId");
			guajiang.setOrderId(orderId);
			String orderTip = object.getString("orderTip");
			guajiang.setOrderTip(orderTip);
			JSONObject eg = (JSONObject) object.getJSONObject("ExchangeGoods");
			String goodsName = eg.getString("goodsName");
			guajiang.setGoodsName(goodsName);
			String goodsType = eg.getString("goodsType");
			guajiang.setGoodsType(goodsType);
			int cost = eg.getInt("cost");
			guajiang.setCost(cost);
			int pv1 = eg.getInt("pv1");
			guajiang.setPv1(pv1);
			int pv2 = eg.getInt("pv2");
			guajiang.setPv2(pv2);
			return guajiang;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return guajiang;
	}
	
	/**
	 * Reads the status and the rule text, then builds a list of user-name and goods-name pairs
	 * from "ExchangeOrderDetail". The list is attached only after the whole array parses. One bad
	 * entry therefore leaves goodsList unset, while status and rule text stay on the returned
	 * bean.
	 */
	public static RuleOfGoodsBean parseRuleOfGoods(String result)
	{
		RuleOfGoodsBean rule = new RuleOfGoodsBean();
		try
		{
			JSONArray jsonArray = new JSONArray(result);
			JSONObject object = jsonArray.getJSONObject(0);
			String status = object.getString("status");
			rule.setStatus(status);
			String RuleDesc = object.getString("RuleDesc");
			rule.setRuleDesc(RuleDesc);
			
			JSONArray array = object.getJSONArray("ExchangeOrderDetail");
			List<GoodsDetailBean> goodsList = new ArrayList<GoodsDetailBean>();
			for (int i = 0; i < array.length(); i++)
			{
				GoodsDetailBean goods = null;
				JSONObject objec = array.getJSONObject(i);
				String username = objec.getString("userName");
				String goodsName = objec.getString("goodsName");
				goods = new GoodsDetailBean();
				goods.setUserName(username);
				goods.setGoodsName(goodsName);
				goodsList.add(goods);
			}
			rule.setGoodsList(goodsList);
			return rule;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return rule;
	}
	
	/**
	 * addScore is optional. A reply that carries only a status yields a bean with its score left
	 * unset.
	 */
	public static StatuesBean parseStatues(String result)
	{
		
		StatuesBean statuesBean = new StatuesBean();
		try
		{
			JSONArray array = new JSONArray(result);
			JSONObject object = (JSONObject) array.getJSONObject(0);
			String status = object.getString("status");
			statuesBean.setStatus(status);
			if (object.has("addScore"))
			{
				String score = object.getString("addScore");
				statuesBean.setScore(score + "");
			}
			
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return statuesBean;
	}
	
	/**
	 * Fields are filled in the order status, tip, id, time, and a missing key stops at that point.
	 * For example, a reply without "orderId" keeps only status and tip.
	 */
	public static GoodsOrderBean parseGoodsOrder(String result)
	{
		GoodsOrderBean goodOrder = new GoodsOrderBean();
		try
		{
			JSONArray array = new JSONArray(result);
			JSONObject object = array.getJSONObject(0);
			String status = object.getString("status");
			goodOrder.setStatus(status);
			String orderTip = object.getString("orderTip");
			goodOrder.setOrderTip(orderTip);
			String orderId = object.getString("orderId");
			goodOrder.setOrderId(orderId);
			String orderTime = object.getString("orderTime");
			goodOrder.setOrderTime(orderTime);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return goodOrder;
	}
	
	/**
	 * Builds one CitySelectBean per "provinceList" entry, with only the province name and id set.
	 * Because the list lives outside the try block, a malformed entry ends the list just before
	 * that entry instead of emptying it.
	 */
	public static List<CitySelectBean> parseProvinces(String result)
	{
		List<CitySelectBean> cities = new ArrayList<CitySelectBean>();
		try
		{
			JSONArray array = new JSONArray(result);
			JSONObject object = array.getJSONObject(0);
			JSONArray provinceList = object.getJSONArray("provinceList");
			for (int i = 0; i < provinceList.length(); i++)
			{
				CitySelectBean province = new CitySelectBean();
				JSONObject obj = provinceList.getJSONObject(i);
				String name = obj.getString("province");
				String id = obj.getString("provinceId");
				province.setProvince(name);
				province.setProvinceId(id);
				cities.add(province);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return cities;
	}
	
	/**
	 * Each "cityList" entry gives a bean with city name, city id and the parent province id. A
	 * missing key ends the list at that entry.
	 */
	public static List<CitySelectBean> parseCities(String result)
	{
		List<CitySelectBean> cities = new ArrayList<CitySelectBean>();
		try
		{
			JSONArray array = new JSONArray(result);
			JSONObject object = array.getJSONObject(0);
			
			JSONArray cityArray = object.getJSONArray("cityList");
			for (int i = 0; i < cityArray.length(); i++)
			{
				CitySelectBean city = new CitySelectBean();
				JSONObject obj = cityArray.getJSONObject(i);
				String cityName = obj.getString("city");
				String cityId = obj.getString("cityId");
				String provinceId = obj.getString("provinceId");
				city.setCity(cityName);
				city.setCityId(cityId);
				city.setProvinceId(provinceId);
				cities.add(city);
			}
			
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return cities;
	}
	
	/**
	 * Same pattern for "countyList", and each bean also keeps the parent city id so that it can be
	 * tied back to its city.
	 */
	public static List<CitySelectBean> parseCounties(String result)
	{
		List<CitySelectBean> counties = new ArrayList<CitySelectBean>();
		try
		{
			JSONArray array = new JSONArray(result);
			JSONObject object = array.getJSONObject(0);
			
			JSONArray countyArray = object.getJSONArray("countyList");
			for (int i = 0; i < countyArray.length(); i++)
			{
				CitySelectBean city = new CitySelectBean();
				JSONObject obj = countyArray.getJSONObject(i);
				// The local names do not match their contents: cityName holds the county name,
				// cityId the county id and provinceId the parent city id, as the setters they feed
				// show.
				String cityName = obj.getString("county");
				String cityId = obj.getString("countyId");
				String provinceId = obj.getString("cityId");
				city.setCounty(cityName);
				city.setCountyId(cityId);
				city.setCityId(provinceId);
				counties.add(city);
			}
			
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return counties;
	}
	
	/**
	 * Copies thirteen string fields from each "addressList" entry. Every key is required:
	 * getString throws on a missing one, and the list ends before that address.
	 */
	public static List<AddressListBean> parseAddresses(String result)
	{
		List<AddressListBean> addressList = new ArrayList<AddressListBean>();
		try
		{
			JSONArray array = new JSONArray(result);
			JSONObject object = array.getJSONObject(0);
			JSONArray address = object.getJSONArray("addressList");
			for (int i = 0; i < address.length(); i++)
			{
				AddressListBean address_b = new AddressListBean();
				JSONObject obj = address.getJSONObject(i);
				String address1 = obj.getString("address");
				String city = obj.getString("city");
				String county = obj.getString("county");
				String email = obj.getString("email");
				String id = obj.getString("id");
				String mobile = obj.getString("mobile");
				String phone = obj.getString("phone");
				String primaryAddress = obj.getString("primaryAddress");
				String province = obj.getString("province");
				String receiverName = obj.getString("receiverName");
				String shortName = obj.getString("shortName");
				String userId = obj.getString("userId");
				String userName = obj.getString("userName");
				address_b.setAddress(address1);
				address_b.setCity(city);
				address_b.setCounty(county);
				address_b.setEmail(email);
				address_b.setId(id);
				address_b.setMobile(mobile);
				address_b.setPhone(phone);
				address_b.setPrimaryAddress(primaryAddress);
				address_b.setProvince(province);
				address_b.setReceiverName(receiverName);
				address_b.setShortName(shortName);
				address_b.setUserId(userId);
				address_b.setUserName(userName);
				addressList.add(address_b);
			}
			
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return addressList;
	}
	
	/**
	 * Writes the "precaution" object of every array element into the same bean, so later elements
	 * overwrite earlier ones field by field. An empty array returns a bean with default values. If
	 * an element fails partway, the bean mixes fields from that element and from the one before
	 * it.
	 */
	public static Yu_Exponent parseExponent(String result)
	{
		JSONArray array;
		Yu_Exponent exponent = new Yu_Exponent();
		try
		{
			array = new JSONArray(result);
			
			for (int i = 0; i < array.length(); i++)
			{
				JSONObject object = (JSONObject) array.get(i);
				JSONObject precaution = object.getJSONObject("precaution");
				
				String beginDate = precaution.getString("beginDate");
				exponent.setBeginDate(beginDate);
				String endDate = precaution.getString("endDate");
				exponent.setEndDate(endDate);
				int exposureColumn = precaution.getInt("exposureColumn");
				exponent.setExposureColumn(exposureColumn);
				int massesReport = precaution.getInt("massesReport");
				exponent.setMassesReport(massesReport);
				int qualityNotice = precaution.getInt("qualityNotice");
				exponent.setQualityNotice(qualityNotice);
				int meitibaodao = precaution.getInt("mediaReport");
				exponent.setMeitibaodao(meitibaodao);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return exponent;
	}
	
	/**
	 * Parses two levels. Each "ScoreHistory" day becomes a ScoreHistoryBean with string totals.
	 * Its nested "scoreDetail" entries become TodayTaskBean rows, where createtime, score and
	 * source map to time, score and title.
	 */
	public static List<ScoreHistoryBean> parseScoreHistory(String result)
	{
		List<ScoreHistoryBean> scoreHistoryList = new ArrayList<ScoreHistoryBean>();
		try
		{
			JSONArray jsonArray = new JSONArray(result);
			JSONObject object = (JSONObject) jsonArray.getJSONObject(0);
			JSONArray array = object.getJSONArray("ScoreHistory");
			for (int i = 0; i < array.length(); i++)
			{
				JSONObject obj = (JSONObject) array.get(i);
				ScoreHistoryBean scoreHistoryBean = new ScoreHistoryBean();
				scoreHistoryBean.setSumScore(obj.getString("sumScore"));
				scoreHistoryBean.setEarnScore(obj.getString("earnScore"));
				scoreHistoryBean.setPayScore(obj.getString("payScore"));
				scoreHistoryBean.setScoreDate(obj.getString("scoreDate"));
				JSONArray array2 = obj.getJSONArray("scoreDetail");
				List<TodayTaskBean> taskList = new ArrayList<TodayTaskBean>();
				for (int k = 0; k < array2.length(); k++)
				{
					JSONObject object2 = (JSONObject) array2.get(k);
					TodayTaskBean myTask = new TodayTaskBean();
					String createtime = object2.getString("createtime");
					int score = object2.getInt("score");
					String source = object2.getString("source");
					myTask.setTime(createtime);
					myTask.setScore(score);
					myTask.setTitle(source);
					taskList.add(myTask);
				}
				scoreHistoryBean.setScoreDetailList(taskList);
				// A day is appended only after all its details parse. A bad detail therefore drops
				// that day and every day after it.
				scoreHistoryList.add(scoreHistoryBean);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return scoreHistoryList;
	}

	public static List<TodayTaskBean> parseTodayTasks(String result)
	{
		List<TodayTaskBean> list = new ArrayList<TodayTaskBean>();
		try
		{
			JSONArray array = new JSONArray(result);
			JSONObject object = array.getJSONObject(0);
			// Status is read with getInt here, unlike the string comparisons elsewhere. A
			// non-numeric status throws and returns the empty list, and any status other than 0
			// also returns the empty list.
			int status = object.getInt("status");
			if (status == 0)
			{
				JSONArray jsonArray = object.getJSONArray("ScoreSourceDaily");
				for (int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject obj = (JSONObject) jsonArray.get(i);
					TodayTaskBean todayTaskBean = new TodayTaskBean();
					String sourceName = obj.getString("sourceName");
					int finished = obj.getInt("finished");
					int score = obj.getInt("score");
					String activityName = obj.getString("activityName");
					String url = obj.getString("url");
					todayTaskBean.setTitle(sourceName);
					todayTaskBean.setFinished(finished);
					todayTaskBean.setScore(score);
					todayTaskBean.setActivityName(activityName);
					todayTaskBean.setUrl(url);
					list.add(todayTaskBean);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Each "ratingList" entry is bound to CommentListItemBean by fastjson from the entry's JSON
	 * text. comment only supplies the class. Because Exception is caught here, fastjson errors
	 * also end the list early rather than propagating.
	 */
	public static List<CommentListItemBean> parseComments(String result)
	{
		List<CommentListItemBean> list = new ArrayList<CommentListItemBean>();
		try
		{
			JSONArray array = new JSONArray(result);
			JSONObject object = array.getJSONObject(0);
			JSONArray ratingList = object.getJSONArray("ratingList");
			for (int i = 0; i < ratingList.length(); i++)
			{
				JSONObject obj = (JSONObject) ratingList.get(i);
				CommentListItemBean comment = new CommentListItemBean();
				CommentListItemBean item = JSON.parseObject(obj.toString(), comment.getClass());
				list.add(item);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Reads eight fields from each "news" entry into YuExponet_DetailBean, with createtime going
	 * to time and imageUrl to imgPath. id is read with getInt, so an id that is not numeric ends
	 * the list at that entry.
	 */
	public static List<YuExponet_DetailBean> parseNews(String result)
	{
		List<YuExponet_DetailBean> news = new ArrayList<YuExponet_DetailBean>();
		
		try
		{
			JSONArray jsonArray = new JSONArray(result);
			JSONObject object = jsonArray.getJSONObject(0);
			JSONArray news2 = object.getJSONArray("news");
			for (int i = 0; i < news2.length(); i++)
			{
				JSONObject obj = (JSONObject) news2.get(i);
				String title = obj.getString("title");
				String content = obj.getString("content");
				String createtime = obj.getString("createtime");
				String region = obj.getString("region");
				int id = obj.getInt("id");
				String newUrl = obj.getString("url");
				String imageUrl = obj.getString("imageUrl");
				String category = obj.getString("category");
				YuExponet_DetailBean detail = new YuExponet_DetailBean();
				detail.setTitle(title);
				detail.setContent(content);
				detail.setTime(createtime);
				detail.setRegion(region);
				detail.setId(id);
				detail.setUrl(newUrl);
				detail.setImgPath(imageUrl);
				detail.setCategory(category);
				news.add(detail);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return news;
	}
	
	/**
	 * Maps each "unsafe" inspection record onto the shared detail bean. province becomes region
	 * and name becomes title. checkUnit, samplUnit and manufacturer fill jianyan_company,
	 * beichoujian_company and shengchan_company, while nonconformance, specification and
	 * batchNumber fill failitem, guige and pici.
	 */
	public static List<YuExponet_DetailBean> parseUnsafeReports(String result)
	{
		List<YuExponet_DetailBean> unreports = new ArrayList<YuExponet_DetailBean>();
		try
		{
			JSONArray jsonArray = new JSONArray(result);
			JSONObject object = (JSONObject) jsonArray.getJSONObject(0);
			JSONArray unsafe = object.getJSONArray("unsafe");
			for (int i = 0; i < unsafe.length(); i++)
			{
				JSONObject obj = (JSONObject) unsafe.get(i);
				YuExponet_DetailBean bean = new YuExponet_DetailBean();
				String region = obj.getString("province");
				bean.setRegion(region);
				String category = obj.getString("category");
				bean.setCategory(category);
				String name = obj.getString("name");
				bean.setTitle(name);
				int checkId = obj.getInt("id");
				bean.setId(checkId);
				String publishTime = obj.getString("publishTime");
				bean.setTime(publishTime);
				String result2 = obj.getString("checkResult");
				bean.setResult(result2);
				String checkUnit = obj.getString("checkUnit");
				bean.setJianyan_company(checkUnit);
				String samplUnit = obj.getString("samplUnit");
				bean.setBeichoujian_company(samplUnit);
				String manufacturer = obj.getString("manufacturer");
				bean.setShengchan_company(manufacturer);
				String nonconformance = obj.getString("nonconformance");
				bean.setFailitem(nonconformance);
				String specification = obj.getString("specification");
				bean.setGuige(specification);
				String batchNumber = obj.getString("batchNumber");
				bean.setPici(batchNumber);
				unreports.add(bean);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return unreports;
	}
	
	/**
	 * Fills the same detail bean type as parseUnsafeReports but from different keys. reportSource
	 * goes to jianyan_company, reportArea to region, reportContent to failitem and reportImage1 to
	 * imgPath.
	 */
	public static List<YuExponet_DetailBean> parseReports(String result)
	{
		List<YuExponet_DetailBean> reports = new ArrayList<YuExponet_DetailBean>();
		try
		{
			JSONArray jsonArray = new JSONArray(result);
			JSONObject object = (JSONObject) jsonArray.getJSONObject(0);
			JSONArray report = object.getJSONArray("report");
			for (int i = 0; i < report.length(); i++)
			{
				JSONObject obj = (JSONObject) report.get(i);
				YuExponet_DetailBean bean = new YuExponet_DetailBean();
				
				// isNull is true for a missing key and for an explicit JSON null alike. In both
				// cases a fixed fallback result string is stored instead of throwing.
				if (obj.isNull("checkResult"))
				{
					bean.setResult("不合格");
				}
				else
				{
					String result2 = obj.getString("checkResult");
					bean.setResult(result2);
				}
				
				String commodityManufacture = obj.getString("commodityManufacture");
				bean.setBeichoujian_company(commodityManufacture);
				String reportContent = obj.getString("reportContent");
				bean.setFailitem(reportContent);
				String reportSource = obj.getString("reportSource");
				bean.setJianyan_company(reportSource);
				String reportArea = obj.getString("reportArea");
				bean.setRegion(reportArea);
				String createtime = obj.getString("createtime");
				bean.setTime(createtime);
				String commoditySpecification = obj.getString("commoditySpecification");
				bean.setGuige(commoditySpecification);
				String commodityName = obj.getString("commodityName");
				bean.setTitle(commodityName);
				// commodityManufacture is read a second time, so beichoujian_company and
				// shengchan_company always hold the same value for reports.
				String commodityManufacture2 = obj.getString("commodityManufacture");
				bean.setShengchan_company(commodityManufacture2);
				String category = obj.getString("category");
				bean.setCategory(category);
				String batchNumber = obj.getString("batchNumber");
				bean.setPici(batchNumber);
				String reportImage1 = obj.getString("reportImage1");
				bean.setImgPath(reportImage1);
				int id = obj.getInt("id");
				bean.setId(id);
				reports.add(bean);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return reports;
	}
}
