package com.dratano.wifiintercom.network;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.SocketException;

class FileReceiverTask extends AsyncTask<Void, Void, Integer> {
	
	private static final String logTag = "Wifi_Talkie:CommandParser";
		
	final CommandParser parser;
	
	FileReceiverTask(CommandParser parser){
		this.parser = parser;
	}

	// Receive loop, run in the task thread
	protected Integer receiveLoop(Void... params) {
			
		Log.d(logTag,"started async task "+CommandParser.tcpReader);
		CommandParser.tcpRunning = true;
		if(CommandParser.tcpReader == null)
		{
			try {
				Log.d(logTag,"Starting command paring ASync Task ");
				CommandParser.tcpReader = new TcpFileReceiver(parser.context);
				Log.d(logTag,"Started ASync Task ");
			} catch (SocketException e) {
				Log.d(logTag,"SocketException while starting TCP reader in background ");
				e.printStackTrace();
			} catch (IOException e) {
				Log.d(logTag,"IOException while starting TCP reader in background ");
				e.printStackTrace();
			}
		}
		
		// Overwrites the shared static field, which affects every reader of maxTcpPacketSize.
		CommandParser.maxTcpPacketSize = 10000000;
		// Read from the InputStream
		byte[] readBuffer = new byte[CommandParser.maxTcpPacketSize];
		
		try 
		{
	        while (CommandParser.tcpRunning && CommandParser.tcpReader != null) {
	        	
	        	// Read from the InputStream
	        	int bytes = CommandParser.tcpReader.read(readBuffer,0,CommandParser.maxTcpPacketSize);
	        	Log.d(logTag,"Read data of length "+bytes);
	        	
	        	String cmdId = "255.255.255.255"+","+bytes;
	        	// 0 or -1 means the stream ended or nothing was read, and ends the loop.
	        	if(bytes <= 0)
	        		break;
	        	
	        	CommandParser.listener.onBinaryCommand(802, cmdId, readBuffer);
	           
	            if (isCancelled()) break;
	        }
	        
			Log.d(logTag,"out from while background task ");
			
			// the loop has ended, so stop any existing readers
			parser.stopFileReceiver();
	        
		} catch (Exception e) {
			Log.d(logTag,"Exception from background task "+e.getMessage());
		}
		Log.d(logTag,"returning from background task ");
	    return 0;
		
	}

	
	/**
     * The system calls this to perform work in a worker thread and delivers it the parameters given to AsyncTask.execute()
     */
	@Override
	protected Integer doInBackground(Void... params) {
		return receiveLoop(params);
	}

	
	@Override
    protected void onPostExecute(Integer result) {
        Log.d(logTag,"WifiTalkieFileReceiverTask  onPostExecute "+result);
		super.onPostExecute(result);
    }

	/**
     * Called when the task is cancelled
     */
    @Override
    protected void onCancelled() {
        Log.d(logTag,"File reciever task cancelled ");
        super.onCancelled();
    }
    
    /**
     *  Just before doInBackground() is called
     */
    @Override
    protected void onPreExecute() {
        Log.d(logTag,"WifiTalkieFileReceiverTask  onPreExecute");
        super.onPreExecute();
    }
}
