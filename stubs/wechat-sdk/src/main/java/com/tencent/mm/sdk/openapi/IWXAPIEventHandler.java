package com.tencent.mm.sdk.openapi;

/** Stand-in of the Wechat SDK (not served): who hears Wechat's reply. */
public interface IWXAPIEventHandler {
	void onResp(ShareResp resp);
}
