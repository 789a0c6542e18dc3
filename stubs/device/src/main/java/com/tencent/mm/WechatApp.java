package com.tencent.mm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.ShareReq;
import com.tencent.mm.sdk.openapi.ShareResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in of the Wechat app, a device-side program that is not rebuilt: for the examples and
 * tests under Robolectric, it installs com.tencent.mm and answers the request that the SDK sent.
 */
public final class WechatApp {
	private WechatApp() {}

	/** 安装微信，带上它支持的 API 级别 */
	public static void install(int apiLevel) {
		PackageInfo info = new PackageInfo();
		info.packageName = IWXAPI.WECHAT_PACKAGE;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		info.applicationInfo.metaData = new Bundle();
		info.applicationInfo.metaData.putInt(IWXAPI.API_LEVEL, apiLevel);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/**
	 * 读出 SDK 发给微信的请求，以 errCode 回复给分享应用的入口 Activity；返回读到的请求，没有时为 null
	 */
	public static Bundle answer(Class<? extends Activity> entry, int errCode) {
		Application app = RuntimeEnvironment.getApplication();
		Intent sent = shadowOf(app).getNextStartedActivity();
		if (sent == null || !IWXAPI.WECHAT_PACKAGE.equals(sent.getPackage())) {
			return null;
		}
		Bundle req = sent.getExtras();
		ShareResp resp = new ShareResp(errCode, null, req.getString(ShareReq.TRANSACTION));
		Robolectric.buildActivity(entry, new Intent(app, entry).putExtras(resp.toBundle())).create();
		return req;
	}

	/** 设备上的一张缩略图，返回它的路径 */
	public static String thumb() throws IOException {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "thumb.jpg");
		Files.write(file.toPath(), new byte[] {1, 2, 3});
		return file.getPath();
	}
}
