/*
 * Handles the accept button for an incoming share. It starts the animation and prepares receiving
 * for the offered path and size. It then confirms to the sender and swaps the button for the
 * progress layout.
 */
package com.dratano.wifiintercom;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dratano.wifiintercom.network.WifiTalkieUtil;

import java.net.SocketException;

class ShareStartClickListener implements View.OnClickListener {

	final WifiTalkieShareFileActivity activity;

	ShareStartClickListener(WifiTalkieShareFileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startShareAnimation();

		// A SocketException is only logged and toasted. The confirmation below still runs, so the
		// peer is told to send.
		try {
			activity.app.startFileReceiving(activity.filePath, activity.fileSize);
		} catch (SocketException e) {
			Log.d("WifiTalkie::WifiTalkieBrowser", "File Sharing error");
			Toast.makeText(activity.app, "File sharing Error", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

		activity.app.confirmShare(activity.contact,WifiTalkieUtil.getIpAddress(activity.getApplicationContext()));
		v.setVisibility(View.GONE);
		activity.findViewById(R.id.fileshare_progress_layout).setVisibility(
				View.VISIBLE);
	}

}
