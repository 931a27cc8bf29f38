// Stand-in for the WeChat open SDK's WXWebpageObject: a web page to share, by its URL.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
	public String webpageUrl;
}
