/*
 * Checks WechatClient directly. Each share type must reach the simulated Wechat with its media
 * kind, scene, title and media field, and each reply must reach the callback of its own request. A
 * refused send must turn into an immediate error, and an intent that carries no reply must leave
 * the pending callback waiting.
 */
package cn.sharesdk.wechat.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.sharesdk.framework.AbstractWeibo;
import cn.sharesdk.framework.PrintingListener;

import com.tencent.mm.WechatApp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.ShareResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WechatClientTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final PrintingListener listener = new PrintingListener();
	/**
	 * The shared instance keeps its counter and pending callbacks between tests, so each test
	 * calls init again before sharing.
	 */
	private final WechatClient client = WechatClient.getInstance();

	/**
	 * A fresh wrapper per share, bound with type 1 to the shared listener; an anonymous
	 * AbstractWeibo stands in as the platform it reports for.
	 */
	private ShareCallbackWrapper callback() {
		ShareCallbackWrapper cb = new ShareCallbackWrapper(new AbstractWeibo(app) {});
		cb.bind(1, listener);
		return cb;
	}

	/**
	 * Answers the pending request with ERR_OK and checks the request bundle's media kind, scene,
	 * title and one media-specific key.
	 */
	private Bundle answered(String media, int scene, String key, String value) {
		Bundle req = WechatApp.answer(WechatHandlerActivity.class, ShareResp.ERR_OK);
		assertEquals(media, req.getString("wx_media"));
		assertEquals(scene, req.getInt("wx_scene"));
		assertEquals("title", req.getString("wx_title"));
		assertEquals(value, req.getString(key));
		return req;
	}

	@Test
	public void eachKindOfShareSendsItsMediaToItsScene() throws Exception {
		WechatApp.install(IWXAPI.TIMELINE_SUPPORTED_API);
		client.init(app, "wx1");
		String thumb = WechatApp.thumb();
		// timeline false maps to scene 0 and true to scene 1, as the assertions below check for
		// each kind.
		client.shareText("title", "hello", false, callback());
		answered("Text", 0, "wx_text", "hello");
		// An uppercase HTTPS scheme still counts as a link, so the address arrives as wx_imageUrl.
		client.shareImage("title", "x", "HTTPS://a/b.png", true, callback());
		answered("Image", 1, "wx_imageUrl", "HTTPS://a/b.png");
		client.shareImage("title", "x", "/sdcard/b.png", false, callback());
		answered("Image", 0, "wx_imagePath", "/sdcard/b.png");
		client.shareMusic("title", "x", "http://m", thumb, true, callback());
		Bundle music = answered("Music", 1, "wx_musicUrl", "http://m");
		// The bytes read from the file that WechatApp.thumb() returns arrive unchanged as
		// wx_thumb.
		assertArrayEquals(new byte[] {1, 2, 3}, music.getByteArray("wx_thumb"));
		client.shareVideo("title", "x", "http://v", thumb, false, callback());
		answered("Video", 0, "wx_videoUrl", "http://v");
		client.shareWebpage("title", "x", "http://w", thumb, true, callback());
		answered("Webpage", 1, "wx_webpageUrl", "http://w");
		client.shareApp("title", "x", "/data/app", thumb, false, callback());
		answered("AppData", 0, "wx_filePath", "/data/app");
		// Seven shares, each answered ERR_OK, give seven identical entries, all of them
		// "onComplete 9".
		assertEquals(7, listener.heard.size());
		assertEquals(1, listener.heard.stream().distinct().count());
		assertEquals("onComplete 9", listener.heard.get(0));
	}

	@Test
	public void aSendRefusedWithoutWechatIsAnError() throws Exception {
		// With no install in this test, sendReq is refused and the error is logged at once, with
		// no answer given.
		client.init(app, "wx1");
		client.shareText("title", "hello", false, callback());
		assertEquals("[onError 9 Throwable]", listener.heard.toString());
	}

	@Test
	public void anIntentThatIsNoReplyIsIgnored() throws Exception {
		WechatApp.install(IWXAPI.TIMELINE_SUPPORTED_API);
		client.init(app, "wx1");
		client.shareText("title", "hello", false, callback());
		// An activity started with an empty Intent delivers nothing, so the pending callback stays
		// registered until the real answer completes it.
		Robolectric.buildActivity(WechatHandlerActivity.class, new Intent()).create();
		assertEquals("[]", listener.heard.toString());
		WechatApp.answer(WechatHandlerActivity.class, ShareResp.ERR_OK);
		assertEquals("[onComplete 9]", listener.heard.toString());
	}
}
