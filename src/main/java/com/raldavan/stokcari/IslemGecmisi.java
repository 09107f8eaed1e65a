/*
 * Shows Belge records for a time window and an optional Cari filter, and writes the same selection
 * to an .xls file that is handed to a share chooser. The window is held in startdateutc and
 * enddateutc as whole seconds since the epoch, and it starts as the 30 days ending at creation.
 * Date-then-time dialog pairs replace either end of the window. FillListView re-queries with the
 * window and selectCariuuid, and runs on creation, on every resume, after each picker, after a
 * Cari is chosen and after the choice is cleared. The export reads the same three fields, so it
 * matches whatever filter is on screen when it is tapped.
 */
package com.raldavan.stokcari;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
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
import android.widget.TimePicker;
import android.widget.Toast;

import com.raldavan.stokcari.Constant.Cevir;
import com.raldavan.stokcari.DTO.Belge;
import com.raldavan.stokcari.DTO.BelgeRow;
import com.raldavan.stokcari.DTO.Cari;
import com.raldavan.stokcari.DTO.Depo;
import com.raldavan.stokcari.DTO.Kasa;
import com.raldavan.stokcari.DTO.Stok;
import com.raldavan.stokcari.ListAdapter.IslemGecmisAdapter;
import com.raldavan.stokcari.StokCariDb.SCDB;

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

public class IslemGecmisi extends AppCompatActivity {

    AutoCompleteTextView alisAutoCompleteCari;
    EditText startEditTextDate, endEditTextDate;
    ListView islemGecmisListView;

    /**
     * Holds the Cari records loaded in onCreate. Index i here matches index i of cariStringList,
     * and the suggestion click handler relies on that to map a label back to its record.
     */
    List<Cari> cariList;
    List<String> cariStringList;

    IslemGecmisAdapter islemGecmisAdapter;
    SCDB db;
    /**
     * Window bounds in whole seconds since the epoch, passed straight to the Belge query and to
     * the export.
     */
    int enddateutc, startdateutc;
    /**
     * Scratch calendar shared by both pickers; each picker call replaces it before its dialogs
     * open.
     */
    Calendar date;
    /**
     * Uuid of the chosen Cari. It is the empty string after creation and after the cancel handler,
     * and it is always passed as the third query argument.
     */
    String selectCariuuid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_islem_gecmisi);
        alisAutoCompleteCari = findViewById(R.id.alisAutoCompleteCari);
        startEditTextDate = findViewById(R.id.startEditTextDate);
        endEditTextDate = findViewById(R.id.endEditTextDate);
        islemGecmisListView = findViewById(R.id.islemGecmisListView);

        enddateutc = (int) (System.currentTimeMillis() / 1000L);
        // 2592000 seconds is 30 × 24 × 3600, so the initial window is the 30 days ending now.
        startdateutc = enddateutc - 2592000;
        startEditTextDate.setText(Cevir.UtctoStrDateUzun(startdateutc));
        endEditTextDate.setText(Cevir.UtctoStrDateUzun(enddateutc));

        db=new SCDB(getApplicationContext());
         // Loaded only here, so Cari records added while this screen is alive do not appear in the
         // suggestions until the screen is recreated.
         cariList=db.GetCariList(1);
         fillautocompleteCari();
         // Must be set before FillListView on the next line reads it.
         selectCariuuid="";

         FillListView();

        // Opens the full suggestion list as soon as the field gains focus, without waiting for
        // typed text. Any exception from showDropDown is ignored.
        alisAutoCompleteCari.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus) {
                    try
                    {
                        alisAutoCompleteCari.showDropDown();
                    }catch(Exception ex)
                    {}
                }
            }
        });
        // Keeps the soft keyboard hidden when the screen first appears, even though the text field
        // can take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Replaces the adapter with a fresh one built from a new query instead of updating the old
     * one, so each call reflects the current window and Cari filter.
     */
    public void FillListView(){
        islemGecmisAdapter=new IslemGecmisAdapter(IslemGecmisi.this,db.GetBelgeListForIslemGecmis(startdateutc,enddateutc,selectCariuuid));
        islemGecmisListView.setAdapter(islemGecmisAdapter);
    }

    private void fillautocompleteCari() {
        // Builds one label per Cari as code, a space, then name, in the same order as cariList.
        cariStringList=new ArrayList<String>();
        for (Cari cari:cariList) {
            cariStringList.add(cari.carikodu+" "+cari.unvani);
        }
        ArrayAdapter<String> adapterST=new ArrayAdapter<String>(IslemGecmisi.this,android.R.layout.simple_list_item_1,cariStringList);
        // A threshold of 1 makes suggestions appear after the first typed character.
        alisAutoCompleteCari.setThreshold(1);
        alisAutoCompleteCari.setAdapter(adapterST);
        alisAutoCompleteCari.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position is relative to the adapter's filtered list, not to cariList, so the
                // chosen label is matched by text back to its index in the full list. With
                // duplicate labels the first match wins, and no match leaves the selection
                // unchanged.
                String selection = (String)adapterView.getAdapter().getItem(position);
                int pos = -1;

                for (int i = 0; i < cariStringList.size(); i++) {
                    if (cariStringList.get(i).equals(selection)) {
                        pos = i;
                        break;
                    }
                }
                if (pos != -1) {
                    // Stores the uuid first; selectCariuuid then re-reads the record to check it
                    // and refresh the screen.
                    selectCariuuid=cariList.get(pos).uuid;
                    selectCariuuid(selectCariuuid);
                }
            }
        });
    }

    /**
     * Re-reads the Cari by uuid and accepts it only when the record exists and its uuid has more
     * than three characters. On acceptance it locks the field, shows the name followed by three
     * spaces and reloads the list. When a check fails nothing here changes: the list is not
     * reloaded and the field stays editable.
     */
    private void selectCariuuid(String cariuuid) {
        Cari cari = db.GetCariByuuid(cariuuid);
        if(cari != null)
            if(cari.uuid != null)
                if(cari.uuid.length()>3){
                    selectCariuuid=cari.uuid;
                    // Disabled so the chosen Cari can only be changed through the cancel handler,
                    // which re-enables the field.
                    alisAutoCompleteCari.setEnabled(false);
                    alisAutoCompleteCari.setText((cari.unvani+"   "));
                    FillListView();
                }
    }

    /**
     * Reverses a selection: re-enables and empties the field, resets selectCariuuid to the empty
     * string and reloads the list with that value.
     */
    public void autoCompletecaricancelbutton(View view) {
        alisAutoCompleteCari.setEnabled(true);
        selectCariuuid="";
        alisAutoCompleteCari.setText("");
        FillListView();
    }

    /**
     * Chains a date dialog and then a time dialog, both starting at now. The time dialog uses a
     * 12-hour clock because its last argument is false. Cancelling either dialog leaves
     * startdateutc unchanged.
     */
    public void showStartDateTimePicker(View view) {
        final Calendar currentDate = Calendar.getInstance();
        date = Calendar.getInstance();
        final IslemGecmisi cont=this;
        new DatePickerDialog(IslemGecmisi.this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker and Calendar both count months from 0, so monthOfYear goes in
                // unchanged. Only year, month, day, hour and minute are set, so seconds and
                // milliseconds are kept from the moment the dialog opened. For example, picking
                // 14:05 when the clock read 09:17:37 gives a start of 14:05:37 in the device's
                // default time zone.
                date.set(year, monthOfYear, dayOfMonth);
                new TimePickerDialog(cont, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        date.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        date.set(Calendar.MINUTE, minute);

                        // Milliseconds are divided down to whole seconds to match the field's unit
                        // before the list is reloaded.
                        startdateutc = (int) (date.getTimeInMillis() / 1000L);
                        startEditTextDate.setText(Cevir.UtctoStrDateUzun(startdateutc));
                        FillListView();
                    }

                },currentDate.get(Calendar.HOUR_OF_DAY),currentDate.get(Calendar.MINUTE),false).show();
            }
        },   currentDate.get(Calendar.YEAR),    currentDate.get(Calendar.MONTH),    currentDate.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Uses the same dialog chain as the start picker but writes enddateutc. It reuses the shared
     * date field, replacing any calendar a start picker left there.
     */
    public void showEndDateTimePicker(View view) {
        final Calendar currentDate = Calendar.getInstance();
        date = Calendar.getInstance();
        final IslemGecmisi cont=this;
        new DatePickerDialog(IslemGecmisi.this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                // Seconds and milliseconds carry over from when the dialog opened, exactly as in
                // the start picker.
                date.set(year, monthOfYear, dayOfMonth);
                new TimePickerDialog(cont, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        date.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        date.set(Calendar.MINUTE, minute);

                        enddateutc = (int) (date.getTimeInMillis() / 1000L);
                        endEditTextDate.setText(Cevir.UtctoStrDateUzun(enddateutc));
                        FillListView();
                    }

                },currentDate.get(Calendar.HOUR_OF_DAY),currentDate.get(Calendar.MINUTE),false).show();
            }
        },   currentDate.get(Calendar.YEAR),    currentDate.get(Calendar.MONTH),    currentDate.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Reloads on every return to the screen so Belge changes made elsewhere in the meantime
     * appear. On first launch this repeats the load already done in onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();
        FillListView();
    }

    /**
     * Closes this screen and returns to the previous one.
     */
    public void Geri(View view) {
        finish();
    }

    /**
     * Entry point for the export; it takes a View so it can serve as a click handler, and the
     * permission check happens in ExcelIslem.
     */
    public void IslemGecmisExcelExport(View view) {
        ExcelIslem();
    }

    /**
     * When permission is missing, this call only requests it (request code 111), after a message
     * if a rationale should be shown. The export runs on a later tap once permission is granted.
     */
    private void ExcelIslem() {
        int checky2 = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (checky2 != PackageManager.PERMISSION_GRANTED) {
            // The Toast appears only when Android reports that a rationale should be shown; the
            // permission request is made either way.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
                Toast.makeText(getApplicationContext(), "İşlem için lütfen izin veriniz.", Toast.LENGTH_LONG).show();
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 111);
        }else{
            IslemGecmisExcelExportBus();
        }
    }

    /**
     * Builds one sheet in which row 0 holds the window bounds. Each Belge then gets a heading row,
     * optional detail rows and one row per active BelgeRow. The file is written under a fixed name
     * at the root of external storage, so each export overwrites the last one, and it is then
     * offered through ACTION_SEND.
     */
    private void IslemGecmisExcelExportBus() {
        String fileName = "/IslemGecmis.xls";
        String path = Environment.getExternalStorageDirectory().toString() + fileName;
        // Uses the same query and arguments as FillListView, so the export contains the rows
        // currently listed.
        List<Belge> belgeList=db.GetBelgeListForIslemGecmis(startdateutc, enddateutc,selectCariuuid);
        db.GetCariByuuid(selectCariuuid);
        Resources res = getResources();
        // Labels are looked up by belgetype - 1, so belgetype 1 maps to the first array entry.
        String[] BelgeType = res.getStringArray(R.array.BelgeType);

        try
        {
            HSSFWorkbook hwb = new HSSFWorkbook();
            HSSFSheet sheet = hwb.createSheet("islemGecmis");
            // k is the index of the last row written. Every added row increments it first, so rows
            // stay contiguous whatever optional rows a Belge gets.
            int k=0;

            HSSFRow rowhead = sheet.createRow((short) k);

            HSSFCell cell0 = rowhead.createCell((short) 0);
            cell0.setCellType(HSSFCell.CELL_TYPE_STRING);
            cell0.setCellValue("Başlangıç Tarihi:"+Cevir.UtctoStrDateUzun(startdateutc));

            HSSFCell cell1 = rowhead.createCell((short) 1);
            cell1.setCellType(HSSFCell.CELL_TYPE_STRING);
            cell1.setCellValue("Bitiş Tarihi:"+Cevir.UtctoStrDateUzun(enddateutc));

            // Example: a Belge with a Cari, no kasa ids, zero kasabalance and indirim, and two
            // active rows whose first has only alandepoid set produces five rows: heading, Cari,
            // depo and two item rows.
            for (Belge belge:belgeList) {
                k++;
                HSSFRow rowbelge = sheet.createRow((short) k);

                HSSFCell belgecell0 = rowbelge.createCell((short) 0);
                belgecell0.setCellType(HSSFCell.CELL_TYPE_STRING);
                belgecell0.setCellValue(BelgeType[belge.belgetype-1]);

                HSSFCell belgecell1 = rowbelge.createCell((short) 1);
                belgecell1.setCellType(HSSFCell.CELL_TYPE_STRING);
                belgecell1.setCellValue(Cevir.UtctoStrDateUzun(belge.belgetarihi));

                // A Cari row is written only when cariuuid is present and longer than five
                // characters.
                if(belge.cariuuid!=null)
                    if(belge.cariuuid.length()>5){
                        k++;
                        HSSFRow cari = sheet.createRow((short) k);

                        HSSFCell cari0 = cari.createCell((short) 0);
                        cari0.setCellType(HSSFCell.CELL_TYPE_STRING);
                        cari0.setCellValue("Cari Hesap");
                        Cari cariBelge = db.GetCariByuuid(belge.cariuuid);
                        HSSFCell cari2 = cari.createCell((short) 1);
                        cari2.setCellType(HSSFCell.CELL_TYPE_STRING);
                        cari2.setCellValue(cariBelge.unvani);
                    }
                // Kasa ids above zero count as set, and each one is resolved to its kasaname
                // through the database.
                if(belge.alankasaid>0){
                    k++;
                    HSSFRow kasa = sheet.createRow((short) k);

                    HSSFCell cari0 = kasa.createCell((short) 0);
                    cari0.setCellType(HSSFCell.CELL_TYPE_STRING);
                    cari0.setCellValue("Alan Kasa");
                    Kasa kasaBelge = db.GetKasaByid(belge.alankasaid);
                    HSSFCell cari2 = kasa.createCell((short) 1);
                    cari2.setCellType(HSSFCell.CELL_TYPE_STRING);
                    cari2.setCellValue(kasaBelge.kasaname);
                }

                if(belge.verenkasaid>0){
                    k++;
                    HSSFRow kasa = sheet.createRow((short) k);

                    HSSFCell cari0 = kasa.createCell((short) 0);
                    cari0.setCellType(HSSFCell.CELL_TYPE_STRING);
                    cari0.setCellValue("Veren Kasa");
                    Kasa kasaBelge = db.GetKasaByid(belge.verenkasaid);
                    HSSFCell cari2 = kasa.createCell((short) 1);
                    cari2.setCellType(HSSFCell.CELL_TYPE_STRING);
                    cari2.setCellValue(kasaBelge.kasaname);
                }

                // compareTo is used rather than equals because BigDecimal.equals also compares
                // scale, so 0.00 would not equal 0. With compareTo, any zero amount skips the row.
                if(belge.kasabalance.compareTo(new BigDecimal(0))!=0){
                    k++;
                    HSSFRow kasa = sheet.createRow((short) k);

                    HSSFCell cari0 = kasa.createCell((short) 0);
                    cari0.setCellType(HSSFCell.CELL_TYPE_STRING);
                    cari0.setCellValue("Ödeme Tutarı");
                    HSSFCell cari2 = kasa.createCell((short) 1);
                    cari2.setCellType(HSSFCell.CELL_TYPE_STRING);
                    cari2.setCellValue(Cevir.BigDecimalToStrForMoney( belge.kasabalance));
                }

                // Uses the same scale-independent zero test as the payment row.
                if(belge.indirim.compareTo(new BigDecimal(0))!=0){
                    k++;
                    HSSFRow kasa = sheet.createRow((short) k);

                    HSSFCell cari0 = kasa.createCell((short) 0);
                    cari0.setCellType(HSSFCell.CELL_TYPE_STRING);
                    cari0.setCellValue("İndirim Tutarı ");
                    HSSFCell cari2 = kasa.createCell((short) 1);
                    cari2.setCellType(HSSFCell.CELL_TYPE_STRING);
                    cari2.setCellValue(Cevir.BigDecimalToStrForMoney( belge.indirim));
                }

                // Only active rows are exported. The depo rows below are read from the first such
                // row alone and are written before the per-item rows.
                List<BelgeRow> belgeRowListOnlyActive = db.GetBelgeRowListByBelgeuuidOnlyActive(belge.uuid);
                if(belgeRowListOnlyActive!=null){
                    if(belgeRowListOnlyActive.size()>0){
                        if(belgeRowListOnlyActive.get(0).alandepoid>0){
                            k++;
                            HSSFRow depo = sheet.createRow((short) k);

                            HSSFCell cari0 = depo.createCell((short) 0);
                            cari0.setCellType(HSSFCell.CELL_TYPE_STRING);
                            cari0.setCellValue("Alan Depo");
                            Depo alanDepo = db.GetDepoByid(belgeRowListOnlyActive.get(0).alandepoid);
                            HSSFCell cari2 = depo.createCell((short) 1);
                            cari2.setCellType(HSSFCell.CELL_TYPE_STRING);
                            cari2.setCellValue(alanDepo.deponame);
                        }
                        if(belgeRowListOnlyActive.get(0).verendepoid>0){
                            k++;
                            HSSFRow depo = sheet.createRow((short) k);

                            HSSFCell cari0 = depo.createCell((short) 0);
                            cari0.setCellType(HSSFCell.CELL_TYPE_STRING);
                            cari0.setCellValue("Veren Depo");
                            Depo alanDepo = db.GetDepoByid(belgeRowListOnlyActive.get(0).verendepoid);
                            HSSFCell cari2 = depo.createCell((short) 1);
                            cari2.setCellType(HSSFCell.CELL_TYPE_STRING);
                            cari2.setCellValue(alanDepo.deponame);
                        }

                        // Writes one row per item: column 0 holds the quantity followed by the
                        // stock name, and column 1 holds the amount.
                        for (BelgeRow belgerow : belgeRowListOnlyActive) {
                            k++;
                            HSSFRow belgerowRapor = sheet.createRow((short) k);
                            Stok stok = db.GetStokByuuid(belgerow.stokuuid);
                            String Miktar="";
                            // Quantity is formatted with 0 fraction digits when birimtypeid is 1
                            // and with 3 otherwise.
                            if(stok.birimtypeid==1){
                                Miktar=Cevir.BigDecimaltoSTRForEdittextMiktar(belgerow.miktar,0);
                            }else{
                                Miktar=Cevir.BigDecimaltoSTRForEdittextMiktar(belgerow.miktar,3);
                            }
                            Miktar=Miktar+" "+stok.stokname;
                            String Tutar="";
                            // The amount is quantity times stokalis for belgetype 1 and 7, and
                            // quantity times stoksatis for 2 and 8; for example, 3 × 12.50 gives
                            // 37.50 before formatting. Any other type leaves the amount cell
                            // empty.
                            if (belge.belgetype == 1 || belge.belgetype == 7) {
                                Tutar=Cevir.BigDecimalToStrForMoney( belgerow.miktar.multiply(belgerow.stokalis));
                            } else if (belge.belgetype == 2 || belge.belgetype == 8) {
                                Tutar=Cevir.BigDecimalToStrForMoney( belgerow.miktar.multiply(belgerow.stoksatis));
                            }
                            HSSFCell stokhsscell = belgerowRapor.createCell((short) 0);
                            stokhsscell.setCellType(HSSFCell.CELL_TYPE_STRING);
                            stokhsscell.setCellValue(Miktar);
                            HSSFCell stokhsscell1 = belgerowRapor.createCell((short) 1);
                            stokhsscell1.setCellType(HSSFCell.CELL_TYPE_STRING);
                            stokhsscell1.setCellValue(Tutar);
                        }
                    }
                }

            }
            // The whole workbook is built in memory and written in one call, and the stream is
            // closed before the file is shared.
            FileOutputStream fileOut = new FileOutputStream(path);
            hwb.write(fileOut);
            fileOut.close();
            Intent i = new Intent(Intent.ACTION_SEND);
            fileName = "/IslemGecmis.xls";
            File file = new File(Environment.getExternalStorageDirectory().toString() + fileName);
            if (file.exists())
            {
                i.setType("application/excel");
                i.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+file));
                startActivity(Intent.createChooser(i, "Cari Geçmiş Excel"));
            }
            System.out.println("Your excel file has been generated");

        } catch ( Exception ex ) {
            ex.printStackTrace();
        }
    }
}
