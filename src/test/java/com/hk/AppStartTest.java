/*
 * Starts the app the way the launcher does: it resolves the package's main launcher activity and
 * runs the splash screen. After two seconds it checks that the splash has given way to the web
 * home page. Each shown screen's class and visible texts are printed.
 */
package com.hk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.example.homeking.client.R;
import com.hk.ZalnoTor.HK_HomeWebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start as the system does it; also the README's start command, which prints what is
 * shown.
 */
public class AppStartTest extends AppTest {

	@Test
	public void launcherShowsSplashThenWebHome() {
		// The launcher activity is looked up in the manifest rather than named, so the test
		// follows whatever the package declares.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);

		Activity splash = start(main);
		show(splash);
		// Two seconds on the main looper lets the splash's delayed move to home run.
		idle(2000);
		assertTrue(splash.isFinishing());
		Activity home = follow(splash);
		show(home);

		assertEquals(HK_HomeWebActivity.class, home.getClass());
		// The home page loads the mobile site with an android tag in its query.
		assertEquals("http://m.housecare.example/?hmsr=android",
				shadowOf((android.webkit.WebView) home.findViewById(R.id.wb_home)).getLastLoadedUrl());
	}

	private static void show(Activity activity) {
		System.out.println("Shown: " + activity.getClass().getName() + " " + visibleTexts(activity));
	}
}
