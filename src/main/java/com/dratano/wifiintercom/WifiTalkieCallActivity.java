/*
 * Runs the call screen. onCreate reads caller_ip and call_mode from the intent, looks up the
 * contact and builds the views. In MODE_ANSWER the answer button is hidden and a call request is
 * sent. Otherwise the ringtone plays and the call notification is cleared. When the app reports
 * acceptance, the status shows connected and CallTimerTask is posted on uiHandler; a cancellation
 * closes the screen.
 */
package com.dratano.wifiintercom;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dratano.wifiintercom.network.WifiTalkieContact;
import com.dratano.wifiintercom.network.WifiTalkieUtil;

public class WifiTalkieCallActivity extends BaseActivity {
	private final String logTag = "WifiTalkie::WifiTalkieCallActivity";
	/**
	 * MODE_CALL is the default when the intent has no call_mode.
	 */
	public static int MODE_CALL = 0;
	public static int MODE_ANSWER = 1;
	int callMode = MODE_CALL;
	WifiTalkieContact caller = null;
	TextView statusView = null;
	TextView timeView = null;
	Handler uiHandler;
	View.OnClickListener cancelListener = new CancelClickListener(this);
	View.OnClickListener answerListener = new AnswerCallClickListener(this);
	int elapsedSeconds = 0;
	/**
	 * Delay in milliseconds between timer ticks.
	 */
	int tickInterval = 1000;// Every 1 Second
	Runnable updateTimeTask = new CallTimerTask(this);

	private void setupViews() {
		setContentView(R.layout.call_handle);
		findViewById(R.id.answer_call_btn)
				.setOnClickListener(answerListener);
		findViewById(R.id.cancel_call_btn).setOnClickListener(
				cancelListener);
		statusView = (TextView) findViewById(R.id.call_status);
		timeView = (TextView) findViewById(R.id.call_time);
		if (callMode == MODE_ANSWER) {
			findViewById(R.id.answer_call_btn).setVisibility(View.GONE);
			app.requestCall(caller,WifiTalkieUtil.getIpAddress(getApplicationContext()));
		} else {
			WifiTalkieUtil.playRingtone(getApplicationContext());
			app.cancelCallNotification();
		}
		((TextView) findViewById(R.id.caller_name)).setText(caller.getName());
	}

	/**
	 * Any pending tick is removed before posting, so a repeated acceptance does not start a second
	 * timer chain.
	 */
	final void startTimer() {
		if (uiHandler == null)
			uiHandler = new Handler();
		uiHandler.removeCallbacks(updateTimeTask);
		uiHandler.post(updateTimeTask);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(logTag, "onCreate()");
		super.onCreate(savedInstanceState);
		String callerIp = getIntent().getStringExtra("caller_ip");
		callMode = getIntent().getIntExtra("call_mode", MODE_CALL);
		// caller is null when the IP is not in contacts, but setupViews reads its name.
		caller = this.app.findContact(callerIp);
		setupViews();
	}

	@Override
	public void onCallCancelled(String peerIp) {
		super.onCallCancelled(peerIp);
		finish();
	}

	@Override
	public void onCallAccepted(String peerIp) {
		super.onCallAccepted(peerIp);
		statusView.setText(getString(R.string.call_Stat_Connected));
		startTimer();
	}

}
