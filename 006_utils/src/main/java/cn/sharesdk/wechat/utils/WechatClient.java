/*
 * Wraps one IWXAPI in a lazily created shared instance that every platform uses to send text,
 * image, music, video, webpage or app-data messages to a chat or to moments. Each send builds a
 * WXMediaMessage and tags the request with a new transaction. It records the caller's
 * ShareCallbackWrapper under that transaction, so the reply, which arrives through handleIntent or
 * comes at once when sendReq refuses, reaches exactly that wrapper. init must run before any send.
 */
package cn.sharesdk.wechat.utils;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.ShareReq;
import com.tencent.mm.sdk.openapi.ShareResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

/** 微信客户端：各平台共用的实例，通过微信 SDK 分享到会话或朋友圈，并把微信的回复交给该请求的回调 */
public class WechatClient {
	/**
	 * Created on first getInstance and never replaced, so the counter and pending callbacks
	 * outlive any one platform or test.
	 */
	private static WechatClient instance;
	private IWXAPI api;
	/**
	 * Never reset: transactions run share1, share2, and so on across all callers of the shared
	 * instance.
	 */
	private int requests;
	/** 已发出的请求的回调，按请求的标识 */
	private final HashMap<String, ShareCallbackWrapper> callbacks = new HashMap<String, ShareCallbackWrapper>();

	public static synchronized WechatClient getInstance() {
		if (instance == null) {
			instance = new WechatClient();
		}
		return instance;
	}

	/** 每次调用都以这个上下文和 AppId 重新绑定 */
	public void init(Context context, String appId) {
		// Replaces any earlier api; callbacks already registered stay keyed by transaction.
		api = WXAPIFactory.createWXAPI(context, appId);
		api.registerApp(appId);
	}

	public boolean isClientInstalled() {
		// api is null until init has run.
		return api.isWXAppInstalled();
	}

	/** 安装的微信能否分享到朋友圈 */
	public boolean isApiSupported() {
		// Greater-or-equal, so a client exactly at TIMELINE_SUPPORTED_API passes and one level
		// below fails.
		return api.getWXAppSupportAPI() >= IWXAPI.TIMELINE_SUPPORTED_API;
	}

	public IWXAPI getWXAPI() {
		return api;
	}

	public void shareText(String title, String text, boolean timeline, ShareCallbackWrapper cb)
			throws IOException {
		send(title, text, null, new WXMediaMessage.Text(text), timeline, cb);
	}

	/** imagePath 是 http/https 地址时作为图片链接，否则是本地文件 */
	public void shareImage(String title, String text, String imagePath, boolean timeline,
			ShareCallbackWrapper cb) throws IOException {
		String lower = imagePath.toLowerCase();
		boolean isUrl = lower.startsWith("http://") || lower.startsWith("https://");
		// Exactly one of the path or the url is non-null.
		WXMediaMessage.Image image = new WXMediaMessage.Image(isUrl ? null : imagePath,
				isUrl ? imagePath : null);
		send(title, text, null, image, timeline, cb);
	}

	public void shareMusic(String title, String text, String url, String thumbPath,
			boolean timeline, ShareCallbackWrapper cb) throws IOException {
		send(title, text, thumbPath, new WXMediaMessage.Music(url), timeline, cb);
	}

	public void shareVideo(String title, String text, String url, String thumbPath,
			boolean timeline, ShareCallbackWrapper cb) throws IOException {
		send(title, text, thumbPath, new WXMediaMessage.Video(url), timeline, cb);
	}

	public void shareWebpage(String title, String text, String url, String thumbPath,
			boolean timeline, ShareCallbackWrapper cb) throws IOException {
		send(title, text, thumbPath, new WXMediaMessage.Webpage(url), timeline, cb);
	}

	public void shareApp(String title, String text, String appPath, String thumbPath,
			boolean timeline, ShareCallbackWrapper cb) throws IOException {
		send(title, text, thumbPath, new WXMediaMessage.AppData(appPath), timeline, cb);
	}

	private void send(String title, String text, String thumbPath, WXMediaMessage.Media media,
			boolean timeline, ShareCallbackWrapper cb) throws IOException {
		WXMediaMessage msg = new WXMediaMessage(media);
		msg.title = title;
		msg.description = text;
		if (thumbPath != null) {
			// The thumbnail is read before the request exists, so an IOException here leaves no
			// callback registered and the counter unchanged.
			msg.thumbData = Files.readAllBytes(Paths.get(thumbPath));
		}
		ShareReq req = new ShareReq();
		// Pre-increment: the first request gets "share1".
		req.transaction = "share" + (++requests);
		req.scene = timeline ? ShareReq.SCENE_TIMELINE : ShareReq.SCENE_SESSION;
		req.message = msg;
		// Registered before sendReq so that the refusal path below, which goes through reply,
		// finds and removes it.
		callbacks.put(req.transaction, cb);
		if (!api.sendReq(req)) {
			// A refused request is answered with ERR_SENT_FAILED through the same path, so the
			// wrapper reports onError 9 without waiting for Wechat.
			reply(new ShareResp(ShareResp.ERR_SENT_FAILED, "Wechat refused the request",
					req.transaction));
		}
	}

	/** 微信的回复，由 WechatHandlerActivity 交来 */
	public void handleIntent(Intent intent) {
		// Intents that arrive before init are ignored.
		if (api != null) {
			api.handleIntent(intent, this::reply);
		}
	}

	private void reply(ShareResp resp) {
		// remove makes delivery happen at most once per transaction; unknown or repeated
		// transactions are ignored.
		ShareCallbackWrapper cb = callbacks.remove(resp.transaction);
		if (cb != null) {
			cb.onResp(resp);
		}
	}
}
