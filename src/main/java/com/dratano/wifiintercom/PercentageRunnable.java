/*
 * Holds one progress update so it can run as a Runnable, then hands the percentage, current and
 * total amounts unchanged to the given screen's onTransferProgress.
 */
package com.dratano.wifiintercom;

class PercentageRunnable implements Runnable {

	final WifiTalkieApp app;
	private final BaseActivity activity;
	private final int percentage;
	private final int current;
	private final int total;

	PercentageRunnable(WifiTalkieApp app, BaseActivity activity, int percentage, int current,
			int total) {
		this.app = app;
		this.activity = activity;
		this.percentage = percentage;
		this.current = current;
		this.total = total;
	}

	@Override
	public void run() {
		activity.onTransferProgress(percentage, current, total);
	}
}
