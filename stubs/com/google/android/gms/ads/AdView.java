// Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service that is not rebuilt.
// A plain View that layouts can hold; an ad never loads into it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
