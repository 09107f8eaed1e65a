/*
 * Acts as the main menu. When no user is cached in Constant.SabitUser it sends the user to login
 * and finishes. It shows the management button for group 100, starts the Senkronizasyon service if
 * it is not already running, and shows the RutIslem button when the local SCDB has a row uuid for
 * the user. Each creation and resume copies Constant.servissayac into Constant.sonmenugiris and
 * re-reads that uuid. The Show methods each open one screen.
 */
package com.raldavan.stokcari;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.raldavan.stokcari.Constant.Constant;
import com.raldavan.stokcari.StokCariDb.SCDB;
import com.raldavan.stokcari.StokCariSevice.Senkronizasyon;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class MenuActivity extends AppCompatActivity {

    Button buttonYonetim;
    Button buttonYetkiliRutIslem;
    SCDB db;
    String yetkiliRutRowuuid;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // Copied again in onResume, so sonmenugiris always holds the counter value from the latest
        // visit to this menu.
        Constant.sonmenugiris = Constant.servissayac;
        // The ads SDK is initialized before the banner request below is built and loaded.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");


        mAdView = (AdView) findViewById(R.id.adView);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);


        db = new SCDB(getApplicationContext());

        buttonYonetim = (Button) findViewById(R.id.buttonYonetim);
        buttonYetkiliRutIslem = (Button) findViewById(R.id.buttonYetkiliRutIslem);

        yetkiliRutRowuuid = "";

        // finish() does not end onCreate, so the code below still runs; the separate null check
        // stops it from dereferencing the missing user.
        if (Constant.SabitUser == null) {
            Intent i = new Intent(getApplicationContext(), login.class);
            startActivity(i);
            finish();
        }

        if (Constant.SabitUser != null) {

            // Register gives the user it creates groupid 100, so that user sees this button.
            if (Constant.SabitUser.groupid == 100) {
                buttonYonetim.setVisibility(View.VISIBLE);
            }

        }
        // Starts the sync service only when servisCalisiyormu finds no running instance, and sets
        // Constant.simdisenkronize to 1 only in that case.
        if (!servisCalisiyormu()) {
            Intent intent = new Intent(getApplicationContext(), Senkronizasyon.class);
            startService(intent);
            Constant.simdisenkronize = 1;
        }
        fillYetkiliRutrowuuid();
    }

    @Override
    public void onResume() {
        super.onResume();

        Constant.sonmenugiris = Constant.servissayac;
        fillYetkiliRutrowuuid();
    }

    private void fillYetkiliRutrowuuid() {
        try {
            // With no cached user this throws, and the catch redirects to login, unless onCreate
            // has already done so and finished.
            yetkiliRutRowuuid = db.GetYetkiliRutRowuuidByYetkiliId(Constant.SabitUser.id);
        } catch (Exception e) {
            if (!isFinishing()) {
                Intent i = new Intent(getApplicationContext(), login.class);
                startActivity(i);
                finish();
            }
        }

        // Any uuid of three characters or fewer hides the button. For example, the initial empty
        // string has length 0, which gives GONE.
        if (yetkiliRutRowuuid.length() > 3) {
            buttonYetkiliRutIslem.setVisibility(View.VISIBLE);
        } else {
            buttonYetkiliRutIslem.setVisibility(View.GONE);
        }
    }

    public void ShowYetkiliRutRowIslem(View v) {
        Intent i = new Intent(getApplicationContext(), RutIslem.class);
        // Passes the uuid read on the latest create or resume.
        i.putExtra("uuid", yetkiliRutRowuuid);
        startActivity(i);
    }


    public boolean servisCalisiyormu() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, and each entry is matched by the full
        // class name of Senkronizasyon.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (Senkronizasyon.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Opens UserProfil, not KullaniciBilgileriGuncelle.
     */
    public void ShowKullaniciBilgileriGuncelle(View v) {
        Intent i = new Intent(getApplicationContext(), UserProfil.class);
        startActivity(i);

    }

    public void ShowTest(View v) {
        Intent i = new Intent(getApplicationContext(), TestActivity.class);
        startActivity(i);

    }
    public void ShowUserList(View v) {
        Intent i = new Intent(getApplicationContext(), YeniUserList.class);
        startActivity(i);

    }
    public void ShowRutYonetimMenu(View v) {
        Intent i = new Intent(getApplicationContext(), RutYonetimiMenu.class);
        startActivity(i);

    }

    public void ShowYonetimMenu(View v) {
        Intent i = new Intent(getApplicationContext(), YonetimMenu.class);
        startActivity(i);

    }

    public void ShowCariList(View v) {
        Intent i = new Intent(getApplicationContext(), CariList.class);
        startActivity(i);

    }

    public void ShowStokList(View v) {
        Intent i = new Intent(getApplicationContext(), StokList.class);
        startActivity(i);

    }

    public void ShowislemMenu(View v) {
        Intent i = new Intent(getApplicationContext(), islemMenu.class);
        startActivity(i);

    }

    public void ShowRaporMenu(View v) {
        Intent i = new Intent(getApplicationContext(), RaporMenu.class);
        startActivity(i);

    }

    public void ShowAyarlar(View v) {
        Intent i = new Intent(getApplicationContext(), Ayarlar.class);
        startActivity(i);

    }

    public void ShowSupportMessage(View v) {
        Intent i = new Intent(getApplicationContext(), SupportMessage.class);
        startActivity(i);

    }


}
