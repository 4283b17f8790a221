package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the app's server and the third-party barcode service (webapi.chinatrace.org), which can't be had
 * here. It listens on 127.0.0.1:8002 and 127.0.0.1:80 and answers by path whatever the host name; stubs/hosts points
 * every host name the app uses at this machine. It is seeded from stubs/server/data.json and keeps its state in
 * memory. Each path has one handler method, registered in ROUTES by its last segment (e.g. "login.do"); a screen
 * group's handlers may sit in their own file of this package, registered from the static block below.
 */
public class StubServer {

	/**
	 * One request: its path, host and parameters from the query and a form body (url-decoded, UTF-8); of a multipart
	 * body, the parts with a file name are its files and the others (their values url-encoded) parameters.
	 */
	public static class Req {
		public final String method, host, path;
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, List<byte[]>> files = new HashMap<String, List<byte[]>>();

		Req(String method, String target, Map<String, String> headers, byte[] body) {
			this.method = method;
			host = String.valueOf(headers.get("host"));
			int q = target.indexOf('?');
			path = q < 0 ? target : target.substring(0, q);
			String contentType = String.valueOf(headers.get("content-type"));
			parse(q < 0 ? null : target.substring(q + 1));
			String text = new String(body, StandardCharsets.ISO_8859_1);
			if (contentType.startsWith("multipart/")) {
				parts(text, "--" + contentType.substring(contentType.indexOf("boundary=") + 9).trim());
			} else {
				parse(text);
			}
		}

		private static final Pattern DISPOSITION = Pattern.compile("name=\"([^\"]*)\"(; filename=\"[^\"]*\")?");

		private void parts(String body, String boundary) {
			for (String part : body.split(Pattern.quote(boundary))) {
				int head = part.indexOf("\r\n\r\n");
				Matcher m = DISPOSITION.matcher(head < 0 ? "" : part.substring(0, head));
				if (m.find()) {
					String value = part.substring(head + 4, Math.max(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length()));
					if (m.group(2) == null) {
						params.put(m.group(1), decode(value));
					} else {
						files.computeIfAbsent(m.group(1), k -> new ArrayList<byte[]>()).add(value.getBytes(StandardCharsets.ISO_8859_1));
					}
				}
			}
		}

		private void parse(String raw) {
			if (raw == null) {
				return;
			}
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(decode(pair.substring(0, eq)).trim(), decode(pair.substring(eq + 1)));
				}
			}
		}

		/** Percent-decodes the bytes, then reads them as UTF-8; a stray '%' stays as it is. */
		private static String decode(String s) {
			byte[] in = s.getBytes(StandardCharsets.ISO_8859_1);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int i = 0; i < in.length; i++) {
				if (in[i] == '+') {
					out.write(' ');
				} else if (in[i] == '%' && i + 2 < in.length && Character.digit(in[i + 1], 16) >= 0
						&& Character.digit(in[i + 2], 16) >= 0) {
					out.write(Character.digit(in[i + 1], 16) * 16 + Character.digit(in[i + 2], 16));
					i += 2;
				} else {
					out.write(in[i]);
				}
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		}

		/** The parameter, or "" when it is missing or the text "null". */
		public String get(String name) {
			String v = params.get(name);
			return v == null || "null".equals(v) ? "" : v.trim();
		}

		public int num(String name, int fallback) {
			try {
				return Integer.parseInt(get(name));
			} catch (NumberFormatException e) {
				return fallback;
			}
		}

		/** How many non-empty files the body holds under the name (under any name when it is null). */
		public int fileCount(String name) {
			int n = 0;
			for (Map.Entry<String, List<byte[]>> e : files.entrySet()) {
				for (byte[] f : e.getValue()) {
					n += (name == null || name.equals(e.getKey())) && f.length > 0 ? 1 : 0;
				}
			}
			return n;
		}

		/** The device id the app sends, as deviceId or deviceid. */
		public String deviceId() {
			return get("deviceId").isEmpty() ? get("deviceid") : get("deviceId");
		}
	}

	public interface Handler {
		Object handle(Req r) throws Exception;
	}

	static final Map<String, Handler> ROUTES = new HashMap<String, Handler>();

	/** Data and state; every handler reads and changes it on the one request thread. */
	public static JSONObject db;
	static boolean verbose;
	private static List<ServerSocket> servers;

	/** Registers a path once: two groups answering one path must share one handler. */
	static void route(String path, Handler h) {
		if (ROUTES.put(path, h) != null) {
			throw new IllegalStateException(path + " is registered twice");
		}
	}

	static {
		route("splash.do", StubServer::splash);
		route("getVersion.do", StubServer::getVersion);
		route("login.do", StubServer::login);
		route("registerUser.do", StubServer::registerUser);
		route("getUserInfo.do", StubServer::getUserInfo);
		route("modifyUserInfo.do", StubServer::modifyUserInfo);
		route("modifyPassword.do", StubServer::modifyPassword);
		route("getRetakeSecurityCode.do", StubServer::getRetakeSecurityCode);
		route("retakePassword.do", StubServer::retakePassword);
		route("bindEmail.do", StubServer::bindEmail);
		route("getUserTempScore.do", StubServer::getUserTempScore);
		route("getPrimaryAddress.do", StubServer::getPrimaryAddress);
		route("getScoreSourceDailyList.do", StubServer::getScoreSourceDailyList);
		route("getProductData", StubServer::getProductData);
		MeRoutes.register();
		LookupRoutes.register();
		ShopRoutes.register();
		HomeRoutes.register();
		ScanRoutes.register();
		PointsRoutes.register();
	}

	/** Starts the server once; later calls (also from another class loader) find it running. */
	public static synchronized void start() throws IOException {
		if (servers != null) {
			return;
		}
		byte[] data = Files.readAllBytes(new File("stubs/server/data.json").toPath());
		db = JSON.parseObject(new String(data, StandardCharsets.UTF_8), Feature.OrderedField);
		ExecutorService one = Executors.newSingleThreadExecutor(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		servers = new ArrayList<ServerSocket>();
		for (int port : new int[] {8002, 80}) {
			ServerSocket socket = new ServerSocket();
			socket.setReuseAddress(true);
			try {
				socket.bind(new InetSocketAddress("127.0.0.1", port));
			} catch (BindException e) {
				System.out.println("stub server: port " + port + " is taken, so it is running already");
				continue;
			}
			servers.add(socket);
			Thread accept = new Thread(() -> {
				while (true) {
					try {
						Socket s = socket.accept();
						one.execute(() -> exchange(s));
					} catch (IOException e) {
						return;
					}
				}
			}, "stub-server-" + port);
			accept.setDaemon(true);
			accept.start();
		}
	}

	public static void main(String[] args) throws Exception {
		verbose = true;
		start();
		System.out.println("stub server on 127.0.0.1:8002 and 127.0.0.1:80");
		Thread.currentThread().join();
	}

	/**
	 * One HTTP/1.1 exchange on its own connection. The request line is read byte for byte, so a URL with raw UTF-8
	 * in it (as java.net.HttpURLConnection sends a Chinese keyword) is taken as the app means it.
	 */
	static void exchange(Socket s) {
		try (Socket socket = s) {
			InputStream in = new BufferedInputStream(socket.getInputStream());
			String[] line = readLine(in).split(" ");
			Map<String, String> headers = new HashMap<String, String>();
			for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
				int colon = h.indexOf(':');
				headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
				for (int n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); n > 0;
						n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
					body.write(in.readNBytes(n));
					readLine(in);
				}
			} else if (headers.containsKey("content-length")) {
				body.write(in.readNBytes(Integer.parseInt(headers.get("content-length"))));
			}
			serve(new Req(line[0], line[1], headers, body.toByteArray()), socket.getOutputStream());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int b = in.read(); b != '\n' && b != -1; b = in.read()) {
			if (b != '\r') {
				line.write(b);
			}
		}
		return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
	}

	static void serve(Req r, OutputStream os) throws IOException {
		Object result;
		int code = 200;
		String name = r.path.substring(r.path.lastIndexOf('/') + 1);
		Handler h = ROUTES.containsKey(r.path) ? ROUTES.get(r.path) : ROUTES.get(name);
		if (name.toLowerCase().matches(".*\\.(jpg|jpeg|png|gif|bmp|webp)")) {
			result = PICTURES.getOrDefault(pictureKey(r.path), PLACEHOLDER);
		} else if (h == null) {
			result = "";
			code = 404;
		} else {
			try {
				result = h.handle(r);
			} catch (Exception e) {
				e.printStackTrace();
				result = reply("-1");
			}
		}
		if (verbose) {
			System.out.println(code + " " + r.method + " " + r.host + r.path + " " + r.params);
		}
		byte[] out;
		String type;
		if (result instanceof byte[]) {
			out = (byte[]) result;
			type = "image/png";
		} else {
			String text = result instanceof String ? (String) result
					: JSON.toJSONString(result, SerializerFeature.DisableCircularReferenceDetect, SerializerFeature.WriteMapNullValue);
			out = text.getBytes(StandardCharsets.UTF_8);
			boolean page = name.endsWith(".htm") || name.endsWith(".html") || name.endsWith(".jsp");
			type = (page ? "text/html" : "application/json") + ";charset=UTF-8";
		}
		os.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
				+ "\r\nContent-Length: " + out.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		os.write(out);
		os.flush();
	}

	/** The uploaded pictures' bytes by the path handed out for each (without a leading '/'). */
	private static final Map<String, byte[]> PICTURES = new HashMap<String, byte[]>();

	/** Keeps an uploaded picture's bytes, answered from then on at the path handed out for it. */
	static void keepPicture(String path, byte[] bytes) {
		PICTURES.put(pictureKey(path), bytes);
	}

	/** The path without its leading slashes: the app asks for "/x", or "//x" where it adds a '/' of its own. */
	private static String pictureKey(String path) {
		return path.replaceFirst("^/+", "");
	}

	/** A 32x32 light grey PNG, the answer to every other image path. */
	static final byte[] PLACEHOLDER = png(32, 32, 0xD0, 0xD0, 0xD0);

	static byte[] png(int w, int h, int red, int green, int blue) {
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int at = y * (1 + w * 3) + 1 + x * 3;
				raw[at] = (byte) red;
				raw[at + 1] = (byte) green;
				raw[at + 2] = (byte) blue;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		byte[] buf = new byte[raw.length + 64];
		byte[] idat = java.util.Arrays.copyOf(buf, deflater.deflate(buf));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", new byte[] {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
		chunk(out, "IDAT", idat);
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] head = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(head);
		crc.update(data);
		writeInt(out, data.length);
		out.writeBytes(head);
		out.writeBytes(data);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}

	// ---- helpers for the handlers ----

	/** The usual answer, [{"status": status, key, value, ...}]. */
	public static JSONArray reply(String status, Object... keyValues) {
		JSONObject o = new JSONObject(true);
		o.put("status", status);
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			o.put((String) keyValues[i], keyValues[i + 1]);
		}
		JSONArray a = new JSONArray();
		a.add(o);
		return a;
	}

	public static JSONArray list(String name) {
		return db.getJSONArray(name);
	}

	/** The first record of the list whose key equals the value (as text), or null. */
	public static JSONObject find(String listName, String key, Object value) {
		for (int i = 0; i < list(listName).size(); i++) {
			JSONObject o = list(listName).getJSONObject(i);
			if (o.get(key) != null && String.valueOf(o.get(key)).equals(String.valueOf(value))) {
				return o;
			}
		}
		return null;
	}

	/** The records of the list that pass the test, newest (by the time key) first, or in the list's order (no key). */
	public static List<JSONObject> select(String listName, String timeKey, Predicate<JSONObject> test) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < list(listName).size(); i++) {
			if (test.test(list(listName).getJSONObject(i))) {
				found.add(list(listName).getJSONObject(i));
			}
		}
		if (timeKey != null) {
			found.sort((a, b) -> String.valueOf(b.get(timeKey)).compareTo(String.valueOf(a.get(timeKey))));
		}
		return found;
	}

	/** The rows of one page (page from 1, rows per page) of the list. */
	public static JSONArray page(List<?> all, Req r) {
		int rows = Math.max(1, r.num("rows", 10)), from = (Math.max(1, r.num("page", 1)) - 1) * rows;
		JSONArray a = new JSONArray();
		a.addAll(all.subList(Math.min(from, all.size()), Math.min(from + rows, all.size())));
		return a;
	}

	/** The first value of the record under the keys that is not empty, or "". */
	public static String firstOf(JSONObject o, String... keys) {
		for (String k : keys) {
			if (o.getString(k) != null && !o.getString(k).isEmpty()) {
				return o.getString(k);
			}
		}
		return "";
	}

	/** A new record of the keys, each with the record's value as text, "" where it has none (or there is no record). */
	public static JSONObject pick(JSONObject from, String... keys) {
		JSONObject o = new JSONObject(true);
		for (String k : keys) {
			o.put(k, from == null || from.getString(k) == null ? "" : from.getString(k));
		}
		return o;
	}

	/** One more than the largest numeric id of the list. */
	public static int nextId(String listName, String key) {
		int max = 0;
		for (int i = 0; i < list(listName).size(); i++) {
			try {
				max = Math.max(max, Integer.parseInt(list(listName).getJSONObject(i).getString(key)));
			} catch (NumberFormatException e) {
				// ids that are not numbers don't count
			}
		}
		return max + 1;
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static String today() {
		return now().substring(0, 10);
	}

	/** The device the request names, else the one its IMEI was first seen with, else a new one. */
	public static JSONObject device(Req r) {
		JSONObject dev = r.deviceId().isEmpty() ? null : find("devices", "deviceId", r.deviceId());
		if (dev == null && !r.get("imei").isEmpty()) {
			dev = find("devices", "imei", r.get("imei"));
		}
		if (dev == null) {
			// a device id the server doesn't know (say, from before a restart) is taken as it is
			String id = r.deviceId();
			for (int n = 1001; id.isEmpty(); n++) {
				id = find("devices", "deviceId", n) == null ? String.valueOf(n) : "";
			}
			dev = new JSONObject(true);
			dev.put("deviceId", id);
			dev.put("imei", r.get("imei"));
			dev.put("pv1", 0);
			dev.put("pv2", 0);
			dev.put("scoreLog", new JSONArray());
			list("devices").add(dev);
		}
		for (String k : new String[] {"mac", "bluetooth", "deviceType", "appVersion", "subVersion"}) {
			if (!r.get(k).isEmpty()) {
				dev.put(k, r.get(k));
			}
		}
		return dev;
	}

	/** The user whose token the request carries, bound to the device it names; null if none is valid. */
	public static JSONObject user(Req r) {
		JSONObject t = r.get("token").isEmpty() ? null : find("tokens", "token", r.get("token"));
		if (t == null || !r.deviceId().isEmpty() && !r.deviceId().equals(t.getString("deviceId"))) {
			return null;
		}
		JSONObject u = find("users", "userId", t.getString("userId"));
		return u == null || u.getBooleanValue("disabled") ? null : u;
	}

	/** The logged-in user, else the device (its temporary points). */
	public static JSONObject owner(Req r) {
		JSONObject u = user(r);
		return u != null ? u : device(r);
	}

	/** How records name an owner (a user or a device): "user" or "device" and its id. */
	static String who(JSONObject owner) {
		return owner.containsKey("userId") ? "user" + owner.getString("userId") : "device" + owner.getString("deviceId");
	}

	/** The user found by e-mail, user name or mobile number. */
	public static JSONObject userByLoginName(String name) {
		for (int i = 0; i < list("users").size(); i++) {
			JSONObject u = list("users").getJSONObject(i);
			if (!name.isEmpty() && (name.equalsIgnoreCase(u.getString("email")) || name.equals(u.getString("userName"))
					|| name.equals(u.getString("userMobile")))) {
				return u;
			}
		}
		return null;
	}

	/** Whether another user than this one already has the value under the key. */
	static boolean taken(String key, String value, JSONObject self) {
		for (int i = 0; i < list("users").size(); i++) {
			JSONObject u = list("users").getJSONObject(i);
			if (u != self && !value.isEmpty() && value.equalsIgnoreCase(u.getString(key))) {
				return true;
			}
		}
		return false;
	}

	static void revokeTokens(JSONObject u) {
		list("tokens").removeIf(t -> u.getString("userId").equals(((JSONObject) t).getString("userId")));
	}

	static void mail(String to, String subject, String text) {
		JSONObject m = new JSONObject(true);
		m.put("to", to);
		m.put("subject", subject);
		m.put("text", text);
		m.put("time", now());
		list("mails").add(m);
		System.out.println("stub server mail to " + to + ": " + subject + ": " + text);
	}

	/** How often the owner (a user or a device) earned points from this source today. */
	static int timesToday(JSONObject owner, String sourceTag) {
		int n = 0;
		JSONArray log = owner.getJSONArray("scoreLog");
		for (int i = 0; i < log.size(); i++) {
			JSONObject e = log.getJSONObject(i);
			if (sourceTag.equals(e.getString("sourceTag")) && e.getString("createtime").startsWith(today())) {
				n++;
			}
		}
		return n;
	}

	static void addScore(JSONObject owner, String tag, String source, int pv1, int pv2) {
		boolean isUser = owner.containsKey("userId");
		owner.put(isUser ? "useablePv1" : "pv1", owner.getIntValue(isUser ? "useablePv1" : "pv1") + pv1);
		owner.put(isUser ? "useablePv2" : "pv2", owner.getIntValue(isUser ? "useablePv2" : "pv2") + pv2);
		if (isUser && pv1 > 0) {
			owner.put("highestPv1", owner.getIntValue("highestPv1") + pv1);
		}
		if (isUser && pv2 > 0) {
			owner.put("highestPv2", owner.getIntValue("highestPv2") + pv2);
		}
		JSONObject e = new JSONObject(true);
		e.put("createtime", now());
		e.put("sourceTag", tag);
		e.put("source", source);
		e.put("score", pv1);
		e.put("pv2", pv2);
		owner.getJSONArray("scoreLog").add(e);
	}

	/**
	 * Credits the points of a score source (scoreSources in data.json) to the logged-in user, or as temporary points
	 * to the device when nobody is logged in; nothing past the source's daily limit. Returns the points given.
	 */
	public static int earn(Req r, String sourceTag) {
		return earn(owner(r), sourceTag);
	}

	public static int earn(JSONObject owner, String sourceTag) {
		JSONObject rule = find("scoreSources", "sourceTag", sourceTag);
		int perDay = rule.getIntValue("perDay");
		if (perDay > 0 && timesToday(owner, sourceTag) >= perDay) {
			return 0;
		}
		addScore(owner, sourceTag, rule.getString("sourceName"), rule.getIntValue("score"), rule.getIntValue("pv2"));
		return rule.getIntValue("score");
	}

	/** Takes points for an exchange; false, and nothing taken, when the user has too few. */
	public static boolean spend(JSONObject u, String source, int pv1, int pv2) {
		if (u.getIntValue("useablePv1") < pv1 || u.getIntValue("useablePv2") < pv2) {
			return false;
		}
		addScore(u, "EXCHANGE", source, -pv1, -pv2);
		return true;
	}

	static JSONObject userJson(JSONObject u) {
		return pick(u, "userId", "userName", "nickName", "email", "qq", "userMobile", "photo", "inviteCode", "invitedCode");
	}

	static String loginToken(JSONObject u, JSONObject dev) {
		JSONObject t = new JSONObject(true);
		t.put("token", UUID.randomUUID().toString().replace("-", ""));
		t.put("userId", u.getString("userId"));
		t.put("deviceId", dev.getString("deviceId"));
		list("tokens").add(t);
		// points earned on the device before logging in now belong to the user
		if (dev.getIntValue("pv1") > 0 || dev.getIntValue("pv2") > 0) {
			addScore(u, "TEMP", "临时积分", dev.getIntValue("pv1"), dev.getIntValue("pv2"));
			dev.put("pv1", 0);
			dev.put("pv2", 0);
		}
		return t.getString("token");
	}

	// ---- the start ----

	/** The start page's data: device id, the user of a valid token, version, share texts, splash target. */
	static Object splash(Req r) {
		JSONObject u = user(r);
		JSONObject dev = u != null ? find("devices", "deviceId", find("tokens", "token", r.get("token")).getString("deviceId")) : device(r);
		JSONObject user = null;
		if (u != null) {
			user = userJson(u);
			user.put("token", r.get("token"));
		}
		JSONObject splash = db.getJSONObject("splash");
		return reply("0", "deviceId", dev.getString("deviceId"), "userStatus", u != null ? 0 : 1, "user", user,
				"version", db.getJSONObject("version"), "commonData", db.getJSONObject("commonData"),
				"improveCommodityScore", find("scoreSources", "sourceTag", "IMPROVE_COMMODITY"),
				"r", splash.getIntValue("r"), "m", splash.getString("m"));
	}

	static Object getVersion(Req r) {
		return reply("0", "version", db.getJSONObject("version"));
	}

	/** 0 ok (with a new token), 1 missing name or password, 3 unknown user or wrong password, 4 disabled. */
	static Object login(Req r) {
		String name = r.get("loginName"), password = r.get("password");
		if (name.isEmpty() || password.isEmpty()) {
			return reply("1");
		}
		JSONObject u = userByLoginName(name);
		if (u == null || !password.equals(u.getString("password"))) {
			return reply("3");
		}
		if (u.getBooleanValue("disabled")) {
			return reply("4");
		}
		JSONObject dev = device(r);
		String token = loginToken(u, dev);
		JSONArray a = reply("0", "deviceId", dev.getString("deviceId"), "deviceid", dev.getString("deviceId"), "token", token);
		a.getJSONObject(0).putAll(userJson(u));
		return a;
	}

	/** 0 registered (+ the register points), 1 bad e-mail or password, 11 e-mail taken, 31 unknown invite code, 33 device already registered. */
	static Object registerUser(Req r) {
		String email = r.get("email"), password = r.get("password"), invitedCode = r.get("invitedCode");
		if (!email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+") || password.length() < 6 || password.length() > 15) {
			return reply("1");
		}
		if (taken("email", email, null)) {
			return reply("11");
		}
		JSONObject inviter = invitedCode.isEmpty() ? null : find("users", "inviteCode", invitedCode);
		if (!invitedCode.isEmpty() && inviter == null) {
			return reply("31");
		}
		if (!r.deviceId().isEmpty() && find("users", "regDeviceId", r.deviceId()) != null) {
			return reply("33");
		}
		JSONObject u = new JSONObject(true);
		String id = String.valueOf(nextId("users", "userId"));
		u.put("userId", id);
		u.put("email", email);
		u.put("password", password);
		for (String k : new String[] {"userName", "nickName", "qq", "userMobile", "photo"}) {
			u.put(k, "");
		}
		u.put("inviteCode", "U" + (100000 + new Random().nextInt(900000)) + id);
		u.put("invitedCode", invitedCode);
		u.put("disabled", false);
		u.put("regDeviceId", r.deviceId());
		u.put("province", r.get("province"));
		u.put("city", r.get("city"));
		u.put("county", r.get("county"));
		u.put("registerDate", today());
		u.put("scoreLog", new JSONArray());
		list("users").add(u);
		earn(u, "REGISTER");
		if (inviter != null) {
			earn(inviter, "INVITE");
		}
		return reply("0");
	}

	/** 0 with the profile, 2 when the token is not valid. */
	static Object getUserInfo(Req r) {
		JSONObject u = user(r);
		return u == null ? reply("2") : reply("0", "user", userJson(u));
	}

	/** 0 saved, 2 not logged in, 21 user name taken, 22 mobile taken, 23 e-mail taken, 31 unknown invite code, 32 invite codes used both ways. */
	static Object modifyUserInfo(Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return reply("2");
		}
		if (taken("userName", r.get("userName"), u)) {
			return reply("21");
		}
		if (taken("userMobile", r.get("userMobile"), u)) {
			return reply("22");
		}
		if (taken("email", r.get("email"), u)) {
			return reply("23");
		}
		String code = r.get("invitedCode");
		if (!code.isEmpty() && !code.equals(u.getString("invitedCode"))) {
			JSONObject inviter = find("users", "inviteCode", code);
			if (inviter == null || inviter == u) {
				return reply("31");
			}
			if (u.getString("inviteCode").equals(inviter.getString("invitedCode"))) {
				return reply("32");
			}
			u.put("invitedCode", code);
		}
		for (String k : new String[] {"email", "nickName", "qq", "userName", "userMobile"}) {
			if (r.params.containsKey(k)) {
				u.put(k, r.get(k));
			}
		}
		return reply("0");
	}

	/** 0 changed (every token of the user ends, so it logs in again), 1 bad password, 2 not logged in. */
	static Object modifyPassword(Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return reply("2");
		}
		if (r.get("password").length() < 6 || r.get("password").length() > 15) {
			return reply("1");
		}
		u.put("password", r.get("password"));
		revokeTokens(u);
		return reply("0");
	}

	/** 0 a code is mailed, 1 no login name, 14 unknown user, 15 the user has no e-mail. */
	static Object getRetakeSecurityCode(Req r) {
		if (r.get("loginName").isEmpty()) {
			return reply("1");
		}
		JSONObject u = userByLoginName(r.get("loginName"));
		if (u == null) {
			return reply("14");
		}
		if (u.getString("email").isEmpty()) {
			return reply("15");
		}
		String code = String.valueOf(100000 + new Random().nextInt(900000));
		u.put("securityCode", code);
		u.put("securityCodeTime", System.currentTimeMillis());
		mail(u.getString("email"), "找回密码验证码", code);
		return reply("0");
	}

	/** 0 reset, 1 missing or bad values, 14 unknown user, 28 wrong code, 29 code older than 30 minutes. */
	static Object retakePassword(Req r) {
		String password = r.get("password"), code = r.get("securityCode");
		if (code.isEmpty() || !password.matches("[A-Za-z0-9]{6,15}")) {
			return reply("1");
		}
		JSONObject u = userByLoginName(r.get("loginName"));
		if (u == null) {
			return reply("14");
		}
		if (!code.equals(u.getString("securityCode"))) {
			return reply("28");
		}
		if (System.currentTimeMillis() - u.getLongValue("securityCodeTime") > 30 * 60 * 1000L) {
			return reply("29");
		}
		u.put("password", password);
		u.remove("securityCode");
		revokeTokens(u);
		return reply("0");
	}

	/** 0 bound, 1 bad e-mail, 2 not logged in, 11 e-mail taken. */
	static Object bindEmail(Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return reply("2");
		}
		String email = r.get("email");
		if (!email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
			return reply("1");
		}
		if (taken("email", email, u)) {
			return reply("11");
		}
		u.put("email", email);
		mail(email, "邮箱绑定", "您的账号已绑定此邮箱");
		return reply("0");
	}

	/** The device's temporary points (earned while nobody was logged in). */
	static Object getUserTempScore(Req r) {
		JSONObject dev = r.deviceId().isEmpty() ? null : find("devices", "deviceId", r.deviceId());
		return reply("0", "pv1", dev == null ? 0 : dev.getIntValue("pv1"), "pv2", dev == null ? 0 : dev.getIntValue("pv2"));
	}

	/** 0 with the user's primary address in OrderAddress ({} when there is none), 2 not logged in. */
	static Object getPrimaryAddress(Req r) {
		JSONObject u = user(r);
		if (u == null) {
			return reply("2");
		}
		JSONObject address = new JSONObject(true);
		for (int i = 0; i < list("addresses").size(); i++) {
			JSONObject a = list("addresses").getJSONObject(i);
			if (u.getString("userId").equals(a.getString("userId")) && "1".equals(a.getString("primaryAddress"))) {
				address = a;
			}
		}
		return reply("0", "OrderAddress", address);
	}

	/** Today's score tasks, each finished once its daily limit is reached; 2 when a token is given but not valid. */
	static Object getScoreSourceDailyList(Req r) {
		JSONObject u = user(r);
		if (u == null && !r.get("token").isEmpty()) {
			return reply("2");
		}
		JSONObject owner = owner(r);
		JSONArray tasks = new JSONArray();
		for (int i = 0; i < list("scoreSources").size(); i++) {
			JSONObject s = list("scoreSources").getJSONObject(i);
			if (s.getIntValue("perDay") > 0) {
				JSONObject t = new JSONObject(true);
				t.put("sourceName", s.getString("sourceName"));
				t.put("finished", timesToday(owner, s.getString("sourceTag")) >= s.getIntValue("perDay") ? 1 : 0);
				t.put("score", s.getIntValue("score"));
				t.put("activityName", s.getString("activityName"));
				t.put("url", s.getString("url"));
				tasks.add(t);
			}
		}
		return reply("0", "ScoreSourceDaily", tasks);
	}

	/** The third-party barcode service: {"d": the product} or {"d": null} for a code it doesn't know. */
	static Object getProductData(Req r) {
		JSONObject o = new JSONObject(true);
		o.put("d", find("thirdParty", "productCode", r.get("productCode")));
		return o;
	}
}
