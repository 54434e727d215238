/*
 * Stand-in for the ad service's banner view: the ad network is not part of this build, so this
 * view takes its place in the layouts and shows no ad. As an empty layout it takes no height.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows no ad: the view stays empty.
	 */
	public void loadAd(AdRequest request) {
	}
}
