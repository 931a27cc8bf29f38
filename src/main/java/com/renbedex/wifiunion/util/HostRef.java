package com.renbedex.wifiunion.util;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class HostRef
  extends WebViewClient
{
  final PortalWebManager host;

  HostRef(PortalWebManager manager)
  {
    this.host = manager;
  }

  @Override
  public void onPageFinished(WebView view, String url)
  {
    this.host.pageFinished();
  }
}
