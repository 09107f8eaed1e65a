/*
 * Shows stock items from the local SCDB database in a ListView, narrows the list as the user types
 * in the search box, and exports stock to a spreadsheet that is then offered for sharing. The list
 * is rebuilt from the database in onCreate, on every search edit, and on each resume that follows
 * a pause, using the listisactive value chosen from the current user's group. Export needs write
 * access to external storage. StokExcelExport asks for it with request code 111, and
 * onRequestPermissionsResult runs StokExcelExportBus once that request is granted.
 */
package com.raldavan.stokcari;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.raldavan.stokcari.Constant.Cevir;
import com.raldavan.stokcari.Constant.Constant;
import com.raldavan.stokcari.DTO.Stok;
import com.raldavan.stokcari.ListAdapter.StokListAdapter;
import com.raldavan.stokcari.StokCariDb.SCDB;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class StokList extends AppCompatActivity {

    ListView stokListView;

    StokListAdapter stokListAdapter;

    EditText editTextStokListSearch;

    SCDB db;

    /**
     * Argument passed to GetStokList for the on-screen list: 0 when Constant.SabitUser.groupid is
     * 100, and 1 for any other group. It is set only in onCreate.
     */
    int listisactive;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stok_list);

        stokListView = (ListView) findViewById(R.id.stokListView);
        editTextStokListSearch = (EditText) findViewById(R.id.editTextStokListSearch);
        db = new SCDB(getApplicationContext());

        Stok stok = new Stok();
        stok.uuid = "21uudfgku1013";
        stok.birim = "adet";
        stok.stokname = "uStouk jadiddd ";
        stok.isactive = 1;

        if(Constant.SabitUser.groupid == 100){
            listisactive = 0;
        }else {
            listisactive = 1;
        }

        // The group check must come before this call, because FillListView reads listisactive.
        FillListView();


        editTextStokListSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Guards against filtering through a null adapter. In normal flow FillListView has
                // already set one in onCreate.
                if(stokListAdapter ==null){
                    stokListAdapter = new StokListAdapter(StokList.this,db.GetStokList(listisactive));
                    stokListView.setAdapter(stokListAdapter);
                }

                // Each edit reloads the rows from the database and hands them to the adapter with
                // the current text. The adapter gets fresh data on every keystroke, at the cost of
                // one query per edit.
                stokListAdapter.filter(editTextStokListSearch.getText().toString(),db.GetStokList(listisactive));

            }
        });


        // Keeps the keyboard closed when the screen opens, even if the search box takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


    }

    /**
     * Replaces the adapter instead of updating it. Search text still in the box is not applied to
     * the new list until the box is edited again.
     */
    public void FillListView(){
        stokListAdapter = new StokListAdapter(StokList.this,db.GetStokList(listisactive));
        stokListView.setAdapter(stokListAdapter);
    }

    /**
     * Stays false until the first onPause, so the resume that directly follows onCreate skips a
     * second load. Every later resume reloads the list, so changes made on other screens such as
     * StokDetail show up.
     */
    boolean isPaused = false;
    @Override
    public void onResume()
    {
        super.onResume();


        if(isPaused)
        {
            isPaused = false;
            FillListView();
        }
    }
    @Override
    public void onPause()
    {
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // 111 is the request code passed in StokExcelExport, and results for other codes are
            // ignored. An empty grantResults, which occurs when the request is interrupted, is
            // treated here as a denial.
            case 111:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    StokExcelExportBus();
                } else {
                    // permission denied
                    Toast.makeText(getApplicationContext(),"İşlem için lütfen izin veriniz.",Toast.LENGTH_LONG).show();
                }
                return;
        }
    }

    public void StokExcelExport(View v){

        int hasWriteStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
            // A message comes first when a rationale is due; the permission is requested either way.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(getApplicationContext(), "İşlem için lütfen izin veriniz.", Toast.LENGTH_LONG).show();
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    111);
        }else {
            StokExcelExportBus();

        }
    }


    private void StokExcelExportBus() {
        // Fixed file name at the root of external storage, so each export overwrites the previous
        // Stok.xls.
        String excelFileName = Environment.getExternalStorageDirectory().toString() + "/Stok.xls";
        // Always exports with argument 1, independent of listisactive, so the file can differ from
        // what the list shows for group 100.
        List<Stok> stoks = db.GetStokList(1);
        try {
            HSSFWorkbook workbook = new HSSFWorkbook();

            HSSFSheet sheet = workbook.createSheet("stok");

            // Row 0 holds the five column titles, and item rows start at row 1.
            HSSFRow rowhead = sheet.createRow((short)0);

            HSSFCell cell1 = rowhead.createCell((short) 0);
            cell1.setCellType(HSSFCell.CELL_TYPE_STRING);
            cell1.setCellValue("Stok");

            HSSFCell cell2 = rowhead.createCell((short) 1);
            cell2.setCellType(HSSFCell.CELL_TYPE_STRING);
            cell2.setCellValue("Stok Kodu");

            HSSFCell cell3 = rowhead.createCell((short) 2);
            cell3.setCellType(HSSFCell.CELL_TYPE_STRING);
            cell3.setCellValue("Barkod");

            HSSFCell cell4 = rowhead.createCell((short) 3);
            cell4.setCellType(HSSFCell.CELL_TYPE_STRING);
            cell4.setCellValue("Not");

            HSSFCell cell5 = rowhead.createCell((short) 4);
            cell5.setCellType(HSSFCell.CELL_TYPE_STRING);
            cell5.setCellValue("Stok Miktarı");


            // Incremented before use, so the first item lands in row 1. For example, three items
            // fill rows 1 to 3.
            int index = 0;
            for (Stok stok : stoks){
                index ++;
                HSSFRow row = sheet.createRow((short)index);

                HSSFCell nameCell = row.createCell((short) 0);
                nameCell.setCellType(HSSFCell.CELL_TYPE_STRING);
                nameCell.setCellValue(stok.stokname);

                HSSFCell codeCell = row.createCell((short) 1);
                codeCell.setCellType(HSSFCell.CELL_TYPE_STRING);
                codeCell.setCellValue(stok.stokkodu);

                HSSFCell barcodeCell = row.createCell((short) 2);
                barcodeCell.setCellType(HSSFCell.CELL_TYPE_STRING);
                barcodeCell.setCellValue(stok.barkod);

                HSSFCell noteCell = row.createCell((short) 3);
                noteCell.setCellType(HSSFCell.CELL_TYPE_STRING);
                noteCell.setCellValue(stok.note);

                // One extra database query per item, looked up by its uuid, to get the total
                // quantity.
                BigDecimal total = db.GetStokTotalCountBystokuuid(stok.uuid);

                HSSFCell totalCell = row.createCell((short) 4);
                totalCell.setCellType(HSSFCell.CELL_TYPE_STRING);

                // Units with birimtypeid 1 show the total with 0 decimals and all others with 3.
                // The unit name is appended after a space.
                if (stok.birimtypeid  == 1){
                    totalCell.setCellValue(Cevir.BigDecimaltoSTRForEdittextMiktar(total,0)+" "+stok.birim);
                }else {
                    totalCell.setCellValue(Cevir.BigDecimaltoSTRForEdittextMiktar(total,3)+" "+stok.birim);
                }
            }

            FileOutputStream fileOut = new FileOutputStream(excelFileName);

            // The workbook is written and the stream closed before the share intent is built, so
            // the receiving app reads a finished file.
            workbook.write(fileOut);

            fileOut.close();


                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

                File f = new File(Environment.getExternalStorageDirectory().toString() + "/" + "Stok.xls");

                if (f.exists()) {
                    emailIntent.setType("application/excel");
                    emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+f));
                    startActivity(Intent.createChooser(emailIntent, "Stok Excel"));
                }


            System.out.println("Your excel file has been generated");
        } catch ( Exception ex ) {
            // Any failure, whether in the database, the workbook or the file, is only printed to
            // the log, and the user sees no message.
            ex.printStackTrace();
        }
    }

    public void AddNewStok(View view){
        Intent intent = new Intent(getApplicationContext(),StokDetail.class);
        intent.putExtra("uuid","");
        startActivity(intent);
    }

    public void Geri(View view){
        finish();
    }
}
