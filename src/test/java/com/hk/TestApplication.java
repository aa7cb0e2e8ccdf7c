package com.hk;

import com.hk.Jalmerel.MyApplication;

/**
 * The app's own Application for tests. Robolectric calls onTerminate after every test, which a
 * device never does; the app's onTerminate quits the process (System.exit), which would end the
 * test JVM, so here it only does what Application does.
 */
public class TestApplication extends MyApplication {
	@Override
	public void onTerminate() {
	}
}
