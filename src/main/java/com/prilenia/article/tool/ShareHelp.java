/*
 * Shows a full-width share panel at the bottom of the anchor's window and sends each tapped cell
 * to a target. The first two cells send a WeChat web-page message through MainActivity.wxapi, to a
 * chat or to the timeline, after loading a thumbnail asynchronously. The next two hand the title
 * and link to the QQ or Qzone package with a plain-text send intent. The panel closes before any
 * share starts.
 */
package com.prilenia.article.tool;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.prilenia.article.MainActivity;
import com.prilenia.article.R;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/**
 * 分享面板：微信好友、朋友圈、QQ、QQ空间
 */
public class ShareHelp {

	public static void popSharePanel(View anchor, final String url, final String title,
			final String content, final String imgUrl) {
		final Context context = anchor.getContext();
		View view = LayoutInflater.from(context).inflate(R.layout.pop_share_grid, null);
		// The width comes from ScreenHelp, so ScreenHelp must be filled first or the panel is 0
		// pixels wide.
		final PopupWindow popup = new PopupWindow(view, ScreenHelp.screenWidth,
				LayoutParams.WRAP_CONTENT, true);
		popup.setAnimationStyle(R.style.PopupAnimation);
		// 有背景时点击面板外部才会关闭
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup.setOutsideTouchable(true);
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing before the switch means cancel needs no case of its own: it only
				// closes the panel.
				popup.dismiss();
				switch (v.getId()) {
				case R.id.layout1:
					shareToWeixin(url, title, content, imgUrl, SendMessageToWX.Req.WXSceneSession);
					break;
				case R.id.layout2:
					shareToWeixin(url, title, content, imgUrl, SendMessageToWX.Req.WXSceneTimeline);
					break;
				case R.id.layout3:
					shareToApp(context, "com.tencent.mobileqq", url, title);
					break;
				case R.id.layout4:
					shareToApp(context, "com.qzone", url, title);
					break;
				}
			}
		};
		// Cancel shares the listener with the four targets; its id matches no case.
		for (int id : new int[] { R.id.layout1, R.id.layout2, R.id.layout3, R.id.layout4, R.id.cancel }) {
			view.findViewById(id).setOnClickListener(listener);
		}
		popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	// 网页消息，缩略图取自imgUrl，取不到时不带缩略图
	private static void shareToWeixin(final String url, final String title, final String content,
			String imgUrl, final int scene) {
		// The 100x100 thumbnail is loaded asynchronously and the message is sent from the
		// callback, so the share happens after the load. A failed load still sends, with no
		// thumbnail.
		ImageLoader.getInstance().loadImage(imgUrl, new ImageSize(100, 100), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				sendToWeixin(url, title, content, bitmap, scene);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				sendToWeixin(url, title, content, null, scene);
			}
		});
	}

	private static void sendToWeixin(String url, String title, String content, Bitmap thumb, int scene) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = content;
		if (thumb != null) {
			msg.setThumbImage(thumb);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds tells one request apart from another.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = scene;
		MainActivity.wxapi.sendReq(req);
	}

	// 没有QQ的SDK，用系统分享把标题和链接交给QQ/QQ空间
	private static void shareToApp(Context context, String pkg, String url, String title) {
		// setPackage limits the intent to that one app. When it is not installed, startActivity
		// throws ActivityNotFoundException, which is caught below.
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(pkg)
				.putExtra(Intent.EXTRA_SUBJECT, title)
				.putExtra(Intent.EXTRA_TEXT, title + " " + url);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// 未安装该应用
		}
	}
}
