// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi.IWXAPI): the calls this app makes.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(SendMessageToWX.Req req);
}
