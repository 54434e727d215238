package com.dratano.wifiintercom;

import android.view.View;

class CallButtonClickListener implements View.OnClickListener {

	final CallListAdapter adapter;
	private final com.dratano.wifiintercom.network.WifiTalkieContact contact;

	CallButtonClickListener(CallListAdapter adapter,
			com.dratano.wifiintercom.network.WifiTalkieContact contact) {
		this.adapter = adapter;
		this.contact = contact;
	}

	@Override
	public void onClick(View v) {
		// Hands the dial action to the activity that owns the adapter.
		adapter.activity.onDialContactClicked(contact);

	}

}
