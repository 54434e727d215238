package com.dratano.wifiintercom;

/**
 * Hands one received audio frame to the player. A frame that arrives before the player exists is
 * dropped.
 */
class AudioRunnable implements Runnable {

	final WifiTalkieApp app;
	private final byte[] data;

	AudioRunnable(WifiTalkieApp app, byte[] data) {
		this.app = app;
		this.data = data;
	}

	@Override
	public void run() {
		// The player exists once a call has started its services.
		if (app.audioPlayer != null)
			app.audioPlayer.write(data);
	}
}
