/*
 * Reacts to each connectivity broadcast by reading the current Wi-Fi state, not the intent's
 * contents. It passes 1 to setActivityState when Wi-Fi is connected and 0 otherwise. Missing Wi-Fi
 * network info counts as disconnected.
 */
package com.dratano.wifiintercom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Activates the current screen while Wi-Fi is connected and deactivates it otherwise.
 */
class ConnectivityReceiver extends BroadcastReceiver {

	final WifiTalkieApp app;

	ConnectivityReceiver(WifiTalkieApp app) {
		this.app = app;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		app.setActivityState((wifi != null && wifi.isConnected()) ? 1 : 0);
	}
}
