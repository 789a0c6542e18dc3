package cn.sharesdk.framework.a;

import java.util.ArrayList;
import java.util.HashMap;

/** Stand-in of the host framework's share statistics (the framework is not served), as 002_friends fills it. */
public class h {
	/** 一条分享的统计内容 */
	public static class a {
		/** 文本 */
		public String b;
		/** 链接 */
		public ArrayList<String> c = new ArrayList<String>();
		/** 上传后的图片 */
		public String d;
		/** 图片 */
		public ArrayList<String> e = new ArrayList<String>();
		/** 附加信息 */
		public HashMap<String, Object> f;
	}
}
