package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** Stand-in of the Wechat SDK (not served): makes the API over the package manager and Intents. */
public final class WXAPIFactory {
	/** 微信收请求的 Intent 动作 */
	public static final String ACTION_SEND = "com.tencent.mm.sdk.SEND";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api(context, appId);
	}

	private static class Api implements IWXAPI {
		private final Context context;
		private String appId;

		Api(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		public void registerApp(String appId) {
			// Only keeps the AppId for later requests, with nothing sent to Wechat; the public
			// SDK's registerApp also announces the app to Wechat and returns a boolean.
			this.appId = appId;
		}

		public boolean isWXAppInstalled() {
			try {
				context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		public int getWXAppSupportAPI() {
			try {
				Bundle meta = context.getPackageManager().getApplicationInfo(WECHAT_PACKAGE,
						PackageManager.GET_META_DATA).metaData;
				return meta == null ? 0 : meta.getInt(API_LEVEL);
			} catch (PackageManager.NameNotFoundException e) {
				return 0;
			}
		}

		public boolean sendReq(ShareReq req) {
			if (!isWXAppInstalled()) {
				return false;
			}
			Intent intent = new Intent(ACTION_SEND).setPackage(WECHAT_PACKAGE)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtras(req.toBundle())
					.putExtra("wx_app_id", appId);
			context.startActivity(intent);
			return true;
		}

		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(ShareResp.ERR_CODE)) {
				return false;
			}
			handler.onResp(new ShareResp(intent.getExtras()));
			return true;
		}
	}
}
