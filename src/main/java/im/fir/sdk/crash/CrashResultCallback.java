/*
 * Handles the server's answer to one cached crash upload, identified by its request id. It starts
 * a RemoveCrashLogTask thread when the report need not be sent again.
 */
package im.fir.sdk.crash;

import im.fir.sdk.callback.FIRResultCallback;
import im.fir.sdk.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class CrashResultCallback extends FIRResultCallback {


    final String requestId;
    final CrashHandler crashHandler;

    CrashResultCallback(CrashHandler crashHandler, String requestId) {
        this.crashHandler = crashHandler;
        this.requestId = requestId;
    }

    @Override
    public final void finish() {

    }

    @Override
    public final void onFailure(String errorMsg, int stateCode) {
        // Codes up to 500, for example 400 or 500, start the task. Above 500, for example 502,
        // nothing starts, so the file is sent again by the next sendCachedCrashes.
        if (stateCode <= 500) {
            new Thread(new RemoveCrashLogTask(crashHandler, requestId)).start();
        }
        LogUtils.info("StateCode---->" + stateCode + "   errorMsg" + errorMsg);
    }

    @Override
    public final void onSuccess(String responseString) {
        try {
            JSONObject msg = new JSONObject(responseString);

            LogUtils.info("send crash success" + responseString);
            // A status of "ok" and the error "request_id repeated" are handled the same way, both
            // starting the task. Any other body or a JSON parse failure starts nothing.
            if (msg.has("status") && msg.getString("status").equals("ok")) {
                new Thread(new RemoveCrashLogTask(crashHandler, requestId)).start();
            } else if (msg.has("errors") && msg.getString("errors").equals("request_id repeated")) {
                new Thread(new RemoveCrashLogTask(crashHandler, requestId)).start();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void start() {

    }
}
