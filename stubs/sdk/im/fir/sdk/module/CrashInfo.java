// Stand-in for the fir.im SDK: the crash part of a crash report.
package im.fir.sdk.module;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashInfo {
	public static String exception;
	public static String stackTrace;
	public static String hash;

	public static JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("exception", exception);
		json.put("stack_trace", stackTrace);
		json.put("hash", hash);
		return json;
	}
}
