/*
 * Lazily created singleton that turns on mobile data through TelephonyManager, using the context
 * stored by WiFiUnionInit.init. It needs init to have run first.
 */
package com.renbedex.wifiunion;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class MobileDataController {

    private static MobileDataController instance;

    public static synchronized MobileDataController getInstance() {
        if (instance == null) {
            instance = new MobileDataController();
        }
        return instance;
    }

    /**
     * 打开移动数据；系统不允许应用直接打开时，转到系统的移动网络设置页
     */
    public void enableMobileData() {
        Context context = AppContextHolder.getAppContext();
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            tm.setDataEnabled(true);
        } catch (SecurityException e) {
            // Opens the data roaming settings screen when the system refuses setDataEnabled.
            // NEW_TASK is needed because an application context is not an activity.
            Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
