/*
 * Sends content to the WeChat client's friend chat through a sharing framework. Every entry point
 * gets the WechatClient singleton and initialises it with b and appId before using it, so appId
 * must already hold its value. Sharing first turns the given parameters into the nested
 * ShareParams. It then picks a client call from shareType and passes a ShareCallbackWrapper with
 * each call, and it routes failures to c.onError with action 9. Other hooks forward fixed cancel
 * codes, and one builds an h.a from the parameters.
 */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.AbstractWeibo;
import cn.sharesdk.framework.a.h;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.ShareCallbackWrapper;
import cn.sharesdk.wechat.utils.WechatClient;

import java.util.HashMap;

public class Wechat extends AbstractWeibo {
	public static final String NAME = "Wechat";
	private String appId;

	public Wechat(Context context) {
		super(context);
	}

	/**
	 * Stores the value returned by d("AppId"). Every client init below passes appId, so this must
	 * run first or init receives null.
	 */
	protected void a(String clientKey) {
		appId = d("AppId");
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

	/**
	 * If the client is installed, this continues through d(1, null). Otherwise, when c is set, it
	 * reports a WechatClientNotExistException under action 1. If c is null, nothing is reported.
	 */
	protected void a() {
		WechatClient weChatApi = WechatClient.getInstance();
		weChatApi.init(this.b, this.appId);
		if (weChatApi.isClientInstalled()) {
			d(1, null);
		} else if (this.c != null) {
			WechatClientNotExistException t = new WechatClientNotExistException();
			this.c.onError(this, 1, t);
		}
	}

	public boolean isValid() {
		WechatClient weChatApi = WechatClient.getInstance();
		weChatApi.init(this.b, this.appId);
		return weChatApi.isClientInstalled();
	}

	/**
	 * Returns whether the client is installed for the given action. When the result is false and c
	 * is set, the missing client is also reported under that same action code, so callers should
	 * stop on false.
	 */
	protected boolean a(int action, Object customInterface) {
		WechatClient weChatApi = WechatClient.getInstance();
		weChatApi.init(this.b, this.appId);
		boolean ready = weChatApi.isClientInstalled();
		if (!ready && this.c != null) {
			WechatClientNotExistException t = new WechatClientNotExistException();
			this.c.onError(this, action, t);
		}
		return ready;
	}

	protected void a(AbstractWeibo.ShareParams sp) {
		// A plain framework object is converted. The conversion keeps only text and imagePath and
		// derives shareType from imagePath.
		ShareParams wechatParams = null;
		if (!(sp instanceof ShareParams)) {
			wechatParams = new ShareParams(sp);
		} else {
			wechatParams = (ShareParams) sp;
		}
		WechatClient weChatApi = WechatClient.getInstance();
		weChatApi.init(this.b, this.appId);
		// The wrapper receives both the params and c, so the client's result can be routed back
		// through them.
		ShareCallbackWrapper wechatHelper = new ShareCallbackWrapper(this);
		wechatHelper.setParams(wechatParams, this.c);
		try {
			switch (wechatParams.shareType) {
			case 1: {
				weChatApi.shareText(wechatParams.title, wechatParams.text, false,
						wechatHelper);
			}
				break;
			// Types 2 and 3 take the same image call.
			case 2:
			case 3: {
				weChatApi.shareImage(wechatParams.title, wechatParams.text,
						wechatParams.imagePath, false, wechatHelper);
			}
				break;
			case 4: {
				HashMap<String, Object> extInfo = new HashMap<String, Object>();
				extInfo.put("content", wechatParams.text);
				extInfo.put("title", wechatParams.title);
				extInfo.put("url", wechatParams.url);
				extInfo.put("musicurl", "");

				String url = a(wechatParams.url, false);
				weChatApi.shareVideo(wechatParams.title, wechatParams.text, url,
						wechatParams.thumbPath, false, wechatHelper);
			}
				break;
			case 5: {
				HashMap<String, Object> extInfo = new HashMap<String, Object>();
				extInfo.put("content", wechatParams.text);
				extInfo.put("title", wechatParams.title);
				extInfo.put("url", "");
				extInfo.put("musicurl", wechatParams.url);

				String url = a(wechatParams.url, false);
				weChatApi.shareMusic(wechatParams.title, wechatParams.text, url,
						wechatParams.thumbPath, false, wechatHelper);
			}
				break;
			case 6: {
				HashMap<String, Object> extInfo = new HashMap<String, Object>();
				extInfo.put("content", wechatParams.text);
				extInfo.put("title", wechatParams.title);
				extInfo.put("url", wechatParams.url);
				extInfo.put("musicurl", "");

				String url = a(wechatParams.url, false);
				weChatApi.shareWebpage(wechatParams.title, wechatParams.text, url,
						wechatParams.thumbPath, false, wechatHelper);
			}
				break;
            // Type 7 sends appPath together with the thumbnail.
            case 7:{
                weChatApi.shareApp(wechatParams.title, wechatParams.text, wechatParams.appPath, wechatParams.thumbPath, false, wechatHelper);
            }
            break;
			// Any other shareType ends up here instead of in a share call. For example, a
			// no-argument ShareParams left at 0 is reported as "shareType = 0" under action 9.
			default: {
				if (c != null) {
					IllegalArgumentException iae = new IllegalArgumentException(
							"shareType = " + wechatParams.shareType);
					c.onError(this, 9, iae);
				}
			}
				break;
			}
		} catch (Throwable t) {
			if (c != null) {
				c.onError(this, 9, t);
			}
		}
	}

    /**
     * These four hooks ignore their arguments. When c is set, they only report onCancel with the
     * fixed codes 6, 7, 8 and 2.
     */
    protected void b(String clientKey) {
        if (c != null) {
            c.onCancel(this, 6);
        }
    }

    protected void a(int requestCode, int resultCode, String clientKey) {
        if (c != null) {
            c.onCancel(this, 7);
        }
    }

    protected void c(String clientKey) {
        if (c != null) {
            c.onCancel(this, 8);
        }
    }

    protected void b(int requestCode, int resultCode, String clientKey) {
        if (c != null) {
            c.onCancel(this, 2);
        }
    }

	/**
	 * sp is cast without conversion, so it must already be the nested ShareParams. Only one
	 * picture is added, with imagePath taking precedence over thumbPath, and url is added only
	 * when it is non-null.
	 */
	protected cn.sharesdk.framework.a.h.a a(
			AbstractWeibo.ShareParams sp, HashMap viewToShare) {
		ShareParams wechatParams = (ShareParams) sp;
		final h.a smb = new h.a();
		smb.b = wechatParams.text;

		if (wechatParams.imagePath != null) {
			smb.e.add(wechatParams.imagePath);
		} else if(wechatParams.thumbPath != null){
			smb.e.add(wechatParams.thumbPath);
		}

		if (wechatParams.url != null) {
			smb.c.add(wechatParams.url);
		}

		final HashMap<String, Object> extInfo = new HashMap<String, Object>();
		extInfo.put("title", wechatParams.title);
		extInfo.put("url", wechatParams.url);
		extInfo.put("extInfo", null);
		extInfo.put("content", wechatParams.text);
		extInfo.put("image", smb.d);
		extInfo.put("musicFileUrl", wechatParams.url);

		smb.f = extInfo;

		return smb;
	}

	public static class ShareParams extends
			cn.sharesdk.framework.AbstractWeibo.ShareParams {

        public String title;

        public int shareType;

        public String url;

        public String thumbPath;

		public String appPath;

        public ShareParams() {}

		/**
		 * title, url, thumbPath and appPath stay null. For example, imagePath "a.jpg" gives
		 * shareType 3, and a null imagePath gives shareType 1.
		 */
		public ShareParams(AbstractWeibo.ShareParams sp) {
			this.text = sp.text;
			this.imagePath = sp.imagePath;
			this.shareType = 1;
			if (imagePath != null) {
				this.shareType = 3;
			}
		}
	}
}
