package com.renbedex.wifiunion;

import com.renbedex.wifiunion.dialog.AppState;
import com.renbedex.wifiunion.model.SaveWifiModel;
import com.renbedex.wifiunion.model.WifiInfoModel;
import com.renbedex.wifiunion.util.CryptoUtil;
import com.renbedex.wifiunion.util.WifiUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps the synced union routes, by router MAC, with their passwords decrypted. WifiConnector
 * marks scanned networks with them.
 */
public class WifiPasswordManager {

    private static WifiPasswordManager instance;

    private volatile Map unionRoutes = new HashMap();

    public static synchronized WifiPasswordManager getInstance() {
        if (instance == null) {
            instance = new WifiPasswordManager();
        }
        return instance;
    }

    /**
     * Reloads the union routes from the store; both callers pass false.
     */
    public void refreshPasswords(boolean inBackground) {
        Map routes = new HashMap();
        List saved = WifiUtils.getUnionRoutes();
        if (saved != null) {
            for (Iterator it = saved.iterator(); it.hasNext();) {
                SaveWifiModel route = (SaveWifiModel) it.next();
                WifiInfoModel model = new WifiInfoModel();
                model.ssid = route.a_ssid;
                model.routeMac = route.g_routeMac;
                model.netType = route.i_netType;
                model.description = route.b_description;
                if (route.f_passwd != null && !route.f_passwd.equals("")) {
                    model.passwd = CryptoUtil.decrypt(AppState.passwordKey, route.f_passwd);
                }
                routes.put(route.g_routeMac, model);
            }
        }
        unionRoutes = routes;
    }

    /**
     * The union route of that router, or null.
     */
    WifiInfoModel getUnionRoute(String routeMac) {
        return (WifiInfoModel) unionRoutes.get(routeMac);
    }
}
