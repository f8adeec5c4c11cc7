// Stand-in for Facebook Audience Network's NativeAdBase: every load fails with no fill, so the
// asset getters have nothing to return.
package com.facebook.ads;

public abstract class NativeAdBase implements Ad {

    private NativeAdListener adListener;

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        if (adListener != null) {
            adListener.onError(this, AdError.NO_FILL);
        }
    }

    public void downloadMedia() {
    }

    public void unregisterView() {
    }

    public void destroy() {
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }
}
