/*
 * Stand-in for Google's ads SDK, which no registry here serves: a plain grey box where the banner
 * goes, showing the word "Ad" once an ad is loaded. No network, no real ads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TextView here, unlike Google's AdView, which is a ViewGroup.
 */
public class AdView extends TextView {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.LTGRAY);
		setGravity(Gravity.CENTER);
	}

	public void loadAd(AdRequest request) {
		setText("Ad");
	}
}
