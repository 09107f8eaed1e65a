/*
 * Records a cheque document of type 10 or 11 against one cari and one kasa, then recalculates
 * their balances. onCreate reads belgeType from the intent, loads the cari and kasa lists from
 * SCDB, labels the screen, binds both auto-complete fields and creates a fresh Belge stamped with
 * the current time and user. Picking an entry in either field reads the record again from SCDB,
 * writes it into selectedBelge and locks the field until its cancel button is pressed.
 * SaveCekSenet checks the amount and the kasa, sets direction and sign from belgeType, saves and
 * closes the screen.
 */
package com.raldavan.stokcari;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.raldavan.stokcari.Constant.Cevir;
import com.raldavan.stokcari.Constant.Constant;
import com.raldavan.stokcari.DTO.Belge;
import com.raldavan.stokcari.DTO.Cari;
import com.raldavan.stokcari.DTO.Kasa;
import com.raldavan.stokcari.StokCariDb.SCDB;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class CekSenetDetail extends AppCompatActivity {
    /**
     * Defaults to 0 when the intent carries no extra. fillForBelgeType needs at least 1, because
     * it indexes the BelgeType array with belgeType-1.
     */
    int belgeType;
    SCDB db;
    AutoCompleteTextView cekSenetAutoCompleteCari;
    EditText cekSenetEditTextDate;

    TextView cekSenetDetailsubject;
    /**
     * The document being built. fillBelge creates it in onCreate, and the pickers and SaveCekSenet
     * fill it in place, so every handler expects it to be non-null.
     */
    Belge selectedBelge;
    List<Cari> cariList;
    List<String> cariStringList;
    /**
     * Working calendar for the date and time dialogs. Only the picked values are copied into
     * selectedBelge.
     */
    Calendar date;
    Cari selectedCari;
    TextView textViewCekVerenKasa;


    List<Kasa> kasaList;
    List<String> kasaStringList;
    AutoCompleteTextView CekSenetAutoCompleteVerenKasa;

    Button buttonCekSenetSave;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cek_senet_detail);
        cekSenetDetailsubject = (TextView) findViewById(R.id.cekSenetDetailsubject);
        buttonCekSenetSave = (Button) findViewById(R.id.buttonCekSenetSave);
        cekSenetEditTextDate = (EditText) findViewById(R.id.cekSenetEditTextDate);
        cekSenetAutoCompleteCari = (AutoCompleteTextView)  findViewById(R.id.cekSenetAutoCompleteCari);
        CekSenetAutoCompleteVerenKasa = (AutoCompleteTextView)  findViewById(R.id.CekSenetAutoCompleteVerenKasa);
        textViewCekVerenKasa = (TextView) findViewById(R.id.textViewCekVerenKasa);

        db = new SCDB(getApplicationContext());

        cariList = db.GetCariList(1);
        kasaList = db.GetYetkiliKasaList();

        if (getIntent().getExtras() != null) {
            belgeType = getIntent().getExtras().getInt("belgeType", 0);

        }

        // fillBelge runs before any user input can arrive, which matters because the pickers and
        // cancel buttons write into selectedBelge.
        fillForBelgeType();
        fillautocompleteCari();
        fillAutoCompleteKasa();
        fillBelge();

        cekSenetAutoCompleteCari.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // With a threshold of 1 the list would wait for a typed character. Showing the
                // drop-down on focus lists every entry at once.
                if (b) {
                    try {
                        cekSenetAutoCompleteCari.showDropDown();
                    }
                    catch (Exception e)  {

                    }

                }
            }
        });

        CekSenetAutoCompleteVerenKasa.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b){
                    CekSenetAutoCompleteVerenKasa.showDropDown();
                }
            }
        });

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private void fillForBelgeType(){
        String[] belgeTypeArray = getResources().getStringArray(R.array.BelgeType);
        // For example, belgeType 10 shows the tenth entry of BelgeType, which is index 9.
        cekSenetDetailsubject.setText(belgeTypeArray[belgeType-1]);

        // 10: received cheque, 11: issued cheque
        if (belgeType == 10) {
            textViewCekVerenKasa.setText("Parayı Alan Kasa");
        } else if (belgeType == 11){
            textViewCekVerenKasa.setText("Parayı Veren Kasa");
        }
    }

    private void fillBelge(){
         selectedBelge = new Belge();
         selectedBelge.uuid = UUID.randomUUID().toString();
         selectedBelge.belgetype = belgeType;
         // Stored as whole seconds since the epoch in an int, the unit that Cevir.UtctoStrDateUzun
         // formats below.
         selectedBelge.belgetarihi = (int) (System.currentTimeMillis() / 1000L);
         selectedBelge.cariuuid = "";
         selectedBelge.cuserid = Constant.SabitUser.id;
         selectedBelge.uuserid = Constant.SabitUser.id;
         selectedBelge.companyid = Constant.SabitUser.companyid;
         selectedBelge.isactive = 1;
         selectedBelge.belgeno = "";
         selectedBelge.note = "";
         selectedBelge.konum = "konum";
         selectedBelge.exuuid = "";
         selectedBelge.caribalance = selectedBelge.kasabalance = selectedBelge.toplamtutar = new BigDecimal(0);
         selectedBelge.kar = selectedBelge.indirim = selectedBelge.kdv = new BigDecimal(0);
         cekSenetEditTextDate.setText(Cevir.UtctoStrDateUzun(selectedBelge.belgetarihi));
    }

    /**
     * Date and time are chosen in two chained dialogs, both seeded with the current moment.
     * selectedBelge.belgetarihi changes only after the time dialog is confirmed, so cancelling
     * either dialog keeps the earlier date. The false argument shows a 12-hour clock.
     */
    public void showDateTimePickerAlis(View v) {
        Calendar mcurrentTime = Calendar.getInstance();
        // Seconds and milliseconds stay at the moment this calendar was created, since only year
        // through minute are set later.
        date = Calendar.getInstance();
        final Context cont = this;

        new DatePickerDialog(CekSenetDetail.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                date.set(year, monthOfYear, dayOfMonth);
                new TimePickerDialog(cont, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        date.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        date.set(Calendar.MINUTE, minute);
                        selectedBelge.belgetarihi = (int) (date.getTimeInMillis() / 1000L);
                        cekSenetEditTextDate.setText(Cevir.UtctoStrDateUzun(selectedBelge.belgetarihi));
                    }
                }, mcurrentTime.get(Calendar.HOUR_OF_DAY), mcurrentTime.get(Calendar.MINUTE), false).show();
            }
        }, mcurrentTime.get(Calendar.YEAR), mcurrentTime.get(Calendar.MONTH), mcurrentTime.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void fillautocompleteCari() {

        cariStringList = new ArrayList<>();
        for (Cari cari:cariList) {
            // Each entry is the cari code, a space and the title. This text is also the key used
            // to map a click back to cariList.
            cariStringList.add(cari.carikodu + ' ' + cari.unvani);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, cariStringList);

        cekSenetAutoCompleteCari.setThreshold(1);
        cekSenetAutoCompleteCari.setAdapter(adapter);
        cekSenetAutoCompleteCari.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter may be filtered, so position i does not index cariList. The clicked
                // text is matched against the full list instead, and if two entries share the same
                // text, the first one wins.
                String selection = (String)adapterView.getAdapter().getItem(i);
                for (int j = 0; j<cariStringList.size(); j++) {
                    if (cariStringList.get(j).equals(selection)) {
                        setBelgeCariid (cariList.get(j).uuid);
                        break;
                    }
                }
            }
        });
    }
    private void setBelgeCariid (String cariuuid) {
        // The cari is read again from SCDB by uuid. If none is found, nothing changes and the
        // field stays editable.
        Cari cari = db.GetCariByuuid(cariuuid);
        if (cari!=null) {
            selectedBelge.cariuuid = cari.uuid;
            cekSenetAutoCompleteCari.setText(cari.unvani);
            // Disabling the field locks the choice, so typing cannot drift away from
            // selectedBelge.cariuuid. autoCompletecaricancelbutton undoes this.
            cekSenetAutoCompleteCari.setEnabled(false);
            selectedCari = cari;
        }
    }

    public void autoCompletecaricancelbutton(View v){
        cekSenetAutoCompleteCari.setEnabled(true);
        selectedBelge.cariuuid = "";
        cekSenetAutoCompleteCari.setText("");
    }

    private void fillAutoCompleteKasa() {

        kasaStringList = new ArrayList<>();
        for (Kasa kasa:kasaList) {
            kasaStringList.add(kasa.kasaname);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, kasaStringList);

        CekSenetAutoCompleteVerenKasa.setThreshold(1);
        CekSenetAutoCompleteVerenKasa.setAdapter(adapter);
        CekSenetAutoCompleteVerenKasa.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String selection = (String)adapterView.getAdapter().getItem(i);
                for (int j = 0; j<kasaStringList.size(); j++) {
                    if (kasaStringList.get(j).equals(selection)) {
                        // Uses the same mapping as for cari but keys on kasaname alone, so two
                        // kasas with one name resolve to the first.
                        setBelgeVerenKasaid (kasaList.get(j).id);
                        break;
                    }
                }
            }
        });
    }
    private void setBelgeVerenKasaid (int kasaid) {
        Kasa kasa = db.GetKasaByid(kasaid);
        if (kasa!=null) {
            selectedBelge.verenkasaid = kasa.id;
            CekSenetAutoCompleteVerenKasa.setText(kasa.kasaname);
            CekSenetAutoCompleteVerenKasa.setEnabled(false);
        }
    }

    public void autoCompleteVerenKasacancelbutton(View v){
        CekSenetAutoCompleteVerenKasa.setEnabled(true);
        // 0 is the unselected value that SaveCekSenet rejects.
        selectedBelge.verenkasaid = 0;
        CekSenetAutoCompleteVerenKasa.setText("");
    }

    /**
     * Saves the cheque as a document of its type. The amount moves the kasa and the cari as a
     * collection (type 4) does for 10 and as a payment (type 5) does for 11.
     */
    public void SaveCekSenet(View view){
        // The amount typed in the tutar field becomes kasabalance. Zero or a negative value stops
        // the save with a message.
        selectedBelge.kasabalance = Cevir.StrtoBigdecimalForEdittextMoney(((EditText) findViewById(R.id.cekSenetEditTextTutar)).getText().toString());
        if (selectedBelge.kasabalance.compareTo(new BigDecimal(0)) <= 0) {
            Toast.makeText(CekSenetDetail.this, " Ödeme tutarı girilmeli. ", Toast.LENGTH_SHORT).show();
            return;
        }
        if (selectedBelge.verenkasaid == 0) {
            // The message names the receiving kasa for type 10 and the paying kasa for type 11.
            Toast.makeText(CekSenetDetail.this, belgeType == 10 ? " Para alan kasa seçilmeli. " : " Para veren kasa seçilmeli. ", Toast.LENGTH_SHORT).show();
            return;
        }
        // The kasa field always fills verenkasaid; a received cheque brings the money in.
        if (belgeType == 10) {
            // Example: 250.00 received into kasa 3 gives alankasaid 3, verenkasaid 0 and
            // caribalance -250.00. An issued cheque of 250.00 from kasa 3 keeps verenkasaid 3 and
            // gives caribalance +250.00.
            selectedBelge.alankasaid = selectedBelge.verenkasaid;
            selectedBelge.verenkasaid = 0;
            selectedBelge.caribalance = selectedBelge.kasabalance.negate();
        } else {
            selectedBelge.caribalance = selectedBelge.kasabalance;
        }
        // The document is saved first, then balances are recalculated for the cari and for both
        // kasa ids; for type 10, one of those ids is 0. No cari selection is checked, so cariuuid
        // may still be an empty string here.
        db.SaveBelge(selectedBelge);
        db.caribalanceHesapla(selectedBelge.cariuuid);
        db.kasaBalanceHesapla(selectedBelge.alankasaid);
        db.kasaBalanceHesapla(selectedBelge.verenkasaid);
        Constant.simdisenkronize = 1;
        finish();
    }
    public void Geri(View view){
        this.finish();
    }
}
