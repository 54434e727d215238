package com.dratano.wifiintercom;

import android.view.View;

class RequestFeatureClickListener implements View.OnClickListener {
	final WifiTalkieRequestFeatureActivity activity;
	
	RequestFeatureClickListener(final WifiTalkieRequestFeatureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		// Passes the arguments -1 and 103 unchanged to sendRequest.
		activity.sendRequest(-1,103);
	}
}
