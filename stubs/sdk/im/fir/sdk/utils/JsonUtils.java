// Stand-in for the fir.im SDK: JSON helper.
package im.fir.sdk.utils;

import java.util.Map;

import org.json.JSONObject;

public class JsonUtils {
	public static JSONObject mapToJson(Map map) {
		return new JSONObject(map);
	}
}
