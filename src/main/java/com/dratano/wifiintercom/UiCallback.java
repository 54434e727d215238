package com.dratano.wifiintercom;

/**
 * Events that WifiTalkieApp hands to the screen on top.
 */
public interface UiCallback {

	public void onContactsChanged();
	public void onCallEnded(String peerIp, String userName);
	public void startCall(String userName, String peerIp, long filesize);
	public void showIncomingCall(String peerIp);
	public void onCallCancelled(String peerIp);
	public void onCallAccepted(String peerIp);
	public void onCallConnected(String peerIp);
	public void onCallDeclined(String peerIp);
	public void onCallHungUp(String peerIp);
}
