/*
 * A checked exception with a fixed message, reported by moments when the client level is below
 * TIMELINE_SUPPORTED_API.
 */
package cn.sharesdk.wechat.utils;

/** 安装的微信不支持分享到朋友圈 */
public class WechatTimelineSupportedException extends Exception {
	public WechatTimelineSupportedException() {
		super("The installed Wechat cannot share to moments");
	}
}
