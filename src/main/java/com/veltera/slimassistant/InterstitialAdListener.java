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
        activity.pendingAction = 0;
	}

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        // pendingAction counts retries. A failure requests again until 5 retries are used, then
        // the count resets to 0.
        if(activity.pendingAction < 5) {
            activity.pendingAction++;
            activity.adView.loadAd(activity.adRequest);
        } else {
            activity.pendingAction = 0;
        }
    }

}
