/*
 * Loads the portal URL held by a PortalWebManager into that manager's authentication WebView.
 */
package com.renbedex.wifiunion.util;

class LoadPortalRunnable
  implements Runnable
{
  final PortalWebManager host;

  LoadPortalRunnable(PortalWebManager manager)
  {
    this.host = manager;
  }

  // 打开认证页面
  public void run()
  {
    this.host.authWebView.loadUrl(this.host.portalUrl);
  }
}
