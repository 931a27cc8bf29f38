/*
 * Process-wide static fields shared across the SDK: the host app's identity and keys, details of
 * the last connection, screen metrics, the current member, the Wi-Fi list, and string-id arrays
 * for dialogs. Most values start as empty, zero or null until other code assigns them.
 */
package com.renbedex.wifiunion.dialog;

import com.renbedex.wifiunion.R;
import com.renbedex.wifiunion.model.Member;
import com.renbedex.wifiunion.util.WifiListReceiver;

import java.util.ArrayList;

public class AppState {
	
/*宿主应用的包名*/
	public static String packageName = "";

	public static String lastPassword = "";
			
/*上次连接时的认证地址*/
	public static String lastAuthUrl = "";
	
/*屏幕宽度*/
	public static int screenWidth = 0;
	
/*屏幕高度*/
	public static int screenHeight = 0;
	
/*状态栏高度*/
	public static int statusBarHeight = 0;
	
	public static float screenDensity = 0;
	
/*数据库文件所在的目录*/
	public static String databaseDir = "";

	public static String lastRouteMac = "";
	
	public static WifiListReceiver  receiver = null;
	
	public static Member currentMember = null;
/*当前的wifilist*/
	public static ArrayList wifiList =new ArrayList();
	
	public static String passwordKey = "";
	public static String appSecret = "";
	
	public static String appName = "RenbeDex";
	
	public static  String appVersion= "1";
	
	public static String appVersionName = "";
	
	/**
	 * Starts as null rather than an empty string, so readers must check for null.
	 */
	public static String requestTimestamp = null;
	
/**
 * 弹出框里显示的多个按钮的值。第一个为连接按钮值，第二个为取消按钮值
 */
	public static int[] connectDialogItems = {R.string.wifiu_sdk_connect_to_net, R.string.wifiu_sdk_cancel};
	/**
	 * Like the other dialog arrays, this pairs an action string with cancel. Such arrays can be
	 * passed as resIds to DialogListAdapter, which shows one row per id in array order.
	 */
	public static int[] autoConnectDialogItems = {R.string.wifiu_sdk_auto_connect, R.string.wifiu_sdk_cancel};
	
	/**
	 * Holds the same two ids as connectDialogItems, in the same order.
	 */
	public static int[] reconnectDialogItems = {R.string.wifiu_sdk_connect_to_net, R.string.wifiu_sdk_cancel};
}
