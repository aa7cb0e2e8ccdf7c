/*
 * Installs itself as the process-wide uncaught exception handler on construction, keeping the
 * previous handler, and at once tries to upload reports saved by earlier crashes. On a crash it
 * builds a JSON report holding app info, the stack trace, device info, optional custom values, a
 * timestamp, the key, a signature and a random request id. It writes the report to
 * crashLog/<requestId> in the files directory, then hands the crash to the previous handler.
 * Uploading reads every file in that directory back and sends each one with a CrashResultCallback
 * keyed by its file name.
 */
package im.fir.sdk.crash;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import im.fir.sdk.FIR;
import im.fir.sdk.data.DataHelper;
import im.fir.sdk.module.AppInfo;
import im.fir.sdk.module.CrashInfo;
import im.fir.sdk.utils.DeviceInfoUtils;
import im.fir.sdk.utils.HashUtils;
import im.fir.sdk.utils.JsonUtils;
import im.fir.sdk.utils.LogUtils;
import im.fir.sdk.utils.SignUtils;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.apache.http.entity.StringEntity;
import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves uncaught crashes to files and uploads the saved ones when created.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * The handler that was installed before this one, or null if none was set. It receives every
     * crash after the report is saved.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    Context context;

    public CrashHandler(Context context) {
        this.context = context;
        // Must be read before the replacement below, or the saved handler would be this object and
        // chaining would recurse.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        // Runs on the constructing thread, once per construction.
        sendCachedCrashes();
    }

    /**
     * Writes the full trace of tr, then the trace of each cause in the chain in turn, into one
     * string.
     */
    private static String stackTraceToString(Throwable tr) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        Throwable cause = tr.getCause();
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.close();
        return sw.toString();
    }

    /**
     * Fills the static AppInfo and CrashInfo fields, then assembles the report. It returns null on
     * JSONException or an unknown package. In that case crash.getBytes() in uncaughtException
     * throws a NullPointerException, the outer catch logs it, and no file is written.
     */
    private String buildCrashReport(Throwable ex, String uuid) {
        try {
            JSONObject device = DeviceInfoUtils.getDeviceInfo(context);
            AppInfo.packageName = context.getPackageName();
            AppInfo.versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0)
                    .versionCode + "";
            AppInfo.versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            JSONObject app = AppInfo.toJson();

            String stack = stackTraceToString(ex);

            CrashInfo.exception = ex.toString();
            CrashInfo.stackTrace = stack;
            // The version code and name are part of the hash input, so the same trace from two app
            // versions hashes differently.
            CrashInfo.hash = HashUtils.hash(stack + AppInfo.versionCode + AppInfo.versionName);
            JSONObject crash = CrashInfo.toJson();
            // Seconds. The same string is signed below with the key.
            long ts = System.currentTimeMillis() / 1000L;

            JSONObject finalCrashObject = new JSONObject();

            // Custom values are added only when they convert to a non-empty object. Each call
            // rebuilds the object.
            if (getCustomizeJson() != null && getCustomizeJson().length() > 0) {
                finalCrashObject.put("customize", getCustomizeJson());
            }
            finalCrashObject.put("app", app);
            finalCrashObject.put("crash", crash);
            finalCrashObject.put("device", device);
            finalCrashObject.put("ts", String.valueOf(ts));
            finalCrashObject.put("key", FIR.GENERAL_KEY);
            finalCrashObject.put("request_id", uuid);
            finalCrashObject.put("sign", SignUtils.sign(String.valueOf(ts), FIR.GENERAL_KEY));
            return finalCrashObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private HashMap loadCrashLogs() {

        HashMap crashLogs = new HashMap();
        try {

            // Must match the directory uncaughtException writes to.
            String crashDir = context.getFilesDir() + "/crashLog";
            Log.e("path", crashDir);
            File logDir = new File(crashDir);
            if (logDir.exists()) {
                File[] files = logDir.listFiles();

                if (files.length > 0) {

                    for (int i = 0; i < files.length; i++) {
                        String fileName = files[i].getName();

                        FileInputStream fis = new FileInputStream(crashDir
                                + "/" + fileName);
                        DataInputStream dis = new DataInputStream(fis);

                        // Each file is read whole into a buffer sized by available() and decoded
                        // as UTF-8. An IOException on any file ends the loop and returns the
                        // entries read so far.
                        byte[] buffer = new byte[dis.available()];
                        dis.read(buffer);
                        String log = EncodingUtils.getString(buffer, "UTF-8");
                        fis.close();
                        // file name is the request id of the report
                        crashLogs.put(fileName, log);

                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return crashLogs;
    }

    private void sendCachedCrashes() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any network in the CONNECTED state counts. With none, saved files stay untouched until a
        // later construction.
        NetworkInfo[] allNetworkInfos = connectivityManager.getAllNetworkInfo();
        boolean netWorkState = false;
        if (allNetworkInfos != null) {
            for (int i = 0; i < allNetworkInfos.length; i++) {
                if (allNetworkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                    netWorkState = true;
                    break;
                }
            }
        }
        if (!netWorkState) {
            LogUtils.log("CrashHandler", "please check your network");
        } else {
            HashMap logs = loadCrashLogs();
            Iterator requestIds = logs.keySet().iterator();
            DataHelper dataHelper = DataHelper.getInstance();
            while (requestIds.hasNext()) {
                String requestId = (String) requestIds.next();
                String crash = (String) logs.get(requestId);
                LogUtils.debug(crash);

                try {
                    // Each upload carries its own request id so the callback can act on that one
                    // file.
                    dataHelper.sendCrash(context, new StringEntity(crash), new CrashResultCallback(this, requestId));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null if fetching or converting the custom values throws.
     */
    private static JSONObject getCustomizeJson() {
        JSONObject customize = null;
        try {
            Map customizeValue = FIR.getCustomizeValue();

            customizeValue.putAll(customizeValue);
            customize = JsonUtils.mapToJson(customizeValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return customize;

    }

    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {
        try {
            // A null throwable skips saving but still reaches the previous handler.
            if (null != ex) {
                String requestId = UUID.randomUUID().toString();
                String crash = buildCrashReport(ex, requestId);
                LogUtils.debug("crash---> " + crash);
                try {
                    String filePath;
                    String dir = context.getFilesDir() + "/crashLog/";
                    File file = new File(dir);
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    // The file name equals the report's request_id, which is how loadCrashLogs
                    // recovers it as the map key.
                    filePath = dir + requestId;
                    try {
                        BufferedOutputStream bos = new BufferedOutputStream(
                                new FileOutputStream(filePath, true));
                        bos.write(crash.getBytes());

                        bos.flush();
                        bos.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    LogUtils.error("an error occured while writing file... " + e);
                }
            }
            // Chaining gives the previous handler the crash. Without one, only an error is logged.
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            } else {
                LogUtils.error("FirCrashHandler is disable,please check.");
            }
        } catch (Throwable e) {
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            }
        }

    }
}
