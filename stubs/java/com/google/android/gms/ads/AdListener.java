// Stand-in for Google Mobile Ads' AdListener: callbacks of interstitial and native ad loads.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
