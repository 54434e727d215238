/*
 * Ticks the call timer. Each run adds one second, shows the formatted total, then posts itself
 * again on the UI handler after tickInterval, so it repeats until it is removed from the handler.
 */
package com.dratano.wifiintercom;

import com.dratano.wifiintercom.network.WifiTalkieUtil;

class CallTimerTask implements Runnable {

	final WifiTalkieCallActivity activity;

	CallTimerTask(WifiTalkieCallActivity activity) {
		this.activity= activity;
	}

	@Override
	public void run() {
		if(activity.timeView != null) {
			activity.elapsedSeconds += 1;

			activity.timeView.setText(WifiTalkieUtil.formatDuration(activity.elapsedSeconds));
		}
		activity.uiHandler.postDelayed(this, activity.tickInterval);
	}
	
}
