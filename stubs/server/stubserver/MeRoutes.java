package stubserver;

import static stubserver.StubServer.db;
import static stubserver.StubServer.find;
import static stubserver.StubServer.list;
import static stubserver.StubServer.nextId;
import static stubserver.StubServer.now;
import static stubserver.StubServer.page;
import static stubserver.StubServer.reply;
import static stubserver.StubServer.route;
import static stubserver.StubServer.select;
import static stubserver.StubServer.user;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The stand-in server's answers for the side menu and the account's own screens: points, avatar, messages,
 * favourites, feedback, questionnaire, disclaimer, the update package, push logs and the service menu.
 */
public class MeRoutes {

	static void register() {
		route("getUserScore.do", MeRoutes::getUserScore);
		route("UserPhoto.df", MeRoutes::userPhoto);
		route("getSysMessage.do", MeRoutes::getSysMessage);
		route("getSysMessageDetail.do", MeRoutes::getSysMessageDetail);
		route("getCollectList.do", MeRoutes::getCollectList);
		route("delMultiCollect.do", MeRoutes::delMultiCollect);
		route("submitFeedback.do", MeRoutes::submitFeedback);
		route("questionnaire.jsp", MeRoutes::questionnaire);
		route("disclaimer.htm", MeRoutes::disclaimer);
		// the file that version.download in data.json names
		route("ugo.apk", MeRoutes::updatePackage);
		route("pushReceiveLog.do", r -> pushLog(r, "receive"));
		route("pushClickLog.do", r -> pushLog(r, "click"));
		route("getMenuModule.do", MeRoutes::getMenuModule);
	}

	/** The records of the list whose key equals the value, newest (by createtime) first. */
	static List<JSONObject> newest(String listName, String key, String value) {
		return select(listName, "createtime", o -> value.equals(o.getString(key)));
	}

	static String name(JSONObject u) {
		return StubServer.firstOf(u, "nickName", "userName", "email");
	}

	/** 0 with the user's points and rank (by points ever earned), 2 not logged in. */
	static Object getUserScore(StubServer.Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return reply("2");
		}
		int rank = 1;
		for (Object o : list("users")) {
			if (((JSONObject) o).getIntValue("highestPv1") > u.getIntValue("highestPv1")) {
				rank++;
			}
		}
		JSONObject score = new JSONObject(true);
		for (String k : new String[] {"useablePv1", "useablePv2", "highestPv1", "highestPv2"}) {
			score.put(k, u.getIntValue(k));
		}
		score.put("userRank", rank);
		return reply("0", "UserScore", score);
	}

	/** The avatar upload (multipart: file photo, fields deviceId and token): 0 with the new photo path (its bytes answered there), 1 no picture, 2 not logged in. */
	static Object userPhoto(StubServer.Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return reply("2");
		}
		if (r.fileCount("photo") == 0) {
			return reply("1");
		}
		String path = "uploadfile/photo/" + u.getString("userId") + "_" + System.currentTimeMillis() + ".jpg";
		u.put("photo", path);
		StubServer.keepPicture(path, r.files.get("photo").get(0));
		return reply("0", "photo", path);
	}

	/** System messages (message_type 1, for everyone) or the user's own (2), a page of them; 2 when 2 is asked without a login. */
	static Object getSysMessage(StubServer.Req r) {
		boolean own = "2".equals(r.get("message_type"));
		JSONObject u = user(r);
		if (own && u == null) {
			return reply("2");
		}
		List<JSONObject> all = newest("sysMessages", "userId", own ? u.getString("userId") : "");
		all.removeIf(o -> !o.getString("message_type").equals(own ? "2" : "1"));
		JSONArray rows = new JSONArray();
		for (Object o : page(all, r)) {
			JSONObject m = (JSONObject) ((JSONObject) o).clone();
			m.remove("userId");
			rows.add(m);
		}
		return reply("0", "sysMessage", rows);
	}

	/** The report (tableName masses_report) or feedback an audit message is about: 0 with it, 1 not the user's, 2 not logged in. */
	static Object getSysMessageDetail(StubServer.Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return reply("2");
		}
		boolean report = "masses_report".equals(r.get("tableName"));
		JSONObject row = find(report ? "reports" : "feedback", "id", r.get("rowid"));
		if (row == null || !u.getString("userId").equals(row.getString("userId"))) {
			return reply("1");
		}
		JSONObject m = new JSONObject(true);
		m.put("suggestion", row.getString("suggestion"));
		if (report) {
			m.put("area", row.getString("reportArea"));
		}
		m.put("auditTime", row.getString("auditTime"));
		m.put("content", row.getString(report ? "reportContent" : "content"));
		m.put("createTime", row.getString("createtime"));
		m.put("status", row.getString("auditStatus"));
		m.put("userId", u.getString("userId"));
		m.put("userName", name(u));
		return reply("0", "message", m);
	}

	/** A page of the user's favourites, newest first: 0 with them in Collect, 2 not logged in. */
	static Object getCollectList(StubServer.Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return reply("2", "Collect", new JSONArray());
		}
		JSONArray rows = new JSONArray();
		for (Object o : page(newest("favourites", "userId", u.getString("userId")), r)) {
			rows.add(StubServer.pick((JSONObject) o, "id", "rowId", "type", "rowTitle", "url", "category", "createtime"));
		}
		return reply("0", "Collect", rows);
	}

	/** Deletes the user's favourites with the given ids (ids=a,b): 0 done, 1 no ids, 2 not logged in. */
	static Object delMultiCollect(StubServer.Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return reply("2");
		}
		List<String> ids = Arrays.asList(r.get("ids").split(","));
		if (r.get("ids").isEmpty()) {
			return reply("1");
		}
		list("favourites").removeIf(o -> u.getString("userId").equals(((JSONObject) o).getString("userId"))
				&& ids.contains(((JSONObject) o).getString("id")));
		return reply("0");
	}

	/** Keeps the user's feedback for auditing: 0 kept, 1 content under 10 characters or no phone, 2 not logged in. */
	static Object submitFeedback(StubServer.Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return reply("2");
		}
		if (r.get("content").length() < 10 || r.get("phone").isEmpty()) {
			return reply("1");
		}
		JSONObject f = new JSONObject(true);
		f.put("id", String.valueOf(nextId("feedback", "id")));
		f.put("userId", u.getString("userId"));
		for (String k : new String[] {"username", "email", "phone", "sex", "content"}) {
			f.put(k, r.get(k));
		}
		f.put("createtime", now());
		f.put("auditStatus", "0");
		f.put("suggestion", "");
		f.put("auditTime", "");
		list("feedback").add(f);
		return reply("0");
	}

	static String html(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body
				+ "</body></html>";
	}

	/** The questionnaire page; answers posted back to it are kept per device. */
	static Object questionnaire(StubServer.Req r) {
		JSONObject q = db.getJSONObject("questionnaire");
		JSONArray questions = q.getJSONArray("questions");
		if ("POST".equals(r.method)) {
			JSONObject a = new JSONObject(true);
			a.put("deviceId", r.deviceId());
			for (int i = 1; i <= questions.size(); i++) {
				a.put("q" + i, r.get("q" + i));
			}
			a.put("createtime", now());
			list("questionnaireAnswers").add(a);
			return html(q.getString("title"), "<p>感谢您的参与！</p>");
		}
		StringBuilder b = new StringBuilder("<form method=\"post\" action=\"questionnaire.jsp?deviceId=" + r.deviceId() + "\">");
		for (int i = 0; i < questions.size(); i++) {
			JSONObject one = questions.getJSONObject(i);
			b.append("<p>").append(i + 1).append(". ").append(one.getString("text")).append("</p>");
			for (Object option : one.getJSONArray("options")) {
				b.append("<label><input type=\"radio\" name=\"q").append(i + 1).append("\" value=\"").append(option).append("\">")
						.append(option).append("</label><br>");
			}
		}
		return html(q.getString("title"), b.append("<input type=\"submit\" value=\"提交\"></form>").toString());
	}

	static Object disclaimer(StubServer.Req r) {
		return html("免责声明", "<p>" + db.getJSONObject("commonData").getString("disclaimerHint") + "</p>");
	}

	/** The update package getVersion.do names: an archive that carries the version number (no signed build exists here). */
	static Object updatePackage(StubServer.Req r) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write(db.getJSONObject("version").getString("version").getBytes(StandardCharsets.UTF_8));
		}
		return out.toByteArray();
	}

	/** Keeps a push receipt or click report: 0. */
	static Object pushLog(StubServer.Req r, String kind) {
		JSONObject log = new JSONObject(true);
		log.put("kind", kind);
		for (String k : new String[] {"deviceId", "ids", "messageId", "appVersion", "subVersion", "androidVersion", "mobileBrand"}) {
			log.put(k, r.get(k));
		}
		log.put("createtime", now());
		list("pushLogs").add(log);
		return reply("0");
	}

	/** A page of the service menu's entries: 0 with them in menuModule. */
	static Object getMenuModule(StubServer.Req r) {
		return reply("0", "menuModule", page(list("menuModules"), r));
	}
}
