/*
 * Runs one screen in three modes chosen by the share_mode extra: incoming (accept or decline a
 * file a contact offers), outgoing (browse external storage and pick a file to send) and browse
 * (open files in the shared folder). onCreate reads the contact, file name and size from the
 * intent before laying out the mode. Picks arrive through onFileSelected, and transfer events
 * arrive through BaseActivity callbacks. The listeners and callbacks share filePath, contact and
 * currentDir.
 */
package com.dratano.wifiintercom;

import android.content.ActivityNotFoundException;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.dratano.wifiintercom.network.WifiTalkieContact;
import com.dratano.wifiintercom.network.WifiTalkieUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class WifiTalkieShareFileActivity extends BaseActivity {

	private FileListAdapter fileAdapter;
	/**
	 * Peer found in onCreate from the file_share_target_key extra. The listeners and the share
	 * callbacks read its name in their messages.
	 */
	WifiTalkieContact contact;
	private View selectFileLayout;
	private View startedShareLayout;
	/**
	 * Codes matched against the share_mode extra. Incoming is also used when the extra is missing.
	 */
	public static int MODE_INCOMING = 0;
	public static int MODE_OUTGOING = 1;
	public static int MODE_BROWSE = 2;
	private int shareMode = MODE_INCOMING;
	/**
	 * In incoming mode, the offered file from the intent, later given to startFileReceiving. In
	 * outgoing mode, the path of the picked file that onShareAccepted sends.
	 */
	String filePath = null;
	/**
	 * Directory listed by refreshFileList. It stays null in incoming mode, where no list is built.
	 */
	private File currentDir = null;
	/**
	 * Expected size in bytes of an incoming file, from the file_size_key extra, defaulting to 0.
	 */
	long fileSize = 0;

	/**
	 * Both listeners are attached to the accept and cancel buttons in onCreate.
	 */
	View.OnClickListener acceptListener = new ShareStartClickListener(this);
	View.OnClickListener cancelListener = new ShareCancelClickListener(this);

	/**
	 * An ActivityNotFoundException, raised when no app handles the file, becomes a toast posted to
	 * the UI thread.
	 */
	private void openFile(File f) {
		Log.d("WifiTalkie::WifiTalkieBrowser",
				"File selected to open");
		try {
			WifiTalkieUtil.openFile(f, this);
		} catch (ActivityNotFoundException e) {
			runOnUiThread(new InvalidFileToastTask(this));
		}
	}

	/**
	 * Outgoing mode. Sends the share request with the file's name and size. It then switches to
	 * the waiting layout, with the accept button hidden and a rotating wait image, until the peer
	 * answers through onShareAccepted or onShareRejected.
	 */
	private void shareFile(File f) {
		Log.d("WifiTalkie::WifiTalkieBrowser",
				"File selected for Sharing with " + contact.getName() + " "
						+ f.getName());

		filePath = f.getPath();
		app.requestFileShare(contact, WifiTalkieUtil.getIpAddress(getApplicationContext()), f.getName(),
				f.length());

		findViewById(R.id.share_control_Layout).setVisibility(View.VISIBLE);
		findViewById(R.id.accept_share_btn).setVisibility(View.GONE);
		findViewById(R.id.started_share_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.select_file_layout).setVisibility(View.INVISIBLE);

		((TextView) findViewById(R.id.file_name_txt)).setText(f.getName() + "("
				+ WifiTalkieUtil.formatFileSize(f.length()) + ")");

		((ImageView) findViewById(R.id.wait_img))
				.startAnimation(WifiTalkieUtil.createRotateAnimation());
	}

	/**
	 * Starts at the root of external storage. onBackPressed leaves the screen when back is pressed
	 * at that root.
	 */
	private void showOutgoingLayout() {
		selectFileLayout.setVisibility(View.VISIBLE);
		startedShareLayout.setVisibility(View.GONE);

		((TextView) findViewById(R.id.share_status_txt))
				.setText(R.string.outgoing_share_req);

		currentDir = Environment.getExternalStorageDirectory();
		refreshFileList();
	}

	/**
	 * Shows the offered name and formatted size from the intent extras, together with the accept
	 * and cancel controls. No file list is built here.
	 */
	private void showIncomingLayout() {
		selectFileLayout.setVisibility(View.GONE);
		startedShareLayout.setVisibility(View.VISIBLE);


		((TextView) findViewById(R.id.share_status_txt))
				.setText(R.string.incoming_share_req);
		((TextView) findViewById(R.id.file_name_txt)).setText(filePath + "("
				+ WifiTalkieUtil.formatFileSize(fileSize) + ")");
		findViewById(R.id.share_control_Layout).setVisibility(View.VISIBLE);
	}

	/**
	 * Lists WifiTalkieApp.sharedFolder. If refreshFileList counts no entries, including when
	 * listing fails, the no-share-file notice is shown.
	 */
	private void showBrowseLayout() {
		selectFileLayout.setVisibility(View.VISIBLE);
		startedShareLayout.setVisibility(View.GONE);
		findViewById(R.id.file_share_heading).setVisibility(View.GONE);
		findViewById(R.id.file_open_layout).setVisibility(View.VISIBLE);
		currentDir = WifiTalkieApp.sharedFolder;

		if (refreshFileList() < 1)
			findViewById(R.id.no_share_file_layout).setVisibility(View.VISIBLE);
	}

	/**
	 * Expects the file_share_anim image to hold an AnimationDrawable, or the cast throws.
	 */
	final void startShareAnimation() {
		AnimationDrawable shareAnimation = (AnimationDrawable) ((ImageView) findViewById(R.id.file_share_anim))
				.getDrawable();
		shareAnimation.start();
	}

	final void stopShareAnimation() {
		AnimationDrawable shareAnimation = (AnimationDrawable) ((ImageView) findViewById(R.id.file_share_anim))
				.getDrawable();
		shareAnimation.stop();
	}

	/**
	 * Builds a fresh adapter each call and lists every entry of currentDir, directories and files
	 * alike, in listFiles order. Returns the entry count. It returns 0 when listFiles gives null,
	 * and in that case the path label keeps its old text.
	 */
	private int refreshFileList() {

		ListView lv = (ListView) findViewById(R.id.file_list);
		fileAdapter = new FileListAdapter(this, this);
		lv.setAdapter(fileAdapter);
		lv.setItemsCanFocus(true);
		lv.setClickable(true);

		int listCount = 0;
		File f = new File(currentDir.getPath());
		File[] files = f.listFiles();

		if (files != null) {

			fileAdapter.setFiles(Arrays.asList(files));
			fileAdapter.notifyDataSetChanged();
			((TextView) findViewById(R.id.filepath_txt)).setText(currentDir
					.getPath());
			listCount = files.length;
		}
		return listCount;
	}

	/**
	 * progress sets the bar directly, and current and total are shown as text; for example, 40 and
	 * 100 appear as 40 / 100.
	 */
	@Override
	public void onTransferProgress(int progress, int current, int total) {
		super.onTransferProgress(progress, current, total);
		((ProgressBar) findViewById(R.id.fileshare_progress))
				.setProgress(progress);
		String progressTxt = "" + current + " / " + total;
		((TextView) findViewById(R.id.trans_data_stat)).setText(progressTxt);
	}

	/**
	 * A directory is entered and relisted. A file is opened in browse mode and offered to the
	 * contact in the other two modes.
	 */
	@Override
	public void onFileSelected(File f) {
		super.onFileSelected(f);

		if (f.isDirectory()) {
			currentDir = f;
			refreshFileList();
		} else {
			if (shareMode == MODE_BROWSE) {
				openFile(f);
			} else {
				shareFile(f);
			}
		}
	}

	/**
	 * Sending side finished. Shows success with the base name of the sent path and no open button.
	 */
	@Override
	public void onShareDone(String peerIp, String myIp) {
		super.onShareDone(peerIp, myIp);
		stopShareAnimation();
		ShareDialogs.showShareSucceeded(this, new File(filePath).getName(),
				contact.getName(), false);
	}

	/**
	 * Peer accepted an outgoing share. Clears and hides the wait spinner, starts the transfer
	 * animation, then sends filePath. An IOException is only logged and toasted. The base callback
	 * runs last.
	 */
	@Override
	public void onShareAccepted(String peerIp) {

		String text = String
				.format(getString(R.string.share_accepted_msg), contact.getName());
		Toast.makeText(app, text, Toast.LENGTH_LONG).show();

		findViewById(R.id.fileshare_progress_layout).setVisibility(
				View.VISIBLE);

		ImageView waitImage = (ImageView) findViewById(R.id.wait_img);
		waitImage.clearAnimation();
		waitImage.setVisibility(View.GONE);
		startShareAnimation();

		try {
			app.startFileSending(filePath);
		} catch (IOException e) {
			Log.d("WifiTalkie::WifiTalkieBrowser",
					"File Sharing error");
			Toast.makeText(this, "File sharing Error", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

		super.onShareAccepted(peerIp);
	}

	/**
	 * Base handling runs first; then the user is told who rejected the share and the screen
	 * closes.
	 */
	@Override
	public void onShareRejected(String peerIp) {

		super.onShareRejected(peerIp);

		String text = String
				.format(getString(R.string.share_rejected_msg), contact.getName());
		Toast.makeText(app, text, Toast.LENGTH_LONG).show();
		finish();
	}

	/**
	 * Base handling runs first; then the user is told who cancelled the share and the screen
	 * closes.
	 */
	@Override
	public void onShareCancelled(String peerIp) {
		super.onShareCancelled(peerIp);

		String text = String
				.format(getString(R.string.share_cancelled_msg), contact.getName());
		Toast.makeText(app, text, Toast.LENGTH_LONG).show();
		finish();
	}

	/**
	 * Receiving side finished. Shows success with the received name and an open or install button.
	 */
	@Override
	public void onShareFinished(String filename) {
		super.onShareFinished(filename);
		stopShareAnimation();
		ShareDialogs.showShareSucceeded(this, filename, contact.getName(), true);
	}

	/**
	 * The failure dialog's OK button finishes this activity.
	 */
	@Override
	public void onShareFailed(String filename) {
		super.onShareFailed(filename);
		ShareDialogs.showShareFailed(this, filename, contact.getName());
	}

	/**
	 * Back climbs one directory before leaving. Browse mode stops at sharedFolder and outgoing
	 * mode at the storage root; for example, root/A/B goes back to root/A, then to root, then the
	 * screen closes. Incoming mode closes at once.
	 */
	@Override
	public void onBackPressed() {

		if (shareMode == MODE_BROWSE) {
			if ((currentDir == null) || currentDir.equals(WifiTalkieApp.sharedFolder))
				super.onBackPressed();
			else {
				currentDir = currentDir.getParentFile();
				refreshFileList();
			}
		} else if (shareMode == MODE_OUTGOING) {
			// Leaves when currentDir has no parent, or when its parent is the storage root's
			// parent, meaning currentDir is the root itself.
			if ((currentDir.getParentFile() == null)
					|| currentDir.getParentFile().equals(Environment
							.getExternalStorageDirectory().getParentFile()))
				super.onBackPressed();
			else {
				currentDir = currentDir.getParentFile();
				refreshFileList();
			}
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * The extras must be read before a mode layout is chosen, because showIncomingLayout displays
	 * filePath and fileSize.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("WifiTalkie::WifiTalkieBrowser", "onCreate()");

		super.onCreate(savedInstanceState);
		setContentView(R.layout.filebrowser);

		contact = app.findContact(getIntent().getStringExtra(
				"file_share_target_key"));

		// A missing share_mode extra means incoming mode.
		shareMode = getIntent().getIntExtra("share_mode", MODE_INCOMING);

		filePath = getIntent().getStringExtra("share_file_key");
		fileSize = getIntent().getLongExtra("file_size_key", 0);

		selectFileLayout = findViewById(R.id.select_file_layout);
		startedShareLayout = findViewById(R.id.started_share_layout);

		if (shareMode == MODE_OUTGOING)
			showOutgoingLayout();
		else if (shareMode == MODE_INCOMING)
			showIncomingLayout();
		else if (shareMode == MODE_BROWSE)
			showBrowseLayout();

		// The contact picture and name are filled only in the two share modes.
		if (shareMode != MODE_BROWSE) {
			((ImageView) findViewById(R.id.share_dest_contct_img))
					.setImageBitmap(contact.getIcon());
			((TextView) findViewById(R.id.share_dest_cnct_name))
					.setText(contact.getName());
		}

		// Opening an incoming share clears its notification.
		if (shareMode == MODE_INCOMING)
			app.cancelShareNotification();

		findViewById(R.id.accept_share_btn).setOnClickListener(acceptListener);
		findViewById(R.id.cancel_share_btn).setOnClickListener(cancelListener);

		// Loads a banner ad into the layout's AdView.
		AdView adView = (AdView) findViewById(R.id.adView);
		// Initiate a generic request to load it with an ad
		adView.loadAd(new AdRequest());

	}

	@Override
	protected void onResume() {
		Log.d("WifiTalkie::WifiTalkieBrowser", "onResume()");

		super.onResume();
	}

}
