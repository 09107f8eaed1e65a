/*
 * Starts the chosen document screen on top of this menu without finishing it, so leaving a
 * document returns here to pick the next one.
 */
package com.raldavan.stokcari;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Document menu. The first nine handlers open Alis with the int extra "belgeType" 1 to 9, the
 * others open HizliNakitSatis and CekSenetList with no extras. Geri closes only this menu.
 */
public class islemMenu extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_islem_menu);
    }

    /**
     * Every Alis handler builds a new Intent, so one button's extra never leaks into another's;
     * Alis can tell the nine apart only by this number, for example ShowAlis sends 1 and
     * ShowAlisIade sends 7 to the same class.
     */
    public void ShowAlis(View v) {
        Intent i = new Intent(getApplicationContext(), Alis.class);
        // These numbers must stay in step with how Alis reads belgeType, since the target class is
        // the same for all nine handlers.
        i.putExtra("belgeType", 1);
        startActivity(i);
    }

    public void ShowSatis(View v) {
        Intent i = new Intent(getApplicationContext(), Alis.class);
        i.putExtra("belgeType", 2);
        startActivity(i);
    }

    public void ShowDepoTransfer(View v) {
        Intent i = new Intent(getApplicationContext(), Alis.class);
        i.putExtra("belgeType", 3);
        startActivity(i);
    }

    public void ShowTahsilat(View v) {
        Intent i = new Intent(getApplicationContext(), Alis.class);
        i.putExtra("belgeType", 4);
        startActivity(i);
    }

    public void ShowTediye(View v) {
        Intent i = new Intent(getApplicationContext(), Alis.class);
        i.putExtra("belgeType", 5);
        startActivity(i);
    }

    public void ShowKasaTransfer(View v) {
        Intent i = new Intent(getApplicationContext(), Alis.class);
        i.putExtra("belgeType", 6);
        startActivity(i);
    }

    public void ShowAlisIade(View v) {
        Intent i = new Intent(getApplicationContext(), Alis.class);
        i.putExtra("belgeType", 7);
        startActivity(i);
    }

    public void ShowSatisIade(View v) {
        Intent i = new Intent(getApplicationContext(), Alis.class);
        i.putExtra("belgeType", 8);
        startActivity(i);
    }

    public void ShowFire(View v) {
        Intent i = new Intent(getApplicationContext(), Alis.class);
        i.putExtra("belgeType", 9);
        startActivity(i);
    }

    /**
     * HizliNakitSatis and CekSenetList are separate classes, so the target class alone selects the
     * screen.
     */
    public void ShowHizliNakitSatis(View v) {
        Intent i = new Intent(getApplicationContext(), HizliNakitSatis.class);
        startActivity(i);
    }

    public void ShowCekSenetList(View v) {
        Intent i = new Intent(getApplicationContext(), CekSenetList.class);
        startActivity(i);
    }

    /**
     * finish closes only this menu, so the screen it was opened from is shown again.
     */
    public void Geri(View v) {
        finish();
    }
}
