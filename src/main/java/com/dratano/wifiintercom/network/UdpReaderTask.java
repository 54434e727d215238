package com.dratano.wifiintercom.network;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.SocketException;

class UdpReaderTask extends AsyncTask<Void, Void, Integer> {
	
	private static final String logTag = "Wifi_Talkie:CommandParser";
	
	final CommandParser parser;
	
	/**
	 * @param parser parser that receives the valid packets
	 */
	UdpReaderTask(CommandParser parser) {
		this.parser = parser;
	}

	// Receive loop, run in the task thread
	protected Integer receiveLoop(Void... params) {
			
		// If the reader cannot be created it stays null, and the loop below does not run.
		CommandParser.udpRunning = true;
		if(CommandParser.udpReader == null)
			try {
				CommandParser.udpReader = new UdpReader(CommandParser.port,parser.context);
			} catch (SocketException e) {
				Log.d(logTag,"SocketException while starting udp reader in abckground ");
				e.printStackTrace();
			} catch (IOException e) {
				Log.d(logTag,"IOException while starting udp reader in abckground ");
				e.printStackTrace();
			}
		// Read from the InputStream
		byte[] readBuffer = new byte[CommandParser.maxUdpPacketSize];
		
		while (CommandParser.udpRunning && CommandParser.udpReader != null) {

			// Read from the InputStream
			int bytes = CommandParser.udpReader.receive(readBuffer, 0, CommandParser.maxUdpPacketSize);
			Log.d(logTag, "Read data of length " + bytes);
			// Only validated packets reach dispatchPacket. The buffer is reused, so dispatch must
			// finish before the next receive.
			if (parser.isValidPacket(readBuffer, bytes) == true)
				parser.dispatchPacket(readBuffer);

		}

		return 0;
		
	}

	/**
     * The system calls this to perform work in a worker thread and delivers it the parameters given to AsyncTask.execute()
     */
	@Override
	protected Integer doInBackground(Void... params) {
		return receiveLoop(params);
	}
}
