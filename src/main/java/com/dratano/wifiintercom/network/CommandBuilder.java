package com.dratano.wifiintercom.network;

import android.util.Log;

import java.io.IOException;
import java.net.SocketException;
import java.nio.ByteBuffer;

/**
 * Sends framed command packets over UDP. Every packet is 0xAA, then three big-endian ints (command
 * code, id length, value length), then the id bytes, the value bytes and 0xDD.
 */
public class CommandBuilder extends WifiTalkieBase {
	
	private static final String logTag = "Wifi_Talkie:CommandBuilder";
	
	private static CommandBuilder _instance = null;
	
	// just a instance of the UdpWriter to do the work
	private static UdpWriter udpWriter = null;
	private static int writerPort = 5068;
	private static String broadCastIPAddress = System.getProperty("wifiintercom.broadcast", "255.255.255.255"); // Broadcast address; the system property wifiintercom.broadcast points it elsewhere
	
	/**
	 * Sets the singleton itself. If the socket cannot be opened, udpWriter stays null and every
	 * send later returns 0.
	 */
	private CommandBuilder()
	{
		_instance = this;
		try {
			udpWriter = new UdpWriter(writerPort);
		} catch (SocketException e) {
			Log.d(logTag,"SocketException while  WifiTalkieUDPWriter()");
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the byte count reported by the writer, or 0 when there is no writer or the send
	 * throws.
	 */
	private static int writeUDPData(byte[] data, String ipAddress, int port){
		int bytesWritten = 0;
		
		try {
			// trying to write to the end point
			if(udpWriter != null)
				bytesWritten = udpWriter.send (data, 0, data.length, ipAddress, port);
		} catch (IOException e) {
			Log.d(logTag,"IOException while  writeUDPData()");
			e.printStackTrace();
		}
		return bytesWritten;
	}
	
	/**
	 * Lazy singleton with no locking, so the first call should come from a single thread.
	 */
	public static CommandBuilder getInstance()
	{
		if(_instance == null)
			_instance = new CommandBuilder();
		
		return _instance;
	}
	
	
	/**
	 * Example: id "7" and value "1,2" give 1 + 12 + 1 + 3 + 1 = 18 bytes. The lengths are byte
	 * counts in the platform default charset, not char counts, so both ends must use the same
	 * charset.
	 */
	private static byte[] buildTextCommandPacket(int commandCode,String commandId,String commandValue){
		byte[] commandIdBytes = commandId.getBytes();
		byte[] commandValueBytes = commandValue.getBytes();
		// construct the packet
		// calculate the total bytes
		int packetLength = 1 +// start of frame
						   4 * 3 + // code and lengths
						   commandIdBytes.length + 
						   commandValueBytes.length + // payload
						   1; // end of frame
		
		ByteBuffer packet = ByteBuffer.allocate(packetLength);
		
		// 0xAA start marker, checked by CommandParser.isValidPacket.
		packet.put((byte) -86);
		// ByteBuffer writes big-endian by default, which matches the getInt calls in
		// dispatchPacket.
		packet.put(ByteBuffer.allocate(4).putInt(commandCode).array());
		packet.put(ByteBuffer.allocate(4).putInt(commandIdBytes.length).array());
		packet.put(ByteBuffer.allocate(4).putInt(commandValueBytes.length).array());
		packet.put(commandIdBytes);
		packet.put(commandValueBytes);
		// 0xDD end marker, which must be the last byte of the datagram.
		packet.put((byte) -35);
		
		return packet.array();
	}
	
	/**
	 * Same frame as the text packet, but the value is raw bytes. dispatchPacket passes it on as
	 * bytes only when the code is 800 or higher.
	 */
	private static byte[] buildBinaryCommandPacket(int commandCode,String commandId,byte[] binaryData){
		byte[] commandIdBytes = commandId.getBytes();
		// construct the packet
		// calculate the total bytes
		int packetLength = 1 +// start of frame
						   4 * 3 + // code and lengths
						   commandIdBytes.length + 
						   binaryData.length + // payload
						   1; // end of frame
		
		ByteBuffer packet = ByteBuffer.allocate(packetLength);
		
		packet.put((byte) -86);
		packet.put(ByteBuffer.allocate(4).putInt(commandCode).array());
		packet.put(ByteBuffer.allocate(4).putInt(commandIdBytes.length).array());
		packet.put(ByteBuffer.allocate(4).putInt(binaryData.length).array());
		packet.put(commandIdBytes);
		packet.put(binaryData);
		packet.put((byte) -35);
		
		return packet.array();
	}
	
	
	/**
	 * Sends command 412 with the percentage and "current,total" to the contact.
	 * 
	 * @param contact receiver
	 * @param percentage sent as the command id
	 * @param current bytes done, the first value
	 * @param total file size, the second value
	 * @return bytes written
	 */
	public int sendCommand412(WifiTalkieContact contact, int percentage,int current, int total)
	{		
		byte[] dataBytes = buildTextCommandPacket(
						412,
						Integer.toString(percentage),
						Integer.toString(current)+","+Integer.toString(total));
		// The reply goes to the address and port stored in the contact.
		return writeUDPData(dataBytes,contact.getAddress(),contact.getPort());
	}
	
	/**
	 * Sends command 403 with my IP to the contact.
	 * @return bytes written
	 */
	public int sendCommand403(WifiTalkieContact contact,String myIp)
	{		
		// The receiver's own address is sent back as the value.
		byte[] dataBytes = buildTextCommandPacket(403,myIp,contact.getAddress());
		return writeUDPData(dataBytes,contact.getAddress(),contact.getPort());
	}
	
	
	/**
	 * Sends command 407 with my IP and "address,fileName,fileSize" to the contact.
	 * @return bytes written
	 */
	public int sendCommand407(WifiTalkieContact contact,String myIp,String fileName,long fileSize)
	{		
		byte[] dataBytes = buildTextCommandPacket(
						407,
						myIp,
						contact.getAddress()+","+fileName+","+fileSize);
		return writeUDPData(dataBytes,contact.getAddress(),contact.getPort());
	}
	
	/**
	 * Sends binary command 801 to the contact.
	 * @return bytes written
	 */
	public int sendBinaryCommand(WifiTalkieContact contact,String commandId,byte[] binaryData)
	{		
		// Code 801 is at or above 800, so the receiver sends it to onBinaryCommand.
		byte[] dataBytes = buildBinaryCommandPacket(
							801,
							commandId,
							binaryData);
		return writeUDPData(dataBytes,contact.getAddress(),contact.getPort());
	}
	
	
	/**
	 * Broadcasts the discovery packet (401) to other wifi talkies in the wifi network.
	 * 
	 * @param myIp sent as the command id
	 * @param port sent as the value
	 */
	public int sendCommand401(String myIp,int port)
	{
		byte[] dataBytes = buildTextCommandPacket(401,myIp,Integer.toString(port));
		// Broadcast on the parser's listening port (5069), not on this writer's own port (5068).
		return writeUDPData(dataBytes,broadCastIPAddress,CommandParser.port);
	}

	
	public int sendCommand402(String myIp,int port,String userName)
	{
		byte[] dataBytes = buildTextCommandPacket(402,myIp,Integer.toString(port)+DeviceType.DEVICE_TYPE_ANDROID.getValue()+userName);
		return writeUDPData(dataBytes,broadCastIPAddress,CommandParser.port);
	}
	
	
	public int sendCommand405(WifiTalkieContact contact,String myIp)
	{
		byte[] dataBytes = buildTextCommandPacket(405,myIp,contact.getAddress()); 
		return writeUDPData(dataBytes,contact.getAddress(),contact.getPort());
	}
	
	
	public int sendCommand406(WifiTalkieContact contact,String myIp)
	{
		byte[] dataBytes = buildTextCommandPacket(406,myIp,contact.getAddress()); 
		return writeUDPData(dataBytes,contact.getAddress(),contact.getPort());
	}
	
	
	public int sendCommand404(WifiTalkieContact contact,String myIp)
	{
		byte[] dataBytes = buildTextCommandPacket(404,myIp,contact.getAddress()); 
		return writeUDPData(dataBytes,contact.getAddress(),contact.getPort());
	}

	public int sendCommand408(WifiTalkieContact contact,String myIp)
	{
		byte[] dataBytes = buildTextCommandPacket(408,myIp,contact.getAddress());
		return writeUDPData(dataBytes,contact.getAddress(),contact.getPort());
	}
	
	public int sendCommand409(WifiTalkieContact contact,String myIp)
	{
		byte[] dataBytes = buildTextCommandPacket(409,myIp,contact.getAddress()); 
		return writeUDPData(dataBytes,contact.getAddress(),contact.getPort());
	}
	
	public int sendCommand410(WifiTalkieContact contact,String myIp)
	{
		byte[] dataBytes = buildTextCommandPacket(410,myIp,contact.getAddress());
		return writeUDPData(dataBytes,contact.getAddress(),contact.getPort());
	}
	
	public int sendCommand411(WifiTalkieContact contact,String myIp)
	{
		byte[] dataBytes = buildTextCommandPacket(411,myIp,contact.getAddress());
		return writeUDPData(dataBytes,contact.getAddress(),contact.getPort());
	}
	
}
