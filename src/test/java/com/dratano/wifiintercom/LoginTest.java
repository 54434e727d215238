/*
 * Walks the sign-in screen along two routes, a cold launch from the package's launch intent and
 * the main screen's login option, checking that the login button tracks the typed name and that
 * the accepted name is saved in Preferences.
 */
package com.dratano.wifiintercom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTestBase {

	@Test
	public void firstStartSignsInAndShowsTheMainScreen() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		main = Robolectric.buildActivity(Wifi_TalkieActivity.class, launch).setup();
		LoginActivity login = open(LoginActivity.class, started(main.get()));
		assertFalse(login.loginButton.isEnabled());
		login.loginText.setText("Alice");
		assertTrue(login.loginButton.isEnabled());
		// Clearing the field must turn the button off again, so the check is not one-way.
		login.loginText.setText("");
		assertFalse(login.loginButton.isEnabled());

		login.loginText.setText("Alice");
		login.loginButton.performClick();
		assertTrue(login.isFinishing());
		assertEquals("Alice", Preferences.getLastLoginName());
		// Pausing and resuming the main screen comes before reading its welcome text back.
		main.pause().resume();
		assertEquals("Alice", text(main.get(), R.id.welcome_txt));
		// Host.waitFor idles the main looper for up to five seconds until a contact row named
		// Alice shows up.
		assertTrue(Host.waitFor(() -> contactRow("Alice") != null));
	}

	@Test
	public void theLoginButtonOpensTheSavedNameAndBackReturns() throws Exception {
		Wifi_TalkieActivity screen = signIn();
		screen.findViewById(R.id.login_opt_btn).performClick();
		LoginActivity login = open(LoginActivity.class, started(screen));
		assertEquals("Alice", login.loginText.getText().toString());
		assertTrue(login.loginButton.isEnabled());
		// Going back with the name unchanged finishes the screen and leaves the saved name as it
		// was.
		login.onBackPressed();
		assertTrue(login.isFinishing());
		assertEquals("Alice", Preferences.getLastLoginName());
	}
}
