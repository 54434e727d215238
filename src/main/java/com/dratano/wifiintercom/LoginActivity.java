/*
 * Shows the login screen, where the user types a name into a text field whose button starts
 * disabled. A LoginTextWatcher and a LoginClickListener, both given this activity, handle typing
 * and the button press. The field is prefilled with the last stored login name.
 */
package com.dratano.wifiintercom;

import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;

public class LoginActivity extends BaseActivity{
	EditText loginText;
	Button loginButton;
	TextWatcher textWatcher = new LoginTextWatcher(this);
	@Override
	public void onBackPressed() {
		// Back does not use the default behaviour; it passes RESULT_OK and 100 to
		// finishWithResult.
		finishWithResult(RESULT_OK, 100);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("wifiTalkie::LoginActivity", "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView( R.layout.wifitalkie_login );
		loginText = ( EditText )findViewById( R.id.login_txt );
		loginButton = ( Button )findViewById( R.id.login_btn );
		loginText.addTextChangedListener( textWatcher );
		// The watcher is attached before the prefill below, so the setText call also passes
		// through it.
		loginButton.setEnabled( false );
		loginButton.setOnClickListener(new LoginClickListener(this));
		final String loginName = Preferences.getLastLoginName();
			if( loginName != null ){
				loginText.setText( loginName );
			}
	}

}
