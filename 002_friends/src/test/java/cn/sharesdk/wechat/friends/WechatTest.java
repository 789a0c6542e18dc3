/*
 * Checks what the Wechat platform's calls report to the listener, as entries in listener.heard.
 * WechatApp.install provides a client, and WechatApp.answer replies through WechatHandlerActivity.
 * Share outcomes are logged under action 9, and the value built from a share's result is checked
 * through its fields b, c, e and f.
 */
package cn.sharesdk.wechat.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import cn.sharesdk.framework.AbstractWeibo;
import cn.sharesdk.framework.PrintingListener;
import cn.sharesdk.framework.a.h;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.tencent.mm.WechatApp;
import com.tencent.mm.sdk.openapi.ShareResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WechatTest {
	private final PrintingListener listener = new PrintingListener();
	private final Wechat wechat = new Wechat(RuntimeEnvironment.getApplication());

	@Before
	public void setUp() {
		wechat.setDevinfo("AppId", "wx1");
		wechat.setWeiboActionListener(listener);
		wechat.a("key");
	}

	/**
	 * Uses thumbPath rather than imagePath, so the result-map test can tell the two apart once
	 * imagePath is set.
	 */
	private Wechat.ShareParams params(int shareType) {
		Wechat.ShareParams sp = new Wechat.ShareParams();
		sp.shareType = shareType;
		sp.title = "title";
		sp.text = "text";
		sp.url = "http://a";
		sp.thumbPath = "/sdcard/thumb.png";
		return sp;
	}

	private Bundle answer(int errCode) {
		return WechatApp.answer(WechatHandlerActivity.class, errCode);
	}

	@Test
	public void authorizeNeedsWechat() {
		wechat.a();
		WechatApp.install(1);
		wechat.a();
		// Only the call made before the install fails, under action 1; afterwards the same call
		// completes.
		assertEquals("[onError 1 WechatClientNotExistException, onComplete 1]", listener.heard.toString());
	}

	@Test
	public void clientCheckReportsTheCallersAction() {
		assertFalse(wechat.isValid());
		assertFalse(wechat.a(5, null));
		WechatApp.install(1);
		assertTrue(wechat.isValid());
		assertTrue(wechat.a(5, null));
		// isValid adds nothing to the log; only the failed a(5, null) reports, under the caller's
		// action 5.
		assertEquals("[onError 5 WechatClientNotExistException]", listener.heard.toString());
	}

	@Test
	public void shareComesBackThroughTheEntryActivity() {
		WechatApp.install(1);
		AbstractWeibo.ShareParams plain = new AbstractWeibo.ShareParams();
		// Plain params holding only a local imagePath are expected to arrive as wx_imagePath.
		plain.imagePath = "/sdcard/a.png";
		wechat.a(plain);
		assertEquals("/sdcard/a.png", answer(ShareResp.ERR_OK).getString("wx_imagePath"));
		wechat.a(params(1));
		answer(ShareResp.ERR_USER_CANCEL);
		// Type 8 fails with IllegalArgumentException, and no answer is given for it.
		wechat.a(params(8));
		assertEquals("[onComplete 9, onCancel 9, onError 9 IllegalArgumentException]",
				listener.heard.toString());
	}

	@Test
	public void shareMessageComesFromTheResultMap() {
		WechatApp.install(1);
		Wechat.ShareParams sp = params(1);
		wechat.a(sp);
		answer(ShareResp.ERR_OK);
		// This is the map passed with onComplete 9; its "ShareParams" entry is the sp given to the
		// share.
		h.a message = wechat.a((AbstractWeibo.ShareParams) listener.res.get("ShareParams"), listener.res);
		assertEquals("text", message.b);
		assertEquals("[http://a]", message.c.toString());
		assertEquals("[/sdcard/thumb.png]", message.e.toString());
		assertEquals("title", message.f.get("title"));
		// With a null map and imagePath now set, e is expected to hold imagePath instead of the
		// thumbnail.
		sp.imagePath = "/sdcard/a.png";
		assertEquals("[/sdcard/a.png]", wechat.a(sp, null).e.toString());
	}

	@Test
	public void unsupportedActionsAreCancels() {
		// Four calls, each expected to report onCancel, under 6, 7, 8 and 2 in that order.
		wechat.b("key");
		wechat.a(0, 0, null);
		wechat.c("key");
		wechat.b(0, 0, null);
		assertEquals("[onCancel 6, onCancel 7, onCancel 8, onCancel 2]", listener.heard.toString());
	}
}
