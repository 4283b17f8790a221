package stubserver;

import static stubserver.StubServer.find;
import static stubserver.StubServer.list;
import static stubserver.StubServer.page;
import static stubserver.StubServer.reply;
import static stubserver.StubServer.route;
import static stubserver.StubServer.select;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The lookup screens' endpoints (search, licences, a company's products, GMP certificates, quality records and unsafe
 * notices), answered from the seeded licences, quality and unsafe lists; and shareInfo.do, the points for a share.
 * Categories: 1 food (QS licence), 2 drug, 3 cosmetic, 4 medical device, 5 health food; companyQuery.do's 6 searches
 * the quality records.
 */
class LookupRoutes {

	/** Reply key of one licence and of a list of them, by category. */
	static final String[] ONE = {"", "companyQsLicense", "bigmedical", "combinationCosmetics", "medicalInstruments", "healthFood"};
	static final String[] LIST = {"", "companyQsLicenseList", "bigmedicalList", "combinationCosmeticsList", "medicalInstrumentsList",
			"healthFoodList"};

	static void register() {
		route("companyQuery.do", LookupRoutes::companyQuery);
		route("getCompanyLicenceByCache.do", LookupRoutes::getCompanyLicenceByCache);
		route("getCompanyCommodityList.do", LookupRoutes::getCompanyCommodityList);
		route("getQualityByCache.do", LookupRoutes::getQualityByCache);
		route("getQualityDetailByCache.do", LookupRoutes::getQualityDetailByCache);
		route("getGmpListByCache.do", LookupRoutes::getGmpListByCache);
		route("getGmpDetailByCache.do", LookupRoutes::getGmpDetailByCache);
		route("getUnsafeInfo.do", LookupRoutes::getUnsafeInfo);
		route("getUnsafeInfoList.do", LookupRoutes::getUnsafeInfoList);
		route("shareInfo.do", LookupRoutes::shareInfo);
	}

	/** The number a licence is looked up by: its QS number, approval number or registration code ("" for none). */
	static String number(JSONObject l) {
		return StubServer.firstOf(l, "qsnumber", "approvalNumber", "registerCode");
	}

	static String company(JSONObject l) {
		return l.getString("companyName") != null ? l.getString("companyName") : String.valueOf(l.getString("manuName"));
	}

	/** The licences of the category that have a number (company licences and GMP certificates have none). */
	static List<JSONObject> licences(int category) {
		return select("licences", null, l -> l.getIntValue("category") == category && !"gmp".equals(l.getString("kind")) && !number(l).isEmpty());
	}

	/** The GMP certificates. */
	static List<JSONObject> gmps() {
		return select("licences", null, l -> "gmp".equals(l.getString("kind")));
	}

	/** Whether the text holds the keyword, ignoring case; an empty keyword matches nothing. */
	static boolean has(String text, String keyword) {
		return text != null && !keyword.isEmpty() && text.toLowerCase().contains(keyword.toLowerCase());
	}

	/** A row of a result list: id, number (also as licenseNumberKey, unless a licence number is given), company, product. */
	static JSONObject row(String id, String number, String company, String product, String licenseNumber) {
		JSONObject o = new JSONObject(true);
		o.put("id", id);
		o.put("approvalNumber", number);
		o.put("companyName", company);
		o.put("productName", product);
		o.put("licenseNumberKey", licenseNumber != null ? licenseNumber : number);
		return o;
	}

	/** 0 with the count and a page of records whose product, company or number holds the name; 1 without a name or category. */
	static Object companyQuery(StubServer.Req r) {
		String name = r.get("name");
		int category = r.num("categoryId", 0);
		if (name.isEmpty() || category < 1 || category > 6) {
			return reply("1");
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		if (category == 6) {
			for (int i = 0; i < list("quality").size(); i++) {
				JSONObject q = list("quality").getJSONObject(i);
				if (has(q.getString("name"), name) || has(q.getString("manufacturer"), name) || has(q.getString("approvalNumber"), name)) {
					found.add(row(q.getString("id"), q.getString("approvalNumber"), q.getString("manufacturer"), q.getString("name"), null));
				}
			}
		} else {
			for (JSONObject l : licences(category)) {
				if (has(l.getString("productName"), name) || has(company(l), name) || has(number(l), name)
						|| has(l.getString("licenseNumber"), name)) {
					found.add(row(l.getString("id"), number(l), company(l), l.getString("productName"), l.getString("licenseNumber")));
				}
			}
		}
		return reply("0", "count", found.size(), "companyIndexList", page(found, r));
	}

	/** 0 with the licence of that number in the category, under the category's key; 1 when there is none. */
	static Object getCompanyLicenceByCache(StubServer.Req r) {
		int category = r.num("categoryId", 0);
		if (category >= 1 && category <= 5) {
			for (JSONObject l : licences(category)) {
				if (number(l).equals(r.get("approvalNumber"))) {
					return reply("0", ONE[category], l);
				}
			}
		}
		return reply("1");
	}

	/** 0 with a page of the category's products of the company named (in full or in part); 1 for an unknown category. */
	static Object getCompanyCommodityList(StubServer.Req r) {
		int category = r.num("categoryId", 0);
		if (category < 1 || category > 5) {
			return reply("1");
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject l : licences(category)) {
			if (has(company(l), r.get("name"))) {
				found.add(row(l.getString("id"), number(l), company(l), l.getString("productName"), l.getString("licenseNumber")));
			}
		}
		return reply("0", LIST[category], page(found, r));
	}

	/** 0 with a page of the quality records of the product or company named (in full or in part). */
	static Object getQualityByCache(StubServer.Req r) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < list("quality").size(); i++) {
			JSONObject q = list("quality").getJSONObject(i);
			if (has(q.getString("manufacturer"), r.get("name")) || has(q.getString("name"), r.get("name"))) {
				JSONObject o = new JSONObject(true);
				o.put("id", q.getString("id"));
				o.put("name", q.getString("name"));
				o.put("companyName", q.getString("manufacturer"));
				o.put("fakeType", q.getString("fakeType"));
				found.add(o);
			}
		}
		return reply("0", "qualityJsonList", page(found, r));
	}

	/** 0 with the quality record, 1 for an unknown id. */
	static Object getQualityDetailByCache(StubServer.Req r) {
		JSONObject q = find("quality", "id", r.get("id"));
		return q == null ? reply("1") : reply("0", "unsafeCommodity", q);
	}

	/** 0 with a page of the GMP certificates of the maker named (in full or in part). */
	static Object getGmpListByCache(StubServer.Req r) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject g : gmps()) {
			if (has(g.getString("manufacturerName"), r.get("name"))) {
				JSONObject o = new JSONObject(true);
				for (String k : new String[] {"gmpNumber", "manufacturerName", "certificationScope"}) {
					o.put(k, g.getString(k));
				}
				found.add(o);
			}
		}
		return reply("0", "gmpListJson", page(found, r));
	}

	/** 0 with the GMP certificate of that number, 1 when there is none. */
	static Object getGmpDetailByCache(StubServer.Req r) {
		for (JSONObject g : gmps()) {
			if (g.getString("gmpNumber").equals(r.get("approvalNumber"))) {
				return reply("0", "gmpCertification", g);
			}
		}
		return reply("1");
	}

	/** 0 with the unsafe notice, 1 for an unknown id. */
	static Object getUnsafeInfo(StubServer.Req r) {
		JSONObject u = find("unsafe", "id", r.get("id"));
		return u == null ? reply("1") : reply("0", "unsafe", u);
	}

	/**
	 * 0 with a page of the unsafe notices of the barcode, source (comeFrom), province and dates given, whose name,
	 * manufacturer, sampling or checking unit holds the text given.
	 */
	static Object getUnsafeInfoList(StubServer.Req r) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < list("unsafe").size(); i++) {
			JSONObject u = list("unsafe").getJSONObject(i);
			boolean match = true;
			for (String k : new String[] {"name", "manufacturer", "samplUnit", "checkUnit"}) {
				match &= r.get(k).isEmpty() || has(u.getString(k), r.get(k));
			}
			if (match && (r.get("barcode").isEmpty() || r.get("barcode").equals(u.getString("barcode")))
					&& (r.get("comeFrom").isEmpty() || r.get("comeFrom").equals(u.getString("comeFrom")))
					&& HomeRoutes.inRegion(u.getString("province"), r.get("province")) && HomeRoutes.inDates(u.getString("publishTime"), r)) {
				found.add(u);
			}
		}
		return reply("0", "unsafe", page(found, r));
	}

	/** 0 with the points the share earns (0 past the day's limit): the user's, or the device's while nobody is logged in. */
	static Object shareInfo(StubServer.Req r) {
		return reply("0", "addScore", StubServer.earn(r, "SHARE_INFO"));
	}
}
