/*
 * Application subclass whose onCreate adds nothing beyond the base class.
 */
package com.prilenia.article;

import android.app.Application;

public class WechatArticleApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
