/*
 * On each periodic notification, which comes every frameSize frames, reads from the owner's
 * recorder into its shared buffer.
 */
package com.dratano.wifiintercom.network;

import android.media.AudioRecord;
import android.util.Log;

/**
 * Listener which will be called from the audio recorder thread
 *
 */
class RecordListener implements AudioRecord.OnRecordPositionUpdateListener {
	
	final AudioRecorder owner;
	
	RecordListener(AudioRecorder owner){
		this.owner = owner;
	}
	
	@Override
	public void onMarkerReached(AudioRecord record) {
	}


	@Override
	public void onPeriodicNotification(AudioRecord record) {
		
			
			Log.d("LooxcieLive :: LooxcieAudioRecorder", "Recieved audio buffer of length "+owner.recorder.read(owner.buffer, 0, owner.buffer.length));
			
			// The whole array goes to the listener, whatever count the read returned, and the next
			// read reuses it.
			owner.dataListener.onAudioData(owner.buffer);
		
	}
        
 }
