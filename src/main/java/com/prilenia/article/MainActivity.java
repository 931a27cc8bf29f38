/*
 * Hosts the start screen: a WebView showing a fixed mobile search site, with a one-second welcome
 * overlay and a network-error panel with a refresh button. onCreate records screen metrics,
 * publishes the activity in a static field, starts the update check, builds the layout through
 * init, sets the analytics channel from an asset, registers the messaging API and configures the
 * shared image loader. Each in-place load keeps the WebView one pixel tall. When the page
 * finishes, a script hides header and footer blocks, and the view expands 600 ms later. Article
 * and search-result links are handed to their own activities instead of loading here.
 */
package com.prilenia.article;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.prilenia.article.tool.ScreenHelp;
import com.prilenia.article.tool.SelectorHelp;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.renbedex.wifiunion.WiFiUActivity;
import com.renbedex.wifiunion.WiFiUnionInit;

import java.io.BufferedReader;
import java.io.InputStreamReader;

@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class MainActivity extends Activity {

	private WebView contentWebView = null;
	// Created with the activity on the UI thread, so the welcome-hide and expand runnables posted
	// to it run on the main thread.
	private Handler handler = new Handler();
	private RelativeLayout welcomeLayout;
	private LinearLayout webLayout;
	private LinearLayout netErrorLayout;
	private Button refreshButton;
	// Set in onCreate; ToastTool uses it as its context, and showToast returns false while it is
	// still null.
	public static MainActivity instance;
	private ViewGroup splashContainer;
	// Created and registered in onCreate and exposed statically for other classes.
	public static IWXAPI wxapi;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which happens later inside init.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  
		DisplayMetrics dm = new DisplayMetrics();  
		wm.getDefaultDisplay().getMetrics(dm);
		
		// Filled from the default display's metrics before ScreenHelp.init is called.
		ScreenHelp.screenWidth=dm.widthPixels;
		ScreenHelp.screenHeight=dm.heightPixels;
		ScreenHelp.screenDensity=dm.density;
		
		ScreenHelp.init(this);
		
		MainActivity.instance = this;
		
		// Passing false lets the update check run on any network, not only Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		
		init();
		
		// The asset's lines are joined and the second '#'-separated field becomes the channel,
		// e.g. "ch#store" gives "store"; an empty or missing asset falls back to the default
		// channel.
		String channelAsset = getFromAssets("channel");
		if (channelAsset != null && !channelAsset.equals("")) {
			AnalyticsConfig.setChannel(channelAsset.split("#")[1]);
		}else {
			AnalyticsConfig.setChannel("baidu");
		}
	
		//注册微信平台
		wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		wxapi.registerApp("YOUR_WECHAT_APP_ID");
		
		//初始化图片加载器
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)  
        .threadPriority(Thread.NORM_PRIORITY - 2)  
        .denyCacheImageMultipleSizesInMemory()  
        .memoryCache(new WeakMemoryCache())  
        .diskCacheFileNameGenerator(new Md5FileNameGenerator())  
        .tasksProcessingOrder(QueueProcessingType.LIFO)  
        .diskCacheExtraOptions(480, 320, null)  
        .build();
		
		// The loader singleton must be initialised before any image is displayed. It uses a
		// lowered thread priority (NORM_PRIORITY - 2 = 3), LIFO task order so the newest requests
		// load first, a weak-reference memory cache keeping one size per image, MD5-named disk
		// files and a 480x320 bound for disk-cached images.
		ImageLoader.getInstance().init(config);
		
		//获取手机信息
		new Thread(){
			// Runs the upload on a background thread so onCreate does not wait on it.
			public void run() {
				super.run();
				Tools.uploadMobileInfo(MainActivity.this);
			}
		}.start();
	}
	
	/**
	 * 读取assets文件逻辑
	 * **/
	private String getFromAssets(String fileName)
	{ 
		// Stays empty when the asset cannot be opened or read, since every exception is caught and
		// only logged.
		String result="";
		try 
		{ 
			InputStreamReader inputReader = 
					new InputStreamReader(getResources().getAssets().open(fileName)); 
			BufferedReader bufReader = new BufferedReader(inputReader); 
			String line=""; 
			// Lines are appended without separators, so "a\nb" yields "ab".
			while((line = bufReader.readLine()) != null) 
				result += line; 
			bufReader.close();
		} 
		catch(Exception e) 
		{ 
			e.printStackTrace(); 
		} 
		return result;
	}
	
	// True for the first second after init; while set, the back key is swallowed.
	private boolean isWelcoming = false;

	// Binds views, wires the search toggle and the Wi-Fi button, then starts the first page load
	// before raising the welcome overlay over it.
	private void init() {
		setContentView(R.layout.main_webview);
		
		webLayout = (LinearLayout) findViewById(R.id.main_webview_layout);
		netErrorLayout = (LinearLayout) findViewById(R.id.main_webview_error);
		refreshButton = (Button) findViewById(R.id.main_error_refresh);
		// Toggles between showSearch and hideSearch, with isSearching tracking the current state.
		searchButton = (ImageView) findViewById(R.id.search_btn);
		searchButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isSearching) {
					hideSearch();
				}
				else {
					showSearch();
				}
			}
		});
		
		WiFiUnionInit.init(MainActivity.this, "YOUR_WIFI_UNION_APP_KEY");
        // Background is a pressed/normal selector built from the up and down drawables.
        findViewById(R.id.wifi_btn).setBackgroundDrawable(SelectorHelp.newSelector(getResources().getDrawable(R.drawable.wifilianmeng_up), getResources().getDrawable(R.drawable.wifilianmeng_down)));
        findViewById(R.id.wifi_btn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(MainActivity.this, WiFiUActivity.class);
				startActivity(intent);
			}
		});
		contentWebView = (WebView) findViewById(R.id.webView);
		welcomeLayout = (RelativeLayout) findViewById(R.id.welcome_layout);
		splashContainer = (ViewGroup) findViewById(R.id.welcome_layout_bg);
		loadMainUrl();

		showWelcome();
	}

	// Shows the overlay and schedules its removal after 1000 ms through the handler.
	private void showWelcome() {
		isWelcoming = true;
		welcomeLayout.setVisibility(View.VISIBLE);
		handler.postDelayed(hideWelcomeRunnable, 1000);
	}
	
	private Runnable hideWelcomeRunnable = new Runnable() {
		@Override
		public void run() {
			hideWelcome();
		}
	};

	private void hideWelcome() {
		isWelcoming = false;
		welcomeLayout.setVisibility(View.GONE);
	}

	// Replaces the web area with the error panel. The refresh button is bound only while the panel
	// is shown and reruns loadMainUrl.
	private void showNetError() {
		webLayout.setVisibility(View.GONE);
		netErrorLayout.setVisibility(View.VISIBLE);
		refreshButton.setVisibility(View.VISIBLE);
		refreshButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMainUrl();
			}
		});
	}

	@SuppressLint("NewApi")
	private void loadMainUrl() {
		webLayout.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		contentWebView.setLayoutParams(lp);
		netErrorLayout.setVisibility(View.GONE);
		refreshButton.setVisibility(View.GONE);
		// Unbinds refresh so the hidden button cannot trigger a reload.
		refreshButton.setOnClickListener(null);
		
		contentWebView.getSettings().setJavaScriptEnabled(true);
		contentWebView.loadUrl("http://weixin.sogou.com");
		contentWebView.setWebChromeClient(new WebChromeClient());
		contentWebView.setWebViewClient(new MyWebViewClient());
		contentWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(
				true);
		// Removes any object registered under this name from JavaScript access.
		contentWebView.removeJavascriptInterface("searchBoxJavaBridge_");
	}

	// Restores full height. It is posted from onPageFinished after the hide script, so the page
	// appears without the hidden blocks.
	private Runnable expandWebViewRunnable = new Runnable() {
		@Override
		public void run() {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			contentWebView.setLayoutParams(lp);
		}
	};

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true keeps the WebView from loading the URL. Article links open
			// ArticleDetailActivity with extra "detailurl", search-result links open
			// SearchActivity with "searchurl", and login and share pages are dropped. Other URLs
			// fall to the default handling and load here.
			if (url.startsWith("http://mp.weixin.qq.com")) {
				Intent intent = new Intent(MainActivity.this,
						ArticleDetailActivity.class);
				intent.putExtra("detailurl", url);
				startActivity(intent);
				
			}else if (url.startsWith("http://weixin.sogou.com/weixinwap")) {
				Intent intent = new Intent(MainActivity.this,
						SearchActivity.class);
				intent.putExtra("searchurl", url);
				startActivity(intent);
			}
			else if (url.startsWith("https://account.sogou.com/connect/login") || url.startsWith("http://service.weibo.com") || url.startsWith("http://sns.qzone.qq.com")) {
				// login and share pages are not loaded
				return true;
			}
			else {
				return super.shouldOverrideUrlLoading(view, url);
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			// Pages handed to other activities are skipped. Others get the hide script, which also
			// resets isSearching, and are expanded 600 ms later.
			if (url.startsWith("http://mp.weixin.qq.com") || url.startsWith("http://weixin.sogou.com/weixinwap")) {
				
			}
			else {
				super.onPageFinished(view, url);
				hideSearch();
				handler.postDelayed(expandWebViewRunnable, 600);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			// Each new in-place load collapses the WebView back to one pixel so partly loaded
			// content stays hidden.
			if (url.startsWith("http://mp.weixin.qq.com") || url.startsWith("http://weixin.sogou.com/weixinwap")) {
				
			}
			else {
				super.onPageStarted(view, url, favicon);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 1);
				contentWebView.setLayoutParams(lp);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Any load error switches to the error panel; the refresh button there reloads the
			// start URL, not the failed one.
			showNetError();
		}
		
		
	}

	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public boolean onJsBeforeUnload(WebView view, String url,
				String message, JsResult result) {
			return super.onJsBeforeUnload(view, url, message, result);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		@Override
		public boolean onJsTimeout() {
			return super.onJsTimeout();
		}
	}
	
	private boolean isSearching = false;
	private ImageView searchButton;
	
	private ExitApp exitApp=new ExitApp(this);
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed while the welcome overlay shows, or while search is open (closing it).
		// Otherwise exitApp.exit() runs and false is returned, so the key is not consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isWelcoming) {
				return true;
			}
			else {
				if (isSearching) {
					hideSearch();
					return true;
				}
				else {
					exitApp.exit();
					return false;
				}
			}
		} else
			return super.onKeyDown(keyCode, event);
	}
	
	// Pauses the WebView and ends the analytics page and session; onResume mirrors this pairing.
	@Override
    public void onPause() {    
        super.onPause();
        if (contentWebView != null) {
        	contentWebView.onPause();
		}
        MobclickAgent.onPageEnd("MainActivity"); 
        MobclickAgent.onPause(this);
    }   

	@Override
    public void onResume() {    
        super.onResume();
        if (contentWebView != null) {
        	contentWebView.onResume();
		}
        MobclickAgent.onPageStart("MainActivity"); //统计页面
        MobclickAgent.onResume(this);
    }
	
	// The injected script hides every div whose class attribute is exactly n-header, footer,
	// nhd_bar or nli-pos; a div with several classes does not match.
	private void hideSearch() {
		contentWebView
				.loadUrl("javascript:(function(){var classobj= new Array();var classint=0;var tags=document.getElementsByTagName(\"div\");for(var i in tags){if(tags[i].nodeType==1){if(tags[i].getAttribute(\"class\") == \"n-header\") {classobj[classint]=tags[i];classint++;}if(tags[i].getAttribute(\"class\") == \"footer\") {classobj[classint]=tags[i];classint++;}if(tags[i].getAttribute(\"class\") == \"nhd_bar\") {classobj[classint]=tags[i];classint++;}if(tags[i].getAttribute(\"class\") == \"nli-pos\") {classobj[classint]=tags[i];classint++;}}}for (var j=0;j<classint;j++){classobj[j].style.display = \"none\"; }})()");
		isSearching = false;
	}
	
	// Collects divs with class n-header, footer or nhd_bar in document order, shows the first
	// match and hides the rest. nli-pos blocks are left as they are.
	private void showSearch() {
		contentWebView
				.loadUrl("javascript:(function(){var classobj= new Array();var classint=0;var tags=document.getElementsByTagName(\"div\");for(var i in tags){if(tags[i].nodeType==1){if(tags[i].getAttribute(\"class\") == \"n-header\") {classobj[classint]=tags[i];classint++;}if(tags[i].getAttribute(\"class\") == \"footer\") {classobj[classint]=tags[i];classint++;}if(tags[i].getAttribute(\"class\") == \"nhd_bar\") {classobj[classint]=tags[i];classint++;}}}classobj[0].style.display = \"\"; for (var j=1;j<classint;j++){classobj[j].style.display = \"none\"; }})()");
		isSearching = true;
	}
}
