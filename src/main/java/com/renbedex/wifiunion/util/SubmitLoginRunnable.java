/*
 * This is the second step of the portal login: it runs on the handler's thread and submits the
 * loaded page's first form through JavaScript.
 */
package com.renbedex.wifiunion.util;

class SubmitLoginRunnable
  implements Runnable
{
  final PortalWebManager host;

  SubmitLoginRunnable(PortalWebManager manager)
  {
    this.host = manager;
  }

  // 页面已加载：提交登录表单
  public void run()
  {
    this.host.authWebView.loadUrl("javascript:document.forms[0].submit();");
  }
}
