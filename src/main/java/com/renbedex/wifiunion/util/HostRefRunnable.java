package com.renbedex.wifiunion.util;

class HostRefRunnable
  implements Runnable
{
  final PortalWebManager host;

  HostRefRunnable(PortalWebManager manager)
  {
    this.host = manager;
  }
}
