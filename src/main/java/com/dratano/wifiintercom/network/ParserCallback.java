package com.dratano.wifiintercom.network;

/**
 * interface for the peer events in the network
 *
 */
public interface ParserCallback {
	
	/**
	 * The method names describe peer events. Their parameters are passed through as given.
	 */
	public void onPeerStatus(int status,int id, int level);
	public void onPeerLevel(int peerNo,int recieveSpeed,int channelNo);
	public void onPeerAdded(String peer);
	public void onPeerRemoved(String peer);
	public void onPeerCall(String peer);
	public void onPeerMessage(String peer);
}
