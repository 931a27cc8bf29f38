package com.renbedex.wifiunion.util;

class HostRefRunnableB
  implements Runnable
{
  final PortalWebManager host;

  HostRefRunnableB(PortalWebManager manager)
  {
    this.host = manager;
  }
}
