// Stand-in for Google Mobile Ads' AdListener (no registry serves the SDK): the two callbacks the app uses.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
