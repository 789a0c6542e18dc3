/*
 * Checks what the moments platform reports to listener.heard. Unlike the friends platform, it also
 * needs a client at least at TIMELINE_SUPPORTED_API. Shares are expected in scene 1. Replies come
 * through WechatHandlerActivity via WechatApp.answer, and share outcomes are logged under action
 * 9.
 */
package cn.sharesdk.wechat.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import cn.sharesdk.framework.PrintingListener;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.tencent.mm.WechatApp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.ShareResp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class WechatMomentsTest {
	private final PrintingListener listener = new PrintingListener();
	private final WechatMoments wechat = new WechatMoments(RuntimeEnvironment.getApplication());

	@Before
	public void setUp() {
		wechat.setDevinfo("AppId", "wx1");
		wechat.setWeiboActionListener(listener);
		wechat.initAppId();
	}

	private Bundle answer(int errCode) {
		return WechatApp.answer(WechatHandlerActivity.class, errCode);
	}

	@Test
	public void authorizeNeedsWechat() {
		wechat.doAuthorize();
		WechatApp.install(IWXAPI.TIMELINE_SUPPORTED_API - 1);
		wechat.doAuthorize();
		WechatApp.install(IWXAPI.TIMELINE_SUPPORTED_API);
		wechat.doAuthorize();
		// No client gives WechatClientNotExistException; a client one level below
		// TIMELINE_SUPPORTED_API gives WechatTimelineSupportedException; only that exact level
		// completes.
		assertEquals("[onError 1 WechatClientNotExistException, onError 1 WechatTimelineSupportedException, "
				+ "onComplete 1]", listener.heard.toString());
	}

	@Test
	public void clientCheckReportsTheCallersAction() {
		assertFalse(wechat.checkClientValid(5, null));
		WechatApp.install(IWXAPI.TIMELINE_SUPPORTED_API - 1);
		assertFalse(wechat.checkClientValid(5, null));
		WechatApp.install(IWXAPI.TIMELINE_SUPPORTED_API);
		assertTrue(wechat.checkClientValid(5, null));
		// Both failures are reported under the caller's action 5; the successful check adds
		// nothing to the log.
		assertEquals("[onError 5 WechatClientNotExistException, onError 5 WechatTimelineSupportedException]",
				listener.heard.toString());
	}

	@Test
	public void shareComesBackThroughTheEntryActivity() throws Exception {
		WechatApp.install(IWXAPI.TIMELINE_SUPPORTED_API);
		wechat.doShare(4, "title", "text", "http://a", WechatApp.thumb());
		Bundle req = answer(ShareResp.ERR_OK);
		assertEquals("http://a", req.getString("wx_webpageUrl"));
		// Moments shares use scene 1, the scene WechatClient sets when timeline is true.
		assertEquals(1, req.getInt("wx_scene"));
		wechat.doShare(1, "title", "text");
		answer(ShareResp.ERR_USER_CANCEL);
		// Type 8 fails with IllegalArgumentException, and type 1 without a text fails with
		// NullPointerException, both without an answer.
		wechat.doShare(8, "title", "text");
		wechat.doShare(1, "title");
		assertEquals("[onComplete 9, onCancel 9, onError 9 IllegalArgumentException, "
				+ "onError 9 NullPointerException]", listener.heard.toString());
	}

	@Test
	public void textAndImageHooksShare() {
		WechatApp.install(IWXAPI.TIMELINE_SUPPORTED_API);
		// A text hook share is expected as wx_text; an image hook share as wx_imagePath, recorded
		// as type 3.
		wechat.shareText("hello");
		assertEquals("hello", answer(ShareResp.ERR_OK).getString("wx_text"));
		wechat.shareImage("text", "/sdcard/a.png");
		assertEquals("/sdcard/a.png", answer(ShareResp.ERR_OK).getString("wx_imagePath"));
		assertEquals(3, listener.res.get("type"));
		assertEquals("[onComplete 9, onComplete 9]", listener.heard.toString());
	}

	@Test
	public void statisticsComeFromTheResultMap() throws Exception {
		WechatApp.install(IWXAPI.TIMELINE_SUPPORTED_API);
		// Type 2 with an image address whose scheme is uppercase.
		wechat.doShare(2, "title", "text", "HTTP://a.png");
		answer(ShareResp.ERR_OK);
		HashMap stats = wechat.buildShareParams(listener.res);
		// contentOri is a JSON string holding the text as content; imageUrl keeps the given
		// address unchanged.
		assertEquals("text", new JSONObject((String) stats.get("contentOri")).get("content"));
		assertEquals("HTTP://a.png", stats.get("imageUrl"));
		assertEquals(2, stats.get("type"));
	}

	@Test
	public void unsupportedActionsAreCancels() {
		// Each reports onCancel under its own action: 6, 7, 8.
		wechat.cancelAuthorize(null);
		wechat.cancelShare(0, 0, null);
		wechat.cancelFollow(null);
		assertEquals("[onCancel 6, onCancel 7, onCancel 8]", listener.heard.toString());
	}
}
