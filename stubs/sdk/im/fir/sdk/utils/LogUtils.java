// Stand-in for the fir.im SDK: its log, written to android.util.Log.
package im.fir.sdk.utils;

import android.util.Log;

public class LogUtils {
	private static final String TAG = "FIR";

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void error(String msg) {
		Log.e(TAG, msg);
	}
}
