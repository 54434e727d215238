package com.dratano.wifiintercom.network;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

/**
 * AudioRecorder class, records 16 bit mono pcm audio and hands
 * each buffer to the AudioDataListener.
 * 
 */
public class AudioRecorder {

	//null recorder at initial stage
	private static AudioRecorder instance = null;
	
	// sample rates
	private static final int[] SAMPLE_RATES = { 44100, 22050, 11025, 8000 };
	
	private static RecorderState state;

	AudioRecord recorder = null;
	
	private short bitsPerSample;	
	private short channels;
	/**
	 * The 1024 here is used only as a starting value. The constructor may enlarge it to meet the
	 * minimum buffer size.
	 */
	private int frameSize = 1024;
	// chunk size calculation
	private int bufferBytes;
	// just a buffer to read the data
	byte[] buffer;

	AudioDataListener dataListener;
	
	
	/**
	 * Releases the previous recorder and returns a new AudioRecorder.
	 * @return Instance
	 */
	public static AudioRecorder getInstance(AudioDataListener listener) {
		return create(listener);
	}
    
	
	
	// Recorder instance creation and underlying AudioRecord instance
	// initialisation.
	private static AudioRecorder create(AudioDataListener listener) {

		// to make sure we are not getting any previous instance alive
		if (instance != null)
		{
			instance.stop();
		}

		// SAMPLE_RATES[3] is 8000 Hz, the rate AudioPlayer plays at.
		instance = new AudioRecorder(
				MediaRecorder.AudioSource.MIC,SAMPLE_RATES[3],
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT,listener);

		return instance;
	}
	
	
	private final int readDelayMs = 1500;

	/**
	 * Instantiates a new recorder. In case of errors the state is set to
	 * ERROR and an IllegalStateException is thrown.
	 * 
	 * INITIALIZING,READY,RECORDING,ERROR,STOPPED
	 * 
	 */
	@SuppressWarnings("deprecation")
	private AudioRecorder(int audioSource, int sampleRate, int channelConfig,
			int audioFormat,AudioDataListener dataListener) throws IllegalStateException {

		try {

			// This raises the priority of the calling thread, not a recorder thread.
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
			
			this.dataListener = dataListener;
			
			this.bitsPerSample = (short) ((audioFormat == AudioFormat.ENCODING_PCM_16BIT) ? 16
					: 8);
			this.channels = (short) ((channelConfig == AudioFormat.CHANNEL_CONFIGURATION_MONO) ? 1
					: 2);

			// Example: 1024 frames × (2 × 16 × 1) / 8 = 4096 bytes, which is twice one frame's
			// worth of 16-bit mono data.
			this.bufferBytes = (this.frameSize
					* (2 * this.bitsPerSample * this.channels)) / 8;

			int minBufferSize = AudioRecord.getMinBufferSize(sampleRate,
					channelConfig, audioFormat);

			if (this.bufferBytes < minBufferSize) {

				this.bufferBytes = minBufferSize;
				// Recomputed with the same factor of 2, so the notification period stays at half
				// the buffer.
				this.frameSize = this.bufferBytes
						/ ((this.bitsPerSample * 2 * this.channels) / 8);
				Log.d("LooxcieLive :: LooxcieAudioRecorder",
						"Resizing the buffer to " + this.bufferBytes);
			}

			// Create the AudioRecord object
			recorder = new AudioRecord(audioSource, sampleRate, channelConfig,
					audioFormat, this.bufferBytes);

			// Check if the recorder has been successfully been initialised
			if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
				recorder.release();
				throw new IllegalStateException("AudioRecord initialization failed");
			}

			recorder.setRecordPositionUpdateListener(positionListener);
			// Each notification fires after frameSize frames, and RecordListener then reads one
			// buffer.
			recorder.setPositionNotificationPeriod(this.frameSize);

			state = RecorderState.INITIALIZING;

		} catch (IllegalStateException e) {

			Log.e(AudioRecorder.class.getName(),
					"Unknown error occured while initializing recording");
			state = RecorderState.ERROR;
			throw e;
		}
	}

	// Listener which will be called from the audio recorder thread
	private AudioRecord.OnRecordPositionUpdateListener positionListener = new RecordListener(this);
	
	
	
	// Allocates the read buffer and moves to READY
	private void prepare()
	{
		try {

			// make sure that initialise() was called first
			if (state != RecorderState.INITIALIZING) {
				throw new IllegalStateException(
						"Prepare is called when Looxcie Audio recoredr is not intialised");
			}

			if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
				
				// Example: 1024 × 16 / 8 × 1 = 2048 bytes, which is one notification period of
				// audio.
				buffer = new byte[(frameSize * (bitsPerSample) / 8) * channels];
				state = RecorderState.READY;
			}
		} catch (Exception e) {
			Log.d("LooxcieLive :: LooxcieAudioRecorder", "Prepare is called on an illegal state");
			e.printStackTrace();
			release();
			state = RecorderState.ERROR;
			throw new IllegalStateException(e.getMessage());
		}
	}
	
	
	/**
	 * prepare() requires the INITIALIZING state, so a second start on the same object throws.
	 */
	public void start()
	{
		// if already recording ,then stop and restart again
		if(state == RecorderState.RECORDING)
			stop();
		
		prepare();
		startRecording();
	}
	
	public void stop()
	{
		stopRecording();
		release();
	}
	
	
	private void startRecording() {
		
		if (state == RecorderState.READY)
		{
			Log.d("LooxcieLive :: LooxcieAudioRecorder", "Audiorecord: starting audio record");
			// actual recording
			recorder.startRecording();
			// new Handler() needs a Looper on the calling thread. The first read primes the
			// notification callbacks.
			new Handler().postDelayed(new DelayedReadTask(this), readDelayMs);
			state = RecorderState.RECORDING;
		}
		else{
			Log.d("LooxcieLive :: LooxcieAudioRecorder", "start() called on illegal state");
			state = RecorderState.ERROR;
			throw new IllegalStateException( "Start recording is called when LooxcieAudio Recorder is not ready");
		}
	}
	

	private void stopRecording() {

		// Stop the previous recording if there's one
		if (state == RecorderState.RECORDING) {

			if (recorder != null){
				recorder.stop();
			}
			
			state = RecorderState.STOPPED;

		} else {
			Log.d("LooxcieLive :: LooxcieAudioRecorder",
					"stop() called on illegal state");

			state = RecorderState.ERROR;
		}
	}
	


	/**
	 * Stops recording if needed and releases the recorder.
	 */

	private void release() {

		// Cleanup if recording
		if (state == RecorderState.RECORDING)
			stopRecording();

		// Release the recorder
		if (recorder != null)
			recorder.release();
	}

}
