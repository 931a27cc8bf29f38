package com.renbedex.wifiunion.util;

class HostRefRunnableC
  implements Runnable
{
  final PortalWebManager host;

  HostRefRunnableC(PortalWebManager manager)
  {
    this.host = manager;
  }
}
