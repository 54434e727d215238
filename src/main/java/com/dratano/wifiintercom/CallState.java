package com.dratano.wifiintercom;

/**
 * The single call or share state that WifiTalkieApp tracks.
 */
public enum CallState {
	/**
	 * CallTest expects INCALL once an incoming call is answered, and FREE after either side ends a
	 * call.
	 */
	CALL_STATE_FREE, CALL_STATE_CONNECTING, CALL_STATE_INCALL
}
