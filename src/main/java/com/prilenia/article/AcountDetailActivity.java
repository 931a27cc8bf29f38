/*
 * Shows a web page whose address comes in the intent extra acounturl, in a WebView kept one pixel
 * tall while a page loads. When a page outside the article prefix finishes, an injected script
 * hides its header divs and the view grows to full height 400 ms later. Links with two known
 * prefixes open a new instance of this activity or an ArticleDetailActivity instead of loading in
 * place. A load error swaps in an error panel whose refresh button reloads the first address.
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

import com.umeng.analytics.MobclickAgent;

/**
 * 公共号详情页
 */
public class AcountDetailActivity extends Activity {
	private String acounturl;
	private LinearLayout webLayout;
	private LinearLayout netErrorLayout;
	private WebView contentWebView = null;
	private Button refreshButton;
	private ImageView acountBackButton;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.acount_webview);
		Bundle extras = getIntent().getExtras();


		// Expects extras holding the page address under the key acounturl; refresh always reloads
		// this value, not the page last navigated to.
		acounturl = extras.getString("acounturl");

		webLayout = (LinearLayout) findViewById(R.id.acount_webview_layout);
		netErrorLayout = (LinearLayout) findViewById(R.id.acount_webview_error);
		refreshButton = (Button) findViewById(R.id.acount_error_refresh);
		acountBackButton=(ImageView) findViewById(R.id.acount_back_btn);
		acountBackButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		contentWebView = (WebView) findViewById(R.id.acount_webView);

		loadMainUrl();
	}

	/**
	 * Called from the client's error callback; loadMainUrl removes this refresh listener again, so
	 * the button only reacts while the error panel shows.
	 */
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
		// Height 1 keeps the page out of sight until expandWebViewRunnable restores full height
		// after the header script has been queued.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		contentWebView.setLayoutParams(lp);

		netErrorLayout.setVisibility(View.GONE);
		refreshButton.setVisibility(View.GONE);
		refreshButton.setOnClickListener(null);
		contentWebView.getSettings().setJavaScriptEnabled(true);
		contentWebView.getSettings().setBuiltInZoomControls(true);
		contentWebView.getSettings().setDisplayZoomControls(false);
		contentWebView.getSettings().setSupportZoom(true);

		contentWebView.getSettings().setDomStorageEnabled(true);
		contentWebView.getSettings().setDatabaseEnabled(true);

		contentWebView.getSettings().setLoadWithOverviewMode(true);
		contentWebView.getSettings().setUseWideViewPort(true);
		contentWebView.setWebChromeClient(new WebChromeClient());
		contentWebView.setWebViewClient(new MyWebViewClient());
		contentWebView.removeJavascriptInterface("searchBoxJavaBridge_");
		contentWebView.loadUrl(acounturl);
	}
	public void onPause() {
		super.onPause();
		if(null!=contentWebView){
			contentWebView.onPause();
		}
		MobclickAgent.onPageEnd("AcountDetailActivity");
		MobclickAgent.onPause(this);
	}
	
	public void onResume() {
		super.onResume();
		if(null!=contentWebView){
			contentWebView.onResume();
		}
		MobclickAgent.onPageStart("AcountDetailActivity");
		MobclickAgent.onResume(this);
	}
	
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean handled = false;
			if(url.startsWith("http://weixin.sogou.com/gzhwap")){
				handled=true;
				Intent intent = new Intent();
				intent.setClass(AcountDetailActivity.this, AcountDetailActivity.class);
				intent.putExtra("acounturl", url);
				startActivity(intent);
			}else 	if(url.startsWith("http://mp.weixin.qq.com")){
				handled=true;
				Intent intent = new Intent();
				intent.setClass(AcountDetailActivity.this, ArticleDetailActivity.class);
				intent.putExtra("detailurl", url);
				startActivity(intent);
			}else{
				handled=super.shouldOverrideUrlLoading(view, url);
			}
	
			return handled;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
			// Pages under the article prefix skip the header script and the delayed expansion,
			// just as onPageStarted leaves their height alone.
			if(!url.startsWith("http://mp.weixin.qq.com")){
				super.onPageFinished(view, url);
				hideHeader();
				// The 400 ms delay gives the injected script time to run before the page shows at
				// full size.
				handler.postDelayed(expandWebViewRunnable, 400);	
			}
		
		}
		public void onPageStarted(WebView view, String url,Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			
			// Collapses again at each new page outside the article prefix, so the next header
			// removal also happens out of view.
			if(!url.startsWith("http://mp.weixin.qq.com")){
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 1);
				contentWebView.setLayoutParams(lp);
				super.onPageStarted(view, url, favicon);

			}
		
		};
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			showNetError();
		}
	}
	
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
	private void hideHeader(){
		// The script walks every div, collects those whose class attribute is exactly header (a
		// div with several classes does not match), and sets their display to none.
		contentWebView.loadUrl("javascript:(function(){var classobj= new Array();var classint=0;var tags=document.getElementsByTagName(\"div\");for(var i in tags){if(tags[i].nodeType==1){if(tags[i].getAttribute(\"class\") == \"header\") {classobj[classint]=tags[i];classint++;}}}for (var j=0;j<classint;j++){classobj[j].style.display = \"none\"; }})()");
	}
}
