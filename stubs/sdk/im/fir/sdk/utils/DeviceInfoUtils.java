// Stand-in for the fir.im SDK: the device part of a crash report.
package im.fir.sdk.utils;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoUtils {
	public static JSONObject getDeviceInfo(Context context) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("manufacturer", Build.MANUFACTURER);
		json.put("model", Build.MODEL);
		json.put("os_version", Build.VERSION.RELEASE);
		json.put("sdk_int", Build.VERSION.SDK_INT);
		return json;
	}
}
