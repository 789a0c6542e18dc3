package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

/**
 * Stand-in of the host framework's platform base class (the framework is not served), with what
 * 002_friends calls, under the names that build gives them: no hook dispatch, the host's part
 * calls the hooks.
 */
public abstract class AbstractWeibo {
	/** 上下文 */
	protected final Context b;
	/** 监听器 */
	protected WeiboActionListener c;
	private final HashMap<String, String> devinfo = new HashMap<String, String>();

	public AbstractWeibo(Context context) {
		this.b = context;
	}

	public void setWeiboActionListener(WeiboActionListener listener) {
		this.c = listener;
	}

	/** 宿主给平台的开发者信息，如 AppId */
	public void setDevinfo(String key, String value) {
		devinfo.put(key, value);
	}

	/** 读取开发者信息 */
	protected String d(String key) {
		return devinfo.get(key);
	}

	/** 授权完成 */
	protected void d(int action, HashMap<String, Object> data) {
		if (c != null) {
			c.onComplete(this, action, data);
		}
	}

	/** 短链接：服务没有重建，链接原样返回 */
	protected String a(String url, boolean shorten) {
		return url;
	}

	public static class ShareParams {
		public String text;
		public String imagePath;
	}
}
