package com.renbedex.wifiunion;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.renbedex.wifiunion.activity.WifiExpandListView;
import com.renbedex.wifiunion.callback.LifecycleListener;
import com.renbedex.wifiunion.callback.WifiStateListener;
import com.renbedex.wifiunion.dialog.AppState;
import com.renbedex.wifiunion.model.SaveWifiModel;
import com.renbedex.wifiunion.model.NetType;
import com.renbedex.wifiunion.model.WifiInfoModel;
import com.renbedex.wifiunion.network.WifiReportApi;
import com.renbedex.wifiunion.threadpool.ThreadPool;
import com.renbedex.wifiunion.util.CryptoUtil;
import com.renbedex.wifiunion.util.WifiListReceiver;
import com.renbedex.wifiunion.util.NetworkUtil;
import com.renbedex.wifiunion.util.ActionLogger;
import com.renbedex.wifiunion.util.ToastUtil;
import com.renbedex.wifiunion.util.WifiUtils;
import com.renbedex.wifiunion.util.PortalWebManager;
import com.renbedex.wifiunion.view.DialogHelper;
import com.renbedex.wifiunion.view.DialogHelper.DialogConfermListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WiFiUActivity extends Activity implements WifiStateListener {

    /**
     * Set in onCreate to the most recently created activity; showWifiExpandListView reaches the
     * list view through it.
     */
    public static WiFiUActivity _instance;

    // 密码错误
    private static final String PWD_ERRO = "密码错误";
    // 断开连接
    private static final String DISCON = "已断开";
    // 扫描中
    private static final String SCANING = "扫描中";
    // 休眠中
    private static final String SLEEPING = "休眠中";

    /**
     * The network being connected or already connected. buildWifiData replaces it on each redraw,
     * buildConnectData replaces it when a connect starts, and sleep, disconnect or an unmatched
     * ssid set it to null. It is read on executor threads as well as the UI thread.
     */
    WifiInfoModel currentWifiInfo;
    /**
     * Filled from the scan map key "wifiList". Index 0 holds the user-connectable group and index
     * 1 the pending-verification group; an entry whose ssid and routeMac are both null is a
     * placeholder kept in an otherwise empty group.
     */
    List wifiList;
    /**
     * Every scanned network from the key "allScanWifiList"; it is sent to syncWifiList and
     * searched by ssid when sharing without a password.
     */
    List allScanWifiList;

    /**
     * Container from the layout. showOpenWifiView adds the list view as its only child, and
     * showWifiList and clearWifiList act only when that single child is the list view.
     */
    LinearLayout rightView;

    // 滚动栏 wifi栏
    WifiExpandListView wifiExpandListView;
    // 分享回调
    LifecycleListener shareWifiListener;
    /**
     * Created in init and cancelled in onDestroy; it runs at most one 30 s connect timeout, held
     * in timerTask.
     */
    private Timer mTimer;
    private TimerTask timerTask;
    /**
     * routeMac of the last connected router that was checked, so later redraws of the same router
     * do not start another check. It starts empty, so the first connected router with a non-empty
     * routeMac is checked.
     */
    private String lastCheckMac = "";
    /**
     * These five threads are shared by network checks, scan-complete waits, list syncs and shares.
     * A scan-complete task may hold a thread while a connect is in progress. After onDestroy idle
     * threads end.
     */
    public ExecutorService executorService = Executors.newFixedThreadPool(5);
    /**
     * Last raw status taken by the final branch of onWifiStateChanged; sleep and disconnect reset
     * it to "".
     */
    String stateChange = "";

    /**
     * Result of checkNetworkRedirect: null means the internet is reachable, "error" means no
     * outside access, and any other value is treated as a portal login address.
     */
    String paramUrl = "";

    /**
     * Set true when a portal network of a type other than RENBEDEX is found; cleared by a
     * disconnect, by a new connect and when the internet is reachable.
     */
    boolean isNeedShowPortalDialog = false;

    /**
     * checkNetLock keeps two checkNetRunnable runs from interleaving their writes to paramUrl;
     * lastCheckTime holds the start of the last run for the 2 s throttle in checkNet.
     */
    Object checkNetLock = new Object();
    private long lastCheckTime = 0;

    /**
     * Runs on the executor, started by checkNet, by the back key and by finish while the portal
     * view is shown. It blocks on the redirect probe, so it must never run on the UI thread.
     */
    public Runnable checkNetRunnable = new Runnable() {

        @Override
        public void run() {
            synchronized (checkNetLock) {
                try {

                    if (currentWifiInfo != null) {
                        // The net type is read before the blocking probe because the UI thread may
                        // replace currentWifiInfo while the probe runs.
                        int lastNetType = currentWifiInfo.netType;
                        // Snapshot of the router address taken before the probe. The check below
                        // compares it with the value after the probe, so the result is applied
                        // when the same router is still current or when the current network
                        // reports connected.
                        StringBuffer routeMac = new StringBuffer()
                                .append(currentWifiInfo.routeMac);

                        // Blocking network call whose result selects one of the three branches
                        // below.
                        paramUrl = WifiUtils.checkNetworkRedirect(lastNetType);
                        // The portal view receives the result in every case, including null and
                        // "error".
                        wifiExpandListView.potalAuthView.setPortalUrl(paramUrl);

                        if (currentWifiInfo != null
                                && (routeMac.toString().equals(
                                        currentWifiInfo.routeMac) || currentWifiInfo.wifiStatus
                                        .equals(WifiInfoModel.CONNECTED))) {
                            if (paramUrl == null) {
                                // Reachable internet: log it, start sharing saved passwords, drop
                                // the portal flag and hide the auth button.
                                ActionLogger.writeActionLog(
                                        ActionLogger.CREATE_CONNECT,
                                        "已连接" + currentWifiInfo.ssid,
                                        "可访问外网");
                                shareWifiToCloud();
                                isNeedShowPortalDialog = false;
                                showAuthButton(false);
                            } else if (paramUrl.equals("error")) {
                                // No outside access: the invalid-Wi‑Fi dialog is shown only if the
                                // network still reports connected, otherwise any shown dialog is
                                // dismissed. Both go through the handler because dialogs must be
                                // touched on the UI thread.
                                if (currentWifiInfo != null
                                        && currentWifiInfo.wifiStatus
                                                .equals(WifiInfoModel.CONNECTED)) {
                                    ActionLogger.writeActionLog(
                                            ActionLogger.CREATE_CONNECT,
                                            "已连接" + currentWifiInfo.ssid,
                                            "不能访问外网");
                                    handler.post(invalidWifiRunnable);
                                } else {
                                    handler.post(invalidWifiDialogDismissRunnable);
                                }
                                showAuthButton(false);
                            } else {
                                // Any other value is a portal address.
                                ActionLogger.writeActionLog(
                                        ActionLogger.CREATE_CONNECT, "已连接"
                                                + currentWifiInfo.ssid,
                                        "portal " + "wifi");
                                // For RENBEDEX the portal is loaded at once through
                                // PortalWebManager with the UI handler; other types only set the
                                // flag, and every portal case shows the auth button.
                                if (currentWifiInfo.netType == NetType.RENBEDEX) {
                                    // 自建信号直接登录
                                    PortalWebManager.getInstance()
                                            .loadPortal(WiFiUActivity.this,
                                                    paramUrl, handler);
                                } else if (!isNeedShowPortalDialog) {
                                    isNeedShowPortalDialog = true;
                                }
                                showAuthButton(true);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception is printed and dropped, so a failed check leaves the list and
                    // buttons as they were.
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Posted from checkNetRunnable so the dismiss runs on the UI thread.
     */
    Runnable invalidWifiDialogDismissRunnable = new Runnable() {

        @Override
        public void run() {
            DialogHelper.getInstance().dismissInvalidWifiDialog();
        }
    };

    /**
     * Only the single-argument onConferm acts: it disconnects the current network. The other
     * callbacks do nothing.
     */
    Runnable invalidWifiRunnable = new Runnable() {

        @Override
        public void run() {
            DialogHelper.getInstance().popInvalidWifiDialog(
                    WiFiUActivity.this, new DialogConfermListener() {

                        @Override
                        public boolean onConferm(String pwd, boolean isNoPwdShare) {

                            return false;
                        }

                        @Override
                        public void onCancle() {

                        }

                        @Override
                        public boolean onConferm(String title) {
                            // 手动断开
                            disconnectCurrentWifi();
                            return false;
                        }
                    });
        }
    };

    /**
     * Time the last scan redraw was scheduled; it is also passed to the scan thread.
     * onActivityResult sets it to 0 to force the timeout path in scanOverRunnable.
     */
    long lastScanOverTime = System.currentTimeMillis();
    Object connectLock = new Object();
    /**
     * True from setConnecting until setConnectingOver; scanOverRunnable waits on connectLock while
     * it is true, and onWifiStateChanged ignores sleep and scanning reports meanwhile.
     */
    boolean isConnecting = false;
    /**
     * Runs on the executor so the wait below blocks a pool thread, not the UI. If more than 30 s
     * have passed since the last redraw, the connecting state is ended first so a stuck flag
     * cannot hold the list back. Example: redraw at 0 s, connect at 10 s, scan at 20 s: the task
     * waits until the connect ends or the 30 s timer fires at 40 s; a scan at 35 s passes 35 > 30
     * and is released at once.
     */
    private Runnable scanOverRunnable = new Runnable() {

        @Override
        public void run() {
            if (System.currentTimeMillis() - lastScanOverTime > 30 * 1000) {
                setConnectingOver();
            }
            synchronized (connectLock) {
                if (isConnecting) {
                    try {
                        connectLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The same timestamp is given to the scan thread so both agree on when the last redraw
            // happened.
            lastScanOverTime = System.currentTimeMillis();
            if (WiFiUnionInit.getWifiScanThread() != null) {
                WiFiUnionInit.getWifiScanThread()
                        .setLastScanTime(lastScanOverTime);
            }
            // The redraw runs on the UI thread 300 ms after the wait ends.
            handler.postDelayed(showListRunnable, 300);
        }
    };

    /**
     * Created with the no-argument constructor while the activity is built, so its posts run on
     * the main thread's looper.
     */
    public Handler handler = new Handler();

    /**
     * Result of the last syncWifiList call, -1 before any sync; written on an executor thread and
     * read in reGetAllianceRunable after a post.
     */
    int reGetAllianceCode = -1;
    /**
     * Both outcomes close the sync dialog and stop the pull-to-refresh; only code 0 redraws, and
     * it uses refreshWifiList, which starts no further sync, so a sync cannot trigger itself
     * again.
     */
    Runnable reGetAllianceRunable = new Runnable() {
        @Override
        public void run() {
            if (reGetAllianceCode == 0) {
                DialogHelper.getInstance().closeSynchroDialog();
                if (wifiExpandListView != null) {
                    wifiExpandListView.stopRefresh();
                }
                refreshWifiList();
            } else {
                DialogHelper.getInstance().closeSynchroDialog();
                if (wifiExpandListView != null) {
                    wifiExpandListView.stopRefresh();
                }
            }
        }
    };

    /**
     * Posted by connectError when the signal level is below 50; a share in progress ends with
     * onFinish here instead of onStop.
     */
    Runnable wifiLevelRunable = new Runnable() {
        @Override
        public void run() {
            ToastUtil.showToast("信号太弱，请稍后重试！", 1000);
            if (shareWifiListener != null) {
                shareWifiListener.onFinish();
            }
        }
    };

    /**
     * 刷新界面
     */
    Runnable showListRunnable = new Runnable() {
        public void run() {
            // The enable animation is stopped before the list replaces the enable panel.
            if (wifiExpandListView.wifiEnableView != null
                    && wifiExpandListView.wifiEnableView.isShown()) {
                wifiExpandListView.wifiEnableView.stopAnimation();
            }
            // The scan thread is absent only before the first list redraw; showWifiExpandListView
            // then starts it and attaches the portal web view once. Later redraws only swap panel
            // visibility.
            if (WiFiUnionInit.getWifiScanThread() == null) {
                showWifiExpandListView();
            } else {
                wifiExpandListView.wifiEnableView.setVisibility(View.GONE);
                wifiExpandListView.expandWifiListView.setVisibility(View.VISIBLE);
            }
            // Rebuilds the data from the scan map and starts the sync.
            showWifiList();

            // 像其他应用发wifi状态更改广播
            Intent intent = new Intent("WIFI_STATE_CHANGE");
            sendBroadcast(intent);
        }
    };

    /**
     * 刷新界面
     */
    Runnable showWifiEnableRunnable = new Runnable() {
        public void run() {
            clearWifiList();
            showOpenWifiView();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before init so that code reached from init can use it.
        _instance = this;
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver lives in AppState and is not reset to null here, so registerReciever reuses
        // the same object on the next create.
        if (AppState.receiver != null) {
            unregisterReceiver(AppState.receiver);
        }
        // 结束连接等待，释放计时器；线程池的空闲线程1秒后结束，之后提交的任务仍会执行
        setConnectingOver();
        // Ending the connecting state first wakes any scan task still waiting on connectLock
        // before the timer goes away.
        mTimer.cancel();
        // The cast holds because Executors.newFixedThreadPool returns a ThreadPoolExecutor.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) executorService;
        pool.setKeepAliveTime(1, TimeUnit.SECONDS);
        pool.allowCoreThreadTimeOut(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The scan thread exists only after the first list redraw, so a resume before that resumes
        // nothing.
        if (WiFiUnionInit.getWifiScanThread() != null) {
            WiFiUnionInit.getWifiScanThread().resumeScan();
        }
        WifiPasswordManager.getInstance().refreshPasswords(false);
        if (wifiExpandListView != null) {
            wifiExpandListView.isOnPause = false;
        }
    }

    /**
     * Fallback for the status bar height when the visible frame top is 0. It reads the internal
     * status_bar_height resource id by reflection and turns it into pixels; any failure keeps the
     * value 38.
     */
    private int getBarHeight() {
        int barHeight = 38;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            barHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return barHeight;
    }

    /**
     * Screen width, height, density and status bar height go into AppState for other views. mTimer
     * is created after showMainView, so startTimerTask schedules nothing for a connect begun
     * before that point.
     */
    private void init() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        AppState.screenWidth = dm.widthPixels;
        AppState.screenHeight = dm.heightPixels;
        AppState.screenDensity = dm.density;
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        AppState.statusBarHeight = frame.top;
        if (AppState.statusBarHeight == 0) {
            AppState.statusBarHeight = getBarHeight();
        }

        showMainView();
        mTimer = new Timer();
    }

    /*
     * WifiStateListener implement
     */
    @Override
    public boolean onWifiStateChanged(String wifiStatus, String ssid) {
        boolean flag = true;
        // While a connect is pending, sleep and scanning reports are ignored so passing states
        // during association do not clear currentWifiInfo.
        if (isConnecting
                && (wifiStatus.equals(SLEEPING) || wifiStatus.equals(SCANING))) {
            return flag;
        }

        // Sleep clears the current network unless it is still marked connecting.
        if (wifiStatus.equals(SLEEPING)) {
            if (currentWifiInfo != null) {
                if (!currentWifiInfo.wifiStatus.equals(WifiInfoModel.CONNECTING)) {
                    ActionLogger.writeActionLog(ActionLogger.DIS_CONNECT, "已断开"
                            + currentWifiInfo.ssid, "");
                    currentWifiInfo = null;
                    stateChange = "";
                    showNoConnectView();
                }
            } else {
                currentWifiInfo = null;
                stateChange = "";
                showNoConnectView();
            }
        } else if (wifiStatus.equals(SCANING)) {

        } else if (wifiStatus.equals(PWD_ERRO)) {
            // A password error counts for the current network when the ssid matches and the
            // network is secured; a report whose ssid is "0x" is also taken as a failure of the
            // current network.
            if (currentWifiInfo != null && currentWifiInfo.ssid.equals(ssid)
                    && currentWifiInfo.wifiSecurityType != 0) {
                connectError(currentWifiInfo);
                ActionLogger.writeActionLog(ActionLogger.CREATE_CONNECT, "连接"
                        + ssid, "密码错误");
            } else if ("0x".equals(ssid) && currentWifiInfo != null) {
                ActionLogger.writeActionLog(ActionLogger.CREATE_CONNECT, "连接"
                        + currentWifiInfo.ssid, "密码错误");
                connectError(currentWifiInfo);
            }

        } else if (wifiStatus.equals(DISCON)) {
            // 断开连接
            isNeedShowPortalDialog = false;
            if (currentWifiInfo == null) {
                showNoConnectView();
            } else if (currentWifiInfo != null
                    && currentWifiInfo.ssid.equals(ssid)) {

                showNoConnectView();
                ActionLogger.writeActionLog(ActionLogger.DIS_CONNECT, "已断开"
                        + ssid, "");
                currentWifiInfo = null;
            } else {
                setConnectingOver();
            }
            stateChange = "";
        } else {
            // Any other status is stored and applied to the current network on the UI thread by
            // changeConnectState.
            stateChange = wifiStatus;
            if (currentWifiInfo == null) {
                flag = false;
            } else {
                changeConnectState(stateChange);
            }
        }
        return flag;
    }

    /**
     * Called from startTimerTask and from setConnectingOver under connectLock.
     */
    private void cancelTimerTask() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Throttled to one run per 2000 ms. Example: calls at 0, 1500 and 2100 ms run the first and
     * the third. lastCheckTime starts at 0, so the first call always runs.
     */
    final void checkNet() {
        if (System.currentTimeMillis() - lastCheckTime >= 2000) {
            lastCheckTime = System.currentTimeMillis();
            executorService.execute(checkNetRunnable);
        }
    }

    /**
     * Tests the first group of this.wifiList; if it holds only the placeholder, index 0 of the
     * given list is removed. Callers pass that first group, so the placeholder goes before a real
     * network is put in front.
     */
    private void checkRemoveTips(List wifiList) {
        if (((List) this.wifiList.get(0)).size() == 1
                && ((WifiInfoModel) ((List) this.wifiList.get(0)).get(0)).ssid == null
                && ((WifiInfoModel) ((List) this.wifiList.get(0)).get(0)).routeMac == null) {
            wifiList.remove(0);
        }
    }

    /**
     * Acts only when the list view is the container's single child.
     */
    final void clearWifiList() {
        if (wifiExpandListView != null && rightView.getChildCount() == 1
                && rightView.getChildAt(0) instanceof WifiExpandListView) {
            wifiExpandListView.clearList();
        }
    }

    /**
     * Moves the network named ssid out of its group into currentWifiInfo, searching group 0 and
     * then group 1, and returns to the group a clone of the previous current network when its ssid
     * differs. Example: current A, user picks B from group 1; B is removed from group 1, A is
     * appended to group 0 if its netType is above 0 or put at the front of group 1 otherwise, and
     * B becomes current. It needs both groups and returns at once otherwise.
     */
    private void buildConnectData(String ssid, String wifiStatus) {
        if (wifiList == null || wifiList.size() <= 1) {
            return;
        }
        List userConnectList = (List) wifiList.get(0);// 用户可连接列表
        List unKnowConnectList = (List) wifiList.get(1);// 待验证列表

        boolean isRmv = false;
        WifiInfoModel connectingWifiInfo = null;

        /* 序列化更新当前连接状态wifi */
        if (userConnectList.size() > 0) {
            // A group led by the placeholder is emptied before the search, so the loop does not
            // compare a null ssid.
            if (((WifiInfoModel) userConnectList.get(0)).ssid == null
                    && ((WifiInfoModel) userConnectList.get(0)).routeMac == null) {
                userConnectList.clear();
            }
            for (Iterator it = userConnectList.iterator(); it.hasNext();) {
                WifiInfoModel wifiInfoModel = (WifiInfoModel) it.next();
                if (wifiInfoModel.ssid.equals(ssid)) {
                    isRmv = true;
                    connectingWifiInfo = wifiInfoModel;
                    connectingWifiInfo.wifiStatus = wifiStatus;
                    break;
                }
            }
            if (isRmv && connectingWifiInfo != null) {
                userConnectList.remove(connectingWifiInfo);
                if (currentWifiInfo != null
                        && !currentWifiInfo.ssid.equals(connectingWifiInfo.ssid)) {
                    // When found in group 0, a previous NORMAL_WIFI network is appended to group 1
                    // and any other type is put at the front of group 0.
                    if (currentWifiInfo.netType == NetType.NORMAL_WIFI) {
                        unKnowConnectList.add(currentWifiInfo.clone());
                    } else {
                        userConnectList.add(0, currentWifiInfo
                                .clone());
                    }
                }
                currentWifiInfo = connectingWifiInfo;
                return;
            }
        }
        // group 0 gets a fresh placeholder when it ended up empty, before group 1 is searched.
        if (userConnectList.size() == 0) {
            WifiInfoModel info = new WifiInfoModel();
            info.netType = NetType.ALLIANCE_WIFI;
            userConnectList.add(info);
        }
        if (unKnowConnectList.size() > 0) {
            if (((WifiInfoModel) unKnowConnectList.get(0)).ssid == null
                    && ((WifiInfoModel) unKnowConnectList.get(0)).routeMac == null) {
                unKnowConnectList.clear();
            }
            for (Iterator it = unKnowConnectList.iterator(); it.hasNext();) {
                WifiInfoModel wifiInfoModel = (WifiInfoModel) it.next();
                if (wifiInfoModel.ssid.equals(ssid)) {
                    isRmv = true;
                    connectingWifiInfo = wifiInfoModel;
                    connectingWifiInfo.wifiStatus = wifiStatus;
                    break;
                }
            }
            if (isRmv && connectingWifiInfo != null) {
                unKnowConnectList.remove(connectingWifiInfo);
                if (currentWifiInfo != null
                        && !currentWifiInfo.ssid.equals(connectingWifiInfo.ssid)) {
                    // This side splits on netType > 0 rather than on the NORMAL_WIFI test used for
                    // group 0.
                    if (currentWifiInfo.netType > 0) {
                        userConnectList.add(currentWifiInfo.clone());
                    } else {
                        unKnowConnectList.add(0, currentWifiInfo
                                .clone());
                    }
                }
                currentWifiInfo = connectingWifiInfo;
                return;
            }
        }
        // Reached only when ssid matched nothing in either group, so there is no current network.
        if (connectingWifiInfo == null) {
            currentWifiInfo = null;
        }
        if (unKnowConnectList.size() == 0) {
            WifiInfoModel info = new WifiInfoModel();
            info.netType = NetType.ALLIANCE_WIFI;
            unKnowConnectList.add(info);
        }
    }

    /**
     * Reads the three keys of the scan map; a null map leaves all three fields unchanged, and a
     * missing key sets its field to null.
     */
    final void buildWifiData() {
        Map wifiMaps = WifiConnector.getInstance().scanWifiList();
        if (wifiMaps != null) {
            Object currentWifi = wifiMaps.get("currentWifi");
            Object wifiLists = wifiMaps.get("wifiList");
            Object allScanLists = wifiMaps.get("allScanWifiList");

            if (wifiLists != null) {
                wifiList = (List) wifiLists;
            } else {
                wifiList = null;
            }
            if (allScanLists != null) {
                allScanWifiList = (List) allScanLists;
            } else {
                allScanWifiList = null;
            }
            if (currentWifi != null) {
                currentWifiInfo = (WifiInfoModel) currentWifi;
            } else {
                currentWifiInfo = null;
            }
        }
    }

    /**
     * Posts the change to the UI thread and applies it to whatever network is current when the
     * post runs. On CONNECTED it updates shared passwords for NORMAL_WIFI, ends the connecting
     * wait, starts the internet check and rescans with a resync.
     */
    public void changeConnectState(final String changeState) {
        // 状态改变信号为空的情况
        if (changeState.equals(""))
            return;
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                if (currentWifiInfo != null) {
                    currentWifiInfo.wifiStatus = changeState;
                    stateChange = currentWifiInfo.wifiStatus;
                    wifiExpandListView.changeConnectState(
                            currentWifiInfo.ssid, stateChange);
                    if (stateChange.equals(WifiInfoModel.CONNECTED)) {
                        if (currentWifiInfo.netType == NetType.NORMAL_WIFI) {
                            WifiUtils
                                    .updateSharePasswords(currentWifiInfo);
                        }
                        setConnectingOver();
                        checkNet();
                        refreshShowList();
                    }
                }

            }

        };
        handler.post(runnable);
    }

    /**
     * 确认打开网络查询wifi列表
     */
    public void conformOpenNet() {

        // Offline, mobile data is turned on instead of syncing; online, the sync starts at once.
        // The sync dialog is shown in both cases.
        WifiReportApi.currentBatch.clear();

        if (!NetworkUtil.isConnected()) {
            MobileDataController.getInstance().enableMobileData();
        } else {
            reGetAllianceList();
        }
        DialogHelper.getInstance().showSynchroDialog("正在同步周围的wifi信号，请稍候...", this);
    }

    /**
     * Marks the network not connected, forgets it and drops its shared entry. Example: level 40
     * only shows the weak-signal toast; level 70 also removes the stored input password, the
     * pending and union entries and the configured network, then stops a share in progress or asks
     * for a new password, and reports the failure in the background for types other than
     * NORMAL_WIFI. setDisConnect(true) runs in every case.
     */
    private void connectError(final WifiInfoModel wifi) {
        wifi.wifiStatus = WifiInfoModel.NO_CONNECT;
        WifiConnector.getInstance().forgetNetwork(wifi);
        WifiUtils.removeShareWifi(wifi);
        // wifi信号过弱不做pwd处理
        if (wifi.wifiLevel < 50) {
            handler.post(wifiLevelRunable);
        } else {
            WifiUtils.removeUserInputWifi(wifi.routeMac);
            WifiReportApi.pendingByMac.remove(wifi.routeMac);// 待验证map
            WifiUtils.removeUnionRoute(wifi.routeMac);
            WifiConfiguration oldConfig = WifiConnector.getInstance()
                    .findConfiguredNetwork(wifi.ssid);
            // A networkId of -1 marks a configuration without a valid id, so only a real entry is
            // disabled, removed and saved.
            if (oldConfig != null && oldConfig.networkId != -1) {
                WifiConnector.getInstance().getWifiManager()
                        .disableNetwork(oldConfig.networkId);
                WifiConnector.getInstance().getWifiManager()
                        .removeNetwork(oldConfig.networkId);
                WifiConnector.getInstance().getWifiManager()
                        .saveConfiguration();
            }
            if (shareWifiListener != null) {
                // 分享状态
                shareWifiListener.onStop();
            } else {
                inputWifiPwd(wifi, true);
            }
            if (wifi.netType != NetType.NORMAL_WIFI) {
                Runnable runnable = new Runnable() {
                    public void run() {
                        WifiReportApi.reportWifi(wifi);
                        WifiReportApi.markConnectLog(wifi, false);
                    }
                };
                // The report runs on the shared ThreadPool, not on this activity's executor.
                ThreadPool.getInstance().execute(runnable);
            }
        }
        setDisConnect(true);
    }

    /**
     * Every scanned entry with the same ssid, possibly several routers, is saved as a share with
     * an empty password; the change is made on clones, so the scan list keeps its passwords.
     */
    final void directnoPwdShareWifiToCloud(WifiInfoModel wifiModel) {
        if (allScanWifiList != null && allScanWifiList.size() > 0) {
            List scanWifiList = allScanWifiList;

            for (Iterator it = scanWifiList.iterator(); it.hasNext();) {
                WifiInfoModel scanWifi = (WifiInfoModel) it.next();
                if (scanWifi.ssid.equals(wifiModel.ssid)) {
                    WifiInfoModel cloudWifi = scanWifi.clone();
                    cloudWifi.passwd = "";
                    WifiUtils.saveShareWifi(cloudWifi);
                }
            }
        }
    }

    /**
     * Keeps a second share from starting; set on the calling thread and cleared on the executor
     * thread after shareWifiList returns.
     */
    boolean isShareing = false;

    private void exeShareWifiRunable() {
        if (isShareing)
            return;
        isShareing = true;

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                shareWifiList();
                isShareing = false;
            }
        };

        executorService.submit(runnable);
    }

    public WifiInfoModel getCurrentWifiInfo() {
        return currentWifiInfo;
    }

    /**
     * Copies a saved entry field by field. The stored password is decrypted with
     * AppState.passwordKey only when it is non-empty; otherwise passwd keeps the WifiInfoModel
     * default.
     */
    private static WifiInfoModel copy(SaveWifiModel wifi) {
        WifiInfoModel cloudWifi = new WifiInfoModel();
        cloudWifi.ssid = wifi.a_ssid;
        cloudWifi.description = wifi.b_description;
        cloudWifi.wifiSecurityType = wifi.c_wifiSecurityType;
        cloudWifi.timedescription = wifi.d_timedescription;
        cloudWifi.authType = wifi.e_authType;
        if (wifi.f_passwd != null && !wifi.f_passwd.equals("")) {
            cloudWifi.passwd = CryptoUtil.decrypt(AppState.passwordKey,
                    wifi.f_passwd);
        }
        cloudWifi.routeMac = wifi.g_routeMac;
        cloudWifi.netType = wifi.i_netType;
        cloudWifi.userId = wifi.k_userId;
        cloudWifi.userMac = wifi.l_userMac;
        cloudWifi.area = wifi.m_area;
        cloudWifi.weburl = wifi.o_weburl;
        cloudWifi.field1 = wifi.p_field1;
        cloudWifi.field2 = wifi.q_field2;
        cloudWifi.field3 = wifi.r_field3;
        return cloudWifi;
    }

    /**
     * With no current network nothing happens; otherwise the network is forgotten and
     * setDisConnect(false) returns it to a group by its type.
     */
    public void disconnectCurrentWifi() {
        if (currentWifiInfo != null) {
            WifiConnector.getInstance().forgetNetwork(currentWifiInfo);
            setDisConnect(false);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back while the portal view is shown hides it and rechecks the network instead of leaving
        // the activity.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                && (wifiExpandListView.potalAuthView.getVisibility() == View.VISIBLE)) {
            wifiExpandListView.potalAuthView.setVisibility(View.GONE);
            executorService.execute(checkNetRunnable);
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void finish() {
        // Any finish request while the portal view is shown is turned into hiding it and
        // rechecking the network.
        if (wifiExpandListView.potalAuthView.getVisibility() == View.VISIBLE) {
            wifiExpandListView.potalAuthView.setVisibility(View.GONE);
            executorService.execute(checkNetRunnable);
        } else {
            super.finish();
        }
    }

    /**
     * 标记正在连接并启动超时计时
     */
    private void setConnecting() {
        // The 30 s timeout ends the wait if no connected state arrives.
        isConnecting = true;
        startTimerTask();
    }

    /**
     * This must hold connectLock, because notifyAll() needs the monitor that scanOverRunnable
     * tasks wait on; every waiting task is woken. It is called from the UI thread, the Timer
     * thread and executor threads.
     */
    final void setConnectingOver() {
        synchronized (connectLock) {
            cancelTimerTask();
            isConnecting = false;
            connectLock.notifyAll();
        }
    }

    /**
     * isCon true comes from connectError: the network is labelled NORMAL_WIFI "未保存" and put at the
     * front of group 1, which needs both groups. isCon false is a manual disconnect: an open
     * NORMAL_WIFI goes to the front of group 1, a secured NORMAL_WIFI is labelled "已保存" and goes
     * to the front of group 0, and other types go to the front of group 0. The fields are changed
     * on currentWifiInfo before cloning, and the method always ends with no current network and
     * the no-connect view.
     */
    private void setDisConnect(boolean isCon) {
        if (currentWifiInfo != null) {
            if (isCon) {
                if (wifiList.size() > 1) {
                    List unknownWifiList = (List) wifiList.get(1);// 待验证列表
                    currentWifiInfo.netType = NetType.NORMAL_WIFI;
                    currentWifiInfo.description = "未保存";
                    unknownWifiList.add(0, currentWifiInfo.clone());
                }

            } else if (wifiList.size() > 0) {
                List userCanConectList = (List) wifiList.get(0);// 可连接列表
                List unknownConnectList = (List) wifiList.get(1);// 待验证列表
                if (currentWifiInfo.netType == NetType.NORMAL_WIFI) {
                    if (currentWifiInfo.wifiSecurityType == 0) {
                        currentWifiInfo.description = "无密码，但可能需要页面登录";
                        unknownConnectList.add(0, currentWifiInfo.clone());
                    } else {
                        currentWifiInfo.description = "已保存";
                        checkRemoveTips(userCanConectList);
                        userCanConectList.add(0, currentWifiInfo.clone());
                    }
                } else {
                    checkRemoveTips(userCanConectList);
                    userCanConectList.add(0, currentWifiInfo.clone());
                }
            }

            wifiExpandListView.setWifiList(null, wifiList);
            ActionLogger.writeActionLog(ActionLogger.DIS_CONNECT, "已断开"
                    + currentWifiInfo.ssid, "");
        }
        currentWifiInfo = null;
        wifiExpandListView.showNoConnectView();
    }

    /**
     * Runs on the executor. Only entries with the same ssid as the first saved entry are
     * collected, and entries whose decrypted password is empty are skipped. Example: saved A, A, B
     * gives the two A entries. The batch is sent even if no entry has a password.
     */
    final void shareWifiList() {
        ArrayList shareList = WifiUtils.getShareWifiList();
        if (shareList != null && shareList.size() > 0) {
            ArrayList wifis = new ArrayList();
            Iterator it = shareList.iterator();
            String oldSsid = "";
            while (it.hasNext()) {
                SaveWifiModel wifi = (SaveWifiModel) it.next();
                if (oldSsid.equals("")) {
                    oldSsid = wifi.a_ssid;
                    WifiInfoModel cloudWifi = copy(wifi);
                    if (cloudWifi.passwd != null && !cloudWifi.passwd.equals("")) {
                        wifis.add(cloudWifi);
                    }
                } else if (oldSsid.equals(wifi.a_ssid)) {
                    WifiInfoModel cloudWifi = copy(wifi);
                    if (cloudWifi.passwd != null && !cloudWifi.passwd.equals("")) {
                        wifis.add(cloudWifi);
                    }
                }
            }
            WifiReportApi.shareWifiList(wifis);
        }

    }

    /**
     * wifi上传云端
     */
    final void shareWifiToCloud() {

        if (shareWifiListener != null) {
            // 分享状态监听
            shareWifiListener.onStart();
        }
        exeShareWifiRunable();

    }

    private void showMainView() {
        try {
            // The receiver is registered only after the container exists, and the enable panel is
            // shown until the first scan redraw.
            setContentView(R.layout.wifiu_sdk_activity_main_new);

            rightView = (LinearLayout) findViewById(R.id.main_new_id_menu_wifi);
            registerReciever();
            showOpenWifiView();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * The list view is created once and added only when the container is empty, after being
     * detached from any earlier parent. The enable animation runs only while Wi‑Fi is on.
     */
    final void showOpenWifiView() {

        if (wifiExpandListView == null) {
            wifiExpandListView = new WifiExpandListView(this);
        }

        if (rightView.getChildCount() == 0) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            if (wifiExpandListView.getParent() != null) {
                LinearLayout parentView = (LinearLayout) wifiExpandListView
                        .getParent();
                parentView.removeView(wifiExpandListView);
            }
            rightView.addView(wifiExpandListView, layoutParams);
        }

        wifiExpandListView.wifiEnableView.setVisibility(View.VISIBLE);
        if (WifiConnector.getInstance().getWifiManager().isWifiEnabled()) {
            wifiExpandListView.wifiEnableView.startAnimation();
        } else {
            wifiExpandListView.wifiEnableView.stopAnimation();
        }
    }

    /**
     * The scan thread is started only once, and the portal web view is attached only when it has
     * no parent yet.
     */
    final void showWifiExpandListView() {
        if (wifiExpandListView == null) {
            wifiExpandListView = new WifiExpandListView(this);
        }
        wifiExpandListView.wifiEnableView.setVisibility(View.GONE);
        wifiExpandListView.expandWifiListView.setVisibility(View.VISIBLE);
        if (WiFiUnionInit.getWifiScanThread() == null) {
            WiFiUnionInit.startScanWifi(this);
        }
        PortalWebManager.getInstance().setActivity(this);
        if (PortalWebManager.getInstance().authWebView.getParent() == null) {
            // 初始化
            _instance.wifiExpandListView.addAuthWebView(PortalWebManager
                    .getInstance().authWebView);
        }
    }

    /**
     * Acts only when the list view is attached. After the redraw, a connected current network with
     * a new routeMac starts an internet check. The sync then runs on the executor and its result
     * comes back through reGetAllianceRunable.
     */
    final void showWifiList() {

        if (wifiExpandListView != null && rightView.getChildCount() == 1
                && rightView.getChildAt(0) instanceof WifiExpandListView) {

            buildWifiData();
            wifiExpandListView.setWifiList(currentWifiInfo, wifiList);

            if (currentWifiInfo != null
                    && currentWifiInfo.wifiStatus
                            .equals(WifiInfoModel.CONNECTED)) {

                if (!lastCheckMac.equals(currentWifiInfo.routeMac)) {
                    checkNet();
                }

                // Concatenating "" stores a null routeMac as the text "null".
                lastCheckMac = currentWifiInfo.routeMac + "";
            }

            Runnable runnable = new Runnable() {
                @Override
                public void run() {

                    reGetAllianceCode = WifiReportApi
                            .syncWifiList(allScanWifiList);

                    handler.post(reGetAllianceRunable);

                }
            };

            executorService.submit(runnable);

        }
    }

    /**
     * Redraws the list from a fresh scan map after a sync. Unlike showWifiList it starts no sync.
     */
    final void refreshWifiList() {
        if (wifiExpandListView != null) {
            buildWifiData();
            wifiExpandListView.setWifiList(currentWifiInfo, wifiList);
        }
    }

    /**
     * Replaces any pending timeout; 30 s later setConnectingOver runs on the Timer thread.
     */
    private void startTimerTask() {
        cancelTimerTask();
        if (mTimer != null && timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    setConnectingOver();
                }
            };
            mTimer.schedule(timerTask, 30 * 1000);
        }
    }

    /**
     * One receiver object is shared through AppState; its listener is pointed at this activity on
     * every call, and it listens for scan results, Wi‑Fi state, connectivity and supplicant state
     * changes.
     */
    private void registerReciever() {
        if (AppState.receiver == null) {
            AppState.receiver = new WifiListReceiver();
        }

        AppState.receiver.setWifiStateListener(this);
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        localIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        localIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        localIntentFilter
                .addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        registerReceiver(AppState.receiver, localIntentFilter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (WifiConnector.getInstance().getWifiManager().isWifiEnabled()) {
            // Setting the time to 0 makes the 30 s test in scanOverRunnable pass, so the redraw
            // first clears any connecting wait.
            this.lastScanOverTime = 0;
            onScanOver();
        }
    }

    @Override
    public void onMobileNetConnect() {
    }

    @Override
    public void onScanOver() {
        // Handed to the executor because the task may block on connectLock.
        executorService.execute(scanOverRunnable);
    }

    @Override
    public void onWifiEnable(boolean enable) {
        // Turning Wi‑Fi on only requests a scan; the list appears when the scan result comes back
        // through the receiver.
        if (enable) {
            WifiConnector.getInstance().getWifiManager().startScan();
        } else {
            handler.post(showWifiEnableRunnable);
        }
    }

    /**
     * Resets the portal flag, marks the network connecting and clears its uploaded mark. The
     * connecting status is shown only when a connect call returns true.
     */
    public void connectWifi(WifiInfoModel wifi, boolean oldStatus) {
        // 连接新的wifi所有状态重置
        isNeedShowPortalDialog = false;
        wifi.wifiStatus = WifiInfoModel.CONNECTING;

        if (WifiReportApi.uploadedByMac.containsKey(wifi.routeMac)) {
            WifiReportApi.uploadedByMac.remove(wifi.routeMac);
        }

        if (wifi.netType == NetType.NORMAL_WIFI) {
            // The saved and unsaved labels become "已解锁"; any other description is cleared.
            if (wifi.description.equals("已保存")
                    || wifi.description.equals("未保存")) {
                wifi.description = "已解锁";
            } else {
                wifi.description = "";
            }
            // oldStatus true connects with the network's own password when one is set and stores
            // it as user input; otherwise a saved configuration is tried, then an open network
            // with an empty password, and a secured one asks for a password.
            if (oldStatus) {
                if (wifi.passwd != null) {
                    boolean result = WifiConnector.getInstance()
                            .connectWithConfig(
                                    WifiConnector.getInstance()
                                            .createConfiguration(wifi.ssid,
                                                    wifi.passwd,
                                                    wifi.wifiSecurityType));
                    if (result) {
                        showConnectingStatus(wifi);
                        WifiUtils.saveUserInputWifi(wifi.ssid, wifi.passwd,
                                wifi.routeMac);
                    }
                }
            } else {
                if (WifiConnector.getInstance().connectSaved(wifi.ssid)) {
                    showConnectingStatus(wifi);
                } else {
                    if (wifi.wifiSecurityType == 0) {
                        boolean result = WifiConnector.getInstance()
                                .connectWithConfig(
                                        WifiConnector.getInstance()
                                                .createConfiguration(wifi.ssid,
                                                        "", wifi.wifiSecurityType));
                        if (result) {
                            showConnectingStatus(wifi);
                        }
                    } else {
                        inputWifiPwd(wifi, false);
                    }
                }
            }
        } else if (wifi.netType == NetType.ALLIANCE_WIFI) {
            ActionLogger.writeActionLog(ActionLogger.REQUEST_CONNECT, "请求连接"
                    + wifi.ssid, "联盟信号");
        } else if (wifi.netType == NetType.WAIT_CHECK) {
            ActionLogger.writeActionLog(ActionLogger.REQUEST_CONNECT, "请求连接"
                    + wifi.ssid, "联盟信号");
        } else if (wifi.netType == NetType.AUTH_WIFI) {
            ActionLogger.writeActionLog(ActionLogger.REQUEST_CONNECT, "请求连接"
                    + wifi.ssid, "认证信号");
        } else if (wifi.netType == NetType.RENBEDEX) {
            ActionLogger.writeActionLog(ActionLogger.REQUEST_CONNECT, "请求连接"
                    + wifi.ssid, "自建信号");
        } else {
            ActionLogger.writeActionLog(ActionLogger.REQUEST_CONNECT, "请求连接"
                    + wifi.ssid, "其他信号");
        }

        // 如果已经保存过该wifi，直接连接
        if (wifi.netType != NetType.NORMAL_WIFI) {
            // Non-NORMAL_WIFI types try a saved configuration, then an open network, then the
            // supplied password.
            if (WifiConnector.getInstance().connectSaved(wifi.ssid)) {
                showConnectingStatus(wifi);
            } else {
                if (wifi.wifiSecurityType == 0) {
                    boolean result = WifiConnector.getInstance()
                            .connectWithConfig(
                                    WifiConnector.getInstance()
                                            .createConfiguration(wifi.ssid, "",
                                                    wifi.wifiSecurityType));
                    if (result) {
                        showConnectingStatus(wifi);
                    }
                } else {
                    // 联盟wifi并且有密码
                    if (wifi.passwd != null && !wifi.passwd.equals("")
                            && wifi.passwd.length() > 3) {
                        boolean result = WifiConnector
                                .getInstance()
                                .connectWithConfig(
                                        WifiConnector.getInstance()
                                                .createConfiguration(
                                                        wifi.ssid,
                                                        wifi.passwd,
                                                        wifi.wifiSecurityType));
                        if (result) {
                            showConnectingStatus(wifi);
                        }
                    } else {
                        // 无可用密码，按连接失败处理
                        connectError(wifi);
                    }
                }
            }
        }
    }

    /**
     * Does nothing while Wi‑Fi is off. With a current network it clears the upload marks and
     * resyncs; without one and without connectivity it asks the user, where confirming runs
     * conformOpenNet and cancelling stops the pull-to-refresh. Without a current network but with
     * connectivity only the scan starts.
     */
    public void refreshShowList() {

        if (WifiConnector.getInstance().getWifiManager().isWifiEnabled()) {
            WifiConnector.getInstance().getWifiManager().startScan();
            if (currentWifiInfo != null) {
                WifiReportApi.uploadedByMac.clear();
                reGetAllianceList();
            } else {
                if (!NetworkUtil.isConnected()) {
                    DialogHelper.getInstance().popNetDialog(this,
                            new DialogConfermListener() {

                                @Override
                                public boolean onConferm(String pwd,
                                        boolean isNoPwdShare) {
                                    return false;
                                }

                                @Override
                                public void onCancle() {
                                    if (wifiExpandListView != null) {
                                        wifiExpandListView.stopRefresh();
                                    }
                                }

                                @Override
                                public boolean onConferm(String title) {

                                    conformOpenNet();
                                    return true;
                                }
                            });
                }
            }
        }
    }

    public void openWifi() {
        // The animation restarts only when the enable panel is on screen.
        if (wifiExpandListView.wifiEnableView != null
                && wifiExpandListView.wifiEnableView.isShown()) {
            wifiExpandListView.wifiEnableView.startAnimation();
        }
        WifiConnector.getInstance().getWifiManager().setWifiEnabled(true);
    }

    /**
     * Same sync as the one in showWifiList but without a redraw first; allScanWifiList is read
     * when the task runs, not when it is submitted.
     */
    public void reGetAllianceList() {

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                reGetAllianceCode = WifiReportApi
                        .syncWifiList(allScanWifiList);
                handler.post(reGetAllianceRunable);
            }

        };

        executorService.submit(runnable);
    }

    /**
     * Cancel ends the connecting wait. Confirm forgets the current network and connects with the
     * new password; on success it shows the connecting state, stores the password and, if asked,
     * shares the scanned entries without a password; on failure the password is cleared. The
     * connect result is returned to the dialog.
     */
    private void inputWifiPwd(final WifiInfoModel wifi, boolean isFindNewRouter) {
        DialogHelper.getInstance().popPwdInputDialog(wifi, isFindNewRouter,
                this, new DialogConfermListener() {

                    @Override
                    public void onCancle() {
                        setConnectingOver();
                    }

                    @Override
                    public boolean onConferm(String title) {
                        return false;
                    }

                    @Override
                    public boolean onConferm(String pwd, boolean isNoPwdShare) {
                        wifi.passwd = pwd;
                        if (currentWifiInfo != null) {
                            WifiConnector.getInstance().forgetNetwork(
                                    currentWifiInfo);
                        }
                        boolean re = WifiConnector.getInstance()
                                .connectWithConfig(
                                        WifiConnector.getInstance()
                                                .createConfiguration(wifi.ssid,
                                                        wifi.passwd,
                                                        wifi.wifiSecurityType));
                        if (re) {
                            showConnectingStatus(wifi);
                            WifiUtils.saveUserInputWifi(wifi.ssid, pwd,
                                    wifi.routeMac);

                            if (isNoPwdShare) {
                                directnoPwdShareWifiToCloud(wifi);
                            }

                        } else {
                            wifi.passwd = "";
                        }
                        return re;
                    }
                });
    }

    public void showAuthView() {

        // The view is made visible and focused before loading, so the back key check in
        // dispatchKeyEvent sees it as shown.
        wifiExpandListView.potalAuthView.setVisibility(View.VISIBLE);
        wifiExpandListView.potalAuthView.requestFocus();
        wifiExpandListView.potalAuthView.load();
    }

    protected void showAuthButton(final boolean isShow) {
        // Routed through runOnUiThread because checkNetRunnable calls it from an executor thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wifiExpandListView.showAuthButton(isShow);
            }
        });
    }

    public void showConnectingStatus(WifiInfoModel wifi) {
        // setConnecting runs first so a scan arriving during the redraw waits; buildConnectData
        // then makes the chosen network current before the list is redrawn and scrolled to the
        // top.
        setConnecting();
        buildConnectData(wifi.ssid, wifi.wifiStatus);
        wifiExpandListView.setWifiList(currentWifiInfo, wifiList);
        wifiExpandListView.scrollToTop();
    }

    public void showNoConnectView() {
        // Runs 1 s later on the UI thread; it always ends the connecting wait, but shows the
        // no-connect view only if no network became current in that second.
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                try {
                    setConnectingOver();
                    if (currentWifiInfo == null && wifiExpandListView != null) {
                        wifiExpandListView.showNoConnectView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        handler.postDelayed(runnable, 1000);

    }

}
