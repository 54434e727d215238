package com.dratano.wifiintercom.network;

/**
 * simple callback implementation to return the recorded audio data 
 *
 */
public interface AudioDataListener {

	/**
	 * onAudioData method call back
	 * 
	 * @param buffer
	 *            the recorded pcm bytes
	 */
	public void onAudioData(byte[] buffer);

}
