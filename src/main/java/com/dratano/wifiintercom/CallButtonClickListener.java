/*
 * Per-row click handler that passes a dial-button press for one contact to the activity held by
 * the adapter that created it.
 */
package com.dratano.wifiintercom;

import android.view.View;

import com.dratano.wifiintercom.network.WifiTalkieContact;

class CallButtonClickListener implements View.OnClickListener {

	final CallListAdapter adapter;
	private final WifiTalkieContact contact;

	CallButtonClickListener(CallListAdapter adapter,
			WifiTalkieContact contact) {
		this.adapter = adapter;
		this.contact = contact;
	}

	@Override
	public void onClick(View v) {
		adapter.activity.onDialContactClicked(contact);

	}

}
