/*
 * Opens the share screen in outgoing mode, with this listener's contact address as the target,
 * started from the adapter's screen. Each instance is bound to one contact.
 */
package com.dratano.wifiintercom;

import android.content.Intent;
import android.view.View;

import com.dratano.wifiintercom.network.WifiTalkieContact;

class ShareFileClickListener implements View.OnClickListener {

	final CallListAdapter adapter;
	private final WifiTalkieContact contact;

	ShareFileClickListener(CallListAdapter adapter,
			WifiTalkieContact contact) {
		this.adapter = adapter;
		this.contact = contact;
	}

	@Override
	public void onClick(View v) {
		// Opens the file picker to send a file to this contact.
		adapter.activity.startActivity(new Intent(adapter.activity, WifiTalkieShareFileActivity.class)
				.putExtra("file_share_target_key", contact.getAddress())
				.putExtra("share_mode", WifiTalkieShareFileActivity.MODE_OUTGOING));
	}
}
