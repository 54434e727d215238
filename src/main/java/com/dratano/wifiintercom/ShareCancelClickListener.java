/*
 * Handles the cancel button of a file share and stops the animation. While the app's call state is
 * CALL_STATE_INCALL, it sends a cancel to the peer and stops receiving; otherwise it declines the
 * request. In both cases it stops sending and finishes whichever activity is current.
 */
package com.dratano.wifiintercom;

import android.view.View;

import com.dratano.wifiintercom.network.WifiTalkieUtil;

class ShareCancelClickListener implements View.OnClickListener {

	final WifiTalkieShareFileActivity activity;

	ShareCancelClickListener(WifiTalkieShareFileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.stopShareAnimation();

		if (activity.app.getCallState() == CallState.CALL_STATE_INCALL) {
			activity.app.cancelShare(activity.contact,WifiTalkieUtil.getIpAddress(activity.getApplicationContext()));
			activity.app.stopFileReceiving();
		} else {
			activity.app.declineShare(activity.contact,WifiTalkieUtil.getIpAddress(activity.getApplicationContext()));
		}

		activity.app.stopFileSending();
		BaseActivity.getCurrentActivity().finish();
	}
}
