package com.dratano.wifiintercom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app in its host here (mvn -q test -Dtest=AppStart): Robolectric creates
 * WifiTalkieApp from the manifest, the launcher activity opens, and each screen that opens is
 * printed. A name given with -Dname=... is signed in on the login screen of a first start.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		WifiTalkieApp app = (WifiTalkieApp) RuntimeEnvironment.getApplication();
		// Set up before the launcher activity is built, so the app starts against the host's
		// network.
		Host.setUp(app);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<? extends Activity> launched = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup();
		Activity main = launched.get();
		System.out.println(Host.screen(main));
		// On a first start the main screen asks to open the login screen; with no request this is
		// null and nothing more runs.
		Intent next = shadowOf(main).getNextStartedActivity();
		if (next != null) {
			Activity opened = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
			System.out.println(Host.screen(opened));
			String name = System.getProperty("name");
			if (opened instanceof LoginActivity && name != null) {
				((LoginActivity) opened).loginText.setText(name);
				((LoginActivity) opened).loginButton.performClick();
				// Resuming the main screen again lets it pick up the name just signed in.
				launched.pause().resume();
				// The list is non-empty once this device's own announcement has come back.
				Host.waitFor(() -> app.getContacts().size() > 0);
				System.out.println(Host.screen(main));
			}
		}
	}
}
