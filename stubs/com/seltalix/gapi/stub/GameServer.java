/*
 * Stand-in for the game's servers: the TapFriends social service, the web service (gameConnect,
 * invitations, custom attributes, purchases, logs, GCM), the store server (store databases and
 * item art), the game-state server and the help, terms and offer pages. It is one small HTTP
 * server in the same JVM, on 127.0.0.1 port 80 and port 443 (TLS with stubs/server.p12); the
 * hosts the code names reach it through the JVM's hosts file (stubs/hosts). Users, passwords,
 * keys, friends, invitations and saved games are kept in memory. The catalogue is the SQL text
 * of catalogue.sql beside this file, built into one SQLite database per store.
 *
 * A plain socket server, not com.sun.net.httpserver: the code sends JSON unencoded in the query
 * string, which that server refuses as a bad URI.
 */
package com.seltalix.gapi.stub;

import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GameServer {

	/** Where catalogue.sql and server.p12 are, relative to the project root. */
	public static final String DIR = System.getProperty("gameserver.dir", "stubs/");
	public static final String WEB = "http://dev-api.example/";
	public static final String GAME_SERVER = "http://gamestate.example/gamestate";
	public static final String SOCIAL = "https://social-staging.example";

	private static boolean started = false;
	private static final Random random = new Random();

	static class Account {
		String userId, password, email, firstName, lastName, message, udid, key, session, inviteCode;
		int friendsVersion = 1;
		boolean friendAdded;
		Set<String> friends = new HashSet<String>();
		Map<String, JSONObject> games = new LinkedHashMap<String, JSONObject>();
		JSONObject custom = new JSONObject();
	}

	static class Save {
		byte[] zip;
		String udid, game;
		int level, xp;
		long time;
	}

	private static final List<Account> accounts = new ArrayList<Account>();
	private static final Map<String, Save> saves = new HashMap<String, Save>();
	private static final Set<String> superUsers = new HashSet<String>();
	private static final Set<String> qaUsers = new HashSet<String>();
	/** inviter key to the invitees that entered its code */
	private static final Map<String, List<JSONObject>> invites = new HashMap<String, List<JSONObject>>();
	private static final Set<String> rewardedInvitees = new HashSet<String>();
	private static String userMessage = null;
	private static String promotion = null;
	private static boolean webCheckout = false;
	/** Web checkout orders by order number: { udid, package, gateway }, each started by a checkout page. */
	private static final Map<String, String[]> webOrders = new LinkedHashMap<String, String[]>();
	/** Orders a test marked paid, and those of them acknowledged at /ack. */
	private static final Set<String> paidWebOrders = new HashSet<String>(), acknowledgedWebOrders = new HashSet<String>();
	private static boolean payNextWebOrder = false;
	private static boolean debug = false;
	private static final List<String> logs = new ArrayList<String>();
	private static final Map<String, byte[]> storeZips = new HashMap<String, byte[]>();
	private static Map<String, List<String>> catalogue;
	private static String commonSql;

	/** Starts listening on ports 80 and 443 of 127.0.0.1; later calls do nothing. */
	public static synchronized void start() {
		if (started)
			return;
		try {
			listen(new ServerSocket(80, 50, InetAddress.getByName("127.0.0.1")));
			KeyStore ks = KeyStore.getInstance("PKCS12");
			char[] pass = "changeit".toCharArray();
			try (InputStream in = new FileInputStream(DIR + "server.p12")) {
				ks.load(in, pass);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pass);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			listen(ssl.getServerSocketFactory().createServerSocket(443, 50, InetAddress.getByName("127.0.0.1")));
			started = true;
		} catch (Exception e) {
			throw new RuntimeException("game server stand-in could not start", e);
		}
	}

	/** Marks a user (by user key) so that the connect call names it a super user. */
	public static synchronized void markSuperUser(String userKey) {
		superUsers.add(userKey);
	}

	/** Marks a user (by user key) so that the connect call names it a QA user. */
	public static synchronized void markQaUser(String userKey) {
		qaUsers.add(userKey);
	}

	/** Test-only: the message the connect call gives every user, its "Go" leading to a store, category and item (visible ids). */
	public static synchronized void setUserMessage(String message, String storeId, int catId, int itemId) {
		userMessage = "<UserMessage><details>[{\"s\":\"" + storeId + "\",\"c\":\"" + catId + "\",\"i\":\"" + itemId
				+ "\",\"o\":\"-1\"}]</details><message>" + attr(message) + "</message></UserMessage>";
	}

	/** Test-only: the promotion the connect call gives every user, shown at start-up when a roll of 1..100 is below frequency. */
	public static synchronized void setPromotion(String text, String url, int frequency) {
		promotion = "<promotions cursor=\"1\"><promotion priority=\"pre\" frequency=\"" + frequency + "\" type=\"gvs\" promotionId=\"1\"><promotionText>"
				+ attr(text) + "</promotionText><promotionURL>" + attr(url) + "</promotionURL><promotionThumbnailURL>" + WEB
				+ "promotion.png</promotionThumbnailURL></promotion></promotions>";
	}

	/** Test-only: Google Checkout and PayPal are switched on, and the showcase sells each currency pack through them. */
	public static synchronized void offerWebCheckout() {
		webCheckout = true;
	}

	/** Test-only: the next order a Google Checkout or PayPal page starts counts as paid (the pages take no payment). */
	public static synchronized void payNextWebOrder() {
		payNextWebOrder = true;
	}

	/** Test-only: the connect call turns debugging on for every user (its debug flag and the "debug" entry of the user's custom map). */
	public static synchronized void turnDebuggingOn() {
		debug = true;
	}

	/** The log lines the game has posted (dazzle logs, custom attributes, purchases, GCM). */
	public static synchronized List<String> getLogs() {
		return new ArrayList<String>(logs);
	}

	private static void listen(final ServerSocket server) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				while (true) {
					try {
						final Socket s = server.accept();
						Thread worker = new Thread(new Runnable() {
							public void run() {
								serve(s);
							}
						}, "game-server-request");
						worker.setDaemon(true);
						worker.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		}, "game-server-" + server.getLocalPort());
		t.setDaemon(true);
		t.start();
	}

	// ---------------------------------------------------------------- HTTP

	static class Request {
		String method, path;
		Map<String, String> params = new HashMap<String, String>();
		Map<String, byte[]> files = new HashMap<String, byte[]>();
	}

	static class Reply {
		int status = 200;
		String type;
		byte[] body;

		Reply(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}

		Reply(String type, String body) {
			this(type, body.getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void serve(Socket s) {
		try {
			InputStream in = new BufferedInputStream(s.getInputStream());
			String line = readLine(in);
			if (line == null || line.isEmpty())
				return;
			String[] first = line.split(" ");
			Map<String, String> headers = new HashMap<String, String>();
			for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
				int c = h.indexOf(':');
				if (c > 0)
					headers.put(h.substring(0, c).trim().toLowerCase(), h.substring(c + 1).trim());
			}
			byte[] body = new byte[0];
			if (headers.containsKey("content-length")) {
				body = readN(in, Integer.parseInt(headers.get("content-length")));
			} else if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// A chunk size followed by extensions does not parse here, though HTTP/1.1 allows
				// extensions after the size; the NumberFormatException is caught below and the
				// connection closes without a reply.
				for (int n = Integer.parseInt(readLine(in).trim(), 16); n > 0; n = Integer.parseInt(readLine(in).trim(), 16)) {
					out.write(readN(in, n));
					readLine(in);
				}
				body = out.toByteArray();
			}
			Request r = new Request();
			r.method = first[0];
			String target = first[1];
			int q = target.indexOf('?');
			r.path = q < 0 ? target : target.substring(0, q);
			if (q >= 0)
				parseQuery(target.substring(q + 1), r.params);
			String type = headers.get("content-type");
			if (type != null && type.contains("multipart/form-data"))
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), r);
			else if (body.length > 0)
				parseQuery(new String(body, StandardCharsets.UTF_8), r.params);
			Reply reply;
			try {
				reply = route(r);
			} catch (Exception e) {
				reply = new Reply("text/plain", "error: " + e);
				reply.status = 500;
			}
			OutputStream out = s.getOutputStream();
			long now = System.currentTimeMillis() / 1000;
			// Each connection serves one request, and every reply carries Connection: close,
			// whereas an HTTP/1.1 connection stays open by default.
			String head = "HTTP/1.1 " + reply.status + (reply.status == 200 ? " OK" : reply.status == 404 ? " Not Found" : " Error")
					+ "\r\nContent-Type: " + reply.type + "\r\nContent-Length: " + reply.body.length
					+ "\r\ngvs_request_recieve_time: " + now + "\r\ngvs_response_sent_time: " + now
					+ "\r\nConnection: close\r\n\r\n";
			out.write(head.getBytes(StandardCharsets.ISO_8859_1));
			out.write(reply.body);
			out.flush();
		} catch (Exception e) {
			// the client went away
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0 && c != '\n')
			if (c != '\r')
				b.write(c);
		if (c < 0 && b.size() == 0)
			return null;
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	private static byte[] readN(InputStream in, int n) throws IOException {
		byte[] b = new byte[n];
		int off = 0;
		while (off < n) {
			int k = in.read(b, off, n - off);
			if (k < 0)
				break;
			off += k;
		}
		return b;
	}

	/** Splits name=value pairs on '&' and decodes %XX escapes ('+' is kept, the client never encodes it). */
	private static void parseQuery(String query, Map<String, String> into) {
		for (String pair : query.split("&")) {
			int e = pair.indexOf('=');
			if (e > 0)
				into.put(decode(pair.substring(0, e)), decode(pair.substring(e + 1)));
		}
	}

	private static String decode(String s) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] raw = s.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < raw.length; i++) {
			if (raw[i] == '%' && i + 2 < raw.length && Character.digit(raw[i + 1], 16) >= 0 && Character.digit(raw[i + 2], 16) >= 0) {
				b.write(Character.digit(raw[i + 1], 16) * 16 + Character.digit(raw[i + 2], 16));
				i += 2;
			} else {
				b.write(raw[i]);
			}
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	private static void parseMultipart(byte[] body, String boundary, Request r) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split(Pattern.quote("--" + boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0)
				continue;
			Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, split));
			if (!m.find())
				continue;
			String data = part.substring(split + 4);
			if (data.endsWith("\r\n"))
				data = data.substring(0, data.length() - 2);
			byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
			if (part.substring(0, split).contains("filename="))
				r.files.put(m.group(1), bytes);
			else
				r.params.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
		}
	}

	// ---------------------------------------------------------------- routes

	private static synchronized Reply route(Request r) throws Exception {
		String p = r.path;
		if (p.startsWith("/user/") || p.equals("/game/all"))
			return new Reply("application/json", social(p, r.params).toString());
		if (p.endsWith("/gameConnect"))
			return new Reply("text/xml", connect(r.params));
		if (p.endsWith("/serverstore"))
			return storeZip(r.params.get("store_id"));
		if (p.endsWith("/image"))
			return itemArt(r.params.get("key"));
		if (p.equals("/gamestate"))
			return new Reply("text/xml", r.method.equals("POST") ? saveGame(r) : fetchGame(r.params));
		if (p.endsWith("/getUserGames"))
			return new Reply("application/json", userGames(r.params.get("userkey")).toString());
		if (p.endsWith("/getGameStateInfo"))
			return new Reply("application/json", gameStateInfo(r.params.get("game")).toString());
		if (p.endsWith("/invitationMilestonesJson"))
			return new Reply("application/json", milestones(inviter(r.params.get("inviterId"))).toString());
		if (p.endsWith("/invitationReceiptAck"))
			return new Reply("application/json", acceptInvite(r.params).toString());
		if (p.endsWith("/acceptedInvitations") || p.endsWith("/invitationMilestones"))
			return new Reply("text/html", invitePage(p.endsWith("/acceptedInvitations"), inviter(r.params.get("inviterId"))));
		if (p.endsWith("/updateCustom"))
			return new Reply("application/json", updateCustom(r.params).toString());
		if (p.endsWith("/saveAboutusInfo")) {
			logs.add("aboutus " + r.params);
			return new Reply("application/json", "{\"status\":\"success\",\"message\":\"saved\"}");
		}
		if (p.endsWith("/inAppPurchased") || p.endsWith("/dazzle") || p.endsWith("/gcm")) {
			logs.add(p.substring(p.lastIndexOf('/') + 1) + " " + r.params);
			if (p.endsWith("/dazzle")) // DazzleRequest takes a batch as received only on status="SUCCESS"
				return new Reply("text/xml", "<ServerResponse status=\"SUCCESS\"/>");
			return new Reply("application/json", "{\"status\":\"OK\"}");
		}
		if (p.endsWith("/showcasejson")) // Google Play alone, unless a test offers the web checkouts
			return new Reply("application/json", showcase().toString());
		if (p.endsWith("/claim") || p.endsWith("/ack"))
			return new Reply("text/xml", claimOrAck(p.endsWith("/ack"), r.params));
		if (p.equals("/") || p.endsWith(".html") || p.endsWith("/offers") || p.endsWith("/googlecheckout") || p.endsWith("/paypal") || p.endsWith("/checkoutstatus"))
			return new Reply("text/html", page(p, r.params));
		Reply none = new Reply("text/plain", "not found");
		none.status = 404;
		return none;
	}

	// ---------------------------------------------------------------- TapFriends

	private static JSONObject status(String code, String message, JSONObject data) throws Exception {
		return new JSONObject().put("status", new JSONObject().put("code", code).put("message", message)).put("data", data);
	}

	private static JSONObject fail(String message) throws Exception {
		return status("0", message, new JSONObject().put("cursor", ""));
	}

	private static Object orNull(String s) {
		return s == null ? JSONObject.NULL : s;
	}

	private static JSONObject userJson(Account a, boolean withPassword) throws Exception {
		return new JSONObject().put("email", orNull(a.email)).put("first_name", orNull(a.firstName))
				.put("last_name", orNull(a.lastName)).put("message", orNull(a.message)).put("udid", orNull(a.udid))
				.put("user_id", a.userId).put("user_key", a.key).put("friends_version", "" + a.friendsVersion)
				.put("password", withPassword ? orNull(a.password) : JSONObject.NULL);
	}

	private static JSONObject userData(Account a) throws Exception {
		return new JSONObject().put("user", userJson(a, true));
	}

	private static Account byId(String userId) {
		for (Account a : accounts)
			if (a.userId.equalsIgnoreCase(userId))
				return a;
		return null;
	}

	private static Account byKey(String key) {
		for (Account a : accounts)
			if (a.key.equals(key))
				return a;
		return null;
	}

	/** The account the credential names: by password, or by udid for an account without one. */
	private static Account auth(JSONObject payload) {
		JSONObject c = payload.optJSONObject("credential");
		if (c == null)
			return null;
		Account a = byId(c.optString("user_id"));
		if (a == null)
			return null;
		if (a.password == null)
			return c.optString("password").isEmpty() && c.optString("udid").equals(a.udid) ? a : null;
		return a.password.equals(c.optString("password")) ? a : null;
	}

	private static Account newAccount(String userId) {
		Account a = new Account();
		a.userId = userId;
		a.key = Long.toHexString(random.nextLong() | Long.MIN_VALUE) + Long.toHexString(random.nextLong() | Long.MIN_VALUE);
		a.inviteCode = Integer.toString(100000 + accounts.size(), 36).toUpperCase();
		accounts.add(a);
		return a;
	}

	private static JSONObject social(String method, Map<String, String> q) throws Exception {
		JSONObject payload = new JSONObject(q.containsKey("payload") ? q.get("payload").trim() : "{}");
		JSONObject params = payload.optJSONObject("params");
		if (params == null)
			params = new JSONObject();
		if (method.equals("/user/generate")) {
			String udid = params.optString("udid");
			for (Account a : accounts)
				if (a.password == null && udid.equals(a.udid))
					return status("1", "Success", userData(a));
			Account a = newAccount("Rancher" + (accounts.size() + 1));
			a.udid = udid;
			return status("1", "Success", userData(a));
		}
		if (method.equals("/user/register")) {
			String id = params.optString("user_id").trim();
			if (id.isEmpty() || params.optString("password").isEmpty())
				return fail("User id and password are required");
			if (byId(id) != null)
				return fail("User id already exists");
			Account a = newAccount(id);
			a.password = params.optString("password");
			a.email = params.optString("email", null);
			return status("1", "Success", userData(a));
		}
		if (method.equals("/user/reset-password")) {
			Account a = byId(params.optString("user_id"));
			if (a == null)
				return fail("No such user");
			if (a.email == null || a.email.isEmpty())
				return fail("No email is registered for this user");
			logs.add("reset-password " + a.userId + " mailed to " + a.email);
			return status("1", "Password sent", new JSONObject());
		}
		if (method.equals("/user/getkey")) {
			Account a = byId(params.optString("user_id"));
			return status(a == null ? "0" : "1", a == null ? "No such user" : "Success",
					new JSONObject().put("user_key", a == null ? "null" : a.key));
		}
		Account me = auth(payload);
		if (me == null)
			return fail("Invalid user id or password");
		if (method.equals("/user/login")) {
			String udid = params.optString("udid");
			boolean elsewhere = me.session != null && !me.session.equals(udid);
			me.session = udid;
			me.udid = udid;
			JSONObject game = new JSONObject().put("game_abbr", params.optString("game_abbr")).put("udid", udid)
					.put("level", "" + params.optInt("level", 1)).put("game_name", params.optString("game_abbr"));
			me.games.put(params.optString("game_abbr"), game);
			return status(elsewhere ? "1001" : "1", elsewhere ? "Logged in on another device" : "Success", userData(me));
		}
		if (method.equals("/user/logout")) {
			me.session = null;
			return status("1", "Success", new JSONObject());
		}
		if (method.equals("/user/get")) {
			Account a = byKey(params.optString("user_key"));
			if (a == null)
				return fail("No such user");
			return status("1", "Success", new JSONObject().put("user", userJson(a, a == me)).put("usergames", new JSONArray(a.games.values())));
		}
		if (method.equals("/game/all"))
			return status("1", "Success", new JSONObject().put("usergames", new JSONArray(me.games.values())));
		if (method.equals("/user/update")) {
			if (params.optString("password").length() > 0)
				me.password = params.optString("password");
			if (params.has("first_name"))
				me.firstName = params.optString("first_name");
			if (params.has("last_name"))
				me.lastName = params.optString("last_name");
			if (params.has("message"))
				me.message = params.optString("message");
			if (params.has("email"))
				me.email = params.optString("email");
			return status("1", "Success", userData(me));
		}
		if (method.equals("/user/rename")) {
			String id = params.optString("user_id").trim();
			Account other = byId(id);
			if (id.isEmpty() || (other != null && other != me))
				return fail("User id already exists");
			me.userId = id;
			return status("1", "Success", userData(me));
		}
		if (method.equals("/user/search")) {
			String value = params.optString("value").toLowerCase();
			int from = params.optString("cursor").matches("\\d+") ? Integer.parseInt(params.optString("cursor")) : 0;
			JSONArray users = new JSONArray();
			int seen = 0;
			String cursor = "";
			for (Account a : accounts) {
				if (a == me || !(a.userId.toLowerCase().contains(value) || (a.firstName + " " + a.lastName).toLowerCase().contains(value)))
					continue;
				if (seen++ < from)
					continue;
				if (users.length() == 20) {
					cursor = "" + (from + 20);
					break;
				}
				users.put(userJson(a, false));
			}
			return status("1", "Success", new JSONObject().put("users", users).put("cursor", cursor));
		}
		if (method.equals("/user/friend/all")) {
			JSONArray friends = new JSONArray();
			for (String k : me.friends)
				friends.put(userJson(byKey(k), false));
			me.friendAdded = false;
			return status("1", "Success", new JSONObject().put("friends", friends));
		}
		if (method.equals("/user/friend/add") || method.equals("/user/friend/remove")) {
			Account f = byKey(params.optString("friend_key"));
			if (f == null || f == me)
				return fail("No such user");
			boolean add = method.endsWith("add");
			if (add && me.friends.contains(f.key))
				return fail("Already a friend");
			if (add) {
				me.friends.add(f.key);
				f.friendAdded = true;
			} else if (!me.friends.remove(f.key)) {
				return fail("Not a friend");
			}
			me.friendsVersion++;
			return status("1", "Success", new JSONObject());
		}
		return fail("Unknown method");
	}

	// ---------------------------------------------------------------- connect

	private static String attr(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String connect(Map<String, String> q) throws Exception {
		Account a = byKey(q.get("userkey"));
		String key = q.get("userkey");
		StringBuilder x = new StringBuilder();
		x.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ServerResponse status=\"OK\" servertime=\"").append(System.currentTimeMillis() / 1000)
				.append("\" gameserver=\"").append(GAME_SERVER).append("\" storeserver=\"").append(WEB)
				.append("\" checkoutserver=\"").append(WEB).append("\" offerserver=\"").append(WEB)
				.append("\" socialserver=\"").append(SOCIAL).append("\" gvsgcms=\"").append(WEB).append("gcm")
				.append("\" showads=\"0\" devstat=\"").append(saves.containsKey(key) ? "exist" : "new")
				.append("\" qauser=\"").append(qaUsers.contains(key) ? "1" : "0")
				.append("\" superuser=\"").append(superUsers.contains(key) ? "1" : "0")
				.append("\" debug=\"").append(debug ? "True" : "False").append("\" inappenabled=\"1\" currencyupdated=\"0\" requesttype=\"").append(attr(q.get("type")))
				.append("\" game=\"").append(attr(q.get("game"))).append("\" game_id=\"1\" default_game=\"").append(attr(q.get("game")))
				.append("\" device=\"").append(attr(q.get("devicetype"))).append("\">");
		int pos = 1;
		for (String store : catalogue().keySet())
			x.append("<store name=\"").append(store).append("\" store_id=\"").append(store).append("\" version=\"1.0\" position=\"")
					.append(pos).append("\" game_id=\"1\" visible_id=\"").append(pos++).append("\" is_active=\"1\"/>");
		x.append("<currencies VStat=\"100\"><currency currency=\"coins\" value=\"0\"/><currency currency=\"bucks\" value=\"0\"/></currencies>");
		x.append("<SocialAction><friendAdded>").append(a != null && a.friendAdded ? "True" : "False").append("</friendAdded></SocialAction>");
		x.append("<gameUpdate force=\"False\" message=\"\" min_version=\"1.0\" url=\"market://details?id=com.teltabex.dreamranch\"/>");
		x.append("<dazzle count_threshold=\"10\" dazzle_server=\"").append(WEB).append("dazzle\" log_transaction=\"1\" log_event=\"1\" log_offer=\"1\" logging_type=\"1\" time_threshold=\"60\"/>");
		x.append("<InviterDetails><InviteeRewarded>").append(rewardedInvitees.contains(key)).append("</InviteeRewarded><InviterId>")
				.append(a == null ? "" : a.inviteCode).append("</InviterId></InviterDetails>");
		if (userMessage != null)
			x.append(userMessage);
		if (promotion != null)
			x.append(promotion);
		JSONObject custom = new JSONObject();
		custom.put("RanchStoreUrl", "market://details?id=com.teltabex.dreamranch").put("bucksforcalltruck", "5")
				.put("inappEnabled", "true").put("paypalEnabled", "" + webCheckout).put("checkoutEnabled", "" + webCheckout)
				.put("companyEmail", "support@studio.example").put("defaultQuestSpeedUp", "10").put("dialySpinEnabled", "true")
				.put("htLimit", "3-6").put("rewardProbability", "50").put("htReward", new JSONObject().put("data", new JSONArray()
						.put(new JSONObject().put("id", 0).put("type", 0).put("probability", 50).put("coins", 100).put("XP", 5).put("bucks", 0))
						.put(new JSONObject().put("id", 701).put("type", 3).put("probability", 30).put("coins", 0).put("XP", 5).put("bucks", 0))
						.put(new JSONObject().put("id", 1401).put("type", 34).put("probability", 20).put("coins", 0).put("XP", 5).put("bucks", 1))).toString())
				.put("inapp_cancel_retry_time", "5").put("inviteeRewardID", "5007").put("updateRewardId", "5005")
				.put("inviteFacebookMsg", "Come and farm with me! Enter my invite code <code> in the game.<newline>")
				.put("mediumMessage", "Join me on my ranch!").put("isMGEnable", "true").put("mgDisableMsg", "Mini-games are switched off.")
				.put("mgEnableForAboveVersion", "true").put("mgMinVersion", "1.0").put("minigameslist", "Ranch Puzzle, Ranch Memory")
				.put("ordeExpireTime", "120").put("orderWaitTime", "5").put("timebonusminutespercoin", "10")
				.put("tou", "http://studio.example/tou.html").put("pp", "http://studio.example/privacy.html")
				.put("touVersion", "1").put("mapUnlockLevel", "5")
				.put("spoilTime", new JSONObject().put("cropsminspoiltime", 86400).put("cropsbybucksminspoiltime", 172800)
						.put("cropsmaxspoilpercentage", 100).put("treesminspoiltime", 86400).put("treesbybucksminspoiltime", 172800)
						.put("treesmaxspoilpercentage", 100).toString());
		x.append("<custom_attributes>").append(attr(custom.toString())).append("</custom_attributes>");
		JSONObject own = new JSONObject((a == null ? new JSONObject() : a.custom).toString());
		if (debug)
			own.put("debug", "true");
		x.append("<custom>").append(attr(own.toString())).append("</custom>");
		return x.append("</ServerResponse>").toString();
	}

	private static JSONObject updateCustom(Map<String, String> q) throws Exception {
		Account a = byKey(q.get("udid"));
		if (a == null)
			return new JSONObject().put("STATUS", "ERROR").put("MSG", "No such user");
		JSONObject c = new JSONObject(q.get("custom"));
		for (java.util.Iterator<String> it = c.keys(); it.hasNext();) {
			String k = it.next();
			a.custom.put(k, c.getString(k));
		}
		logs.add("updateCustom " + a.key + " " + c);
		return new JSONObject().put("STATUS", "OK").put("MSG", "Updated");
	}

	// ---------------------------------------------------------------- store

	/** Store name to its INSERT statements, read from catalogue.sql ("-- store: Name" opens a section). */
	private static Map<String, List<String>> catalogue() throws IOException {
		if (catalogue == null) {
			catalogue = new LinkedHashMap<String, List<String>>();
			StringBuilder common = new StringBuilder();
			List<String> current = null;
			StringBuilder stmt = new StringBuilder();
			for (String line : Files.readAllLines(new File(DIR + "catalogue.sql").toPath(), StandardCharsets.UTF_8)) {
				if (line.startsWith("-- store: ")) {
					current = new ArrayList<String>();
					catalogue.put(line.substring(10).trim(), current);
					continue;
				}
				if (line.trim().startsWith("--") || line.trim().isEmpty())
					continue;
				stmt.append(line).append('\n');
				if (line.trim().endsWith(";")) {
					if (current == null)
						common.append(stmt);
					else
						current.add(stmt.toString());
					stmt.setLength(0);
				}
			}
			commonSql = common.toString();
		}
		return catalogue;
	}

	private static Reply storeZip(String store) throws Exception {
		if (!catalogue().containsKey(store)) {
			Reply none = new Reply("text/plain", "no such store");
			none.status = 404;
			return none;
		}
		byte[] zip = storeZips.get(store);
		if (zip == null) {
			File db = File.createTempFile(store, ".db");
			db.delete();
			SQLiteDatabase d = SQLiteDatabase.openOrCreateDatabase(db, null);
			for (String s : commonSql.split(";\n"))
				if (!s.trim().isEmpty())
					d.execSQL(s);
			for (String s : catalogue.get(store))
				d.execSQL(s.trim().replaceAll(";$", ""));
			d.close();
			Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
			entries.put(store + ".db", Files.readAllBytes(db.toPath()));
			db.delete();
			zip = zip(entries);
			storeZips.put(store, zip);
		}
		return new Reply("application/zip", zip);
	}

	private static final Pattern ZIP_KEY = Pattern.compile("'([A-Za-z0-9_]+),zip'");

	private static final Pattern OUTPUT_ID = Pattern.compile("\\{\"barnid\":\"(\\d+)\"");
	private static final Pattern INPUT_NAME = Pattern.compile("\"inputname\":\"([^\"]*)\"");

	/**
	 * The art zip of the item whose zip key is asked: placeholder frames (0-12, or the cards 0-18
	 * of a memory theme), base.png, thumb.png, store.png (the store icon), the event plot's
	 * arch_2.png and energy bar, the land's map.png and the fertilizer's two images, a trap's
	 * button images; for an animal or maker (a row naming _premiuminputs) the data.plist
	 * TRObjectFactory builds it from, for a creature its animations.
	 */
	private static Reply itemArt(String key) throws Exception {
		String item = null;
		for (List<String> rows : catalogue().values())
			for (String row : rows)
				for (String line : row.split("\n")) {
					Matcher m = ZIP_KEY.matcher(line);
					while (m.find())
						if (m.group(1).equals(key))
							item = line;
				}
		if (item == null || key == null) {
			Reply none = new Reply("text/plain", "no such item");
			none.status = 404;
			return none;
		}
		int rgb = key.hashCode() & 0xffffff;
		Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
		int frames = key.startsWith("theme") ? 18 : 12;
		for (int i = 0; i <= frames; i++)
			entries.put(i + ".png", png(40, 30, rgb, i % 8));
		entries.put("base.png", png(40, 20, rgb, 7));
		entries.put("thumb.png", png(32, 32, rgb, 0));
		entries.put("store.png", png(32, 32, rgb, 0));
		entries.put("arch_2.png", png(40, 20, rgb, 3));
		for (String bar : new String[] { "energyLabelBg", "event_plotEnergyIcon", "energy_plusSign" })
			entries.put(bar + ".png", png(16, 16, rgb, 6));
		entries.put("map.png", png(48, 32, rgb, 2));
		entries.put("fertilizer.png", png(30, 20, rgb, 1));
		entries.put("fertilizer_selected.png", png(30, 20, rgb, 5));
		List<String> inputs = new ArrayList<String>();
		for (Matcher m = INPUT_NAME.matcher(item); m.find();)
			inputs.add(m.group(1));
		// A builder with several outputs gets the select-output button; its icon (animation key 101) is named after the output's barn item.
		List<String> outputs = new ArrayList<String>();
		for (Matcher m = OUTPUT_ID.matcher(item); m.find();)
			for (String row : catalogue().get("Barn"))
				for (Matcher b = Pattern.compile("\\(" + m.group(1) + ", 81, " + m.group(1) + ", '([^']*)'").matcher(row); b.find();)
					outputs.add(b.group(1));
		if (!inputs.isEmpty()) {
			entries.put("data.plist", builderPlist(inputs, outputs.size() > 1).getBytes(StandardCharsets.UTF_8));
			for (int i = 0; i <= frames; i++)
				entries.put(i + "_selected.png", png(40, 30, rgb, (i + 4) % 8));
			for (String output : outputs.size() > 1 ? outputs : new ArrayList<String>())
				entries.put("101/" + output + "_smallicon.png", png(16, 16, rgb, 4));
		}
		if (key.startsWith("trap"))
			for (String b : new String[] { "btnbucksactive", "btnbucksinactive", "btncoinsactive", "btncoinsinactive" })
				entries.put("image/" + b + ".png", png(60, 30, rgb, b.length()));
		if (key.startsWith("creature")) {
			entries.put("data.plist", creaturePlist().getBytes(StandardCharsets.UTF_8));
			for (int k = 600; k <= 603; k++)
				for (int i = 0; i < 2; i++)
					entries.put(k + "/" + i + ".png", png(20, 20, rgb, i + 2 * (k - 600)));
		}
		return new Reply("application/zip", zip(entries));
	}

	/**
	 * A creature's data.plist (TREventButton): a two-frame animation per creature animation key
	 * (600 sitting on the grown crop, endless; 601 the jump, 602 and 603 the bucks and coins
	 * traps, half a second each), each telling the crop when it ends.
	 */
	private static String creaturePlist() {
		StringBuilder p = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>")
				.append("<key>contentsize</key><dict><key>height</key><integer>40</integer></dict><key>animations</key><array>");
		for (int k = 600; k <= 603; k++)
			p.append("<dict><key>key</key><integer>").append(k).append("</integer><key>subkey</key><integer>0</integer>")
					.append("<key>images</key><array><string>0.png</string><string>1.png</string></array>")
					.append("<key>positionoffset</key><dict><key>x</key><integer>20</integer><key>y</key><integer>0</integer></dict>")
					.append("<key>zIndex</key><integer>5</integer><key>visible</key>").append(k == 600 ? "<true/>" : "<false/>")
					.append("<key>default</key><real>").append(k == 600 ? "-1" : "0.5").append("</real><key>interval</key><real>0.1</real>")
					.append("<key>delay</key><real>0</real><key>wait</key><real>0</real><key>hidewhenstopped</key><false/>")
					.append("<key>setdelegate</key><true/></dict>");
		return p.append("</array></dict></plist>").toString();
	}

	/**
	 * A builder's data.plist: its body (0.png), one output with three places and an input box with
	 * three places per input name (TRUIObject shows up to three goods in each; the frame shown is
	 * the good's barn id). With selectOutput it has the select-output button (smallicon, tag 15).
	 */
	private static String builderPlist(List<String> inputs, boolean selectOutput) {
		StringBuilder p = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict><key>basicattributes</key><dict>")
				.append("<key>contentsize</key><dict><key>width</key><real>120</real><key>height</key><real>90</real></dict>")
				.append("<key>playrandomanimation</key><false/><key>inputenabled</key><true/><key>outputenabled</key><true/>")
				.append("<key>automaticinputselection</key><false/><key>inputcount</key><integer>").append(inputs.size())
				.append("</integer><key>outputcount</key><integer>1</integer><key>gridsize</key><dict><key>width</key><integer>8</integer>")
				.append("<key>height</key><integer>8</integer></dict><key>istall</key><false/>")
				.append(selectOutput ? "<key>smallicon</key><dict><key>tag</key><integer>15</integer><key>buttonimageposition</key><dict><key>x</key><real>4</real>"
						+ "<key>y</key><real>4</real></dict><key>menuposition</key><dict><key>x</key><real>100</real><key>y</key><real>70</real></dict></dict>" : "").append("</dict>")
				.append("<key>staticimages</key><array>").append(sprite("0.png", false, 0, 0, 90, "positionoffset")).append("</array>")
				.append("<key>outputs</key><array><dict>").append(box(0, 3, 3, 8)).append("<key>outputsprite</key><array>")
				.append(places(10, 40)).append("</array></dict></array><key>inputs</key><array>");
		for (int i = 0; i < inputs.size(); i++)
			p.append("<dict>").append(box(8 * i / inputs.size(), 8 * (i + 1) / inputs.size(), 0, 3)).append("<key>inputboxname</key><string>").append(attr(inputs.get(i)))
					.append("</string><key>inputsprite</key><array>").append(places(60 + 30 * i, 20)).append("</array></dict>");
		return p.append("</array></dict></plist>").toString();
	}

	private static String places(int x, int y) {
		return sprite("1.png", true, 1, x, y, "position") + sprite("1.png", true, 1, x + 8, y + 4, "position")
				+ sprite("1.png", true, 1, x + 16, y + 8, "position");
	}

	/** The cells of the 8 by 8 footprint that a tap on the output or an input box hits (max exclusive). */
	private static String box(int fromX, int toX, int fromY, int toY) {
		return "<key>minpoint</key><dict><key>x</key><integer>" + fromX + "</integer><key>y</key><integer>" + fromY + "</integer></dict>"
				+ "<key>maxpoint</key><dict><key>x</key><integer>" + toX + "</integer><key>y</key><integer>" + toY + "</integer></dict>";
	}

	/** A sprite entry; an animated one (output or input place) starts hidden under animation key 0. */
	private static String sprite(String file, boolean animated, int z, int x, int y, String positionKey) {
		return "<dict>" + (animated ? "<key>key</key><integer>0</integer><key>reversible</key><false/>" : "")
				+ "<key>filename</key><string>" + file + "</string><key>zindex</key><integer>" + z + "</integer><key>visible</key>"
				+ (animated ? "<false/>" : "<true/>") + "<key>" + positionKey + "</key><dict><key>x</key><real>" + x
				+ "</real><key>y</key><real>" + y + "</real></dict></dict>";
	}

	private static byte[] zip(Map<String, byte[]> entries) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ZipOutputStream z = new ZipOutputStream(b);
		for (Map.Entry<String, byte[]> e : entries.entrySet()) {
			z.putNextEntry(new ZipEntry(e.getKey()));
			z.write(e.getValue());
			z.closeEntry();
		}
		z.close();
		return b.toByteArray();
	}

	/** A solid RGB PNG; the shade steps with frame so the frames of one item differ. */
	static byte[] png(int w, int h, int rgb, int frame) throws IOException {
		int r = Math.min(255, ((rgb >> 16) & 0xff) / 2 + 20 * frame), g = ((rgb >> 8) & 0xff) / 2 + 64, bl = (rgb & 0xff) / 2;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				raw.write(r);
				raw.write(g);
				raw.write(bl);
			}
		}
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		DeflaterOutputStream d = new DeflaterOutputStream(idat, new Deflater(9));
		d.write(raw.toByteArray());
		d.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		out.write(new byte[] { (byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length });
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.write(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c });
	}

	// ---------------------------------------------------------------- game state

	private static String saveGame(Request r) {
		String key = r.params.get("userkey");
		byte[] zip = r.files.get("gamestate");
		if (key == null || zip == null || zip.length == 0)
			return "<ServerResponse status_code=\"0\" message=\"No game state\"/>";
		int xp = Integer.parseInt(r.params.get("experience"));
		Save old = saves.get(key);
		if (old != null && old.xp > xp)
			return "<ServerResponse status_code=\"0\" message=\"Saved experience is higher\"/>";
		Save s = new Save();
		s.zip = zip;
		s.udid = r.params.get("udid");
		s.game = r.params.get("game");
		s.level = Integer.parseInt(r.params.get("level"));
		s.xp = xp;
		s.time = System.currentTimeMillis() / 1000;
		saves.put(key, s);
		return "<ServerResponse status_code=\"1\" message=\"Saved\"/>";
	}

	private static String fetchGame(Map<String, String> q) {
		String key = null;
		String type = q.get("type");
		if ("userkey".equals(type)) {
			key = q.get("userkey");
		} else if ("neighbor".equals(type)) {
			List<String> others = new ArrayList<String>();
			for (Map.Entry<String, Save> e : saves.entrySet())
				if (!q.get("udid").equals(e.getValue().udid))
					others.add(e.getKey());
			if (!others.isEmpty())
				key = others.get(random.nextInt(others.size()));
		} else {
			for (Map.Entry<String, Save> e : saves.entrySet())
				if (e.getValue().udid.equals(q.get("udid")))
					key = e.getKey();
		}
		Save s = key == null ? null : saves.get(key);
		if (s == null)
			return "<ServerResponse status=\"error\" message=\"No saved game\"/>";
		return "<ServerResponse status=\"OK\" userKey=\"" + key + "\"><GameState udid=\"" + s.udid + "\">"
				+ Base64.getEncoder().encodeToString(s.zip) + "</GameState></ServerResponse>";
	}

	private static JSONArray userGames(String key) throws Exception {
		JSONArray games = new JSONArray();
		Save s = key == null ? null : saves.get(key);
		if (s != null)
			games.put(new JSONObject().put("game", s.game).put("last_saved", s.time).put("exp", s.xp).put("level", s.level));
		return games;
	}

	/** The saved-game details of the users named (a JSON array of user keys, or one key). */
	private static JSONArray gameStateInfo(String game) throws Exception {
		JSONArray keys = game != null && game.trim().startsWith("[") ? new JSONArray(game) : new JSONArray().put(game);
		JSONArray out = new JSONArray();
		for (int i = 0; i < keys.length(); i++) {
			Save s = saves.get(keys.optString(i));
			if (s != null)
				out.put(new JSONObject().put("userkey", keys.optString(i)).put("udid", s.udid).put("level", s.level).put("exp", s.xp).put("last_saved", s.time));
		}
		return out;
	}

	// ---------------------------------------------------------------- invitations

	private static Account inviter(String code) {
		for (Account a : accounts)
			if (a.inviteCode.equalsIgnoreCase(code == null ? "" : code.trim()))
				return a;
		return null;
	}

	private static final int[] MILESTONES = { 1, 3, 5, 10 };
	/** reward ids of the catalogue's invite milestone rewards (5, 10, 20 and 50 bucks) */
	private static final int[] MILESTONE_REWARDS = { 5008, 5009, 5010, 5011 };

	private static JSONObject milestones(Account a) throws Exception {
		List<JSONObject> accepted = a == null || !invites.containsKey(a.key) ? new ArrayList<JSONObject>() : invites.get(a.key);
		JSONArray ms = new JSONArray();
		for (int i = 0; i < MILESTONES.length; i++)
			ms.put(new JSONObject().put("status", accepted.size() >= MILESTONES[i] ? "Achieved" : "Not Achieved")
					.put("reward", MILESTONE_REWARDS[i]).put("detail", MILESTONES[i] + " friends accepted"));
		return new JSONObject().put("milestones", ms).put("accepted_invites", new JSONArray(accepted));
	}

	private static JSONObject acceptInvite(Map<String, String> q) throws Exception {
		Account inviter = inviter(q.get("inviterId"));
		Account invitee = inviter(q.get("inviteeId"));
		if (inviter == null)
			return new JSONObject().put("status", "ERROR").put("message", "This invite code is not valid.");
		if (inviter == invitee)
			return new JSONObject().put("status", "ERROR").put("message", "You cannot accept your own invite code.");
		String inviteeKey = invitee == null ? q.get("inviteeId") : invitee.key;
		if (rewardedInvitees.contains(inviteeKey))
			return new JSONObject().put("status", "ERROR").put("message", "You have already accepted an invitation.");
		rewardedInvitees.add(inviteeKey);
		if (!invites.containsKey(inviter.key))
			invites.put(inviter.key, new ArrayList<JSONObject>());
		invites.get(inviter.key).add(new JSONObject().put("date", System.currentTimeMillis() / 1000)
				.put("invite_id", "" + (rewardedInvitees.size())).put("level", Integer.parseInt(q.get("inviteeLevel")))
				.put("name", q.get("inviteeSocialName")));
		return new JSONObject().put("status", "OK").put("message", "Invitation accepted");
	}

	private static String invitePage(boolean accepted, Account a) throws Exception {
		JSONObject m = milestones(a);
		StringBuilder h = new StringBuilder("<html><body><h3>").append(accepted ? "Accepted invitations" : "Invitation milestones").append("</h3><ul>");
		JSONArray list = m.getJSONArray(accepted ? "accepted_invites" : "milestones");
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			h.append("<li>").append(accepted ? attr(o.optString("name")) + ", level " + o.optInt("level") : attr(o.optString("detail")) + ": " + o.optString("status")).append("</li>");
		}
		if (list.length() == 0)
			h.append("<li>None yet.</li>");
		return h.append("</ul></body></html>").toString();
	}

	// ---------------------------------------------------------------- pages

	/**
	 * A claim link (claim) answers the claim of a paid order of the user; the acknowledgement (ack) takes a paid order once.
	 * An order not paid, not the user's or already acknowledged is refused.
	 */
	private static String claimOrAck(boolean ack, Map<String, String> q) throws IOException {
		String number = q.get("order_number");
		String[] o = webOrders.get(number);
		String tag = ack ? "gco-ack-response" : "gco-claim-response";
		if (o == null || !o[0].equals(q.get("udid")) || !paidWebOrders.contains(number) || (ack ? !acknowledgedWebOrders.add(number) : acknowledgedWebOrders.contains(number)))
			return "<" + tag + " status=\"REFUSED\"><order-number>" + attr(number) + "</order-number></" + tag + ">";
		if (ack)
			return "<" + tag + " status=\"OK\"><order-number>" + number + "</order-number></" + tag + ">";
		Matcher price = Pattern.compile("'" + Pattern.quote(o[1]) + "'.*?default,inapp,([0-9.]+)").matcher(String.join("\n", catalogue().get("Currency")));
		return "<" + tag + " status=\"OK\"><order-number>" + number + "</order-number><currency-amount>" + o[1].substring(o[1].indexOf('_') + 1)
				+ "</currency-amount><currency-type>" + o[1].substring(0, o[1].indexOf('_') - 1) + "</currency-type><package-price>" + (price.find() ? price.group(1) : "")
				+ "</package-price>" + (o[2].equals("paypal") ? "<paypal-order />" : "") + "</" + tag + ">";
	}

	/** Each gateway's page for each pack amount (the game adds "&udid=" to the url). */
	private static JSONObject showcase() throws Exception {
		JSONObject showcase = new JSONObject().put("status", "OK");
		for (String[] packs : new String[][] { { "bucks", "10", "50", "100" }, { "coins", "1000", "5000" } }) {
			JSONObject gateways = new JSONObject();
			for (String gateway : webCheckout ? new String[] { "googlecheckout", "paypal" } : new String[0]) {
				JSONObject amounts = new JSONObject();
				for (int i = 1; i < packs.length; i++)
					amounts.put(packs[i], new JSONObject().put("url", WEB + gateway + "?package=" + packs[0] + "_" + packs[i]));
				gateways.put(gateway, amounts);
			}
			showcase.put(packs[0], gateways);
		}
		return showcase;
	}

	private static String page(String path, Map<String, String> q) {
		if (path.endsWith("/checkoutstatus")) { // the user's orders not yet acknowledged, each with its claim link
			StringBuilder h = new StringBuilder("<html><head><title>Claim</title></head><body>");
			for (Map.Entry<String, String[]> o : webOrders.entrySet())
				if (o.getValue()[0].equals(q.get("udid")) && !acknowledgedWebOrders.contains(o.getKey()))
					h.append("<p><a href=\"").append(WEB).append("claim?order_number=").append(o.getKey()).append("&amp;udid=").append(attr(o.getValue()[0]))
							.append("\">Order ").append(o.getKey()).append(", ").append(attr(o.getValue()[1])).append(paidWebOrders.contains(o.getKey()) ? ": paid" : ": not paid").append("</a></p>");
			return h.append(h.indexOf("<p>") < 0 ? "<p>No purchases to claim.</p>" : "").append("</body></html>").toString();
		}
		if (path.endsWith("/googlecheckout") || path.endsWith("/paypal")) { // the stand-in takes no payment; the order it starts is paid only if a test said so
			String number = "" + (1001 + webOrders.size());
			webOrders.put(number, new String[] { q.get("udid"), q.get("package"), path.substring(path.lastIndexOf('/') + 1) });
			if (payNextWebOrder)
				paidWebOrders.add(number);
			payNextWebOrder = false;
			return "<html><head><title>Checkout</title></head><body><h3>" + attr(q.get("package")) + "</h3><p>Order " + number + ": payment is not available.</p></body></html>";
		}
		String title = path.endsWith("ranch_help.html") ? "Help" : path.endsWith("tou.html") ? "Terms of Use"
				: path.endsWith("privacy.html") ? "Privacy Policy" : path.endsWith("/offers") ? "Free currency offers"
				: path.equals("/") ? "Home" : "Currency offers";
		String text = path.endsWith("/offers") || path.endsWith("/showcasejson") ? "There are no offers at the moment."
				: "Plow plots, plant seeds and harvest crops when they are grown. Feed animals and collect what they make.";
		return "<html><head><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + text + "</p></body></html>";
	}
}
