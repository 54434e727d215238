/*
 * Connects the network layer to the screens for the whole process. startServices builds the
 * CommandBuilder and a CommandParser fed by an ObserverListener wrapping this app, starts the UDP
 * receiver, takes a multicast lock and watches connectivity changes. Incoming events such as
 * onCallRequested, addContact or deliverAudioFrame update the shared callState and pass on to the
 * registered UiCallback, or post to the current activity's UI thread. Outgoing actions such as
 * requestCall, acceptCall or confirmShare send numbered commands through CommandBuilder. Contacts
 * are kept by IP, and currentContact, set once a call or share is accepted, receives audio frames
 * and transfer reports.
 */
package com.dratano.wifiintercom;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.util.Log;

import com.dratano.wifiintercom.network.AudioDataListener;
import com.dratano.wifiintercom.network.AudioPlayer;
import com.dratano.wifiintercom.network.AudioRecorder;
import com.dratano.wifiintercom.network.CommandBuilder;
import com.dratano.wifiintercom.network.CommandParser;
import com.dratano.wifiintercom.network.ParserCallback;
import com.dratano.wifiintercom.network.WifiFileReceiver;
import com.dratano.wifiintercom.network.WifiFileSender;
import com.dratano.wifiintercom.network.WifiTalkieContact;
import com.dratano.wifiintercom.network.WifiTalkieUtil;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WifiTalkieApp extends Application implements ParserCallback, AudioDataListener {

	/**
	 * Must be set through setUiCallback before any incoming event arrives, because the event
	 * methods call it without a null check.
	 */
	private UiCallback uiCallback;

	/**
	 * Shared by calls and file shares: CONNECTING after a request is sent or received, INCALL once
	 * accepted or confirmed, FREE after any end, decline or cancel. onAudioData only sends frames
	 * while INCALL.
	 */
	private CallState callState = CallState.CALL_STATE_FREE;

	private CommandParser commandParser;

	private CommandBuilder commandBuilder;

	private ObserverListener observerListener;

	/**
	 * Target of audio frames, progress and receive results. It is set by onCallAccepted,
	 * onShareConfirmed, acceptCall and confirmShare, and stays null until one runs or when
	 * findContact finds no match.
	 */
	private WifiTalkieContact currentContact = null;

	private AudioRecorder audioRecorder = null;

	AudioPlayer audioPlayer = null;

	/**
	 * Filled by the constructor, so getInstance returns the object Android created for the
	 * application.
	 */
	private static WifiTalkieApp instance = null;

	private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(
			this);
	/**
	 * Maps a peer IP string to its WifiTalkieContact, so a second announcement from the same IP
	 * replaces the earlier entry.
	 */
	private HashMap contacts = null;
	/**
	 * Folder named WifiShared under the external storage root; it is passed to every
	 * WifiFileReceiver as the place received files go.
	 */
	public static File sharedFolder = new File(Environment
			.getExternalStorageDirectory().getPath()
			+ "//WifiShared" + "//");

	public WifiTalkieApp() {
		instance = this;
		contacts = new HashMap();
	}

	WifiFileSender fileSender;
	WifiFileReceiver fileReceiver;

	/**
	 * Builds a new instance only when none has been recorded yet.
	 */
	public static WifiTalkieApp getInstance() {
		if (instance == null)
			instance = new WifiTalkieApp();
		return instance;
	}

	public void startServices() {
		commandBuilder = CommandBuilder.getInstance();
		observerListener = new ObserverListener(this);
		commandParser = CommandParser.getInstance(observerListener);
		try {
			Log.d("WifiTalkie::WifiTalkieApp", "Starting wifi talkie observer");
			// A socket failure here is only logged; the multicast lock and connectivity receiver
			// are still set up.
			commandParser.startUdpReceiver(getApplicationContext());
		} catch (SocketException e) {
			Log.d("WifiTalkie::WifiTalkieApp",
					"Socket exception while Wifi_TalkieActivity()");
			e.printStackTrace();
		}
		// The multicast lock lets the Wi-Fi radio pass multicast packets it would otherwise filter
		// out.
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (wifi != null) {
			WifiManager.MulticastLock lock = wifi
					.createMulticastLock("Log_Tag");
			lock.acquire();
		}
		registerConnectivityReceiver();

	}

	/**
	 * A state of 1 calls onActivated on the current activity and any other value calls
	 * onDeactivated; a current activity must exist.
	 */
	void setActivityState(int state) {
		BaseActivity currentActivity = BaseActivity.getCurrentActivity();
		if (state == 1)
			currentActivity.onActivated();
		else
			currentActivity.onDeactivated();
	}

	/**
	 * Posts notification 2001, which cancelCallNotification removes. Tapping it opens
	 * WifiTalkieCallActivity with caller_ip and MODE_CALL, the mode that rings and shows the
	 * answer button. FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with
	 * request code 0. The name shown is "Unknown" when the IP is not in contacts.
	 */
	void showCallNotification(String callerIp) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);

		Intent notificationIntent;

		notificationIntent = new Intent(this,
				WifiTalkieCallActivity.class);
		notificationIntent.putExtra("caller_ip", callerIp);
		notificationIntent.putExtra("call_mode",
				WifiTalkieCallActivity.MODE_CALL);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		String msg = String.format(getString(R.string.wifi_call_notification),
				(findContact(callerIp) != null ? findContact(callerIp)
						.getName() : "Unknown"));
		Notification.Builder mBuilder = new Notification.Builder(
				this);
		mBuilder.setContentTitle(msg);
		mBuilder.setContentText(msg);
		mBuilder.setSmallIcon(R.drawable.wifiintercom_icon25x25);
		mBuilder.setContentIntent(contentIntent);
		mBuilder.setAutoCancel(true);
		mBuilder.setTicker(msg);
		mNotificationManager.notify(2001, mBuilder
				.getNotification());
	}

	/**
	 * Sends the same 402 presence command as broadcastPresence; fromIp and fromPort are only
	 * logged.
	 */
	void broadcastCommandReply(String fromIp, int fromPort) {
		Log.d("WifiTalkie::WifiTalkieApp", "onBroadcastRequestCommand "
				+ fromIp + " " + fromPort);
		String userName = Preferences.getLastLoginName();
		// The reply is broadcast with our own address and port rather than sent to
		// fromIp/fromPort.
		commandBuilder.sendCommand402(WifiTalkieUtil
				.getIpAddress(getApplicationContext()), CommandParser.port,
				userName);
	}

	/**
	 * Every contact gets the same default picture. The map entry for the IP is replaced, then the
	 * UI is told to refresh.
	 */
	void addContact(String peerIp, int peerPort, String peerName,
			String deviceType) {
		Bitmap icon = BitmapFactory.decodeResource(getResources(),
				R.drawable.contact_pic60x60);
		WifiTalkieContact info = new WifiTalkieContact(peerName, peerIp, peerPort,
				deviceType, icon);
		contacts.put(peerIp, info);
		uiCallback.onContactsChanged();
	}

	/**
	 * A finished share frees the state so a new call or share can start.
	 */
	void onShareCompleted(String peerIp, String myIp) {
		callState = CallState.CALL_STATE_FREE;
		uiCallback.onShareCompleted( peerIp, myIp);
	}

	/**
	 * If there is no current screen or it lacks window focus, the user is alerted through a
	 * notification instead of the UI callback.
	 */
	void onShareRequested(String senderIp, String fileName, long fileSize) {
		// The state is set before either path, so a share is pending whether the user sees a
		// prompt or a notification.
		callState = CallState.CALL_STATE_CONNECTING;
		if (BaseActivity.getCurrentActivity() != null && BaseActivity.getCurrentActivity().hasWindowFocus())
			uiCallback.showIncomingShare(senderIp, fileName, fileSize);
		else {
			showShareNotification(senderIp, fileName, fileSize);
		}
	}

	/**
	 * Each frame is played through an AudioRunnable on the current activity's UI thread; frames
	 * arriving while no activity is current are dropped.
	 */
	void deliverAudioFrame(String fromIp, byte[] data) {
		Log.d("WifiTalkie::WifiTalkieApp", "onAudioFrameCommand Byte recieved From "
				+ fromIp + " of Len" + data.length);
		Activity currentActivity = BaseActivity.getCurrentActivity();
		if (currentActivity != null)
			currentActivity.runOnUiThread(new AudioRunnable(this, data));
	}

	/**
	 * length, not data.length, tells the receiver how many bytes are valid. Frames are ignored
	 * until startFileReceiving has created a receiver.
	 */
	void deliverFileFrame(String fromIp, byte[] data, int length) {
		Log.d("WifiTalkie::WifiTalkieApp", "onFileFrameCommand Byte recieved From "
				+ fromIp + " of Len" + data.length);
		if (fileReceiver != null)
			fileReceiver.receiveFrame(data, length);
	}

	/**
	 * Routed like onShareRequested: an in-app prompt when the current screen has focus, otherwise
	 * notification 2001.
	 */
	final void onCallRequested(String peerIp) {
		callState = CallState.CALL_STATE_CONNECTING;
		if (BaseActivity.getCurrentActivity() != null && BaseActivity.getCurrentActivity().hasWindowFocus())
			uiCallback.showIncomingCall(peerIp);
		else {
			showCallNotification(peerIp);
		}
	}

	/**
	 * Clears the pending call and the ringtone only; audio services are left alone.
	 */
	final void onCallCancelled(String peerIp) {
		callState = CallState.CALL_STATE_FREE;
		uiCallback.onCallCancelled(peerIp);
		WifiTalkieUtil.stopRingtone();
	}

	/**
	 * Ends an active call: the UI gets the same onCallCancelled event, and audio stops and the
	 * call notification is removed.
	 */
	final void onCallTerminated(String peerIp) {
		callState = CallState.CALL_STATE_FREE;
		uiCallback.onCallCancelled(peerIp);
		WifiTalkieUtil.stopRingtone();
		stopCallServices();
		cancelCallNotification();
	}

	/**
	 * The remote side accepted our request, so the contact is looked up by IP and recording and
	 * playback start.
	 */
	final void onCallAccepted(String peerIp) {
		callState = CallState.CALL_STATE_INCALL;
		currentContact = findContact(peerIp);
		uiCallback.onCallAccepted(peerIp);
		startCallServices();
	}

	/**
	 * A confirmed share reuses the INCALL state; file sending itself begins only when
	 * startFileSending is called.
	 */
	final void onShareConfirmed(String peerIp) {
		callState = CallState.CALL_STATE_INCALL;
		currentContact = findContact(peerIp);
		uiCallback.onShareConfirmed(peerIp);
		WifiTalkieUtil.stopRingtone();
	}

	final void onShareDeclined(String peerIp) {
		callState = CallState.CALL_STATE_FREE;
		uiCallback.onShareDeclined(peerIp);
		WifiTalkieUtil.stopRingtone();
	}

	final void onShareAborted(String peerIp) {
		callState = CallState.CALL_STATE_FREE;
		uiCallback.onShareAborted(peerIp);
		WifiTalkieUtil.stopRingtone();
		cancelShareNotification();
	}

	/**
	 * Sends command 403 and moves to CONNECTING. Always returns 0; before startServices nothing is
	 * sent and the state is unchanged.
	 */
	public int requestCall(WifiTalkieContact item, String myIp) {
		if (commandBuilder != null) {
			commandBuilder.sendCommand403(item, myIp);
			callState = CallState.CALL_STATE_CONNECTING;
		}
		return 0;
	}

	/**
	 * Sends the buffer to currentContact as a binary command, whatever the call state.
	 */
	public int sendAudioFrame(byte[] buffer, String myIp) {
		if (commandBuilder != null) {
			commandBuilder.sendBinaryCommand(currentContact, myIp, buffer);
		}
		return 0;
	}

	/**
	 * Sends command 407 with the file name and size, then waits in CONNECTING for a confirm or
	 * decline.
	 */
	public int requestFileShare(WifiTalkieContact item, String myIp,
			String fileName, long fileSize) {
		if (commandBuilder != null) {
			commandBuilder.sendCommand407(item,  myIp, fileName,
					fileSize);
			callState = CallState.CALL_STATE_CONNECTING;
		}
		return 0;
	}

	/**
	 * Progress from the sender is shown through a PercentageRunnable on the UI thread; it is
	 * dropped when no activity is current.
	 */
	@Override
	public void onTransferProgress(int percentage,int current, int total) {
		Log.d("WifiTalkie::WifiTalkieApp", "Percentage changed " + percentage);
		BaseActivity currentActivity = BaseActivity.getCurrentActivity();
		if (currentActivity != null)
			currentActivity.runOnUiThread(new PercentageRunnable(this,
					currentActivity, percentage,current,total));
	}

	/**
	 * Posts notification 2002, which cancelShareNotification removes. Tapping it opens
	 * WifiTalkieShareFileActivity in MODE_INCOMING with the sender IP, file name and size as
	 * extras.
	 */
	public void showShareNotification(String senderIp, String fileName, long fileSize) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);

		Intent notificationIntent;

		notificationIntent = new Intent(this,
				WifiTalkieShareFileActivity.class);
		notificationIntent.putExtra("file_share_target_key", senderIp);
		notificationIntent.putExtra("share_mode",
				WifiTalkieShareFileActivity.MODE_INCOMING);
		notificationIntent.putExtra("share_file_key", fileName);
		notificationIntent.putExtra("file_size_key", fileSize);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		String msg = String.format(
				getString(R.string.wifi_share_notification), (findContact(senderIp) != null ? findContact(senderIp).getName() : "Unknown"));
		Notification.Builder mBuilder = new Notification.Builder(
				this);
		mBuilder.setContentTitle(msg);
		mBuilder.setContentText(msg);
		mBuilder.setSmallIcon(R.drawable.wifiintercom_icon25x25);
		mBuilder.setContentIntent(contentIntent);
		mBuilder.setAutoCancel(true);
		mBuilder.setTicker(msg);

		// unique id to identify the notification
		mNotificationManager.notify(2002, mBuilder
				.getNotification());

	}

	/**
	 * Reports progress to the peer as command 412.
	 */
	public void sendTransferProgress(WifiTalkieContact item,
			int percentage,int current, int total) {
		if (commandBuilder != null)
			commandBuilder.sendCommand412(item, percentage,current,total);
	}

	public void setUiCallback(UiCallback uiCallback) {
		this.uiCallback = uiCallback;
	}

	/**
	 * commandParser is used without a check, so startServices must have run. The parser's file
	 * receiver is started before the new WifiFileReceiver replaces any earlier one.
	 */
	public void startFileReceiving( String filename,  long fileSize) throws SocketException {
		Log.d("WifiTalkie::WifiTalkieApp", "start FileReceiving()");
		commandParser.startFileReceiver();
		fileReceiver = new WifiFileReceiver( filename, this,  fileSize, sharedFolder);
		Log.d("WifiTalkie::WifiTalkieApp", "started FileReceiving()");
	}

	/**
	 * The own IP is looked up again for every buffer; buffers are discarded unless a call is in
	 * progress.
	 */
	@Override
	public void onAudioData(byte[] buffer) {
		Log.d("WifiTalkie::WifiTalkieApp", "onAudioDataAvailable " + buffer.length);
		if (callState == CallState.CALL_STATE_INCALL) {
			sendAudioFrame(buffer, WifiTalkieUtil
					.getIpAddress(getApplicationContext()));
		}
	}

	/**
	 * As caller, sends 405, frees the state and stops the ringtone.
	 */
	public int endCallAsCaller(WifiTalkieContact item, String myIp) {
		if (commandBuilder != null) {
			commandBuilder.sendCommand405(item, myIp);
			callState = CallState.CALL_STATE_FREE;
			WifiTalkieUtil.stopRingtone();
		}
		return 0;
	}

	public CallState getCallState() {
		return this.callState;
	}

	/**
	 * Progress on the receiving side is sent back to currentContact through sendTransferProgress.
	 */
	@Override
	public void onReceiveProgress(int percentage, int current, int total) {
		sendTransferProgress(currentContact, percentage,current, total);
	}

	/**
	 * A successful receive is reported to currentContact as command 411.
	 */
	@Override
	public void onReceiveFinished(String fileName) {
		if (commandBuilder != null)
			commandBuilder.sendCommand411(currentContact, WifiTalkieUtil
					.getIpAddress(getApplicationContext()));
	}

	/**
	 * As receiver, sends 406 and stops recording and playback before freeing the state.
	 */
	public int endCallAsReceiver(WifiTalkieContact item, String myIp) {
		if (commandBuilder != null) {
			commandBuilder.sendCommand406(item, myIp);
			WifiTalkieUtil.stopRingtone();
			stopCallServices();
			callState = CallState.CALL_STATE_FREE;
		}
		return 0;
	}

	/**
	 * Completion on the sending side is shown by a ShareFinishedRunnable on the UI thread.
	 */
	@Override
	public void onShareFinished(String fileName) {
		Log.d("WifiTalkie::WifiTalkieApp", "onShareFinishedByOrginator " + fileName);
		BaseActivity currentActivity = BaseActivity.getCurrentActivity();
		if (currentActivity != null) {
			currentActivity.runOnUiThread(new ShareFinishedRunnable(this,
					currentActivity, fileName));
		}
	}

	/**
	 * Logged in means only that a login name has been stored.
	 */
	public boolean isLoggedIn() {
		return Preferences.getLastLoginName() != null;
	}

	/**
	 * Sends 409 to refuse an incoming share.
	 */
	public int declineShare(WifiTalkieContact item, String myIp) {
		if (this.commandBuilder != null) {
			this.commandBuilder.sendCommand409(item, myIp);
			callState = CallState.CALL_STATE_FREE;
			WifiTalkieUtil.stopRingtone();
		}

		return 0;
	}

	/**
	 * Returns a copy, so callers can iterate while contacts change; the order follows the HashMap
	 * and is unspecified.
	 */
	public List getContacts() {

		return new ArrayList(contacts.values());
	}

	/**
	 * A failed receive sends command 410, the same command cancelShare uses.
	 */
	@Override
	public void onReceiveFailed(String fileName) {

		if (commandBuilder != null)
			commandBuilder.sendCommand410(currentContact, WifiTalkieUtil
					.getIpAddress(getApplicationContext()));

	}

	@Override
	public void onShareFailed(String fileName) {
		Log.d("WifiTalkie::WifiTalkieApp", "onShareFailedOnOrginator " + fileName);
		BaseActivity currentActivity = BaseActivity.getCurrentActivity();
		if (currentActivity != null) {
			currentActivity.runOnUiThread(new ShareFailedRunnable(this,
					currentActivity, fileName));
		}
	}

	/**
	 * Sends 404, records the contact as currentContact, stops ringing and starts audio.
	 */
	public int acceptCall(WifiTalkieContact item, String myIp) {
		if (commandBuilder != null) {
			commandBuilder.sendCommand404(item, myIp);
			callState = CallState.CALL_STATE_INCALL;
			currentContact = item;
			WifiTalkieUtil.stopRingtone();
			startCallServices();
		}
		return 0;
	}

	/**
	 * Sends 410 to abort the share and frees the state.
	 */
	public int cancelShare(WifiTalkieContact item, String myIp) {
		if (commandBuilder != null) {
			commandBuilder.sendCommand410(item, myIp);
			WifiTalkieUtil.stopRingtone();
			callState = CallState.CALL_STATE_FREE;
		}
		return 0;
	}

	public void clearContacts() {
		contacts.clear();
	}

	/**
	 * The sender targets currentContact, so a share must have been confirmed first.
	 */
	public void startFileSending(String filename) throws IOException {
		fileSender = new WifiFileSender(filename, this, currentContact);
		fileSender.start();
	}

	/**
	 * Returns the CommandBuilder result. commandBuilder has no null check here, so startServices
	 * must run first.
	 */
	public int broadcastPresence() {
		String userName = Preferences.getLastLoginName();
		return commandBuilder.sendCommand402(WifiTalkieUtil
				.getIpAddress(getApplicationContext()), CommandParser.port,
				userName);

	}

	/**
	 * Sends 408 to accept a share and makes item the currentContact for later receive reports.
	 */
	public int confirmShare(WifiTalkieContact item, String myIp) {
		if (commandBuilder != null) {
			commandBuilder.sendCommand408(item, myIp);
			callState = CallState.CALL_STATE_INCALL;
			currentContact = item;
			WifiTalkieUtil.stopRingtone();
		}

		return 0;
	}

	/**
	 * Sends command 401 carrying the own IP and the parser port.
	 */
	public int sendLocalAddress() {
		if (commandBuilder != null)
			commandBuilder.sendCommand401(WifiTalkieUtil
					.getIpAddress(getApplicationContext()), CommandParser.port);
		return 0;
	}

	/**
	 * Recorder and player come from getInstance with this app as listener; recorded buffers come
	 * back through onAudioData.
	 */
	public void startCallServices() {
		audioRecorder = AudioRecorder.getInstance(this);
		audioRecorder.start();
		audioPlayer = AudioPlayer.getInstance(this);
		audioPlayer.start();
	}

	/**
	 * getInstance is used again, so stop reaches the same instances even if this object's fields
	 * were never set.
	 */
	public void stopCallServices() {
		audioRecorder = AudioRecorder.getInstance(this);
		audioRecorder.stop();
		audioPlayer = AudioPlayer.getInstance(this);
		audioPlayer.stop();
	}

	public void stopFileSending() {
		if (fileSender != null)
			fileSender.cancel();
	}

	/**
	 * The stream is closed before the parser stops listening for file frames.
	 */
	public void stopFileReceiving() {
		if (fileReceiver != null)
			fileReceiver.closeStream();
		commandParser.stopFileReceiver();
	}

	/**
	 * Returns null for an IP that has not announced itself.
	 */
	public WifiTalkieContact findContact(String from) {
		return (WifiTalkieContact) contacts.get(from);
	}

	public void registerConnectivityReceiver() {
		registerReceiver(connectivityReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));

	}

	public void cancelCallNotification() {
		NotificationManager mNotificationManager = (NotificationManager) getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);

		mNotificationManager.cancel(2001);

	}

	public void cancelShareNotification() {
		NotificationManager mNotificationManager = (NotificationManager) getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);

		mNotificationManager.cancel(2002);

	}

}
