/*
 * Lists the Belge records returned by GetBelgeListForKarRaporu for a time window and shows the sum
 * of their kar values in a text field. The window is held as whole seconds since the epoch, starts
 * as the 30 days ending at creation and is changed through date-then-time dialog pairs.
 * FillListView re-queries, rebinds the tap handler and recomputes the total; it runs on creation,
 * on every resume and after each picker. Tapping a row opens BelgeGoster with that Belge's uuid
 * and belgetype.
 */
package com.raldavan.stokcari;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import com.raldavan.stokcari.Constant.Cevir;
import com.raldavan.stokcari.DTO.Belge;
import com.raldavan.stokcari.ListAdapter.KarRaporuAdapter;
import com.raldavan.stokcari.StokCariDb.SCDB;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

public class KarRaporu extends AppCompatActivity {

    EditText karraporuEditTextStartDate,karraporuEditTextEndDate,karraporuEditTextKarTutari;
    ListView karraporuListView;
    KarRaporuAdapter karRaporuAdapter;
    Calendar date;
    SCDB db;
    /**
     * Window bounds in whole seconds since the epoch, passed to the query on every reload.
     */
    int enddateutc, startdateutc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kar_raporu);
        karraporuEditTextStartDate = findViewById(R.id.karraporuEditTextStartDate);
        karraporuEditTextEndDate = findViewById(R.id.karraporuEditTextEndDate);
        karraporuEditTextKarTutari = findViewById(R.id.karraporuEditTextKarTutari);
        karraporuListView = findViewById(R.id.karraporuListView);

        enddateutc = (int) (System.currentTimeMillis() / 1000L);
        // 2592000 seconds is 30 × 24 × 3600, so the initial window ends now and starts 30 days
        // earlier.
        startdateutc = enddateutc - 2592000;
        karraporuEditTextStartDate.setText(Cevir.UtctoStrDateUzun(startdateutc));
        karraporuEditTextEndDate.setText(Cevir.UtctoStrDateUzun(enddateutc));

        db=new SCDB(getApplicationContext());
        FillListView();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public void FillListView(){
        List<Belge> belgeListKarRaporu = db.GetBelgeListForKarRaporu(startdateutc,enddateutc);
        karRaporuAdapter=new KarRaporuAdapter(KarRaporu.this,belgeListKarRaporu);
        karraporuListView.setAdapter(karRaporuAdapter);

        // The listener is set again on each reload and reads the tapped item from the list's
        // current adapter, so it matches the rows on screen.
        karraporuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Belge belge=(Belge)karraporuListView.getItemAtPosition(i);
                Intent belgefromKarRaporu = new Intent(KarRaporu.this.getApplicationContext(),BelgeGoster.class);
                belgefromKarRaporu.putExtra("uuid",belge.uuid);
                belgefromKarRaporu.putExtra("belgeType",belge.belgetype);
                startActivity(belgefromKarRaporu);
            }
        });
        // An empty result shows the literal "0" rather than a formatted zero.
        if(belgeListKarRaporu.size()>0) {
            BigDecimal karTutari=new BigDecimal(0);
            for (Belge belge:belgeListKarRaporu
                 ) {
                // BigDecimal.add returns a new value, so the sum must be reassigned; for example,
                // kar values 10.50 and -3.25 give 7.25 before formatting.
                karTutari=karTutari.add(belge.kar);
            }
            karraporuEditTextKarTutari.setText(Cevir.BigDecimaltoSTRForEdittextMoney(karTutari));
        }else{
            karraporuEditTextKarTutari.setText("0");
        }
    }

    /**
     * Opens a date dialog and then a time dialog, both starting at now, with a 12-hour clock. Only
     * year, month, day, hour and minute are set on the shared date, so seconds carry over from
     * when the dialog opened. Cancelling either dialog leaves startdateutc unchanged.
     */
    public void showDateTimePickerStarttime(View view) {
        final Calendar currentDate = Calendar.getInstance();
        date = Calendar.getInstance();
        final KarRaporu cont=this;
        new DatePickerDialog(KarRaporu.this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                date.set(year, monthOfYear, dayOfMonth);
                new TimePickerDialog(cont, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        date.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        date.set(Calendar.MINUTE, minute);

                        startdateutc = (int) (date.getTimeInMillis() / 1000L);
                        karraporuEditTextStartDate.setText(Cevir.UtctoStrDateUzun(startdateutc));
                        FillListView();
                    }

                },currentDate.get(Calendar.HOUR_OF_DAY),currentDate.get(Calendar.MINUTE),false).show();
            }
        },   currentDate.get(Calendar.YEAR),    currentDate.get(Calendar.MONTH),    currentDate.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Uses the same chain as the start picker but writes enddateutc, and it replaces the shared
     * date calendar on each call.
     */
    public void showDateTimePickerEndtime(View view) {
        final Calendar currentDate = Calendar.getInstance();
        date = Calendar.getInstance();
        final KarRaporu cont=this;
        new DatePickerDialog(KarRaporu.this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                date.set(year, monthOfYear, dayOfMonth);
                new TimePickerDialog(cont, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        date.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        date.set(Calendar.MINUTE, minute);

                        enddateutc = (int) (date.getTimeInMillis() / 1000L);
                        karraporuEditTextEndDate.setText(Cevir.UtctoStrDateUzun(enddateutc));
                        FillListView();
                    }

                },currentDate.get(Calendar.HOUR_OF_DAY),currentDate.get(Calendar.MINUTE),false).show();
            }
        },   currentDate.get(Calendar.YEAR),    currentDate.get(Calendar.MONTH),    currentDate.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Reloads on every return so Belge changes made while away show in both the list and the
     * total.
     */
    @Override
    public void onResume() {
        super.onResume();
        FillListView();
    }

    /**
     * Closes this screen.
     */
    public void Geri(View view) {
        finish();
    }
}
