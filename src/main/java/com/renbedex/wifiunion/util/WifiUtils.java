/*
 * Gathers helpers for a Wi-Fi sharing client: string settings in a shared preference file, signed
 * request parameter lists, device identifiers and the app signature, a captive-portal redirect
 * probe, and Wi-Fi records kept in local tables. The request builders fetch a server timestamp
 * into AppState.requestTimestamp and derive the token and the encrypted message from that same
 * value. The save methods pass through toSaveModel, which encrypts passwords before they reach the
 * database, and trim the shared and union tables once they hold 100 rows. The preference handle
 * and the MAC address are cached in static fields shared by every caller.
 */
package com.renbedex.wifiunion.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renbedex.wifiunion.AppContextHolder;
import com.renbedex.wifiunion.EncodeTool;
import com.renbedex.wifiunion.dialog.AppState;
import com.renbedex.wifiunion.db.DBBase;
import com.renbedex.wifiunion.db.DBManager;
import com.renbedex.wifiunion.model.SaveWifiModel;
import com.renbedex.wifiunion.model.UserInputWifiModel;
import com.renbedex.wifiunion.model.WiFiUnionSignature;
import com.renbedex.wifiunion.model.WifiInfoModel;
import com.renbedex.wifiunion.network.WifiReportApi;
import com.renbedex.wifiunion.time.ServerTime;

import java.io.BufferedInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.apache.http.message.BasicNameValuePair;

public class WifiUtils {
	/**
	 * Sentinel value meaning no MAC has been read yet; getMacAddress replaces it with the first
	 * non-empty address and keeps that for later calls.
	 */
	public static String cachedMac = "000000000000";

	/**
	 * Created lazily by the first preference read or write and reused afterwards; both accessors
	 * open the same "wifiusdk" file in multi-process mode.
	 */
	public static SharedPreferences sharedPrefs = null;

	public WifiUtils() {
	}

	public static String getStringPref(String key) {
		if (sharedPrefs == null)
			sharedPrefs = AppContextHolder.getAppContext().getSharedPreferences("wifiusdk", Context.MODE_MULTI_PROCESS);
		// Missing keys come back as an empty string rather than null, so callers can call equals
		// on the result directly.
		return sharedPrefs.getString(key, "");
	}

	public static void putStringPref(String key,
			String value) {
		if (sharedPrefs == null)
			sharedPrefs = AppContextHolder.getAppContext().getSharedPreferences("wifiusdk", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString(key, value);
		// commit writes synchronously, so a read made right after this call sees the new value.
		editor.commit();
	}


	private static void appendHexByte(byte value,
			StringBuffer buffer) {
		char[] hexChars = new char[16];
		hexChars[0] = '0';
		hexChars[1] = '1';
		hexChars[2] = '2';
		hexChars[3] = '3';
		hexChars[4] = '4';
		hexChars[5] = '5';
		hexChars[6] = '6';
		hexChars[7] = '7';
		hexChars[8] = '8';
		hexChars[9] = '9';
		hexChars[10] = 'A';
		hexChars[11] = 'B';
		hexChars[12] = 'C';
		hexChars[13] = 'D';
		hexChars[14] = 'E';
		hexChars[15] = 'F';
		// Masking before the shift keeps a negative byte's sign bits out of the index; for
		// example, byte 0xAB (-85) gives high nibble 10, which is 'A', and low nibble 11, which is
		// 'B'.
		int i = (value & 0xF0) >> 4;
		buffer.append(hexChars[i]);
		int j = value & 0xF;
		buffer.append(hexChars[j]);
	}

	private static String bytesToHex(byte[] bytes) {
		StringBuffer buffer = new StringBuffer();
		int i = bytes.length;
		for (int j = 0;; j++) {
			if (j >= i)
				return buffer.toString();
			byte b = bytes[j];
			appendHexByte(b, buffer);
			// The colon goes only between pairs, so {0x0A, 0xFF} yields "0A:FF", and a 16-byte MD5
			// digest gives 47 characters.
			if (j < i - 1)
				buffer.append(":");
		}
	}

	public static List addCommonParams(List params, String message)
			throws Exception {
		// Username and user id are added only when a member is logged in and has a username.
		if ((AppState.currentMember != null)
				&& (AppState.currentMember.getUsername() != null)) {
			params.add(new BasicNameValuePair("username",
					AppState.currentMember.getUsername()));
			params.add(new BasicNameValuePair("userid",
					String.valueOf(AppState.currentMember.getUserid())));
		}
		
		String appKey = AppContextHolder.getAppKey();
		params.add(new BasicNameValuePair("packagename", AppState.packageName));
		
		
		params.add(new BasicNameValuePair("version", AppState.appVersionName));
		params.add(new BasicNameValuePair("lastversion", AppState.appVersion));
		params.add(new BasicNameValuePair("usermac", getMacAddress()));
		params.add(new BasicNameValuePair("channel", AppState.appName));
		TelephonyManager tm = (TelephonyManager) AppContextHolder.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);  
	    String imei = tm.getDeviceId();  

		params.add(new BasicNameValuePair("imei", imei));
		params.add(new BasicNameValuePair("appkey", appKey));
		params.add(new BasicNameValuePair("mode", "release"));
	
		String checksdk_sucess = getStringPref("is_checksdk_suc");
		String bindmember_sucess = getStringPref("is_bindmember_suc");
		// The tag is added only when both stored flags are exactly the string "true".
		if ("true".equals(checksdk_sucess) && "true".equals(bindmember_sucess)) {
			params.add(new BasicNameValuePair("tag", "wifiu"));
		}

		// The timestamp is fetched once and stored before the token and the encryption, so the
		// token, the encrypted message and the "timestamp" pair all use the same value.
		AppState.requestTimestamp = ServerTime.getInstance().getTimestamp();
		String timestamp = AppState.requestTimestamp;

		// The token is computed over the plaintext message, or null, whereas addTokenParams passes
		// the already encrypted message.
		String token = EncodeTool.makeToken(appKey, AppState.appSecret, "",
				timestamp, message);

		params.add(new BasicNameValuePair("timestamp", timestamp));
		params.add(new BasicNameValuePair("token", token));

		// A null message adds no "message" pair, but the token is still made.
		if (message != null) {
			String encrypted = EncodeTool.encryptionMessage(appKey,
					AppState.appSecret, "", timestamp, message);
			params.add(new BasicNameValuePair("message", encrypted));
		}

		return params;
	}

	public static WiFiUnionSignature getPackageSignature(Context context, String pkgName) {
		WiFiUnionSignature signature = new WiFiUnionSignature();
		PackageManager pm = context.getPackageManager(); 
		  try {
			// Only the first signature is used. A missing package or an empty signature array
			// throws, is printed, and leaves the returned object with its fields unset.
			PackageInfo pkgInfo = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
			Signature[] sign = pkgInfo.signatures;
			signature.setHashCode(sign[0].hashCode());
			MessageDigest md=MessageDigest.getInstance("MD5");
			byte[] cert=sign[0].toByteArray();
			md.update(cert);
			signature.setMd5(bytesToHex(md.digest()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return signature;
	}


	public static String getMacAddress() {
		String mac = cachedMac;
		// Once a real address is cached, the Wi-Fi service is not queried again.
		if (!cachedMac.equals("000000000000"))
			mac = cachedMac;
		else
			try {
				WifiManager wifiManager = (WifiManager) AppContextHolder
						.getAppContext()
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = null;
				if (wifiManager != null) {
					wifiInfo = wifiManager.getConnectionInfo();
				}
				if (wifiInfo != null) {
					if (TextUtils.isEmpty(wifiInfo.getMacAddress())) {
						mac = cachedMac;
					} else {
						// Colons are stripped, so "aa:bb:cc:dd:ee:ff" is cached as "aabbccddeeff".
						// When the info or address is missing, the sentinel is returned and the
						// next call tries again.
						cachedMac = wifiInfo.getMacAddress().replace(":",
								"");
						mac = cachedMac;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				mac = cachedMac;
			}
		return mac;
	}

	/**
	 * 生成不含连字符的随机标识
	 * 
	 * @return 32位十六进制随机串
	 */
	public static String createRandomId() {
		String uuid = UUID.randomUUID().toString(); // UUID随机
		// UUID text has hyphens at positions 8, 13, 18 and 23; joining the five groups drops them
		// and leaves 32 hex characters.
		String deviceId = uuid.substring(0, 8) + uuid.substring(9, 13)
				+ uuid.substring(14, 18) + uuid.substring(19, 23)
				+ uuid.substring(24);
		return deviceId;
	}

	// 检测网络是否被重定向：收到成功页返回null，被重定向返回跳转地址，异常返回"error"
	public static String checkNetworkRedirect(int flag) {
		String address = "";
		HttpURLConnection conn = null;
		try {
		     URL url=new URL(WifiReportApi.server() + "/check/success.html");
		     conn=(HttpURLConnection)url.openConnection();
		     // Redirects are disabled so that a portal's 3xx reply keeps its Location header
		     // instead of being followed.
		     conn.setInstanceFollowRedirects(false); 
		     conn.setConnectTimeout(6000);
		     conn.setReadTimeout(6000);
		     BufferedInputStream bip  =  new  BufferedInputStream (conn.getInputStream());
		     String location=conn.getHeaderField("Location");
		     // With no Location header, the body is read as GBK one character at a time and
		     // compared with the exact success page.
		     if (location==null){
		    	 
			        StringBuffer sb=new StringBuffer();   
			        InputStreamReader reader=new InputStreamReader(bip,"gbk");
			        int  r;
			        while((r=reader.read())!=-1){   
			            sb.append((char)r);   
			        }   
			        
			        if (sb.toString().equals("<HTML><HEAD><TITLE>Success</TITLE></HEAD><BODY>Success</BODY></HTML>")){
			    	   return null;
			        }else{	           
			         if (flag==3){
						 // In mode 3, a script redirect is answered with the text between the
						 // first pair of double quotes in the body, so window.location.href="X" as
						 // the first quoted text gives X.
						 if(sb.toString().contains("window.location.href")){
							 String[] parts=sb.toString().split("\"");
							 if (parts.length>2){
								 return parts[1];
							 }
				         }
			         }
		        	 // Any other body returns a fixed probe address, so callers still get a
		        	 // non-null redirect result.
		        	 return "http://api.portal.example/check/success.html";
			        }
			 }else{
				 return location;
			 }
		} catch (Exception e) {
			// Timeouts, connection failures and error statuses that make getInputStream throw are
			// all reported as "error".
			address = "error";
			e.printStackTrace();
		} finally {
			// disconnect runs on every path, including the early returns inside the try block.
			if (conn != null)
				conn.disconnect();
		}
		return address;
	}

	public static void removeShareWifi(WifiInfoModel model) {
		// Share rows are deleted by SSID, so every row with that network name is removed.
		DBBase.getInstance().deleteValue("_shareWifiInfo", "a_ssid",
				model.ssid);
	}

	public static void removeUnionRoute(String routeMac) {
		DBBase.getInstance()
				.deleteValue("_unionRoute", "g_routeMac", routeMac);
	}

	public static void removeRouteRecord(WifiInfoModel model) {
		// Same deletion as removeUnionRoute, with the key taken from the model.
		DBBase.getInstance().deleteValue("_unionRoute", "g_routeMac",
				model.routeMac);
	}

	public static void removeUserInputWifi(String routeMac) {
		DBBase.getInstance().deleteValue("_userInputWifiInfo", "c_routeMac",
				routeMac);
	}

	public static void clearUnionRoutes() {
		DBManager.getInstance().clearTable("_unionRoute");
	}

	public static ArrayList getUnionRoutes() {
		return DBManager.getInstance().selectAllByTableName("_unionRoute",
				SaveWifiModel.class);
	}

	public static ArrayList getShareWifiList() {
		return DBManager.getInstance().selectAllByTableName("_shareWifiInfo",
				SaveWifiModel.class);
	}

	// 获取用户输入的密码
	public static String getUserInputPassword(String routeMac) {
		// Returns the b_passwd column as stored, for the row matching the route MAC.
		return DBBase.getInstance().selectTheValueByTerm("_userInputWifiInfo",
				"c_routeMac", routeMac, "b_passwd");
	}

	public static void saveShareWifi(WifiInfoModel model) {
		int count = DBBase.getInstance().getTableCount("_shareWifiInfo");
		// At 100 or more rows, each row on the first 20-row page from selectByPage is deleted by
		// its route MAC before the new row is written; 100 rows drop to at most 80 before the
		// insert.
		if (count >= 100) {
			ArrayList oldest = DBManager.getInstance().selectByPage(
					"_shareWifiInfo", SaveWifiModel.class, 20, 1);
			Iterator iterator = oldest.iterator();
			while (true) {
				if (!iterator.hasNext()) {
					// Deleting the model's own route MAC first leaves one row per router before
					// updateValue writes the new one.
					DBBase.getInstance().deleteValue("_shareWifiInfo", "g_routeMac", model.routeMac);
					SaveWifiModel saveModel = toSaveModel(model);
					DBManager.getInstance().updateValue("_shareWifiInfo",
							saveModel);
					return;
				}
				Object item = iterator.next();
				String oldRouteMac = ((SaveWifiModel) item).g_routeMac;
				DBBase.getInstance().deleteValue("_shareWifiInfo",
						"g_routeMac", oldRouteMac);
			}
		}
		String routeMac = model.routeMac;
		DBBase.getInstance().deleteValue("_shareWifiInfo", "g_routeMac", routeMac);
		SaveWifiModel saveModel = toSaveModel(model);
		DBManager.getInstance().updateValue("_shareWifiInfo",
				saveModel);
	}

	public static void saveUnionRoute(WifiInfoModel model) {
		int count = DBBase.getInstance().getTableCount("_unionRoute");
		// Applies the same 100-row trimming rule as saveShareWifi, here to the union table.
		if (count >= 100) {
			ArrayList oldest = DBManager.getInstance().selectByPage(
					"_unionRoute", SaveWifiModel.class, 20, 1);
			Iterator iterator = oldest.iterator();
			while (true) {
				if (!iterator.hasNext()) {
					DBBase.getInstance().deleteValue("_unionRoute", "g_routeMac", model.routeMac);
					SaveWifiModel saveModel = toSaveModel(model);
					DBManager.getInstance().updateValue("_unionRoute",
							saveModel);
					return;
				}
				Object item = iterator.next();
				String oldRouteMac = ((SaveWifiModel) item).g_routeMac;
				DBBase.getInstance()
						.deleteValue("_unionRoute", "g_routeMac", oldRouteMac);
			}
		}
		String routeMac = model.routeMac;
		DBBase.getInstance().deleteValue("_unionRoute", "g_routeMac", routeMac);
		SaveWifiModel saveModel = toSaveModel(model);
		DBManager.getInstance().updateValue("_unionRoute", saveModel);
	}

	public static void saveUserInputWifi(String ssid, String password,
			String routeMac) {
		UserInputWifiModel userInputModel = new UserInputWifiModel();

		userInputModel.a_ssid = ssid;
		userInputModel.b_passwd = password;
		userInputModel.c_routeMac = routeMac;

		// New entries start with e_isupload set to "0".
		userInputModel.e_isupload = "0";

		// A null or empty password returns before anything is deleted, so the previously stored
		// password stays.
		if ((userInputModel.b_passwd == null)
				|| (userInputModel.b_passwd.equals("")))
			return;

		// 先删除该路由之前保存的记录
		DBBase.getInstance().deleteValue("_userInputWifiInfo", "c_routeMac",
				userInputModel.c_routeMac);
		DBManager.getInstance().updateValue("_userInputWifiInfo",
				userInputModel);
	}

	private static SaveWifiModel toSaveModel(WifiInfoModel model) {
		SaveWifiModel saveModel = new SaveWifiModel();
		saveModel.a_ssid = model.ssid;
		saveModel.b_description = model.description;
		saveModel.c_wifiSecurityType = model.wifiSecurityType;
		saveModel.d_timedescription = model.timedescription;
		saveModel.e_authType = model.authType;

		// 密码加密后保存，空密码存为空串
		if ((model.passwd != null)
				&& (!model.passwd.equals(""))) {
			saveModel.f_passwd = CryptoUtil.encryptQuietly(AppState.passwordKey,
					model.passwd);

		} else {
			saveModel.f_passwd = "";
		}

		saveModel.g_routeMac = model.routeMac;
		saveModel.h_placeType = model.placeType;
		saveModel.i_netType = model.netType;

		saveModel.j_merchantId = model.merchantId;
		saveModel.k_userId = model.userId;
		saveModel.l_userMac = model.userMac;
		saveModel.m_area = model.area;
		saveModel.n_joinDate = model.joinDate;
		saveModel.o_weburl = model.weburl;
		saveModel.p_field1 = model.field1;
		saveModel.q_field2 = model.field2;
		saveModel.r_field3 = model.field3;

		return saveModel;
	}

	public static List addTokenParams(List params, String message)
			throws Exception {
		// The timestamp is fetched first, so the encryption, the token and the "timestamp" pair
		// share it.
		AppState.requestTimestamp = ServerTime.getInstance().getTimestamp();
		String appKey = AppContextHolder.getAppKey();
		String timestamp = AppState.requestTimestamp;
		// Here the message is encrypted before the token is made, so the token covers the
		// encrypted text; a null message gives a token over null and adds no "message" pair.
		if (message != null) {
			message = EncodeTool.encryptionMessage(appKey, AppState.appSecret, "", timestamp,
					message);
			params.add(new BasicNameValuePair("message", message));
		}
		String token = EncodeTool.makeToken(appKey, AppState.appSecret, "", timestamp,
				message);
		params.add(new BasicNameValuePair("appkey", appKey));
		params.add(new BasicNameValuePair("timestamp", timestamp));

		params.add(new BasicNameValuePair("token", token));

		return params;
	}

	/**
	 * For each saved share row whose SSID equals the model's, re-encrypts the model's password and
	 * writes it to f_passwd of every row with that SSID.
	 */
	public static void updateSharePasswords(WifiInfoModel model) {
		ArrayList shareList = getShareWifiList();
		// A null list from the table read means nothing is updated.
		if (shareList == null)
			return;
		Iterator iterator = shareList.iterator();
		while (true) {
			if (!iterator.hasNext())
				return;
			Object item = iterator.next();
			if (!((SaveWifiModel) item).a_ssid
					.equals(model.ssid))
				continue;
			String encodedPasswd = CryptoUtil.encryptQuietly(AppState.passwordKey,
					model.passwd);
			DBBase.getInstance().updateValue("_shareWifiInfo", "a_ssid",
					model.ssid, "f_passwd", encodedPasswd);
		}
	}
}
