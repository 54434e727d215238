/*
 * Does one read into the owner's buffer and logs the byte count; AudioRecorder posts it with a
 * delay after recording starts.
 */
package com.dratano.wifiintercom.network;

import android.util.Log;

class DelayedReadTask implements Runnable {

	final AudioRecorder owner;
	
	DelayedReadTask(AudioRecorder owner){
		this.owner = owner;
	}

	@Override
	public void run() {
		Log.d("LooxcieLive :: LooxcieAudioRecorder", "Delayed first read: bytes recieved "+owner.recorder.read(owner.buffer, 0, owner.buffer.length));
	}

}
