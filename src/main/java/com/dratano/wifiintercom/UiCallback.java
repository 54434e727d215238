/*
 * Implemented by BaseActivity. It opens the call and share screens for incoming requests and
 * forwards share replies to hooks that the screens override.
 */
package com.dratano.wifiintercom;

/**
 * Events that WifiTalkieApp hands to the screen on top.
 */
public interface UiCallback {

	public void onContactsChanged();
	public void onShareCompleted(String peerIp, String myIp);
	public void showIncomingShare(String senderIp, String fileName, long fileSize);
	public void showIncomingCall(String peerIp);
	public void onCallCancelled(String peerIp);
	public void onCallAccepted(String peerIp);
	public void onShareConfirmed(String peerIp);
	public void onShareDeclined(String peerIp);
	public void onShareAborted(String peerIp);
}
