/*
 * Edits an existing Cari record or creates a new one, and can fill in its location from a device
 * location fix. onCreate binds the form views and builds the location listener, then
 * setSelectedCari either loads the record named by the "uuid" extra into the form or prepares a
 * fresh one. selectedCari is the state that the form, SaveCari and the location listener all
 * share. SaveCari copies the form back into it and writes it through SCDB. lokasyonuBul checks
 * permissions before locbul starts location updates, and navigasyonuac hands the stored
 * coordinates to map navigation.
 */
package com.raldavan.stokcari;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import com.raldavan.stokcari.Constant.Cevir;
import com.raldavan.stokcari.Constant.Constant;
import com.raldavan.stokcari.DTO.Cari;
import com.raldavan.stokcari.StokCariDb.SCDB;

import java.util.UUID;

public class CariDetail extends AppCompatActivity {

    /**
     * Database helper created in onCreate from the application context; used both to load the
     * record and to save it.
     */
    SCDB db;

    EditText CariDetailUnvanEditText, CariDetailTelefonNoEditText, CariDetailGSMEditText, CariDetailCariKoduEditText,
            CariDetailAdresEditText, CariDetailVergiDairesiEditText, CariDetailVergiNoEditText, CariDetailEmailEditText,
            CariDetailNoteEditText, editTextCariKonum;
    Spinner CariDetailidspinner, CariDetailsalesspinner;
    Switch CariDetailSwitch;
    /**
     * The "uuid" extra, or empty when there is none; an empty value selects the create path in
     * setSelectedCari.
     */
    String selecteduuid;
    /**
     * Record being edited; set by setSelectedCari, read and written by SaveCari and by the
     * location listener.
     */
    Cari selectedCari;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cari_detail);

        db = new SCDB(getApplicationContext());

        CariDetailUnvanEditText = (EditText) findViewById(R.id.CariDetailUnvanEditText);
        CariDetailTelefonNoEditText = (EditText) findViewById(R.id.CariDetailTelefonNoEditText);
        CariDetailGSMEditText = (EditText) findViewById(R.id.CariDetailGSMEditText);
        CariDetailCariKoduEditText = (EditText) findViewById(R.id.CariDetailCariKoduEditText);
        CariDetailAdresEditText = (EditText) findViewById(R.id.CariDetailAdresEditText);
        CariDetailidspinner = (Spinner) findViewById(R.id.CariDetailidspinner);
        CariDetailsalesspinner = (Spinner) findViewById(R.id.CariDetailsalesspinner);
        CariDetailVergiDairesiEditText = (EditText) findViewById(R.id.CariDetailVergiDairesiEditText);
        CariDetailVergiNoEditText = (EditText) findViewById(R.id.CariDetailVergiNoEditText);
        CariDetailEmailEditText = (EditText) findViewById(R.id.CariDetailEmailEditText);
        CariDetailNoteEditText = (EditText) findViewById(R.id.CariDetailNoteEditText);
        CariDetailSwitch = (Switch) findViewById(R.id.CariDetailSwitch);
        editTextCariKonum = (EditText) findViewById(R.id.editTextCariKonum);

        // The formatting watchers rewrite the text as it is typed, so gsm and telefon are stored
        // in formatted form.
        CariDetailGSMEditText.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        CariDetailTelefonNoEditText.addTextChangedListener(new PhoneNumberFormattingTextWatcher());


        // Only group 100 sees the active switch, but SaveCari reads it for everyone. A new record
        // is saved active because setSelectedCari checks the switch; an edited record keeps its
        // loaded state.
        if (Constant.SabitUser.groupid == 100) {
            CariDetailSwitch.setVisibility(View.VISIBLE);
        } else {
            CariDetailSwitch.setVisibility(View.GONE);
        }

        // The manager and listener are built before any lookup can start; the listener writes into
        // selectedCari, which setSelectedCari assigns a few lines later.
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Stores latitude and longitude joined by a comma, e.g. 41.0082 and 28.9784 become
                // "41.0082,28.9784". The listener then unregisters itself, so only the first fix
                // is used.
                String lat = location.getLatitude() + "," + location.getLongitude();
                editTextCariKonum.setText(lat);
                selectedCari.konum = lat;
                locationManager.removeUpdates(this);
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {

            }

            @Override
            public void onProviderEnabled(String s) {

            }

            @Override
            public void onProviderDisabled(String s) {

                // When the chosen provider is turned off, the system location settings screen is
                // opened so the user can enable it.
                Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(i);
            }
        };

        // Runs after every view is bound, because it writes the loaded values into them.
        setSelectedCari();

        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }


    /**
     * Copies the form into selectedCari and saves it. Spinner positions are stored as 1-based ids:
     * position 0 becomes id 1, mirroring the minus one in setSelectedCari. konum is not read from
     * its text field; it comes from a location fix or from the loaded record.
     */
    public void SaveCari(View view) {

        selectedCari.uuserid = Constant.SabitUser.id;
        selectedCari.updatetime = 0;
        selectedCari.ilid = CariDetailidspinner.getSelectedItemPosition() + 1;
        selectedCari.salespriceid = CariDetailsalesspinner.getSelectedItemPosition() + 1;
        selectedCari.companyid = Constant.SabitUser.companyid;
        selectedCari.unvani = CariDetailUnvanEditText.getText().toString();

        // The title comes from toString() on the field text, so the test only rejects an empty
        // title; a single space passes. On rejection, the fields assigned above stay changed on
        // the in-memory object.
        if (selectedCari.unvani != null && selectedCari.unvani.length() >= 1) {

            selectedCari.gsm = CariDetailGSMEditText.getText().toString();
            selectedCari.telefon = CariDetailTelefonNoEditText.getText().toString();
            selectedCari.carikodu = CariDetailCariKoduEditText.getText().toString();
            selectedCari.adres = CariDetailAdresEditText.getText().toString();
            selectedCari.vergidairesi = CariDetailVergiDairesiEditText.getText().toString();
            selectedCari.vergino = CariDetailVergiNoEditText.getText().toString();
            selectedCari.email = CariDetailEmailEditText.getText().toString();
            selectedCari.note = CariDetailNoteEditText.getText().toString();
            if (CariDetailSwitch.isChecked()) {
                selectedCari.isactive = 1;
            } else {
                selectedCari.isactive = 0;
            }
            // Writes the record, confirms with a toast and closes the screen.
            db.SaveCari(selectedCari);

            Toast.makeText(getApplicationContext(), "Kaydedildi", Toast.LENGTH_LONG).show();

            finish();
        } else {

            Toast.makeText(this, "Lütfen cari ünvanını yazınız. ", Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * Chooses between editing and creating. Missing extras or an empty "uuid" give a new Cari with
     * a random UUID, zero balance, the user's companyid and id as creator, empty konum and the
     * switch on.
     */
    private void setSelectedCari() {


        selecteduuid = "";

        if (getIntent().getExtras() != null) {
            selecteduuid = getIntent().getExtras().getString("uuid", "");

        }

        // A non-empty uuid means edit mode: the stored record is loaded and every field is copied
        // into the form.
        if (selecteduuid.length() > 0) {

            selectedCari = db.GetCariByuuid(selecteduuid);
            CariDetailUnvanEditText.setText(selectedCari.unvani);

            // Stored ids are 1-based, so an ilid of 34 selects position 33; a value of 0 or less
            // leaves the spinner at its default.
            if (selectedCari.ilid > 0)
                CariDetailidspinner.setSelection(selectedCari.ilid - 1);
            if (selectedCari.salespriceid > 0)
                CariDetailsalesspinner.setSelection(selectedCari.salespriceid - 1);

            CariDetailGSMEditText.setText(selectedCari.gsm);
            CariDetailTelefonNoEditText.setText(selectedCari.telefon);
            CariDetailCariKoduEditText.setText(selectedCari.carikodu);
            CariDetailAdresEditText.setText(selectedCari.adres);
            CariDetailVergiDairesiEditText.setText(selectedCari.vergidairesi);
            CariDetailVergiNoEditText.setText(selectedCari.vergino);
            CariDetailEmailEditText.setText(selectedCari.email);
            CariDetailNoteEditText.setText(selectedCari.note);
            // Only isactive 1 checks the switch; any other value leaves it unchecked.
            CariDetailSwitch.setChecked(selectedCari.isactive == 1 ? true : false);
            editTextCariKonum.setText(selectedCari.konum);

        } else {

            selectedCari = new Cari();
            selectedCari.uuid = UUID.randomUUID().toString();
            selectedCari.balance = Cevir.STRtoBigdecimalForinternal("0");
            selectedCari.companyid = Constant.SabitUser.companyid;
            selectedCari.cuserid = Constant.SabitUser.id;
            CariDetailSwitch.setChecked(true);
            selectedCari.konum = "";

        }
    }

    private LocationListener locationListener;
    private LocationManager locationManager;

    /**
     * Before API 23, permissions are granted at install, so the lookup starts at once. Later
     * versions ask only when neither fine nor coarse location is granted. Request code 10 is
     * answered in onRequestPermissionsResult.
     */
    public void lokasyonuBul(View view) {

        if (Build.VERSION.SDK_INT < 23) {

            locbul();

        } else {

            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.INTERNET}, 10);

            } else {

                locbul();

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 10:

                // Only the first result is checked, and that is fine location. If fine is denied
                // but coarse is granted, no lookup starts from here.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locbul();
                }
                break;
        }
    }

    private void locbul() {
        // Uses GPS, or the network provider when only coarse location is granted, at 5000 ms and
        // 10 m minimums. These only matter until the first fix, because the listener then removes
        // itself.
        String provider = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        locationManager.requestLocationUpdates(provider, 5000, 10, locationListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A lookup still waiting for its first fix ends with the screen.
        locationManager.removeUpdates(locationListener);
    }

    /**
     * Text longer than 3 characters becomes the destination of a navigation URI for Google Maps,
     * e.g. "41.0,29.0" becomes "google.navigation:q=41.0,29.0"; shorter text does nothing.
     */
    public void navigasyonuac(View view) {

        String latLongStr = editTextCariKonum.getText().toString();
        if(latLongStr.length() > 3 ){
            String str = "google.navigation:q="+latLongStr;

            Uri gmmIntentUri = Uri.parse(str);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            startActivity(mapIntent);
        }

    }

    /**
     * Closes the screen without saving.
     */
    public void Geri(View view) {

        finish();

    }
}
