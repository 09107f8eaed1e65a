/*
 * Report menu: onCreate loads a banner ad, and each Show method opens one report screen through an
 * explicit Intent. Geri finishes this screen to return to the one beneath it.
 */
package com.raldavan.stokcari;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class RaporMenu extends AppCompatActivity {

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rapor_menu);
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");


        // This layout's ad view has its own id, adView4, separate from the one in MenuActivity.
        mAdView = (AdView) findViewById(R.id.adView4);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);

    }


    public void ShowCariGecmis(View v) {
        Intent i = new Intent(getApplicationContext(), CariGecmis.class);
        startActivity(i);

    }

    public void ShowKasaGecmis(View v) {
        Intent i = new Intent(getApplicationContext(), KasaGecmis.class);
        startActivity(i);

    }
    public void ShowDepoStokGecmis(View v) {
        Intent i = new Intent(getApplicationContext(), DepoStokGecmis.class);
        startActivity(i);

    }
    public void ShowDepoStokMiktar(View v) {
        Intent i = new Intent(getApplicationContext(), DepoStokMiktari.class);
        startActivity(i);

    }
    public void ShowKarDurumu(View v) {
        Intent i = new Intent(getApplicationContext(), KarRaporu.class);
        startActivity(i);

    }
    public void ShowVarliklar(View v) {
        Intent i = new Intent(getApplicationContext(), Varliklar.class);
        startActivity(i);

    }
    /**
     * Opens BelgeGecmis, despite the method name.
     */
    public void ShowAnlikIslem(View v) {

        Intent i = new Intent(getApplicationContext(), BelgeGecmis.class);
        startActivity(i);
    }
    public void ShowIslemGecmisi(View v) {

        Intent i = new Intent(getApplicationContext(), IslemGecmisi.class);
        startActivity(i);
    }
    /**
     * Only finishes this activity and starts nothing, so the back stack returns to the screen that
     * opened it.
     */
    public void Geri(View v) {
        finish();
    }

}
