/*
 * WebViewClient that calls its PortalWebManager's pageFinished each time a page finishes loading
 * in the WebView it is set on.
 */
package com.renbedex.wifiunion.util;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class PortalPageClient
  extends WebViewClient
{
  final PortalWebManager host;

  PortalPageClient(PortalWebManager manager)
  {
    this.host = manager;
  }

  @Override
  public void onPageFinished(WebView view, String url)
  {
    this.host.pageFinished();
  }
}
