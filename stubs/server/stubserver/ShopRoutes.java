package stubserver;

import static stubserver.StubServer.find;
import static stubserver.StubServer.list;
import static stubserver.StubServer.nextId;
import static stubserver.StubServer.now;
import static stubserver.StubServer.page;
import static stubserver.StubServer.reply;
import static stubserver.StubServer.route;
import static stubserver.StubServer.select;
import static stubserver.StubServer.spend;
import static stubserver.StubServer.user;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in server's answers for the shop: brands, categories, goods and their detail, the cart, freight and
 * checkout, orders with their sub-orders (one per supplier), receipt, review summaries, addresses and the partner
 * merchants on the map (favourites and reviews are HomeRoutes'). A goods' sn is its supplier's 4-letter code followed
 * by its guid. Statuses of an order: 10 unpaid, 11 paid; of a sub-order: 10 unpaid, 11 paid, 0 shipped, 1 received,
 * 16 reviewed (each of its goods).
 */
public class ShopRoutes {

	/** Points pay at most a tenth of the goods, at 100 points a yuan. */
	static final int POINTS_PER_YUAN = 100;

	static void register() {
		route("getBrandList.do", r -> listOrNone("brandList", list("brands")));
		route("getCategoryList.do", r -> listOrNone("categoryList", list("categories")));
		route("getGoodsListV4.do", ShopRoutes::getGoodsListV4);
		route("getGoodsListMore.do", ShopRoutes::getGoodsListMore);
		route("getGoodsDetailV4.do", ShopRoutes::getGoodsDetailV4);
		route("getCompanyRank.jsp", ShopRoutes::getCompanyRank);
		route("addMallCart.do", ShopRoutes::addMallCart);
		route("getMallCartCount.do", r -> reply("0", "mallCartCount", cartCount(cartOwner(r))));
		route("getMallCart.do", ShopRoutes::getMallCart);
		route("updateMallCartGoodsNumber.do", ShopRoutes::updateMallCartGoodsNumber);
		route("delMallCartGoods.do", ShopRoutes::delMallCartGoods);
		route("getAddress.do", ShopRoutes::getAddress);
		route("orderVerify.do", ShopRoutes::orderVerify);
		route("getGoodsFreightByAddressId.do", ShopRoutes::getGoodsFreightByAddressId);
		route("submitOrder.do", ShopRoutes::submitOrder);
		route("getOrderList.do", ShopRoutes::getOrderList);
		route("getOrderDetail.do", ShopRoutes::getOrderDetail);
		route("getSubOrderDetail.do", ShopRoutes::getSubOrderDetail);
		route("checkPassword.do", ShopRoutes::checkPassword);
		route("confirmReceipt.do", ShopRoutes::confirmReceipt);
		route("getExchangeGoodsCommentRank.do", ShopRoutes::getExchangeGoodsCommentRank);
		route("getTaskCompanyAddressList.do", ShopRoutes::getTaskCompanyAddressList);
	}

	/** 0 with the rows under the key, 1 (nothing found) when there are none. */
	static Object listOrNone(String key, List<Object> rows) {
		return rows.isEmpty() ? reply("1") : reply("0", key, rows);
	}

	/** Goods of the shop: sold (SHANGPIN) by one of its suppliers. */
	static boolean isShopGoods(JSONObject g) {
		return "SHANGPIN".equals(g.getString("goodsType")) && find("shops", "companyCode", g.getString("supplierGoodsCode")) != null;
	}

	static String sn(JSONObject g) {
		return g.getString("supplierGoodsCode") + g.getString("guid");
	}

	static double price(JSONObject g) {
		return g.getDoubleValue("shopPrice");
	}

	static String money(double yuan) {
		return String.format("%.2f", yuan);
	}

	/** The shop goods of a brand, a category or a supplier (supplierGoodsCode, also a merchant's code). */
	static Object getGoodsListV4(StubServer.Req r) {
		List<Object> rows = new ArrayList<Object>();
		for (Object o : list("goods")) {
			JSONObject g = (JSONObject) o;
			boolean match = !r.get("brandCode").isEmpty() ? r.get("brandCode").equals(g.getString("brandCode"))
					: !r.get("goodCategory").isEmpty() ? r.get("goodCategory").equals(g.getString("goodCategory"))
					: r.get("supplierGoodsCode").equals(g.getString("supplierGoodsCode"));
			if (match && isShopGoods(g)) {
				rows.add(g);
			}
		}
		return listOrNone("goodsList", rows);
	}

	/** A page of the goods shown at the given position: shop goods open their detail (1014), others their shop's page (1018, redirectUrl). */
	static Object getGoodsListMore(StubServer.Req r) {
		List<Object> all = new ArrayList<Object>();
		for (Object o : list("goods")) {
			JSONObject g = (JSONObject) o;
			if (!("," + g.getString("positions") + ",").contains("," + r.get("positions") + ",")) {
				continue;
			}
			JSONObject p = StubServer.pick(g, "id", "goodsName", "goodsType", "supplier", "imgUrl", "largeImgUrl", "redirectUrl");
			p.put("title", g.getString("goodsName"));
			p.put("category", String.valueOf(g.getIntValue("category")));
			p.put("redirectType", isShopGoods(g) ? "1014" : "1018");
			p.put("param", isShopGoods(g) ? "id=" + g.getString("id") + "&category=" + p.getString("category") + "&sn=" + sn(g) : "");
			p.put("cost", price(g));
			p.put("marketPrice", g.getDoubleValue("idealCost"));
			all.add(p);
		}
		return reply("0", "goodsList", page(all, r));
	}

	/** The goods of the sn with its supplier, whether it is the user's favourite, and its latest review; 1 unknown sn. */
	static Object getGoodsDetailV4(StubServer.Req r) {
		JSONObject g = null;
		for (Object o : list("goods")) {
			if (isShopGoods((JSONObject) o) && sn((JSONObject) o).equals(r.get("sn"))) {
				g = (JSONObject) o;
			}
		}
		if (g == null) {
			return reply("1");
		}
		JSONObject detail = (JSONObject) g.clone(), u = user(r);
		String code = g.getString("supplierGoodsCode");
		detail.putIfAbsent("actDesc", "");
		detail.put("logoIcon", "/uploadfile/shop/" + code + ".png");
		detail.put("companyCommentRank", "http://api.shop.example:8002/fooddrug2ugo/getCompanyRank.jsp?companyCode=" + code);
		detail.put("isFavorite", u == null ? 0 : HomeRoutes.favourite(u, "4", g.getString("id")));
		List<Object> reviews = reviews(g.getString("id"), 0);
		if (reviews.isEmpty()) {
			return reply("0", "goodsDetail", detail);
		}
		JSONObject latest = (JSONObject) reviews.get(0), rating = new JSONObject(true);
		rating.put("photo", latest.getString("photo"));
		rating.put("userName", latest.getString("userName"));
		rating.put("content", latest.getString("content"));
		rating.put("createtime", latest.getString("createtime"));
		rating.put("commentRank", latest.getIntValue("rank"));
		return reply("0", "goodsDetail", detail, "logNewsRating", rating);
	}

	/** The supplier's rank page (an HTML page the goods detail opens). */
	static Object getCompanyRank(StubServer.Req r) {
		JSONObject shop = find("shops", "companyCode", r.get("companyCode"));
		return shop == null ? "<html><body>没有这个商家</body></html>" : "<html><body><h3>" + shop.getString("companyName") + "</h3><p>"
				+ shop.getString("companyContent") + "</p><p>综合评分：" + shop.getString("companyCommentRank") + "</p></body></html>";
	}

	// ---- the cart: the logged-in user's, else the device's ----

	static String cartOwner(StubServer.Req r) {
		return StubServer.who(StubServer.owner(r));
	}

	static List<JSONObject> cartRows(String owner) {
		return select("cart", null, c -> owner.equals(c.getString("owner")));
	}

	static JSONObject cartRow(String owner, String goodsId) {
		for (JSONObject c : cartRows(owner)) {
			if (goodsId.equals(c.getString("goodsId"))) {
				return c;
			}
		}
		return null;
	}

	/** How many pieces the cart holds. */
	static int cartCount(String owner) {
		int n = 0;
		for (JSONObject c : cartRows(owner)) {
			n += c.getIntValue("goodsNumber");
		}
		return n;
	}

	/** 0 count pieces of the goods (by guid) are added, with the cart's new count; 1 unknown goods or bad count. */
	static Object addMallCart(StubServer.Req r) {
		JSONObject g = find("goods", "guid", r.get("guid"));
		int count = r.num("count", 0);
		if (g == null || !isShopGoods(g) || count < 1) {
			return reply("1");
		}
		String owner = cartOwner(r);
		JSONObject c = cartRow(owner, g.getString("id"));
		if (c == null) {
			c = new JSONObject(true);
			c.put("owner", owner);
			c.put("goodsId", g.getString("id"));
			c.put("goodsNumber", 0);
			list("cart").add(c);
		}
		c.put("goodsNumber", c.getIntValue("goodsNumber") + count);
		return reply("0", "mallCartCount", cartCount(owner));
	}

	static JSONObject cartInfo(JSONObject c) {
		JSONObject g = find("goods", "id", c.getString("goodsId")), i = new JSONObject(true);
		JSONObject shop = find("shops", "companyCode", g.getString("supplierGoodsCode"));
		i.put("exchangeGoodsId", g.getString("id"));
		i.put("exchangeGoodsName", g.getString("goodsName"));
		i.put("imgUrl", g.getString("imgUrl"));
		i.put("goodsNumber", c.getIntValue("goodsNumber"));
		i.put("goodsPrice", g.getString("shopPrice"));
		i.put("actName", "");
		i.put("actDesc", "");
		i.put("actTypeExt", "0");
		i.put("supplierName", shop.getString("companyName"));
		i.put("supplierCode", shop.getString("companyCode"));
		return i;
	}

	static Object getMallCart(StubServer.Req r) {
		JSONArray rows = new JSONArray();
		for (JSONObject c : cartRows(cartOwner(r))) {
			rows.add(cartInfo(c));
		}
		return reply("0", "mallCartList", rows);
	}

	/** 0 with the goods' new count, 1 not in the cart, a count below 1 or more than in stock. */
	static Object updateMallCartGoodsNumber(StubServer.Req r) {
		JSONObject c = cartRow(cartOwner(r), r.get("goodsId"));
		int count = r.num("count", 0);
		if (c == null || count < 1 || count > find("goods", "id", r.get("goodsId")).getIntValue("inventoryCurrentCount")) {
			return reply("1");
		}
		c.put("goodsNumber", count);
		return reply("0", "goodsCount", count);
	}

	/** 0 the goods left the cart, 1 it was not in it. */
	static Object delMallCartGoods(StubServer.Req r) {
		return reply(list("cart").remove(cartRow(cartOwner(r), r.get("goodsId"))) ? "0" : "1");
	}

	// ---- addresses, freight and checkout ----

	static List<JSONObject> addresses(JSONObject u) {
		return select("addresses", null, a -> u.getString("userId").equals(a.getString("userId")));
	}

	/** 0 with the user's delivery addresses, 2 not logged in. */
	static Object getAddress(StubServer.Req r) {
		JSONObject u = user(r);
		return u == null ? reply("2") : reply("0", "addressList", addresses(u));
	}

	static JSONObject address(JSONObject u, String id) {
		for (Object o : addresses(u)) {
			JSONObject a = (JSONObject) o;
			if (id == null ? "1".equals(a.getString("primaryAddress")) : id.equals(a.getString("id"))) {
				return a;
			}
		}
		return null;
	}

	/** The cart rows of the goods ids (ids=1,2), null when one is not in the cart. */
	static List<JSONObject> orderRows(String owner, String ids) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (String id : ids.split(",")) {
			JSONObject c = cartRow(owner, id.trim());
			if (c == null) {
				return null;
			}
			rows.add(c);
		}
		return rows;
	}

	static double goodsTotal(List<JSONObject> rows) {
		double total = 0;
		for (JSONObject c : rows) {
			total += price(find("goods", "id", c.getString("goodsId"))) * c.getIntValue("goodsNumber");
		}
		return total;
	}

	/**
	 * Each supplier's freight to the address, under its code: "0" free (no freight, or the goods reach its free
	 * amount), "-1" when it doesn't deliver to the address's province, else the freight; and freightTotal, -1 when
	 * one doesn't deliver. Without an address every supplier delivers.
	 */
	static JSONObject freight(List<JSONObject> rows, JSONObject address) {
		JSONObject f = new JSONObject(true);
		int total = 0;
		for (JSONObject c : rows) {
			JSONObject shop = find("shops", "companyCode", find("goods", "id", c.getString("goodsId")).getString("supplierGoodsCode"));
			String code = shop.getString("companyCode");
			if (f.containsKey(code)) {
				continue;
			}
			double supplierGoods = 0;
			for (JSONObject other : rows) {
				JSONObject g = find("goods", "id", other.getString("goodsId"));
				if (code.equals(g.getString("supplierGoodsCode"))) {
					supplierGoods += price(g) * other.getIntValue("goodsNumber");
				}
			}
			JSONArray regions = shop.getJSONArray("regions");
			int free = shop.getIntValue("freeFreightPrice"), freight = shop.getIntValue("freight");
			if (address != null && regions != null && !regions.isEmpty() && !regions.contains(address.getString("province"))) {
				f.put(code, "-1");
				total = -1;
			} else {
				freight = freight == 0 || free > 0 && supplierGoods >= free ? 0 : freight;
				f.put(code, String.valueOf(freight));
				total = total < 0 ? total : total + freight;
			}
		}
		f.put("freightTotal", total);
		return f;
	}

	/** The points the order may use: a tenth of its goods. */
	static int useableScore(List<JSONObject> rows) {
		return (int) (goodsTotal(rows) * POINTS_PER_YUAN / 10);
	}

	/** The freight to the user's primary address, with the points the order may use and the user's; 1 not in the cart, 2 not logged in. */
	static Object orderVerify(StubServer.Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return reply("2");
		}
		List<JSONObject> rows = orderRows(cartOwner(r), r.get("ids"));
		if (rows == null) {
			return reply("1");
		}
		JSONArray a = reply("0", "useableScore", useableScore(rows), "userScore", u.getIntValue("useablePv1"));
		a.getJSONObject(0).putAll(freight(rows, address(u, null)));
		return a;
	}

	/** The freight to one of the user's addresses; 1 unknown address or goods not in the cart, 2 not logged in. */
	static Object getGoodsFreightByAddressId(StubServer.Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return reply("2");
		}
		List<JSONObject> rows = orderRows(cartOwner(r), r.get("ids"));
		JSONObject address = address(u, r.get("addressId"));
		if (rows == null || address == null) {
			return reply("1");
		}
		JSONArray a = reply("0");
		a.getJSONObject(0).putAll(freight(rows, address));
		return a;
	}

	/**
	 * Makes an unpaid order of the cart's goods (ids) to the address, one sub-order per supplier, takes the points it
	 * uses and empties those goods from the cart: 0 with the order, 1 goods not in the cart, unknown address, too many
	 * points or an amount other than goods less points plus freight, 2 not logged in, 3 a supplier doesn't deliver there.
	 */
	static Object submitOrder(StubServer.Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return reply("2");
		}
		String owner = cartOwner(r);
		List<JSONObject> rows = orderRows(owner, r.get("ids"));
		JSONObject address = address(u, r.get("addressId"));
		if (rows == null || address == null) {
			return reply("1");
		}
		JSONObject freight = freight(rows, address);
		if (freight.getIntValue("freightTotal") < 0) {
			return reply("3");
		}
		int useScore = r.num("useScore", 0);
		double amount = Math.max(0, goodsTotal(rows) - useScore / (double) POINTS_PER_YUAN + freight.getIntValue("freightTotal"));
		if (useScore < 0 || useScore > useableScore(rows) || Math.abs(amount - Double.parseDouble("0" + r.get("orderAmount"))) > 0.01
				|| useScore > 0 && !spend(u, "购物抵扣", useScore, 0)) {
			return reply("1");
		}
		JSONObject order = newOrder(u, "10", address);
		order.put("discountMoney", money(amount));
		order.put("freightTotal", String.valueOf(freight.getIntValue("freightTotal")));
		order.put("usedPv1", String.valueOf(useScore));
		order.put("userScore", u.getIntValue("useablePv1") + useScore);
		order.put("payTypeStr", "");
		int pieces = 0;
		for (JSONObject c : rows) {
			JSONObject g = find("goods", "id", c.getString("goodsId"));
			String code = g.getString("supplierGoodsCode");
			JSONObject sub = null;
			for (Object o : order.getJSONArray("subOrders")) {
				if (code.equals(((JSONObject) o).getString("supplierCode"))) {
					sub = (JSONObject) o;
				}
			}
			if (sub == null) {
				sub = addSubOrder(order, "10", code, find("shops", "companyCode", code).getString("companyName"), freight.getString(code));
			}
			addItem(sub, g.getString("id"), g.getString("goodsName"), c.getString("goodsNumber"), g.getString("shopPrice"), g.getString("imgUrl"));
			pieces += c.getIntValue("goodsNumber");
			list("cart").remove(c);
		}
		return reply("0", "orderId", order.getString("orderId"), "orderAmount", order.getString("discountMoney"), "goodsNumbers", pieces, "useScore", useScore);
	}

	// ---- orders ----

	/** A new order of the user, listed, sent to the address (none: every field ""); its sub-orders follow. */
	static JSONObject newOrder(JSONObject u, String status, JSONObject address) {
		JSONObject order = new JSONObject(true);
		order.put("orderId", String.valueOf(Math.max(10001, nextId("orders", "orderId"))));
		order.put("userId", u.getString("userId"));
		order.put("orderStatus", status);
		order.put("createtime", now());
		order.putAll(StubServer.pick(address, "receiverName", "mobile", "province", "city", "county", "address"));
		order.put("subOrders", new JSONArray());
		list("orders").add(order);
		return order;
	}

	/** A new sub-order of the order: one supplier's goods (added after) with their freight. */
	static JSONObject addSubOrder(JSONObject order, String status, String supplierCode, String supplierName, String freight) {
		JSONArray subs = order.getJSONArray("subOrders");
		JSONObject sub = new JSONObject(true);
		sub.put("subOrderId", order.getString("orderId") + "-" + (subs.size() + 1));
		sub.put("subOrderStatus", status);
		sub.put("supplierCode", supplierCode);
		sub.put("supplierName", supplierName);
		sub.put("freight", freight);
		sub.put("expressCompany", "");
		sub.put("expressNumber", "");
		sub.put("items", new JSONArray());
		subs.add(sub);
		return sub;
	}

	static void addItem(JSONObject sub, String goodsId, String goodsName, String number, String cost, String imgUrl) {
		JSONObject item = new JSONObject(true);
		item.put("goodsId", goodsId);
		item.put("goodsName", goodsName);
		item.put("goodsNumber", number);
		item.put("cost", cost);
		item.put("imgUrl", imgUrl);
		item.put("actDesc", "");
		sub.getJSONArray("items").add(item);
	}

	static String statusStr(String status) {
		switch (status) {
		case "10":
			return "待付款";
		case "11":
			return "已付款";
		case "0":
			return "已发货";
		case "1":
			return "已收货";
		case "16":
			return "已评价";
		default:
			return "";
		}
	}

	static double subOrderMoney(JSONObject sub) {
		double money = Double.parseDouble(sub.getString("freight"));
		for (Object i : sub.getJSONArray("items")) {
			money += ((JSONObject) i).getDoubleValue("cost") * ((JSONObject) i).getIntValue("goodsNumber");
		}
		return money;
	}

	/** Whether the order's user reviewed the goods of the sub-order (logNewsRating.do, type 2). */
	static boolean reviewed(JSONObject order, JSONObject sub, JSONObject item) {
		for (Object o : list("ratings")) {
			JSONObject c = (JSONObject) o;
			if ("2".equals(c.getString("type")) && order.getString("userId").equals(c.getString("userId"))
					&& item.getString("goodsId").equals(c.getString("rowId")) && sub.getString("subOrderId").equals(c.getString("subOrderId"))) {
				return true;
			}
		}
		return false;
	}

	/** A received sub-order whose goods are all reviewed is 16. */
	static String subOrderStatus(JSONObject order, JSONObject sub) {
		for (Object i : sub.getJSONArray("items")) {
			if (!reviewed(order, sub, (JSONObject) i)) {
				return sub.getString("subOrderStatus");
			}
		}
		return "1".equals(sub.getString("subOrderStatus")) ? "16" : sub.getString("subOrderStatus");
	}

	/** An item row of a sub-order, in the keys the order screens read; a reviewed item of a received sub-order shows 16. */
	static JSONObject itemRow(JSONObject order, JSONObject sub, JSONObject item) {
		JSONObject row = new JSONObject(true);
		row.put("orderId", order.getString("orderId"));
		row.put("orderStatus", order.getString("orderStatus"));
		row.put("subOrderId", sub.getString("subOrderId"));
		String status = subOrderStatus(order, sub);
		row.put("subOrderStatus", "1".equals(status) && reviewed(order, sub, item) ? "16" : status);
		row.put("subOrderStatusStr", statusStr(row.getString("subOrderStatus")));
		row.put("subOrderMoney", money(subOrderMoney(sub)));
		row.put("supplierName", sub.getString("supplierName"));
		row.put("supplierFreight", sub.getString("freight"));
		row.put("freight", sub.getString("freight"));
		row.put("expressCompany", sub.getString("expressCompany"));
		row.put("expressNumber", sub.getString("expressNumber"));
		for (String k : new String[] {"goodsId", "goodsName", "goodsNumber", "cost", "imgUrl", "actDesc"}) {
			row.put(k, item.getString(k));
		}
		return row;
	}

	/** The item rows of all the order's sub-orders. */
	static JSONArray itemRows(JSONObject order) {
		JSONArray items = new JSONArray();
		for (Object s : order.getJSONArray("subOrders")) {
			for (Object i : ((JSONObject) s).getJSONArray("items")) {
				items.add(itemRow(order, (JSONObject) s, (JSONObject) i));
			}
		}
		return items;
	}

	/** The order's own keys: receiver, amounts, status, and a name for the payment. */
	static JSONObject orderBean(JSONObject order) {
		JSONObject b = new JSONObject(true);
		for (String k : new String[] {"orderId", "orderStatus", "payTypeStr", "discountMoney", "usedPv1", "receiverName", "mobile",
				"province", "city", "county", "address"}) {
			b.put(k, order.getString(k));
		}
		b.put("freight", order.getString("freightTotal"));
		JSONObject first = order.getJSONArray("subOrders").getJSONObject(0).getJSONArray("items").getJSONObject(0);
		b.put("goodsName", first.getString("goodsName"));
		return b;
	}

	static JSONObject order(JSONObject u, String orderId) {
		JSONObject o = find("orders", "orderId", orderId);
		return o != null && u.getString("userId").equals(o.getString("userId")) ? o : null;
	}

	/** The user's order and sub-order holding the sub-order id, or null. */
	static JSONObject[] subOrder(JSONObject u, String subOrderId) {
		for (Object o : list("orders")) {
			JSONObject order = (JSONObject) o;
			for (Object s : order.getJSONArray("subOrders")) {
				if (u.getString("userId").equals(order.getString("userId")) && subOrderId.equals(((JSONObject) s).getString("subOrderId"))) {
					return new JSONObject[] {order, (JSONObject) s};
				}
			}
		}
		return null;
	}

	/** A page of the user's orders, newest first, each with its item rows; 2 not logged in. */
	static Object getOrderList(StubServer.Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return reply("2");
		}
		JSONArray rows = new JSONArray();
		for (Object o : page(MeRoutes.newest("orders", "userId", u.getString("userId")), r)) {
			JSONObject order = (JSONObject) o, info = new JSONObject(true);
			for (String k : new String[] {"orderId", "orderStatus", "discountMoney", "freightTotal", "receiverName", "mobile", "province",
					"city", "county", "address"}) {
				info.put(k, order.getString(k));
			}
			info.put("orderStatusStr", statusStr(order.getString("orderStatus")));
			info.put("orderDetailList", itemRows(order));
			rows.add(info);
		}
		return reply("0", "orderList", rows);
	}

	/** The order with all its items; userScore is the user's points when ordering, useableScore the points the order used; 1 not the user's order, 2 not logged in. */
	static Object getOrderDetail(StubServer.Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return reply("2");
		}
		JSONObject order = order(u, r.get("orderId"));
		if (order == null) {
			return reply("1");
		}
		return reply("0", "userScore", order.getIntValue("userScore"), "useableScore", order.getIntValue("usedPv1"), "orderBean", orderBean(order),
				"orderDetailList", itemRows(order));
	}

	/** One sub-order: its items, and the order's receiver with the sub-order's money and freight; 1 not the user's, 2 not logged in. */
	static Object getSubOrderDetail(StubServer.Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return reply("2");
		}
		JSONObject[] found = subOrder(u, r.get("subOrderId"));
		if (found == null) {
			return reply("1");
		}
		JSONObject bean = orderBean(found[0]);
		bean.put("subOrderId", found[1].getString("subOrderId"));
		bean.put("subOrderStatus", subOrderStatus(found[0], found[1]));
		bean.put("discountMoney", money(subOrderMoney(found[1])));
		bean.put("freight", found[1].getString("freight"));
		JSONArray items = new JSONArray();
		for (Object i : found[1].getJSONArray("items")) {
			items.add(itemRow(found[0], found[1], (JSONObject) i));
		}
		return reply("0", "orderBean", bean, "orderDetailList", items);
	}

	/** 0 the password is the logged-in user's, 3 it is not, 2 not logged in. */
	static Object checkPassword(StubServer.Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return reply("2");
		}
		return reply(u.getString("password").equals(r.get("password")) ? "0" : "3");
	}

	/** 0 the shipped sub-order is received, 1 not the user's or not shipped, 2 not logged in. */
	static Object confirmReceipt(StubServer.Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return reply("2");
		}
		JSONObject[] found = subOrder(u, r.get("subOrderId"));
		if (found == null || !"0".equals(found[1].getString("subOrderStatus"))) {
			return reply("1");
		}
		found[1].put("subOrderStatus", "1");
		return reply("0");
	}

	// ---- reviews ----

	/** The goods' reviews (type 2), newest first, of a band (1 good: 4-5 stars, 2 middle: 3, 3 bad: 1-2; 0 all), with the reviewer's photo. */
	static List<Object> reviews(String goodsId, int band) {
		List<Object> rows = new ArrayList<Object>();
		for (Object o : MeRoutes.newest("ratings", "rowId", goodsId)) {
			JSONObject rating = (JSONObject) o;
			int rank = rating.getIntValue("rank");
			if ("2".equals(rating.getString("type")) && (band == 0 || band == (rank >= 4 ? 1 : rank == 3 ? 2 : 3))) {
				JSONObject row = (JSONObject) rating.clone(), reviewer = find("users", "userId", rating.getString("userId"));
				row.put("photo", reviewer == null ? "" : reviewer.getString("photo"));
				rows.add(row);
			}
		}
		return rows;
	}

	/** A page of the goods' (guid) reviews of the band, and the counts of each band with the average stars. */
	static Object getExchangeGoodsCommentRank(StubServer.Req r) {
		JSONObject g = find("goods", "guid", r.get("guid"));
		if (g == null) {
			return reply("1");
		}
		JSONArray rows = new JSONArray();
		for (Object o : page(reviews(g.getString("id"), r.num("commentRankBand", 0)), r)) {
			JSONObject rating = (JSONObject) o, row = new JSONObject(true);
			row.put("userName", rating.getString("userName"));
			row.put("imgUrl", rating.getString("photo"));
			row.put("content", rating.getString("content"));
			row.put("commentRank", rating.getString("rank"));
			row.put("createtime", rating.getString("createtime"));
			rows.add(row);
		}
		List<Object> all = reviews(g.getString("id"), 0);
		double stars = 0;
		for (Object o : all) {
			stars += ((JSONObject) o).getIntValue("rank");
		}
		JSONObject summary = new JSONObject(true);
		summary.put("commentAllCount", all.size());
		summary.put("commentGoodCount", reviews(g.getString("id"), 1).size());
		summary.put("commentMiddleCount", reviews(g.getString("id"), 2).size());
		summary.put("commentBadCount", reviews(g.getString("id"), 3).size());
		summary.put("commentRank", all.isEmpty() ? "0" : String.format("%.1f", stars / all.size()));
		return reply("0", "ratingList", rows, "ExchangeGoodsCommentRank", summary);
	}

	/** The partner merchants of the region (all of them for none or 全国), with their coordinates. */
	static Object getTaskCompanyAddressList(StubServer.Req r) {
		JSONArray rows = new JSONArray();
		for (Object o : list("merchants")) {
			if (HomeRoutes.inRegion(((JSONObject) o).getString("region"), r.get("region"))) {
				rows.add(o);
			}
		}
		return reply("0", "TaskCompanyAddressList", rows);
	}
}
