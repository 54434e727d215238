/*
 * Holds a file name so the completion can run as a Runnable, then reports it to the given screen's
 * onShareFinished.
 */
package com.dratano.wifiintercom;

class ShareFinishedRunnable implements Runnable {

	final WifiTalkieApp app;
	private final BaseActivity activity;
	private final String name;

	ShareFinishedRunnable(WifiTalkieApp app, BaseActivity activity, String name) {
		this.app = app;
		this.activity = activity;
		this.name = name;
	}

	@Override
	public void run() {
		activity.onShareFinished(name);
	}
}
