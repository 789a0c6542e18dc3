package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

/** Stand-in of the Wechat SDK (not served): a request to share a message to a chat or to moments. */
public class ShareReq {
	/** 分享到会话 */
	public static final int SCENE_SESSION = 0;
	/** 分享到朋友圈 */
	public static final int SCENE_TIMELINE = 1;
	public static final String TRANSACTION = "wx_transaction";

	/** 请求的标识，回复里带回 */
	public String transaction;
	public int scene;
	public WXMediaMessage message;

	/** 请求在 Intent 里的样子 */
	public Bundle toBundle() {
		Bundle b = new Bundle();
		b.putString(TRANSACTION, transaction);
		b.putInt("wx_scene", scene);
		b.putString("wx_title", message.title);
		b.putString("wx_description", message.description);
		b.putByteArray("wx_thumb", message.thumbData);
		message.media.write(b);
		return b;
	}
}
