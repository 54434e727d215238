package com.dratano.wifiintercom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.InetAddress;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a run here: Wi-Fi joined to "HomeNet" at 127.0.0.1, the ring tone made
 * playable, a fresh shared folder, and ways to wait for the network and read a screen.
 */
final class Host {

	/**
	 * Wi-Fi is put on loopback so the app and each Peer, bound on 127.0.0.x, reach one another on
	 * this host. The ring tone is registered with ShadowMediaPlayer because Robolectric's player
	 * rejects a data source it has no media info for. MediaInfo(1000, 0) is a one-second tone with
	 * no preparation delay.
	 */
	static void setUp(WifiTalkieApp app) throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf(info).setSSID("HomeNet");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
				+ app.getPackageName() + "/" + R.raw.ring_tone), new ShadowMediaPlayer.MediaInfo(1000, 0));
		// sharedFolder is static, so it is set again on every run rather than kept from an earlier
		// test.
		WifiTalkieApp.sharedFolder = new File(Environment.getExternalStorageDirectory(), "WifiShared");
	}

	/** Runs the main looper until the condition holds; false after five seconds. */
	static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		// 250 rounds of 20 ms sleep make about five seconds, plus the time spent idling.
		for (int i = 0; i < 250; i++) {
			// Runs what other threads posted to the main thread, so their results are on screen
			// before the check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
			Thread.sleep(20);
		}
		return false;
	}

	/** The words a person sees on the screen, one view a line. */
	static String screen(Activity activity) {
		StringBuilder text = new StringBuilder(activity.getClass().getSimpleName() + "\n");
		describe(activity.getWindow().getDecorView(), text);
		return text.toString();
	}

	private static void describe(View view, StringBuilder text) {
		// A hidden view hides its whole subtree too.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof EditText)
			text.append("  [").append(((EditText) view).getText()).append("] ")
					.append(((EditText) view).getHint()).append('\n');
		else if (view instanceof TextView && ((TextView) view).length() > 0)
			text.append(view.isClickable() ? "  (" : "  ").append(((TextView) view).getText())
					.append(view.isClickable() ? ")" : "").append(view.isEnabled() ? "" : " off").append('\n');
		else if (view instanceof ImageButton)
			text.append("  (").append(view.getContentDescription()).append(")\n");
		// Adapter rows are built through getView with no view to reuse, so every row is listed,
		// not only those attached to the list.
		if (view instanceof AdapterView)
			for (int i = 0; i < ((AdapterView<?>) view).getCount(); i++)
				describe(((AdapterView<?>) view).getAdapter().getView(i, null, (ViewGroup) view), text);
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				describe(((ViewGroup) view).getChildAt(i), text);
	}
}
