package com.dratano.wifiintercom;

class PercentageRunnable implements Runnable {

	final WifiTalkieApp app;
	private final BaseActivity activity;
	private final int percentage;
	private final int seconds;
	private final int total;

	PercentageRunnable(WifiTalkieApp app, BaseActivity activity, int percentage, int seconds,
			int total) {
		this.app = app;
		this.activity = activity;
		this.percentage = percentage;
		this.seconds = seconds;
		this.total = total;
	}

	@Override
	public void run() {
		activity.onTransferProgress(percentage, seconds, total);
	}
}
