// Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service that is not rebuilt.
// Only the members the app calls; no ad is ever fetched or shown.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
