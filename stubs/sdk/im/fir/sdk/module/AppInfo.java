// Stand-in for the fir.im SDK: the app part of a crash report.
package im.fir.sdk.module;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo {
	public static String packageName;
	public static String versionCode;
	public static String versionName;

	public static JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("package_name", packageName);
		json.put("version_code", versionCode);
		json.put("version_name", versionName);
		return json;
	}
}
