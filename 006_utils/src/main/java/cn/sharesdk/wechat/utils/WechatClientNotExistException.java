/*
 * A checked exception with a fixed message, reported in onError when no client is found.
 */
package cn.sharesdk.wechat.utils;

/** 微信客户端没有安装 */
public class WechatClientNotExistException extends Exception {
	public WechatClientNotExistException() {
		super("Wechat is not installed");
	}
}
