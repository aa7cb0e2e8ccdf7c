package im.fir.sdk.crash;

import java.io.File;

/**
 * Deletes the saved report whose file name is the given request id.
 */
final class RemoveCrashLogTask implements Runnable {
    private final CrashHandler crashHandler;
    private final String requestId;

    RemoveCrashLogTask(CrashHandler crashHandler, String requestId) {
        this.crashHandler = crashHandler;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        new File(crashHandler.context.getFilesDir() + "/crashLog/" + requestId).delete();
    }
}
