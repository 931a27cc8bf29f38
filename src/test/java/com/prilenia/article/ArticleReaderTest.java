/*
 * Robolectric tests for the article reader. They cover MainActivity's welcome layer and search
 * bar, and link routing from each page's WebViewClient to SearchActivity, AcountDetailActivity and
 * ArticleDetailActivity. They also cover the detail page's share panel, the error layouts with
 * refresh, Back handling and the Wi-Fi button. WebViews are driven through their shadows: tests
 * call client callbacks directly and read the last loaded URL instead of rendering pages. Each
 * test starts a StandInServer and stops it afterwards.
 */
package com.prilenia.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renbedex.wifiunion.WiFiUActivity;
import com.renbedex.wifiunion.model.WifiInfoModel;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ArticleReaderTest {
	/**
	 * These are sample links in the shapes the pages route: an article, a search result and an
	 * account page.
	 */
	static final String ARTICLE = "http://mp.weixin.qq.com/s?__biz=MzA1&mid=1";
	static final String SEARCH = "http://weixin.sogou.com/weixinwap?query=abc";
	static final String ACCOUNT = "http://weixin.sogou.com/gzhwap?openid=o1";
	private StandInServer server;

	@Before
	public void setUp() {
		// Runs before any activity starts, so each activity created in a test sees mounted
		// external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = StandInServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * setup() runs create, start and resume, so the activity is visible and its first page load
	 * has already been issued.
	 */
	private static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Advances the main looper's clock and runs delayed posts due within ms. The welcome timer and
	 * the double-Back window both depend on it.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static WebView web(Activity a, int id) {
		return (WebView) a.findViewById(id);
	}

	// the page's WebViewClient is asked about a tapped link; returns the activity it started, if any
	private static Intent tap(Activity a, int webId, String url, boolean handled) {
		WebView w = web(a, webId);
		// The URL serves as the failure message. A handled value of true means the client kept the
		// link from loading in the WebView.
		assertEquals(url, handled, shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, url));
		// getNextStartedActivity removes the intent it returns, so each tap sees only what it
		// started, or null.
		return shadowOf(a).getNextStartedActivity();
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// Checks that the intent targets cls before building that activity from it.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static Intent articleIntent(Activity a, int webId) {
		// Checks on every page that shows articles that an article link opens
		// ArticleDetailActivity with the URL in detailurl.
		Intent article = tap(a, webId, ARTICLE, true);
		assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(ARTICLE, article.getStringExtra("detailurl"));
		return article;
	}

	private static ArticleDetailActivity openArticle() {
		return open(ArticleDetailActivity.class, articleIntent(start(), R.id.webView));
	}

	// the page's script hands its body to the JS bridge; its image is one of the app's own PNGs
	private static void pageSource(ArticleDetailActivity detail, String text) throws Exception {
		File img = File.createTempFile("thumb", ".png");
		img.deleteOnExit();
		Files.copy(detail.getResources().openRawResource(R.drawable.to_weixin), img.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		// Calling showSource on the registered local_obj object does the page script's part
		// directly.
		Object bridge = shadowOf(web(detail, R.id.search_webView)).getJavascriptInterface("local_obj");
		((ArticleDetailActivity.InJavaScriptLocalObj) bridge).showSource(
				"<div><p>" + text + "</p><img src=\"file://" + img.getAbsolutePath() + "\"></div>");
	}

	private static PopupWindow sharePanel(ArticleDetailActivity detail) {
		detail.findViewById(R.id.detail_share_btn).performClick();
		// The latest popup is the one this click just opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void installApp(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		// Registering the package in the shadow PackageManager makes it appear installed to the
		// app.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	// the thumbnail loads in the background; waits for what the WeChat stand-in starts
	private static Intent startedLater(Activity a) throws InterruptedException {
		Intent intent = null;
		// Polls up to 100 times at 20 ms, about 2 s in all. The main looper is idled each round so
		// results posted from the background are delivered. Returns null if nothing started.
		for (int i = 0; i < 100 && intent == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			intent = shadowOf(a).getNextStartedActivity();
		}
		return intent;
	}

	@Test
	public void startShowsWelcomeOverMainPageAndSetsUp() throws Exception {
		// Resets the recording statics, so the assertions below see only what this startup sets.
		MobclickAgent.events.clear();
		UmengUpdateAgent.updateChecks = 0;
		UmengUpdateAgent.updateOnlyWifi = true;
		AnalyticsConfig.channel = null;
		MainActivity.wxapi = null;
		WifiInfoModel.CONNECTED = null;
		if (ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().destroy();

		MainActivity main = start();
		View welcome = main.findViewById(R.id.welcome_layout);
		assertEquals(View.VISIBLE, welcome.getVisibility());
		assertEquals("http://weixin.sogou.com", shadowOf(web(main, R.id.webView)).getLastLoadedUrl());
		// The welcome layer is still visible at 900 ms and gone at 1000 ms, which pins its delay
		// between the two.
		idle(900);
		assertEquals(View.VISIBLE, welcome.getVisibility());
		idle(100);
		assertEquals(View.GONE, welcome.getVisibility());

		assertEquals("official", AnalyticsConfig.channel); // asset "article#official"
		assertFalse(UmengUpdateAgent.updateOnlyWifi);
		assertEquals(1, UmengUpdateAgent.updateChecks);
		assertTrue(MobclickAgent.events.containsAll(Arrays.asList("onPageStart MainActivity", "onResume MainActivity")));
		assertEquals("YOUR_WECHAT_APP_ID", ((WXAPIFactory.Api) MainActivity.wxapi).appId);
		assertTrue(ImageLoader.getInstance().isInited());
		assertEquals("已连接", WifiInfoModel.CONNECTED);

		// The info post is sent off the main thread, so this polls up to 250 times at 20 ms, about
		// 5 s.
		List<Map<String, String>> info = server.received("/mobile/info");
		for (int i = 0; i < 250 && info.isEmpty(); i++) {
			Thread.sleep(20);
			info = server.received("/mobile/info");
		}
		// Exactly one post is expected, carrying the device model, the channel and the screen size
		// written as width x height.
		assertEquals(1, info.size());
		assertEquals(Build.MODEL, info.get(0).get("model"));
		assertEquals("official", info.get(0).get("channel"));
		android.util.DisplayMetrics dm = main.getResources().getDisplayMetrics();
		assertEquals(dm.widthPixels + "x" + dm.heightPixels, info.get(0).get("screen"));
	}

	@Test
	public void searchButtonShowsAndHidesSearchBar() {
		MainActivity main = start();
		WebView w = web(main, R.id.webView);
		View search = main.findViewById(R.id.search_btn);
		// Each click toggles the bar. The show script clears the bar's display style, and the hide
		// script still targets nli-pos but no longer contains the show text.
		String show = "classobj[0].style.display = \"\"";
		search.performClick();
		assertTrue(shadowOf(w).getLastLoadedUrl().contains(show));
		search.performClick();
		String hide = shadowOf(w).getLastLoadedUrl();
		assertTrue(hide.startsWith("javascript:") && hide.contains("nli-pos") && !hide.contains(show));
		search.performClick();
		assertTrue(shadowOf(w).getLastLoadedUrl().contains(show));
	}

	@Test
	public void mainPageRoutesLinks() {
		MainActivity main = start();
		articleIntent(main, R.id.webView);
		Intent search = tap(main, R.id.webView, SEARCH, true);
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals(SEARCH, search.getStringExtra("searchurl"));
		// Login and share links are consumed (true) without starting anything. An unmatched
		// weixin.sogou.com path stays in the WebView (false).
		assertNull(tap(main, R.id.webView, "https://account.sogou.com/connect/login?client_id=1", true));
		assertNull(tap(main, R.id.webView, "http://service.weibo.com/share/share.php", true));
		assertNull(tap(main, R.id.webView, "http://sns.qzone.qq.com/cgi-bin/share", true));
		assertNull(tap(main, R.id.webView, "http://weixin.sogou.com/pcindex/", false));
	}

	@Test
	public void articlePageShowsTitleAndTakesTextAndImage() throws Exception {
		// The WeChat package is installed first so the share to WeChat finds it.
		installApp(WXAPIFactory.Api.WECHAT_PACKAGE);
		ArticleDetailActivity detail = openArticle();
		WebView w = web(detail, R.id.search_webView);
		assertEquals(ARTICLE, shadowOf(w).getLastLoadedUrl());
		// The received title fills the header and is later sent as the share title.
		shadowOf(w).getWebChromeClient().onReceivedTitle(w, "好文章");
		assertEquals("好文章", ((TextView) detail.findViewById(R.id.detail_webview_title)).getText().toString());
		// When the page finishes, the detail page asks it for its content through the local_obj
		// bridge.
		shadowOf(w).getWebViewClient().onPageFinished(w, ARTICLE);
		assertEquals("javascript:window.local_obj.showSource(content);", shadowOf(w).getLastLoadedUrl());
		pageSource(detail, "第一段 文字");

		// layout1 shares to a WeChat chat. The intent carries the title, the page text with
		// whitespace removed ("第一段 文字" becomes "第一段文字") and a non-empty thumbnail built from the
		// img.
		sharePanel(detail).getContentView().findViewById(R.id.layout1).performClick();
		Intent wx = startedLater(detail);
		assertEquals("好文章", wx.getStringExtra("title"));
		assertEquals("第一段文字", wx.getStringExtra("description"));
		assertTrue(wx.getByteArrayExtra("thumbData").length > 0);

		detail.findViewById(R.id.detail_back_btn).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void sharePanelHandsArticleOn() throws Exception {
		installApp(WXAPIFactory.Api.WECHAT_PACKAGE);
		ArticleDetailActivity detail = openArticle();
		WebView w = web(detail, R.id.search_webView);
		shadowOf(w).getWebChromeClient().onReceivedTitle(w, "T");
		pageSource(detail, "body");

		// cancel dismisses the panel, and each later sharePanel call opens a new one.
		PopupWindow panel = sharePanel(detail);
		assertTrue(panel.isShowing());
		panel.getContentView().findViewById(R.id.cancel).performClick();
		assertFalse(panel.isShowing());

		// layout2 sends to the WeChat package with scene 1, the app id and the article URL as
		// webpageUrl.
		sharePanel(detail).getContentView().findViewById(R.id.layout2).performClick();
		Intent wx = startedLater(detail);
		assertEquals("com.tencent.mm", wx.getPackage());
		assertEquals("YOUR_WECHAT_APP_ID", wx.getStringExtra("appId"));
		assertEquals(ARTICLE, wx.getStringExtra("webpageUrl"));
		assertEquals(1, wx.getIntExtra("scene", -1)); // moments

		// layout3 and layout4 start plain ACTION_SEND intents for the two packages, with the
		// title, a space and the article URL as text.
		String[] apps = { "com.tencent.mobileqq", "com.qzone" };
		int[] ids = { R.id.layout3, R.id.layout4 };
		for (int i = 0; i < 2; i++) {
			sharePanel(detail).getContentView().findViewById(ids[i]).performClick();
			Intent send = shadowOf(detail).getNextStartedActivity();
			assertEquals(apps[i], send.getPackage());
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals("T " + ARTICLE, send.getStringExtra(Intent.EXTRA_TEXT));
		}

		// With the WeChat package removed, the chat share starts nothing within the 2 s poll.
		shadowOf(detail.getPackageManager()).removePackage(WXAPIFactory.Api.WECHAT_PACKAGE);
		sharePanel(detail).getContentView().findViewById(R.id.layout1).performClick();
		assertNull(startedLater(detail));
	}

	@Test
	public void searchResultsPage() {
		SearchActivity search = open(SearchActivity.class, tap(start(), R.id.webView, SEARCH, true));
		WebView w = web(search, R.id.search_webView);
		assertEquals(SEARCH, shadowOf(w).getLastLoadedUrl());
		// The title drops the text after the dash but keeps the trailing space, so "abc – 搜狗微信搜索"
		// shows as "abc ".
		shadowOf(w).getWebChromeClient().onReceivedTitle(w, "abc – 搜狗微信搜索");
		assertEquals("abc ", ((TextView) search.findViewById(R.id.search_webview_title)).getText().toString());
		// After loading, the search page hides the site's own header element by script.
		shadowOf(w).getWebViewClient().onPageFinished(w, SEARCH);
		assertTrue(shadowOf(w).getLastLoadedUrl().contains("getElementById(\"header\").style.display = \"none\""));

		Intent account = tap(search, R.id.search_webView, ACCOUNT, true);
		assertEquals(AcountDetailActivity.class.getName(), account.getComponent().getClassName());
		assertEquals(ACCOUNT, account.getStringExtra("acounturl"));
		articleIntent(search, R.id.search_webView);

		search.findViewById(R.id.search_back_btn).performClick();
		assertTrue(search.isFinishing());
	}

	@Test
	public void accountPage() {
		SearchActivity search = open(SearchActivity.class, tap(start(), R.id.webView, SEARCH, true));
		AcountDetailActivity account = open(AcountDetailActivity.class, tap(search, R.id.search_webView, ACCOUNT, true));
		WebView w = web(account, R.id.acount_webView);
		assertEquals(ACCOUNT, shadowOf(w).getLastLoadedUrl());
		String other = "http://weixin.sogou.com/gzhwap?openid=o2";
		// An account page opens a further account page for another openid, while other
		// weixin.sogou.com paths stay in the WebView.
		Intent next = tap(account, R.id.acount_webView, other, true);
		assertEquals(AcountDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(other, next.getStringExtra("acounturl"));
		articleIntent(account, R.id.acount_webView);
		assertNull(tap(account, R.id.acount_webView, "http://weixin.sogou.com/other", false));

		account.findViewById(R.id.acount_back_btn).performClick();
		assertTrue(account.isFinishing());
	}

	@Test
	public void networkErrorShowsErrorLayoutAndRefreshReloads() {
		MainActivity main = start();
		// The same error flow is checked on all four pages, each one reached through link taps.
		errorAndRefresh(main, R.id.webView, R.id.main_webview_layout, R.id.main_webview_error, R.id.main_error_refresh, "http://weixin.sogou.com");
		SearchActivity search = open(SearchActivity.class, tap(main, R.id.webView, SEARCH, true));
		errorAndRefresh(search, R.id.search_webView, R.id.search_webview_layout, R.id.search_webview_error, R.id.search_error_refresh, SEARCH);
		AcountDetailActivity account = open(AcountDetailActivity.class, tap(search, R.id.search_webView, ACCOUNT, true));
		errorAndRefresh(account, R.id.acount_webView, R.id.acount_webview_layout, R.id.acount_webview_error, R.id.acount_error_refresh, ACCOUNT);
		ArticleDetailActivity detail = open(ArticleDetailActivity.class, articleIntent(account, R.id.acount_webView));
		errorAndRefresh(detail, R.id.search_webView, R.id.detail_webview_layout, R.id.detail_webview_error, R.id.detail_error_refresh, ARTICLE);
	}

	private static void errorAndRefresh(Activity a, int webId, int layoutId, int errorId, int refreshId, String url) {
		WebView w = web(a, webId);
		WebViewClient client = shadowOf(w).getWebViewClient();
		// The page finishes loading first, then gets a host-lookup error; the error must still
		// swap the content layout for the error layout.
		client.onPageFinished(w, url);
		client.onReceivedError(w, WebViewClient.ERROR_HOST_LOOKUP, "no network", url);
		assertEquals(View.GONE, a.findViewById(layoutId).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(errorId).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(refreshId).getVisibility());
		// Refresh restores the content layout and reloads the same URL.
		a.findViewById(refreshId).performClick();
		assertEquals(View.VISIBLE, a.findViewById(layoutId).getVisibility());
		assertEquals(View.GONE, a.findViewById(errorId).getVisibility());
		assertEquals(url, shadowOf(web(a, webId)).getLastLoadedUrl());
	}

	@Test
	public void backKeyOnMainPage() {
		MainActivity main = start();
		back(main); // during the welcome
		// Back while the welcome layer is up produces no toast.
		assertEquals(0, ShadowToast.shownToastCount());
		idle(1000);
		main.findViewById(R.id.search_btn).performClick();
		back(main); // closes the search bar
		assertTrue(shadowOf(web(main, R.id.webView)).getLastLoadedUrl().contains("nli-pos"));
		assertEquals(0, ShadowToast.shownToastCount());
		// The first Back on the plain page only shows the go-home toast.
		back(main);
		assertEquals(main.getString(R.string.gohome), ShadowToast.getTextOfLatestToast());
		idle(2000);
		back(main); // over 2 s later: only the toast again
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(main.isFinishing());

		// This SecurityManager allows everything except exit, turning System.exit into a catchable
		// exception that carries the status.
		SecurityManager noExit = new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		};
		System.setSecurityManager(noExit);
		try {
			// This Back comes right after the second toast, inside the 2 s window. The activity
			// must be finishing before System.exit runs, because the exception aborts the handler
			// and isFinishing is checked afterwards.
			back(main);
			fail("second Back within 2 s must leave the app");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Cleared in finally, so later code runs without this manager.
			System.setSecurityManager(null);
		}
		assertTrue(main.isFinishing());
	}

	private static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void wifiButtonOpensWifiScreen() {
		MainActivity main = start();
		main.findViewById(R.id.wifi_btn).performClick();
		assertEquals(WiFiUActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
