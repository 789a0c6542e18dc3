/*
 * Translucent Activity that passes its launching Intent to the WechatClient singleton, then closes
 * at once.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
	/** 将收到的微信回调 Intent 交给处理器，然后关闭界面 */
	protected void onCreate(Bundle bundle) {
		// The theme must be set before super.onCreate so the window is created translucent.
		setTheme(android.R.style.Theme_Translucent);
		super.onCreate(bundle);
		WechatClient.getInstance().handleIntent(getIntent());
		finish();
	}
}
