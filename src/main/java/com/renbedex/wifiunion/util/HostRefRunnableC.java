package com.renbedex.wifiunion.util;

import com.renbedex.wifiunion.WiFiUActivity;

class HostRefRunnableC
  implements Runnable
{
  final PortalWebManager host;

  HostRefRunnableC(PortalWebManager manager)
  {
    this.host = manager;
  }

  // 登录完成：让界面重新扫描并同步网络
  public void run()
  {
    ((WiFiUActivity) this.host.activity).refreshShowList();
  }
}
