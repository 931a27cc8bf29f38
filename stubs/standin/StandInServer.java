// Stand-in for the Wi-Fi SDK's union server, the portal check page and the article app's server:
// a JDK HTTP server on 127.0.0.1 that keeps what it is sent and answers from that.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StandInServer {

	static final String SUCCESS = "<HTML><HEAD><TITLE>Success</TITLE></HEAD><BODY>Success</BODY></HTML>";
	static final String PORTAL = "/portal/login.html";
	static final String LOGIN = "<html><body><form method=\"post\" action=\"" + PORTAL + "\">"
			+ "<input name=\"user\"/><input name=\"password\" type=\"password\"/>"
			+ "<input type=\"submit\" value=\"Login\"/></form></body></html>";
	// the app secret the SDK signs with (AppState.appSecret)
	static final String SECRET = "";

	private final HttpServer server;
	private volatile boolean portal;
	private volatile boolean inPlace;
	private final Map<String, List<Map<String, String>>> received = new HashMap<>();
	// shared networks by BSSID, and the BSSIDs whose password was reported bad
	private final Map<String, JSONObject> networks = new LinkedHashMap<>();
	private final Set<String> bad = new HashSet<>();

	private StandInServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			try {
				handle(ex);
			} catch (Exception e) {
				e.printStackTrace();
				reply(ex, 500, e.toString());
			}
		});
		server.start();
	}

	/** Binds a free port and points wifiunion.server and article.server at it. */
	public static StandInServer start() {
		try {
			StandInServer s = new StandInServer();
			System.setProperty("wifiunion.server", s.url());
			System.setProperty("article.server", s.url());
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** With a portal, the check page redirects to the portal's login page until a login. */
	public void setPortal(boolean portal) {
		this.portal = portal;
	}

	/** The portal answers the check page with its login page itself, with no redirect. */
	public void setPortalInPlace(boolean inPlace) {
		this.portal = inPlace;
		this.inPlace = inPlace;
	}

	/** Form fields of each request to that path, in order (a union message as decoded). */
	public synchronized List<Map<String, String>> received(String path) {
		return new ArrayList<>(received.getOrDefault(path, new ArrayList<>()));
	}

	private void handle(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		Map<String, String> form = parse(ex.getRequestURI().getRawQuery());
		form.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		if (path.equals("/check/success.html") && portal && inPlace) {
			reply(ex, 200, LOGIN);
		} else if (path.equals("/check/success.html")) {
			if (portal)
				ex.getResponseHeaders().set("Location", url() + PORTAL);
			reply(ex, portal ? 302 : 200, portal ? "" : SUCCESS);
		} else if (path.equals(PORTAL)) {
			if (ex.getRequestMethod().equals("POST")) {
				record(path, form);
				portal = false;
			}
			reply(ex, 200, LOGIN);
		} else if (path.equals("/mobile/info")) {
			record(path, form);
			reply(ex, 200, "{\"code\":0}");
		} else if (path.startsWith("/union/")) {
			reply(ex, 200, union(path, form).toString());
		} else {
			reply(ex, 404, "not found");
		}
	}

	private synchronized JSONObject union(String path, Map<String, String> form) throws Exception {
		String sent = form.get("message");
		String key = form.get("appkey") + SECRET + "" + form.get("timestamp");
		String message;
		try {
			message = sent == null ? null : decode(key, sent);
		} catch (Exception e) {
			return new JSONObject().put("code", 400).put("msg", "bad message");
		}
		// addCommonParams signs the plain message, addTokenParams the encoded one
		String token = form.get("token");
		if (token == null || !(token.equals(md5(key + (message == null ? "" : message)))
				|| token.equals(md5(key + sent))))
			return new JSONObject().put("code", 403).put("msg", "bad token");
		if (message != null)
			form.put("message", message);
		record(path, form);
		JSONObject answer = new JSONObject().put("code", 0);
		if (path.equals("/union/share")) {
			JSONArray shared = new JSONArray(message);
			for (int i = 0; i < shared.length(); i++) {
				JSONObject n = shared.getJSONObject(i);
				networks.put(n.getString("mac"), new JSONObject().put("ssid", n.getString("ssid"))
						.put("mac", n.getString("mac")).put("passwd", n.optString("passwd"))
						.put("security", n.optInt("security")).put("netType", 1));
				bad.remove(n.getString("mac"));
			}
		} else if (path.equals("/union/sync")) {
			JSONArray scanned = new JSONArray(message);
			JSONArray list = new JSONArray();
			for (int i = 0; i < scanned.length(); i++) {
				String mac = scanned.getJSONObject(i).optString("mac");
				if (networks.containsKey(mac) && !bad.contains(mac))
					list.put(networks.get(mac));
			}
			answer.put("list", list);
		} else if (path.equals("/union/report")) {
			bad.add(new JSONObject(message).getString("mac"));
		} else if (!path.equals("/union/connectlog")) {
			answer.put("code", 404).put("msg", "unknown call");
		}
		return answer;
	}

	private synchronized void record(String path, Map<String, String> form) {
		received.computeIfAbsent(path, p -> new ArrayList<>()).add(form);
	}

	private static Map<String, String> parse(String text) {
		Map<String, String> form = new LinkedHashMap<>();
		if (text != null && !text.isEmpty())
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return form;
	}

	// the SDK's message encoding: AES, key = MD5 of the key string, Base64 text
	private static String decode(String key, String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(
				MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "AES"));
		return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
	}

	private static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
			hex.append(String.format("%02x", b));
		return hex.toString();
	}

	private static void reply(HttpExchange ex, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", body.startsWith("{") ? "application/json" : "text/html");
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
