// Stand-in for Umeng update: no update is ever available.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * update and forceUpdate answer the set UmengUpdateListener with status 1, the status that
 * HK_MyActivity shows as "已经是最新" (0 would be an update, 2 no Wi-Fi, 3 a timeout), and no
 * UpdateResponse, on the main thread. With no update there is no dialog, so the dialog listener
 * is never called.
 */
public class UmengUpdateAgent {
	private static UmengUpdateListener updateListener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
	}

	public static void update(Context context) {
		final UmengUpdateListener listener = updateListener;
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onUpdateReturned(1, null);
				}
			});
		}
	}

	public static void forceUpdate(Context context) {
		update(context);
	}

	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}
}
