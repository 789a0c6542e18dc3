/*
 * Checks what the moments platform's calls report to listener.heard. Authorization and the check
 * need a client at least at TIMELINE_SUPPORTED_API, and shares are expected in scene 1. Replies
 * come through WechatHandlerActivity via WechatApp.answer, share outcomes are logged under action
 * 9, and the statistics are built from the map passed with onComplete.
 */
package cn.sharesdk.wechat.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import cn.sharesdk.framework.AbstractWeibo;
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
	private final WechatMoments moments = new WechatMoments(RuntimeEnvironment.getApplication());

	@Before
	public void setUp() {
		moments.setDevinfo("AppId", "wx1");
		moments.setWeiboActionListener(listener);
		moments.a();
	}

	/**
	 * Every text field is set, with a local imagePath, so only shareType changes between shares.
	 */
	private WechatMoments.ShareParams params(int shareType) {
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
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
	public void authorizeNeedsWechatThatPostsToMoments() {
		moments.b();
		WechatApp.install(IWXAPI.TIMELINE_SUPPORTED_API - 1);
		moments.b();
		WechatApp.install(IWXAPI.TIMELINE_SUPPORTED_API);
		moments.b();
		// No client gives WechatClientNotExistException, one level below TIMELINE_SUPPORTED_API
		// gives WechatTimelineSupportedException, and only that exact level completes, each under
		// action 1.
		assertEquals("[onError 1 WechatClientNotExistException, onError 1 WechatTimelineSupportedException, "
				+ "onComplete 1]", listener.heard.toString());
	}

	@Test
	public void clientCheckReportsTheCallersAction() {
		assertFalse(moments.a(5, null));
		WechatApp.install(IWXAPI.TIMELINE_SUPPORTED_API - 1);
		assertFalse(moments.a(5, null));
		WechatApp.install(IWXAPI.TIMELINE_SUPPORTED_API);
		assertTrue(moments.a(5, null));
		// Both failures carry the caller's action 5; the successful check adds nothing.
		assertEquals("[onError 5 WechatClientNotExistException, onError 5 WechatTimelineSupportedException]",
				listener.heard.toString());
	}

	@Test
	public void shareComesBackThroughTheEntryActivity() {
		WechatApp.install(IWXAPI.TIMELINE_SUPPORTED_API);
		AbstractWeibo.ShareParams plain = new AbstractWeibo.ShareParams();
		plain.text = "hello";
		moments.a(plain);
		Bundle req = answer(ShareResp.ERR_OK);
		assertEquals("hello", req.getString("wx_text"));
		// Scene 1 is the scene WechatClient sets for timeline shares.
		assertEquals(1, req.getInt("wx_scene"));
		moments.a(params(6));
		answer(ShareResp.ERR_USER_CANCEL);
		// Type 0 is reported as onError 9 IllegalArgumentException without an answer.
		moments.a(params(0));
		assertEquals("[onComplete 9, onCancel 9, onError 9 IllegalArgumentException]",
				listener.heard.toString());
	}

	@Test
	public void statisticsComeFromTheResultMap() throws Exception {
		WechatApp.install(IWXAPI.TIMELINE_SUPPORTED_API);
		moments.a(params(2));
		answer(ShareResp.ERR_OK);
		HashMap stats = moments.b(listener.res);
		// For type 2, contentOri is a JSON string whose musicurl is the url; image is the
		// imagePath and type is the shareType.
		assertEquals("http://a", new JSONObject((String) stats.get("contentOri")).get("musicurl"));
		assertEquals("/sdcard/a.png", stats.get("image"));
		assertEquals(2, stats.get("type"));
		// An empty result map yields an empty map.
		assertTrue(moments.b(new HashMap()).isEmpty());
	}

	@Test
	public void unsupportedActionsAreCancels() {
		// Four calls, each expected to report onCancel under 6, 7, 8 and 2 in that order.
		moments.a("page");
		moments.a(0, 0, null);
		moments.b("page");
		moments.b(0, 0, null);
		assertEquals("[onCancel 6, onCancel 7, onCancel 8, onCancel 2]", listener.heard.toString());
	}
}
