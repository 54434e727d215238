/*
 * Hands WifiTalkieApp events to whichever screen resumed last. onResume stores the screen in a
 * static field and registers it as the app's UiCallback, so a screen only hears events once it has
 * resumed. Call and share events either become intents, which open the call or share screen with
 * their extras, or reach hooks that subclasses override. Dialing a contact opens the call screen
 * in MODE_ANSWER, and an incoming call opens it in MODE_CALL; CancelClickListener ends MODE_ANSWER
 * calls as the caller. The login and feature-request screens are started for results with request
 * codes 100 and 103.
 */
package com.dratano.wifiintercom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dratano.wifiintercom.network.WifiTalkieContact;
import com.dratano.wifiintercom.network.WifiTalkieUtil;

import java.io.File;

/**
 * Base of every screen: the screen on top receives the app's events through UiCallback. The call
 * and share events lead to hooks that the screens override; here they do nothing.
 */
public class BaseActivity extends Activity implements UiCallback {

	/**
	 * Set only in onResume, so it keeps pointing at the last resumed screen even after that screen
	 * pauses.
	 */
	private static BaseActivity currentActivity = null;

	WifiTalkieApp app;

	public static BaseActivity getCurrentActivity() {
		return currentActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (WifiTalkieApp) getApplication();
	}

	@Override
	protected void onResume() {
		super.onResume();
		currentActivity = this;
		// Registering on each resume, not on create, hands the app's events to the screen that
		// came back most recently.
		app.setUiCallback(this);
	}

	public void updateContactList() {
	}

	public void onDialContactClicked(WifiTalkieContact contact) {
		startActivity(new Intent(this, WifiTalkieCallActivity.class)
				.putExtra("caller_ip", contact.getAddress())
				.putExtra("call_mode", WifiTalkieCallActivity.MODE_ANSWER));
	}

	public void onIncomingCall(String address) {
		startActivity(new Intent(this, WifiTalkieCallActivity.class)
				.putExtra("caller_ip", address)
				.putExtra("call_mode", WifiTalkieCallActivity.MODE_CALL));
	}

	protected boolean isCurWifiNetworkRequired() {
		return false;
	}

	public void onWifiConnected() {
	}

	public void onWifiDisconnected() {
	}

	/**
	 * Screens that return false from isCurWifiNetworkRequired ignore Wi-Fi activation and
	 * deactivation entirely.
	 */
	public void onActivated() {
		if (isCurWifiNetworkRequired())
			onWifiConnected();
	}

	public void onDeactivated() {
		if (isCurWifiNetworkRequired())
			onWifiDisconnected();
	}

	public void showLoginDialog(Activity activity) {
		activity.startActivityForResult(new Intent(activity, LoginActivity.class), 100);
	}

	public void startRequestFeatureActivity(Activity activity) {
		activity.startActivityForResult(new Intent(activity,
				WifiTalkieRequestFeatureActivity.class), 103);
	}

	public void finishWithResult(int resultCode, int requestCode) {
		// The request code goes into the result intent so the screen that asked can tell which
		// request came back; the login screen passes 100, the same code showLoginDialog uses.
		setResult(resultCode, new Intent().putExtra("request_code", requestCode));
		finish();
	}

	public void openReceivedFile(String fileName) {
		WifiTalkieUtil.openFileInDirectory(fileName, this, WifiTalkieApp.sharedFolder);
	}

	public void onTransferProgress(int progress, int current, int total) {
	}

	public void onFileSelected(File file) {
	}

	public void onShareDone(String peerIp, String myIp) {
	}

	public void onShareAccepted(String peerIp) {
	}

	public void onShareRejected(String peerIp) {
	}

	public void onShareCancelled(String peerIp) {
	}

	public void onShareFinished(String filename) {
	}

	public void onShareFailed(String filename) {
	}

	@Override
	public void onContactsChanged() {
		updateContactList();
	}

	@Override
	public void showIncomingCall(String peerIp) {
		onIncomingCall(peerIp);
	}

	@Override
	public void onCallCancelled(String peerIp) {
	}

	@Override
	public void onCallAccepted(String peerIp) {
	}

	@Override
	public void showIncomingShare(String senderIp, String fileName, long fileSize) {
		// Opens the share screen in incoming mode, with the sender, file name and size as extras;
		// the offer's notification carries the same keys.
		startActivity(new Intent(this, WifiTalkieShareFileActivity.class)
				.putExtra("file_share_target_key", senderIp)
				.putExtra("share_mode", WifiTalkieShareFileActivity.MODE_INCOMING)
				.putExtra("share_file_key", fileName)
				.putExtra("file_size_key", fileSize));
	}

	@Override
	public void onShareConfirmed(String peerIp) {
		onShareAccepted(peerIp);
	}

	@Override
	public void onShareDeclined(String peerIp) {
		onShareRejected(peerIp);
	}

	@Override
	public void onShareAborted(String peerIp) {
		onShareCancelled(peerIp);
	}

	@Override
	public void onShareCompleted(String peerIp, String myIp) {
		onShareDone(peerIp, myIp);
	}
}
