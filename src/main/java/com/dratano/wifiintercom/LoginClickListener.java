package com.dratano.wifiintercom;

import android.app.Activity;
import android.view.View;

class LoginClickListener implements View.OnClickListener {

	final LoginActivity activity;

	LoginClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The main screen starts the services only for a name saved before, so the first sign-in
		// starts them here.
		boolean firstSignIn = !activity.app.isLoggedIn();
		Preferences.setLastLoginName(activity.loginText.getText().toString());
		if (firstSignIn)
			activity.app.startServices();
		// 100 matches the request code that showLoginDialog uses.
		activity.finishWithResult(Activity.RESULT_OK, 100);
	}
}
