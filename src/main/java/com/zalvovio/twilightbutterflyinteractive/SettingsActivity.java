/*
 * Shows the preference screen built from the settings XML and loads an interstitial ad, which
 * appears as soon as it is received; the other ad callbacks do nothing.
 */
package com.zalvovio.twilightbutterflyinteractive;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

public class SettingsActivity extends PreferenceActivity implements AdListener {
	private InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		interstitial = new InterstitialAd(this, "YOUR_AD_UNIT_ID");
		AdRequest adRequest = new AdRequest();
		interstitial.loadAd(adRequest);
		// The listener is attached after loadAd, so onReceiveAd below shows the ad once loading
		// succeeds.
		interstitial.setAdListener(this);
	}
	
	@Override
    public void onDismissScreen(Ad ad) {}
	
	@Override
    public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {}
	
	@Override
    public void onLeaveApplication(Ad ad) {}
	
	@Override
    public void onPresentScreen(Ad ad) {}
	
	@Override
    public void onReceiveAd(Ad ad) {
		// Only the interstitial created in onCreate is shown.
		if (ad == interstitial)interstitial.show();
	}
}
