// Stand-in for the fir.im SDK: the crash service is not there, so a report is never delivered.
package im.fir.sdk.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import im.fir.sdk.callback.FIRResultCallback;

import org.apache.http.HttpEntity;

public class DataHelper {
	private static final DataHelper instance = new DataHelper();

	public static DataHelper getInstance() {
		return instance;
	}

	/**
	 * Answers as an unreachable service does: start, then onFailure with state code 0 (no HTTP
	 * status, as for a failed connection), then finish, on the main thread.
	 */
	public void sendCrash(Context context, HttpEntity entity, final FIRResultCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.start();
				callback.onFailure("crash service unreachable", 0);
				callback.finish();
			}
		});
	}
}
