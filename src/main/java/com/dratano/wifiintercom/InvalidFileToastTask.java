/*
 * Runnable posted to the UI thread to show a short invalid-file-type toast after no app could be
 * found to open a file.
 */
package com.dratano.wifiintercom;

import android.widget.Toast;

class InvalidFileToastTask implements Runnable {
	final WifiTalkieShareFileActivity activity;

	InvalidFileToastTask(WifiTalkieShareFileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Toast.makeText(activity,
				activity.getString(R.string.invalid_file_type),
				Toast.LENGTH_SHORT).show();
	}
}
