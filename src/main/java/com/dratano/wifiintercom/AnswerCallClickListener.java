/*
 * Handles the answer button on the call screen. It accepts the call from the stored caller with
 * this device's IP address, shows the connected status, hides the answer button and starts the
 * elapsed-time counter.
 */
package com.dratano.wifiintercom;

import android.view.View;

import com.dratano.wifiintercom.network.WifiTalkieUtil;

class AnswerCallClickListener implements View.OnClickListener {

	final WifiTalkieCallActivity activity;
	
	AnswerCallClickListener(final WifiTalkieCallActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.app.acceptCall(activity.caller,WifiTalkieUtil.getIpAddress(activity.getApplicationContext()));
		activity.statusView.setText(activity.getString(R.string.call_Stat_Connected));
		activity.findViewById(R.id.answer_call_btn).setVisibility(View.GONE);
		activity.startTimer();
	}

}
