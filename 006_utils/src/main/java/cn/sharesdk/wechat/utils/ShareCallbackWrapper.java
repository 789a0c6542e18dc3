/*
 * Holds the result map and listener for one share and turns Wechat's reply into a single listener
 * call under action 9. WechatClient stores the wrapper under the request's transaction and hands
 * it the reply once. ERR_OK passes the map to onComplete, ERR_USER_CANCEL calls onCancel, and any
 * other code calls onError.
 */
package cn.sharesdk.wechat.utils;

import cn.sharesdk.framework.AbstractWeibo;
import cn.sharesdk.framework.WeiboActionListener;

import com.tencent.mm.sdk.openapi.ShareResp;

import java.util.HashMap;

/** 分享的回调：记下分享的内容，把微信的回复作为动作 9 告诉监听器 */
public class ShareCallbackWrapper {
	private final AbstractWeibo platform;
	/**
	 * Entries persist across setParams, bind and put, and nothing removes them, so reusing a
	 * wrapper carries earlier keys into later results.
	 */
	private final HashMap<String, Object> res = new HashMap<String, Object>();
	/**
	 * Set by setParams or bind; until then, onResp drops every reply.
	 */
	private WeiboActionListener listener;

	public ShareCallbackWrapper(AbstractWeibo platform) {
		this.platform = platform;
	}

	/** 按分享参数分享：结果里带上 "ShareParams" */
	public void setParams(AbstractWeibo.ShareParams sp, WeiboActionListener listener) {
		res.put("ShareParams", sp);
		this.listener = listener;
	}

	/** 按类型分享：结果里带上 "type" 和 put 进来的内容 */
	public void bind(int shareType, WeiboActionListener listener) {
		res.put("type", shareType);
		this.listener = listener;
	}

	public void put(String key, String value) {
		res.put(key, value);
	}

	/**
	 * Package-private: only code in this package, such as WechatClient.reply, delivers replies.
	 */
	void onResp(ShareResp resp) {
		if (listener == null) {
			return;
		}
		if (resp.errCode == ShareResp.ERR_OK) {
			listener.onComplete(platform, 9, res);
		} else if (resp.errCode == ShareResp.ERR_USER_CANCEL) {
			listener.onCancel(platform, 9);
		} else {
			// For a refused send, the message reads "errCode = " followed by ERR_SENT_FAILED's
			// value and ", Wechat refused the request".
			listener.onError(platform, 9,
					new Throwable("errCode = " + resp.errCode + ", " + resp.errStr));
		}
	}
}
