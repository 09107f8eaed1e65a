// Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service that is not rebuilt.
// The callbacks the app overrides; the stand-in never calls them, since no ad loads.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
