/*
 * Shows a screen with a request button, handled by RequestFeatureClickListener, and a banner ad.
 */
package com.dratano.wifiintercom;

import android.os.Bundle;
import android.util.Log;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class WifiTalkieRequestFeatureActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("WifiTalkie::WifiTalkieRequestFeatureActivity", "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.request_desktop_app);
		findViewById(R.id.request_btn).setOnClickListener(
						new RequestFeatureClickListener(this));
		AdView adView = (AdView) findViewById(R.id.adView);
		// A default AdRequest with no targeting fills the banner.
		adView.loadAd(new AdRequest());
	}
}
