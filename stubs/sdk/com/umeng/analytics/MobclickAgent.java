// Stand-in for Umeng analytics: no statistics are sent and there are no online parameters.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	/** No online parameters: every key answers "". */
	public static String getConfigParams(Context context, String key) {
		return "";
	}
}
