/*
 * Holds one WebView that fills the frame. setPortalUrl may be called from the checking thread,
 * while load() queues the actual load onto the view's UI thread.
 */
package com.renbedex.wifiunion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * Full-screen portal login page over the list; hidden until the auth button is pressed.
 */
public class PotalAuthView extends FrameLayout {

	private WebView webView;
	// 由检测线程写入，界面线程读取
	private volatile String portalUrl;

	public PotalAuthView(Context context, AttributeSet attrs) {
		super(context, attrs);
		webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		// 页面内的跳转留在本视图中
		webView.setWebViewClient(new WebViewClient());
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public void setPortalUrl(String url) {
		portalUrl = url;
	}

	public void load() {
		// The runnable reads portalUrl when it runs, not when load() is called, so it loads
		// whatever URL was set last.
		post(new Runnable() {

			@Override
			public void run() {
				webView.loadUrl(portalUrl);
			}
		});
	}
}
