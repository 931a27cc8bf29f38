package com.renbedex.wifiunion;

import android.content.Context;

/**
 * Holds the application context and the app key given to WiFiUnionInit.init.
 */
public class AppContextHolder {

    private static Context appContext;
    private static String appKey;

    static void set(Context context, String key) {
        appContext = context;
        appKey = key;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The app key given to init; the requests send it as "appkey".
     */
    public static String getAppKey() {
        return appKey;
    }
}
