/*
 * Shows the money movements of one cash register between two timestamps, read from the local SCDB
 * database, and exports them to an .xls file. Picking a register from the autocomplete sets
 * selectKasaid, locks the field and shows its current balance. FillListView then loads the
 * documents for that register and the range from selectdateutc to selectEndDateutc, held as Unix
 * seconds; both date pickers and onResume reload the list the same way. Export first shows an
 * interstitial ad if one is loaded, and the ad's close handler resumes the export. It then checks
 * write-storage permission under request code 111 before building the workbook and offering it
 * through a share chooser.
 */
package com.raldavan.stokcari;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.raldavan.stokcari.Constant.Cevir;
import com.raldavan.stokcari.DTO.Belge;
import com.raldavan.stokcari.DTO.Kasa;
import com.raldavan.stokcari.ListAdapter.KasaGecmisAdapter;
import com.raldavan.stokcari.StokCariDb.SCDB;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class KasaGecmis extends AppCompatActivity {
    SCDB db;
    Calendar date;
    EditText editTextEndDate,alisEditTextDate;
    /**
     * Both range bounds are Unix seconds stored as int, and both are shown in the date fields by
     * Cevir.UtctoStrDateUzun.
     */
    int selectEndDateutc,selectdateutc;
    AutoCompleteTextView alisAutoCompleteKasa;
    List<Kasa> kasaList;
    /**
     * 0 means no register is selected, and FillListView does nothing until this is positive.
     */
    int selectKasaid;
    List<String> kasaStringList;
    TextView kasaGecmisTextViewKasaGuncelBakiye;
    ListView kasaGecmisListView;
    KasaGecmisAdapter kasaGecmisAdapter;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kasa_gecmis);
        alisEditTextDate = (EditText) findViewById(R.id.alisEditTextDate);
        editTextEndDate = (EditText) findViewById(R.id.editTextEndDate);
        alisAutoCompleteKasa = (AutoCompleteTextView) findViewById(R.id.alisAutoCompleteKasa);
        kasaGecmisTextViewKasaGuncelBakiye = (TextView)findViewById(R.id.kasaGecmisTextViewKasaGuncelBakiye);
        kasaGecmisListView = (ListView) findViewById(R.id.kasaGecmisListView);
        db = new SCDB(getApplicationContext());
        kasaList = db.GetYetkiliKasaList();
        selectdateutc = (int) (System.currentTimeMillis() / 1000);
        // The default start is 30 days before now, since 30 × 24 × 3600 = 2592000 seconds.
        selectdateutc -= 2592000;
        selectEndDateutc =  (int) (System.currentTimeMillis() / 1000);
        alisEditTextDate.setText(Cevir.UtctoStrDateUzun(selectdateutc));
        editTextEndDate.setText(Cevir.UtctoStrDateUzun(selectEndDateutc));
        fillAutoCompleteKasa();
        alisAutoCompleteKasa.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Opening the dropdown on focus lists every register without typing. Any failure
                // while showing it is ignored.
                if (hasFocus) {
                    try {
                        alisAutoCompleteKasa.showDropDown();
                    } catch (Exception e) {

                    }

                }
            }
        });
        MobileAds.initialize(this,"ca-app-pub-0000000000000000~0000000000");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorcode) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                // A new ad is loaded for the next export, then the export that showed this ad
                // continues.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                KasaExcelIslem();
            }
        });
        // selectKasaid is still 0 here, so this returns at once. The list fills only after a
        // register is chosen.
        FillListView();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public void FillListView(){
        if(selectKasaid<1){
            return;
        }
        // Each call runs a fresh query and replaces the adapter. Through onResume, this also
        // refreshes the list after returning from BelgeGoster.
        kasaGecmisAdapter = new KasaGecmisAdapter(this,db.GetBelgeListForKasaGecmis(selectdateutc,selectEndDateutc,selectKasaid),selectKasaid);
        kasaGecmisListView.setAdapter(kasaGecmisAdapter);
        kasaGecmisListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                Belge selectbelge = (Belge) kasaGecmisListView.getItemAtPosition(position);
                Intent belgeGosterIntent = new Intent(getApplicationContext(),BelgeGoster.class);
                // The uuid and document type tell BelgeGoster which document to open.
                belgeGosterIntent.putExtra("uuid",selectbelge.uuid);
                belgeGosterIntent.putExtra("belgeType",selectbelge.belgetype);
                startActivity(belgeGosterIntent);
            }
        });
    }
    private void fillAutoCompleteKasa() {
        //kasa adlarını listeye yazıyoruz
        kasaStringList = new ArrayList<String>();
        for (Kasa kasaum : kasaList) {
            kasaStringList.add(kasaum.kasaname);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, kasaStringList);
        // Suggestions appear after one typed character.
        alisAutoCompleteKasa.setThreshold(1);
        alisAutoCompleteKasa.setAdapter(adapter);
        alisAutoCompleteKasa.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String selection = (String) parent.getAdapter().getItem(position);

                // The selection is mapped back by index, because kasaStringList was built from
                // kasaList in the same order. If two registers share a name, the first one wins.
                for (int i = 0; i < kasaList.size(); ++i) {
                    if (kasaStringList.get(i).equals(selection)) {
                        setBelgeKasaid(kasaList.get(i).id);
                        break;

                    }
                }
            }
        });

    }


    private void setBelgeKasaid(int kasaid) {
        // The register is re-read from the database so the balance shown is current. A null result
        // leaves the selection unchanged.
        Kasa kasaal = db.GetKasaByid(kasaid);
        if(kasaal!=null) {
            selectKasaid = kasaal.id;
            alisAutoCompleteKasa.setText(kasaal.kasaname);
            // The field is locked after a choice. autoCompleteKasacancelbutton unlocks it.
            alisAutoCompleteKasa.setEnabled(false);
            kasaGecmisTextViewKasaGuncelBakiye.setText(Cevir.BigDecimalToStrForMoney(kasaal.balance));
            FillListView();
        }
    }

    /**
     * This clears the selection and balance. The list view is left as it is until the next
     * register is chosen.
     */
    public void autoCompleteKasacancelbutton(View view) {
        alisAutoCompleteKasa.setEnabled(true);
        selectKasaid=0;
        alisAutoCompleteKasa.setText("");
        kasaGecmisTextViewKasaGuncelBakiye.setText("");
    }


    /**
     * A date dialog and then a time dialog set the start bound, and the list is reloaded
     * afterwards. The shared date field is reset on every call, so the start and end pickers do
     * not mix values.
     */
    public void showDateTimePicker(View view) {
        final Calendar currentDate = Calendar.getInstance();
        date = Calendar.getInstance();
        final Context cont = this;
        // Show current date

        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // DatePicker months are 0-based, the same as Calendar, so no adjustment is needed.
                date.set(year, month, dayOfMonth);

                new TimePickerDialog(cont, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        date.set(Calendar.HOUR_OF_DAY, hour);
                        date.set(Calendar.MINUTE, minute);
                        // Milliseconds become Unix seconds. For example, 1700000000000 ms becomes
                        // 1700000000 before the int cast.
                        long utcDate = date.getTimeInMillis() / 1000;
                        selectdateutc = (int) utcDate;
                        alisEditTextDate.setText(Cevir.UtctoStrDateUzun(selectdateutc));
                        FillListView();
                    }
                }, currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE), false
                ).show();
            }
        }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH),
                currentDate.get(Calendar.DATE)).show();
    }

    /**
     * Same flow as showDateTimePicker, but it sets the end bound instead.
     */
    public void showEndDateTimePicker(View view) {
        final Calendar currentDate = Calendar.getInstance();
        date = Calendar.getInstance();
        final Context cont = this;
        // Show current date

        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                date.set(year, month, dayOfMonth);

                new TimePickerDialog(cont, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        date.set(Calendar.HOUR_OF_DAY, hour);
                        date.set(Calendar.MINUTE, minute);
                        long utcDate = date.getTimeInMillis() / 1000;
                        selectEndDateutc = (int) utcDate;
                        editTextEndDate.setText(Cevir.UtctoStrDateUzun(selectEndDateutc));
                        FillListView();
                    }
                }, currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE), false
                ).show();
            }
        }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH),
                currentDate.get(Calendar.DATE)).show();
    }

    @Override
    public void onResume(){
        super.onResume();
        FillListView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // 111 is the request code used by KasaExcelIslem when it asks for storage permission.
            case 111: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    KasaGecmisExcelExportBus();

                } else {

                    Toast.makeText(getApplicationContext(),"İşlem için lütfen izin veriniz.",Toast.LENGTH_LONG).show();

                }
                return;
            }
        }
    }

    public void KasaGecmisExcelExport(View view){
        // Without a loaded ad, the export runs straight away. Otherwise onAdClosed continues it
        // after the ad is dismissed.
        if(mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }else{
            KasaExcelIslem();
        }
    }

    private void KasaExcelIslem(){


        if (ContextCompat.checkSelfPermission(KasaGecmis.this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // The rationale toast is only extra text; the permission is requested in both cases.
            if (ActivityCompat.shouldShowRequestPermissionRationale(KasaGecmis.this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                Toast.makeText(getApplicationContext(), "İşlem için lütfen izin veriniz.", Toast.LENGTH_LONG).show();
            }
            ActivityCompat.requestPermissions(KasaGecmis.this,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    111);
        }
        else{

            KasaGecmisExcelExportBus();

        }
    }

    private void KasaGecmisExcelExportBus(){
        // The file name is fixed, so each export overwrites the previous file in external storage
        // root.
        String path = Environment.getExternalStorageDirectory().toString()+"/KasaGecmis.xls";

        List<Belge> belgeList = db.GetBelgeListForKasaGecmis( selectdateutc,selectEndDateutc,selectKasaid);
        // This register is used only for the name written in column 0 of every row.
        Kasa selectedKasa = db.GetKasaByid(selectKasaid);
        String[] BelgeTypeStringArray = getResources().getStringArray(R.array.BelgeType);

        try
        {
            HSSFWorkbook wb = new HSSFWorkbook();
            HSSFSheet sheet = wb.createSheet("kasaGecmis");
            // Row 0 holds the headers, and data rows start at 1 because i is incremented before
            // each row is created.
            HSSFRow row = sheet.createRow((short) 0);
            HSSFCell cell = row.createCell((short) 0);
            cell.setCellType(HSSFCell.CELL_TYPE_STRING);
            cell.setCellValue("Kasa");
            cell = row.createCell((short) 1);
            cell.setCellType(HSSFCell.CELL_TYPE_STRING);
            cell.setCellValue("İşlem");
            cell = row.createCell((short) 2);
            cell.setCellType(HSSFCell.CELL_TYPE_STRING);
            cell.setCellValue("Tarih");
            cell = row.createCell((short) 3);
            cell.setCellType(HSSFCell.CELL_TYPE_STRING);
            cell.setCellValue("Belge Numarası");
            cell = row.createCell((short) 4);
            cell.setCellType(HSSFCell.CELL_TYPE_STRING);
            cell.setCellValue("Not");
            cell = row.createCell((short) 5);
            cell.setCellType(HSSFCell.CELL_TYPE_STRING);
            cell.setCellValue("Kasa Değişimi");

            int i=0;
            for (Belge belge : belgeList) {
                i++;
                row = sheet.createRow((short) i);

                cell = row.createCell((short) 0);
                cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                cell.setCellValue(selectedKasa.kasaname);

                cell = row.createCell((short) 1);
                cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                // belgetype is 1-based against the BelgeType string array, so type 1 reads element
                // 0.
                cell.setCellValue(BelgeTypeStringArray[belge.belgetype - 1]);

                cell = row.createCell((short) 2);
                cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                cell.setCellValue(Cevir.UtctoStrDateUzun(belge.belgetarihi));

                cell = row.createCell((short) 3);
                cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                cell.setCellValue(belge.belgeno);

                cell = row.createCell((short) 4);
                cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                cell.setCellValue(belge.note);

                // An amount leaving this register as the giving side is shown negative, so 150.00
                // becomes -150.00. This changes kasabalance on the Belge object itself.
                if(belge.verenkasaid==selectKasaid){
                    belge.kasabalance=belge.kasabalance.multiply(new BigDecimal(-1));
                }

                cell = row.createCell((short) 5);
                cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                cell.setCellValue(Cevir.BigDecimalToStrForMoney(belge.kasabalance));

            }

            // The workbook is written to the file and the stream closed before the share intent is
            // built.
            FileOutputStream fileOut = new FileOutputStream(path);

            wb.write(fileOut);
            fileOut.close();

            Intent intent = new Intent(Intent.ACTION_SEND);
            File fileLocation = new File(android.os.Environment.getExternalStorageDirectory().toString()+"/KasaGecmis.xls");
            if (fileLocation.exists()) {
                intent.setType("application/excel");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fileLocation));
                startActivity(Intent.createChooser(intent, "Kasa Geçmiş Excel"));
            }

            System.out.println("Your excel file has been generated");

        } catch ( Exception ex ) {
            ex.printStackTrace();
        }

    }

    public void Geri(View view) {
        finish();
    }
}
