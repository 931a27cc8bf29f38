// Stand-in for the WeChat open SDK's WXAPIFactory: keeps the registered app id and hands each
// message to the WeChat app (package com.tencent.mm) with an Intent carrying its fields.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WXAPIFactory {

	/**
	 * appId and checkSignature are ignored in this stub, unlike the open SDK, where checkSignature
	 * makes it verify the WeChat app's signature; only registerApp sets appId.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api(context.getApplicationContext());
	}

	public static class Api implements IWXAPI {
		public static final String WECHAT_PACKAGE = "com.tencent.mm";
		private final Context context;
		public String appId;

		Api(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return true;
		}

		@Override
		public boolean sendReq(SendMessageToWX.Req req) {
			try {
				context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
			WXMediaMessage msg = req.message;
			Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WECHAT_PACKAGE)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					.putExtra("appId", appId)
					.putExtra("transaction", req.transaction)
					.putExtra("scene", req.scene)
					.putExtra("title", msg.title)
					.putExtra("description", msg.description)
					.putExtra("thumbData", msg.thumbData)
					.putExtra("webpageUrl", msg.mediaObject.webpageUrl);
			context.startActivity(intent);
			return true;
		}
	}
}
