/*
 * Holds the settings screen. The auto-sync spinner position is loaded from and saved to the
 * ayarlar preferences as an interval value. Buttons set a sync request, recalculate Cari, Stok and
 * Kasa data one record at a time, or open the printer setup screen.
 */
package com.raldavan.stokcari;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Spinner;
import android.widget.Toast;

import com.raldavan.stokcari.Constant.Constant;
import com.raldavan.stokcari.DTO.Cari;
import com.raldavan.stokcari.DTO.Kasa;
import com.raldavan.stokcari.DTO.Stok;
import com.raldavan.stokcari.StokCariDb.SCDB;

public class Ayarlar extends AppCompatActivity {
    Spinner spinnerAutoSenkronizasyon;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    SCDB db;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ayarlar);
        spinnerAutoSenkronizasyon = findViewById(R.id.spinnerAutoSenkronizasyon);
        preferences = getSharedPreferences("ayarlar", MODE_PRIVATE);
        // Positions 0, 1 and 2 stand for 60, 180 and 360. Any other stored value, and the
        // missing-key default of 60, selects position 0. Geri writes the same mapping back.
        int senkronsuresi = preferences.getInt("senkronsuresi", 60);
        if (senkronsuresi == 180) {
            spinnerAutoSenkronizasyon.setSelection(1);
        } else if (senkronsuresi == 360) {
            spinnerAutoSenkronizasyon.setSelection(2);
        } else {
            spinnerAutoSenkronizasyon.setSelection(0);
        }
        db = new SCDB(getApplicationContext());
    }
    public void SimdiSenkronize(View view){
        // Only sets the static flag; no sync runs in this method.
        Constant.simdisenkronize=1;
        Toast.makeText(getApplicationContext(),"Senkronizasyon emri kaydedildi.", Toast.LENGTH_LONG).show();
    }

    public void CariBakim(View view) {
        Toast.makeText(this, "İşlem Başladı", Toast.LENGTH_LONG).show();
        // Loops on the UI thread with one caribalanceHesapla call per Cari, so the screen does not
        // respond until every record is done. StokBakim and KasaBakim work the same way, but the
        // Kasa loop passes id instead of uuid.
        for (Cari cari : db.GetCariList(1)) {
            db.caribalanceHesapla(cari.uuid);
        }
        Toast.makeText(this, "İşlem Tamamlandı", Toast.LENGTH_LONG).show();
    }

    public void StokBakim(View view) {
        Toast.makeText(this, "İşlem Başladı", Toast.LENGTH_LONG).show();
        for (Stok stok : db.GetStokList(1)) {
            db.depostokHesapla(stok.uuid);
        }
        Toast.makeText(this, "İşlem Tamamlandı", Toast.LENGTH_LONG).show();
    }

    public void KasaBakim(View view) {
        Toast.makeText(this, "İşlem Başladı", Toast.LENGTH_LONG).show();
        for (Kasa kasa : db.GetKasaList(1)) {
            db.kasaBalanceHesapla(kasa.id);
        }
        Toast.makeText(this, "İşlem Tamamlandı", Toast.LENGTH_LONG).show();
    }

    public void BTYazAyar(View view){
        startActivity(new Intent(getApplicationContext(), BluetoothYazAyar.class));
    }

    public void Geri(View view) {
        // The interval is saved only on this path, with a synchronous commit; leaving the screen
        // any other way keeps the previously stored value.
        editor = preferences.edit();

        int secim = spinnerAutoSenkronizasyon.getSelectedItemPosition();
        if (secim == 0) {
            editor.putInt("senkronsuresi", 60);
        }else if (secim == 1) {
            editor.putInt("senkronsuresi", 180);
        }else if (secim == 2) {
            editor.putInt("senkronsuresi", 360);
        }
        editor.commit();
        finish();
    }

}
