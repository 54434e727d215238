/*
 * Checks how announcements fill the main screen's contact list. The device type picks the icon and
 * decides whether a call button shows. A malformed frame is skipped, and a discovery request (401)
 * is answered. Refreshing or losing Wi-Fi empties the list until this device announces itself
 * again. The last tests cover the no-network notice and the Wi-Fi and desktop-request buttons.
 */
package com.dratano.wifiintercom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dratano.wifiintercom.network.DeviceType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

public class ContactsTest extends AppTestBase {

	@Test
	public void announcedPeersAreListedWithTheirDevice() throws Exception {
		Wifi_TalkieActivity screen = signIn();
		assertEquals("Alice", text(screen, R.id.welcome_txt));
		// The access point name is shown with its quotes.
		assertEquals("\"HomeNet\"", text(screen, R.id.wifi_ap_txt));
		peer("127.0.0.3", 7003).announce("Carol", DeviceType.DEVICE_TYPE_ANDROID);
		bob(DeviceType.DEVICE_TYPE_PC);
		assertTrue(Host.waitFor(() -> contactRow("Carol") != null));

		View bobRow = contactRow("Bob");
		// A PC contact shows the computer icon and no call button, while an Android contact can be
		// called.
		assertEquals(R.drawable.computer_icon, shadowOf(((ImageView) bobRow.findViewById(R.id.devicetype_img))
				.getDrawable()).getCreatedFromResId());
		assertEquals(View.INVISIBLE, bobRow.findViewById(R.id.call_btn).getVisibility());
		assertEquals(View.VISIBLE, contactRow("Carol").findViewById(R.id.call_btn).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.no_contact_available_layout).getVisibility());

		// Measuring and laying out the window at 480 by 800 checks that the list really gets a
		// height and child rows, which the adapter lookups above do not prove.
		View window = screen.getWindow().getDecorView();
		window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		window.layout(0, 0, 480, 800);
		ListView list = (ListView) screen.findViewById(R.id.contact_list);
		assertTrue(list.getHeight() > 0);
		assertTrue(list.getChildCount() > 0);
	}

	@Test
	public void malformedFramesAreIgnored() throws Exception {
		signIn();
		Peer bob = peer("127.0.0.2", 7002);
		// Sent raw, before Bob's real announcement, to show that one bad frame does not stop later
		// frames from being read.
		byte[] frame = { (byte) 0xAA, 0, 0, 1, (byte) 0x92, 0, 0, 0, 9, 0, 0, 0, 9, 1, (byte) 0xDD };
		bob.sendRaw(frame);
		bob.announce("Bob", DeviceType.DEVICE_TYPE_IPHONE);
		assertTrue(Host.waitFor(() -> contactRow("Bob") != null));
		// Two entries: Alice's own announcement and Bob.
		assertEquals(2, app.getContacts().size());
	}

	@Test
	public void aDiscoveryRequestIsAnsweredWithThisDevice() throws Exception {
		signIn();
		// Waiting and idling lets the sign-in announcements settle, so after clearing, only the
		// answer to the request can refill the list.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		app.clearContacts();
		// A 401 with this peer's address as id and its port 7002 as value; ObserverListener passes
		// both to broadcastCommandReply.
		peer("127.0.0.2", 7002).send(401, "127.0.0.2", "7002");
		assertTrue(Host.waitFor(() -> app.findContact("127.0.0.1") != null));
		assertEquals("Alice", app.findContact("127.0.0.1").getName());
	}

	@Test
	public void refreshClearsTheListAndAnnouncesAgain() throws Exception {
		Wifi_TalkieActivity screen = signIn();
		bob(DeviceType.DEVICE_TYPE_ANDROID);
		screen.findViewById(R.id.refresh_btn).performClick();
		// Refresh clears the list at once, so the notice naming the network shows before any
		// announcement returns.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.no_contact_available_layout).getVisibility());
		assertEquals("No one else on \"HomeNet\" is using the intercom.",
				text(screen, R.id.no_contact_available_txt));
		// Only this device's own announcement refills the list; Bob stays absent.
		assertTrue(Host.waitFor(() -> contactRow("Alice") != null));
		assertNull(contactRow("Bob"));
	}

	@Test
	public void losingWifiClearsTheListAndRegainingItAnnounces() throws Exception {
		signIn();
		bob(DeviceType.DEVICE_TYPE_ANDROID);
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.DISCONNECTED));
		// The broadcast reaches ConnectivityReceiver, which reads the shadowed disconnected Wi-Fi
		// state and passes 0, emptying the contact list.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(Host.waitFor(() -> contactRow("Bob") == null));
		assertTrue(app.getContacts().isEmpty());

		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED));
		// Once reconnected, the receiver passes 1, after which this device's own entry reappears.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(Host.waitFor(() -> contactRow("Alice") != null));
	}

	/** A platform that reports no SSID while Wi-Fi is off. */
	@Implements(WifiInfo.class)
	public static class ShadowWifiInfoWithoutSsid extends ShadowWifiInfo {
		@Implementation
		protected String getSSID() {
			return null;
		}
	}

	@Test
	@Config(shadows = ShadowWifiInfoWithoutSsid.class)
	public void withoutANetworkTheEmptyListSaysSo() {
		// Without a sign-in and with no SSID reported, the empty list's title reads "No network".
		Wifi_TalkieActivity screen = Robolectric.buildActivity(Wifi_TalkieActivity.class).setup().get();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.no_contact_available_layout).getVisibility());
		assertEquals("No network", text(screen, R.id.no_contact_available_title));
	}

	@Test
	public void wifiButtonOpensTheSystemSettings() throws Exception {
		Wifi_TalkieActivity screen = signIn();
		screen.findViewById(R.id.wifi_opt_btn).performClick();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, started(screen).getAction());
	}

	@Test
	public void desktopAppRequestReturnsAResult() throws Exception {
		Wifi_TalkieActivity screen = signIn();
		screen.findViewById(R.id.request_pc_btn).performClick();
		// The request screen is started for a result, so tapping its button must finish it with
		// RESULT_OK.
		WifiTalkieRequestFeatureActivity request = open(WifiTalkieRequestFeatureActivity.class, started(screen));
		request.findViewById(R.id.request_btn).performClick();
		assertTrue(request.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(request).getResultCode());
	}
}
