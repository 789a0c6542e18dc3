/*
 * Runs one host session against the simulated Wechat app and prints each outcome. It installs a
 * client, sets the AppId and listener, makes the host's setup calls, prints the client check
 * together with isValid, then shares a webpage and an image. After each share, WechatApp.answer
 * plays Wechat's ERR_OK reply through WechatHandlerActivity. For the webpage, the value built from
 * its result map is printed.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.AbstractWeibo;
import cn.sharesdk.framework.PrintingListener;
import cn.sharesdk.framework.a.h;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.tencent.mm.WechatApp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.ShareResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 宿主的一次使用：开发者信息，授权，检查客户端，分享网页和图片，微信回复，分享统计 */
@RunWith(RobolectricTestRunner.class)
public class WechatExample {
	@Test
	public void run() throws Exception {
		WechatApp.install(IWXAPI.TIMELINE_SUPPORTED_API);
		Wechat wechat = new Wechat(RuntimeEnvironment.getApplication());
		PrintingListener listener = new PrintingListener();
		wechat.setDevinfo("AppId", "wx-example");
		wechat.setWeiboActionListener(listener);
		wechat.a("example");
		wechat.a();
		System.out.println("client valid: " + wechat.a(9, null) + ", isValid: " + wechat.isValid());

		Wechat.ShareParams page = new Wechat.ShareParams();
		page.shareType = 6;
		page.title = "Example";
		page.text = "A page worth reading";
		page.url = "https://example.com/page";
		page.thumbPath = WechatApp.thumb();
		wechat.a(page);
		System.out.println("Wechat received " + WechatApp.answer(WechatHandlerActivity.class, ShareResp.ERR_OK));
		// The result map keeps the shared params under "ShareParams", so they are cast back and
		// passed along with the map.
		print(wechat.a((AbstractWeibo.ShareParams) listener.res.get("ShareParams"), listener.res));

		AbstractWeibo.ShareParams image = new AbstractWeibo.ShareParams();
		image.text = "A picture";
		// An https imagePath, unlike the local paths used in the tests.
		image.imagePath = "https://example.com/picture.png";
		wechat.a(image);
		System.out.println("Wechat received " + WechatApp.answer(WechatHandlerActivity.class, ShareResp.ERR_OK));
	}

	/**
	 * Prints the four fields that the tests also assert on.
	 */
	private static void print(h.a message) {
		System.out.println("statistics text=" + message.b + " links=" + message.c + " images=" + message.e
				+ " " + message.f);
	}
}
