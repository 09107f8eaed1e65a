/*
 * Builds an Intent for the chosen screen and starts it, leaving this menu on the back stack so
 * that closing that screen returns here.
 */
package com.raldavan.stokcari;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Management menu, reached only through MenuActivity's admin button: each button starts one
 * company screen, with no extras. Geri closes only this menu.
 */
public class YonetimMenu extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yonetim_menu);
    }

    /**
     * Each handler takes a View only to fit a click callback and never reads it, so tests call
     * them with null.
     */
    public void ShowCompanyDetail(View view) {
        Intent i = new Intent(getApplicationContext(), CompanyDetail.class);
        startActivity(i);
    }

    public void ShowDepoList(View view) {
        Intent i = new Intent(getApplicationContext(), DepoList.class);
        startActivity(i);
    }

    public void ShowKasaList(View view) {
        Intent i = new Intent(getApplicationContext(), KasaList.class);
        startActivity(i);
    }

    public void ShowUserList(View view) {
        // YeniUserList loads its list from the server in its own onCreate, so no data needs to
        // travel with this intent.
        Intent i = new Intent(getApplicationContext(), YeniUserList.class);
        startActivity(i);
    }

    public void Geri(View view) {
        this.finish();
    }
}
