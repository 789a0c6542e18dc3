package cn.sharesdk.framework;

import java.util.HashMap;

/** Stand-in of the host framework's action listener (the framework is not served), as 005 calls it. */
public interface WeiboActionListener {
	void onComplete(AbstractWeibo platform, int action, HashMap<String, Object> res);

	void onError(AbstractWeibo platform, int action, Throwable t);

	void onCancel(AbstractWeibo platform, int action);
}
