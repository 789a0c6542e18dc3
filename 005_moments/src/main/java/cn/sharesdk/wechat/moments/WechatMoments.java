/*
 * Connects a shared platform base class to WeChat Moments through the WechatClient singleton,
 * which every entry point re-initializes with b_2 and the stored appId. a() loads appId from the
 * "AppId" setting, so it has to run before authorization, the client check or sharing. Sharing
 * turns the given parameters into the nested ShareParams and sends them to one client call, chosen
 * by shareType, with true and a ShareCallbackWrapper. Failures and cancellations are reported to c
 * only when c is non-null.
 */
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.AbstractWeibo;
import cn.sharesdk.framework.f;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.WechatTimelineSupportedException;
import cn.sharesdk.wechat.utils.ShareCallbackWrapper;
import cn.sharesdk.wechat.utils.WechatClient;

import java.util.HashMap;

/**
 * 微信朋友圈的平台类
 */
public class WechatMoments extends AbstractWeibo {
	/** 微信朋友圈的平台名称 */
	public static final String NAME = "WechatMoments";
	/**
	 * Stays null until a() runs, and is passed as-is to every init call.
	 */
	private String appId;
	
	public WechatMoments(Context context) {
		super(context);
	}

	/** 读取配置中的AppId */
	protected final void a() {
		appId = c("AppId");
	}

	/** 返回平台的唯一标识 */
	public int getPlatformId() {
		return 23;
	}

	/** 返回平台的名称 */
	public String getName() {
		return NAME;
	}

	/** 返回平台的版本号码 */
	public int getVersion() {
		return 1;
	}

	/** 执行授权 */
	protected final void b() {
		// Authorization needs no login: once the client is installed and supports the API, control
		// goes to b(1, null), and otherwise the error is reported with action 1.
		WechatClient api = WechatClient.getInstance();
		api.init(b_2, appId);
		if (!api.isClientInstalled()) {
			if (c != null) {
				c.onError(this, 1, new WechatClientNotExistException());
			}
		} else if (!api.isApiSupported()) {
			if (c != null) {
				c.onError(this, 1, new WechatTimelineSupportedException());
			}
		} else {
			b(1, null);
		}
	}

	/** 检查微信客户端是否存在并支持朋友圈 */
	protected final boolean a(int action, Object extParam) {
		WechatClient api = WechatClient.getInstance();
		api.init(b_2, appId);
		if (!api.isClientInstalled()) {
			if (c != null) {
				c.onError(this, action, new WechatClientNotExistException());
			}
			return false;
		} else if (!api.isApiSupported()) {
			if (c != null) {
				c.onError(this, action, new WechatTimelineSupportedException());
			}
			return false;
		}
		return true;
	}

	/** 执行分享 */
	protected final void a(AbstractWeibo.ShareParams sp) {
		ShareParams weChatMoments;
		// The copy constructor keeps only text and sets shareType to 1, so parameters of any other
		// class are always shared as plain text.
		if (!(sp instanceof ShareParams)) {
			weChatMoments = new ShareParams(sp);
		} else {
			weChatMoments = (ShareParams) sp;
		}

		WechatClient api = WechatClient.getInstance();
		api.init(b_2, appId);
		// The wrapper gets both the parsed parameters and c, so results from the client reach the
		// same listener as the errors raised here.
		ShareCallbackWrapper callback = new ShareCallbackWrapper(this);
		callback.setParams(weChatMoments, c);

		try {
			switch (weChatMoments.shareType) {
				case 1: 
					api.shareText(weChatMoments.title, weChatMoments.text, true, callback);
					break;
				// Types 2 and 3 both go to shareImage.
				case 2: 
				case 3: 
					api.shareImage(weChatMoments.title, weChatMoments.text, weChatMoments.imagePath, true, callback);
					break;
				case 4: 
					// The map is built only for a(params): when it returns true, the URL sent is
					// replaced by a(params, url), and otherwise the original URL is used.
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("content", weChatMoments.text);
					params.put("title", weChatMoments.title);
					params.put("url", weChatMoments.url);
					params.put("musicurl", "");
					String url = weChatMoments.url;
					if (a(params)) {
						url = a(params, weChatMoments.url);
					}
					api.shareVideo(weChatMoments.title, weChatMoments.text, url, weChatMoments.thumbPath, true, callback);
					break;
				case 5: 
					// Unlike types 4 and 6, the link goes under "musicurl" and "url" is left
					// empty.
					params = new HashMap<String, Object>();
					params.put("content", weChatMoments.text);
					params.put("title", weChatMoments.title);
					params.put("url", "");
					params.put("musicurl", weChatMoments.url);
					url = weChatMoments.url;
					if (a(params)) {
						url = a(params, weChatMoments.url);
					}
					api.shareMusic(weChatMoments.title, weChatMoments.text, url, weChatMoments.thumbPath, true, callback);
					break;
				case 6: 
					params = new HashMap<String, Object>();
					params.put("content", weChatMoments.text);
					params.put("title", weChatMoments.title);
					params.put("url", weChatMoments.url);
					params.put("musicurl", "");
					url = weChatMoments.url;
					if (a(params)) {
						url = a(params, weChatMoments.url);
					}
					api.shareWebpage(weChatMoments.title, weChatMoments.text, url, weChatMoments.thumbPath, true, callback);
					break;
				case 7:
					api.shareApp(weChatMoments.title, weChatMoments.text, weChatMoments.appPath, weChatMoments.thumbPath, true, callback);
					break;
				// An unknown type is reported with action 9; for example, shareType 0 gives the
				// message "shareType = 0".
				default:
					if (c != null) {
						Throwable throwable = new IllegalArgumentException("shareType = " + weChatMoments.shareType);
						c.onError(this, 9, throwable);
					}
					break;
			}
		} catch (Throwable throwable) {
			if (c != null) {
				c.onError(this, 9, throwable);
			}
		}
	}

	/** 取消获取授权 */
	protected final void a(String defPage) {
		if (c != null) {
			c.onCancel(this, 6);
		}
	}

	/** 取消授权 */
	protected final void a(int action, int reqCode, String defPage) {
		if (c != null) {
			c.onCancel(this, 7);
		}
	}

	/** 取消用户信息 */
	protected final void b(String defPage) {
		if (c != null) {
			c.onCancel(this, 8);
		}
	}

	/** 取消分享 */
	protected final void b(int action, int reqCode, String defPage) {
		if (c != null) {
			c.onCancel(this, 2);
		}
	}

	/** 由分享参数生成分享数据 */
	protected final HashMap b(HashMap data) {
		HashMap<String, Object> weChatMomentsData = new HashMap<String, Object>();
		ShareParams sp;
		// Takes the "ShareParams" entry out of the caller's map, so the input is changed. If the
		// entry is missing, an empty map is returned.
		if (null == (sp = (ShareParams) data.remove("ShareParams"))) {
			return weChatMomentsData;
		}

		weChatMomentsData.put("content", sp.text);
		weChatMomentsData.put("title", sp.title);
		// Both keys get the same sp.url, and null becomes "".
		weChatMomentsData.put("url", sp.url==null?"":sp.url);
		weChatMomentsData.put("musicurl", sp.url==null?"":sp.url);
		// The four fields are collapsed into one string, and then the map is cleared and reused.
		// The result holds only contentOri, image when it is set, and type.
		String contentOri = new f().a(weChatMomentsData);
		weChatMomentsData.clear();

		weChatMomentsData.put("contentOri", contentOri);
		if (sp.imagePath != null) {
			weChatMomentsData.put("image", sp.imagePath);
		}
		weChatMomentsData.put("type", sp.shareType);
		return weChatMomentsData;
	}

	/** 微信朋友圈分享属性 */
	public static class ShareParams extends AbstractWeibo.ShareParams {
		public String imagePath;

		/**
		 * Selects the branch in a(ShareParams): 1 to 7 are handled, and any other value is an
		 * error.
		 */
		public int shareType;

		/** 音乐，视频，网页类型本地缩略图路径 */
		public String thumbPath;

		public String url;
		
		/** 分享标题 */
		public String title;

		/** 应用路径 */
		public String appPath;
		
		public ShareParams() {
		}

		public ShareParams(AbstractWeibo.ShareParams sp) {
			text = sp.text;
			shareType = 1;
		}
	}
}
