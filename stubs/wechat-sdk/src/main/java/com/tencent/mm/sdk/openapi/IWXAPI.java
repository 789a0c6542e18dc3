package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * Stand-in of the Wechat SDK (that package is served by no registry): own code, with only what
 * WechatClient calls. Wechat is the app com.tencent.mm; a request reaches it in an Intent, and its
 * reply comes back in an Intent to the sharing app's entry activity.
 */
public interface IWXAPI {
	/** 微信的包名 */
	String WECHAT_PACKAGE = "com.tencent.mm";
	/** 微信应用的 meta-data：它支持的 API 级别 */
	String API_LEVEL = "wx_api_level";
	/** 从这个 API 级别起可以分享到朋友圈 */
	int TIMELINE_SUPPORTED_API = 2;

	/** 登记本应用的 AppId，随每个请求发给微信 */
	void registerApp(String appId);

	boolean isWXAppInstalled();

	/** 已安装的微信支持的 API 级别，未安装时为 0 */
	int getWXAppSupportAPI();

	/** 带着请求启动微信；微信不在时返回 false */
	boolean sendReq(ShareReq req);

	/** 把微信的回复交给 handler；不是微信回复的 Intent 返回 false */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
