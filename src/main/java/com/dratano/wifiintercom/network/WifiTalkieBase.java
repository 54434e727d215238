package com.dratano.wifiintercom.network;

/**
 * Shared size limits used by the reader tasks.
 */
public class WifiTalkieBase {
	
	
	/**
	 * 65507 = 65535 - 8 (UDP header) - 20 (IPv4 header).
	 */
	public static int maxUdpPacketSize = 65507; // UDP maximum byte array size
	public static int maxTcpPacketSize = 65507; // TCP maximum byte array size
	
}
