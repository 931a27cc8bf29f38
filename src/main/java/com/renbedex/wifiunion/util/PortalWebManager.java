package com.renbedex.wifiunion.util;

import android.app.Activity;
import android.os.Handler;
import android.webkit.WebView;

/**
 * Logs in to the portal of a self-built network (netType 3) in a WebView of its own:
 * load the page, submit its login form once it is loaded, then let the activity refresh.
 */
public class PortalWebManager {

	private static PortalWebManager instance;

	public WebView authWebView;

	Activity activity;
	Handler handler;
	String portalUrl;
	// 0 等待页面加载完成，1 已提交登录，2 登录后的页面已加载
	int step;

	public static synchronized PortalWebManager getInstance() {
		if (instance == null)
			instance = new PortalWebManager();
		return instance;
	}

	/**
	 * A new activity gets a new WebView; the same activity keeps the one it has.
	 */
	public void setActivity(Activity activity) {
		if (this.activity != activity) {
			this.activity = activity;
			authWebView = new WebView(activity);
			authWebView.getSettings().setJavaScriptEnabled(true);
			authWebView.setWebViewClient(new PortalPageClient(this));
		}
	}

	/**
	 * Called from a worker thread; the page is loaded on the handler's thread.
	 */
	public void loadPortal(Activity activity, String url, Handler handler) {
		this.activity = activity;
		this.handler = handler;
		this.portalUrl = url;
		step = 0;
		handler.post(new LoadPortalRunnable(this));
	}

	/**
	 * From PortalPageClient: the portal page, then the page after the login, has finished loading.
	 */
	final void pageFinished() {
		if (step == 0) {
			step = 1;
			handler.post(new SubmitLoginRunnable(this));
		} else if (step == 1) {
			step = 2;
			handler.post(new RecheckNetRunnable(this));
		}
	}
}
