package com.renbedex.wifiunion.util;

class HostRef
{
  final PortalWebManager host;

  HostRef(PortalWebManager manager)
  {
    this.host = manager;
  }
}
