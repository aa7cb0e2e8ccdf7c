// Stand-in for the fir.im SDK: init installs the app's own crash handler.
package im.fir.sdk;

import android.content.Context;

import im.fir.sdk.crash.CrashHandler;

import java.util.HashMap;
import java.util.Map;

public class FIR {
	/** The crash service's app key: none, as there is no account with the service. */
	public static String GENERAL_KEY = "";

	private static final Map<String, String> customizeValue = new HashMap<String, String>();

	public static void init(Context context) {
		new CrashHandler(context);
	}

	/** Values added to each crash report (none are set in this app). */
	public static Map<String, String> getCustomizeValue() {
		return customizeValue;
	}
}
