/*
 * Plugs WeChat Moments sharing into the AbstractWeibo framework. Each entry point gets the shared
 * WechatClient singleton, initialises it with appId and passes a ShareCallbackWrapper, bound to an
 * action and the listener, to one client share call. Authorization exchanges no token: doAuthorize
 * and checkClientValid only check that the client is installed and supports the API, and report
 * any failure through listener.onError. appId stays null until initAppId has run, and every
 * client.init call here receives it.
 */
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.AbstractWeibo;
import cn.sharesdk.framework.HashMapSerializer;
import cn.sharesdk.wechat.utils.ShareCallbackWrapper;
import cn.sharesdk.wechat.utils.WechatTimelineSupportedException;
import cn.sharesdk.wechat.utils.WechatClient;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import java.util.HashMap;

/** 通过微信提供的接口实现的分享 */
public class WechatMoments extends AbstractWeibo {
	public static final String NAME = "WechatMoments";
	/**
	 * Set only by initAppId, from the dev info key "AppId".
	 */
	private String appId;

	public WechatMoments(Context context) {
		super(context);
	}

	protected final void initAppId() {
		appId = getDevInfo("AppId");
	}
	
	/** 获取平台编号 */
	public int getPlatformId() {
		return 23;
	}

	/** 获取平台名称 */
	public String getName() {
		return NAME;
	}

	/** 获取平台版本 */
	public int getVersion() {
		return 1;
	}

	/** 授权操作，无需授权则直接回调授权完成，并将数据置null */
	protected final void doAuthorize() {
		WechatClient client = WechatClient.getInstance();
		client.init(context, appId);
		if (!client.isClientInstalled()) {
			if (listener != null) {
				listener.onError(this, 1, new WechatClientNotExistException());
			}
			return;
		}
		if (!client.isApiSupported()) {
			if (listener != null) {
				listener.onError(this, 1, new WechatTimelineSupportedException());
			}
			return;
		}
		authorizeComplete(1, null);
	}

	/** 检查一下客户端，若客户端无效则直接进行提示回调 */
	protected final boolean checkClientValid(int action, Object callback) {
		WechatClient client = WechatClient.getInstance();
		client.init(context, appId);
		if (!client.isClientInstalled()) {
			if (listener != null) {
				listener.onError(this, action, new WechatClientNotExistException());
			}
			return false;
		}
		if (!client.isApiSupported()) {
			if (listener != null) {
				listener.onError(this, action, new WechatTimelineSupportedException());
			}
			return false;
		}
		return true;
	}

	/** 发送分享内容 */
	protected final void doShare(int action, Object... callback) {
		if (callback == null || callback.length < 2) {
			if (listener != null) {
				listener.onError(this, 9, new NullPointerException());
			}
			return;
		}

		WechatClient client = WechatClient.getInstance();
		client.init(context, appId);

		// The wrapper is bound before the switch so the client call can report back through it.
		// The keys put into it match those buildShareParams reads.
		ShareCallbackWrapper wrapper = new ShareCallbackWrapper(this);
		wrapper.bind(action, listener);
		try {
			switch (action) {
			case 1: { /* 分享文本 */
				String title = String.valueOf(callback[0]);
				String text = String.valueOf(callback[1]);
				wrapper.put("title", title);
				wrapper.put("content", text);
				client.shareText(title, text, true, wrapper);
			}
				break;
			case 2:
			case 3: { /* 分享图片 */
				String title = String.valueOf(callback[0]);
				String text = String.valueOf(callback[1]);
				String img = String.valueOf(callback[2]);
				wrapper.put("title", title);
				wrapper.put("content", text);
				if (img.toLowerCase().startsWith("http://")
						|| img.toLowerCase().startsWith("https://")) {
					wrapper.put("imageUrl", img);
				} else {
					wrapper.put("image", img);
				}
				client.shareImage(title, text, img, true, wrapper);
			}
				break;
			case 4: { /* 分享链接到朋友圈 */
				String title = String.valueOf(callback[0]);
				String text = String.valueOf(callback[1]);
				String url = String.valueOf(callback[2]);
				String image = String.valueOf(callback[3]);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("content", text);
				map.put("title", title);
				map.put("url", url);
				map.put("musicurl", "");
				String shareUrl = url;
				// The map carries the four fields buildShareParams serializes. Without a rewrite,
				// shareUrl stays the original url.
				if (shouldRewriteUrl(map)) {
					shareUrl = rewriteUrl(map, url);
				}
				wrapper.put("title", title);
				wrapper.put("content", text);
				// The wrapper records the original url, not the rewritten shareUrl sent to the
				// client.
				wrapper.put("url", url);
				wrapper.put("thumb", image);
				client.shareWebpage(title, text, shareUrl, image, true, wrapper);
			}
				break;
			case 5: { /* 分享音乐 */
				String title = String.valueOf(callback[0]);
				String text = String.valueOf(callback[1]);
				String url = String.valueOf(callback[2]);
				String image = String.valueOf(callback[3]);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("content", text);
				map.put("title", title);
				map.put("url", "");
				// Music puts the link under musicurl and leaves url empty, the reverse of cases 4
				// and 6. The map is used only for the rewrite check and the rewrite.
				map.put("musicurl", url);
				String shareUrl = url;
				if (shouldRewriteUrl(map)) {
					shareUrl = rewriteUrl(map, url);
				}
				wrapper.put("title", title);
				wrapper.put("content", text);
				// The wrapper keeps the original link, under musicurl rather than url.
				wrapper.put("musicurl", url);
				wrapper.put("thumb", image);
				client.shareMusic(title, text, shareUrl, image, true, wrapper);
			}
				break;
			case 6: { /* 分享视频 */
				String title = String.valueOf(callback[0]);
				String text = String.valueOf(callback[1]);
				String url = String.valueOf(callback[2]);
				String image = String.valueOf(callback[3]);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("content", text);
				map.put("title", title);
				map.put("url", url);
				map.put("musicurl", "");
				String shareUrl = url;
				if (shouldRewriteUrl(map)) {
					shareUrl = rewriteUrl(map, url);
				}
				wrapper.put("title", title);
				wrapper.put("content", text);
				// As in case 4, the wrapper records url while the client receives shareUrl.
				wrapper.put("url", url);
				wrapper.put("thumb", image);
				client.shareVideo(title, text, shareUrl, image, true, wrapper);
			}
				break;
			case 7: { /* 分享应用 */
				String title = String.valueOf(callback[0]);
				String text = String.valueOf(callback[1]);
				// No rewrite map is built here, so app reaches the client unchanged.
				String app = String.valueOf(callback[2]);
				String image = String.valueOf(callback[3]);
				wrapper.put("title", title);
				wrapper.put("content", text);
				wrapper.put("app", app);
				wrapper.put("thumb", image);
				client.shareApp(title, text, app, image, true, wrapper);
			}
				break;
			// An unknown action such as 8 is reported as an IllegalArgumentException with code 9,
			// and the client is never called.
			default:
				if (listener != null) {
					IllegalArgumentException iae = new IllegalArgumentException(
							"shareType = " + action);
					listener.onError(this, 9, iae);
				}
			}
		} catch (Throwable t) {
			if (listener != null) {
				listener.onError(this, 9, t);
			}
		}
	}

	/** 分享文本 */
	protected final void shareText(String text) {
		WechatClient client = WechatClient.getInstance();
		client.init(context, appId);

		ShareCallbackWrapper wrapper = new ShareCallbackWrapper(this);
		wrapper.bind(1, listener);
		try {
			wrapper.put("title", "");
			wrapper.put("content", text);
			client.shareText("", text, true, wrapper);
		} catch (Throwable t) {
			if (listener != null) {
				listener.onError(this, 3, t);
			}
		}
	}

	/** 分享图片 */
	protected final void shareImage(String text, String imgPath) {
		WechatClient client = WechatClient.getInstance();
		client.init(context, appId);

		ShareCallbackWrapper wrapper = new ShareCallbackWrapper(this);
		wrapper.bind(3, listener);
		try {
			wrapper.put("title", "");
			wrapper.put("content", text);
			wrapper.put("image", imgPath);
			client.shareImage("", text, imgPath, true, wrapper);
		} catch (Throwable t) {
			if (listener != null) {
				listener.onError(this, 4, t);
			}
		}
	}

	/** 授权回调取消 */
	protected final void cancelAuthorize(String message) {
		if (listener != null) {
			listener.onCancel(this, 6);
		}
	}

	/** 分享回调取消 */
	protected final void cancelShare(int action, int errCode, String message) {
		if (listener != null) {
			listener.onCancel(this, 7);
		}
	}

	/** 关注回调取消 */
	protected final void cancelFollow(String message) {
		if (listener != null) {
			listener.onCancel(this, 8);
		}
	}

	/** 将分享内容序列化到contentOri，并保留图片和类型 */
	protected final HashMap buildShareParams(HashMap data) {
		HashMap req = new HashMap();
		req.put("content", data.get("content"));
		req.put("title", data.get("title"));
		req.put("url", data.get("url"));
		req.put("musicurl", data.get("musicurl"));
		String contentOri = new HashMapSerializer().serialize(req);
		req.clear();
		req.put("contentOri", contentOri);

		if (data.containsKey("image")) {
			req.put("image", data.get("image"));
		} else if (data.containsKey("imageUrl")) {
			req.put("imageUrl", data.get("imageUrl"));
		}
		req.put("type", data.get("type"));
		return req;
	}
}
