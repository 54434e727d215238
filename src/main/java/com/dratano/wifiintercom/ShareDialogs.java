/*
 * Builds the modal dialogs shown when a file transfer ends. Neither dialog can be dismissed by
 * back or an outside tap, and each OK button finishes the activity. The success dialog can add a
 * second button that opens the received file.
 */
package com.dratano.wifiintercom;

import android.app.Activity;
import android.app.AlertDialog;

public class ShareDialogs {

	public static void showShareFailed(Activity activity, String filename,
			String destName) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);

		String msg = String.format(
				activity.getString(R.string.share_fail_msg), filename,
				destName);
		dialogBuilder.setMessage(msg);
		dialogBuilder.setCancelable(false);
		dialogBuilder.setTitle(activity.getString(R.string.share_fail_title));
		dialogBuilder.setPositiveButton(
				activity.getString(android.R.string.ok),
				new FinishActivityClickListener(activity));
		dialogBuilder.create().show();
	}

	/**
	 * offerToOpen adds a negative button. A name ending in .apk or .APK gets the install label
	 * instead of the open label; for example, app.apk shows install. fileName is passed unchanged
	 * to openReceivedFile.
	 */
	public static void showShareSucceeded(BaseActivity activity,
			String fileName, String desName, boolean offerToOpen) {

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);

		String msg = String.format(
				activity.getString(R.string.share_success_msg), fileName,
				desName);

		dialogBuilder.setMessage(msg);
		dialogBuilder.setCancelable(false);
		dialogBuilder.setTitle(activity.getString(R.string.share_success_title));
		dialogBuilder.setPositiveButton(
				activity.getString(android.R.string.ok),
				new FinishOnClickListener(activity));
		if (offerToOpen) {
			String title = activity.getString(R.string.open_file_title);
			if (fileName.endsWith(".apk") || fileName.endsWith(".APK"))
				title = activity.getString(R.string.install_file_title);
			dialogBuilder.setNegativeButton(title, new OpenFileClickListener(
					activity, fileName));
		}
		dialogBuilder.create().show();
	}

}
