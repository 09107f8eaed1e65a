/*
 * Menu screen that only navigates. Each View-taking method starts RutPlanlariList, AcikRutlar or
 * KapaliRutlar with a plain Intent that carries no extras, and Geri finishes the menu to return to
 * the previous screen.
 */
package com.raldavan.stokcari;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class RutYonetimiMenu extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rut_yonetimi_menu);
    }

    public void ShowRutPlanlariList(View view) {
        // The application context is used to build the Intent, and the menu stays on the back
        // stack beneath the started screen.
        Intent i = new Intent(getApplicationContext(), RutPlanlariList.class);
        startActivity(i);
    }

    public void ShowAcikRutlarList(View view) {
        Intent i = new Intent(getApplicationContext(), AcikRutlar.class);
        startActivity(i);
    }

    public void ShowKapaliRutlarList(View view) {
        Intent i = new Intent(getApplicationContext(), KapaliRutlar.class);
        startActivity(i);
    }

    public void Geri(View view) {
        this.finish();
    }
}
