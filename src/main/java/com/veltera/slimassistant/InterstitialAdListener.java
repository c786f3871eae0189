package com.veltera.slimassistant;

import com.google.android.gms.ads.AdListener;

class InterstitialAdListener extends AdListener {

	final MainActivity activity;

	InterstitialAdListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
        activity.adRetryCount = 0;
	}

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        // adRetryCount counts retries. A failure requests again until 5 retries are used, then
        // the count resets to 0.
        if(activity.adRetryCount < 5) {
            activity.adRetryCount++;
            activity.adView.loadAd(activity.adRequest);
        } else {
            activity.adRetryCount = 0;
        }
    }

}
