/*
 * Routes the framework's authorize and share hooks to the shared WechatClient singleton, reporting
 * outcomes to the inherited listener. Each entry point first calls init on that client with the
 * current context and the appId read by loadAppId, so appId is null until loadAppId has run.
 * Authorizing only checks that the client app is installed. Sharing builds a ShareCallbackWrapper
 * bound to the share type and listener, records the shared fields in it, and hands it to the
 * matching WechatClient call as its callback. buildShareParams repacks a share's fields, folding
 * the text fields into one serialized string.
 */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.AbstractWeibo;
import cn.sharesdk.framework.MapSerializer;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.ShareCallbackWrapper;
import cn.sharesdk.wechat.utils.WechatClient;

import java.util.HashMap;

/** 腾讯微信平台 */
public class Wechat extends AbstractWeibo {
	/** 平台名称 */
	public static final String NAME = "Wechat";
	
	/** appId */
	private String appId;
	
	public Wechat(Context context) {
		super(context);
	}
	
	protected final void loadAppId() {
		// Reads the "AppId" entry through getDevinfo; every later init call passes whatever value
		// this stored.
		appId = getDevinfo("AppId");
	}
	
	public int getPlatformId() {
		return 22;
	}
	
	public String getName() {
		return NAME;
	}
	
	public int getVersion() {
		return 1;
	}
	
	protected final void doAuthorize() {
		// Each entry point initializes the shared WechatClient instance with this context and the
		// appId from loadAppId before using it.
		WechatClient api = WechatClient.getInstance();
		api.init(context, appId);

		// Installation is the only condition checked: when the client is present the flow finishes
		// at once through afterAuthorize with action 1 and no extra data, with no token exchange.
		if (api.isClientInstalled()) {
			afterAuthorize(1, null);
		} else {
			if (listener != null) {
				listener.onError(this, 1, new WechatClientNotExistException());
			}
		}
	}

	/**
	 * The return value is the api availability alone. An unavailable api also reports an error
	 * carrying the caller's action.
	 */
	protected final boolean checkAuthorized(int action, Object customizeObj) {
		WechatClient api = WechatClient.getInstance();
		api.init(context, appId);

		boolean available = api.isClientInstalled();
		if (!available) {
			if (listener != null) {
				listener.onError(this, action, new WechatClientNotExistException());
			}
		}
		return available;
	}
	
	protected final void doShare(int shareType, Object... customizeObj) {
		// Only two arguments are required here, title then content, so every type reads index 0 as
		// title and index 1 as content; types 2 through 7 also read index 2, and types 4 through 7
		// read index 3.
		if (customizeObj == null || customizeObj.length < 2) {
			// 参数不对，直接返回错误
			if (listener != null) {
				listener.onError(this, 9, new NullPointerException());
			}
			return;
		}

		WechatClient api = WechatClient.getInstance();
		api.init(context, appId);

		// The wrapper is bound to this share type and the current listener before the switch, and
		// the same instance is filled with fields and passed as the final argument to whichever
		// WechatClient call runs.
		ShareCallbackWrapper builder = new ShareCallbackWrapper(this);
		builder.bind(shareType, listener);
		try {
			switch (shareType) {
				// 文本
				case 1: {
					// String.valueOf turns a null argument into the text "null" rather than
					// throwing.
					String title = String.valueOf(customizeObj[0]);
					String environment = String.valueOf(customizeObj[1]);
					builder.put("title", title);
					builder.put("content", environment);
					api.shareText(title, environment, false, builder);
				} break;
				
				// 图片
				case 2:
				case 3: {
					String title = String.valueOf(customizeObj[0]);
					String environment = String.valueOf(customizeObj[1]);
					String pictrue = String.valueOf(customizeObj[2]);
					
					builder.put("title", title);
					builder.put("content", environment);
					
					if (pictrue.toLowerCase().startsWith("http://")
							|| pictrue.toLowerCase().startsWith("https://")) {
						builder.put("imageUrl", pictrue);
					} else {
						builder.put("image", pictrue);
					}

					api.shareImage(title, environment, pictrue, false, builder);
				} break;
				
				// 网页
				case 4: {
					String title = String.valueOf(customizeObj[0]);
					String environment = String.valueOf(customizeObj[1]);
					String url = String.valueOf(customizeObj[2]);
					String image = String.valueOf(customizeObj[3]);
					// params is built only to ask needShortUrl and shortUrl whether and how to
					// shorten; the wrapper still records the original url, while shareWebpage
					// receives shareUrl, which stays equal to url unless shortening applies.
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("content", environment);
					params.put("title", title);
					params.put("url", url);
					params.put("musicurl", "");
					String shareUrl = url;
					if (needShortUrl(params)) {
						shareUrl = shortUrl(params, url);
					}
					builder.put("title", title);
					builder.put("content", environment);
					builder.put("url", url);
					builder.put("thumb", image);
					api.shareWebpage(title, environment, shareUrl, image, false, builder);
				} break;
				
				// 音乐
				case 5: {
					String title = String.valueOf(customizeObj[0]);
					String environment = String.valueOf(customizeObj[1]);
					String url = String.valueOf(customizeObj[2]);
					String image = String.valueOf(customizeObj[3]);
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("content", environment);
					params.put("title", title);
					// Unlike the webpage and video cases, the link goes under musicurl here and
					// url is left empty, so the shortening check sees it as a music link.
					params.put("url", "");
					params.put("musicurl", url);
					String shareUrl = url;
					if (needShortUrl(params)) {
						shareUrl = shortUrl(params, url);
					}
					builder.put("title", title);
					builder.put("content", environment);
					builder.put("musicurl", url);
					builder.put("thumb", image);
					api.shareMusic(title, environment, shareUrl, image, false, builder);
				} break;
				
				// 视频
				case 6: {
					String title = String.valueOf(customizeObj[0]);
					String environment = String.valueOf(customizeObj[1]);
					String url = String.valueOf(customizeObj[2]);
					String image = String.valueOf(customizeObj[3]);
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("content", environment);
					params.put("title", title);
					params.put("url", url);
					params.put("musicurl", "");
					String shareUrl = url;
					if (needShortUrl(params)) {
						shareUrl = shortUrl(params, url);
					}
					builder.put("title", title);
					builder.put("content", environment);
					builder.put("url", url);
					builder.put("thumb", image);
					api.shareVideo(title, environment, shareUrl, image, false, builder);
				} break;

				// 应用
				case 7: {
					String title = String.valueOf(customizeObj[0]);
					String environment = String.valueOf(customizeObj[1]);
					String app = String.valueOf(customizeObj[2]);
					String image = String.valueOf(customizeObj[3]);

					builder.put("title", title);
					builder.put("content", environment);
					builder.put("app", app);
					builder.put("thumb", image);
					api.shareApp(title, environment, app, image, false, builder);
				} break;
				
				// An unknown share type reaches no client call; the listener gets error code 9
				// with the offending type in the message.
				default: {
					if (listener != null) {
						IllegalArgumentException iae
								= new IllegalArgumentException("shareType = " + shareType);
						listener.onError(this, 9, iae);
					}
				} break;
			}
		} catch (Throwable t) {
			// Any Throwable raised inside the switch, including from the client calls, is caught
			// here and reported with code 9 instead of propagating to the caller.
			if (listener != null) {
				listener.onError(this, 9, t);
			}
		}
	}

	/**
	 * Text share with an empty title; the wrapper is bound as type 1, but a failure is reported
	 * with code 3.
	 */
	protected final void shareText(String environment) {
		WechatClient api = WechatClient.getInstance();
		api.init(context, appId);

		ShareCallbackWrapper builder = new ShareCallbackWrapper(this);
		builder.bind(1, listener);
		try {
			builder.put("title", "");
			builder.put("content", environment);
			api.shareText("", environment, false, builder);
		} catch (Throwable t) {
			if (listener != null) {
				listener.onError(this, 3, t);
			}
		}
	}

	/**
	 * The picture string is always stored under image with no URL check, unlike doShare; the
	 * wrapper is bound as type 3 and a failure is reported with code 4.
	 */
	protected final void shareImage(String environment, String pictrue) {
		WechatClient api = WechatClient.getInstance();
		api.init(context, appId);

		ShareCallbackWrapper builder = new ShareCallbackWrapper(this);
		builder.bind(3, listener);
		try {
			builder.put("title", "");
			builder.put("content", environment);
			builder.put("image", pictrue);
			api.shareImage("", environment, pictrue, false, builder);
		} catch (Throwable t) {
			if (listener != null) {
				listener.onError(this, 4, t);
			}
		}
	}

	/**
	 * Each cancel hook only forwards a fixed code to the listener (6, 7 or 8) and ignores its
	 * arguments.
	 */
	protected final void cancelAuthorize(String operation) {
		if (listener != null) {
			listener.onCancel(this, 6);
		}
	}
	
	protected final void cancelShare(int taskID, int action, String failedWhy) {
		if (listener != null) {
			listener.onCancel(this, 7);
		}
	}

	protected final void cancelLogin(String failedWhy) {
		if (listener != null) {
			listener.onCancel(this, 8);
		}
	}

	protected final HashMap buildShareParams(HashMap shareParams) {
		// 设置内容
		HashMap<String, Object> weChatFriendsParams = new HashMap<String, Object>();
		weChatFriendsParams.put("content", shareParams.get("content"));
		weChatFriendsParams.put("title", shareParams.get("title"));
		weChatFriendsParams.put("url", shareParams.get("url"));
		weChatFriendsParams.put("musicurl", shareParams.get("musicurl"));
		// The four text fields are serialized together, and absent keys travel as null values; the
		// map is then cleared so only the serialized string, one image entry and type remain.
		String contentOri = new MapSerializer().fromHashMap(weChatFriendsParams);
		weChatFriendsParams.clear();
		weChatFriendsParams.put("contentOri", contentOri);

		// 设置图片
		if (shareParams.containsKey("image")) {
			weChatFriendsParams.put("image", shareParams.get("image"));
		} else if (shareParams.containsKey("imageUrl")) {
			weChatFriendsParams.put("imageUrl", shareParams.get("imageUrl"));
		}
		
		weChatFriendsParams.put("type", shareParams.get("type"));
		
		return weChatFriendsParams;
	}

}
