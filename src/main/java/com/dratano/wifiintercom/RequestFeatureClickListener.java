/*
 * Button handler for the feature-request screen. It closes the screen and reports success back
 * through finishWithResult.
 */
package com.dratano.wifiintercom;

import android.app.Activity;
import android.view.View;

class RequestFeatureClickListener implements View.OnClickListener {
	final WifiTalkieRequestFeatureActivity activity;
	
	RequestFeatureClickListener(final WifiTalkieRequestFeatureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		// Returns RESULT_OK for request 103 and closes the screen.
		activity.finishWithResult(Activity.RESULT_OK,103);
	}
}
