/*
 * Drives calls end to end against a peer on 127.0.0.2. Placing a call sends command 403, the
 * peer's 404 connects it, 405 and 406 end or cancel it, and 801 frames carry audio both ways. Each
 * test signs in first, acts through the call screen's buttons, and checks both the screen text and
 * the app's call state.
 */
package com.dratano.wifiintercom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dratano.wifiintercom.network.DeviceType;

import org.junit.Test;
import org.robolectric.shadows.ShadowAudioTrack;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class CallTest extends AppTestBase {

	/**
	 * Tapping Bob's call button asks to start the call screen; the test opens that intent itself,
	 * and Bob must receive the call request with this device as its id.
	 */
	private WifiTalkieCallActivity placeCallToBob(Peer bob) throws Exception {
		contactRow("Bob").findViewById(R.id.call_btn).performClick();
		Intent intent = started(main.get());
		assertEquals("127.0.0.2", intent.getStringExtra("caller_ip"));
		WifiTalkieCallActivity call = open(WifiTalkieCallActivity.class, intent);
		assertEquals("Bob", text(call, R.id.caller_name));
		assertEquals("127.0.0.1", bob.receive(403).id);
		return call;
	}

	/**
	 * Bob's 403 makes the main screen, as the current UiCallback, start the call screen; the
	 * answer button shows because this side was rung.
	 */
	private WifiTalkieCallActivity ringFromBob(Peer bob) throws Exception {
		bob.send(403, "127.0.0.2", "127.0.0.1");
		assertTrue(Host.waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null));
		WifiTalkieCallActivity call = open(WifiTalkieCallActivity.class, started(main.get()));
		assertEquals("Bob", text(call, R.id.caller_name));
		assertEquals(View.VISIBLE, call.findViewById(R.id.answer_call_btn).getVisibility());
		return call;
	}

	@Test
	public void aPlacedCallConnectsSendsAudioAndEndsWhenTheOtherSideEnds() throws Exception {
		signIn();
		Peer bob = bob(DeviceType.DEVICE_TYPE_ANDROID);
		WifiTalkieCallActivity call = placeCallToBob(bob);
		// This audio is captured before Bob accepts; the check below expects the 801 frame Bob
		// receives to carry the bytes captured after connecting, not these.
		app.onAudioData(new byte[] { 9 });
		bob.send(404, "127.0.0.2", "127.0.0.1");
		assertTrue(Host.waitFor(() -> "Connected".equals(text(call, R.id.call_status))));
		// The timer reads one second at connection; idling the main looper for 1.5 s moves it to
		// two.
		assertEquals("00:00:01", text(call, R.id.call_time));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals("00:00:02", text(call, R.id.call_time));

		app.onAudioData(new byte[] { 1, 2, 3 });
		Peer.Command frame = bob.receive(801);
		assertEquals("127.0.0.1", frame.id);
		assertArrayEquals(new byte[] { 1, 2, 3 }, frame.value);

		// Bob was called from here, so his 406 ends the call, just as cancelling an incoming call
		// here sends 406 to the caller.
		bob.send(406, "127.0.0.2", "127.0.0.1");
		assertTrue(Host.waitFor(call::isFinishing));
		assertEquals(CallState.CALL_STATE_FREE, app.getCallState());
	}

	@Test
	public void cancellingAPlacedCallTellsTheOtherSide() throws Exception {
		signIn();
		Peer bob = bob(DeviceType.DEVICE_TYPE_ANDROID);
		WifiTalkieCallActivity call = placeCallToBob(bob);
		call.findViewById(R.id.cancel_call_btn).performClick();
		assertEquals("127.0.0.1", bob.receive(405).id);
		assertTrue(call.isFinishing());
	}

	@Test
	public void anAnsweredCallPlaysAudioAndEndsWhenTheCallerEnds() throws Exception {
		signIn();
		Peer bob = bob(DeviceType.DEVICE_TYPE_ANDROID);
		WifiTalkieCallActivity call = ringFromBob(bob);
		call.findViewById(R.id.answer_call_btn).performClick();
		assertEquals("127.0.0.1", bob.receive(404).id);
		assertEquals("Connected", text(call, R.id.call_status));
		assertEquals(CallState.CALL_STATE_INCALL, app.getCallState());

		List<byte[]> played = new ArrayList<byte[]>();
		ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> played.add(data);
		ShadowAudioTrack.addAudioDataListener(listener);
		bob.send(801, "127.0.0.2", new byte[] { 5, 6, 7, 8 });
		assertTrue(Host.waitFor(() -> !played.isEmpty()));
		ShadowAudioTrack.removeAudioDataListener(listener);
		assertArrayEquals(new byte[] { 5, 6, 7, 8 }, played.get(0));

		// Bob placed this call, so his 405 ends it on the answering side.
		bob.send(405, "127.0.0.2", "127.0.0.1");
		assertTrue(Host.waitFor(call::isFinishing));
		assertEquals(CallState.CALL_STATE_FREE, app.getCallState());
	}

	@Test
	public void cancellingAnIncomingCallTellsTheCaller() throws Exception {
		signIn();
		Peer bob = bob(DeviceType.DEVICE_TYPE_ANDROID);
		WifiTalkieCallActivity call = ringFromBob(bob);
		call.findViewById(R.id.cancel_call_btn).performClick();
		assertEquals("127.0.0.1", bob.receive(406).id);
		assertTrue(call.isFinishing());
	}

	@Test
	public void withoutFocusEachIncomingCallIsNotifiedWithItsCaller() throws Exception {
		signIn();
		Peer bob = bob(DeviceType.DEVICE_TYPE_ANDROID);
		Peer carol = peer("127.0.0.3", 7003);
		carol.announce("Carol", DeviceType.DEVICE_TYPE_ANDROID);
		// Without window focus, the main screen posts notifications instead of starting the call
		// screen.
		main.windowFocusChanged(false);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		bob.send(403, "127.0.0.2", "127.0.0.1");
		// Both calls use notification id 2001, so Carol's replaces Bob's; its title and saved
		// intent must name Carol and open the call screen in MODE_CALL.
		assertTrue(Host.waitFor(() -> shadowOf(notifications).getNotification(2001) != null));
		carol.send(403, "127.0.0.3", "127.0.0.1");
		assertTrue(Host.waitFor(() -> "Call from Carol".equals(shadowOf(notifications)
				.getNotification(2001).extras.getString("android.title"))));
		Intent opens = shadowOf(shadowOf(notifications).getNotification(2001).contentIntent).getSavedIntent();
		assertEquals("127.0.0.3", opens.getStringExtra("caller_ip"));
		assertEquals(WifiTalkieCallActivity.MODE_CALL, opens.getIntExtra("call_mode", -1));
		assertEquals(null, shadowOf(main.get()).peekNextStartedActivity());
	}
}
