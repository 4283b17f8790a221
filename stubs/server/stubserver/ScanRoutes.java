package stubserver;

import static stubserver.StubServer.earn;
import static stubserver.StubServer.find;
import static stubserver.StubServer.list;
import static stubserver.StubServer.nextId;
import static stubserver.StubServer.now;
import static stubserver.StubServer.owner;
import static stubserver.StubServer.page;
import static stubserver.StubServer.reply;
import static stubserver.StubServer.route;
import static stubserver.StubServer.select;
import static stubserver.StubServer.today;
import static stubserver.StubServer.user;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The scanning screens' endpoints: a scanned code's result (also for the batch list and the keyword search), the
 * third-party product taken in, ratings, favourites, company licences, a product and its failed tests, a product
 * supplemented with photos, and a goods page. Answered from the seeded commodities, licences, unsafe notices and
 * ratings. A product's notices are the unsafe notices of its barcode; comeFrom "2" marks a counterfeit
 * (authenticity) notice, any other a quality notice, as in getUnsafeInfoList.do.
 */
class ScanRoutes {

	/** The reply key of a company licence, by category: 1 food, 2 drug, 3 cosmetic, 4 medical device, 5 health food. */
	static final String[] LICENCE = {"", "companyQsLicense", "bigmedical", "cosmeticsCompany", "medicalInstruments", "healthFood"};
	/** The seed's shop names and the app's ecType codes of the result screen's buy buttons. */
	static final String[][] SHOPS = {{"LF", "1"}, {"JX", "2"}, {"YHD", "3"}, {"JD", "4"}};
	/** A commodity's text fields as the app's SafeCommodityBean reads them. */
	static final String[] TEXT = {"id", "barcode", "name", "brand", "category", "specification", "manufacture", "eqRowId",
			"productionLicence", "productStandard", "productAddress", "productPlace", "shelflife", "burdenSheet",
			"businessCertificate", "informantPhone", "productImage", "healthTips", "rating", "ratingCount", "imageurl1",
			"imageurl2", "imageurl3", "imageurl4", "imageurl5", "imageurl6", "imageurl7", "imageurl8", "imageurl9", "imageurl10"};
	/** A commodity's fields and the third-party service's fields they are taken from. */
	static final String[][] THIRD_PARTY = {{"name", "itemName"}, {"brand", "brandName"}, {"manufacture", "firmName"},
			{"productAddress", "firmAddress"}, {"productionLicence", "qSCode"}, {"specification", "itemSpecification"},
			{"productImage", "imageUrl"}};

	static void register() {
		route("scanCommodity.do", ScanRoutes::scanCommodity);
		route("batchScanCommodity.do", ScanRoutes::batchScanCommodity);
		route("insertOtherCommodity.do", ScanRoutes::insertOtherCommodity);
		route("ratingCommodity.do", ScanRoutes::ratingCommodity);
		route("addCollect.do", ScanRoutes::addCollect);
		route("delCollect.do", ScanRoutes::delCollect);
		route("getCompanyLicense.do", ScanRoutes::getCompanyLicense);
		route("getCompanyLicenseByName.do", ScanRoutes::getCompanyLicenseByName);
		route("getCommodity.do", ScanRoutes::getCommodity);
		route("getCommodityList.do", ScanRoutes::getCommodityList);
		route("getUnsafeCommodity.do", ScanRoutes::getUnsafeCommodity);
		route("addCommodity.df", ScanRoutes::addCommodity);
		route("getGoodsContent.jsp", ScanRoutes::getGoodsContent);
	}

	// ---- helpers ----

	/** The company part of a barcode, cut as the app cuts it: 7 digits after the prefixes 690 and 691, else 8. */
	static String companyPrefix(String barcode) {
		int n = barcode.startsWith("690") || barcode.startsWith("691") ? 7 : 8;
		return barcode.length() > n ? barcode.substring(0, n) : barcode;
	}

	static List<JSONObject> notices(String barcode) {
		return select("unsafe", null, u -> barcode != null && !barcode.isEmpty() && barcode.equals(u.getString("barcode")));
	}

	/** The company licence of the category whose key has the value (GMP certificates and product approvals aside). */
	static JSONObject licence(int category, String key, String value) {
		for (int i = 0; i < list("licences").size(); i++) {
			JSONObject l = list("licences").getJSONObject(i);
			if (l.getIntValue("category") == category && l.getString("eqRowId") != null && !"gmp".equals(l.getString("kind"))
					&& value != null && !value.isEmpty() && value.equals(l.getString(key))) {
				return l;
			}
		}
		return null;
	}

	static JSONObject rating(JSONObject c, JSONObject u) {
		for (int i = 0; i < list("ratings").size(); i++) {
			JSONObject e = list("ratings").getJSONObject(i);
			if ("commodity".equals(e.getString("type")) && c.getString("id").equals(e.getString("rowId"))
					&& u.getString("userId").equals(e.getString("userId"))) {
				return e;
			}
		}
		return null;
	}

	static JSONObject favourite(JSONObject u, String type, String rowId) {
		for (int i = 0; i < list("favourites").size(); i++) {
			JSONObject f = list("favourites").getJSONObject(i);
			if (u.getString("userId").equals(f.getString("userId")) && type.equals(f.getString("type")) && rowId.equals(f.getString("rowId"))) {
				return f;
			}
		}
		return null;
	}

	/** A commodity as SafeCommodityBean reads it, with its notice counts, licence state and the user's own rating and favourite. */
	static JSONObject commodityJson(JSONObject c, JSONObject u) {
		JSONObject o = StubServer.pick(c, TEXT);
		List<JSONObject> notices = notices(c.getString("barcode"));
		int counterfeit = 0;
		for (JSONObject n : notices) {
			counterfeit += "2".equals(n.getString("comeFrom")) ? 1 : 0;
		}
		o.put("unsafeIdentifyCount", String.valueOf(counterfeit));
		o.put("unsafeQualityCount", String.valueOf(notices.size() - counterfeit));
		o.put("isBarcode", "1");
		JSONObject l = licence(c.getIntValue("category"), "eqRowId", c.getString("eqRowId"));
		String until = l == null ? null : l.getString(l.containsKey("validDate") ? "validDate" : "validUntil");
		o.put("licenseCount", l == null ? "0" : "1");
		o.put("isValid", until != null && until.compareTo(today()) >= 0 ? "1" : "0");
		JSONObject mine = u == null || o.getString("id").isEmpty() ? null : rating(c, u);
		o.put("score", mine == null ? "0" : mine.getString("rank"));
		o.put("isFavorite", u == null ? "" : favourite(u, "1", o.getString("id")) != null ? "1" : "0");
		o.put("isUpdate", c.getIntValue("isUpdate"));
		return o;
	}

	/** The price range of one shop's offers, "low,high" (the app shows low~high), or "" for none. */
	static String region(JSONArray prices, String shop) {
		String low = null, high = null;
		for (int i = 0; i < prices.size(); i++) {
			JSONObject p = prices.getJSONObject(i);
			if (shop.equals(p.getString("ecType"))) {
				double v = p.getDoubleValue("memberPrice");
				low = low == null || v < Double.parseDouble(low) ? p.getString("memberPrice") : low;
				high = high == null || v > Double.parseDouble(high) ? p.getString("memberPrice") : high;
			}
		}
		return low == null ? "" : low.equals(high) ? low : low + "," + high;
	}

	/** A scan's answer (ScanResult): the product, its shop offers and price ranges, its notice count and the points earned. */
	static JSONArray scanResult(String status, JSONObject c, JSONObject u, int addScore) {
		JSONArray a = reply(status, "addScore", String.valueOf(addScore));
		if (c == null) {
			return a;
		}
		JSONObject o = a.getJSONObject(0);
		o.put("safeCommodity", commodityJson(c, u));
		o.put("UnsafeCount", String.valueOf(notices(c.getString("barcode")).size()));
		JSONArray prices = c.getJSONArray("prices") == null ? new JSONArray() : c.getJSONArray("prices");
		JSONArray offers = new JSONArray();
		for (int i = 0; i < prices.size(); i++) {
			JSONObject p = prices.getJSONObject(i), offer = new JSONObject(true);
			for (String k : new String[] {"name", "category", "barcode", "specification"}) {
				offer.put(k, c.getString(k));
			}
			// the shops' pictures are whole addresses (the app shows them as they come)
			offer.put("productImage", "http://img.foodscan.example" + c.getString("productImage"));
			offer.put("memberPrice", p.getString("memberPrice"));
			offer.put("wapUrl", p.getString("wapUrl"));
			for (String[] shop : SHOPS) {
				if (shop[0].equals(p.getString("ecType"))) {
					offer.put("ecType", shop[1]);
				}
			}
			offers.add(offer);
		}
		o.put("unionCommodityList", offers);
		o.put("JDPriceRegion", region(prices, "JD"));
		o.put("YHDPriceRegion", region(prices, "YHD"));
		o.put("LFPriceRegion", region(prices, "LF"));
		o.put("JXPriceRegion", region(prices, "JX"));
		return a;
	}

	/** For a code not in the list whose company prefix is a known maker's: that maker, with no product name. */
	static JSONObject makerOf(String barcode) {
		for (int i = 0; i < list("commodities").size(); i++) {
			JSONObject c = list("commodities").getJSONObject(i);
			if (companyPrefix(c.getString("barcode")).equals(companyPrefix(barcode))) {
				JSONObject m = new JSONObject(true);
				m.put("barcode", barcode);
				for (String k : new String[] {"category", "manufacture", "eqRowId", "productAddress"}) {
					m.put(k, c.get(k));
				}
				return m;
			}
		}
		return null;
	}

	/** A row of the batch list and the keyword search: id (0 for an unknown code), name, image and the counts. */
	static JSONObject listRow(String barcode, JSONObject c, JSONObject u) {
		JSONObject o = new JSONObject(true);
		JSONObject j = c == null ? null : commodityJson(c, u);
		o.put("id", j == null ? 0 : Integer.parseInt(j.getString("id")));
		o.put("barcode", barcode);
		o.putAll(StubServer.pick(j, "name", "productImage", "category"));
		for (String k : new String[] {"licenseCount", "isValid", "unsafeQualityCount", "unsafeIdentifyCount"}) {
			o.put(k, j == null ? 0 : Integer.parseInt(j.getString(k)));
		}
		return o;
	}

	// ---- handlers ----

	/**
	 * A scanned code: 0 with the product (or only its maker, for an unknown code of a known maker's prefix) and the
	 * scan points; 1 no code, or a code nobody knows; 2 a token that is not valid (the points go to the device).
	 */
	static Object scanCommodity(StubServer.Req r) {
		String barcode = r.get("barcode");
		if (barcode.isEmpty()) {
			return reply("1");
		}
		JSONObject u = user(r);
		JSONObject c = find("commodities", "barcode", barcode);
		if (c == null) {
			c = makerOf(barcode);
		}
		if (c == null) {
			return reply("1");
		}
		int points = earn(owner(r), "SCAN");
		return scanResult(u == null && !r.get("token").isEmpty() ? "2" : "0", c, u, points);
	}

	/** The codes of a batch scan (barcodes=a,b), each with its product or id 0. */
	static Object batchScanCommodity(StubServer.Req r) {
		JSONArray rows = new JSONArray();
		for (String code : r.get("barcodes").split(",")) {
			if (!code.trim().isEmpty()) {
				rows.add(listRow(code.trim(), find("commodities", "barcode", code.trim()), user(r)));
			}
		}
		return reply("0", "commoditylist", rows);
	}

	/** The app encodes the third-party service's values twice, so they are decoded once more here. */
	static String plain(StubServer.Req r, String key) {
		return URLDecoder.decode(r.get(key), StandardCharsets.UTF_8);
	}

	/**
	 * A product found at the third-party service: added to the list (or a third-party entry refreshed) and answered as
	 * a scan (ScanResult); 1 without a product code.
	 */
	static Object insertOtherCommodity(StubServer.Req r) {
		String barcode = plain(r, "productCode");
		if (barcode.isEmpty()) {
			return reply("1");
		}
		JSONObject c = find("commodities", "barcode", barcode);
		if (c == null) {
			c = new JSONObject(true);
			c.put("id", nextId("commodities", "id"));
			c.put("barcode", barcode);
			c.put("category", 1);
			c.put("rating", 0);
			c.put("ratingCount", 0);
			c.put("isUpdate", 1);
			list("commodities").add(c);
		}
		if (c.getIntValue("isUpdate") == 1) {
			for (String[] k : THIRD_PARTY) {
				c.put(k[0], plain(r, k[1]));
			}
		}
		return scanResult("0", c, user(r), 0);
	}

	/** 0 rated (with the points), 1 no such product or a rank outside 1-5, 2 not logged in, 13 rated before. */
	static Object ratingCommodity(StubServer.Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return reply("2");
		}
		JSONObject c = find("commodities", "id", r.get("id"));
		int rank = r.num("rank", 0);
		if (c == null || rank < 1 || rank > 5) {
			return reply("1");
		}
		if (rating(c, u) != null) {
			return reply("13");
		}
		JSONObject e = new JSONObject(true);
		e.put("id", String.valueOf(nextId("ratings", "id")));
		e.put("rowId", c.getString("id"));
		e.put("type", "commodity");
		e.put("userId", u.getString("userId"));
		e.put("userName", u.getString("nickName"));
		e.put("content", "");
		e.put("rank", rank);
		e.put("createtime", now());
		e.put("praiseCount", 0);
		list("ratings").add(e);
		int count = c.getIntValue("ratingCount");
		c.put("rating", Math.round((c.getDoubleValue("rating") * count + rank) * 10 / (count + 1)) / 10.0);
		c.put("ratingCount", count + 1);
		return reply("0", "addScore", String.valueOf(earn(u, "RATING")));
	}

	/** Adds the row to the user's favourites (once): 0 done, 1 no row, 2 not logged in. */
	static Object addCollect(StubServer.Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return reply("2");
		}
		if (r.get("rowId").isEmpty()) {
			return reply("1");
		}
		if (favourite(u, r.get("type"), r.get("rowId")) == null) {
			JSONObject f = new JSONObject(true);
			f.put("id", String.valueOf(nextId("favourites", "id")));
			f.put("userId", u.getString("userId"));
			for (String k : new String[] {"type", "rowId", "rowTitle", "url", "category"}) {
				f.put(k, r.get(k));
			}
			f.put("createtime", now());
			list("favourites").add(f);
		}
		return reply("0", "addScore", 0);
	}

	/** Takes the row out of the user's favourites: 0 done, 2 not logged in. */
	static Object delCollect(StubServer.Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return reply("2");
		}
		JSONObject f = favourite(u, r.get("type"), r.get("rowId"));
		list("favourites").remove(f);
		return reply("0");
	}

	static Object licenceReply(int category, JSONObject l) {
		return l == null ? reply("1") : reply("0", LICENCE[category], l);
	}

	/** 0 with the company licence of the eqRowId under the category's key (companyQsLicense ... healthFood), 1 none. */
	static Object getCompanyLicense(StubServer.Req r) {
		int category = r.num("categoryId", 0);
		return licenceReply(category, licence(category, "eqRowId", r.get("eqRowId")));
	}

	/** The same for the company named by supplier. */
	static Object getCompanyLicenseByName(StubServer.Req r) {
		int category = r.num("categoryId", 0);
		JSONObject l = licence(category, "companyName", r.get("supplier"));
		return licenceReply(category, l != null ? l : licence(category, "manuName", r.get("supplier")));
	}

	/** 0 with the product of the id (or else the barcode), its hasfault and its failed tests (unsafe); 1 with commodity null. */
	static Object getCommodity(StubServer.Req r) {
		JSONObject c = r.get("id").isEmpty() ? find("commodities", "barcode", r.get("barcode")) : find("commodities", "id", r.get("id"));
		if (c == null) {
			return reply("1", "commodity", null);
		}
		JSONObject o = commodityJson(c, user(r));
		JSONArray failed = new JSONArray();
		for (JSONObject n : notices(c.getString("barcode"))) {
			JSONObject f = new JSONObject(true);
			f.put("id", n.getString("id"));
			f.put("batchNumber", n.getString("batchNumber"));
			f.put("name", n.getString("name"));
			failed.add(f);
		}
		o.put("hasfault", failed.isEmpty() ? 0 : 1);
		o.put("unsafe", failed);
		return reply("0", "commodity", o);
	}

	/** 0 with a page of the products whose name or brand holds the name given (commoditylist). */
	static Object getCommodityList(StubServer.Req r) {
		String name = r.get("name");
		List<Object> found = new ArrayList<Object>();
		for (int i = 0; i < list("commodities").size(); i++) {
			JSONObject c = list("commodities").getJSONObject(i);
			if (String.valueOf(c.getString("name")).contains(name) || String.valueOf(c.getString("brand")).contains(name)) {
				found.add(listRow(c.getString("barcode"), c, user(r)));
			}
		}
		return reply("0", "commoditylist", page(found, r));
	}

	/** 0 with the failed test (unsafe notice) of the id, 1 with unsafe null. */
	static Object getUnsafeCommodity(StubServer.Req r) {
		JSONObject u = find("unsafe", "id", r.get("id"));
		return reply(u == null ? "1" : "0", "unsafe", u);
	}

	/**
	 * A product supplemented with three photos (multipart: deviceId, token, barcode and the photo files), kept for
	 * review: 0 taken (with the points), 1 no barcode or fewer than three photos, 10 the product is listed already,
	 * 12 sent before by the same user or device.
	 */
	static Object addCommodity(StubServer.Req r) {
		int photos = r.fileCount(null);
		String barcode = r.get("barcode");
		if (barcode.isEmpty() || photos < 3) {
			return reply("1");
		}
		JSONObject c = find("commodities", "barcode", barcode);
		if (c != null && !String.valueOf(c.getString("name")).isEmpty() && c.getIntValue("isUpdate") == 0) {
			return reply("10");
		}
		JSONObject owner = owner(r);
		String sender = StubServer.who(owner);
		for (int i = 0; i < list("commoditySubmissions").size(); i++) {
			JSONObject s = list("commoditySubmissions").getJSONObject(i);
			if (barcode.equals(s.getString("barcode")) && sender.equals(s.getString("sender"))) {
				return reply("12");
			}
		}
		JSONObject s = new JSONObject(true);
		s.put("barcode", barcode);
		s.put("sender", sender);
		s.put("photos", photos);
		s.put("createtime", now());
		list("commoditySubmissions").add(s);
		return reply("0", "addScore", earn(owner, "IMPROVE_COMMODITY"));
	}

	/** The web page of an exchange goods item: name, picture and description. */
	static Object getGoodsContent(StubServer.Req r) {
		JSONObject g = find("goods", "id", r.get("goodsId"));
		if (g == null) {
			return MeRoutes.html("商品详情", "<p>没有这件商品</p>");
		}
		return MeRoutes.html(g.getString("goodsName"), "<img src=\"" + g.getString("imgUrl") + "\" width=\"100%\"><p>"
				+ g.getString("content") + "</p>");
	}
}
