package com.dratano.wifiintercom;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dratano.wifiintercom.network.DeviceType;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts each test as the app starts here: WifiTalkieApp from the manifest, the host's Wi-Fi at
 * 127.0.0.1. signIn() opens the main screen for a user who signed in before.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	WifiTalkieApp app;
	ActivityController<Wifi_TalkieActivity> main;
	/**
	 * Peers are closed after each test so their ports are free for the next one.
	 */
	private final List<AutoCloseable> opened = new ArrayList<AutoCloseable>();

	@Before
	public void startHost() throws Exception {
		app = (WifiTalkieApp) RuntimeEnvironment.getApplication();
		Host.setUp(app);
	}

	@After
	public void closePeers() throws Exception {
		for (AutoCloseable closeable : opened)
			closeable.close();
	}

	/** Opens the main screen as "Alice" and waits for her own announcement to come back. */
	Wifi_TalkieActivity signIn() throws Exception {
		// A saved name makes the main screen start the services instead of asking for a login.
		Preferences.setLastLoginName("Alice");
		// With window focus, incoming calls and offers open screens; without it they become
		// notifications, as CallTest and FileShareTest check.
		main = Robolectric.buildActivity(Wifi_TalkieActivity.class).setup().windowFocusChanged(true);
		// This device's announcement returns over loopback and lists Alice under 127.0.0.1.
		assertTrue(Host.waitFor(() -> app.findContact("127.0.0.1") != null));
		return main.get();
	}

	Peer peer(String ip, int port) throws Exception {
		Peer peer = new Peer(ip, port);
		opened.add(peer);
		return peer;
	}

	/** A peer on 127.0.0.2 that announced itself as Bob. */
	Peer bob(DeviceType type) throws Exception {
		Peer bob = peer("127.0.0.2", 7002);
		bob.announce("Bob", type);
		assertTrue(Host.waitFor(() -> app.findContact("127.0.0.2") != null));
		return bob;
	}

	<T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The activity the given screen asked to start. */
	static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The row of the list whose text view textId shows the given name, or null. */
	static View row(ListView list, int textId, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A fresh row is built for each position, so the search works even when the list has
			// not been laid out.
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(textId)).getText().toString()))
				return row;
		}
		return null;
	}

	View contactRow(String name) {
		return row(main.get().findViewById(R.id.contact_list), R.id.contact_name, name);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
