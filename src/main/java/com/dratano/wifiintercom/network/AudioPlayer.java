/*
 * Plays streamed 16-bit mono PCM at 8000 Hz through one shared AudioTrack. The first getInstance
 * call builds the track. start saves the current audio mode and speakerphone setting, switches to
 * in-call mode with the speakerphone off, and begins playback. write pushes bytes into the track,
 * and stop releases it, restores the saved settings and clears the instance so that the next
 * getInstance builds a fresh track. Calls must come in the order start, write, stop, because a
 * released track cannot play again.
 */
package com.dratano.wifiintercom.network;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * plays 16 bit mono pcm audio with sample rate of 8000
 */

public class AudioPlayer {

	private static AudioPlayer _instance = null; 
	private Context context;
	private AudioTrack track;
	// The audio mode and speakerphone setting from before start(), put back by stop()
	private int previousMode = AudioManager.MODE_INVALID;
	private boolean previousSpeakerphone = false;
	
	private AudioPlayer(Context context){
		track = createTrack(context);
		_instance = this;
	}
	
	public static AudioPlayer getInstance(Context context)
	{
		if(_instance == null)
			_instance = new AudioPlayer(context); 
		
		return _instance;
	}
	
	
	@SuppressWarnings("deprecation")
	private AudioTrack createTrack(Context context)
	{
		
		this.context = context;
		int streamType = AudioManager.STREAM_MUSIC;
		
		int inputSampleRate = 8000;
    	
    	int outputChannelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    	int outputEncoding = AudioFormat.ENCODING_PCM_16BIT;
    	 
    	// The track's buffer is the platform minimum for these settings, which keeps playback
    	// delay low.
    	int bufferSize = AudioTrack.getMinBufferSize(inputSampleRate, outputChannelConfig, outputEncoding);
    	
        AudioTrack track = new AudioTrack(streamType, inputSampleRate, outputChannelConfig, 
        		outputEncoding, bufferSize,
        		AudioTrack.MODE_STREAM);
        
        track.setStereoVolume(1.0f, 1.0f);
        track.setPlaybackPositionUpdateListener(new PlaybackListener(this));
        
       return track;
	}
	
	public void start()
	{
		AudioManager mAman=(AudioManager)	context.getSystemService(Context.AUDIO_SERVICE);
        previousMode = mAman.getMode();
        previousSpeakerphone = mAman.isSpeakerphoneOn();
        mAman.setMode(AudioManager.MODE_IN_CALL);
        mAman.setSpeakerphoneOn(false);
        
		// Flushing first drops any bytes still queued from earlier writes.
		track.flush();
        track.play();
	}
	
	
	public void write(byte[] data)
	{    	
    	track.write(data, 0, data.length);
	}
	
	public void stop()
	{
        track.pause();
        track.release();
        // MODE_INVALID means start never ran, so there is nothing to restore.
        if (previousMode != AudioManager.MODE_INVALID) {
            AudioManager mAman=(AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            mAman.setMode(previousMode);
            mAman.setSpeakerphoneOn(previousSpeakerphone);
        }
        _instance = null;
	}
	
}
