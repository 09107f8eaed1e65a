/*
 * Lists the documents (Belge) recorded for one Cari within a start and end time, and exports that
 * list to an Excel sheet. The Cari is chosen from an autocomplete box or passed in as a "uuid"
 * extra. The range defaults to the last 30 days and can be changed with date and time dialogs.
 * Every change of Cari or range, and every resume, calls FillListView, which queries SCDB again.
 * The export shows an interstitial ad first if one is loaded, then checks storage permission,
 * writes CariGecmis.xls with Apache POI and offers it through a share chooser.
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
import com.raldavan.stokcari.DTO.Cari;
import com.raldavan.stokcari.ListAdapter.CariGecmisAdapter;
import com.raldavan.stokcari.StokCariDb.SCDB;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;

public class CariGecmis extends AppCompatActivity {

    EditText alisEditTextDate, alisEditTextEndDate;
    AutoCompleteTextView alisAutoCompleteCari;
    /**
     * cariList and cariStringList are parallel: the label at index x belongs to the Cari at index
     * x, and the autocomplete click handler relies on this.
     */
    List<Cari> cariList;
    Calendar date;
    /**
     * Start and end of the range as epoch seconds held in int, the form the list query and
     * Cevir.UtctoStrDateUzun take.
     */
    int selectdateutc;
    int selectenddateutc;
    /**
     * Uuid used to filter the list; null until a Cari is chosen or passed in, and empty after the
     * cancel button.
     */
    String selectCariuuid;
    SCDB db;
    List<String> cariStringList;
    ListView cariGecmisListView;
    CariGecmisAdapter cariGecmisAdapter;
    TextView cariGecmisTextViewCariGuncelBakiye;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cari_gecmis);

        alisAutoCompleteCari = (AutoCompleteTextView) findViewById(R.id.alisAutoCompleteCari);
        alisEditTextDate = (EditText) findViewById(R.id.alisEditTextDate);
        alisEditTextEndDate = (EditText) findViewById(R.id.alisEditTextEndDate);
        cariGecmisListView = (ListView) findViewById(R.id.cariGecmisListView);
        cariGecmisTextViewCariGuncelBakiye = (TextView) findViewById(R.id.cariGecmisTextViewCariGuncelBakiye);

        // 2592000 seconds is 30 days of 86400 seconds, so the default range starts 30 days before
        // now.
        selectdateutc = (int) (System.currentTimeMillis() / 1000);
        selectdateutc = selectdateutc - 2592000;

        selectenddateutc = (int) (System.currentTimeMillis() / 1000);


        alisEditTextDate.setText(Cevir.UtctoStrDateUzun(selectdateutc));
        alisEditTextEndDate.setText(Cevir.UtctoStrDateUzun(selectenddateutc));

        db = new SCDB(getApplicationContext());
        // The Cari list is loaded once here; the autocomplete labels are built from it.
        cariList = db.GetCariList(1);
        fillautocompleteCari();

        // A passed uuid preselects the Cari; selectCariuuid already refreshes the list when it
        // accepts the record, so the list is filled again just below.
        if (getIntent().getExtras() != null) {
            selectCariuuid = getIntent().getExtras().getString("uuid", "");
            selectCariuuid(selectCariuuid);
        }
        FillListView();


        // Opens the suggestion list as soon as the field gains focus; any exception from showing
        // it is ignored.
        alisAutoCompleteCari.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    try {
                        alisAutoCompleteCari.showDropDown();

                    } catch (Exception e) {

                    }

                }
            }
        });

        // One interstitial is requested up front. When it is closed, the next one is requested and
        // the export resumes in ExcelIslem, so the ad sits between the button press and the
        // export.
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {

                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                ExcelIslem();
            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }
        });

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Builds a new adapter from a fresh query on every call, so the list always reflects the
     * current Cari and range. Tapping a row opens BelgeGoster with that document's uuid and type.
     */
    public void FillListView() {

        cariGecmisAdapter = new CariGecmisAdapter(this, db.GetBelgeListForCariGecmis(selectdateutc, selectenddateutc, selectCariuuid));
        cariGecmisListView.setAdapter(cariGecmisAdapter);
        cariGecmisListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Belge itemAtPosition = (Belge) cariGecmisListView.getItemAtPosition(position);

                Intent intent = new Intent(getApplicationContext(), BelgeGoster.class);
                intent.putExtra("uuid", itemAtPosition.uuid);
                intent.putExtra("belgeType", itemAtPosition.belgetype);
                startActivity(intent);

            }
        });
    }


    private void fillautocompleteCari() {

        cariStringList = new ArrayList<>();
        for (Cari s : cariList) {
            // Each label is the code and title joined by a space, e.g. "A12 Merkez".
            cariStringList.add(s.carikodu + " " + s.unvani);
        }
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1,
                cariStringList);

        alisAutoCompleteCari.setThreshold(1);
        alisAutoCompleteCari.setAdapter(adapter);
        alisAutoCompleteCari.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The clicked label is found again in the full list, because the adapter's
                // position refers to the filtered suggestions. If two labels are equal, the first
                // match wins, and its index picks the Cari.
                String itemclick = (String) adapterView.getAdapter().getItem(i);

                for (int x = 0; x < cariStringList.size(); x++) {

                    if (cariStringList.get(x).equals(itemclick)) {
                        selectCariuuid = cariList.get(x).uuid;

                        selectCariuuid(selectCariuuid);


                        break;
                    }


                }

            }
        });
    }

    /**
     * Accepts the Cari only if it exists and its uuid is longer than 3 characters. It then locks
     * the autocomplete, shows the title and current balance, and reloads the list. An unknown uuid
     * leaves the view as it was.
     */
    private void selectCariuuid(String uuid) {

        Cari selectedCari = db.GetCariByuuid(uuid);
        if (selectedCari != null) {

            if (selectedCari.uuid != null && selectedCari.uuid.length() > 3) {

                selectCariuuid = selectedCari.uuid;

                alisAutoCompleteCari.setEnabled(false);

                alisAutoCompleteCari.setText(selectedCari.unvani + "   ");

                cariGecmisTextViewCariGuncelBakiye.setText(Cevir.BigDecimalToStrForMoney(selectedCari.balance));

                FillListView();
            }
        }
    }

    /**
     * Clears the selection and unlocks the field; the list reloads with an empty uuid.
     */
    public void autoCompletecaricancelbutton(View view) {
        alisAutoCompleteCari.setEnabled(true);
        selectCariuuid = "";
        alisAutoCompleteCari.setText("");
        cariGecmisTextViewCariGuncelBakiye.setText("");

        FillListView();

    }

    /**
     * Supplies the dialogs' initial date and time, which is now.
     */
    Calendar currentDate;

    /**
     * The activity as a Context, reachable from inside the nested dialog listeners.
     */
    final Context cont = this;

    /**
     * Picks the start: a date dialog followed by a time dialog in 12-hour style.
     * Calendar.getInstance() leaves the current seconds and milliseconds in date, because only
     * year, month, day, hour and minute are set. The result is stored in epoch seconds and the
     * list is refreshed.
     */
    public void showDateTimePicker(View view) {
        currentDate = Calendar.getInstance();
        date = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year,
                                  int monthOfYear, int dayOfMonth) {
                date.set(year, monthOfYear, dayOfMonth);
                new TimePickerDialog(cont, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay,
                                          int minute) {
                        date.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        date.set(Calendar.MINUTE, minute);
                        selectdateutc = (int) (date.getTimeInMillis() / 1000);
                        alisEditTextDate.setText(Cevir.UtctoStrDateUzun(selectdateutc));
                        FillListView();
                    }
                }, currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE),
                        false).show();
            }
        }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH),
                currentDate.get(Calendar.DATE)).show();
    }

    /**
     * Same flow as the start picker, but sets the end of the range.
     */
    public void showEndDateTimePicker(View view) {
        currentDate = Calendar.getInstance();
        date = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year,
                                  int monthOfYear, int dayOfMonth) {
                date.set(year, monthOfYear, dayOfMonth);
                new TimePickerDialog(cont, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay,
                                          int minute) {
                        date.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        date.set(Calendar.MINUTE, minute);
                        selectenddateutc = (int) (date.getTimeInMillis() / 1000);
                        alisEditTextEndDate.setText(Cevir.UtctoStrDateUzun(selectenddateutc));
                        FillListView();
                    }
                }, currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE),
                        false).show();
            }
        }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH),
                currentDate.get(Calendar.DATE)).show();
    }

    /**
     * Refreshes on return, e.g. from BelgeGoster, so changes to documents appear.
     */
    @Override
    public void onResume() {
        super.onResume();
        FillListView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 111: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    CariGecmisExcelExportBus();

                } else {
                    Toast.makeText(getApplicationContext(), "İşlem için lütfen izin veriniz.", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    /**
     * With a loaded ad, the export continues from onAdClosed once the ad is dismissed; without
     * one, it runs at once.
     */
    public void CariGecmisExcelExport(View view) {

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {

            ExcelIslem();
        }

    }

    /**
     * If the permission is missing it is requested, after a message when the system says a
     * rationale should be shown.
     */
    private void ExcelIslem() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(getApplicationContext(), "İşlem için lütfen izin veriniz.", Toast.LENGTH_LONG).show();
            }
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    111);
        } else {
            CariGecmisExcelExportBus();
        }

    }

    /**
     * Runs the same query as the on-screen list and writes a header row plus one row per document
     * into a single sheet. The file goes to the root of external storage, replacing any earlier
     * CariGecmis.xls. Any exception is printed and no share is offered.
     */
    private void CariGecmisExcelExportBus() {

        final String excelfile = Environment.getExternalStorageDirectory().toString() + "/CariGecmis.xls";

        List<Belge> belgeList = db.GetBelgeListForCariGecmis(selectdateutc, selectenddateutc, selectCariuuid);

        // Supplies the title and code repeated in every data row.
        Cari currentCari = db.GetCariByuuid(selectCariuuid);

        // Indexed by belgetype minus one, so type 1 shows the first entry of the BelgeType array.
        String[] belgeTypeString = getResources().getStringArray(R.array.BelgeType);
        try {

            HSSFWorkbook workbook = new HSSFWorkbook();
            HSSFSheet firstSheet = workbook.createSheet("cariGecmis");
            int rowno = 0;
            // Row 0 holds the headers; documents fill rows 1 to n.
            HSSFRow rowhead = firstSheet.createRow((short) rowno);

            HSSFCell hssfCell = rowhead.createCell((short) 0);
            hssfCell.setCellType(Cell.CELL_TYPE_STRING);
            hssfCell.setCellValue("Ünvanı");
            hssfCell = rowhead.createCell((short) 1);
            hssfCell.setCellType(Cell.CELL_TYPE_STRING);
            hssfCell.setCellValue("Cari Kodu");
            hssfCell = rowhead.createCell((short) 2);
            hssfCell.setCellType(Cell.CELL_TYPE_STRING);
            hssfCell.setCellValue("İşlem");
            hssfCell = rowhead.createCell((short) 3);
            hssfCell.setCellType(Cell.CELL_TYPE_STRING);
            hssfCell.setCellValue("Tarih");
            hssfCell = rowhead.createCell((short) 4);
            hssfCell.setCellType(Cell.CELL_TYPE_STRING);
            hssfCell.setCellValue("Belge Numarası");
            hssfCell = rowhead.createCell((short) 5);
            hssfCell.setCellType(Cell.CELL_TYPE_STRING);
            hssfCell.setCellValue("Not");
            hssfCell = rowhead.createCell((short) 6);
            hssfCell.setCellType(Cell.CELL_TYPE_STRING);
            hssfCell.setCellValue("İşlem Tutarı");
            hssfCell = rowhead.createCell((short) 7);
            hssfCell.setCellType(Cell.CELL_TYPE_STRING);
            hssfCell.setCellValue("Ödeme");
            hssfCell = rowhead.createCell((short) 8);
            hssfCell.setCellType(Cell.CELL_TYPE_STRING);
            hssfCell.setCellValue("Bakiye Değişimi");

            for (Belge belge : belgeList) {
                rowno++;
                HSSFRow row = firstSheet.createRow((short) rowno);


                hssfCell = row.createCell((short) 0);
                hssfCell.setCellType(Cell.CELL_TYPE_STRING);
                hssfCell.setCellValue(currentCari.unvani);
                hssfCell = row.createCell((short) 1);
                hssfCell.setCellType(Cell.CELL_TYPE_STRING);
                hssfCell.setCellValue(currentCari.carikodu);
                hssfCell = row.createCell((short) 2);
                hssfCell.setCellType(Cell.CELL_TYPE_STRING);
                hssfCell.setCellValue(belgeTypeString[belge.belgetype - 1]);
                hssfCell = row.createCell((short) 3);
                hssfCell.setCellType(Cell.CELL_TYPE_STRING);
                // Dates are written as formatted text, not as spreadsheet date values.
                String strBelgeDate = Cevir.UtctoStrDateUzun(belge.belgetarihi);
                hssfCell.setCellValue(strBelgeDate);
                hssfCell = row.createCell((short) 4);
                hssfCell.setCellType(Cell.CELL_TYPE_STRING);

                hssfCell.setCellValue(belge.belgeno);
                hssfCell = row.createCell((short) 5);
                hssfCell.setCellType(Cell.CELL_TYPE_STRING);
                hssfCell.setCellValue(belge.note);
                hssfCell = row.createCell((short) 6);
                hssfCell.setCellType(Cell.CELL_TYPE_STRING);
                // Amounts are written as formatted text strings rather than numeric cells.
                hssfCell.setCellValue(Cevir.BigDecimalToStrForMoney(belge.toplamtutar));
                hssfCell = row.createCell((short) 7);
                hssfCell.setCellType(Cell.CELL_TYPE_STRING);
                hssfCell.setCellValue(Cevir.BigDecimalToStrForMoney(belge.kasabalance));
                hssfCell = row.createCell((short) 8);
                hssfCell.setCellType(Cell.CELL_TYPE_STRING);
                hssfCell.setCellValue(Cevir.BigDecimalToStrForMoney(belge.caribalance));
            }

            // The workbook must be fully written and the stream closed before the file is shared.
            FileOutputStream excelFileOutPutStream = new FileOutputStream(excelfile);
            workbook.write(excelFileOutPutStream);
            excelFileOutPutStream.close();


            Intent share = new Intent(Intent.ACTION_SEND);
            File file = new File(Environment.getExternalStorageDirectory().toString() + "/CariGecmis.xls");

            if (file.exists()) {
                share.setType("application/excel");
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file));
                startActivity(Intent.createChooser(share, "Cari Geçmiş Excel"));
            }
            System.out.println("Your excel file has been generated");

        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }


    /**
     * Closes the screen.
     */
    public void Geri(View view) {
        finish();
    }
}
