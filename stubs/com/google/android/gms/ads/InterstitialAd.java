// Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service that is not rebuilt.
// An ad never loads: isLoaded() is false, so the screens that wait for one go on at once.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
