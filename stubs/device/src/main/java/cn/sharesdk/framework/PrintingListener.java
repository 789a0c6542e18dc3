package cn.sharesdk.framework;

import java.util.ArrayList;
import java.util.HashMap;

/** The host app's listener for the examples and tests: prints what it hears and keeps it. */
public class PrintingListener implements WeiboActionListener {
	/** 听到的每一件事，如 "onComplete 9" */
	public final ArrayList<String> heard = new ArrayList<String>();
	/** 最后一次 onComplete 的结果 */
	public HashMap<String, Object> res;

	private void hear(String what, Object detail) {
		System.out.println("listener heard " + what + (detail == null ? "" : " " + detail));
		heard.add(what);
	}

	public void onComplete(AbstractWeibo platform, int action, HashMap<String, Object> res) {
		this.res = res;
		hear("onComplete " + action, res);
	}

	public void onError(AbstractWeibo platform, int action, Throwable t) {
		hear("onError " + action + " " + t.getClass().getSimpleName(), t.getMessage());
	}

	public void onCancel(AbstractWeibo platform, int action) {
		hear("onCancel " + action, null);
	}
}
