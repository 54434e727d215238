/*
 * Dialog button handler that asks the activity to open a received file, using the file name
 * captured when the dialog was built.
 */
package com.dratano.wifiintercom;

import android.content.DialogInterface;

class OpenFileClickListener implements DialogInterface.OnClickListener {
	private final BaseActivity activity ;
	private final String filePath;
	
	OpenFileClickListener(final BaseActivity activity,final String filePath){
		this.activity = activity;
		this.filePath=filePath;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		 activity.openReceivedFile(filePath);
	}
}
