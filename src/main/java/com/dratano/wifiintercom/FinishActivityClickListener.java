/*
 * Dialog button handler that closes the given activity. ShareDialogs uses it for the OK button of
 * the share-failed dialog.
 */
package com.dratano.wifiintercom;

import android.app.Activity;
import android.content.DialogInterface;

class FinishActivityClickListener implements DialogInterface.OnClickListener {

	private final Activity activity;

	FinishActivityClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
