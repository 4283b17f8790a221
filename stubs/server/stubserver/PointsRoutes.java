package stubserver;

import static stubserver.StubServer.addScore;
import static stubserver.StubServer.earn;
import static stubserver.StubServer.find;
import static stubserver.StubServer.list;
import static stubserver.StubServer.nextId;
import static stubserver.StubServer.now;
import static stubserver.StubServer.owner;
import static stubserver.StubServer.reply;
import static stubserver.StubServer.route;
import static stubserver.StubServer.spend;
import static stubserver.StubServer.today;
import static stubserver.StubServer.user;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.TreeMap;

/**
 * The stand-in server's answers for the points: score history and rules, the daily sign-in, goods bought with points,
 * the games (scratch card JIFEN, slot machine HUAFEI, lottery MIANMO: the goods of that type with a win probability
 * "probabilitys"), vouchers with exchange codes, coupon codes, friends, sharing the app, the area tree and new
 * addresses. Exchanges become orders of the shop's kind (ShopRoutes), paid with points and marked "exchange", so the
 * order screens show them; draws are kept in "draws". Statuses: 5 not logged in (the screens ask to log in again),
 * 16 too few points, 27 too few codes, 1 a bad request.
 */
public class PointsRoutes {

	static final Random RANDOM = new Random();

	static void register() {
		route("getUserScoreHistoryListV_1_2_0.do", PointsRoutes::getUserScoreHistory);
		route("getScoreRule.dc", PointsRoutes::getScoreRule);
		route("getSigninInfo.do", PointsRoutes::getSigninInfo);
		route("signin.do", PointsRoutes::signin);
		route("getGoodsDetail.do", PointsRoutes::getGoodsDetail);
		route("addOrder.do", PointsRoutes::addOrder);
		route("getRuleDescByGoodsType.do", PointsRoutes::getRuleDescByGoodsType);
		route("getExchangeGoods.do", PointsRoutes::getExchangeGoods);
		route("exchangeGoods.do", PointsRoutes::exchangeGoods);
		route("addOrderDhm.do", PointsRoutes::addOrderDhm);
		route("getExchangeCodeListByOrderId.do", PointsRoutes::getExchangeCodeList);
		route("getMyExchangeGoods.do", PointsRoutes::getMyExchangeGoods);
		route("exchangeAddress.do", PointsRoutes::exchangeAddress);
		route("getAddressInfoList.do", PointsRoutes::getAddressInfoList);
		route("getBonusByCode.do", PointsRoutes::getBonusByCode);
		route("getFriendList.do", PointsRoutes::getFriendList);
		route("shareSoftware.do", r -> reply("0", "addScore", earn(r, "SHARE_SOFTWARE")));
	}

	// ---- history, rules, sign-in ----

	/**
	 * Days of points, newest first, rows days a page: type 0 all, 1 earned, 2 spent. Page 1 starts at beginDate; a later
	 * page goes on before beginDate, the last day the screen already has.
	 */
	static Object getUserScoreHistory(StubServer.Req r) {
		int type = r.num("type", 0);
		String begin = r.get("beginDate").isEmpty() ? today() : r.get("beginDate");
		TreeMap<String, JSONArray> days = new TreeMap<String, JSONArray>();
		for (Object o : owner(r).getJSONArray("scoreLog")) {
			JSONObject e = (JSONObject) o;
			String day = e.getString("createtime").substring(0, 10);
			int score = e.getIntValue("score");
			if ((type == 1 && score <= 0) || (type == 2 && score >= 0) || day.compareTo(begin) > 0
					|| r.num("page", 1) > 1 && day.equals(begin)) {
				continue;
			}
			if (!days.containsKey(day)) {
				days.put(day, new JSONArray());
			}
			JSONObject detail = new JSONObject(true);
			detail.put("createtime", e.getString("createtime"));
			detail.put("score", score);
			detail.put("source", e.getString("source"));
			days.get(day).add(0, detail);
		}
		JSONArray history = new JSONArray();
		for (String day : days.descendingKeySet()) {
			if (history.size() == Math.max(1, r.num("rows", 20))) {
				break;
			}
			int earned = 0, paid = 0;
			for (Object o : days.get(day)) {
				int score = ((JSONObject) o).getIntValue("score");
				earned += Math.max(score, 0);
				paid += Math.min(score, 0);
			}
			JSONObject d = new JSONObject(true);
			d.put("scoreDate", day);
			d.put("sumScore", earned + paid);
			d.put("earnScore", earned);
			d.put("payScore", paid);
			d.put("scoreDetail", days.get(day));
			history.add(d);
		}
		return reply("0", "ScoreHistory", history);
	}

	/** The rules page: what each task gives and how often a day. */
	static Object getScoreRule(StubServer.Req r) {
		StringBuilder body = new StringBuilder("<ul>");
		for (Object o : list("scoreSources")) {
			JSONObject s = (JSONObject) o;
			if (!s.getString("sourceName").isEmpty()) {
				body.append("<li>").append(s.getString("sourceName")).append("：每次").append(s.getIntValue("score")).append("积分")
						.append(s.getIntValue("perDay") > 0 ? "，每天最多" + s.getIntValue("perDay") + "次" : "").append("</li>");
			}
		}
		return MeRoutes.html("积分规则", body.append("</ul>").toString());
	}

	/** The days the owner signed in, oldest first. */
	static List<String> signinDays(JSONObject owner) {
		List<String> days = new ArrayList<String>();
		for (Object o : owner.getJSONArray("scoreLog")) {
			JSONObject e = (JSONObject) o;
			if ("SIGNIN".equals(e.getString("sourceTag")) && !days.contains(e.getString("createtime").substring(0, 10))) {
				days.add(e.getString("createtime").substring(0, 10));
			}
		}
		return days;
	}

	static String dayBefore(String day, int days) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		c.setTime(f.parse(day));
		c.add(Calendar.DATE, -days);
		return f.format(c.getTime());
	}

	/** Days in a row up to today (or yesterday, before today's sign-in), the number of sign-ins, whether today's is done. */
	static Object getSigninInfo(StubServer.Req r) throws Exception {
		List<String> days = signinDays(owner(r));
		String day = days.contains(today()) ? today() : dayBefore(today(), 1);
		int row = 0;
		while (days.contains(day)) {
			row++;
			day = dayBefore(day, 1);
		}
		return reply("0", "ContinuousSignin", row, "SigninCount", days.size(), "hasSignin", days.contains(today()) ? 1 : 0,
				"LastSigninDate", days.isEmpty() ? "" : days.get(days.size() - 1));
	}

	/** 0 with the points given; 1 when today's sign-in is done already. */
	static Object signin(StubServer.Req r) {
		JSONObject owner = owner(r);
		if (signinDays(owner).contains(today())) {
			return reply("1");
		}
		return reply("0", "addScore", earn(owner, "SIGNIN"));
	}

	// ---- goods and orders ----

	/** The goods with every key the detail parser needs; 1 unknown goods. */
	static Object getGoodsDetail(StubServer.Req r) {
		JSONObject g = find("goods", "id", r.get("goodsId"));
		if (g == null) {
			return reply("1");
		}
		JSONObject detail = (JSONObject) g.clone();
		for (String k : new String[] {"codeCount", "content", "cost", "goodsName", "goodsType", "goods_code", "id", "idealCost", "imgUrl",
				"probabilitys", "pv1", "pv2", "rownum", "ruleDesc", "basicImgUrl", "supplier", "supplierGoodsCode"}) {
			if (!detail.containsKey(k)) {
				detail.put(k, "");
			}
		}
		return reply("0", "goodsDetail", detail);
	}

	/** An order reply with every key the order parsers read. */
	static Object orderReply(String status, JSONObject order, String tip) {
		return reply(status, "orderId", order == null ? "" : order.getString("orderId"), "orderTip", tip, "orderTime",
				order == null ? "" : order.getString("createtime"));
	}

	/**
	 * A paid order of the shop's kind for goods exchanged with points: one sub-order with the goods, sent to the address
	 * (or to the account number: a phone or QQ number).
	 */
	static JSONObject exchangeOrder(JSONObject u, JSONObject g, String goodsName, int number, int points, JSONObject address) {
		JSONObject order = ShopRoutes.newOrder(u, "11", address);
		order.put("exchange", true);
		order.put("goodsType", g.getString("goodsType"));
		order.put("discountMoney", "0.00");
		order.put("freightTotal", "0");
		order.put("usedPv1", String.valueOf(points));
		order.put("payTypeStr", "积分兑换");
		JSONObject sub = ShopRoutes.addSubOrder(order, "11", "", "积分兑换", "0");
		ShopRoutes.addItem(sub, g.getString("id"), goodsName, String.valueOf(number), "0", g.getString("imgUrl"));
		return order;
	}

	/**
	 * Goods for points: SHANGPIN goods go to an address of the user, DUIYIDUI (phone credit, QQ coins) to the account in
	 * number. 0 with the order, 1 unknown goods or address, 5 not logged in, 16 too few points.
	 */
	static Object addOrder(StubServer.Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return orderReply("5", null, "");
		}
		JSONObject g = find("goods", "id", r.get("goodsId"));
		JSONObject address = ShopRoutes.address(u, r.get("addressId"));
		boolean toAccount = "DUIYIDUI".equals(r.get("goodsType"));
		if (g == null || (toAccount ? r.get("number").isEmpty() : address == null)) {
			return orderReply("1", null, "");
		}
		if (!spend(u, "兑换" + g.getString("goodsName"), g.getIntValue("pv1"), g.getIntValue("pv2"))) {
			return orderReply("16", null, "");
		}
		if (toAccount) {
			address = new JSONObject();
			address.put("receiverName", MeRoutes.name(u));
			address.put("mobile", r.get("number"));
		}
		JSONObject order = exchangeOrder(u, g, g.getString("goodsName"), 1, g.getIntValue("pv1"), address);
		String tip = toAccount ? "您兑换的<font color=\"red\">" + g.getString("goodsName") + "</font>将在3个工作日内充值到" + r.get("number")
				: "您兑换的" + g.getString("goodsName") + "将在3个工作日内发出";
		return orderReply("0", order, tip);
	}

	// ---- the games ----

	/** The game of the goods type: the goods of that type with a win probability. */
	static JSONObject game(String goodsType) {
		for (Object o : list("goods")) {
			JSONObject g = (JSONObject) o;
			if (goodsType.equals(g.getString("goodsType")) && g.containsKey("probabilitys")) {
				return g;
			}
		}
		return null;
	}

	/** The game's rules and its latest winners. */
	static Object getRuleDescByGoodsType(StubServer.Req r) {
		JSONObject game = game(r.get("goodsType"));
		if (game == null) {
			return reply("1", "RuleDesc", "", "ExchangeOrderDetail", new JSONArray());
		}
		JSONArray winners = new JSONArray();
		for (Object o : MeRoutes.newest("draws", "goodsType", r.get("goodsType"))) {
			JSONObject d = (JSONObject) o;
			if (d.getBooleanValue("win") && winners.size() < 10) {
				JSONObject w = new JSONObject(true);
				w.put("userName", MeRoutes.name(find("users", "userId", d.getString("userId"))));
				w.put("goodsName", d.getString("goodsName"));
				winners.add(w);
			}
		}
		return reply("0", "RuleDesc", game.getString("ruleDesc"), "ExchangeOrderDetail", winners);
	}

	static Object drawReply(String status, String orderId, String tip, JSONObject game, String prize, int cost) {
		JSONObject goods = new JSONObject(true);
		goods.put("goodsName", prize);
		goods.put("goodsType", game == null ? "" : game.getString("goodsType"));
		goods.put("cost", cost);
		goods.put("pv1", game == null ? 0 : game.getIntValue("pv1"));
		goods.put("pv2", 0);
		return reply(status, "orderId", orderId, "orderTip", tip, "ExchangeGoods", goods);
	}

	/**
	 * One draw for the game's points (pv1). A win of the scratch card adds prizePv1 points (cost is the points); of the
	 * slot machine one of the prizes in yuan of phone credit (cost is the yuan), an order that exchangeGoods.do sends to
	 * a phone number; of the lottery the goods (cost 1), an order that exchangeGoods.do sends to an address.
	 */
	static Object getExchangeGoods(StubServer.Req r) {
		JSONObject u = user(r);
		JSONObject game = game(r.get("goodsType"));
		if (u == null || game == null) {
			return drawReply(u == null ? "5" : "1", "", "", game, "", 0);
		}
		if (!spend(u, game.getString("goodsName"), game.getIntValue("pv1"), 0)) {
			return drawReply("16", "", "", game, "", 0);
		}
		boolean win = RANDOM.nextDouble() < game.getDoubleValue("probabilitys");
		String type = game.getString("goodsType"), prize = "谢谢参与", tip = "很遗憾，没有中奖", orderId = "";
		int cost = 0;
		if (win && "JIFEN".equals(type)) {
			cost = game.getIntValue("prizePv1");
			prize = cost + "积分";
			addScore(u, "GUAJIANG", game.getString("goodsName") + "中奖", cost, 0);
			tip = "恭喜您刮中" + prize + "，已存入您的账户";
		} else if (win) {
			JSONArray prizes = game.getJSONArray("prizes");
			cost = prizes == null ? 1 : prizes.getIntValue(RANDOM.nextInt(prizes.size()));
			prize = prizes == null ? game.getString("title") : cost + "元话费";
			orderId = exchangeOrder(u, game, prize, 1, game.getIntValue("pv1"), null).getString("orderId");
			tip = "恭喜您抽中" + prize + (prizes == null ? "，请填写收货地址" : "，请填写充值手机号码");
		}
		JSONObject draw = new JSONObject(true);
		draw.put("userId", u.getString("userId"));
		draw.put("goodsType", type);
		draw.put("goodsName", prize);
		draw.put("win", win);
		draw.put("orderId", orderId);
		draw.put("claimed", false);
		draw.put("createtime", now());
		list("draws").add(draw);
		return drawReply("0", orderId, tip, game, prize, cost);
	}

	/**
	 * Claims a won prize once: phone credit (HUAFEI) with an 11-digit mobileNum, goods (MIANMO) with an address of the
	 * user. 0 done, 1 not the user's unclaimed prize or a bad number or address, 5 not logged in.
	 */
	static Object exchangeGoods(StubServer.Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return reply("5");
		}
		JSONObject draw = r.get("orderId").isEmpty() ? null : find("draws", "orderId", r.get("orderId"));
		JSONObject order = find("orders", "orderId", r.get("orderId"));
		JSONObject address = "HUAFEI".equals(r.get("goodsType")) ? null : ShopRoutes.address(u, r.get("addressId"));
		if (draw == null || order == null || draw.getBooleanValue("claimed") || !u.getString("userId").equals(draw.getString("userId"))
				|| !draw.getString("goodsType").equals(r.get("goodsType"))
				|| (address == null && !("HUAFEI".equals(r.get("goodsType")) && r.get("mobileNum").matches("[0-9]{11}")))) {
			return reply("1");
		}
		if (address == null) {
			order.put("receiverName", MeRoutes.name(u));
			order.put("mobile", r.get("mobileNum"));
		} else {
			for (String k : new String[] {"receiverName", "mobile", "province", "city", "county", "address"}) {
				order.put(k, address.getString(k));
			}
		}
		draw.put("claimed", true);
		return reply("0");
	}

	// ---- vouchers ----

	/** number exchange codes of the voucher goods, valid 30 days; 0 with the order, 27 too few codes left, 16, 5, 1. */
	static Object addOrderDhm(StubServer.Req r) throws Exception {
		JSONObject u = user(r);
		JSONObject g = find("goods", "id", r.get("goodsId"));
		int number = r.num("number", 0);
		if (u == null || g == null || number < 1) {
			return orderReply(u == null ? "5" : "1", null, "");
		}
		if (g.getIntValue("codeCount") < number) {
			return orderReply("27", null, "");
		}
		if (!spend(u, "兑换" + g.getString("goodsName"), g.getIntValue("pv1") * number, 0)) {
			return orderReply("16", null, "");
		}
		g.put("codeCount", g.getIntValue("codeCount") - number);
		JSONObject order = exchangeOrder(u, g, g.getString("goodsName"), number, g.getIntValue("pv1") * number, null);
		JSONArray codes = new JSONArray();
		for (int i = 0; i < number; i++) {
			JSONObject c = new JSONObject(true);
			c.put("code", String.format("%04d%08d", RANDOM.nextInt(10000), RANDOM.nextInt(100000000)));
			c.put("expirationDate", dayBefore(today(), -30));
			c.put("isused", 0);
			codes.add(c);
		}
		order.put("codes", codes);
		return orderReply("0", order, "");
	}

	/** The codes of the user's voucher order; 1 not the user's, 5 not logged in. */
	static Object getExchangeCodeList(StubServer.Req r) {
		JSONObject u = user(r);
		JSONObject order = u == null ? null : ShopRoutes.order(u, r.get("orderId"));
		if (order == null || order.getJSONArray("codes") == null) {
			return reply(u == null ? "5" : "1");
		}
		return reply("0", "ExchangeCodeList", order.getJSONArray("codes"));
	}

	/** The user's exchange orders, newest first, by sub-order id (what the order detail screen opens). */
	static Object getMyExchangeGoods(StubServer.Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return reply("5");
		}
		JSONArray rows = new JSONArray();
		for (Object o : MeRoutes.newest("orders", "userId", u.getString("userId"))) {
			JSONObject order = (JSONObject) o;
			if (order.getBooleanValue("exchange")) {
				JSONObject sub = order.getJSONArray("subOrders").getJSONObject(0);
				JSONObject row = new JSONObject(true);
				row.put("orderId", sub.getString("subOrderId"));
				row.put("status", ShopRoutes.subOrderStatus(order, sub));
				row.put("goodsName", sub.getJSONArray("items").getJSONObject(0).getString("goodsName"));
				rows.add(row);
			}
		}
		return reply("0", "orderList", rows);
	}

	// ---- addresses ----

	/** Adds an address of the user, the primary one if asked or if it is the first; 0 done, 1 a missing value or bad mobile, 2 not logged in. */
	static Object exchangeAddress(StubServer.Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return reply("2");
		}
		JSONObject a = new JSONObject(true);
		a.put("id", String.valueOf(nextId("addresses", "id")));
		a.put("userId", u.getString("userId"));
		a.put("userName", u.getString("userName"));
		for (String k : new String[] {"receiverName", "province", "city", "county", "address", "mobile"}) {
			if (r.get(k).isEmpty()) {
				return reply("1");
			}
			a.put(k, r.get(k));
		}
		if (!r.get("mobile").matches("[0-9]{7,15}")) {
			return reply("1");
		}
		a.put("phone", "");
		a.put("email", u.getString("email"));
		a.put("shortName", "");
		boolean primary = "1".equals(r.get("primaryAddress")) || ShopRoutes.addresses(u).isEmpty();
		for (Object o : ShopRoutes.addresses(u)) {
			if (primary) {
				((JSONObject) o).put("primaryAddress", "0");
			}
		}
		a.put("primaryAddress", primary ? "1" : "0");
		list("addresses").add(a);
		return reply("0");
	}

	/** addressType 0: the provinces; 1: the cities of provinceId; 2: the counties of cityId. */
	static Object getAddressInfoList(StubServer.Req r) {
		JSONArray rows = new JSONArray();
		int type = r.num("addressType", 0);
		for (Object p : list("areas")) {
			JSONObject province = (JSONObject) p;
			if (type == 0) {
				rows.add(area("province", province.getString("province"), "provinceId", province.getString("provinceId"), null, null));
			}
			for (Object c : province.getJSONArray("cities")) {
				JSONObject city = (JSONObject) c;
				if (type == 1 && province.getString("provinceId").equals(r.get("provinceId"))) {
					rows.add(area("city", city.getString("city"), "cityId", city.getString("cityId"), "provinceId", province.getString("provinceId")));
				}
				for (Object n : city.getJSONArray("counties")) {
					JSONObject county = (JSONObject) n;
					if (type == 2 && city.getString("cityId").equals(r.get("cityId"))) {
						rows.add(area("county", county.getString("county"), "countyId", county.getString("countyId"), "cityId", city.getString("cityId")));
					}
				}
			}
		}
		return reply("0", new String[] {"provinceList", "cityList", "countyList"}[Math.max(0, Math.min(type, 2))], rows);
	}

	static JSONObject area(String nameKey, String name, String idKey, String id, String parentKey, String parentId) {
		JSONObject o = new JSONObject(true);
		o.put(nameKey, name);
		o.put(idKey, id);
		if (parentKey != null) {
			o.put(parentKey, parentId);
		}
		return o;
	}

	// ---- coupons, friends ----

	/** The value of a coupon code, 0 for a code that doesn't exist. */
	static Object getBonusByCode(StubServer.Req r) {
		JSONObject bonus = find("bonuses", "sn", r.get("sn"));
		return reply("0", "bonus", bonus == null ? 0 : bonus.getDoubleValue("bonus"));
	}

	/** The users who registered with the user's invite code; 1 not logged in. */
	static Object getFriendList(StubServer.Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return reply("1");
		}
		JSONArray friends = new JSONArray();
		for (Object o : list("users")) {
			JSONObject f = (JSONObject) o;
			if (!u.getString("inviteCode").isEmpty() && u.getString("inviteCode").equals(f.getString("invitedCode"))) {
				JSONObject row = new JSONObject(true);
				row.put("nickName", MeRoutes.name(f));
				row.put("registerDate", f.getString("registerDate"));
				friends.add(row);
			}
		}
		return reply("0", "FriendList", friends);
	}
}
