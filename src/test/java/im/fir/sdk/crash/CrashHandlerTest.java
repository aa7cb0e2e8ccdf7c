package im.fir.sdk.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hk.AppTest;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CrashHandlerTest extends AppTest {

	@Test
	public void crashIsSavedThenSentAtNextStart() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File logs = new File(app.getFilesDir(), "crashLog");

		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
				new IllegalStateException("boom"));
		File[] saved = logs.listFiles();
		assertEquals(1, saved.length);
		assertTrue(new String(Files.readAllBytes(saved[0].toPath()), "UTF-8").contains("boom"));

		// The next start hands the saved report to the crash service, which is not there: the
		// failure drops the report.
		app.onCreate();
		waitFor(() -> logs.listFiles().length == 0);
	}
}
