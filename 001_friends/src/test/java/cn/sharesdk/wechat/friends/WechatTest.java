/*
 * Checks what the Wechat platform reports to its listener, as entries in listener.heard, for
 * authorization, the client check, sharing, statistics and the unsupported actions. The tests
 * expect no client until WechatApp.install is called. WechatApp.answer delivers Wechat's reply
 * through WechatHandlerActivity, and share outcomes are logged under action 9.
 */
package cn.sharesdk.wechat.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import cn.sharesdk.framework.AbstractWeibo;
import cn.sharesdk.framework.PrintingListener;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.tencent.mm.WechatApp;
import com.tencent.mm.sdk.openapi.ShareResp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class WechatTest {
	/**
	 * JUnit builds a new test instance for each method, so listener.heard starts empty in every
	 * test.
	 */
	private final PrintingListener listener = new PrintingListener();
	private final Wechat wechat = new Wechat(RuntimeEnvironment.getApplication());

	@Before
	public void setUp() {
		wechat.setDevinfo("AppId", "wx1");
		wechat.setWeiboActionListener(listener);
		wechat.initAppId();
	}

	/**
	 * Every text field is set, along with a local imagePath, so only shareType varies between
	 * shares.
	 */
	private Wechat.ShareParams params(int shareType) {
		Wechat.ShareParams sp = new Wechat.ShareParams();
		sp.shareType = shareType;
		sp.title = "title";
		sp.text = "text";
		sp.url = "http://a";
		sp.imagePath = "/sdcard/a.png";
		return sp;
	}

	private Bundle answer(int errCode) {
		return WechatApp.answer(WechatHandlerActivity.class, errCode);
	}

	@Test
	public void authorizeNeedsWechat() {
		wechat.authorize();
		WechatApp.install(1);
		wechat.authorize();
		// Only the call made before the install fails; the same call afterwards completes, both
		// under action 1.
		assertEquals("[onError 1 WechatClientNotExistException, onComplete 1]", listener.heard.toString());
	}

	@Test
	public void clientCheckReportsTheCallersAction() {
		assertFalse(wechat.checkClientValid(5, null));
		WechatApp.install(1);
		assertTrue(wechat.checkClientValid(5, null));
		assertTrue(wechat.getWXAPI().isWXAppInstalled());
		// The failed check is reported under the caller's action 5; the successful one adds
		// nothing to the log.
		assertEquals("[onError 5 WechatClientNotExistException]", listener.heard.toString());
	}

	@Test
	public void shareComesBackThroughTheEntryActivity() {
		WechatApp.install(1);
		wechat.share(params(6));
		// Type 6 arrives at Wechat as a webpage carrying the url.
		assertEquals("http://a", answer(ShareResp.ERR_OK).getString("wx_webpageUrl"));
		wechat.share(params(2));
		answer(ShareResp.ERR_USER_CANCEL);
		// Type 0 is reported as onError 9 IllegalArgumentException without any answer being given.
		wechat.share(params(0));
		assertEquals("[onComplete 9, onCancel 9, onError 9 IllegalArgumentException]",
				listener.heard.toString());
	}

	@Test
	public void hostShareParamsAreSharedAsTextOrImage() {
		WechatApp.install(1);
		AbstractWeibo.ShareParams sp = new AbstractWeibo.ShareParams();
		sp.text = "hello";
		wechat.share(sp);
		assertEquals("hello", answer(ShareResp.ERR_OK).getString("wx_text"));
		// Setting imagePath on the same params switches the next share from text to image.
		sp.imagePath = "/sdcard/a.png";
		wechat.share(sp);
		assertEquals("/sdcard/a.png", answer(ShareResp.ERR_OK).getString("wx_imagePath"));
		assertEquals("[onComplete 9, onComplete 9]", listener.heard.toString());
	}

	@Test
	public void statisticsComeFromTheResultMap() throws Exception {
		WechatApp.install(1);
		wechat.share(params(3));
		answer(ShareResp.ERR_OK);
		// Built from the map passed with onComplete 9: contentOri is a JSON string whose content
		// is the text, image is the imagePath and type is the shareType.
		HashMap stats = wechat.buildShareParamsMap(listener.res);
		assertEquals("text", new JSONObject((String) stats.get("contentOri")).get("content"));
		assertEquals("/sdcard/a.png", stats.get("image"));
		assertEquals(3, stats.get("type"));
		// An empty result map yields an empty statistics map.
		assertTrue(wechat.buildShareParamsMap(new HashMap()).isEmpty());
	}

	@Test
	public void unsupportedActionsAreCancels() {
		// Each unsupported action reports onCancel under its own number: 6, 7, 8, then 2 for the
		// auth error, in call order.
		wechat.handleShareCancel(null);
		wechat.handleAuthCancel(0, 0, null);
		wechat.handleFavoriteCancel(null);
		wechat.handleAuthError(0, 0, null);
		assertEquals("[onCancel 6, onCancel 7, onCancel 8, onCancel 2]", listener.heard.toString());
	}
}
