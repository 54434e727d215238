/*
 * Receives parsed packets: text commands below 800, binary commands above.
 */
package com.dratano.wifiintercom.network;

public interface CommandListener {
	
	public void onTextCommand(int cmdNo,String cmdId,String cmdVal);
	public void onBinaryCommand(int cmdNo,String cmdId,byte[] data);

}
