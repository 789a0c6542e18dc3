package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

/** Stand-in of the Wechat SDK (not served): the message of a share and its media object. */
public class WXMediaMessage {
	public String title;
	public String description;
	/** 缩略图的字节 */
	public byte[] thumbData;
	public final Media media;

	public WXMediaMessage(Media media) {
		this.media = media;
	}

	/** 媒体对象：它的类型和字段，写进请求 */
	public abstract static class Media {
		private final String[] fields;

		Media(String... namesAndValues) {
			fields = namesAndValues;
		}

		/**
		 * Nothing here checks the message's sizes or nulls; the public SDK checks them before
		 * sending and refuses, for one, an oversized thumbnail.
		 */
		void write(Bundle b) {
			b.putString("wx_media", getClass().getSimpleName());
			for (int i = 0; i < fields.length; i += 2) {
				b.putString("wx_" + fields[i], fields[i + 1]);
			}
		}
	}

	public static class Text extends Media {
		public Text(String text) {
			super("text", text);
		}
	}

	/** 本地图片或图片链接，二者有一 */
	public static class Image extends Media {
		public Image(String imagePath, String imageUrl) {
			super("imagePath", imagePath, "imageUrl", imageUrl);
		}
	}

	public static class Music extends Media {
		public Music(String musicUrl) {
			super("musicUrl", musicUrl);
		}
	}

	public static class Video extends Media {
		public Video(String videoUrl) {
			super("videoUrl", videoUrl);
		}
	}

	public static class Webpage extends Media {
		public Webpage(String webpageUrl) {
			super("webpageUrl", webpageUrl);
		}
	}

	/** 应用数据：应用的文件路径 */
	public static class AppData extends Media {
		public AppData(String filePath) {
			super("filePath", filePath);
		}
	}
}
