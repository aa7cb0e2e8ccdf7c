// Stand-in for the fir.im SDK: the answer to sending a crash report.
package im.fir.sdk.callback;

public abstract class FIRResultCallback {
	public abstract void start();

	public abstract void finish();

	public abstract void onSuccess(String response);

	public abstract void onFailure(String errorMsg, int stateCode);
}
