/*
 * Runs one host session of the moments platform against the simulated Wechat app and prints each
 * outcome. It installs a client able to post to moments, sets the AppId and listener, initializes,
 * authorizes and checks the client, then shares a webpage and a text. WechatApp.answer plays the
 * ERR_OK reply through WechatHandlerActivity, and the statistics come from listener.res.
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.PrintingListener;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.tencent.mm.WechatApp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.ShareResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 宿主的一次使用：开发者信息，授权，检查客户端，分享网页和文本，微信回复，分享统计 */
@RunWith(RobolectricTestRunner.class)
public class WechatMomentsExample {
	@Test
	public void run() throws Exception {
		// The tests show that a client one level below TIMELINE_SUPPORTED_API fails with
		// WechatTimelineSupportedException, so this exact level is the lowest that works.
		WechatApp.install(IWXAPI.TIMELINE_SUPPORTED_API);
		WechatMoments wechat = new WechatMoments(RuntimeEnvironment.getApplication());
		PrintingListener listener = new PrintingListener();
		wechat.setDevinfo("AppId", "wx-example");
		wechat.setWeiboActionListener(listener);
		wechat.initAppId();
		wechat.doAuthorize();
		System.out.println("client valid: " + wechat.checkClientValid(9, null));

		// Type 4 with a url and a thumbnail is sent as a webpage, in scene 1.
		wechat.doShare(4, "Example", "A page worth reading", "https://example.com/page", WechatApp.thumb());
		System.out.println("Wechat received " + WechatApp.answer(WechatHandlerActivity.class, ShareResp.ERR_OK));
		System.out.println("statistics " + wechat.buildShareParams(listener.res));

		wechat.doShare(1, "Example", "Hello from the example");
		System.out.println("Wechat received " + WechatApp.answer(WechatHandlerActivity.class, ShareResp.ERR_OK));
		System.out.println("statistics " + wechat.buildShareParams(listener.res));
	}
}
