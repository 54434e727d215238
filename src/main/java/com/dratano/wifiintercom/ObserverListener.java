package com.dratano.wifiintercom;

import android.os.Handler;
import android.os.Looper;

import com.dratano.wifiintercom.network.CommandListener;
import com.dratano.wifiintercom.network.CommandParser;

/**
 * Turns each received command into the WifiTalkieApp handler that fits it. Text commands reach
 * views through the UI callback, so they are handled on the main thread; binary frames are handed
 * on at once, since the file reader reuses its buffer.
 */
class ObserverListener implements CommandListener {

	final WifiTalkieApp app;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	ObserverListener(WifiTalkieApp app) {
		this.app = app;
	}

	@Override
	public void onTextCommand(int cmdNo, String cmdId, String cmdVal) {
		// Posting keeps the commands in arrival order on the main looper.
		mainHandler.post(new TextCommandTask(this, cmdNo, cmdId, cmdVal));
	}

	/**
	 * For most commands the id is the sender's address.
	 */
	final void handleTextCommand(int cmdNo, String cmdId, String cmdVal) {
		switch (cmdNo) {
		case 401:
			// The value is the port to reply to; ContactsTest sends 401 with "7002" and expects
			// this device to announce itself.
			app.broadcastCommandReply(cmdId, Integer.parseInt(cmdVal));
			break;
		case 402:
			// The value is the port, one device type character and the user name.
			int digits = Integer.toString(CommandParser.port).length();
			// The port width comes from this device's own port. For "7002" followed by one type
			// character and "Bob", digits is 4, the type is at index 4 and the name starts at 5.
			app.addContact(cmdId, Integer.parseInt(cmdVal.substring(0, digits)),
					cmdVal.substring(digits + 1), cmdVal.substring(digits, digits + 1));
			break;
		case 403:
			app.onCallRequested(cmdId);
			break;
		case 404:
			app.onCallAccepted(cmdId);
			break;
		case 405:
			app.onCallTerminated(cmdId);
			break;
		case 406:
			app.onCallCancelled(cmdId);
			break;
		case 407:
			// The value is the receiver's address, the file name and the size; the name may
			// hold commas.
			int nameStart = cmdVal.indexOf(',') + 1;
			int sizeStart = cmdVal.lastIndexOf(',');
			app.onShareRequested(cmdId, cmdVal.substring(nameStart, sizeStart),
					Long.parseLong(cmdVal.substring(sizeStart + 1)));
			break;
		case 408:
			app.onShareConfirmed(cmdId);
			break;
		case 409:
			app.onShareDeclined(cmdId);
			break;
		case 410:
			app.onShareAborted(cmdId);
			break;
		case 411:
			app.onShareCompleted(cmdId, cmdVal);
			break;
		case 412:
			// The id is the percentage, the value "seconds,total".
			String[] progress = cmdVal.split(",");
			app.onTransferProgress(Integer.parseInt(cmdId), Integer.parseInt(progress[0]),
					Integer.parseInt(progress[1]));
			break;
		}
	}

	@Override
	public void onBinaryCommand(int cmdNo, String cmdId, byte[] data) {
		if (cmdNo == 801) {
			app.deliverAudioFrame(cmdId, data);
		} else if (cmdNo == 802) {
			// The id is "address,count"; only count bytes of the buffer are the file's.
			int comma = cmdId.indexOf(',');
			app.deliverFileFrame(cmdId.substring(0, comma), data,
					Integer.parseInt(cmdId.substring(comma + 1)));
		}
	}
}
