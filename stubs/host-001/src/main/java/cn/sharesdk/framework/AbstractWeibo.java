package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

/**
 * Stand-in of the host framework's platform base class (the framework is not served), with what
 * 001_friends calls: no hook dispatch, the host's part calls the hooks.
 */
public abstract class AbstractWeibo {
	protected final Context context;
	protected WeiboActionListener listener;
	private final HashMap<String, String> devinfo = new HashMap<String, String>();

	public AbstractWeibo(Context context) {
		this.context = context;
	}

	public void setWeiboActionListener(WeiboActionListener listener) {
		this.listener = listener;
	}

	/** 宿主给平台的开发者信息，如 AppId */
	public void setDevinfo(String key, String value) {
		devinfo.put(key, value);
	}

	protected String getConfig(String key) {
		return devinfo.get(key);
	}

	/** 授权完成 */
	protected void proceedAction(int action, HashMap<String, Object> data) {
		if (listener != null) {
			listener.onComplete(this, action, data);
		}
	}

	/** The short-link service is not rebuilt: links stay as given. */
	protected boolean needsUrlWrap(HashMap<String, ?> data) {
		return false;
	}

	protected String wrapUrl(HashMap<String, ?> data, String url) {
		return url;
	}

	public static class ShareParams {
		public String text;
		public String imagePath;
	}
}
