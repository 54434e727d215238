package com.dratano.wifiintercom.network;

import android.media.AudioTrack;

/**
 * Playback position listener of the audio track, does nothing
 *
 */
class PlaybackListener implements AudioTrack.OnPlaybackPositionUpdateListener
{    
	/**
	 * The player is kept but not used by the empty callbacks.
	 */
	final AudioPlayer player;

	PlaybackListener(AudioPlayer player){
		this.player = player;
	}
	
	@Override
	public void onMarkerReached(AudioTrack track) {
	}
	
	@Override
	public void onPeriodicNotification(AudioTrack track) {
	}
        
   }
