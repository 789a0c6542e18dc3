/*
 * Adapts the WeChat friends platform to the AbstractWeibo framework through the WechatClient
 * singleton. authorize, checkClientValid, share and getWXAPI each call init with the configured
 * app ID before using the client. Missing clients, bad share types and exceptions go to
 * listener.onError with an action code, while cancel and auth-error hooks go to listener.onCancel.
 * share turns generic parameters into ShareParams and picks a WechatClient method by shareType.
 * buildShareParamsMap packs the same parameters into a map that holds a JSON "contentOri" string.
 */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.AbstractWeibo;
import cn.sharesdk.framework.JsonEncoder;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.ShareCallbackWrapper;
import cn.sharesdk.wechat.utils.WechatClient;

import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.HashMap;

/** 标准微信好友平台 */
public class Wechat extends AbstractWeibo {
	public static final String NAME = "Wechat";
	/** 平台自定义的属性：应用ID */
    private String appId;
	
	public Wechat(Context context) {
		super(context);
	}
	
	/** 初始化配置属性：AppId */
    protected final void initAppId() {
    	// appId stays null until this runs, so every later init call receives whatever value was
    	// read here.
    	appId = getConfig("AppId");
    }

	/** 获取平台代码 */
    public int getPlatformId() {
		return 22;
	}

	/** 获取平台名称 */
    public String getName() {
		return NAME;
	}

	/** 获取平台版本号 */
    public int getVersion() {
		return 1;
	}

	/**
	 * 授权
	 */
	protected final void authorize() {
		WechatClient m = WechatClient.getInstance();
		m.init(context, appId);
		// Authorizing only checks that the client is installed; no token is requested here before
		// proceedAction runs with action 1.
		if(m.isClientInstalled()) {
			proceedAction(1, null);
		} else {
			if(listener != null) {
				Throwable t = new WechatClientNotExistException();
				listener.onError(Wechat.this, 1, t);
			}
		}
	}
	
	/**
	 * 客户端是否可用
	 */
	protected final boolean checkClientValid(int action, Object ext) {
		WechatClient m = WechatClient.getInstance();
		m.init(context, appId);
		boolean valid = m.isClientInstalled();
		// The error carries the caller's action code, so the failure is reported against the
		// operation that asked.
		if (!valid && listener != null) {
			Throwable t = new WechatClientNotExistException();
			listener.onError(Wechat.this, action, t);
		}
		return valid;
	}
	
	/** 执行分享 */
	protected final void share(AbstractWeibo.ShareParams params) {
		// 转换为微信的分享参数
		ShareParams sp;
		if (!(params instanceof ShareParams)) {
			// Conversion copies the text and image path: an image (type 2) if there is one, else text (type 1).
			sp = new ShareParams(params);
		} else {
			sp = (ShareParams) params;
		}
		WechatClient m = WechatClient.getInstance();
		m.init(context, appId);
		// 分享回调
		final ShareCallbackWrapper callback = new ShareCallbackWrapper(this);
		callback.setParams(sp, listener);
		// 执行分享
		try {
			switch(sp.shareType) {
				case 1: // 文本分享
					m.shareText(sp.title, sp.text, false, callback);
					break;
				case 2: // 图片分享
				// Types 2 and 3 share the same image call; thumbPath is not passed for images.
				case 3:
					m.shareImage(sp.title, sp.text, sp.imagePath, false, callback);
					break;
				case 4: // 视频分享
				{
					HashMap<String, Object> data = new HashMap<String, Object>();
					data.put("content", sp.text);
					data.put("title", sp.title);
					data.put("url", sp.url);
					data.put("musicurl", "");
					String vd = sp.url;
					// When needsUrlWrap accepts the map describing the share, wrapUrl replaces the
					// plain URL; otherwise sp.url is sent unchanged.
					if (needsUrlWrap(data)) {
						vd = wrapUrl(data, sp.url);
					}
					m.shareVideo(sp.title, sp.text, vd, sp.thumbPath, false, callback);
					break;
				}
				case 5: // 音乐分享
				{
					HashMap<String, Object> data = new HashMap<String, Object>();
					data.put("content", sp.text);
					data.put("title", sp.title);
					// Music swaps the slots used for video and web pages: "url" is empty and the
					// address goes in "musicurl".
					data.put("url", "");
					data.put("musicurl", sp.url);
					String ms = sp.url;
					if (needsUrlWrap(data)) {
						ms = wrapUrl(data, sp.url);
					}
					m.shareMusic(sp.title, sp.text, ms, sp.thumbPath, false, callback);
					break;
				}
				case 6: // 网页分享
				{
					HashMap<String, Object> data = new HashMap<String, Object>();
					data.put("content", sp.text);
					data.put("title", sp.title);
					data.put("url", sp.url);
					data.put("musicurl", "");
					String url = sp.url;
					if (needsUrlWrap(data)) {
						url = wrapUrl(data, sp.url);
					}
					m.shareWebpage(sp.title, sp.text, url, sp.thumbPath, false, callback);
					break;
				}
				case 7: // 应用数据
				{
					m.shareApp(sp.title, sp.text, sp.appPath, sp.thumbPath, false, callback);
					break;
				}
				// An unknown type, including 0 from the no-argument constructor, is reported as
				// action 9 instead of throwing.
				default: {
					if(listener != null) {
						Throwable t = new IllegalArgumentException("shareType = " + sp.shareType);
						listener.onError(Wechat.this, 9, t);
					}
				}
			}
		} catch(Throwable t) {
			if(listener != null) {
				listener.onError(Wechat.this, 9, t);
			}
		}
	}
	
	/** 发送取消分享时的通知 */
	protected final void handleShareCancel(String message) {
		if(listener != null) {
			listener.onCancel(Wechat.this, 6);
		}
	}

	/** 发送取消授权时的通知 */
	protected final void handleAuthCancel(int result, int type, String message) {
		if(listener != null) {
			listener.onCancel(Wechat.this, 7);
		}
	}

	/** 发送取消收藏时的通知 */
	protected final void handleFavoriteCancel(String message) {
		if(listener != null) {
			listener.onCancel(Wechat.this, 8);
		}
	}
	
	/** 授权错误时发送取消通知 */
	protected final void handleAuthError(int result, int type, String message) {
		if(listener != null) {
			// An authorization error reaches the listener as a cancel with code 2, not as onError.
			listener.onCancel(Wechat.this, 2);
		}
	}

	/** 生成平台专用的分享参数 */
	protected final HashMap buildShareParamsMap(HashMap map) {
		HashMap result = new HashMap();
		// Removing the entry takes it out of the caller's map, and a missing or null entry yields
		// an empty map.
		ShareParams sp = (ShareParams) map.remove("ShareParams");
		if(sp == null) {
			return result;
		}

		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("content", sp.text);
		data.put("title", sp.title);
		// Both "url" and "musicurl" receive sp.url, with null turned into "", so the JSON never
		// holds a null address.
		String s = sp.url == null ? "" : sp.url;
		data.put("url", s);
		s = sp.url == null ? "" : sp.url;
		data.put("musicurl", s);
		s = new JsonEncoder().encode(data);
		// The map is emptied and reused, so the returned map holds only contentOri, an optional
		// image and type.
		data.clear();
		data.put("contentOri", s);
		// 生成平台专用的分享参数
		if(sp.imagePath != null) {
			data.put("image", sp.imagePath);
		}
		data.put("type", sp.shareType);
		return data;
	}
	
	/** 获取本平台SDK API */
	public IWXAPI getWXAPI() {
		WechatClient m = WechatClient.getInstance();
		m.init(context, appId);
    	return m.getWXAPI();
    }
	
	/** 分享参数 */
	public static class ShareParams extends AbstractWeibo.ShareParams {
		/** 应用数据 */
		public String appPath;
		/** 分享的类型 */
		public int shareType;
		/** 缩略图的路径 */
		public String thumbPath;
		/** 图片的路径 */
		public String imagePath;
    	/** 网页的链接 或 音乐和视频的地址 */
    	public String url;
    	/** 标题 */
    	public String title;
		
		/**
		 * shareType starts at 0 here, so callers must set it to a value from 1 to 7 before
		 * sharing.
		 */
		public ShareParams() {}

		/** 微信的分享参数  的文本设置，需要将传进来的父类的文本设置进来 */
		public ShareParams(final AbstractWeibo.ShareParams shareParams){
			//文本
			this.text = shareParams.text;
			this.imagePath = shareParams.imagePath;
			this.shareType = 1;
			if (imagePath != null) {
				this.shareType = 2;
			}
		}
	}
}
