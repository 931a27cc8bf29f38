/*
 * Posted by PortalWebManager once the page after the login has loaded; it hands the network check
 * to the activity's executor.
 */
package com.renbedex.wifiunion.util;

import com.renbedex.wifiunion.WiFiUActivity;

class RecheckNetRunnable
  implements Runnable
{
  final PortalWebManager host;

  RecheckNetRunnable(PortalWebManager manager)
  {
    this.host = manager;
  }

  // 登录完成：让界面重新检测网络
  public void run()
  {
    // This cast throws ClassCastException unless the manager's activity is a WiFiUActivity.
    WiFiUActivity activity = (WiFiUActivity) this.host.activity;
    activity.executorService.execute(activity.checkNetRunnable);
  }
}
