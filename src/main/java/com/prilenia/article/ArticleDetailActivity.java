/*
 * Shows an article from the intent extra detailurl and gathers what is needed to share it. The
 * WebView starts one pixel tall and grows to full height 100 ms after each page finishes. On every
 * progress change and on page finish, injected scripts copy the inner HTML of the article's
 * content div into a page variable and pass it to the local_obj bridge. Its showSource keeps the
 * first image address and a tag-free text, and the chrome client supplies the title. The share
 * button hands title, content and imgUrl to ShareHelp, and a load error shows a panel with a
 * refresh button.
 */
package com.prilenia.article;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilenia.article.tool.ShareHelp;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公告号文章详情页
 */
public class ArticleDetailActivity extends Activity implements OnClickListener {
	private String detailurl;
	private LinearLayout webLayout;
	private LinearLayout netErrorLayout;
	private WebView webView;
	private Button refreshButton;
	private ImageView detailBackButton;
	private TextView detailWebviewTitle;
	private Button shareBtn;
	private String title="";
	/**
	 * Written from the JavaScript bridge, which the WebView calls off the UI thread, and read on
	 * the UI thread when sharing; hence volatile.
	 */
	private volatile String content="";
	/**
	 * Keeps this default icon address until showSource finds an image in the article.
	 */
	private volatile String imgUrl="http://api.articles.example/images/zone_icon.png";
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.detail_webview);
		Bundle extras = getIntent().getExtras();

		// Expects extras holding the article address under detailurl, the key AcountDetailActivity
		// uses.
		detailurl = extras.getString("detailurl");

		webLayout = (LinearLayout) findViewById(R.id.detail_webview_layout);
		netErrorLayout = (LinearLayout) findViewById(R.id.detail_webview_error);
		refreshButton = (Button) findViewById(R.id.detail_error_refresh);
		detailBackButton = (ImageView) findViewById(R.id.detail_back_btn);
		detailBackButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		detailWebviewTitle=(TextView) findViewById(R.id.detail_webview_title);
		shareBtn=(Button) findViewById(R.id.detail_share_btn);
		shareBtn.setVisibility(View.VISIBLE);
		shareBtn.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.search_webView);

		loadMainUrl();
	}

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

	/**
	 * Refresh re-runs this whole method, which registers the clients and the bridge again and
	 * reloads detailurl.
	 */
	private void loadMainUrl() {
		webLayout.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		webView.setLayoutParams(lp);

		netErrorLayout.setVisibility(View.GONE);
		refreshButton.setVisibility(View.GONE);
		refreshButton.setOnClickListener(null);
		setSettings(webView.getSettings());

		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);
		// Injected scripts reach InJavaScriptLocalObj as window.local_obj; the object reaches the
		// page only after the next load, so this call comes before loadUrl.
		webView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
		webView.loadUrl(detailurl);
	}

	public void onPause() {
		super.onPause();
		if (null != webView) {
			webView.onPause();
		}
		MobclickAgent.onPageEnd("ArticleDetailActivity");
		MobclickAgent.onPause(this);
	}

	public void onResume() {
		super.onResume();
		if (null != webView) {
			webView.onResume();
		}
		MobclickAgent.onPageStart("ArticleDetailActivity");
		MobclickAgent.onResume(this);
	}

	@SuppressLint("NewApi")
	private void setSettings(WebSettings setting) {
		setting.setJavaScriptEnabled(true);
		setting.setBuiltInZoomControls(true);
		setting.setDisplayZoomControls(false);
		setting.setSupportZoom(true);
		setting.setDomStorageEnabled(true);
		setting.setDatabaseEnabled(true);
		setting.setLoadWithOverviewMode(true);
		setting.setUseWideViewPort(true);

	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
			// The three scripts run in order: reset the global content, fill it from the div whose
			// class is exactly rich_media_content followed by a space, then send it to showSource.
			// If no div matches, an empty string is sent, content becomes empty and imgUrl keeps
			// its old value.
			view.loadUrl("javascript:var content = '';");
			view.loadUrl("javascript:(function(){var classobj= new Array();var classint=0;var tags=document.getElementsByTagName(\"div\");for(var i in tags){if(tags[i].getAttribute(\"class\") == \"rich_media_content \") {content=tags[i].innerHTML;classint++;}}})()");
			view.loadUrl("javascript:window.local_obj.showSource(content);");
			handler.postDelayed(expandWebViewRunnable, 100);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			showNetError();
		}
		
	}
	/**
	 * Finds each img tag, then pulls every src value out of it: for <img src="a.png" alt=x> the
	 * inner pattern stops at the closing quote and yields a.png, and an unquoted src=b.png stops
	 * at whitespace or >. The first .* is greedy, so several tags on one line form a single match,
	 * and the inner loop collects every src in it.
	 */
	public  static List<String> getImgSrcs(String htmlStr) {
	    String img = "";
	    List<String> pics = new ArrayList<String>();
	    Pattern p_image;
	    Matcher m_image;
	    String regEx_img = "<img.*src=(.*?)[^>]*?>";
	    p_image = Pattern.compile(regEx_img, Pattern.CASE_INSENSITIVE);
	    m_image = p_image.matcher(htmlStr);
	    while (m_image.find()) {
	        img = m_image.group();
	        Matcher m = Pattern.compile("src=\"?(.*?)(\"|>|\\s+)").matcher(img); //匹配src
	        while (m.find()) {	
	            pics.add(m.group(1));
	        }
	    }
	    return pics;
	}
	private Handler handler = new Handler();
	private Runnable expandWebViewRunnable = new Runnable() {

		@Override
		public void run() {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			webView.setLayoutParams(lp);
		}
	};

	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String titleString) {
			super.onReceivedTitle(view, titleString);
			title=titleString;
			detailWebviewTitle.setText(titleString);

			
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Repeats the extraction from onPageFinished at each progress step, so content and
			// imgUrl can fill in before loading completes.
			super.onProgressChanged(view, newProgress);
			view.loadUrl("javascript:var content = '';");
			view.loadUrl("javascript:(function(){var classobj= new Array();var classint=0;var tags=document.getElementsByTagName(\"div\");for(var i in tags){if(tags[i].getAttribute(\"class\") == \"rich_media_content \") {content=tags[i].innerHTML;classint++;}}})()");
			view.loadUrl("javascript:window.local_obj.showSource(content);");

		}
	}

	final class InJavaScriptLocalObj {
		@JavascriptInterface
		public void showSource(String html) {
			// Only the first image address found is kept for sharing.
			List<String>list= getImgSrcs(html);
			if(list.size()>0){
				imgUrl=list.get(0);
			}
			// Example: <p>Hi&nbsp;there &amp; you</p> loses its tags, then all whitespace, giving
			// Hi&nbsp;there&amp;you, then the entities, giving Hithere&you.
			String s=html.replaceAll("</?[^<]+>", "").trim();
			s=s.replaceAll("\\s*|\t", "");
			s=s.replace("&nbsp;", "");
			s=s.replace("&quot;", "\"");
			content=s.replace("&amp;", "&");
		
		}
	}
	/**
	 * Passes whatever title, content and imgUrl hold at the moment of the click, which may still
	 * be the initial values if no extraction has run yet.
	 */
	@Override
	public void onClick(View sender) {
		if(sender==shareBtn){
			ShareHelp.popSharePanel(webView, detailurl, title, content, imgUrl);
		}
	}
}
