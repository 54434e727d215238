/*
 * Holds a file name so the failure can run as a Runnable, then reports it to the given screen's
 * onShareFailed.
 */
package com.dratano.wifiintercom;

class ShareFailedRunnable implements Runnable {

	final WifiTalkieApp app;
	private final BaseActivity activity;
	private final String name;

	ShareFailedRunnable(WifiTalkieApp app, BaseActivity activity, String name) {
		this.app = app;
		this.activity = activity;
		this.name = name;
	}

	@Override
	public void run() {
		activity.onShareFailed(name);
	}
}
