/*
 * Shows one search-results page in a WebView with a back button, a title bar and a network-error
 * panel; its URL must arrive in the "searchurl" intent extra. Each in-place load keeps the WebView
 * one pixel tall, as on the start screen. Once the page finishes, a script hides the header,
 * footer, subscription button and toolbar blocks, and the view expands 400 ms later. Account pages
 * open AcountDetailActivity and article pages open ArticleDetailActivity rather than loading here.
 * The bar title is the page title cut at its first en dash.
 */
package com.prilenia.article;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class SearchActivity extends Activity {

	private WebView contentWebView = null;
	private LinearLayout webLayout;
	private LinearLayout netErrorLayout;
	private Button refreshButton;
	private ImageView searchBackButton;
	private TextView searchWebviewTitle;
	private String searchurl;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_webview);
		
		// getExtras() must be non-null, so the activity has to be started with the "searchurl"
		// extra.
		searchurl = getIntent().getExtras().getString("searchurl");
		webLayout = (LinearLayout) findViewById(R.id.search_webview_layout);
		netErrorLayout = (LinearLayout) findViewById(R.id.search_webview_error);
		refreshButton = (Button) findViewById(R.id.search_error_refresh);
		searchBackButton = (ImageView) findViewById(R.id.search_back_btn);
		searchBackButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The back icon closes this activity, returning to whatever started it.
				finish();
			}
		});
		contentWebView = (WebView) findViewById(R.id.search_webView);
		searchWebviewTitle = (TextView) findViewById(R.id.search_webview_title);
		loadMainUrl();
	}

	// Hides the web area and binds refresh to reload searchurl; loadMainUrl unbinds it again.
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
		refreshButton.setOnClickListener(null);
		
		contentWebView.getSettings().setJavaScriptEnabled(true);
		contentWebView.loadUrl(searchurl);
		contentWebView.setWebChromeClient(new MyWebChromeClient());
		contentWebView.setWebViewClient(new MyWebViewClient());
		contentWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(
				true);
		contentWebView.removeJavascriptInterface("searchBoxJavaBridge_");
	}

	// Created with the activity on the UI thread, so the expand runnable runs on the main thread.
	private Handler handler = new Handler();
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
			// Account and article links open in their own activities with extras "acounturl" and
			// "detailurl", and returning true stops the load here. Other URLs return the default
			// and load in place.
			if (url.startsWith("http://weixin.sogou.com/gzhwap")) {
				Intent intent = new Intent(SearchActivity.this,
						AcountDetailActivity.class);
				intent.putExtra("acounturl", url);
				startActivity(intent);
			}
			else if (url.startsWith("http://mp.weixin.qq.com")) {
				Intent intent = new Intent(SearchActivity.this,
						ArticleDetailActivity.class);
				intent.putExtra("detailurl", url);
				startActivity(intent);
			}
			else {
				return super.shouldOverrideUrlLoading(view, url);
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
			// Article pages leave the view as is; other pages get hideHeader and are expanded 400
			// ms later.
			if (url.startsWith("http://mp.weixin.qq.com")) {
				
			}
			else {
				super.onPageFinished(view, url);
				hideHeader();
				handler.postDelayed(expandWebViewRunnable, 400);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			// Collapses the view to one pixel when a non-article page starts loading.
			if (url.startsWith("http://mp.weixin.qq.com")) {
				
			}
			else {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 1);
				contentWebView.setLayoutParams(lp);
				super.onPageStarted(view, url, favicon);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Any error swaps in the error panel; refresh reloads searchurl, not the failing URL.
			showNetError();
		}
		
	}

	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			try {
				// Keeps the text before the first en dash, e.g. "Result – site" shows "Result ";
				// on any failure the full title is shown.
				String text[] = title.split("–");
				searchWebviewTitle.setText(text[0]);
			} catch (Exception e) {
				searchWebviewTitle.setText(title);
			}
		}
	}
	
	@Override
    public void onPause() {    
        super.onPause();
        if (contentWebView != null) {
        	contentWebView.onPause();
		}
        // Ends the analytics page named for this activity, paired with onPageStart in onResume.
        MobclickAgent.onPageEnd("SearchActivity"); 
        MobclickAgent.onPause(this);
    }   

	@Override
    public void onResume() {    
        super.onResume();
        if (contentWebView != null) {
        	contentWebView.onResume();
		}
        MobclickAgent.onPageStart("SearchActivity"); //统计页面
        MobclickAgent.onResume(this);
    }

	// The injected script hides the elements with ids header, footer and btn_show_subscription,
	// then every div whose class is exactly rss_bx or function_bar.
	private void hideHeader() {
		/**
		 * javascript:(function(){
		 * 
		 * document.getElementById("header").style.display = "none";
		 * document.getElementById("footer").style.display = "none";
		 * document.getElementById("btn_show_subscription").style.display = "none";
		 * var classobj= new Array(); var classint=0; 
		 * var tags=document.getElementsByTagName("div");
		 * for(var i in tags){ 
		 * if(tags[i].nodeType==1){ 
		 * if(tags[i].getAttribute("class") == "rss_bx") {
		 * classobj[classint]=tags[i];classint++; }
		 * if(tags[i].getAttribute("class") == "function_bar") {
		 * classobj[classint]=tags[i];classint++; } 
		 * } }
		 * for (var j=0;j<classint;j++){
		 * classobj[j].style.display = "none"; }
		 * })()
		 */
		contentWebView
				.loadUrl("javascript:(function(){document.getElementById(\"header\").style.display = \"none\";document.getElementById(\"footer\").style.display = \"none\";document.getElementById(\"btn_show_subscription\").style.display = \"none\";var classobj= new Array();var classint=0;var tags=document.getElementsByTagName(\"div\");for(var i in tags){if(tags[i].nodeType==1){if(tags[i].getAttribute(\"class\") == \"rss_bx\") {classobj[classint]=tags[i];classint++;}if(tags[i].getAttribute(\"class\") == \"function_bar\") {classobj[classint]=tags[i];classint++;}}}for (var j=0;j<classint;j++){classobj[j].style.display = \"none\"; }})()");
	}
}
