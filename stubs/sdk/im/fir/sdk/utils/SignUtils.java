// Stand-in for the fir.im SDK: the signature of a crash report.
package im.fir.sdk.utils;

public class SignUtils {
	/** SHA-1 hex of the data followed by the key. */
	public static String sign(String data, String key) {
		return HashUtils.hash(data + key);
	}
}
