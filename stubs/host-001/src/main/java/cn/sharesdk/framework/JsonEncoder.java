package cn.sharesdk.framework;

import org.json.JSONObject;

import java.util.Map;

/** Stand-in of the host framework's map serializer (the framework is not served): JSON text. */
public class JsonEncoder {
	public String encode(Map<String, ?> map) {
		return new JSONObject(map).toString();
	}
}
