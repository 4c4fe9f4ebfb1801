package com.garvevo.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A stand-in for the SDK's account and pay server (the sign-in and billing service the SDK talks
 * to, which is not here). Written from the requests HttpManager sends and the keys the presenters
 * and biz classes read back. It knows one game (appId/appKey), binds 127.0.0.1 and keeps
 * everything in memory: users, SMS codes, gifts, notices and orders. Only the JDK is used, so the
 * JSON replies are built by hand.
 *
 * Every /sdk/ request is a form POST carrying sign = md5(k=v&...&k=v + appKey) in HttpManager's
 * order. Replies are one JSON object with "state": 1 on success, otherwise an ErrorMessage code.
 */
public class ServerStandIn {

	// ErrorMessage codes
	private static final int OK = 1, BAD_SIGN = 2, NO_APP = 3, NO_USER = 4, BAD_PWD = 5,
			NAME_TAKEN = 6, MOBILE_TAKEN = 7, MOBILE_UNBOUND = 8, BAD_CODE = 9, BAD_TOKEN = 10,
			BAD_ID = 11, GIFT_GONE = 12, NO_ORDER = 13, FEW_COINS = 14, BAD_PARAM = 15;

	/** Path -> the form fields in the order HttpManager signs them. */
	private static final Map<String, String[]> SIGNED = new HashMap<>();

	static {
		String[] device = { "channel", "deviceType", "deviceID", "deviceMaker", "deviceModel", "systemVersion" };
		signs("/sdk/doInit", "appid", "channel", "version", "deviceType", "deviceID");
		signs("/sdk/doLogin", "username", "pwd", "appid", "channel", "deviceType", "deviceID");
		signs("/sdk/doMobileLogin", "mobile", "pwd", "appid", "channel", "deviceType", "deviceID");
		signs("/sdk/registerByUsername", concat(new String[] { "username", "pwd", "appid" }, device));
		signs("/sdk/registerByPhone", concat(new String[] { "code", "mobile", "pwd", "appid" }, device));
		signs("/sdk/oneKeyPlay", concat(new String[] { "pwd", "appid" }, device));
		signs("/sdk/getCode", "appid", "type", "mobile");
		signs("/sdk/exist", "appid", "mobile");
		signs("/sdk/verifyPhone", "appid", "code", "mobile");
		signs("/sdk/resetPassword", "appid", "token", "mobile", "pwd");
		signs("/sdk/authentication", "appid", "uid", "IDno", "IDname");
		signs("/sdk/giftList", "appid", "channel", "uid", "deviceType", "page", "size");
		signs("/sdk/getGift", "appid", "channel", "uid", "id", "deviceID");
		signs("/sdk/noticeList", "appid", "channel", "uid", "page", "size");
		signs("/sdk/noticeDetaile", "appid", "id");
		signs("/sdk/payDetaile", "appid", "uid", "page", "size");
		signs("/sdk/startPay", "deviceType", "appid", "channel", "uid", "serverID", "serverNAME",
				"roleID", "roleNAME", "productID", "productNAME", "payType", "amount", "extension",
				"cardID", "cardPass", "cardMoney");
		signs("/sdk/payQuery", "orderID");
		signs("/sdk/payReady", "appid", "channel", "uid");
		signs("/sdk/bind", "appid", "uid", "mobile", "code");
		signs("/sdk/unbind", "appid", "uid", "mobile", "code");
		signs("/sdk/passwordChange", "uid", "appid", "pwd", "newPwd");
		signs("/sdk/platcoin", "appid", "channel", "uid");
		signs("/sdk/maxSpeed", "appid", "channel", "uid");
	}

	private static void signs(String path, String... fields) {
		SIGNED.put(path, fields);
	}

	private static String[] concat(String[] a, String[] b) {
		String[] all = new String[a.length + b.length];
		System.arraycopy(a, 0, all, 0, a.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}

	private static final SecureRandom RANDOM = new SecureRandom();
	private static final byte[] UPDATE_APK = madeUpApk(200 * 1024);

	private static class User {
		String username, pwd, uid, mobile = "", IDno = "", IDname = "", iconUrl = "", token = "";
		int platformCoin;
	}

	private static class Gift {
		int id, total;
		String name;
		final Map<String, String> codes = new HashMap<>(); // uid -> claimed code
	}

	private static class Notice { int id; long time; String title, desc, content; }

	/** payState: 1 unpaid, 3 paid, 0 failed. amount in fen. */
	private static class Order { int id, amount, payType, payState = 1; String uid, extension; long time; }

	private final String appId, appKey, appName;
	private HttpServer server;
	private ExecutorService pool;
	private String base = "";

	// what doInit tells the game
	private boolean showFloat, allowSpeed, showAd;
	private String update = "0", qq = "";
	private int maxSpeed = 5;

	private final Map<String, User> users = new LinkedHashMap<>(); // by username
	private final Map<String, String> deviceUser = new HashMap<>(); // deviceID -> last username
	private final Map<String, String> codes = new HashMap<>(); // mobile -> last SMS code
	private final Map<String, String> resetTokens = new HashMap<>(); // token -> mobile
	private final List<Gift> gifts = new ArrayList<>();
	private final List<Notice> notices = new ArrayList<>();
	private final Map<String, Order> orders = new LinkedHashMap<>();
	private int nextUid = 10001, nextOrder = 100001;
	private String lastOrderId;

	public ServerStandIn(String appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
		this.appName = "Game " + appId;
	}

	// ---- lifecycle ----

	/** Starts on 127.0.0.1:port (0 = any free port) and returns the base URL. */
	public synchronized String start(int port) {
		if (server != null)
			throw new IllegalStateException("already started");
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "server-stand-in");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", this::handle);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.start();
		return base;
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			pool.shutdownNow();
			server = null;
		}
	}

	// ---- test-side setup and inspection ----

	public synchronized void setShowFloat(boolean showFloat) { this.showFloat = showFloat; }

	public synchronized void setAllowSpeed(boolean allowSpeed) { this.allowSpeed = allowSpeed; }

	public synchronized void setShowAd(boolean showAd) { this.showAd = showAd; }

	/** "0" no update, "1" mandatory, anything else optional. */
	public synchronized void setUpdate(String flag) { this.update = flag == null ? "0" : flag; }

	public synchronized void setQq(String qq) { this.qq = qq == null ? "" : qq; }

	public synchronized void setMaxSpeed(int speed) { this.maxSpeed = speed; }

	/** Adds an account whose password is md5(plainPassword), lowercase hex. Returns its uid. */
	public synchronized String addUser(String username, String plainPassword, String mobile) {
		User u = newUser(username, md5(plainPassword));
		u.mobile = mobile == null ? "" : mobile;
		return u.uid;
	}

	/** Marks that account as the one that last played on that device (doInit then names it). */
	public synchronized void playedOn(String deviceId, String username) {
		deviceUser.put(deviceId, need(users.get(username), "user " + username).username);
	}

	public synchronized void setCoins(String username, int coins) {
		need(users.get(username), "user " + username).platformCoin = coins;
	}

	/** The token the last login of that user got ("" before any login). */
	public synchronized String token(String username) {
		return need(users.get(username), "user " + username).token;
	}

	/** The last SMS code sent to that mobile, or null. */
	public synchronized String lastCode(String mobile) {
		return codes.get(mobile);
	}

	public synchronized int addGift(String name, int total) {
		Gift g = new Gift();
		g.id = gifts.size() + 1;
		g.name = name;
		g.total = total;
		gifts.add(g);
		return g.id;
	}

	public synchronized int addNotice(String title, String desc, String content) {
		Notice n = new Notice();
		n.id = notices.size() + 1;
		n.time = System.currentTimeMillis() / 1000;
		n.title = title;
		n.desc = desc;
		n.content = content;
		notices.add(n);
		return n.id;
	}

	/** payState 3. A lucky coin order (payType 10) takes its coins now, 1 coin per 10 yuan. */
	public synchronized void markPaid(String orderId) {
		Order o = need(orders.get(orderId), "order " + orderId);
		User u = byUid(o.uid);
		if (o.payType == 10 && o.payState != 3 && u != null)
			u.platformCoin = Math.max(0, u.platformCoin - (o.amount + 999) / 1000);
		o.payState = 3;
	}

	public synchronized void markFailed(String orderId) {
		need(orders.get(orderId), "order " + orderId).payState = 0;
	}

	public synchronized String lastOrderId() {
		return lastOrderId;
	}

	public synchronized int payType(String orderId) {
		return need(orders.get(orderId), "order " + orderId).payType;
	}

	/** The game's data that the SDK sent with the order. */
	public synchronized String extension(String orderId) {
		return need(orders.get(orderId), "order " + orderId).extension;
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
			if (SIGNED.containsKey(path)) {
				String json = api(path, parseForm(readBody(ex.getRequestBody())));
				send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
			} else if ("/sdk/payPage".equals(path)) {
				page(ex, orderPage(query.get("orderId"), false));
			} else if ("/sdk/paySuccess".equals(path)) {
				page(ex, orderPage(query.get("orderId"), true));
			} else if ("/ad".equals(path)) {
				page(ex, html("Ad", "<h1>" + appName + "</h1><p>New season, new rewards.</p>"));
			} else if ("/files/ad.png".equals(path)) {
				Path file = Paths.get("stubs", "data", "ad.png");
				if (Files.isRegularFile(file))
					send(ex, 200, "image/png", Files.readAllBytes(file));
				else
					notFound(ex);
			} else if ("/files/update.apk".equals(path)) {
				send(ex, 200, "application/vnd.android.package-archive", UPDATE_APK);
			} else {
				notFound(ex);
			}
		} finally {
			ex.close();
		}
	}

	private static void page(HttpExchange ex, String html) throws IOException {
		if (html == null)
			notFound(ex);
		else
			send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static void notFound(HttpExchange ex) throws IOException {
		send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
		if (!head) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	private static String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			bytes.write(buf, 0, n);
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	private static Map<String, String> parseForm(String raw) {
		Map<String, String> form = new HashMap<>();
		if (raw == null || raw.isEmpty())
			return form;
		try {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				form.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			}
		} catch (IOException | IllegalArgumentException e) {
			// a malformed form simply fails the sign check
		}
		return form;
	}

	// ---- the /sdk/ API ----

	private synchronized String api(String path, Map<String, String> f) {
		if (f.containsKey("appid") && !appId.equals(f.get("appid")))
			return state(NO_APP);
		StringBuilder signed = new StringBuilder();
		for (String k : SIGNED.get(path))
			signed.append(signed.length() == 0 ? "" : "&").append(k).append('=').append(v(f, k));
		if (!md5(signed + appKey).equals(f.get("sign")))
			return state(BAD_SIGN);
		switch (path) {
		case "/sdk/doInit": return doInit(f);
		case "/sdk/doLogin": return login(users.get(v(f, "username")), f);
		case "/sdk/doMobileLogin": return login(byMobile(v(f, "mobile")), f);
		case "/sdk/registerByUsername": return registerByUsername(f);
		case "/sdk/registerByPhone": return registerByPhone(f);
		case "/sdk/getCode": return getCode(f);
		case "/sdk/oneKeyPlay": return oneKeyPlay(f);
		case "/sdk/exist": return ok().put("exist", byMobile(v(f, "mobile")) != null ? 1 : 0).toString();
		case "/sdk/verifyPhone": return verifyPhone(f);
		case "/sdk/resetPassword": return resetPassword(f);
		case "/sdk/authentication": return authentication(f);
		case "/sdk/passwordChange": return passwordChange(f);
		case "/sdk/bind": return bind(f);
		case "/sdk/unbind": return unbind(f);
		case "/sdk/giftList": return giftList(f);
		case "/sdk/getGift": return getGift(f);
		case "/sdk/noticeList": return noticeList(f);
		case "/sdk/noticeDetaile": return noticeDetaile(f);
		case "/sdk/startPay": return startPay(f);
		case "/sdk/payQuery": return payQuery(f);
		case "/sdk/payDetaile": return payDetaile(f);
		case "/sdk/payReady": return state(OK);
		case "/sdk/platcoin": {
			User u = byUid(v(f, "uid"));
			return u == null ? state(NO_USER) : ok().put("platformCoin", u.platformCoin).toString();
		}
		case "/sdk/maxSpeed": return ok().put("speed", maxSpeed).toString();
		default: return state(BAD_PARAM);
		}
	}

	private String doInit(Map<String, String> f) {
		String username = deviceUser.get(v(f, "deviceID"));
		boolean hasUpdate = !"0".equals(update);
		return ok().put("showFloat", showFloat).put("allowSpeed", allowSpeed).put("showAd", showAd)
				.put("adImg", showAd ? base + "/files/ad.png" : "")
				.put("adUrl", showAd ? base + "/ad" : "")
				.put("qq", qq)
				.put("username", username == null ? "" : username)
				.put("update", update)
				.put("updateUrl", hasUpdate ? base + "/files/update.apk" : "").toString();
	}

	private String login(User u, Map<String, String> f) {
		if (u == null)
			return state(NO_USER);
		if (!u.pwd.equals(v(f, "pwd")))
			return state(BAD_PWD);
		u.token = randomHex(16);
		remember(f, u);
		return ok().put("username", u.username).put("token", u.token).put("mobile", u.mobile)
				.put("uid", u.uid).put("IDno", u.IDno).put("IDname", u.IDname)
				.put("iconUrl", u.iconUrl).put("platformCoin", u.platformCoin)
				.put("speed", maxSpeed).toString();
	}

	private String registerByUsername(Map<String, String> f) {
		String username = v(f, "username"), pwd = v(f, "pwd");
		if (username.isEmpty() || pwd.isEmpty())
			return state(BAD_PARAM);
		if (users.containsKey(username))
			return state(NAME_TAKEN);
		User u = newUser(username, pwd);
		remember(f, u);
		return ok().put("username", u.username).put("pwd", u.pwd).toString();
	}

	private String registerByPhone(Map<String, String> f) {
		String mobile = v(f, "mobile"), pwd = v(f, "pwd");
		if (mobile.isEmpty() || pwd.isEmpty())
			return state(BAD_PARAM);
		if (!codeOk(mobile, v(f, "code")))
			return state(BAD_CODE);
		if (byMobile(mobile) != null)
			return state(MOBILE_TAKEN);
		if (users.containsKey(mobile))
			return state(NAME_TAKEN);
		User u = newUser(mobile, pwd);
		u.mobile = mobile;
		remember(f, u);
		return ok().put("username", u.username).put("pwd", u.pwd).toString();
	}

	private String getCode(Map<String, String> f) {
		String mobile = v(f, "mobile");
		if (mobile.isEmpty())
			return state(BAD_PARAM);
		codes.put(mobile, String.format(Locale.US, "%06d", RANDOM.nextInt(1000000)));
		return state(OK);
	}

	private String oneKeyPlay(Map<String, String> f) {
		if (v(f, "pwd").isEmpty())
			return state(BAD_PARAM);
		String username;
		do {
			username = "gv" + randomAlnum(6);
		} while (users.containsKey(username));
		User u = newUser(username, v(f, "pwd"));
		remember(f, u);
		return ok().put("username", u.username).put("uid", u.uid).toString();
	}

	private String verifyPhone(Map<String, String> f) {
		String mobile = v(f, "mobile");
		if (!codeOk(mobile, v(f, "code")))
			return state(BAD_CODE);
		if (byMobile(mobile) == null)
			return state(MOBILE_UNBOUND);
		String token = randomHex(16);
		resetTokens.put(token, mobile);
		return ok().put("token", token).toString();
	}

	private String resetPassword(Map<String, String> f) {
		String mobile = v(f, "mobile");
		if (!mobile.equals(resetTokens.get(v(f, "token"))))
			return state(BAD_TOKEN);
		User u = byMobile(mobile);
		if (u == null)
			return state(MOBILE_UNBOUND);
		if (v(f, "pwd").isEmpty())
			return state(BAD_PARAM);
		u.pwd = v(f, "pwd");
		resetTokens.remove(v(f, "token"));
		return state(OK);
	}

	private String authentication(Map<String, String> f) {
		User u = byUid(v(f, "uid"));
		if (u == null)
			return state(NO_USER);
		if (v(f, "IDno").isEmpty() || v(f, "IDname").isEmpty())
			return state(BAD_ID);
		u.IDno = v(f, "IDno");
		u.IDname = v(f, "IDname");
		return state(OK);
	}

	private String passwordChange(Map<String, String> f) {
		User u = byUid(v(f, "uid"));
		if (u == null)
			return state(NO_USER);
		if (!u.pwd.equals(v(f, "pwd")))
			return state(BAD_PWD);
		if (v(f, "newPwd").isEmpty())
			return state(BAD_PARAM);
		u.pwd = v(f, "newPwd");
		return state(OK);
	}

	private String bind(Map<String, String> f) {
		User u = byUid(v(f, "uid"));
		String mobile = v(f, "mobile");
		if (u == null)
			return state(NO_USER);
		if (!codeOk(mobile, v(f, "code")))
			return state(BAD_CODE);
		if (byMobile(mobile) != null)
			return state(MOBILE_TAKEN);
		u.mobile = mobile;
		return state(OK);
	}

	private String unbind(Map<String, String> f) {
		User u = byUid(v(f, "uid"));
		String mobile = v(f, "mobile");
		if (u == null)
			return state(NO_USER);
		if (!codeOk(mobile, v(f, "code")))
			return state(BAD_CODE);
		if (mobile.isEmpty() || !mobile.equals(u.mobile))
			return state(MOBILE_UNBOUND);
		u.mobile = "";
		return state(OK);
	}

	private String giftList(Map<String, String> f) {
		String uid = v(f, "uid");
		List<Json> items = new ArrayList<>();
		for (Gift g : page(gifts, f)) {
			String code = g.codes.get(uid);
			items.add(new Json().put("id", g.id).put("name", g.name).put("current", g.codes.size())
					.put("total", g.total).put("giftcode", code == null ? "" : code));
		}
		return withData(items);
	}

	private String getGift(Map<String, String> f) {
		User u = byUid(v(f, "uid"));
		if (u == null)
			return state(NO_USER);
		int id = toInt(v(f, "id"), 0);
		Gift gift = id >= 1 && id <= gifts.size() ? gifts.get(id - 1) : null;
		if (gift == null)
			return state(BAD_PARAM);
		String code = gift.codes.get(u.uid);
		if (code == null) {
			if (gift.codes.size() >= gift.total)
				return state(GIFT_GONE);
			code = "GV" + randomAlnum(10).toUpperCase(Locale.US);
			gift.codes.put(u.uid, code);
		}
		return ok().put("giftcode", code).toString();
	}

	/** Newest notice first. */
	private String noticeList(Map<String, String> f) {
		List<Notice> newestFirst = new ArrayList<>(notices);
		Collections.reverse(newestFirst);
		List<Json> items = new ArrayList<>();
		for (Notice n : page(newestFirst, f))
			items.add(new Json().put("id", n.id).put("time", n.time).put("title", n.title));
		return withData(items);
	}

	private String noticeDetaile(Map<String, String> f) {
		int id = toInt(v(f, "id"), 0);
		if (id < 1 || id > notices.size())
			return state(BAD_PARAM);
		Notice n = notices.get(id - 1);
		return ok().put("title", n.title).put("time", n.time).put("desc", n.desc)
				.put("content", n.content).toString();
	}

	private String startPay(Map<String, String> f) {
		User u = byUid(v(f, "uid"));
		if (u == null)
			return state(NO_USER);
		int payType = toInt(v(f, "payType"), -1), amount = toInt(v(f, "amount"), 0);
		if (payType < 0 || amount <= 0)
			return state(BAD_PARAM);
		if (payType >= 7 && payType <= 9 && (v(f, "cardID").isEmpty() || v(f, "cardPass").isEmpty()))
			return state(BAD_PARAM);
		if (payType == 10 && u.platformCoin * 1000L < amount)
			return state(FEW_COINS);
		Order o = new Order();
		o.id = nextOrder++;
		o.uid = u.uid;
		o.amount = amount;
		o.payType = payType;
		o.extension = v(f, "extension");
		o.time = System.currentTimeMillis() / 1000;
		lastOrderId = String.valueOf(o.id);
		orders.put(lastOrderId, o);
		return ok().put("orderID", lastOrderId).put("url", base + "/sdk/payPage?orderId=" + o.id).toString();
	}

	private String payQuery(Map<String, String> f) {
		Order o = orders.get(v(f, "orderID"));
		return o == null ? state(NO_ORDER) : ok().put("payState", o.payState).toString();
	}

	/** The uid's orders, newest first, with the keys RechargeBiz reads. */
	private String payDetaile(Map<String, String> f) {
		String uid = v(f, "uid");
		if (byUid(uid) == null)
			return state(NO_USER);
		List<Order> mine = new ArrayList<>();
		for (Order o : orders.values())
			if (o.uid.equals(uid))
				mine.add(0, o);
		List<Json> items = new ArrayList<>();
		for (Order o : page(mine, f))
			items.add(new Json().put("amount", yuan(o.amount)).put("appname ", appName)
					.put("orderid", o.id).put("State", o.payState).put("time", o.time));
		return withData(items);
	}

	// ---- pages ----

	/**
	 * The pay page (its script starts the SDK's payQuery polling through the page's garvevo
	 * object) or, with result, the paySuccess page. null for an unknown order.
	 */
	private synchronized String orderPage(String orderId, boolean result) {
		Order o = orderId == null ? null : orders.get(orderId);
		if (o == null)
			return null;
		String body = "<h3>" + appName + "</h3><p>Order " + o.id + ": " + yuan(o.amount) + " yuan</p>";
		if (result)
			return html("Result", body + "<p>" + (o.payState == 3 ? "Payment succeeded"
					: o.payState == 0 ? "Payment failed" : "Not paid yet") + "</p>");
		return html("Pay", body + "<p>Waiting for the payment...</p><script>if (window.garvevo"
				+ " && window.garvevo.startRequest) { window.garvevo.startRequest(); }</script>");
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
				+ "</title></head><body>" + body + "</body></html>";
	}

	// ---- store helpers ----

	private User newUser(String username, String pwd) {
		if (users.containsKey(username))
			throw new IllegalArgumentException("username taken: " + username);
		User u = new User();
		u.username = username;
		u.pwd = pwd;
		u.uid = String.valueOf(nextUid++);
		users.put(username, u);
		return u;
	}

	/** deviceID -> the account that last logged in or registered there, for doInit. */
	private void remember(Map<String, String> f, User u) {
		if (!v(f, "deviceID").isEmpty())
			deviceUser.put(v(f, "deviceID"), u.username);
	}

	private User byMobile(String mobile) {
		if (mobile == null || mobile.isEmpty())
			return null;
		for (User u : users.values())
			if (mobile.equals(u.mobile))
				return u;
		return null;
	}

	private User byUid(String uid) {
		for (User u : users.values())
			if (u.uid.equals(uid))
				return u;
		return null;
	}

	/** A code stays valid until the next one is sent to that mobile. */
	private boolean codeOk(String mobile, String code) {
		return !code.isEmpty() && code.equals(codes.get(mobile));
	}

	/** page counts from 1; size defaults to 10. */
	private static <T> List<T> page(List<T> all, Map<String, String> f) {
		int page = Math.max(1, toInt(v(f, "page"), 1)), size = toInt(v(f, "size"), 10);
		if (size <= 0)
			size = 10;
		long from = (long) (page - 1) * size;
		if (from >= all.size())
			return Collections.emptyList();
		return all.subList((int) from, (int) Math.min(all.size(), from + size));
	}

	/** "data" only when the page has items, so the client sees the end of the list. */
	private static String withData(List<Json> items) {
		Json reply = ok();
		if (!items.isEmpty())
			reply.put("data", items);
		return reply.toString();
	}

	private static <T> T need(T value, String what) {
		if (value == null)
			throw new IllegalArgumentException("no such " + what);
		return value;
	}

	private static String v(Map<String, String> f, String key) {
		String value = f.get(key);
		return value == null ? "" : value;
	}

	private static int toInt(String s, int fallback) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static String yuan(int fen) {
		return String.format(Locale.US, "%d.%02d", fen / 100, fen % 100);
	}

	static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b & 0xff));
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String randomHex(int bytes) {
		StringBuilder hex = new StringBuilder();
		for (int i = 0; i < bytes; i++)
			hex.append(String.format("%02x", RANDOM.nextInt(256)));
		return hex.toString();
	}

	private static String randomAlnum(int length) {
		String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < length; i++)
			s.append(chars.charAt(RANDOM.nextInt(chars.length())));
		return s.toString();
	}

	/** Bytes that only look like an APK from the front (a zip header), then a fixed pattern. */
	private static byte[] madeUpApk(int size) {
		byte[] apk = new byte[size];
		for (int i = 0; i < size; i++)
			apk[i] = (byte) (i * 31 + (i >> 8));
		apk[0] = 'P';
		apk[1] = 'K';
		apk[2] = 3;
		apk[3] = 4;
		return apk;
	}

	// ---- JSON ----

	private static String state(int state) {
		return new Json().put("state", state).toString();
	}

	private static Json ok() {
		return new Json().put("state", OK);
	}

	/** One JSON object; values are strings, numbers, booleans or lists of Json. */
	private static final class Json {
		private final StringBuilder sb = new StringBuilder("{");

		Json put(String key, Object value) {
			if (sb.length() > 1)
				sb.append(',');
			quote(key).append(':');
			if (value == null || value instanceof String) {
				quote(value == null ? "" : (String) value);
			} else if (value instanceof List) {
				sb.append('[');
				List<?> list = (List<?>) value;
				for (int i = 0; i < list.size(); i++)
					sb.append(i == 0 ? "" : ",").append(list.get(i));
				sb.append(']');
			} else {
				sb.append(value); // Number or Boolean
			}
			return this;
		}

		private StringBuilder quote(String s) {
			sb.append('"');
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c == '"' || c == '\\')
					sb.append('\\').append(c);
				else if (c < 0x20 || c == '\u2028' || c == '\u2029')
					sb.append(String.format("\\u%04x", (int) c));
				else
					sb.append(c);
			}
			return sb.append('"');
		}

		@Override
		public String toString() {
			return sb + "}";
		}
	}
}
