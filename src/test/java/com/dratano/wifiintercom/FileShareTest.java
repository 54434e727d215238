/*
 * Exercises sending and receiving files with a peer on 127.0.0.2. To send, the picker chooses a
 * file, the app sends offer 407, and after Bob's 408 it connects to port 6079 on Bob's address and
 * streams the bytes. To receive, Bob's 407 opens the offer screen, accepting sends 408, and the
 * test connects to port 6079 on this device and writes the file. Replies 409 and 410 decline or
 * cancel, 411 reports completion and 412 carries progress. The last tests browse the shared
 * folder.
 */
package com.dratano.wifiintercom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.dratano.wifiintercom.network.DeviceType;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

public class FileShareTest extends AppTestBase {

	/**
	 * Repeatable bytes to compare after a transfer: byte i is i*7 cut to 8 bits, so index 40 gives
	 * 280, stored as 24.
	 */
	private static byte[] content(int size) {
		byte[] bytes = new byte[size];
		for (int i = 0; i < size; i++)
			bytes[i] = (byte) (i * 7);
		return bytes;
	}

	private static File write(File dir, String name, byte[] bytes) throws IOException {
		dir.mkdirs();
		return Files.write(new File(dir, name).toPath(), bytes).toFile();
	}

	/** Taps the row of the file list that shows this name. */
	private static void tapFile(WifiTalkieShareFileActivity screen, String name) {
		row(screen.findViewById(R.id.file_list), R.id.file_name, name).performClick();
	}

	/** Picks docs/notes.txt (5000 bytes) for Bob, as the share button leads to it. */
	private WifiTalkieShareFileActivity offerNotesToBob(Peer bob) throws Exception {
		File root = Environment.getExternalStorageDirectory();
		// The picker opens at the external storage root, so the file goes in a subfolder to
		// exercise folder navigation too.
		write(new File(root, "docs"), "notes.txt", content(5000));
		contactRow("Bob").findViewById(R.id.share_file_btn).performClick();
		WifiTalkieShareFileActivity share = open(WifiTalkieShareFileActivity.class, started(main.get()));
		assertEquals(root.getPath(), text(share, R.id.filepath_txt));
		tapFile(share, "docs");
		assertEquals(new File(root, "docs").getPath(), text(share, R.id.filepath_txt));
		tapFile(share, "notes.txt");
		Peer.Command offer = bob.receive(407);
		assertEquals("127.0.0.1", offer.id);
		// The offer value is the receiver's address, the file name and its size in bytes, the
		// layout ObserverListener splits for 407.
		assertEquals("127.0.0.2,notes.txt,5000", offer.text());
		assertEquals(View.VISIBLE, share.findViewById(R.id.started_share_layout).getVisibility());
		return share;
	}

	/** Bob's offer of "photo, 1.jpg" (3000 bytes), opened as its screen. */
	private WifiTalkieShareFileActivity offerFromBob(Peer bob) throws Exception {
		bob.send(407, "127.0.0.2", "127.0.0.1,photo, 1.jpg,3000");
		assertTrue(Host.waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null));
		WifiTalkieShareFileActivity offer = open(WifiTalkieShareFileActivity.class, started(main.get()));
		// 3000 bytes over 1024 is 2.9297, which the screen shows as 2.92 KB.
		assertEquals("photo, 1.jpg(2.92 KB)", text(offer, R.id.file_name_txt));
		assertEquals("Bob", text(offer, R.id.share_dest_cnct_name));
		return offer;
	}

	private static Socket connectToApp() throws Exception {
		// The app may not be listening yet when the accept tap returns, so connecting is retried
		// every 20 ms; the 101st refusal, about two seconds in, is rethrown.
		for (int i = 0; ; i++) {
			try {
				return new Socket("127.0.0.1", 6079);
			} catch (IOException notYetListening) {
				if (i == 100)
					throw notYetListening;
				Thread.sleep(20);
			}
		}
	}

	@Test
	public void anAcceptedFileIsSentWithProgressAndReportedDone() throws Exception {
		signIn();
		Peer bob = bob(DeviceType.DEVICE_TYPE_ANDROID);
		WifiTalkieShareFileActivity share = offerNotesToBob(bob);
		// Back climbs one folder in the picker, from docs to the root, instead of closing the
		// screen.
		share.onBackPressed();
		assertEquals(Environment.getExternalStorageDirectory().getPath(), text(share, R.id.filepath_txt));
		assertFalse(share.isFinishing());

		// Bob's side of the transfer listens on port 6079 of his address; it is bound before the
		// 408 goes out so the app's connection finds it.
		try (ServerSocket server = new ServerSocket(6079, 1, InetAddress.getByName("127.0.0.2"))) {
			bob.send(408, "127.0.0.2", "127.0.0.1");
			assertTrue(Host.waitFor(() -> share.findViewById(R.id.fileshare_progress_layout).isShown()));
			try (Socket connection = server.accept()) {
				connection.setSoTimeout(5000);
				// readAllBytes returns once the app closes its end, so this checks that the whole
				// file arrived and nothing more; the 5 s timeout bounds a stalled send.
				assertArrayEquals(content(5000), connection.getInputStream().readAllBytes());
			}
		}
		assertTrue(Host.waitFor(() -> "5000 / 5000".equals(text(share, R.id.trans_data_stat))));
		// Bob's 411 confirms delivery, which the sender shows as a dialog naming the file and the
		// contact.
		bob.send(411, "127.0.0.2", "127.0.0.1");
		assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		assertEquals("notes.txt was shared with Bob",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void aSendThatBreaksOffIsReportedAsFailed() throws Exception {
		signIn();
		Peer bob = bob(DeviceType.DEVICE_TYPE_ANDROID);
		WifiTalkieShareFileActivity share = offerNotesToBob(bob);
		// Rewritten to 16 << 20, that is 16,777,216 bytes, after the offer, so the app is still
		// writing when Bob's side accepts and closes at once, and the send fails.
		write(new File(Environment.getExternalStorageDirectory(), "docs"), "notes.txt", content(16 << 20));
		try (ServerSocket server = new ServerSocket(6079, 1, InetAddress.getByName("127.0.0.2"))) {
			bob.send(408, "127.0.0.2", "127.0.0.1");
			assertTrue(Host.waitFor(() -> share.findViewById(R.id.fileshare_progress_layout).isShown()));
			server.accept().close();
		}
		assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		assertEquals("notes.txt could not be shared with Bob",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void aDeclinedOrCancelledOfferClosesTheSendScreen() throws Exception {
		signIn();
		Peer bob = bob(DeviceType.DEVICE_TYPE_ANDROID);
		WifiTalkieShareFileActivity declined = offerNotesToBob(bob);
		bob.send(409, "127.0.0.2", "127.0.0.1");
		// Bob's 409 closes the send screen with a toast; the 410 below does the same with the
		// cancel wording.
		assertTrue(Host.waitFor(declined::isFinishing));
		assertEquals("Bob declined the file", ShadowToast.getTextOfLatestToast());

		WifiTalkieShareFileActivity cancelled = offerNotesToBob(bob);
		bob.send(410, "127.0.0.2", "127.0.0.1");
		assertTrue(Host.waitFor(cancelled::isFinishing));
		assertEquals("Bob cancelled the file transfer", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anAcceptedFileIsReceivedIntoTheSharedFolderAndOpens() throws Exception {
		signIn();
		Peer bob = bob(DeviceType.DEVICE_TYPE_ANDROID);
		WifiTalkieShareFileActivity offer = offerFromBob(bob);
		offer.findViewById(R.id.accept_share_btn).performClick();
		assertEquals("127.0.0.1", bob.receive(408).id);
		try (Socket connection = connectToApp()) {
			// Closing the socket after 3000 bytes ends the transfer. The app then sends 412
			// progress, with the percentage as id, until it reaches 100, followed by 411.
			connection.getOutputStream().write(content(3000));
		}
		while (!"100".equals(bob.receive(412).id))
			;
		bob.receive(411);
		assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("photo, 1.jpg was shared with Bob", shadowOf(done).getMessage().toString());
		// The file is saved in the shared folder under the offered name, comma included.
		File received = new File(WifiTalkieApp.sharedFolder, "photo, 1.jpg");
		assertArrayEquals(content(3000), Files.readAllBytes(received.toPath()));

		assertEquals("Open", done.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// The dialog's negative button is the Open action, which starts a viewer for the received
		// file.
		done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(Host.waitFor(() -> shadowOf(offer).peekNextStartedActivity() != null));
		assertEquals(Uri.fromFile(received), started(offer).getData());
	}

	@Test
	public void cancellingAnOfferDeclinesItBeforeAcceptingAndCancelsItAfter() throws Exception {
		signIn();
		Peer bob = bob(DeviceType.DEVICE_TYPE_ANDROID);
		WifiTalkieShareFileActivity declined = offerFromBob(bob);
		declined.findViewById(R.id.cancel_share_btn).performClick();
		assertEquals("127.0.0.1", bob.receive(409).id);
		assertTrue(declined.isFinishing());

		// Opening the first offer screen made it the current UiCallback; pausing and resuming main
		// makes main receive the next offer, as offerFromBob expects.
		main.pause().resume();
		WifiTalkieShareFileActivity cancelled = offerFromBob(bob);
		cancelled.findViewById(R.id.accept_share_btn).performClick();
		bob.receive(408);
		try (Socket connection = connectToApp()) {
			// Only half of the 3000 bytes, so the transfer is still running when cancel is tapped;
			// waiting for one 412 shows it has started.
			connection.getOutputStream().write(content(1500));
			bob.receive(412);
			cancelled.findViewById(R.id.cancel_share_btn).performClick();
			// After accepting, cancel sends 410 instead of the 409 sent before accepting.
			assertEquals("127.0.0.1", bob.receive(410).id);
			assertTrue(cancelled.isFinishing());
		}
	}

	@Test
	public void withoutFocusAnOfferIsNotified() throws Exception {
		signIn();
		Peer bob = bob(DeviceType.DEVICE_TYPE_ANDROID);
		// Without focus the offer becomes notification 2002, whose intent carries the sender, name
		// and size the offer screen would get.
		main.windowFocusChanged(false);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		bob.send(407, "127.0.0.2", "127.0.0.1,photo.jpg,3000");
		assertTrue(Host.waitFor(() -> shadowOf(notifications).getNotification(2002) != null));
		Intent opens = shadowOf(shadowOf(notifications).getNotification(2002).contentIntent).getSavedIntent();
		assertEquals("127.0.0.2", opens.getStringExtra("file_share_target_key"));
		assertEquals("photo.jpg", opens.getStringExtra("share_file_key"));
		assertEquals(3000, opens.getLongExtra("file_size_key", 0));
	}

	@Test
	public void receivedFilesAreBrowsedAndOpened() throws Exception {
		Wifi_TalkieActivity screen = signIn();
		File shared = WifiTalkieApp.sharedFolder;
		File readme = write(shared, "readme.txt", content(10));
		write(shared, "data.zzz", content(10));
		write(new File(shared, "old"), "a.txt", content(10));
		ResolveInfo viewer = new ResolveInfo();
		viewer.activityInfo = new ActivityInfo();
		viewer.activityInfo.packageName = "org.example.viewer";
		viewer.activityInfo.name = "Viewer";
		// Registers a viewer only for readme.txt as text/plain, and checkActivities makes
		// Robolectric fail any start that no activity resolves, so data.zzz finds no viewer and a
		// toast reports it.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW)
				.setDataAndType(Uri.fromFile(readme), "text/plain"), viewer);
		shadowOf(app).checkActivities(true);

		screen.findViewById(R.id.shared_files_btn).performClick();
		WifiTalkieShareFileActivity browse = open(WifiTalkieShareFileActivity.class, started(screen));
		tapFile(browse, "readme.txt");
		assertEquals(Uri.fromFile(readme), started(browse).getData());
		tapFile(browse, "data.zzz");
		assertTrue(Host.waitFor(() -> "No app can open this type of file".equals(ShadowToast.getTextOfLatestToast())));

		tapFile(browse, "old");
		assertEquals(new File(shared, "old").getPath(), text(browse, R.id.filepath_txt));
		// Browsing starts at the shared folder: back climbs from old to it, and a second back from
		// there finishes the screen.
		browse.onBackPressed();
		assertEquals(shared.getPath(), text(browse, R.id.filepath_txt));
		assertFalse(browse.isFinishing());
		browse.onBackPressed();
		assertTrue(browse.isFinishing());
	}

	@Test
	public void anEmptySharedFolderShowsItsNotice() throws Exception {
		Wifi_TalkieActivity screen = signIn();
		// The folder exists but holds nothing, which shows the empty-folder notice.
		WifiTalkieApp.sharedFolder.mkdirs();
		screen.findViewById(R.id.shared_files_btn).performClick();
		WifiTalkieShareFileActivity browse = open(WifiTalkieShareFileActivity.class, started(screen));
		assertEquals(View.VISIBLE, browse.findViewById(R.id.no_share_file_layout).getVisibility());
	}
}
