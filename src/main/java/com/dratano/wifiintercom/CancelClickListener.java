package com.dratano.wifiintercom;

import android.view.View;

import com.dratano.wifiintercom.network.WifiTalkieUtil;

/**
 * Ends the call from the call screen's cancel button.
 */
class CancelClickListener implements View.OnClickListener {

	final WifiTalkieCallActivity activity;

	CancelClickListener(final WifiTalkieCallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The side that placed the call ends it as the caller, the side that was rung as the
		// receiver; either passes this device's IP.
		String myIp = WifiTalkieUtil.getIpAddress(activity.getApplicationContext());
		// endCallAsCaller leads Bob to receive command 405 and endCallAsReceiver to receive 406,
		// as CallTest checks.
		if (activity.callMode == WifiTalkieCallActivity.MODE_ANSWER)
			activity.app.endCallAsCaller(activity.caller, myIp);
		else
			activity.app.endCallAsReceiver(activity.caller, myIp);
		// The screen closes at once, without waiting for the peer to reply.
		activity.finish();
	}
}
