package com.dratano.wifiintercom.network;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Receives UDP command packets and TCP file data, and hands them to a single shared
 * CommandListener.
 */
public class CommandParser extends WifiTalkieBase {
	
	private final String logTag = "Wifi_Talkie:CommandParser";
	
	private static CommandParser _instance = null; 
	
	// Listener fields
	static CommandListener listener = null;
	
	// readers
	static UdpReader udpReader = null;
	static TcpFileReceiver tcpReader = null;
	
	public static int port = 5069;
	
	static boolean udpRunning = false;
	static boolean tcpRunning = false;
	FileReceiverTask fileTask;
	// Instance for the context
	Context context;
	
	
	private CommandParser(){		
		
		_instance = this;
	}
	
	/**
	 * Every call replaces the static listener, so the last caller receives all callbacks.
	 */
	public static CommandParser getInstance(CommandListener callbackListener){
		
		if(_instance == null)
			_instance = new CommandParser();
		
		CommandParser.listener = callbackListener;
		
		return _instance;
	}
	
	/**
	 * data in the buffer is already checked to see if its a valid packet
	 * @param packetData the received packet
	 */
	void dispatchPacket(byte[] packetData)
	{
		ByteBuffer byteBuffer = ByteBuffer.wrap(packetData);
		int cmdNo = byteBuffer.getInt(1);
		
		int cmdIdLength = byteBuffer.getInt(5);
		int cmdValLength = byteBuffer.getInt(9);
		
		if(cmdIdLength < 0 || cmdValLength < 0 ||
				13L + cmdIdLength + cmdValLength > packetData.length)
		{
			Log.d(logTag,"Not a valid wifi talkie packet");
			return;
		}
		
		byte[] cmdIdBytes = new byte[cmdIdLength];
		byte[] cmdValBytes = new byte[cmdValLength];
		
		byteBuffer.position(13);
		byteBuffer.get(cmdIdBytes);
		byteBuffer.get(cmdValBytes);
		
		String cmdId = new String(cmdIdBytes);
		String cmdVal = new String(cmdValBytes);
		// Commands below 800 are text commands
		if(cmdNo < 800)
			CommandParser.listener.onTextCommand(cmdNo, cmdId, cmdVal);
		else // Commands from 800 up are binary commands
			CommandParser.listener.onBinaryCommand(cmdNo, cmdId, cmdValBytes);
	}
	
	
	/**
	 * checks for basic packet structure validation and returns if its a valid packet
	 * 
	 * @param readBuffer the received data
	 * @param packetSize number of bytes received
	 */
	final boolean isValidPacket(byte[] readBuffer,int packetSize)
	{		
		boolean result = false;		
		if(packetSize >= 14 && packetSize <= readBuffer.length &&
				readBuffer[0] == -86 && readBuffer[packetSize-1] == -35 &&
				hasValidLengths(readBuffer, packetSize))
		{
			Log.d(logTag,"wifi Takie packet recieved");
			result = true;
		}
		else
			Log.d(logTag,"Not a valid wifi talkie packet");
		
		return result;
	}
	
	private static boolean hasValidLengths(byte[] readBuffer,int packetSize)
	{
		ByteBuffer byteBuffer = ByteBuffer.wrap(readBuffer, 0, packetSize);
		int cmdIdLength = byteBuffer.getInt(5);
		int cmdValLength = byteBuffer.getInt(9);
		// The long arithmetic stops two large int lengths from wrapping to a small sum and passing
		// the check.
		return cmdIdLength >= 0 && cmdValLength >= 0 &&
				13L + cmdIdLength + cmdValLength + 1 <= packetSize;
	}
	
	
	public void startFileReceiver()
	{
		Log.d(logTag,"Creating new file reciever ASync Task ");
		// The executor is rebuilt on every call: a core of 60 threads, at most 80, and a queue of
		// 80. It is shut down once the task is handed to it, so its thread ends with the task.
		LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>(80);
        ThreadPoolExecutor executor = new ThreadPoolExecutor(60, 80, 10,TimeUnit.SECONDS, queue);
		fileTask = new FileReceiverTask(this);
		
		if(!(fileTask.getStatus() == AsyncTask.Status.FINISHED)){
			Log.d(logTag,"Task is still in operation ");
		}
		
		// access a thread from ThreadPool to execute file reciever task
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { // API 11 
	        fileTask.executeOnExecutor(executor); 
	    }
		else{
			fileTask.execute();
		}
		executor.shutdown();
		Log.d(logTag,"Created new file reciever ASync Task ");
	}
	
	
	public void startUdpReceiver(Context context) throws SocketException
	{
		this.context = context;
		UdpReaderTask udpTask = new UdpReaderTask(this);
		udpTask.execute();
	}
	
	
	/**
	 * Clearing tcpRunning first makes the receive loop exit after its current read. Closing the
	 * reader is expected to unblock that read.
	 */
	public void stopFileReceiver(){
		
		Log.d(logTag,"stop Wifi Talkie FileReceiver ");
		tcpRunning = false;
		if(tcpReader != null){
			tcpReader.close();
			tcpReader = null;
			Log.d(logTag," Wifi Talkie FileReceiver set to null");
		}
		
		if(fileTask != null){
			if(!fileTask.isCancelled())
			{
				Log.d(logTag," Wifi Talkie FileReceiver task is cancelled :- "+fileTask.cancel(true));
			}
			fileTask = null;
		}
		
		Log.d(logTag,"stopped Wifi Talkie FileReceiver ");
	}
}
