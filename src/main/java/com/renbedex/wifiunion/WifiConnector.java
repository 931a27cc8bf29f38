/*
 * Turns system scan results into the network lists of the Wi-Fi screen, and wraps joining,
 * enabling and disabling networks. scanWifiList keeps the strongest result per SSID, sorts
 * strongest first, marks union networks from WifiPasswordManager by router MAC, and splits them
 * into two groups. Configurations from createConfiguration go to connectWithConfig. connectSaved
 * and forgetNetwork act on saved configurations found by quoted SSID. The context comes from
 * AppContextHolder, so WiFiUnionInit.init must have run.
 */
package com.renbedex.wifiunion;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.renbedex.wifiunion.model.NetType;
import com.renbedex.wifiunion.model.WifiInfoModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Wraps the system WifiManager: builds the screen's network lists from a scan and joins, enables
 * and leaves networks.
 */
public class WifiConnector {

    private static final String NOT_SAVED = "未保存";

    private static WifiConnector instance;

    public static synchronized WifiConnector getInstance() {
        if (instance == null) {
            instance = new WifiConnector();
        }
        return instance;
    }

    public WifiManager getWifiManager() {
        return (WifiManager) AppContextHolder.getAppContext().getSystemService(
                Context.WIFI_SERVICE);
    }

    /**
     * "currentWifi": the joined network (absent when none); "wifiList": [0] union and saved
     * networks, [1] the rest, an empty group holding one placeholder; "allScanWifiList": every
     * scan result.
     */
    public Map scanWifiList() {
        Context context = AppContextHolder.getAppContext();
        List allScan = new ArrayList();
        Map strongest = new HashMap();
        List results = getWifiManager().getScanResults();
        if (results != null) {
            for (Iterator it = results.iterator(); it.hasNext();) {
                ScanResult result = (ScanResult) it.next();
                // Results with no SSID are left out of both allScanWifiList and the grouped lists.
                if (result.SSID == null || result.SSID.equals("")) {
                    continue;
                }
                WifiInfoModel wifi = new WifiInfoModel();
                wifi.ssid = result.SSID;
                wifi.routeMac = result.BSSID;
                // -100 dBm and below is 0%, -50 dBm and above 100%
                wifi.wifiLevel = Math.max(0, Math.min(100, 2 * (result.level + 100)));
                wifi.wifiSecurityType = securityType(result.capabilities);
                allScan.add(wifi);
                // When several access points share an SSID, the strongest is kept and ties keep
                // the first seen; allScan still holds every result.
                WifiInfoModel old = (WifiInfoModel) strongest.get(wifi.ssid);
                if (old == null || old.wifiLevel < wifi.wifiLevel) {
                    strongest.put(wifi.ssid, wifi);
                }
            }
        }
        List networks = new ArrayList(strongest.values());
        // Sorts strongest first; the subtraction cannot overflow because levels are 0 to 100.
        Collections.sort(networks, new Comparator() {
            public int compare(Object a, Object b) {
                return ((WifiInfoModel) b).wifiLevel - ((WifiInfoModel) a).wifiLevel;
            }
        });

        String currentSsid = null;
        WifiInfo info = getWifiManager().getConnectionInfo();
        // Only a fully associated network counts as current. getSSID returns the name in quotes,
        // which are stripped so it matches scan SSIDs.
        if (info != null && info.getSupplicantState() == SupplicantState.COMPLETED) {
            currentSsid = info.getSSID().replace("\"", "");
        }

        Map map = new HashMap();
        List userList = new ArrayList();
        List otherList = new ArrayList();
        for (Iterator it = networks.iterator(); it.hasNext();) {
            WifiInfoModel wifi = (WifiInfoModel) it.next();
            // The lookup uses the BSSID of the kept, strongest result for that SSID.
            WifiInfoModel route = WifiPasswordManager.getInstance().getUnionRoute(wifi.routeMac);
            List group;
            // The checks run in order: union route of a non-normal type, then open, then saved,
            // then not saved. A saved open network therefore lands in the other group with the
            // no-password label.
            if (route != null && route.netType != NetType.NORMAL_WIFI) {
                wifi.netType = route.netType;
                wifi.passwd = route.passwd;
                wifi.description = route.description;
                group = userList;
            } else if (wifi.wifiSecurityType == 0) {
                wifi.description = context.getString(R.string.wifiu_sdk_has_no_pwd);
                group = otherList;
            } else if (findConfiguredNetwork(wifi.ssid) != null) {
                wifi.description = context.getString(R.string.wifiu_sdk_has_saved);
                group = userList;
            } else {
                wifi.description = NOT_SAVED;
                group = otherList;
            }
            // The joined network goes only into "currentWifi", marked CONNECTED, and into neither
            // group.
            if (wifi.ssid.equals(currentSsid)) {
                wifi.wifiStatus = WifiInfoModel.CONNECTED;
                map.put("currentWifi", wifi);
            } else {
                group.add(wifi);
            }
        }
        // Each group gets an ALLIANCE_WIFI placeholder with no SSID, so the screen always receives
        // two non-empty groups.
        if (userList.isEmpty()) {
            userList.add(placeholder());
        }
        if (otherList.isEmpty()) {
            otherList.add(placeholder());
        }
        List wifiList = new ArrayList();
        wifiList.add(userList);
        wifiList.add(otherList);
        map.put("wifiList", wifiList);
        map.put("allScanWifiList", allScan);
        return map;
    }

    /**
     * securityType: 0 open, 1 WEP, otherwise WPA/WPA2 with a pre-shared key.
     */
    public WifiConfiguration createConfiguration(String ssid, String password, int securityType) {
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects a quoted SSID; the quoted keys below are read as text
        // passphrases.
        config.SSID = "\"" + ssid + "\"";
        if (securityType == 0) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (securityType == 1) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            // The WEP key goes in slot 0, which is also the key used to transmit.
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.preSharedKey = "\"" + password + "\"";
        }
        return config;
    }

    public boolean connectWithConfig(WifiConfiguration config) {
        // addNetwork returns -1 on failure. Passing true to enableNetwork disables the other
        // networks, so the device tries this one.
        int networkId = getWifiManager().addNetwork(config);
        if (networkId == -1) {
            return false;
        }
        return getWifiManager().enableNetwork(networkId, true);
    }

    public boolean connectSaved(String ssid) {
        WifiConfiguration config = findConfiguredNetwork(ssid);
        return config != null && getWifiManager().enableNetwork(config.networkId, true);
    }

    public WifiConfiguration findConfiguredNetwork(String ssid) {
        List configs = getWifiManager().getConfiguredNetworks();
        if (configs != null) {
            for (Iterator it = configs.iterator(); it.hasNext();) {
                WifiConfiguration config = (WifiConfiguration) it.next();
                // Saved configurations keep the SSID in quotes, so the name is quoted before
                // comparing; the first match wins.
                if (("\"" + ssid + "\"").equals(config.SSID)) {
                    return config;
                }
            }
        }
        return null;
    }

    /**
     * Leaves the network; its saved configuration stays, disabled, for connectSaved.
     */
    public void forgetNetwork(WifiInfoModel wifi) {
        WifiConfiguration config = findConfiguredNetwork(wifi.ssid);
        if (config != null) {
            getWifiManager().disableNetwork(config.networkId);
        }
    }

    /**
     * Example: "[WPA2-PSK-CCMP][ESS]" gives 2, "[WEP]" gives 1 and "[ESS]" gives 0. WEP is checked
     * first, so a string with WEP and PSK gives 1.
     */
    private static int securityType(String capabilities) {
        if (capabilities == null) {
            return 0;
        }
        if (capabilities.contains("WEP")) {
            return 1;
        }
        if (capabilities.contains("PSK") || capabilities.contains("EAP") || capabilities.contains("SAE")) {
            return 2;
        }
        return 0;
    }

    private static WifiInfoModel placeholder() {
        WifiInfoModel info = new WifiInfoModel();
        info.netType = NetType.ALLIANCE_WIFI;
        return info;
    }
}
