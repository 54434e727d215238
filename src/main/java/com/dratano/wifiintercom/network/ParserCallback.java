package com.dratano.wifiintercom.network;

/**
 * interface for the file transfer events of WifiFileSender and WifiFileReceiver
 *
 */
public interface ParserCallback {
	
	/**
	 * The progress methods take the percentage, the bytes done and the file's size in bytes.
	 */
	public void onTransferProgress(int percentage,int current, int total);
	public void onReceiveProgress(int percentage,int current,int total);
	public void onReceiveFinished(String fileName);
	public void onReceiveFailed(String fileName);
	public void onShareFailed(String fileName);
	public void onShareFinished(String fileName);
}
