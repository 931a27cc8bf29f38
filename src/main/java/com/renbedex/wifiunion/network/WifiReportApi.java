/*
 * Talks to the union server through form POSTs. WifiUtils supplies the common or token params
 * around a JSON message. syncWifiList batches the scanned networks not yet uploaded, posts them,
 * stores the returned union routes through WifiUtils and refreshes WifiPasswordManager. The three
 * static collections carry the upload state between calls. Share, report and connect-log calls
 * each send one request and print any failure.
 */
package com.renbedex.wifiunion.network;

import com.renbedex.wifiunion.WifiPasswordManager;
import com.renbedex.wifiunion.model.WifiInfoModel;
import com.renbedex.wifiunion.util.WifiUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests to the union server, each a form with the common (or token) params and a JSON message;
 * the server answers JSON with a "code", 0 on success.
 */
public class WifiReportApi {

	// 本次同步发送的wifi
	public static List currentBatch = Collections.synchronizedList(new ArrayList());
	// 待服务器核对的wifi，以路由mac为键
	public static Map pendingByMac = Collections.synchronizedMap(new HashMap());
	// 已上报的wifi，以路由mac为键
	public static Map uploadedByMac = Collections.synchronizedMap(new HashMap());

	// 服务器地址，系统属性wifiunion.server可改
	public static String server() {
		return System.getProperty("wifiunion.server", "http://api.portal.example");
	}

	/**
	 * Sends the scanned networks not yet uploaded (and those still pending) and saves the union
	 * routes that come back. Returns the server's code, or -1 when the request fails.
	 */
	public static synchronized int syncWifiList(List scanned) {
		if (scanned == null)
			return -1;
		// A MAC already uploaded is skipped. Others are queued by MAC, so rescanning the same
		// router replaces its entry instead of adding a second one.
		for (Object o : scanned) {
			WifiInfoModel wifi = (WifiInfoModel) o;
			if (!uploadedByMac.containsKey(wifi.routeMac))
				pendingByMac.put(wifi.routeMac, wifi);
		}
		List batch;
		// Iterating a synchronizedMap view needs the map's own lock; the wrapper only locks single
		// calls.
		synchronized (pendingByMac) {
			batch = new ArrayList(pendingByMac.values());
		}
		// currentBatch shows other threads what is being sent; it is emptied after the reply.
		currentBatch.clear();
		currentBatch.addAll(batch);
		// With nothing pending, returns 0 and sends no request.
		if (batch.isEmpty())
			return 0;
		try {
			JSONArray message = new JSONArray();
			for (Object o : batch)
				message.put(toJson((WifiInfoModel) o));
			JSONObject answer = post("/union/sync", message.toString(), true);
			// A reply without "code" counts as -1.
			int code = answer.optInt("code", -1);
			if (code == 0) {
				JSONArray routes = answer.optJSONArray("list");
				for (int i = 0; routes != null && i < routes.length(); i++) {
					JSONObject o = routes.getJSONObject(i);
					WifiInfoModel route = new WifiInfoModel();
					route.ssid = o.getString("ssid");
					route.routeMac = o.getString("mac");
					route.passwd = o.optString("passwd");
					route.wifiSecurityType = o.optInt("security");
					route.netType = o.optInt("netType");
					WifiUtils.saveUnionRoute(route);
				}
				// Only on code 0 do the sent networks move from pending to uploaded; otherwise
				// they stay pending and are sent again on the next call.
				for (Object o : batch) {
					WifiInfoModel wifi = (WifiInfoModel) o;
					uploadedByMac.put(wifi.routeMac, wifi);
					pendingByMac.remove(wifi.routeMac);
				}
				// The reload runs after the routes are saved, so the next scanWifiList sees the
				// new union routes.
				WifiPasswordManager.getInstance().refreshPasswords(false);
			}
			currentBatch.clear();
			return code;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Shares the networks with their passwords. Returns the server's code, or -1.
	 */
	public static int shareWifiList(List wifis) {
		try {
			JSONArray message = new JSONArray();
			for (Object o : wifis)
				message.put(toJson((WifiInfoModel) o));
			// Each network's password is part of its JSON object.
			return post("/union/share", message.toString(), true).optInt("code", -1);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	// 联盟wifi密码错误
	public static void reportWifi(WifiInfoModel wifi) {
		try {
			post("/union/report", toJson(wifi).toString(), true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 连接结果日志
	public static void markConnectLog(WifiInfoModel wifi, boolean success) {
		if (wifi == null)
			return;
		try {
			// false selects the token params instead of the common ones.
			post("/union/connectlog", toJson(wifi).put("success", success).toString(), false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static JSONObject toJson(WifiInfoModel wifi) throws Exception {
		return new JSONObject().put("ssid", wifi.ssid).put("mac", wifi.routeMac)
				.put("passwd", wifi.passwd).put("security", wifi.wifiSecurityType)
				.put("level", wifi.wifiLevel).put("netType", wifi.netType);
	}

	private static JSONObject post(String path, String message, boolean common) throws Exception {
		List params = new ArrayList();
		if (common)
			WifiUtils.addCommonParams(params, message);
		else
			WifiUtils.addTokenParams(params, message);
		StringBuilder form = new StringBuilder();
		for (Object o : params) {
			BasicNameValuePair pair = (BasicNameValuePair) o;
			// A param with a null value is left out of the form.
			if (pair.getValue() == null)
				continue;
			form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(pair.getName(), "UTF-8"))
					.append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}
		// setDoOutput(true) makes HttpURLConnection send a POST even though no method is set.
		HttpURLConnection conn = (HttpURLConnection) new URL(server() + path).openConnection();
		conn.setConnectTimeout(6000);
		conn.setReadTimeout(6000);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		// For an HTTP error status, getInputStream throws, so callers return -1 or print the
		// error.
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		// The whole body is collected before decoding, so a multi-byte UTF-8 character split
		// across buffers still decodes correctly.
		for (int n; (n = in.read(buffer)) != -1;)
			body.write(buffer, 0, n);
		in.close();
		return new JSONObject(body.toString("UTF-8"));
	}
}
