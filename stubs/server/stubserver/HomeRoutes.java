package stubserver;

import static stubserver.StubServer.earn;
import static stubserver.StubServer.find;
import static stubserver.StubServer.list;
import static stubserver.StubServer.nextId;
import static stubserver.StubServer.now;
import static stubserver.StubServer.page;
import static stubserver.StubServer.reply;
import static stubserver.StubServer.select;
import static stubserver.StubServer.user;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.List;

/**
 * The home tab's and the warnings screens' endpoints: banners, the warning index, the goods row, the lists of the
 * warning tabs (recommendations, news, quality notices, public reports) and their details, comments, likes and the
 * public report upload (favourites are ScanRoutes'). The warning index counts the news, reports and notices of the
 * region that fall in the asked dates, so its numbers match the lists it opens. Comments are kept by item and type
 * (0 a news item, 1 a public report, 2 a goods review, which ShopRoutes reads); likes go to a news item (0), a
 * report (1) or a comment (2). The seeded warnings tell of two weeks of 2015; they are moved by whole weeks so that the
 * last of them lies in this week (Sunday to Saturday, the app's weeks), as a live server's latest warnings would.
 */
class HomeRoutes {

	/** Category names by code (1 food .. 5 health food); the news, report and recommendation lists show the names. */
	static final String[] CATEGORY = {"", "食品", "药品", "化妆品", "医疗器械", "保健食品"};

	static void register() {
		route("getAdvertisingListV4.do", HomeRoutes::getAdvertisingList);
		route("getPrecautionIndex.do", HomeRoutes::getPrecautionIndex);
		route("getGoodsList.do", HomeRoutes::getGoodsList);
		route("getRecommandDailyList.do", HomeRoutes::getRecommandDailyList);
		route("getNewsInfoList.do", HomeRoutes::getNewsInfoList);
		route("getNewsInfo.do", HomeRoutes::getNewsInfo);
		route("getNewUnsafeInfoList.do", HomeRoutes::getNewUnsafeInfoList);
		route("getNewUnsafeInfo.do", HomeRoutes::getNewUnsafeInfo);
		route("getMassesReportList.do", HomeRoutes::getMassesReportList);
		route("getMassesReport.do", HomeRoutes::getMassesReport);
		route("addMassesReport.df", HomeRoutes::addMassesReport);
		route("getRatingCount.do", HomeRoutes::getRatingCount);
		route("getRatingList.do", HomeRoutes::getRatingList);
		route("logNewsRating.do", HomeRoutes::logNewsRating);
		route("logNewsPraise.do", HomeRoutes::logNewsPraise);
	}

	/** Registers the path; its handler first brings the seeded warnings forward, once per state. */
	static void route(String path, StubServer.Handler h) {
		StubServer.route(path, r -> {
			bringForward();
			return h.handle(r);
		});
	}

	private static Object forwardDb;

	static void bringForward() {
		if (forwardDb == StubServer.db) {
			return;
		}
		forwardDb = StubServer.db;
		String[][] lists = {{"news", "createtime"}, {"reports", "createtime"}, {"unsafe", "publishTime"}, {"recommand", "createtime"}};
		LocalDate last = LocalDate.MIN;
		for (String[] l : lists) {
			for (int i = 0; i < list(l[0]).size(); i++) {
				String time = list(l[0]).getJSONObject(i).getString(l[1]);
				LocalDate day = time == null ? last : LocalDate.parse(time.substring(0, 10));
				last = day.isAfter(last) ? day : last;
			}
		}
		long days = ChronoUnit.DAYS.between(sunday(last), sunday(LocalDate.now()));
		for (String[] l : lists) {
			for (int i = 0; i < list(l[0]).size(); i++) {
				String time = list(l[0]).getJSONObject(i).getString(l[1]);
				if (time != null) {
					list(l[0]).getJSONObject(i).put(l[1], LocalDate.parse(time.substring(0, 10)).plusDays(days) + time.substring(10));
				}
			}
		}
	}

	static LocalDate sunday(LocalDate day) {
		return day.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
	}

	// ---- filters ----

	/** An empty region, 全国, and a nationwide or unnamed item match everything; else one name starts the other (北京, 北京市). */
	static boolean inRegion(String itemRegion, String region) {
		return region.isEmpty() || "全国".equals(region) || itemRegion == null || itemRegion.isEmpty()
				|| "全国".equals(itemRegion) || itemRegion.startsWith(region) || region.startsWith(itemRegion);
	}

	/** Whether the day of the time lies between beginDate and endDate (each may be missing). */
	static boolean inDates(String time, StubServer.Req r) {
		String day = time == null ? "" : time.length() > 10 ? time.substring(0, 10) : time;
		return (r.get("beginDate").isEmpty() || day.compareTo(r.get("beginDate")) >= 0)
				&& (r.get("endDate").isEmpty() || day.compareTo(r.get("endDate")) <= 0);
	}

	/** Whether the code is among the comma-separated codes (no codes: any). */
	static boolean inCodes(Object code, String codes) {
		return codes.isEmpty() || ("," + codes + ",").contains("," + code + ",");
	}

	static List<JSONObject> news(StubServer.Req r, String typeId, String region) {
		return select("news", "createtime", n -> typeId.equals(n.getString("typeId")) && inRegion(n.getString("region"), region)
				&& inDates(n.getString("createtime"), r) && inCodes(n.get("category"), r.get("categoryIds"))
				&& n.getString("title").contains(r.get("title")));
	}

	static List<JSONObject> reports(StubServer.Req r, String region) {
		return select("reports", "createtime", p -> inRegion(p.getString("reportArea"), region) && inDates(p.getString("createtime"), r));
	}

	static List<JSONObject> notices(StubServer.Req r, String region) {
		return select("unsafe", "publishTime", u -> inRegion(u.getString("province"), region) && inDates(u.getString("publishTime"), r));
	}

	// ---- shared values ----

	static String categoryName(Object code) {
		try {
			return CATEGORY[Integer.parseInt(String.valueOf(code))];
		} catch (RuntimeException e) {
			return code == null ? "" : String.valueOf(code);
		}
	}

	static int ratingCount(Object rowId, String type) {
		int n = 0;
		for (int i = 0; i < list("ratings").size(); i++) {
			JSONObject c = list("ratings").getJSONObject(i);
			if (String.valueOf(rowId).equals(c.getString("rowId")) && type.equals(c.getString("type"))) {
				n++;
			}
		}
		return n;
	}

	/** 1 when the user keeps the item (of the favourite type: 2 news, 3 quality notice) among the favourites, 0 when not. */
	static int favourite(JSONObject u, String type, Object rowId) {
		return ScanRoutes.favourite(u, type, String.valueOf(rowId)) == null ? 0 : 1;
	}

	/** A news item as the lists show it: the category by name and the comment count. */
	static JSONObject newsRow(JSONObject n, JSONObject u) {
		JSONObject o = (JSONObject) n.clone();
		o.put("category", categoryName(n.get("category")));
		o.put("ratingCount", ratingCount(n.get("id"), "0"));
		o.put("isFavorite", u == null ? 0 : favourite(u, "2", n.get("id")));
		return o;
	}

	static JSONObject reportRow(JSONObject p) {
		JSONObject o = (JSONObject) p.clone();
		o.put("category", categoryName(p.get("category")));
		o.put("ratingCount", ratingCount(p.get("id"), "1"));
		for (String k : new String[] {"reportImage1", "reportImage2", "reportImage3", "batchNumber", "commodityName",
				"commodityManufacture", "commoditySpecification"}) {
			if (o.getString(k) == null) {
				o.put(k, "");
			}
		}
		return o;
	}

	static JSONArray rows(JSONArray page, java.util.function.Function<JSONObject, JSONObject> row) {
		JSONArray a = new JSONArray();
		for (int i = 0; i < page.size(); i++) {
			a.add(row.apply(page.getJSONObject(i)));
		}
		return a;
	}

	// ---- the home tab ----

	/** The banners of the ad slot (id). */
	static Object getAdvertisingList(StubServer.Req r) {
		return reply("0", "advertising", select("banners", null, b -> r.get("id").equals(b.getString("adId"))));
	}

	/** The warning index of the region for the dates: how many news, reports, quality notices and media reports. */
	static Object getPrecautionIndex(StubServer.Req r) {
		String region = r.get("region");
		JSONObject p = new JSONObject(true);
		p.put("beginDate", r.get("beginDate"));
		p.put("endDate", r.get("endDate"));
		p.put("exposureColumn", news(r, "28", region).size());
		p.put("massesReport", reports(r, region).size());
		p.put("qualityNotice", notices(r, region).size());
		p.put("mediaReport", news(r, "27", region).size());
		return reply("0", "precaution", p);
	}

	/** The goods shown at a place (positions 3: the home tab's goods row). */
	static Object getGoodsList(StubServer.Req r) {
		return reply("0", "goodsList", select("goods", null, g -> r.get("positions").isEmpty() || r.get("positions").equals(g.getString("positions"))));
	}

	// ---- the warning tabs ----

	/** The daily recommendations of the area, a page; a news item's counts are its own. */
	static Object getRecommandDailyList(StubServer.Req r) {
		List<JSONObject> all = select("recommand", "createtime", c -> inRegion(c.getString("area"), r.get("area")));
		return reply("0", "recommand", rows(page(all, r), c -> {
			JSONObject o = (JSONObject) c.clone();
			o.put("category", categoryName(c.get("category")));
			o.put("publishTime", c.getString("createtime"));
			JSONObject n = c.getIntValue("type") == 2 ? null : find("news", "id", c.get("dataId"));
			o.put("praiseCount", n == null ? 0 : n.getIntValue("praiseCount"));
			o.put("ratingCount", n == null ? 0 : ratingCount(n.get("id"), "0"));
			return o;
		}));
	}

	/** A page of the news of one type (typeId), filtered by region (or province), categories, title and dates. */
	static Object getNewsInfoList(StubServer.Req r) {
		String region = r.get("region").isEmpty() ? r.get("province") : r.get("region");
		JSONObject u = user(r);
		return reply("0", "news", rows(page(news(r, r.get("typeId"), region), r), n -> newsRow(n, u)));
	}

	/** One news item, with isFavorite for the logged-in user (-1 when nobody is); 1 when there is no such item. */
	static Object getNewsInfo(StubServer.Req r) {
		JSONObject n = find("news", "id", r.get("id")), u = user(r);
		if (n == null) {
			return reply("1");
		}
		JSONObject o = newsRow(n, u);
		o.put("isFavorite", u == null ? -1 : o.getIntValue("isFavorite"));
		return reply("0", "news", o);
	}

	/**
	 * A page of the quality notices, filtered by province, categories, name, kind (fakeTypeId) and source (comeFrom:
	 * 1 quality notices, 2 authenticity warnings).
	 */
	static Object getNewUnsafeInfoList(StubServer.Req r) {
		String name = r.get("name");
		List<JSONObject> all = select("unsafe", "publishTime", u -> inRegion(u.getString("province"), r.get("province"))
				&& inCodes(u.get("category"), r.get("categoryIds")) && inCodes(u.get("fakeTypeId"), r.get("fakeTypeId"))
				&& (r.get("comeFrom").isEmpty() || r.get("comeFrom").equals(u.getString("comeFrom")))
				&& (u.getString("name").contains(name) || u.getString("title").contains(name)));
		return reply("0", "unsafe", page(all, r));
	}

	/** One quality notice, with isFavorite (-1 when nobody is logged in); 1 when there is no such notice. */
	static Object getNewUnsafeInfo(StubServer.Req r) {
		JSONObject n = find("unsafe", "id", r.get("id")), u = user(r);
		if (n == null) {
			return reply("1");
		}
		JSONObject o = (JSONObject) n.clone();
		o.put("isFavorite", u == null ? -1 : favourite(u, "3", n.get("id")));
		return reply("0", "unsafe", o);
	}

	/** A page of the public reports, of a province and dates when asked. */
	static Object getMassesReportList(StubServer.Req r) {
		return reply("0", "report", rows(page(reports(r, r.get("province")), r), HomeRoutes::reportRow));
	}

	/** One public report; 1 when there is no such report. */
	static Object getMassesReport(StubServer.Req r) {
		JSONObject p = find("reports", "id", r.get("id"));
		return p == null ? reply("1") : reply("0", "report", reportRow(p));
	}

	/**
	 * A public report (multipart: three files "photo", the fields reportContent, reportSource, reportArea, phone,
	 * email, deviceId, token; the values URL-encoded): 0 kept for auditing, its photos answered at its image paths (and
	 * the report points), 1 a photo or a field missing, 2 not logged in.
	 */
	static Object addMassesReport(StubServer.Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return reply("2");
		}
		String[] fields = {"reportContent", "reportSource", "reportArea", "phone"};
		for (String k : fields) {
			if (r.get(k).isEmpty()) {
				return reply("1");
			}
		}
		if (r.fileCount("photo") < 3) {
			return reply("1");
		}
		JSONObject p = new JSONObject(true);
		String id = String.valueOf(nextId("reports", "id"));
		p.put("id", Integer.parseInt(id));
		p.put("userId", u.getString("userId"));
		for (String k : new String[] {"commodityName", "commodityManufacture", "commoditySpecification", "batchNumber", "category"}) {
			p.put(k, "");
		}
		for (String k : new String[] {"reportContent", "reportSource", "reportArea", "phone", "email"}) {
			p.put(k, r.get(k));
		}
		for (int i = 1; i <= 3; i++) {
			p.put("reportImage" + i, "/uploadfile/report/r" + id + "_" + i + ".jpg");
			StubServer.keepPicture(p.getString("reportImage" + i), r.files.get("photo").get(i - 1));
		}
		p.put("checkResult", null);
		p.put("auditStatus", "0");
		p.put("createtime", now());
		p.put("praiseCount", 0);
		list("reports").add(p);
		earn(u, "REPORT");
		return reply("0");
	}

	// ---- comments and likes ----

	/** How many comments the item (rowId, type) has. */
	static Object getRatingCount(StubServer.Req r) {
		return reply("0", "ratingCount", ratingCount(r.get("rowId"), r.get("type")));
	}

	/** A page of the item's comments, newest first, each with its author's name and photo. */
	static Object getRatingList(StubServer.Req r) {
		List<JSONObject> all = select("ratings", "createtime", c -> r.get("rowId").equals(c.getString("rowId")) && r.get("type").equals(c.getString("type")));
		return reply("0", "ratingList", rows(page(all, r), c -> {
			JSONObject o = new JSONObject(true), author = find("users", "userId", c.getString("userId"));
			for (String k : new String[] {"id", "userName", "content", "createtime", "praiseCount"}) {
				o.put(k, c.get(k));
			}
			o.put("photo", author == null ? "" : author.getString("photo"));
			return o;
		}));
	}

	/**
	 * A comment on an item (rowId, type; a goods review also gives subOrderId and commentRank): 0 kept (a news or
	 * report comment earns the comment points, in addScore), 1 the user commented on it before, 2 not logged in,
	 * 3 no content.
	 */
	static Object logNewsRating(StubServer.Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return reply("2");
		}
		if (r.get("content").isEmpty()) {
			return reply("3");
		}
		for (int i = 0; i < list("ratings").size(); i++) {
			JSONObject c = list("ratings").getJSONObject(i);
			if (u.getString("userId").equals(c.getString("userId")) && r.get("rowId").equals(c.getString("rowId"))
					&& r.get("type").equals(c.getString("type")) && r.get("subOrderId").equals(c.getString("subOrderId") == null ? "" : c.getString("subOrderId"))) {
				return reply("1");
			}
		}
		JSONObject c = new JSONObject(true);
		c.put("id", String.valueOf(nextId("ratings", "id")));
		c.put("rowId", r.get("rowId"));
		c.put("type", r.get("type"));
		c.put("userId", u.getString("userId"));
		c.put("userName", MeRoutes.name(u));
		c.put("content", r.get("content"));
		c.put("rank", r.num("commentRank", 0));
		c.put("subOrderId", r.get("subOrderId"));
		c.put("deviceRegion", r.get("deviceRegion"));
		c.put("createtime", now());
		c.put("praiseCount", 0);
		list("ratings").add(c);
		return reply("0", "addScore", "0".equals(r.get("type")) || "1".equals(r.get("type")) ? earn(u, "COMMENT") : 0);
	}

	/** A like of a news item (type 0), a report (1) or a comment (2), once per user (or device): 0 counted, 1 liked before, 3 no such item. */
	static Object logNewsPraise(StubServer.Req r) {
		String[] lists = {"news", "reports", "ratings"};
		int type = r.num("type", -1);
		JSONObject item = type < 0 || type > 2 ? null : find(lists[type], "id", r.get("rowId"));
		if (item == null) {
			return reply("3");
		}
		String who = StubServer.who(StubServer.owner(r));
		for (int i = 0; i < list("praises").size(); i++) {
			JSONObject p = list("praises").getJSONObject(i);
			if (who.equals(p.getString("who")) && r.get("rowId").equals(p.getString("rowId")) && String.valueOf(type).equals(p.getString("type"))) {
				return reply("1");
			}
		}
		JSONObject p = new JSONObject(true);
		p.put("who", who);
		p.put("rowId", r.get("rowId"));
		p.put("type", String.valueOf(type));
		p.put("createtime", now());
		list("praises").add(p);
		item.put("praiseCount", item.getIntValue("praiseCount") + 1);
		return reply("0");
	}
}
