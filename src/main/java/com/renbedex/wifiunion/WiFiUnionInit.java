/*
 * init stores the application context and app key, opens the local database, loads the three
 * connection status labels into WifiInfoModel and fills AppState with the package name and
 * version. It must run before any code that reads AppContextHolder. startScanWifi starts one
 * daemon thread that asks for Wi-Fi scans. Other code reaches that thread through
 * getWifiScanThread to push a scan back or force one.
 */
package com.renbedex.wifiunion;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;

import com.renbedex.wifiunion.db.DBBase;
import com.renbedex.wifiunion.dialog.AppState;
import com.renbedex.wifiunion.model.WifiInfoModel;

import java.io.FileNotFoundException;

/**
 * SDK entry: init is called once by the host app; startScanWifi starts the periodic scan.
 */
public class WiFiUnionInit {

    private static final String DB_NAME = "wifiusdk";
    // Wi-Fi scans are throttled by the platform, so one every 30 s
    private static final long SCAN_INTERVAL = 30 * 1000;

    private static WifiScanThread scanThread;

    public static void init(Context context, String appKey) {
        // The application context is kept, not the caller's, because it is held in a static field.
        Context appContext = context.getApplicationContext();
        AppContextHolder.set(appContext, appKey);
        try {
            // A database that cannot be opened is only printed; init goes on.
            DBBase.getInstance(appContext).createOrOpenDatabase(DB_NAME);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // WifiConnector uses CONNECTED to mark the current network.
        WifiInfoModel.NO_CONNECT = appContext.getString(R.string.wifiu_sdk_no_connect);
        WifiInfoModel.CONNECTING = appContext.getString(R.string.wifiu_sdk_connecting);
        WifiInfoModel.CONNECTED = appContext.getString(R.string.wifiu_sdk_connected);
        AppState.packageName = appContext.getPackageName();
        try {
            PackageInfo info = appContext.getPackageManager().getPackageInfo(
                    appContext.getPackageName(), 0);
            AppState.appVersionName = info.versionName;
            AppState.appVersion = String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static synchronized void startScanWifi(WiFiUActivity activity) {
        // The synchronized null check lets only the first call create the thread; later calls do
        // nothing.
        if (scanThread == null) {
            scanThread = new WifiScanThread((WifiManager) activity.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE));
            scanThread.start();
        }
    }

    public static WifiScanThread getWifiScanThread() {
        return scanThread;
    }

    /**
     * Asks for a scan SCAN_INTERVAL after the last one; a finished scan moves that start.
     */
    public static class WifiScanThread extends Thread {

        private final WifiManager wifiManager;
        /**
         * Volatile because setLastScanTime and resumeScan write it from other threads while run
         * reads it. Starting at the creation time puts the first scan 30 s later.
         */
        private volatile long lastScanTime = System.currentTimeMillis();

        WifiScanThread(WifiManager wifiManager) {
            super("wifiu-scan");
            this.wifiManager = wifiManager;
            setDaemon(true);
        }

        public void setLastScanTime(long time) {
            lastScanTime = time;
        }

        public void resumeScan() {
            lastScanTime = System.currentTimeMillis();
            wifiManager.startScan();
        }

        @Override
        public void run() {
            while (true) {
                // Example: lastScanTime 1000 and now 21000 give a wait of 10000 ms. The loop works
                // the wait out again after each sleep, so a lastScanTime moved during the sleep
                // delays the next scan.
                long wait = lastScanTime + SCAN_INTERVAL - System.currentTimeMillis();
                if (wait > 0) {
                    try {
                        sleep(wait);
                    } catch (InterruptedException e) {
                        // An interrupt ends the loop for good.
                        return;
                    }
                } else {
                    lastScanTime = System.currentTimeMillis();
                    wifiManager.startScan();
                }
            }
        }
    }
}
